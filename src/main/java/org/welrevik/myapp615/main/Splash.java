/*
 * Startup screen that fills MyHelper's static state, including the folders, the screen size and
 * the ad flags from integer resources, and then opens MainActivity after a delay. onCreate has to
 * run initAds before it reads any ad flag, because the getters return only what initAds stored.
 * The flags set here, getAdm_bnr, getStap_bnr, getStap_int and getStartappOn, also decide which
 * ads the mirror screens show. A plain background thread counts down the delay and then replaces
 * this screen with MainActivity.
 */
package org.welrevik.myapp615.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.helper.MyHelper;

public class Splash extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.act_splash);
		MyHelper.setFold(MyHelper.createFolders("parent"));
		MyHelper.setFoldCam(MyHelper.createFolders("cam").toString());
		// This must come before the logo sizing below, which reads getScreenW.
		MyHelper.getSetScreenWH(Splash.this);
		
		ImageView logo = (ImageView) findViewById(R.id.logo);
		// The logo is square at half of getScreenW, so a value of 1080 gives a 540 by 540 logo.
		logo.getLayoutParams().width = MyHelper.getScreenW()/2;
		logo.getLayoutParams().height = MyHelper.getScreenW()/2;

		// This must run before the flag checks below, since they read the values it stores.
		initAds();
		if(MyHelper.getAdm_int() == 1){
			MyHelper.setInters(Splash.this, getResources()
					.getString(R.string.admob_intersitials));
			MyHelper.load();
		}
		// The flag lives in static state, so it is reset before being recomputed. It becomes 1 if
		// any of the four StartApp flags is 1.
		MyHelper.setStartappOn(0);
		if (MyHelper.getStap_in() == 1 || MyHelper.getStap_bnr() == 1
				|| MyHelper.getStap_int() == 1 || MyHelper.getStap_out() == 1) {
			MyHelper.setStartappOn(1);
		}

		// When stap_in is 1 the wait is 1500 ms (15 sleeps of 100 ms), otherwise it is 3000 ms.
		final int duration = (MyHelper.getStap_in() == 1 ? 1500 : 3000);
		Thread splashThread = new Thread() {
			
			@Override
			public void run() {
				int waited = 0;
				try {
					while (waited < duration) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// The finally block below still runs after this return.
					return;
				} finally {
					// A splash that was left (back) or replaced (rotation) opens nothing: the
					// splash that replaced it opens MainActivity once.
					if (!isFinishing() && !isChangingConfigurations()) {
						finish();
						startActivity(new Intent(Splash.this, MainActivity.class));
					}
				}
			}
		};
		splashThread.start();

	}
	
	/**
	 * Copies six integer resources into MyHelper's static setters, and the other screens read them
	 * back through the getters.
	 */
	private void initAds() {
		MyHelper.setStap_in(getResources().getInteger(R.integer.stapp_in));
		MyHelper.setStap_bnr(getResources().getInteger(R.integer.stapp_bnr));
		MyHelper.setStap_int(getResources().getInteger(R.integer.stapp_int));
		MyHelper.setStap_out(getResources().getInteger(R.integer.stapp_out));
		MyHelper.setAdm_bnr(getResources().getInteger(R.integer.admob_bnr));
		MyHelper.setAdm_int(getResources().getInteger(R.integer.admob_int));
	}
	
}
