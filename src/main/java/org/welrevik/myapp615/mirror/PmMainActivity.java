/*
 * Starts the mirror flow by taking an image from the camera or the gallery and loading it into
 * MyApplication before opening Select_Style. The camera tap first creates a target file in mF and
 * checks permissions. takeCamera then asks the camera app to write to that file. The gallery tap
 * asks a picker app for an image URI. onActivityResult turns either result into selectedImageUri
 * and runs LoadBitmapAsync, which stores the bitmap through global.setBitmap and opens
 * Select_Style. mF is saved and restored across recreation, because the camera result only says OK
 * and the picture is read from mF.
 */
package org.welrevik.myapp615.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.io.File;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.Permission;
import org.welrevik.myapp615.main.helper.MyHelper;

public class PmMainActivity extends Activity {
	private Permission permission;
	ImageView camera, gallery;
	/**
	 * The two request codes let onActivityResult tell camera results from gallery results.
	 */
	private static final int PICK_FROM_CAMERA = 111;
	private static final int PICK_FROM_GALLERY = 222;
	/**
	 * The file the camera writes into, and onActivityResult builds the image URI from it.
	 */
	File mF;
	MyApplication global;
	private AdView adView;
	Uri selectedImageUri;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permission = new Permission(PmMainActivity.this);
		if (savedInstanceState != null) {
			// This restores the camera target if the screen was recreated while the camera app was
			// open.
			mF = (File) savedInstanceState.getSerializable("mF");
		}
		setContentView(R.layout.pm_activity_main);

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

		camera = (ImageView) findViewById(R.id.imageView1);
		gallery = (ImageView) findViewById(R.id.imageView2);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap names a new file in the folder that Splash stored with setFoldCam. The
				// name is img_ followed by the current milliseconds and .jpg.
				mF = new File(MyHelper.getFoldCam() + File.separator + "img_"
						+ System.currentTimeMillis() + ".jpg");
				// The camera permission is checked before storage. takeCamera runs only when both
				// are granted, and nothing in this class starts the camera after a grant, so the
				// user taps again.
				if (!permission.checkPermissionForCamera()) {
					permission.requestPermissionForCamera();
				} else if (!permission.checkPermissionForExternalStorage()) {
					permission.requestPermissionForExternalStorage();
				} else {
					takeCamera();
				}
			}
		});
		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_PICK);
				try {
					i.putExtra("return-data", true);
					// If no app can handle the pick, the exception is swallowed and the tap does
					// nothing.
					startActivityForResult(Intent.createChooser(i, "Select File"),
							PICK_FROM_GALLERY);
				} catch (ActivityNotFoundException ex) {

				}
			}
		});
	}

	private void takeCamera() {
		Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to mF, so the result Intent's data is not read for camera
		// results.
		i1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mF));
		try {
			i1.putExtra("return-data", true);
			startActivityForResult(i1, PICK_FROM_CAMERA);

		} catch (ActivityNotFoundException ex) {

		}
	}

	/** The camera may outlive this screen (rotation, process death); its result is read from mF. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mF", mF);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pm_main, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_FROM_CAMERA) {
			if (resultCode == RESULT_OK) {
				selectedImageUri = Uri.fromFile(mF);
				// Passes the new file's path to MyHelper right after capture, before it is loaded.
				MyHelper.refreshCreatedFileGallery(PmMainActivity.this,
						new String[] { mF.getAbsolutePath() }, null);
				new LoadBitmapAsync().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			}
		}
		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				// The gallery result carries its image URI in the returned Intent.
				selectedImageUri = data.getData();
				new LoadBitmapAsync().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// This screen stays on the back stack while Select_Style and Crop run. Its destroy
			// clears the shared bitmap whenever it happens.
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

	private StartAppAd startAppAd = new StartAppAd(this);

	class LoadBitmapAsync extends AsyncTask<Void, Void, Void> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(PmMainActivity.this, "",
					"Please wait...");
			progress.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// selectedImageUri is set in onActivityResult before the task starts, and the loading
			// happens off the UI thread.
			global.setBitmap(MyHelper.loadBitmap(PmMainActivity.this,
					selectedImageUri));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progress.dismiss();
			} catch (Exception e) {
			}
			if (MyHelper.getStap_int() == 1) {
				startAppAd.showAd();
			}
			// This screen is not finished, so it is where the user returns after Crop or
			// Select_Style.
			startActivity(new Intent(PmMainActivity.this, Select_Style.class));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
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

}
