/*
 * Feeds a RecyclerView with VideoModel entries, choosing among three row kinds: null entries show
 * a loading spinner, entries whose ads string contains "ADS" show a banner ad, and all others show
 * a video card. A scroll listener added in the constructor calls the load-more listener when the
 * last visible row comes within visibleThreshold of the end. It then sets isLoading, so the call
 * fires once until setLoaded is called. Video cards open VideoScreen, share through Util, or queue
 * a DownloadManager download. A receiver registered on the application context then waits for that
 * download id to complete, and a loaded interstitial ad may be shown.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.ralvavex.tamilvideostatus2018.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private ArrayList<VideoModel> models;
    /**
     * Hold only the most recent download; each download tap overwrites both, so the receiver
     * matches just the latest enqueued id.
     */
    private DownloadManager.Request request;
    private long id;
    /**
     * Codes returned by getItemViewType and mapped to holder classes in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ADS = 2;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Distance from the end, in rows, at which more items are requested; taken from mapiCount.
     */
    private int visibleThreshold;
    private int lastVisibleItem, totleItemCount;
    private InterstitialAd mInterstitialAdMob;

    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver();
    /**
     * Keeps repeated download taps from registering downloadReceiver twice; cleared when the
     * matching completion arrives.
     */
    private boolean receiverRegistered;
    VideoAdapter(Context context, RecyclerView recyclerView, ArrayList<VideoModel> models, int mapiCount) {
        this.context = context;
        this.models = models;
        this.visibleThreshold= mapiCount;
        Log.e("DEBUG", "VideoAdapter: visibleThreshold"+ visibleThreshold );
        // The RecyclerView must already have a LinearLayoutManager: any other manager type fails
        // at this cast, and a missing one fails at the first scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totleItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and a threshold of 5, loading triggers once the last
                // visible position reaches 15, since 20 <= 15 + 5.
                if (!isLoading && totleItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                    // Set even when no listener is attached, so scrolling stays blocked from
                    // re-triggering until setLoaded runs.
                    isLoading = true;
                }
            }
        });

    }

    void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener=onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading placeholders. Every non-null model needs a non-null ads string,
        // and any value containing "ADS" counts as an ad row.
        return models.get(position) == null ? VIEW_TYPE_LOADING : models.get(position).getAds().contains("ADS") ? VIEW_TYPE_ADS : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder creation builds a new interstitial and starts loading it, replacing the
        // field. The create call must come before loadAdmobAd, which reads the field.
        mInterstitialAdMob= createAdmobFullAd();
        loadAdmobAd();

        // Any type other than item or loading inflates ad_row, whose root must be an AdView
        // because AdViewHolder casts it.
        return viewType == VIEW_TYPE_ITEM ? new VideoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_row, parent, false)) :
                viewType == VIEW_TYPE_LOADING ? new LoadingViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_loading_item, parent, false)) : new AdViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.ad_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows need no binding because their banner is requested in the AdViewHolder
        // constructor.
        if (holder instanceof VideoViewHolder) {
            VideoModel model = models.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Glide.with(context)
                    .load(Uri.parse(model.getThumbnail()))
                    .into(videoViewHolder.videoThumbnail);
            videoViewHolder.videoTitle.setText(model.getTitle());

            // Items whose type contains "2" hide the play icon and make the card unclickable, so
            // no VideoScreen launch happens for them.
            if (model.getType().contains("2")){
                videoViewHolder.videoPlaybtn.setVisibility(View.GONE);
                videoViewHolder.videoPlay.setClickable(false);
            } else {
                // Recycled holders may still carry the hidden state of a type "2" item
                videoViewHolder.videoPlaybtn.setVisibility(View.VISIBLE);
                videoViewHolder.videoPlay.setClickable(true);
            }
        }else if (holder instanceof LoadingViewHolder){
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return models == null ? 0 : models.size();
    }

    /**
     * Call this after new items have been added, so the scroll listener can request the next page.
     */
    void setLoaded(){
        isLoading=false;
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Re-read from the adapter position on every tap, so a recycled holder always acts on the
         * entry it currently shows.
         */
        VideoModel model;
        ImageView videoThumbnail;
        TextView videoTitle;
        CardView videoPlay;
        ImageView videoPlaybtn;
        ImageView videoDownload;
        ImageView videoWhatsappShare;

        VideoViewHolder(View itemView){
            super(itemView);
            videoThumbnail=itemView.findViewById(R.id.thumnails);
            videoTitle=itemView.findViewById(R.id.title_video);
            videoPlay=itemView.findViewById(R.id.videoPlay);
            videoPlaybtn= itemView.findViewById(R.id.placehoder);
            videoDownload=itemView.findViewById(R.id.download_video);
            videoWhatsappShare=itemView.findViewById(R.id.wa_video);

            videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model= models.get(getAdapterPosition());
                    Intent intent = new Intent(context,VideoScreen.class);
                    intent.putExtra("TITLE", model.getTitle());
                    intent.putExtra("URL", model.getUrlVideo());
                    context.startActivity(intent);
                }
            });

            videoDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model= models.get(getAdapterPosition());
                    // Only spaces are encoded before parsing, e.g. "my clip.mp4" becomes
                    // "my%20clip.mp4".
                    String DownLoadUrl=model.getUrlVideo().replaceAll(" ","%20");
                    DownloadManager mdDownloadManager = (DownloadManager) context.
                            getSystemService(Context.DOWNLOAD_SERVICE);
                    request = new DownloadManager.Request(
                            Uri.parse(DownLoadUrl));

                    String filename;
                    // Any URL containing ".mp4" is saved as a video; everything else is saved as a
                    // .jpg image. The millisecond timestamp keeps file names apart across
                    // downloads.
                    if (DownLoadUrl.contains(".mp4")){
                        request.setMimeType("video/*");
                        filename = "Video_tamilstatus_"+System.currentTimeMillis()+".mp4";
                    } else {
                        request.setMimeType("image/*");
                        filename = "IMG_tamilstatus_"+System.currentTimeMillis()+".jpg";
                    }

                    // A separate GET to the model's download URL whose body is only logged. The
                    // error listener is null, so a failure has no handler here.
                    AppController.getInstance().addToRequestQueue( new StringRequest(Request.Method.GET,
                                    model.getDownloadUrl(),
                                    new DownloadResponseListener(),
                                    null
                                    ));

                    // Saved in the public Downloads directory and handed to DownloadManager as a
                    // file URI.
                    File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                    request.setDescription("Downloading via "+ context.getString(R.string.app_name));
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationUri(Uri.fromFile(destinationFile));
                    // The returned id is stored so DownloadCompleteReceiver can recognise this
                    // download's completion broadcast.
                    id = mdDownloadManager.enqueue(request);
                    if (!receiverRegistered) {
                        // Registered on the application context rather than the adapter's context,
                        // and unregistered on the same one.
                        context.getApplicationContext().registerReceiver(downloadReceiver,
                                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        receiverRegistered = true;
                    }
                    Toast.makeText(context, "Download Started",Toast.LENGTH_SHORT).show();
                    // Shows an ad only if the current interstitial has finished loading; otherwise
                    // nothing appears.
                    showAdmobInterstitial();
                }

                class DownloadResponseListener implements Response.Listener<String>{

                    @Override
                    public void onResponse(String response) {
                        Log.e("DEBUG", "onResponse: Done "+ response);
                    }
                }
            });

            videoWhatsappShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model= models.get(getAdapterPosition());
                    Util.shareImageOnWhatsApp(context, model.getShareVideoUrl(), videoWhatsappShare, "text/*");
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        LoadingViewHolder(View itemView){
            super(itemView);
            progressBar= itemView.findViewById(R.id.progressBar1);
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder{
        /**
         * The banner is requested once per holder at creation, not on each bind, so a recycled ad
         * row keeps its ad.
         */
        AdViewHolder(View itemView){
            super(itemView);
            ((AdView) itemView).loadAd(new AdRequest.Builder().build());
        }
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd fullAdAdmob = new InterstitialAd(context);
        fullAdAdmob.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        // Closing the ad starts loading another one. The reload targets whatever instance the
        // field holds at that moment.
        fullAdAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return fullAdAdmob;
    }

    /**
     * LOAD ADMOB FULL SCREEN
     **/

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        // The null check covers a call made before any holder has been created.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults to -1 when the broadcast carries no download id.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            request.setNotificationVisibility(DownloadManager.
                    Request.VISIBILITY_HIDDEN);

            // Completions of other downloads, including earlier ones whose id was overwritten, are
            // ignored and the receiver stays registered.
            if (referenceId == id) {
                Toast.makeText(context,
                        "Download Successfully", Toast.LENGTH_SHORT).show();
                // Clearing the flag lets the next download tap register the receiver again.
                context.getApplicationContext().unregisterReceiver(this);
                receiverRegistered = false;

            }
        }
    }
}
