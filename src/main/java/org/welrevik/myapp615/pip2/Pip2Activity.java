/*
 * Start screen that gets a photo from the camera or the gallery, loads it as a bitmap into the
 * shared MyApplication object, and opens Crop. The camera path builds a target file, checks the
 * camera and storage permissions, and has the camera app write to that file, keeping the file
 * across recreation through saved state. The gallery path asks a chooser for an image URI. Both
 * results reach onActivityResult, which starts LoadBitmapAsync. That task stores the bitmap, sets
 * change code 11 and then starts Crop.
 */
package org.welrevik.myapp615.pip2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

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

public class Pip2Activity extends Activity {

	/**
	 * Request codes that tell the camera and gallery results apart in onActivityResult.
	 */
	protected static final int REQUEST_CAMERA = 111;
	protected static final int SELECT_FILE = 222;
	MyApplication mGlobal;
	private AdView adView;
	private Uri selectedImageUri;
	File mFile;
	private Permission permission;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permission = new Permission(this);
		if (savedInstanceState != null) {
			// getSerializable returns null when no file was saved, leaving mFile unset until the
			// camera button is tapped.
			mFile = (File) savedInstanceState.getSerializable("mFile");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.pip2_activity_main);

		mGlobal = (MyApplication) getApplication();
		if (MyHelper.getAdm_bnr() == 1) {
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.admob_banner));
			adView.setAdSize(AdSize.SMART_BANNER);
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
			adsLayout.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		} else if (MyHelper.getStap_bnr() == 1) {
			FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
			Banner startAppBanner = new Banner(this);
			adsLayout.addView(startAppBanner);
		}

		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The timestamp gives each tap its own file name. When a permission is missing,
				// this tap only requests it and opens no camera; takeCamera runs on a tap where
				// both checks pass.
				mFile = new File(MyHelper.getFoldCam() + File.separator + "img_"
						+ System.currentTimeMillis() + ".jpg");
				if (!permission.checkPermissionForCamera()) {
					permission.requestPermissionForCamera();
				} else if (!permission.checkPermissionForExternalStorage()) {
					permission.requestPermissionForExternalStorage();
				} else {
					takeCamera();
				}
			}
		});

		findViewById(R.id.galery).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);

				try {
					intent.putExtra("return-data", true);
					startActivityForResult(
							Intent.createChooser(intent, "Select File"),
							SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					// Do nothing for now
				}
			}
		});
	}

	private void takeCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to mFile; the result intent is not
		// read on the camera path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			// Do nothing for now
		}
	}

	/** The camera may outlive this screen (rotation, process death); its result is read from mFile. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mFile", mFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

			selectedImageUri = Uri.fromFile(mFile);
			// Scans the new file so the photo shows up in the device gallery.
			MyHelper.refreshCreatedFileGallery(this, new String[] { mFile.getAbsolutePath() }, null);
			new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}

		if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
			// The picked image's URI comes back in the result intent's data.
			selectedImageUri = data.getData();
			new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	@Override
	protected void onDestroy() {

		try {
			// Errors are caught so that the ad cleanup and super.onDestroy below still run.
			mGlobal.clearBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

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

	class LoadBitmapAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressDialog.show(Pip2Activity.this, "", "Please wait...");

			progress.setCancelable(false);
		}

		protected Void doInBackground(Void... params) {
			// Decoding runs off the UI thread; selectedImageUri is set in onActivityResult before
			// the task starts.
			mGlobal.setBitmap(MyHelper.loadBitmap(Pip2Activity.this, selectedImageUri));
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progress.dismiss();
			} catch (Exception e) {

			}

			// Code 11 makes Crop open SelectedImageActivity once the crop is done.
			mGlobal.setChangeImage(11);

			if (MyHelper.getStap_int() == 1) {
				startAppAd.showAd();
			}

			// doInBackground has finished before onPostExecute runs, so the bitmap Crop reads in
			// its onCreate is already stored.
			startActivity(new Intent(Pip2Activity.this, Crop.class));

		}
	}
}
