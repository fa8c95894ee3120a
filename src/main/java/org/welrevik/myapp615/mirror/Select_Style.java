/*
 * Lets the user choose one of two styles before cropping. Each of the two image taps stores a
 * style string on MyApplication, optionally shows a StartApp interstitial, then opens Crop and
 * finishes this screen. Because it finishes, back from Crop returns to PmMainActivity. The ad
 * banner and the StartApp pause and resume calls follow the same MyHelper flags as the other
 * mirror screens.
 */
package org.welrevik.myapp615.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.helper.MyHelper;

public class Select_Style extends Activity {

	ImageView img1, img2;
	MyApplication global;
	private AdView adView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_activity_select__style);

		if (MyHelper.getAdm_bnr() == 1) {
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.admob_banner));
			adView.setAdSize(AdSize.SMART_BANNER);
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
			adsLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else if (MyHelper.getStap_bnr() == 1) {
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
			Banner startAppBanner = new Banner(this);
			adsLayout.addView(startAppBanner);
		}

		global = (MyApplication) getApplicationContext();
		img1 = (ImageView) findViewById(R.id.imageView1);
		img2 = (ImageView) findViewById(R.id.imageView2);
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Crop does not read this value, and the string stays on MyApplication for later
				// screens.
				global.setStyle("Style1");
				if (MyHelper.getStap_int() == 1) {
					startAppAd.showAd();
				}
				// The shared bitmap is left in MyApplication, since Crop displays it.
				startActivity(new Intent(Select_Style.this, Crop.class));
				Select_Style.this.finish();
			}
		});
		img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				global.setStyle("Style2");
				if (MyHelper.getStap_int() == 1) {
					startAppAd.showAd();
				}
				startActivity(new Intent(Select_Style.this, Crop.class));
				Select_Style.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pm_select__style, menu);
		return true;
	}

	/**
	 * This screen does not call clearBitmap, so the image survives for Crop.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.pause();
		}
		super.onPause();
		if (MyHelper.getStartappOn() == 1) {
			startAppAd.onPause();
		}
	}

	/**
	 * The instance is created with the activity and is used for both the interstitial and the
	 * lifecycle calls gated by getStartappOn.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onResume() {
		super.onResume();
		if (MyHelper.getStartappOn() == 1) {
			startAppAd.onResume();
		}
		if (adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.resume();
		}
	}

}
