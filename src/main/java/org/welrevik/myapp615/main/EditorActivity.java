/*
 * Lets the user pick an image from the gallery, the camera, an incoming send or view intent, or a
 * random large image on the device. It decodes that image off the UI thread into mImage and opens
 * the Aviary editor on it. Every source ends in loadAsync, whose LoadBitmapAsync task calls
 * setImageURI on success. That sets selectedImageUri, which the edit button needs before
 * startFeather runs. Camera and editor results return through onActivityResult by request code,
 * using the target paths mF and mOutputFilePath, which are kept across recreation in the instance
 * state.
 */
package org.welrevik.myapp615.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.internal.utils.DecodeUtils;
import com.aviary.android.feather.sdk.internal.utils.ImageInfo;
import com.aviary.android.feather.sdk.utils.AviaryIntentConfigurationValidator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.File;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.helper.MyHelper;

public class EditorActivity extends Activity {


    /**
     * Tag for every Log call in this activity, including those made inside LoadBitmapAsync.
     */
    public static final String LOG_TAG = EditorActivity.class.getName();

    ImageView mCameraButton;
    ImageView mGalleryButton;
    ImageView mEditButton;

    /**
     * Target file for the next camera capture; a fresh name is built on each camera click and read
     * back in onActivityResult for ACTION_REQUEST_CAMERA.
     */
    File mF;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they only
     * need to differ from each other.
     */
    private static final int ACTION_REQUEST_CAMERA = 88;
    private static final int ACTION_REQUEST_FEATHER = 100;
    private static final int ACTION_REQUEST_GALLERY = 99;

    /**
     * Id passed to showDialog; onCreateDialog builds the matching alert for it.
     */
    final static int EXTERNAL_STORAGE_UNAVAILABLE = 1;


    ImageView mImage;
    View mImageContainer;

    /**
     * Uri of the image now shown; it is null while a load is pending or after a failed load, and
     * the edit button then does nothing.
     */
    Uri selectedImageUri;

    /**
     * Path of the file the editor writes to; set in startFeather, then either registered with the
     * gallery on success or deleted on cancel, and cleared in both cases.
     */
    String mOutputFilePath;
    /**
     * Decode bounds for LoadBitmapAsync, two thirds of the screen size.
     */
    int imageWidth, imageHeight;
   private AdView adView;
    private StartAppAd startAppAd = new StartAppAd(this);
    private Permission permission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission = new Permission(this);
        setContentView(R.layout.activity_editor);
        // Restores both target paths, so a camera or editor result that arrives after the activity
        // was recreated still finds its file.
        if (savedInstanceState != null) {
            mF = (File) savedInstanceState.getSerializable("mF");
            mOutputFilePath = savedInstanceState.getString("mOutputFilePath");
        }

        mCameraButton = (ImageView)findViewById(R.id.btn_cam);
        mGalleryButton = (ImageView)findViewById(R.id.btn_gal);
        mEditButton = (ImageView)findViewById(R.id.btn_effect);
        mImage = (ImageView)findViewById(R.id.image);
        mImageContainer = findViewById(R.id.image_container);

        // Dividing by 1.5 keeps two thirds of the screen; for example, 1080 x 1920 becomes 720 x
        // 1280 after the int casts.
        imageWidth = (int) (MyHelper.getScreenW() / 1.5);
        imageHeight = (int) (MyHelper.getScreenH() / 1.5);

        mCameraButton.setOnClickListener(  new View.OnClickListener() {
            public void onClick(View v) {
                // The file name is fixed before the permission checks, so a click that only raises
                // a permission request still replaces mF. The user must click again once the
                // permission is granted.
                mF = new File(MyHelper.getFoldCam() + File.separator + "img_"
                        + System.currentTimeMillis() + ".jpg");
                // Only one permission is asked per click, camera first and then storage; the
                // capture starts only when both are held.
                if (!permission.checkPermissionForCamera()) permission.requestPermissionForCamera();
                else if (!permission.checkPermissionForExternalStorage()) permission.requestPermissionForExternalStorage();
                else takeCamera();
            }
        });
        mGalleryButton.setOnClickListener(  new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // If no app can handle the picker, the empty catch swallows the exception and the
                // click does nothing.
                try {
                    intent.putExtra("return-data", true);
                    startActivityForResult(Intent.createChooser(intent,
                            "Select File"), ACTION_REQUEST_GALLERY);
                } catch (ActivityNotFoundException ex) {
                }
            }
        });
        mEditButton.setOnClickListener(  new View.OnClickListener() {
            public void onClick(View v) {
                // A uri is present only after a decode succeeded, because setImageURI is what sets
                // selectedImageUri.
                if( selectedImageUri != null ){
                    startFeather( selectedImageUri );
                }
            }
        });
        mImageContainer.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the image area loads a random image from the device's media store.
                Uri uri = pickRandomImage();
                if( uri != null ){
                    Log.d( LOG_TAG, "image uri: " + uri );
                    loadAsync( uri );
                }
            }
        });

        mImageContainer.setLongClickable( false );
        registerForContextMenu(mImageContainer);

        // Starts the service built by AviaryIntent.createCdsInitIntent as the screen is created.
        Intent cdsIntent = AviaryIntent.createCdsInitIntent(getBaseContext());
        startService(cdsIntent);

        try
        {
            // Any Throwable, Errors included, is caught and shown as an alert with its message,
            // and the activity keeps running.
            AviaryIntentConfigurationValidator.validateConfiguration(this);
        }
        catch (Throwable e)
        {
            //Application is not configured and cannot be executed
            new AlertDialog.Builder(this).setTitle("Error").setMessage(e.getMessage()).show();
        }
        // At most one banner is created: AdMob when its flag is 1, otherwise StartApp when its own
        // flag is 1. adView stays null in the StartApp case, which the lifecycle methods check
        // for.
        if (MyHelper.getAdm_bnr()==1) {
            // Create the adView.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner));
            adView.setAdSize(AdSize.SMART_BANNER);

            // Initiate a generic request to load ic banner ad
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            adsLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (MyHelper.getStap_bnr()==1) {
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            Banner startAppBanner =new Banner(this);
            adsLayout.addView(startAppBanner);
        }
    }

    /**
     * Asks a camera app to write the photo to mF; the result arrives as ACTION_REQUEST_CAMERA and
     * is read from mF, not from the returned intent.
     */
    private void takeCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(mF));
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent,
                    ACTION_REQUEST_CAMERA);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Loads an image passed in by another app: a SEND intent carries it in EXTRA_STREAM and a VIEW
     * intent in its data. Other actions and a null action are ignored.
     */
    private void handleIntent( Intent intent ){

        String action = intent.getAction();
        if( null != action ){
            if( Intent.ACTION_SEND.equals( action ) ){
                // handle send action
                Bundle b = intent.getExtras();
                if( null != b && b.containsKey( Intent.EXTRA_STREAM ) ){
                    Uri uri = (Uri) b.get( Intent.EXTRA_STREAM );
                    loadAsync( uri );
                }
            }
            else if( Intent.ACTION_VIEW.equals( action ) ){
                // handle view action
                Uri uri = intent.getData();
                loadAsync( uri );
            }
        }
    }

    /**
     * Frees the bitmap already shown before the next decode, so two full bitmaps are not held at
     * once.
     */
    private void loadAsync( final Uri uri ){
        // if the imageview was previously set with a bitmap
        // we recycle that bitmap first before loading
        // the new one
        Drawable toRecycle = mImage.getDrawable();
        if( toRecycle != null && toRecycle instanceof BitmapDrawable ){
            if( ((BitmapDrawable)mImage.getDrawable()).getBitmap() != null ){
                ((BitmapDrawable)mImage.getDrawable()).getBitmap().recycle();
            }
        }

        // The ImageView is cleared right after recycling, so it never draws the recycled bitmap.
        mImage.setImageDrawable( null );
        // Cleared so the edit button does nothing until the new decode succeeds.
        selectedImageUri = null;

        final LoadBitmapAsync task = new LoadBitmapAsync();
        // Posted to image_container, so it starts once the screen has been laid out and
        // onPreExecute finds the container's width.
        mImageContainer.post( new Runnable() {
            public void run() {
                task.execute( uri );
            }
        } );
    }

    @Override
    protected void onPause() {
        // Each ad call checks both its flag and adView, since adView exists only when onCreate
        // built the AdMob banner.
        if (adView != null && MyHelper.getAdm_bnr() == 1) adView.pause();
        super.onPause();
        if (MyHelper.getStartappOn() == 1) startAppAd.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The launch intent is handled once and then swapped for an empty Intent; its null action
        // makes handleIntent do nothing on later resumes.
        if (getIntent() != null) {
            handleIntent(getIntent());
            setIntent(new Intent());
        }
        if (MyHelper.getStartappOn() == 1) startAppAd.onResume();
        if (adView != null && MyHelper.getAdm_bnr() == 1) adView.resume();
    }
    /** The camera or editor may outlive this screen (rotation, process death); its result needs these. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mF", mF);
        outState.putString("mOutputFilePath", mOutputFilePath);
    }
    @Override
    protected void onDestroy() {
        if (adView != null && MyHelper.getAdm_bnr() == 1) adView.destroy();
        super.onDestroy();
        mOutputFilePath = null;
    }
    /**
     * Returns true only if the file existed and was deleted; a null path throws inside new File,
     * and the catch turns that into false.
     */
    private boolean deleteFileNoThrow( String path ){
        try {
            File file = new File( path );
            if ( file.exists() ) {
                return file.delete();
            }
        }
        catch( NullPointerException e ){
            // just ignore this one
        }
        return false;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Results other than OK and CANCELED fall through both branches and are ignored.
        if( resultCode == RESULT_OK ){
            switch( requestCode ){
                case ACTION_REQUEST_GALLERY:
                    loadAsync(data.getData());
                    break;
                case ACTION_REQUEST_FEATHER:
                    // Defaults to true when no extras come back, but if the extras lack the key,
                    // getBoolean gives false. Either way the value only decides whether the
                    // warning is logged.
                    boolean modified = true;
                    if( null != data ){
                        Bundle extra = data.getExtras();
                        if( null != extra ){
                            modified = extra.getBoolean( "bitmap-changed" );
                        }
                    }
                    if( !modified ){
                        Log.w( LOG_TAG, "User did not modify the image, but just clicked on 'Done' button" );
                    }
                    // Registers the edited file with the gallery, may show an interstitial, and
                    // then loads the edited image from the returned data.
                    MyHelper.refreshCreatedFileGallery( this, new String[] { mOutputFilePath }, null );
                    if (MyHelper.getAdm_int() ==1 ) MyHelper.show();
                    else if (MyHelper.getStap_int()==1) startAppAd.showAd();
                    if( null != data ){
                        loadAsync(data.getData());
                    }
                    // Cleared so a later cancel cannot delete the saved edit.
                    mOutputFilePath = null;
                    break;
                case ACTION_REQUEST_CAMERA:
                    // mF still names the file from the last camera click, or the path restored in
                    // onCreate after a recreation.
                    MyHelper.refreshCreatedFileGallery( this, new String[] { mF.getAbsolutePath() }, null );
                    loadAsync(Uri.fromFile(mF));
                    break;
                default:
                    break;
            }
        }
        else if( resultCode == RESULT_CANCELED ){
            switch( requestCode ){
                case ACTION_REQUEST_FEATHER:
                    // The editor was cancelled, so any output file it wrote is deleted and the
                    // path is forgotten.
                    if( null != mOutputFilePath ){
                        deleteFileNoThrow( mOutputFilePath );
                        mOutputFilePath = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the decoded bitmap and records its uri, which is what lets the edit button open the
     * editor.
     */
    private boolean setImageURI( Uri uri, Bitmap bitmap ){
        mImage.setImageBitmap(bitmap);
        // removes the previous image background
        mImage.setBackgroundDrawable(null);
        mEditButton.setEnabled( true );
        selectedImageUri = uri;

        return true;
    }

    /**
     * Returns a random image larger than 90,000 bytes from external media, or null when the query
     * fails or finds nothing. The uri is parsed from the DATA column, which holds a file path.
     */
    private Uri pickRandomImage(){
        Uri uri = null;
        Cursor c = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
                MediaStore.Images.Media.SIZE + ">?",
                new String[] { String.valueOf( 90 * 1000 ) }, null );

        if( null != c ){
            int count = c.getCount();

            // Math.random is below 1, so the index falls in 0..count-1, for example 0..4 for 5
            // rows. With 0 rows it is 0, and the count check stops the move.
            int randomIndex = (int)(Math.random()*count);

            if( count > 0 && c.moveToPosition(randomIndex) ){
                String uriString = c.getString( c.getColumnIndex( MediaStore.Images.Media.DATA ) );

                uri = Uri.parse( uriString );
            }
            c.close();
        }

        return uri;
    }

    /**
     * Opens the Aviary editor for the given image, writing the result to a new file
     * @param uri
     */
    private void startFeather( Uri uri ){
        Log.d(LOG_TAG, "uri: " + uri);
        if( !isExternalStorageAvailable() ){
            showDialog( EXTERNAL_STORAGE_UNAVAILABLE );
        }
        else {

            // The output gets a time-stamped name in MyHelper.getFold(); its path is stored before
            // launch so onActivityResult can register or delete it.
            File f = new File(MyHelper.getFold(), "img_" + System.currentTimeMillis() + ".jpg");
            if( null != f ){
                mOutputFilePath = f.getAbsolutePath();
                // The editor writes a JPEG at the Mp5 output size to that path, skips the exit
                // prompt, saves even unchanged images, and previews at 1024.
                Intent newIntent = new AviaryIntent.Builder( this )
                        .setData(uri)
                        .withOutput( Uri.parse( "file://" + mOutputFilePath ) )
                        .withOutputFormat( Bitmap.CompressFormat.JPEG )
                        .withOutputSize( MegaPixels.Mp5 )
                        .withNoExitConfirmation(true)
                        .saveWithNoChanges(true)
                        .withPreviewSize(1024)
                        .build();
                startActivityForResult( newIntent, ACTION_REQUEST_FEATHER );

            }
            else {
                new AlertDialog.Builder( this )
                        .setTitle( android.R.string.dialog_alert_title )
                        .setMessage( "Failed to create a new File" )
                        .show();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog( int id ){
        if( id == EXTERNAL_STORAGE_UNAVAILABLE ){
            return new AlertDialog.Builder( this )
                    .setTitle( android.R.string.dialog_alert_title )
                    .setMessage( "External storage is not available" )
                    .setPositiveButton( android.R.string.ok, null )
                    .create();
        }
        return super.onCreateDialog( id );
    }

    /**
     * Check if the external storage is available
     *
     * @return true if the external storage is mounted
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Decodes one uri off the UI thread into a bitmap bounded by imageWidth and imageHeight,
     * behind a cancelable progress dialog.
     */
    class LoadBitmapAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {

        ProgressDialog mProgress;
        private Uri mUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgress = new ProgressDialog( EditorActivity.this );
            mProgress.setIndeterminate( true );
            mProgress.setCancelable( true );
            mProgress.setMessage( "Loading image..." );
            mProgress.setOnCancelListener( this );
            mProgress.show();

            // Sleeps in 1 ms steps until the container reports a width of at least 1.
            while( mImageContainer.getWidth() < 1 ){
                try {
                    Thread.sleep( 1 );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            int width = mImageContainer.getWidth();
            Log.d( LOG_TAG, "width: " + width );
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Kept in a field so onPostExecute can pass it to setImageURI or name it in the
            // failure toast.
            mUri = params[0];

            ImageInfo info = new ImageInfo();
            // A null result means the decode failed, and onPostExecute reports that with a toast.
            return DecodeUtils.decode( EditorActivity.this, mUri, imageWidth, imageHeight, info );
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Dismisses the dialog only while it still has a window.
            if (mProgress.getWindow() != null) {
                mProgress.dismiss();
            }

            if (result != null) {
                setImageURI( mUri, result );
            } else {
                Toast.makeText(EditorActivity.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT ).show();
            }
        }

        /**
         * Cancelling the progress dialog cancels the task, so onCancelled runs instead of
         * onPostExecute and no image is shown.
         */
        public void onCancel(DialogInterface dialog) {
            Log.i(LOG_TAG, "onProgressCancel");
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(LOG_TAG, "onCancelled");
        }
    }
}
