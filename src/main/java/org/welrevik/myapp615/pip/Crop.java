/*
 * Lets the user rotate or crop the picture held in the shared MyApplication bitmap, then hands the
 * result on to SelectedImageActivity. Rotate and crop change the shown image, and cropClick
 * records whether the last change was a crop. The right arrow starts GetCroppedBitmap. It picks
 * the image to send, shrinks it if it reaches the screen size, stores it as a Base64 string in
 * MyApplication, opens the next screen and closes this one. A single banner is added, and the ad
 * objects are paused, resumed and destroyed along with the activity lifecycle.
 */
package org.welrevik.myapp615.pip;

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
import org.welrevik.myapp615.pip2.SelectedImageActivity;

public class Crop extends Activity {
	
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * Used for both sides, so the crop frame starts at a 1:1 ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_DEGREES = 90;

	private CropImageView cropImageView;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	/**
	 * Holds the latest crop result, or the whole shown image set in onPreExecute, and is what gets
	 * encoded and later recycled in onDestroy.
	 */
	private Bitmap croppedImage;
	/**
	 * True only after the crop button, and reset by rotate; decides whether onPreExecute takes the
	 * full shown image instead.
	 */
	private boolean cropClick = false;

	ImageView left_arrow, right_arrow;
	MyApplication global;

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the ratio across recreation; onRestoreInstanceState reads the same two keys back.
		savedInstanceState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		savedInstanceState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}
	
	private AdView adView;
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_crop);
        
        // The application object carries the bitmap that PipActivity loaded before starting this
        // screen.
        global = (MyApplication) getApplicationContext();
        
        // At most one banner is shown: the Google one when its flag is 1, otherwise the StartApp
        // one when its own flag is 1, otherwise none.
        if (MyHelper.getAdm_bnr() == 1) {
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            adsLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }else if (MyHelper.getStap_bnr() == 1) {
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            Banner startAppBanner = new Banner(this);
            adsLayout.addView(startAppBanner);
        }

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Height equals screen width, so the view is square, e.g. 1080 by 1080 on a
        // 1080-pixel-wide screen.
        cropImageView.getLayoutParams().height = MyHelper.getScreenW();
        cropImageView.setImageBitmap(global.getBitmap());
		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,DEFAULT_ASPECT_RATIO_VALUES);

        left_arrow = (ImageView) findViewById(R.id.imageView1);
        right_arrow = (ImageView) findViewById(R.id.imageView2);
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread pool executor lets this task run without queuing behind other
                // AsyncTasks on the serial default.
                new GetCroppedBitmap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Button rotateButton = (Button) findViewById(R.id.Button_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
                // The next arrow now passes on the rotated picture shown, not an earlier crop.
                cropClick = false;
            }
        });

        Button cropButton = (Button) findViewById(R.id.Button_crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop replaces the shown image, so a second crop cuts from the first crop's
                // result.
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
	
	/**
	 * Runs in three steps: it picks the bitmap and shows a modal dialog on the UI thread, resizes
	 * and encodes it in the background, then opens the next screen.
	 */
	class GetCroppedBitmap extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progress;
		int ivHeight;

        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	progress = ProgressDialog.show(Crop.this, "", "Please wait...");
			progress.setCancelable(false);
			// The view height is read here on the UI thread, because doInBackground must not touch
			// views.
			ivHeight = cropImageView.getHeight();
			if(!cropClick)
				croppedImage = cropImageView.getImageBitmap();
        }


		@Override
		protected Void doInBackground(Void... arg0) {
			// Example on a 1080×1920 screen: a 1200-pixel-wide crop, or a view 1920 pixels tall,
			// triggers the resize with the screen size as bounds, while a 900-wide image in a
			// shorter view is passed through unchanged.
			if(croppedImage.getWidth() >= MyHelper.getScreenW() || ivHeight >= MyHelper.getScreenH()) {
				croppedImage = MyHelper.resizeBitmapKeepRatio(
						croppedImage, MyHelper.getScreenW(), MyHelper.getScreenH());
			}
			// The Base64 string in MyApplication is how the result reaches SelectedImageActivity.
			global.setBase64Bitmap(MyHelper.encodeBitmapToBase64(croppedImage));
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	// Any exception from dismissing is ignored, so the next screen still opens.
        	try{
				progress.dismiss();
        	} catch (Exception e) {}
			if (MyHelper.getStap_int() == 1) {
                startAppAd.showAd(); // show the ad
            }
            startActivity(new Intent(Crop.this, SelectedImageActivity.class));
			// Closing this screen means Back from the next one skips the crop step.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees croppedImage and, unless recreated, the shared bitmap. A failure is only logged so
		// the ad cleanup and super.onDestroy still run.
		try {
			if(croppedImage != null) {
				croppedImage.recycle();
				croppedImage = null;
			}
			// A screen recreated for a configuration change (device rotation) shows it again.
			if (!isChangingConfigurations())
				global.clearBitmap();
		}catch(Exception e) {
            e.printStackTrace();
		}
		// adView exists only when the banner flag was 1 in onCreate, so both checks guard the
		// destroy.
		if(adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.destroy();
		}
		System.gc();
		super.onDestroy();
	}

    //***********************     Start.io     ********************************
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, mirroring
        // each other.
        if(adView != null && MyHelper.getAdm_bnr() == 1) {
            adView.pause();
        }
        super.onPause();
        if (MyHelper.getStartappOn() == 1)
            startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyHelper.getStartappOn() == 1)
            startAppAd.onResume();
        if(adView != null && MyHelper.getAdm_bnr() == 1) {
            adView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
	
}
