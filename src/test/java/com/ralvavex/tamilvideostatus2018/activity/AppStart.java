/*
 * Runs MainActivity under Robolectric against the local status server and waits for the home feed.
 * It then prints the toolbar title, each drawer group with its items, and a label for each feed
 * row. Last, it draws the decor view into a bitmap and saves it as target/screen.png. Native
 * graphics mode makes that drawing produce real pixels.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import statusapi.StatusApiServer;

/**
 * The app's start (README.md): the status-API stand-in of stubs/, then MainActivity under Robolectric as
 * its host starts it; prints what the home screen shows and saves a screenshot. Its name keeps it out
 * of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StatusApiServer server = new StatusApiServer();
        // The activity is set up before the server starts, so requests sent while it is created
        // wait for an answer, as they would on a slow network.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.start();
        // Runs at least 100 rounds, 2 s of looper time, and continues while the feed is empty, up
        // to 400 rounds or 8 s. The real sleep gives the server and Volley threads time to answer
        // between looper steps.
        for (int i = 0; i < 400 && (i < 100 || activity.models.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer group: " + menu.getItem(i).getTitle());
            Menu sub = menu.getItem(i).getSubMenu();
            for (int j = 0; j < sub.size(); j++) {
                System.out.println("Drawer item: " + sub.getItem(j).getTitle().toString().trim());
            }
        }
        for (VideoModel model : activity.models) {
            // A null model is the loading row and a model without a title is an ad row.
            System.out.println("Feed: " + (model == null ? "(loading)" : model.getTitle() == null ? "(ad)" : model.getTitle()));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
