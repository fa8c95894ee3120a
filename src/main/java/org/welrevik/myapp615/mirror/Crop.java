/*
 * Lets the user rotate or crop the bitmap that PmMainActivity loaded into MyApplication, then
 * hands the result on as a Base64 string. The image shown comes from global.getBitmap(). The
 * rotate and crop buttons change the view, and cropClick records whether the last action was a
 * crop. The right arrow runs GetCroppedBitmap. Its UI-thread step picks either the last crop or
 * the whole shown bitmap. Its background step shrinks the image if needed and encodes it into
 * MyApplication, and it then opens Apply_Style and finishes this screen. Ad banners and StartApp
 * lifecycle calls follow MyHelper's static flags.
 */
package org.welrevik.myapp615.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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
	private CropImageView cropImageView;
	private Bitmap croppedImage;
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * With 10 for both X and Y the crop box ratio is 10:10, which is square.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	ImageView left_arrow, right_arrow;
	/**
	 * Set to true by the crop button and to false by rotate. GetCroppedBitmap.onPreExecute reads
	 * it to choose between croppedImage and the whole view bitmap.
	 */
	private boolean cropClick = false;
	MyApplication global;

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

	private AdView adView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_activity_crop);

		// The AdMob banner takes precedence. The StartApp banner is added to the same frame only
		// when the AdMob flag is not 1.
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

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// Setting the height to the screen width gives a square crop area on a portrait screen.
		cropImageView.getLayoutParams().height = MyHelper.getScreenW();
		// The bitmap is the one PmMainActivity's LoadBitmapAsync stored in MyApplication.
		cropImageView.setImageBitmap(global.getBitmap());
		cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
		left_arrow = (ImageView) findViewById(R.id.imageView1);
		right_arrow = (ImageView) findViewById(R.id.imageView2);

		left_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task runs on the thread pool executor rather than the default serial
				// executor.
				new GetCroppedBitmap().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		Button rotateButton = (Button) findViewById(R.id.Button_rotate);
		rotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
				// The next arrow now passes on the rotated picture shown, not an earlier crop.
				cropClick = false;
			}
		});

		final Button cropButton = (Button) findViewById(R.id.Button_crop);
		cropButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The crop replaces the shown image, so a second crop narrows the previous result
				// further.
				croppedImage = cropImageView.getCroppedImage();
				cropImageView.setImageBitmap(croppedImage);
				cropClick = true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pm_crop, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			// Only a bitmap produced here is recycled. The shared bitmap in MyApplication is
			// released through clearBitmap.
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
		if (adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.destroy();
		}
		System.gc();
		super.onDestroy();
	}

	private static final int ROTATE_NINETY_DEGREES = 90;

	/**
	 * The same instance serves the lifecycle calls when getStartappOn is 1 and the interstitial
	 * when getStap_int is 1.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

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

	/**
	 * Pairs a UI-thread step with a background step. onPreExecute reads the view, and
	 * doInBackground only handles the bitmap it captured.
	 */
	class GetCroppedBitmap extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;
		int ivHeight;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(Crop.this, "", "Please wait...");
			progress.setCancelable(false);
			// The view height is captured on the UI thread, because doInBackground compares it,
			// not the bitmap height, against getScreenH.
			ivHeight = cropImageView.getHeight();
			if (!cropClick) {
				croppedImage = cropImageView.getImageBitmap();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The image is resized when its width or the view height reaches the screen size. For
			// example, a 1200-pixel-wide bitmap on a screen 1080 wide is passed to
			// resizeBitmapKeepRatio with 1080 and the screen height as bounds.
			if (croppedImage.getWidth() >= MyHelper.getScreenW()
					|| ivHeight >= MyHelper.getScreenH()) {
				croppedImage = MyHelper.resizeBitmapKeepRatio(croppedImage,
						MyHelper.getScreenW(), MyHelper.getScreenH());
			}
			// The encoded string in MyApplication is this task's only output. Apply_Style is
			// started without extras.
			global.setBase64Bitmap(MyHelper
					.encodeBitmapToBase64(croppedImage));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Any exception from dismiss is ignored, so the ad and the navigation still run.
				progress.dismiss();
			} catch (Exception e) {
			}
			if (MyHelper.getStap_int() == 1) {
				startAppAd.showAd();
			}
			startActivity(new Intent(Crop.this, Apply_Style.class));
			// Finishing here keeps Crop off the back stack, so back from Apply_Style skips it.
			Crop.this.finish();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
