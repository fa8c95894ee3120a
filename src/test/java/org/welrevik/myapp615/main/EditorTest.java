/*
 * Drives EditorActivity under Robolectric with native graphics, so the PNG files really decode.
 * Every test starts from the home screen reached through Splash, so MyHelper already holds folders
 * and screen size. TestSupport.Media stands in for the media store: the camera path and the tap on
 * the image container read their rows. The helpers open the editor, answer a gallery pick and wait
 * for a picture to appear. Between them the tests cover the gallery, the camera, the most recent
 * picture, shared or viewed launches, the handoff to the editor, screen recreation, permission
 * order, cancels and an unreadable file.
 */
package org.welrevik.myapp615.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welrevik.myapp615.TestSupport.BOTTOM_RIGHT;
import static org.welrevik.myapp615.TestSupport.captureAcrossRecreation;
import static org.welrevik.myapp615.TestSupport.TOP_LEFT;
import static org.welrevik.myapp615.TestSupport.onScreen;
import static org.welrevik.myapp615.TestSupport.quartersFile;
import static org.welrevik.myapp615.TestSupport.splash;
import static org.welrevik.myapp615.TestSupport.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.StandInEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.welrevik.myapp615.R;
import org.welrevik.myapp615.TestSupport.Media;
import org.welrevik.myapp615.main.helper.MyHelper;

import java.io.File;
import java.nio.file.Files;

/** The editor screen: a picture loaded four ways, handed to the editor, its result shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Private files folder where the tests write their quarters pictures.
     */
    private File dir;
    private MainActivity home;

    /**
     * splash runs first because it fills MyHelper's folders and screen size, which shows() and the
     * camera checks read; Media.rows is static, so it is cleared here or rows from an earlier test
     * would leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = splash();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        Media.rows.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Goes through the home screen's button so the editor gets the same launch intent a user tap
     * would give.
     */
    private EditorActivity open() {
        home.findViewById(R.id.editor).performClick();
        return Robolectric.buildActivity(EditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the current bitmap without size checks; the tests use it to compare identity before
     * and after an action.
     */
    private static Bitmap shown(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** Waits until uri is shown on screen: the quarters picture, fitted within two thirds of the screen. */
    private static Bitmap shows(EditorActivity editor, Uri uri) throws Exception {
        // Loading runs off the main thread, so this polls until the new uri is stored, then idles
        // once more so the posted image update lands.
        waitFor(() -> uri.equals(editor.selectedImageUri));
        idle();
        Bitmap b = onScreen(editor.findViewById(R.id.image));
        // Only the bound is fixed; the exact size depends on the test screen.
        assertTrue(b.getWidth() <= MyHelper.getScreenW() * 2 / 3 && b.getHeight() <= MyHelper.getScreenH() * 2 / 3);
        // The two corner colours show the picture was drawn unrotated and unflipped.
        assertEquals(TOP_LEFT, b.getPixel(0, 0));
        assertEquals(BOTTOM_RIGHT, b.getPixel(b.getWidth() - 1, b.getHeight() - 1));
        return b;
    }

    /**
     * Returns the intent that was started, which is a chooser; its wrapped ACTION_PICK intent is
     * checked by the caller.
     */
    private static Intent pick(EditorActivity editor, int result, Uri uri) {
        editor.findViewById(R.id.btn_gal).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(started.intent, result, new Intent().setData(uri));
        return started.intent;
    }

    @Test
    public void loadsFromGalleryCameraAndARandomBigPicture() throws Exception {
        EditorActivity editor = open();
        Uri picked = Uri.fromFile(quartersFile(dir, "picked.png", 400, 600));
        Intent chooser = pick(editor, Activity.RESULT_OK, picked);
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shows(editor, picked);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btn_cam).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Media.call returns EXTERNAL_CONTENT_URI plus the row index, so the last segment of the
        // output uri indexes the row that holds the bare path.
        File shot = new File((String) Media.rows.get(Integer.parseInt(output.getLastPathSegment()))[0]);
        assertEquals(MyHelper.getFoldCam(), shot.getParent());
        assertTrue(shot.getName().matches("img_\\d{13}\\.jpg"));
        // The file is written only after the capture has started, as a camera app would, and at a
        // different size from the picked picture.
        quartersFile(shot.getParentFile(), shot.getName(), 500, 300);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shows(editor, Uri.fromFile(shot));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getAbsolutePath()));

        // Media.query keeps only rows whose size is strictly above args[0]; a row of 90_000 leaves
        // the shot on screen while a row of 90_001 is taken, so the two sizes straddle the bound
        // the tap passes. The real file size is ignored.
        Media.rows.add(new Object[] { quartersFile(dir, "small.png", 300, 300).getPath(), 90_000L });
        editor.findViewById(R.id.image_container).performClick();
        idle();
        assertEquals(Uri.fromFile(shot), editor.selectedImageUri);
        String big = quartersFile(dir, "big.png", 300, 300).getPath();
        Media.rows.add(new Object[] { big, 90_001L });
        editor.findViewById(R.id.image_container).performClick();
        // The query returns a bare path, so the expected uri is that path parsed as is rather than
        // a file uri.
        shows(editor, Uri.parse(big));
    }

    @Test
    public void aSharedOrViewedPictureLoadsOnceInAProcessThatSplashNeverRan() throws Exception {
        // Clears what Splash would have set, so only Application.onCreate can fill it again.
        MyHelper.setFold(null);
        MyHelper.setFoldCam(null);
        ReflectionHelpers.setStaticField(MyHelper.class, "screenW", 0);
        ReflectionHelpers.setStaticField(MyHelper.class, "screenH", 0);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(MyHelper.createFolders("parent"), MyHelper.getFold());
        assertEquals(MyHelper.createFolders("cam").getPath(), MyHelper.getFoldCam());
        Uri uri = Uri.fromFile(quartersFile(dir, "shared.png", 400, 400));
        // ACTION_SEND carries the picture in EXTRA_STREAM and ACTION_VIEW carries it as data; both
        // must work.
        Intent[] launches = { new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri),
                new Intent(Intent.ACTION_VIEW, uri) };
        for (Intent launch : launches) {
            ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, launch).setup();
            Bitmap shown = shows(c.get(), uri);
            // After pause and resume the same bitmap object is still shown, so resuming does not
            // load the picture again.
            c.pause().resume();
            idle();
            assertSame(shown, shown(c.get()));
        }
    }

    @Test
    public void editHandsThePictureToTheEditorAndShowsItsResult() throws Exception {
        EditorActivity editor = open();
        // With no picture chosen yet, the edit button starts nothing.
        editor.findViewById(R.id.btn_effect).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());

        File picture = quartersFile(dir, "picture.png", 400, 600);
        pick(editor, Activity.RESULT_OK, Uri.fromFile(picture));
        shows(editor, Uri.fromFile(picture));
        // With storage unmounted, the button only shows the dialog; the next started intent is
        // unchanged.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent before = shadowOf(editor).peekNextStartedActivity();
        editor.findViewById(R.id.btn_effect).performClick();
        AlertDialog unavailable = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals("External storage is not available", shadowOf(unavailable).getMessage());
        assertSame(before, shadowOf(editor).peekNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.findViewById(R.id.btn_effect).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picture), started.intent.getData());
        // The editor's output goes into the app folder under an img_ name with a 13-digit number.
        File out = new File(((Uri) started.intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath());
        assertEquals(MyHelper.getFold(), out.getParentFile());
        assertTrue(out.getName().matches("img_\\d{13}\\.jpg"));

        // Runs StandInEditorActivity with the real intent and feeds its result code and data back
        // to the editor screen.
        Activity aviary = Robolectric.buildActivity(StandInEditorActivity.class, started.intent).setup().get();
        shadowOf(editor).receiveResult(started.intent, shadowOf(aviary).getResultCode(), shadowOf(aviary).getResultIntent());
        // The output file then holds exactly the picked picture's bytes, is scanned into the
        // gallery, and becomes the shown picture.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(out.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
        shows(editor, Uri.fromFile(out));
    }

    @Test
    public void cameraAndEditorResultsLandInAScreenRecreatedMeanwhile() throws Exception {
        home.findViewById(R.id.editor).performClick();
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The camera result arrives at a recreated screen and must still be shown.
        File shot = captureAcrossRecreation(c, R.id.btn_cam, 500, 300);
        shows(c.get(), Uri.fromFile(shot));

        c.get().findViewById(R.id.btn_effect).performClick();
        Intent edit = shadowOf(c.get()).getNextStartedActivity();
        File out = new File(((Uri) edit.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath());
        // An empty output file is made so the cancel can be seen to delete it after another
        // recreation; this requires the output path to survive recreation.
        assertTrue(out.createNewFile());
        c.recreate();
        shadowOf(c.get()).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertFalse(out.exists());
    }

    @Test
    public void cameraAsksForCameraThenStorageAndOnlyThenCaptures() {
        EditorActivity editor = open();
        String[] asked = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // The first tap asks only for CAMERA; after that is granted, the next tap asks only for
        // storage.
        for (String permission : asked) {
            editor.findViewById(R.id.btn_cam).performClick();
            assertArrayEquals(new String[] { permission }, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Drains every started intent: even after both grants, no capture may have started, since
        // no tap followed the last grant.
        for (Intent i; (i = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        }
    }

    @Test
    public void cancelsChangeNothingButDropTheEditOutputAndANonPictureFails() throws Exception {
        EditorActivity editor = open();
        Uri picture = Uri.fromFile(quartersFile(dir, "picture.png", 400, 600));
        pick(editor, Activity.RESULT_OK, picture);
        Bitmap shown = shows(editor, picture);

        // A cancelled pick and a cancelled edit leave the same bitmap and uri, and the cancel
        // deletes the edit's output file.
        pick(editor, Activity.RESULT_CANCELED, null);
        editor.findViewById(R.id.btn_effect).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        File out = new File(((Uri) edit.intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath());
        assertTrue(out.createNewFile());
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(out.exists());
        assertSame(shown, shown(editor));
        assertEquals(picture, editor.selectedImageUri);

        // A text file fails to decode; the toast appears and selectedImageUri is cleared to null.
        File text = new File(dir, "note.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        pick(editor, Activity.RESULT_OK, Uri.fromFile(text));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to load image"));
        assertNull(editor.selectedImageUri);
    }
}
