/*
 * Shows a splash image for a timed interval, then opens PearlGuideActivity and finishes itself.
 * When a downloaded splash image exists in the app's external files directory, it replaces the
 * layout image, the wait grows longer, and the image becomes a link read from the stored app
 * settings. A background thread waits on its own monitor. A touch notifies it to end the wait
 * early, and onPause finishes the activity while the thread still waits, so the thread then skips
 * launching the next screen.
 */
package com.zalnoza.pearlguide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;

import java.io.File;

import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	protected int _splashTime = 3000;
	private Thread splashTread;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen_activity);
		File ext = this.getExternalFilesDir(null);
		File target = new File(ext, "files/splashscreen.png");
		if(target.exists()){
			AQuery aq = new AQuery(this);
			// Decodes the file scaled to a 480 pixel target width.
			aq.id(R.id.img_splash).image(target, 480);
			aq.id(R.id.img_splash).clicked(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Utils.log("Splash screen clicked");
					JSONObject settings = Utils.getAppSettings(SplashScreenActivity.this);
					if(settings != null){
						String url = "";
						try {
							url = settings.getString("splash_screen_link_target");
							if(!"".equals(url)){
								if(!url.startsWith("http://") && !url.startsWith("https://"))
								    url = "http://" + url;
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								SplashScreenActivity.this.startActivity(browserIntent);
							}
						} catch (Exception e) {
							Utils.log("Error opening splash link -> " + e.getMessage());
						}
						
					}
					
				}
				
				
			});
			// With a custom image the splash stays 5 seconds instead of 3.
			_splashTime = 5000;
		}
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// The monitor is the thread object itself, the same object onTouchEvent
					// notifies.
					synchronized (this) {
						wait(_splashTime);
					}
				} catch (InterruptedException e) {
				} finally {
					// Skips navigation when onPause or anything else has already finished the
					// activity.
					if(!isFinishing()){
						Intent i = new Intent(SplashScreenActivity.this,
								PearlGuideActivity.class);
						startActivity(i);
						SplashScreenActivity.this.finish();
					}
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(splashTread.getState() == Thread.State.TIMED_WAITING){
			finish();
		}
	}
}
