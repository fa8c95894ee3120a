/*
 * Screen that shows the bitmap held by the shared MyApplication object in a CropImageView, lets
 * the user rotate or crop it, and on the right arrow stores the result back as a Base64 string.
 * Crop and rotate toggle cropClick, which decides whether GetCroppedBitmap takes the last crop or
 * the view's current bitmap. The task shrinks large images off the UI thread, encodes them, then
 * reads the application's changeImage code to choose the next step before this screen finishes. A
 * banner from one of two ad networks is added according to MyHelper flags.
 */
package org.welrevik.myapp615.pip2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.libs.cropper.CropImageView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.helper.MyHelper;

public class Crop extends Activity {

	// Constants for cropping
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * Used for both X and Y, so the crop view starts with a 10:10 (1:1) aspect ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_DEGREES = 90;
	ImageView left_arrow, right_arrow;
	MyApplication global;
	private AdView adView;
	private CropImageView cropImageView;
	private Bitmap croppedImage;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	/**
	 * Read only in GetCroppedBitmap.onPreExecute to pick the bitmap that gets encoded.
	 */
	private boolean cropClick = false;
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_activity_crop);

		global = (MyApplication) getApplicationContext();

		// An AdMob banner wins when its flag is 1; the StartApp banner is used only otherwise, so
		// at most one banner is added.
		if (MyHelper.getAdm_bnr() == 1) {
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.admob_banner));
			adView.setAdSize(AdSize.SMART_BANNER);
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);

			adsLayout.addView(adView);

			// Start loading the ad in the background.
			adView.loadAd(new AdRequest.Builder().build());

		} else if (MyHelper.getStap_bnr() == 1) {
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
			Banner startAppBanner = new Banner(this);
			adsLayout.addView(startAppBanner);
		}

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// Sets the view's height to the screen width in pixels; since this runs before the first
		// layout pass, the new height applies when the screen is first laid out.
		cropImageView.getLayoutParams().height = MyHelper.getScreenW();
		// This bitmap is placed in the application object by Pip2Activity's LoadBitmapAsync before
		// it starts this screen.
		cropImageView.setImageBitmap(global.getBitmap());

		cropImageView
				.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
						DEFAULT_ASPECT_RATIO_VALUES);

		left_arrow = (ImageView) findViewById(R.id.imageView1);
		right_arrow = (ImageView) findViewById(R.id.imageView2);

		left_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();

			}
		});
		right_arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new task is built on each tap because an AsyncTask runs only once; the thread
				// pool executor lets it run alongside other AsyncTasks, not in the serial default
				// queue.
				new GetCroppedBitmap().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});

		// Sets the rotate button
		final Button rotateButton = (Button) findViewById(R.id.Button_rotate);
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
				// The next arrow now passes on the rotated picture shown, not an earlier crop.
				cropClick = false;
			}
		});

		// Sets the Crop button
		final Button cropButton = (Button) findViewById(R.id.Button_crop);
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing crop replaces the shown image with the crop. It also flags that the
				// next arrow press should use this bitmap and not re-read the view, until the
				// rotate button is pressed.
				croppedImage = cropImageView.getCroppedImage();
				cropImageView.setImageBitmap(croppedImage);
				cropClick = true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pm_crop, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		try {
			// recycle frees the pixel memory at once, and nulling the field stops any later use of
			// the recycled bitmap.
			if (croppedImage != null) {
				croppedImage.recycle();
				croppedImage = null;
			}

			// A screen recreated for a configuration change (device rotation) shows it again.
			if (!isChangingConfigurations())
				global.clearBitmap();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// adView stays null when the StartApp banner or no banner was chosen, hence the null
		// check.
		if (adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.destroy();
		}

		System.gc();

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	class GetCroppedBitmap extends AsyncTask<Void, Void, Void> {
		int ivHeight;
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressDialog.show(Crop.this, "", "Please wait...");
			progress.setCancelable(false);
			// Views must be read on the UI thread, so the height is captured here for
			// doInBackground to use.
			ivHeight = cropImageView.getHeight();
			if (!cropClick) {
				// Without a crop since the last rotate, the view's current bitmap is used, which
				// includes any rotation.
				croppedImage = cropImageView.getImageBitmap();
			}

		}

		protected Void doInBackground(Void... params) {
			// The width test uses the bitmap, but the height test uses the crop view's height.
			// With a 1080×1920 screen, a 1200-pixel-wide bitmap is scaled down to fit within
			// 1080×1920, keeping its ratio.
			if (croppedImage.getWidth() >= MyHelper.getScreenW() || ivHeight >= MyHelper.getScreenH()) {
				croppedImage = MyHelper.resizeBitmapKeepRatio(croppedImage,
						MyHelper.getScreenW(), MyHelper.getScreenH());
			}
			global.setBase64Bitmap(MyHelper.encodeBitmapToBase64(croppedImage));

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// dismiss can throw if the window is already gone; the error is ignored so the
				// navigation below still runs.
				progress.dismiss();
			} catch (Exception e) {

			}

			if (MyHelper.getStap_int() == 1) {
				startAppAd.showAd();
			}

			// Code 11, set by Pip2Activity, becomes 55 and opens SelectedImageActivity. Codes 22
			// and 33 become 222 and 333 and open nothing, and any other value is left alone. In
			// every case this screen then finishes.
			if (global.getChangeImage() == 11) {
				global.setChangeImage(55);
				startActivity(new Intent(Crop.this, SelectedImageActivity.class));

			} else if (global.getChangeImage() == 22) {

				global.setChangeImage(222);
			} else if (global.getChangeImage() == 33) {
				global.setChangeImage(333);
			}
			finish();
		}
	}
}
