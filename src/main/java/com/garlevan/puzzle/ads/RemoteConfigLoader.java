/*
 * Runs as an AsyncTask: doInBackground downloads the JSON document and, only when it names a URL,
 * downloads the icon, writes it to a file and stores the URL. loadIcon later decodes that file on
 * demand. The icon is written before the URL is stored, so a failed icon download or write leaves
 * the old URL in place.
 */
package com.garlevan.puzzle.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garlevan.puzzle.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the app promotion document (promo_config_url): a JSON object with "url", the app to
 * promote, and "icon", its image. Stores the URL under "urlKey" ("empty" for no promotion) and
 * saves the icon in the files folder; on any failure the prefs stay as they were.
 */
public class RemoteConfigLoader extends AsyncTask<Void, Void, Void> {

    private static final String ICON_FILE = "promo_icon.png";
    private final Context context;

    public RemoteConfigLoader(Context context) {
        // Keeps the application context so a running task does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static Bitmap loadIcon(Context context) {
        // Null when the file is missing or cannot be decoded, e.g. before the first successful
        // fetch.
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), ICON_FILE).getPath());
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject promo = new JSONObject(new String(
                    fetch(context.getString(R.string.promo_config_url)), "UTF-8"));
            String url = promo.optString("url", "");
            // A missing "url" field also lands here, because optString then returns the given
            // default; no icon is fetched in this case.
            if (url.isEmpty()) {
                PrefsStore.putStringPref(context, "urlKey", "empty");
                return null;
            }
            // getString throws when "icon" is absent, and the catch below absorbs that without
            // changing prefs.
            byte[] icon = fetch(promo.getString("icon"));
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), ICON_FILE));
            // The stream is closed even when the write fails.
            try {
                out.write(icon);
            } finally {
                out.close();
            }
            PrefsStore.putStringPref(context, "urlKey", url);
        } catch (Exception e) {
            // no server or a bad document: keep what is stored
        }
        return null;
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads the whole response into memory in 8192-byte chunks until read returns -1; the
        // stream is closed on success and on failure.
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
