/*
 * Runs the main screen: a drawer of categories loaded from a remote JSON endpoint, a paged
 * RecyclerView of videos, a search action, and banner and interstitial ads. At start it requests
 * the category JSON. That response fills the static ad flags and config fields, builds the drawer
 * submenus together with the parallel hashMaps list, and requests the first page of posts. Each
 * first-page response rebuilds the adapter from the shared models list and stores the next-page
 * URL in nexturl. When the adapter asks for more, loadMoreVideos appends the following page, and
 * preurl stops the same URL from being requested twice.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvavex.tamilvideostatus2018.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RecyclerView rv_video;
    Toolbar toolbar;
    private String version_number;
    private String message;
    ImageView headerIcon;
    /**
     * Counts video entries parsed since the last reset. It is passed to each new VideoAdapter and
     * set to zero before a drawer pick, an in-app search or a search-view collapse.
     */
    private int apiCount = 0;
    RelativeLayout nodata;
    /**
     * Each entry holds TITLE, SUB and URL for one drawer subcategory. It is appended in the same
     * step that gives the menu item the id subitem, so an item's id is its index in hashMaps.
     */
    HashMap<String, String> hashMap;
    ArrayList<HashMap<String, String>> hashMaps;
    private String categoryUrl = "http://api.statusvideos.example/v5/category.php";
    RelativeLayout fLoad;
    /**
     * Shared with the adapter. It holds video rows, "ADS" marker rows when feed ads are on, and a
     * temporary null placeholder while more rows load.
     */
    ArrayList<VideoModel> models = new ArrayList<>();
    FloatingActionButton fab;
    private String postUrl = "http://api.statusvideos.example/v4/post.php";
    VideoAdapter adapter;
    /**
     * Next-page URL from the latest post response, with spaces replaced by %20.
     */
    String nexturl;
    /**
     * Last URL passed to loadMoreVideos. It is cleared by a more-videos error or a drawer pick, so
     * the same next page can be requested again.
     */
    private String preurl = "";
    /**
     * Kept from onCreateOptionsMenu so the category response can add the Facebook action to it.
     */
    private Menu main_menu;
    private String fbUrl;
    /**
     * "app" searches through the post endpoint, and "web" opens search_url plus the query. The
     * search config in the category response may replace it.
     */
    private String serch_type = "app";
    private String search_url;
    AdView adView;
    /**
     * Set from the adconfig block of the category response. They are public static, so other
     * classes can read them without a reference to this activity.
     */
    public static boolean adFlag = false;
    public static boolean isfb = false;
    public static boolean adDownload = false;
    public static boolean adPlay = false;
    public static boolean adShare = false;
    /**
     * Next menu item id for a subcategory. It grows in step with hashMaps.size().
     */
    int subitem = 0;
    private CardView custom_card_name;
    private TextView custom_name;
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The interstitial must exist before loadAdmobAd, which calls loadAd on
        // mInterstitialAdMob.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        custom_card_name = findViewById(R.id.card_custom);
        custom_name = findViewById(R.id.custom_ad_title);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener());
        fLoad = findViewById(R.id.fLoad);
        nodata = findViewById(R.id.no_data_found);
        drawerLayout = findViewById(R.id.drawerlayout);
        navigationView = findViewById(R.id.navbar);
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle puts the drawer icon on the toolbar, and as a drawer listener it follows the
        // open and close state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        toggle.syncState();
        drawerLayout.addDrawerListener(toggle);
        View header = navigationView.getHeaderView(0);
        headerIcon = header.findViewById(R.id.header_icon);
        headerIcon.setOnClickListener(new VersionDialogClickListener());
        // This only queues the request. Its response later calls loadPosts, which sets an adapter
        // on rv_video.
        loadCategories();
        rv_video = findViewById(R.id.recyclerview);
        rv_video.setLayoutManager(new LinearLayoutManager(this));
        rv_video.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip re-measuring itself.
        rv_video.setHasFixedSize(true);
    }

    /**
     * Shows the loading overlay, resets hashMaps and queues a GET for the category JSON. Success
     * goes to CategoryResponseListener with the drawer menu, and failure goes to the retry dialog.
     */
    private void loadCategories() {
        final Menu menu = navigationView.getMenu();
        fLoad.setVisibility(View.VISIBLE);
        hashMaps = new ArrayList<>();
        StringRequest categoryRequest = new StringRequest(StringRequest.Method.GET, categoryUrl, new CategoryResponseListener(menu), new CategoryErrorListener());
        AppController.getInstance().addToRequestQueue(categoryRequest);
    }

    /**
     * Parses two parts. The config object has known keys for ads, social, search, version and
     * custom ad. The category object has named groups, each mapping subcategory names to objects
     * with a url.
     */
    class CategoryResponseListener implements Response.Listener<String> {
        private final Menu menu;

        CategoryResponseListener(Menu menu) {
            this.menu = menu;
        }

        @Override
        public void onResponse(String response) {
            // The first page of posts is queued before any parsing, so it is requested even if the
            // JSON below is malformed.
            loadPosts(postUrl);
            fab.setVisibility(View.GONE);
        try {
            JSONObject category = new JSONObject(response);
            JSONObject configObj = category.getJSONObject("config");
            Iterator<String> configKeys = configObj.keys();
            while (configKeys.hasNext()) {
            String configKey = configKeys.next();
            // Unknown config keys fall through the switch. A missing field throws JSONException,
            // which abandons the rest of this response, including the categories.
            switch (configKey) {
                case "adconfig":
                    JSONObject adconfig = configObj.getJSONObject(configKey);
                    adFlag = adconfig.getBoolean("feed_ad");
                    adDownload = adconfig.getBoolean("download_ad");
                    adShare = adconfig.getBoolean("share_ad");
                    adPlay = adconfig.getBoolean("play_ad");
                    break;
                case "social":
                    JSONObject social = configObj.getJSONObject(configKey);
                    JSONObject fb = social.getJSONObject("fb");
                    fbUrl = fb.getString("url");
                    isfb = fb.getBoolean("visibility");
                    if (isfb) {
                        // Id 10 is the id that onOptionsItemSelected matches to open fbUrl.
                        main_menu.add(10, 10, 10, "Facebook").setIcon(R.drawable.ic_fb).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    break;
                case "search":
                    JSONObject search = configObj.getJSONObject(configKey);
                    serch_type = search.getString("type");
                    search_url = search.getString("web_url");
                    break;
                case "version":
                    JSONObject version = configObj.getJSONObject(configKey);
                    message = version.getString("text");
                    version_number = version.getString("number");
                    break;
                case "ad":
                    final JSONObject ad = configObj.getJSONObject(configKey);
                    if (ad.getBoolean("visibility")) {
                        custom_card_name.setVisibility(View.VISIBLE);
                        custom_name.setText(ad.getString("text"));
                        // The click listener keeps the parsed ad object and reads web_url only
                        // when tapped. A missing web_url is caught and logged at that point.
                        custom_card_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Util.openURL(MainActivity.this, ad.getString("web_url"));
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        custom_card_name.setVisibility(View.GONE);
                    }
                    break;
            }
            // Refreshes an existing adapter after each config key is applied.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }


        // Each top-level key becomes a submenu titled with that key. Each key inside it becomes an
        // item indented by four spaces.
        JSONObject categories = category.getJSONObject("category");
        Iterator<String> categoriesIterator = categories.keys();
        while (categoriesIterator.hasNext()) {
            String key = categoriesIterator.next();
            SubMenu sub = menu.addSubMenu(key);
            JSONObject subObj = categories.getJSONObject(key);
            Iterator<String> subKeys = subObj.keys();
            while (subKeys.hasNext()) {
                hashMap = new HashMap<>();
                hashMap.put("TITLE", key);
                String subKey = subKeys.next();
                JSONObject subCatObj = subObj.getJSONObject(subKey);


                // The id comes from the running counter. For example, group A with x and y, then
                // group B with z, gives ids 0, 1 and 2, and hashMaps indexes 0, 1 and 2 for the
                // same entries.
                sub.add(0, subitem, 0, "    " + subKey);
                subitem++;


                hashMap.put("SUB", "    " + subKey);
                // Only spaces are escaped, so "a b" becomes "a%20b". Other characters are kept as
                // given.
                String name = subCatObj.getString("url").replaceAll(" ", "%20");
                hashMap.put("URL", name);
                hashMaps.add(hashMap);
            }
            // The last item in the menu is the submenu just added, and its title is set again to
            // its current value.
            MenuItem header = menu.getItem(menu.size() - 1);
            header.setTitle(header.getTitle());
        }
        // The overlay is hidden here once parsing succeeds. The post response also hides it when
        // that response arrives.
        fLoad.setVisibility(View.GONE);


    } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

    /**
     * Shows the overlay and queues one page of posts, which PostResponseListener uses to replace
     * the list. It serves the start feed, drawer picks, in-app search and search collapse.
     */
    private void loadPosts(String url) {
        fLoad.setVisibility(View.VISIBLE);
        Log.e("DEBUG", "loadPosts: " + url);
        StringRequest postRequest = new StringRequest(StringRequest.Method.GET, url, new PostResponseListener(), new PostErrorListener());
        AppController.getInstance().addToRequestQueue(postRequest);


    }

    class PostErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Any failure, whatever its cause, is reported as a missing connection.
            fLoad.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a first page. It clears models, then walks the keys of the post object: one key
     * containing "next" holds the next-page URL, and each other key maps to a video object.
     */
    class PostResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            models.clear();
            Log.e("DEBUG", "postLoaded: " + models.size());
            fLoad.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject post = obj.getJSONObject("post");
            Iterator<String> keys = post.keys();
            // A post object with exactly one key shows the no-data view, and models stays empty.
            if (post.length() == 1) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.contains("next")) {

                        // The ADS row is added only when feed ads are on and more than one video
                        // was listed before the next key.
                        if (adFlag && models.size() > 1) {
                            models.add(new VideoModel("ADS"));
                        }
                        nexturl = post.getString(key).replaceAll(" ", "%20");
                        adapter = new VideoAdapter(MainActivity.this, rv_video, models, apiCount);
                        rv_video.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // A post object of exactly two keys shows the end toast.
                        if (post.length() == 2) {
                            Toast.makeText(MainActivity.this, "Reached The End", Toast.LENGTH_SHORT).show();
                        }
                        adapter.setOnLoadMoreListener(new LoadMoreListener());
                    }
                    JSONObject video = post.getJSONObject(key);
                    models.add(new VideoModel(key, video.getString("title"), video.getString("type"), video.getString("featuredImage"),
                            video.getString("src"), video.getString("share"), video.getString("download")));
                    // Adds to any earlier count unless the caller reset apiCount first.
                    apiCount++;
                }
                // The adapter is rebuilt with the current apiCount, and a fresh LoadMoreListener
                // is attached, each time a first page finishes parsing.
                adapter = new VideoAdapter(MainActivity.this, rv_video, models, apiCount);
                rv_video.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (post.length() == 2) {
                    Toast.makeText(MainActivity.this, "Reached The End", Toast.LENGTH_SHORT).show();
                }
                adapter.setOnLoadMoreListener(new LoadMoreListener());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        /**
         * Adds a placeholder row, then after a short delay removes it and requests nexturl.
         */
        class LoadMoreListener implements OnLoadMoreListener {
            @Override
            public void onLoadMore() {
                Log.e("debug", "Dummy OBJ BEFORE " + models.size());
                // null entry acts as the loading placeholder
                models.add(null);

                // The placeholder is at the last index. For example, with 10 models it is inserted
                // at position 10.
                adapter.notifyItemInserted(models.size() - 1);

                //Runnable to run in X time
                Handler handler = new Handler();
                Runnable r = new RemoveLoadingRunnable();
                // The runnable runs on this thread's looper after 100 ms.
                handler.postDelayed(r, 100);

            }

            class RemoveLoadingRunnable implements Runnable {
                @Override
                public void run() {
                    //Remove Earlier Object
                    models.remove(models.size() - 1);
                    // After removing the last element, size() equals its old index. For example,
                    // 11 drops to 10 and position 10 is reported removed.
                    adapter.notifyItemRemoved(models.size());
                    Log.e("debug", "Dummy OBJ AFTER " + models.size());
                    // No request is made when preurl already contains nexturl, which means that
                    // page was requested and not cleared since.
                    if (!preurl.contains(nexturl)) {
                        loadMoreVideos(nexturl);
                    }

                }
            }

        }
    }

    /**
     * preurl is set before queuing, so later load-more calls for the same URL are skipped until an
     * error or a drawer pick clears it.
     */
    public void loadMoreVideos(String nexturl) {
        Log.e("DEBUG", "loadMoreVideos: " + nexturl);
        preurl = nexturl;
        StringRequest moreVideosRequest = new StringRequest(StringRequest.Method.GET, nexturl, new MoreVideosResponseListener(), new MoreVideosErrorListener());
        AppController.getInstance().addToRequestQueue(moreVideosRequest);

    }

    /**
     * Appends a page to models without clearing it. The next key updates nexturl and is skipped
     * with continue, and every other key becomes a VideoModel.
     */
    class MoreVideosResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject object = new JSONObject(response);
            JSONObject post = object.getJSONObject("post");
            Iterator<String> keys = post.keys();


            // A single-key post object shows the end toast, but its keys are still iterated.
            if (post.length() == 1) {
                Toast.makeText(MainActivity.this, "Reached The End", Toast.LENGTH_SHORT).show();
            }
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.contains("next")) {
                    // Unlike the first page, this test uses the key count of this response, not
                    // the size of models.
                    if (adFlag && post.length() > 1) {
                        models.add(new VideoModel("ADS"));

                    }
                    nexturl = post.getString(key).replaceAll(" ", "%20");
                    adapter.notifyDataSetChanged();
                    // setLoaded is called after the list changes on success, and also from
                    // MoreVideosErrorListener on failure.
                    adapter.setLoaded();
                    continue;
                }

                JSONObject videoObj = post.getJSONObject(key);
                models.add(new VideoModel(key, videoObj.getString("title"), videoObj.getString("type"),
                        videoObj.getString("featuredImage"), videoObj.getString("src"), videoObj.getString("share"),
                        videoObj.getString("download")));


            }
            adapter.notifyDataSetChanged();
            adapter.setLoaded();



    } catch (JSONException e ) {
            e.printStackTrace();
        }
    }



    }

    class MoreVideosErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Clearing preurl lets the next load-more request the same nexturl again.
            preurl = "";
            adapter.setLoaded();
        }
    }

    /**
     * A non-cancelable dialog offers two choices: retry, which runs loadCategories again, or
     * Cancel, which finishes the activity.
     */
    class CategoryErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("DEBUG", "onErrorResponse: " + error);
            new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                    .setTitle("Please Connect to Internet")
                    .setMessage("You need to have Mobile data or wifi to access this.")
                    .setPositiveButton("I have started.", new RetryClickListener())
                    .setNegativeButton("Cancel", new CancelClickListener()).show();

        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }

        class RetryClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadCategories();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The item id indexes hashMaps directly, so only subcategory items, whose ids came from
        // subitem, are expected. Both the count and preurl are reset before loading that
        // category's first page.
        apiCount = 0;
        preurl = "";
        Log.e("DEBUG", "onNavigationItemSelected: ");
        loadPosts(hashMaps.get(menuItem.getItemId()).get("URL"));

        drawerLayout.closeDrawers();
        // Shows the interstitial only if one has loaded.
        showAdmobInterstitial();
        return true;
    }

    class VersionDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // message and version_number come from the version config. Before the category
            // response sets them, concatenation prints "null null".
            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(message + " " + version_number)
                    .setPositiveButton("Ok", null)
                    .create();
            // The positive button is fetched in the show listener, once the dialog is showing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setTextColor(Color.parseColor("#1bbd36"));
                }
            });

            dialog.show();
        }
    }

    class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Toast.makeText(MainActivity.this, "user will upload from this Button", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        main_menu = menu;
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = new SearchView(MainActivity.this.getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search");
        // A collapsible action view. Collapsing it calls onMenuItemActionCollapse below.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);
        searchView.setOnQueryTextListener(new SearchQueryListener());

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.e("DEBUG", "onMenuItemActionExpand: ");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.e("DEBUG", "onMenuItemActionCollapse: ");
                // In app mode, collapsing reloads the start feed from a zero count and an empty
                // list.
                if (serch_type.equals("app")) {
                    apiCount = 0;
                    models.clear();
                    loadPosts(postUrl);
                }
                return true;
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 10 is the Facebook item added from the social config. Every item still goes to the
        // superclass.
        if (item.getItemId() == 10)
            Util.openURL(this, fbUrl);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when Util.rate_Dialog returns false.
        if (!Util.rate_Dialog(MainActivity.this))
            super.onBackPressed();
    }

    class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Log.e("DEBUG", "onQueryTextSubmit: " + query);
            Log.e("DEBUG", "onQueryTextSubmit: " + serch_type);
            // Web mode appends the raw query to search_url. App mode searches only the first
            // space-separated word of the trimmed query, URI-encoded, so " tamil song " searches
            // "tamil".
            if (serch_type.equals("web")) {
                Util.openURL(MainActivity.this, search_url + query);
            } else {
                apiCount = 0;
                loadPosts(" http://api.statusvideos.example/v5/search.php?q=" + Uri.encode(query.trim().split(" ")[0]));
            }

            // Returning false lets the SearchView apply its default submit action.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }


    /**
     * Builds the interstitial with the ad unit id from resources. Closing an ad requests a new
     * one, so one can be ready for the next drawer pick.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd fullAdAdmob = new InterstitialAd(this);
        fullAdAdmob.setAdUnitId(getString(R.string.interstitial_full_screen));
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

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // Does nothing when no ad has finished loading.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
