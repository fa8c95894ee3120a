/*
 * Serves as the entry screen: the user takes a photo or picks one from the gallery, the image is
 * decoded into MyApplication, and Crop is opened. The camera path builds a new file in f, checks
 * the camera and storage permissions and launches the camera to write into that file.
 * onActivityResult tells the two sources apart by request code, sets selectedImageUri and starts
 * LoadBitmapAsync. That task decodes in the background and then starts Crop. f is saved with the
 * instance state so a recreated screen can still find the photo.
 */
package org.welrevik.myapp615.pip;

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

public class PipActivity extends Activity {

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;
    /**
     * Target file for the next camera shot; replaced on each camera tap.
     */
    File f;
	MyApplication mGlobal;

	private Permission permission;
	private Uri selectedImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		permission = new Permission(this);
		// Restores the camera target so a result arriving after recreation can still be read.
		if (savedInstanceState != null) {
			f = (File) savedInstanceState.getSerializable("f");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.pip_activity_pip);

		mGlobal = (MyApplication)getApplication();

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


		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each tap names a fresh file from the current millisecond time, so earlier shots
				// are not overwritten.
				f = new File(MyHelper.getFoldCam() + File.separator + "img_"+ System.currentTimeMillis() + ".jpg");
				// Camera permission is checked first, then storage; when one is missing it is
				// requested and the camera is not started on that tap.
				if (!permission.checkPermissionForCamera()) {
					permission.requestPermissionForCamera();
				} else if (!permission.checkPermissionForExternalStorage()) {
					permission.requestPermissionForExternalStorage();
				} else {
					takeCamera();
				}
			}});

		findViewById(R.id.galery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				try {
					intent.putExtra("return-data", true);
					// If no app can handle the pick, the exception is ignored and the tap does
					// nothing.
					startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
				} catch (ActivityNotFoundException e) {

				}
			}});
	}

    private void takeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to f, which is why the camera result below reads f
        // rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        //start camera intent
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // Do nothing for now
        }
    }
	
	/** The camera may outlive this screen (rotation, process death); its result is read from f. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("f", f);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) 
	{
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                selectedImageUri = Uri.fromFile(f); // Get the Uri of the selected file
				// Asks the gallery to index the new photo so it shows up there.
				MyHelper.refreshCreatedFileGallery(PipActivity.this,
										   new String[] { f.getAbsolutePath() }, null);
                new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

		if(requestCode==SELECT_FILE && resultCode == RESULT_OK) 
		{
			// A gallery result carries the chosen image's Uri in the returned intent.
			selectedImageUri = data.getData(); // Get the Uri of the selected file
			new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	} 

	/**
	 * Shows a modal dialog, decodes selectedImageUri off the UI thread, then dismisses the dialog
	 * and opens Crop.
	 */
	class LoadBitmapAsync extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progress;
		
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	progress = ProgressDialog.show(PipActivity.this, "", "Please wait...");
			progress.setCancelable(false);
        }


		@Override
		protected Void doInBackground(Void... arg0) {
			// Crop's onCreate reads this shared bitmap, so it must be set before Crop starts.
			mGlobal.setBitmap(MyHelper.loadBitmap(PipActivity.this, selectedImageUri));
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
        	super.onPostExecute(result);
        	try{
				progress.dismiss();
        	} catch (Exception e){}
			if (MyHelper.getStap_int() == 1) {
                startAppAd.showAd(); // show the ad
            }
            // This screen is not finished, so Back from Crop returns here to pick another image.
            startActivity(new Intent(PipActivity.this, Crop.class));
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Releases the shared bitmap when this screen goes; a failure is only logged so ad
			// cleanup and super.onDestroy still run.
			mGlobal.clearBitmap();
		}catch(Exception e) {
            e.printStackTrace();
		}
	if(adView != null && MyHelper.getAdm_bnr() == 1) {
			adView.destroy();
		}
		System.gc();
		super.onDestroy();
	}

    //********************** Admob *********************************
	private AdView adView;
    //***********************     Start.io     ********************************
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onPause() {
        // Pauses the banner before super.onPause and resumes it after super.onResume.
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
