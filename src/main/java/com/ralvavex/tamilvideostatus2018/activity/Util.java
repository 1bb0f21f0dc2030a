/*
 * Static helpers for activities: open a URL with ACTION_VIEW, ask once for a rating, and send a
 * link to WhatsApp. The rating prompt keeps its answer in a private preferences file. Its Rate Now
 * button stores the rated flag and opens the market details page for this package, so later calls
 * return false without showing anything. The WhatsApp share falls back to a Snackbar when no
 * activity takes the intent.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralvavex.tamilvideostatus2018.R;

class Util {
    /**
     * File name and key of the boolean set by Rate Now; nothing here clears it, so once set the
     * prompt stays away.
     */
    private static final String PREFS = "rate";
    private static final String RATED = "rated";

    static void openURL(Context context, String url) {
        // startActivity throws ActivityNotFoundException when nothing handles the URI; only
        // shareImageOnWhatsApp catches that case.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Asks the user to rate the app; answers false, showing nothing, once the user chose to rate.
     */
    static boolean rate_Dialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(RATED, false)) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Enjoying the videos? Please rate us.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes to disk in the background but updates the in-memory value
                        // at once, so a back press right after this already sees rated.
                        prefs.edit().putBoolean(RATED, true).apply();
                        openURL(activity, "market://details?id=" + activity.getPackageName());
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes the caller without storing the flag, so the next call
                        // shows the prompt again.
                        activity.finish();
                    }
                })
                .show();
        return true;
    }

    /**
     * Sends url as EXTRA_TEXT under the given MIME type; view serves only as the Snackbar's
     * anchor.
     */
    static void shareImageOnWhatsApp(Context context, String url, View view, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // The fixed package keeps a chooser from appearing; if WhatsApp is absent, startActivity
        // throws and the catch below shows the Snackbar.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(view, "WhatsApp is not installed", Snackbar.LENGTH_LONG).show();
        }
    }
}
