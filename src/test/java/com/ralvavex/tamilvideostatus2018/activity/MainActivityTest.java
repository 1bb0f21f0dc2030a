/*
 * Robolectric tests that drive MainActivity against the local status server. They cover the
 * toolbar, drawer, feeds, paging, ads, downloads, WhatsApp share, search, dialogs and
 * VideoAdapter's view types. Each start builds the activity before the server answers, and
 * server.requests records the path and query of every call for assertions. The helpers step the
 * paused main looper in 20 ms turns and sleep the real thread, so replies from network threads get
 * delivered; waitFor fails its assertion after 300 rounds.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static statusapi.StatusApiServer.HOST;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvavex.tamilvideostatus2018.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import statusapi.StatusApiServer;

/**
 * The jobs of shared/JOBS.md, each from MainActivity as the app starts it, against the status-API
 * stand-in of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced by renewServer whenever a test needs another start, because a server is never
     * started twice.
     */
    private StatusApiServer server;
    /**
     * True once the current server has started; start uses it to decide whether to swap in a fresh
     * server first.
     */
    private boolean serving;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StatusApiServer();
    }

    @After
    public void tearDown() {
        // Frees the port of whichever server is current; the next test's constructor points the
        // proxy properties at its own server.
        server.stop();
    }

    /**
     * Starts MainActivity as the app does. The server answers only once the activity is up, as a
     * network's answer comes after the first frame, so each start after the first takes a new server.
     */
    private MainActivity start() throws Exception {
        if (serving) {
            // A new server's constructor rewrites http.proxyHost and http.proxyPort, so the next
            // activity's requests go to it.
            renewServer();
        }
        // setup() drives create, start, resume and visible, so the first requests leave here and
        // wait until server.start answers them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.start();
        serving = true;
        return activity;
    }

    private void renewServer() throws Exception {
        server.stop();
        server = new StatusApiServer();
        // Tests that edit server.config call this first, so the edit lands on the server the next
        // launch uses; start then sees serving false and keeps that server.
        serving = false;
    }

    /** Starts the app and waits for the home feed's first two pages (the second loads by itself). */
    private void launch() throws Exception {
        start();
        waitFor(new Callable<Boolean>() { public Boolean call() { return activity.models.size() >= 10; } });
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 20 ms looper time and 10 ms real sleep, about 3 s of wall time,
        // before the final assertTrue fails.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
        // One more idle runs work posted by the change that met the condition, such as adapter
        // updates, before the caller asserts.
        idle();
    }

    private void idle() {
        // Advances the paused main looper by 20 ms and runs every task due in that span, including
        // Volley responses posted to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void waitForFeed(final int size, final String request) throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() {
            // Needs both checks because the size alone can match the previous feed before the new
            // request's rows replace it.
            return activity.models.size() == size && server.requests.contains(request); } });
    }

    private void waitForLoaded() throws Exception {
        // fLoad turns GONE when a load ends, whether it succeeded or failed; the no-network part
        // of the drawer test relies on that.
        waitFor(new Callable<Boolean>() { public Boolean call() { return activity.fLoad.getVisibility() == View.GONE; } });
    }

    private void chooseInDrawer(int id) {
        // Opens the drawer first so tests can check that choosing an item closes it.
        activity.drawerLayout.openDrawer(GravityCompat.START);
        // Runs the item's selection by menu id, as a tap would; the ids the tests pass equal the
        // cat value of the expected request (id 1 gives /v4/post.php?cat=1).
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
    }

    private View row(int position) {
        // Scrolling makes the RecyclerView bind the row, and idle lays it out;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Scrolling
        // near the end also triggers paging.
        activity.rv_video.scrollToPosition(position);
        idle();
        return activity.rv_video.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() { public Boolean call() {
            // A dialog raised after a network reply appears only after looper idles, so this polls
            // until the latest one is showing.
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(); } });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private MenuItem submitSearch(String query) {
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.search);
        // The SearchView exists only while the item is expanded; setQuery with submit true fires
        // the query listener as the keyboard's search key would.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(query, true);
        return search;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void startShowsToolbarDrawerAndHomeFeed() throws Exception {
        launch();
        assertEquals("Tamil Video Status", activity.toolbar.getTitle());
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        assertEquals(View.GONE, activity.fLoad.getVisibility());
        assertEquals(View.GONE, activity.fab.getVisibility());
        // Order matters here: the category and config call is recorded before the home feed
        // request.
        assertEquals("/v5/category.php", server.requests.get(0));
        assertEquals("/v4/post.php", server.requests.get(1));
        Menu drawer = activity.navigationView.getMenu();
        assertEquals(3, drawer.size());
        assertEquals("காதல்", drawer.getItem(0).getTitle());
        assertEquals(2, drawer.getItem(0).getSubMenu().size());
        assertEquals(3, drawer.getItem(2).getSubMenu().size());
        final View first = row(0);
        assertEquals("நிலா காதல் பாடல்", ((TextView) first.findViewById(R.id.title_video)).getText().toString());
        // Thumbnails load asynchronously from /media/<id>.png, so the test waits for the drawable
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return ((ImageView) first.findViewById(R.id.thumnails)).getDrawable() != null; } });
    }

    @Test
    public void facebookActionFollowsConfig() throws Exception {
        launch();
        // Menu id 10 is the Facebook action built from config.social.fb.
        assertEquals("Facebook", activity.toolbar.getMenu().findItem(10).getTitle());
        activity.toolbar.getMenu().performIdentifierAction(10, 0);
        assertEquals("https://www.facebook.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        // Renewing before editing config matters, because launch would otherwise replace the
        // server and drop the change.
        renewServer();
        server.config.getJSONObject("social").getJSONObject("fb").put("visibility", false);
        launch();
        // With visibility false the action is never added, not merely hidden, so findItem gives
        // null.
        assertNull(activity.toolbar.getMenu().findItem(10));
    }

    @Test
    public void customAdCardFollowsConfig() throws Exception {
        launch();
        View card = activity.findViewById(R.id.card_custom);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Compared against the live config text, so the assertion follows whatever the data file
        // holds.
        assertEquals(server.config.getJSONObject("ad").getString("text"),
                ((TextView) activity.findViewById(R.id.custom_ad_title)).getText().toString());
        card.performClick();
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        renewServer();
        server.config.getJSONObject("ad").put("visibility", false);
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.card_custom).getVisibility());
    }

    @Test
    public void drawerItemLoadsItsFeedAndShowsInterstitial() throws Exception {
        launch();
        // InterstitialAd.shows is static and shared across tests, so counts are compared to the
        // value read here, not to zero.
        int shows = InterstitialAd.shows;
        chooseInDrawer(1);
        waitForFeed(2, "/v4/post.php?cat=1");
        assertEquals("Alone Sad Quote", activity.models.get(1).getTitle());
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(shows + 1, InterstitialAd.shows);
        chooseInDrawer(3);
        waitForFeed(2, "/v4/post.php?cat=3");
        assertEquals("shown again: reloaded after closing", shows + 2, InterstitialAd.shows);

        // Waiting for the previous load to finish keeps server.stop from cutting it short. After
        // the stop, the cat=2 request fails, the loader still hides and the no-internet toast
        // appears.
        waitForLoaded();
        server.stop();
        chooseInDrawer(2);
        waitForLoaded();
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedRules() throws Exception {
        launch();
        chooseInDrawer(5);
        // A one-row feed produces the end-of-feed toast.
        waitForFeed(1, "/v4/post.php?cat=5");
        assertEquals("Reached The End", ShadowToast.getTextOfLatestToast());
        chooseInDrawer(1);
        waitForFeed(2, "/v4/post.php?cat=1");
        // Row 0 is a video: placeholder visible and clickable to play. Row 1 is a type 2 image
        // post, with no placeholder and no click.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.placehoder).getVisibility());
        assertTrue(row(0).isClickable());
        assertEquals("type 2", View.GONE, row(1).findViewById(R.id.placehoder).getVisibility());
        assertFalse(row(1).isClickable());
        chooseInDrawer(6);
        // Category 6 returns no posts, so the nodata view shows.
        waitFor(new Callable<Boolean>() { public Boolean call() { return activity.nodata.getVisibility() == View.VISIBLE; } });
    }

    @Test
    public void pagingAppendsEachNextPageOnce() throws Exception {
        launch();
        // Row 9 is the last of the ten loaded rows; reaching it appends a null model at 10 as the
        // loading row, with view type 1.
        row(9);
        assertNull("loading row", activity.models.get(10));
        assertEquals(1, activity.adapter.getItemViewType(10));
        // The third page brings the feed to 12 rows, replacing the loading row.
        waitForFeed(12, "/v4/post.php?page=3");
        row(11);
        // Row 11 asks for page 4, which is past the end: the server returns no posts and the end
        // toast shows.
        waitFor(new Callable<Boolean>() { public Boolean call() { return server.requests.contains("/v4/post.php?page=4"); } });
        waitFor(new Callable<Boolean>() { public Boolean call() { return "Reached The End".equals(ShadowToast.getTextOfLatestToast()); } });
        // Scrolling away and back to the end must not ask for page 4 again; exactly one such
        // request is recorded and the feed stays at 12.
        row(0);
        row(11);
        waitForFeed(12, "/v4/post.php?page=4");
        assertEquals(1, Collections.frequency(server.requests, "/v4/post.php?page=4"));
    }

    @Test
    public void feedAdRowFollowsEachPage() throws Exception {
        // Set before launch so the first config already carries it. Each page then appends an ADS
        // model after its videos, at positions 5 and 11 for the first two pages.
        server.config.getJSONObject("adconfig").put("feed_ad", true);
        launch();
        waitForFeed(12, "/v4/post.php?page=2");
        assertEquals("ADS", activity.models.get(5).getAds());
        assertEquals("ADS", activity.models.get(11).getAds());
        // That row's view is the AdView itself, which here only records the request it gets, so a
        // non-null request means loadAd was called.
        assertNotNull(((AdView) row(5)).getRequest());
        // Scrolling to the end and back rebinds the ad rows; this passes as long as the rebinding
        // does not throw.
        row(11);
        row(0);
    }

    @Test
    public void playOpensVideoScreen() throws Exception {
        launch();
        // A click on a video row starts VideoScreen with the row's title and src as extras; the
        // test then builds that screen from the same intent.
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("நிலா காதல் பாடல்", intent.getStringExtra("TITLE"));
        assertEquals(HOST + "/media/1.mp4", intent.getStringExtra("URL"));
        VideoScreen screen = Robolectric.buildActivity(VideoScreen.class, intent).setup().get();
        assertEquals("நிலா காதல் பாடல்", screen.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_view));
        assertEquals(HOST + "/media/1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void downloadEnqueuesByTypeAndToastsOnItsCompletion() throws Exception {
        launch();
        int shows = InterstitialAd.shows;
        // Counted first because the download registers a completion receiver that must be gone
        // after its broadcast.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        row(0).findViewById(R.id.download_video).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest video = shadowOf(downloads.getRequest(0));
        assertEquals(HOST + "/media/1.mp4", video.getUri().toString());
        assertEquals("video/*", video.getMimeType());
        // A video goes to the public Download folder as Video_tamilstatus_<digits>.mp4; the image
        // post at row 4 gets IMG_tamilstatus_<digits>.jpg.
        assertTrue(video.getDestination().getPath().matches(".*/Download/Video_tamilstatus_\\d+\\.mp4"));
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        assertEquals(shows + 1, InterstitialAd.shows);
        // The app also calls the post's download URL, which the server counts per id.
        waitFor(new Callable<Boolean>() { public Boolean call() { return server.requests.contains("/v4/download.php?id=1"); } });

        row(4).findViewById(R.id.download_video).performClick();
        ShadowDownloadManager.ShadowRequest image = shadowOf(downloads.getRequest(1));
        assertEquals(HOST + "/media/5.jpg", image.getUri().toString());
        assertEquals("image/*", image.getMimeType());
        assertTrue(image.getDestination().getPath().matches(".*/Download/IMG_tamilstatus_\\d+\\.jpg"));

        int toasts = ShadowToast.shownToastCount();
        // Ids follow enqueue order, 0 for the video and 1 for the image. Only the latest
        // download's completion gives a toast, so the broadcast for 0 shows nothing.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("the earlier download's completion", toasts, ShadowToast.shownToastCount());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        idle();
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("released once done", receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void shareSendsTheShareUrlToWhatsApp() throws Exception {
        launch();
        row(0).findViewById(R.id.wa_video).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("text/*", share.getType());
        assertEquals(activity.models.get(0).getShareVideoUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        // From now on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, which leads to the WhatsApp-not-installed Snackbar.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0).findViewById(R.id.wa_video).performClick();
        idle();
        TextView told = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("WhatsApp is not installed", told.getText().toString());
    }

    @Test
    public void searchFollowsConfigType() throws Exception {
        launch();
        MenuItem search = submitSearch("love songs");
        // Under the default config, only the first word of "love songs" reaches the server, as
        // q=love.
        waitForFeed(2, "/v5/search.php?q=love");
        assertEquals("Love BGM Status", activity.models.get(0).getTitle());
        // Collapsing the search reloads the home feed, so the plain /v4/post.php shows up a second
        // time.
        search.collapseActionView();
        waitFor(new Callable<Boolean>() { public Boolean call() {
            return Collections.frequency(server.requests, "/v4/post.php") == 2 && activity.models.size() >= 5; } });

        renewServer();
        // Type web sends the whole query, space included, to a Google search URL instead of the
        // server.
        server.config.getJSONObject("search").put("type", "web");
        launch();
        submitSearch("love songs");
        assertEquals("https://www.google.com/search?q=love songs", shadowOf(activity).getNextStartedActivity().getDataString());

        renewServer();
        // With no search section in config, search still goes to the server, and collapsing still
        // reloads the home feed.
        server.config.remove("search");
        launch();
        submitSearch("love songs").collapseActionView();
        waitFor(new Callable<Boolean>() { public Boolean call() { return server.requests.contains("/v5/search.php?q=love")
                && Collections.frequency(server.requests, "/v4/post.php") == 2; } });
    }

    @Test
    public void headerIconShowsVersionDialog() throws Exception {
        launch();
        activity.headerIcon.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tamil Video Status", shadowOf(dialog).getTitle());
        assertEquals("Version 2.1", shadowOf(dialog).getMessage());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(Color.parseColor("#1bbd36"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
    }

    @Test
    public void fabToastsUpload() throws Exception {
        launch();
        activity.fab.performClick();
        assertEquals("user will upload from this Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToRateUntilRated() throws Exception {
        // Uses start, not launch, because the rate prompt does not need the feed. The negative
        // button is Exit, which finishes without storing rated.
        start().onBackPressed();
        click(waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue("leaves the app", activity.isFinishing());

        // A second start in the same test gets a fresh server through start's serving check.
        // Preferences persist between the two activities, and rated is still false after Exit.
        start().onBackPressed();
        click(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ralvavex.tamilvideostatus2018", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue("rated: leaves at once", activity.isFinishing());
    }

    @Test
    public void noConnectionDialogRetriesAndCancels() throws Exception {
        // Points the proxy at a port just freed by closing a ServerSocket, so connections are
        // refused, the category call fails and the no-connection dialog shows.
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        start();
        AlertDialog dialog = waitForDialog();
        assertEquals("Please Connect to Internet", shadowOf(dialog).getTitle());
        // port came from the current server's constructor, so it is not null. Restoring it before
        // Retry lets the repeated call succeed, and the three drawer groups appear.
        System.setProperty("http.proxyPort", port);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() { public Boolean call() { return activity.navigationView.getMenu().size() == 3; } });

        renewServer();
        // renewServer pointed the proxy at the fresh server, so the refused port is set again;
        // Cancel then finishes the activity.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        start();
        click(waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adapterViewTypesAndLoadMoreThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<VideoModel> models = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            models.add(new VideoModel(String.valueOf(i), "t", "1", "", "", "", ""));
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        final int[] loads = {0};
        VideoAdapter adapter = new VideoAdapter(context, list, models, 5);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setAdapter(adapter);
        // No load at the top. Scrolling to 16 brings the list within 5 rows of its end at 20,
        // giving one load. Position 17 adds none while the adapter is still loading. setLoaded
        // before 18 allows the second load.
        int[] expected = {0, 1, 1, 2};
        int[] positions = {0, 16, 17, 18};
        for (int i = 0; i < positions.length; i++) {
            if (i == 3) {
                adapter.setLoaded();
            }
            list.scrollToPosition(positions[i]);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 480);
            assertEquals("at " + positions[i], expected[i], loads[0]);
        }
        // The adapter reads the same list it was given: null maps to the loading type 1, an
        // ADS-only model to type 2, and a normal model to type 0.
        models.set(1, null);
        models.set(2, new VideoModel("ADS"));
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
    }
}
