/*
 * Shows the app's home screen: a grid of menu entries that open other activities by position, over
 * a background picked at random from five bundled images. While the screen is built, it sends an
 * asynchronous request for app settings. When a settings object comes back, it is stored through
 * Utils and then used to decide whether the splash image cached in the app's external files
 * directory needs downloading again. Menu clicks and the settings request are independent, so the
 * grid works even if the request fails.
 */
package com.zalnoza.pearlguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class PearlGuideActivity 
extends PearlFragmentActivity {

    /**
     * Pool for randomimage(); adding or removing a drawable here needs no other change, since the
     * random index is bounded by the array length.
     */
    int[] images = new int[]{R.drawable.splash1, R.drawable.splash2, R.drawable.splash3, R.drawable.splash4, R.drawable.splash5};

    String SETTINGS_URL = "http://travel-app.example/api/settings/get_app_settings/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pearl_guide);

        GridView homeItems = (GridView) findViewById(R.id.gridView1);
        ImageView background = (ImageView) findViewById(R.id.imageView1);

        HomeItemAdapter hi = new HomeItemAdapter(this);
        background.setImageResource(randomimage());
        homeItems.setAdapter(hi);
        homeItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must match the order HomeItemAdapter lays out its cells; any position
                // from 4 up falls to default and does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(PearlGuideActivity.this, AboutUgandaActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(PearlGuideActivity.this, ThingsToDoActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(PearlGuideActivity.this, AccomodationActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(PearlGuideActivity.this, SightsSoundActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        AQuery settings = new AQuery(this);
        // AQuery calls back after the request ends; json is null on a network or parse failure, so
        // nothing is saved and the splash check is skipped.
        settings.ajax(SETTINGS_URL, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                Utils.log("Settings: " + json);

                if (json != null) {
                    Utils.saveAppSettings(json, PearlGuideActivity.this);
                    checkForSplashScreeenImage(json);
                }
            }
        });
    }

    /**
     * Uses the announced byte count as a cheap change marker. For example, splash_size "20480"
     * against a cached file of 20480 bytes keeps the cache. A file that does not exist reports
     * length 0, so any nonzero size triggers a download. Missing keys or a non-numeric size throw
     * and end up in the catch below, which only logs.
     */
    private void checkForSplashScreeenImage(JSONObject settings) {
        File ext = getExternalFilesDir(null);
        File target = new File(ext, "files/splashscreen.png");
        AQuery query = new AQuery(this);

        try {

            JSONObject json = settings.getJSONObject("settings");

            String size = json.getString("splash_size");
            int iSize = Integer.parseInt(size);

            // a size mismatch with the cached file means the splash image changed
            if (iSize != target.length()) {
                Utils.log("Downloading new splash");
                query.download(json.getString("splash_screen_image"), target, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {

                        // A null file means the download failed; it is not retried until the next
                        // settings fetch.
                        if (file != null) {
                            Utils.log("File downloaded -> " + file.length());
                        }
                    }
                });
            } else {
                Utils.log("Using same splash");
            }

        } catch (Exception ex) {
            Utils.log("Error getting splash screen -> " + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>THE PEARL GUIDE</font>"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getSupportActionBar().setTitle("THE PEARL GUIDE");
    }

    public int randomimage() {
        Random ran = new Random();
        // nextInt(5) yields 0 to 4, so every image can be picked and the index never goes out of
        // bounds.
        int picked = ran.nextInt(images.length);

        return images[picked];
    }
}
