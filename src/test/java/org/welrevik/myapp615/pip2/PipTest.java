/*
 * Exercises the PIP and PIP2 tools. Each tool's first screen picks a picture with request 222, and
 * its Crop hands the picture to SelectedImageActivity, which shows it as a foreground over a
 * masked, framed background. Helpers chain these steps and keep the editor's controller in a
 * field, so tests can pause, resume or recreate it. Tests check app.getChangeImage() at each
 * hand-over. Later tests swap pictures through the forback popup, then exercise the two-step
 * toolbar, filters, effect overlay, text dialog and save. Clicks on activities idle the main
 * looper afterward, and waitFor covers steps that complete later.
 */
package org.welrevik.myapp615.pip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welrevik.myapp615.TestSupport.*;
import static android.view.MotionEvent.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.helper.MyHelper;
import org.welrevik.myapp615.pip.PipActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** PIP and PIP2: pick and crop, then SelectedImageActivity's jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipTest {

    /**
     * The application the screens share; tests read getBitmap() and getChangeImage() from it.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Cache subfolder where quartersFile writes the pictures given to pickers.
     */
    private final File dir = new File(app.getCacheDir(), "in");
    /**
     * Set by editorFrom, so tests can pause, resume or recreate the latest editor.
     */
    private ActivityController<SelectedImageActivity> editor;

    @Before
    public void setUp() throws Exception {
        splash();
    }

    @Test
    public void pipPickCropAndNextOpenTheEditorWithThePicture() throws Exception {
        // PIP uses the Crop in package pip, a separate class from PIP2's Crop.
        Activity crop = pick(PipActivity.class, org.welrevik.myapp615.pip.Crop.class, 200, 200);
        shadowOf(Looper.getMainLooper()).idle();
        click(crop, R.id.Button_crop);
        click(crop, R.id.Button_rotate);
        // A 200x200 picture, cropped and then turned a quarter clockwise, arrives with BOTTOM_LEFT
        // at the foreground's top-left and TOP_RIGHT at (239,239). So the foreground is at least
        // 240 pixels square.
        Bitmap fore = bitmapOf(editorFrom(crop), R.id.iv_mov);
        assertEquals(BOTTOM_LEFT, fore.getPixel(0, 0));
        assertEquals(TOP_RIGHT, fore.getPixel(239, 239));
    }

    @Test
    public void pip2PickSetsCode11AndCropNextTurnsItInto55() throws Exception {
        Activity crop = pick(Pip2Activity.class, Crop.class, 200, 100);
        // Picking in PIP2 leaves 11 in getChangeImage.
        assertEquals(11, app.getChangeImage());
        click(crop, R.id.Button_rotate);
        Bitmap fore = bitmapOf(editorFrom(crop), R.id.iv_mov);
        // Crop's hand-on to the editor changes the value from 11 to 55.
        assertEquals(55, app.getChangeImage());
        // 200x100 turned a quarter is 100x200; the foreground keeps that 1:2 ratio at 120x240.
        assertEquals(120, fore.getWidth());
        assertEquals(240, fore.getHeight());
        assertEquals(BOTTOM_LEFT, fore.getPixel(0, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCaptureReachesCropThoughThePickScreenWasRecreatedMeanwhile() throws Exception {
        // Each row pairs a tool's first screen with its own Crop class; the raw Class arrays are
        // why the unchecked warning is suppressed.
        Class[][] tools = { { PipActivity.class, org.welrevik.myapp615.pip.Crop.class }, { Pip2Activity.class, Crop.class } };
        for (Class[] tool : tools) {
            ActivityController<Activity> c = Robolectric.buildActivity(tool[0]).setup();
            captureAcrossRecreation(c, R.id.camera, 60, 40);
            // peek does not consume, so started() can still take and check the intent.
            waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
            started(c.get(), tool[1]);
            // In both tools the 60x40 shot ends up on the application.
            assertTrue(quarters(60, 40).sameAs(app.getBitmap()));
        }
    }

    @Test
    public void framesCutTheBlurredPictureAndThumbnailsSwitchThem() throws Exception {
        SelectedImageActivity ed = openEditor();
        // The foreground is three quarters of the screen width that Splash stored.
        assertEquals(MyHelper.getScreenW() * 3 / 4, bitmapOf(ed, R.id.iv_mov).getWidth());
        // By default the editor shows mask m0 with frame fr0, and the background's top-left stays
        // TOP_LEFT.
        assertFramed(ed, R.drawable.pip2_m0, R.drawable.pip2_fr0, TOP_LEFT);
        assertTrue(Color.green(bitmapOf(ed, R.id.imageview_id).getPixel(105, 0)) > 0);
        item(ed, R.id.my_recycler_view, 1);
        // Thumbnail 1 switches to mask m1 and frame fr1.
        assertFramed(ed, R.drawable.pip2_m1, R.drawable.pip2_fr1, TOP_LEFT);
    }

    @Test
    public void editorRecreatedByARotationShowsThePictureAgain() throws Exception {
        openEditor();
        editor.recreate();
        // After recreate, the foreground view must show the picture again, with TOP_LEFT at its
        // corner.
        assertEquals(TOP_LEFT, onScreen(editor.get().findViewById(R.id.iv_mov)).getPixel(0, 0));
    }

    @Test
    public void foregroundMovesWithOneFingerAndZoomsWithTwo() throws Exception {
        View fore = openEditor().findViewById(R.id.iv_mov);
        touch(fore, ACTION_DOWN, 10, 10);
        touch(fore, ACTION_MOVE, 30, 40);
        // One finger, down at (10,10) and moved to (30,40), shifts the view by 20 and 30.
        assertEquals(20f, fore.getTranslationX(), 0.01f);
        assertEquals(30f, fore.getTranslationY(), 0.01f);
        touch(fore, ACTION_DOWN, 0, 0);
        // The pointer index 1 goes into the action's index bits. Two fingers start 50 apart and
        // move to 100 apart, so the scale doubles to 2.
        touch(fore, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 0, 50, 0);
        touch(fore, ACTION_MOVE, 0, 0, 100, 0);
        assertEquals(2f, fore.getScaleX(), 0.01f);
    }

    @Test
    public void swapRebuildsTheBackgroundWithMaskZeroThenReplacesTheForeground() throws Exception {
        SelectedImageActivity ed = openEditor();
        // Thumbnail 1 is chosen first, so a background showing m0 afterward proves the swap reset
        // the mask.
        item(ed, R.id.my_recycler_view, 1);
        Bitmap fore = bitmapOf(ed, R.id.iv_mov);
        // The background swap starts its picker with request 22 and leaves 22 in getChangeImage.
        Activity crop = swap(ed, R.id.ChangBackgroundPhoto, 22);
        assertEquals(22, app.getChangeImage());
        next(crop);
        // Crop's next changes the value to 222 and starts nothing; it only finishes, returning to
        // the editor.
        assertEquals(222, app.getChangeImage());
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
        editor.pause().resume();
        // The swap takes effect in the editor's pause and resume, after which the value is 55.
        assertEquals(55, app.getChangeImage());
        // b.png was turned a half turn, so the background's top-left is BOTTOM_RIGHT, under mask
        // m0 and frame fr0.
        assertFramed(ed, R.drawable.pip2_m0, R.drawable.pip2_fr0, BOTTOM_RIGHT);
        // A background swap leaves the same foreground Bitmap object in place.
        assertSame(fore, bitmapOf(ed, R.id.iv_mov));

        Bitmap back = bitmapOf(ed, R.id.imageview_id);
        next(swap(ed, R.id.ForegroundPhotoEffect, 33));
        // The foreground swap uses request 33, and Crop's next leaves 333.
        assertEquals(333, app.getChangeImage());
        editor.pause().resume();
        fore = bitmapOf(ed, R.id.iv_mov);
        // The new foreground's top-left is BOTTOM_RIGHT from the half turn, while the background
        // is the same object as before.
        assertEquals(BOTTOM_RIGHT, fore.getPixel(0, 0));
        assertSame(back, bitmapOf(ed, R.id.imageview_id));
        editor.pause().resume();
        // A further pause and resume must not replace the foreground again.
        assertSame(fore, bitmapOf(ed, R.id.iv_mov));
    }

    @Test
    public void saveButtonEntersStepTwoAndFrameButtonGoesBack() throws Exception {
        SelectedImageActivity ed = openEditor();
        View frames = ed.findViewById(R.id.my_recycler_view);
        click(ed, R.id.my_frame);
        // my_frame hides the frames strip; the second click shows it again.
        assertEquals(View.INVISIBLE, frames.getVisibility());
        click(ed, R.id.my_frame);
        click(ed, R.id.my_save);
        // my_save enters step two: forback becomes INVISIBLE, and my_effect and finallayout become
        // VISIBLE.
        assertSteps(ed, View.INVISIBLE, View.VISIBLE);
        click(ed, R.id.my_frame);
        // my_frame in step two returns to step one, with the step-two views set to GONE.
        assertSteps(ed, View.VISIBLE, View.GONE);
    }

    @Test
    public void chosenTargetTurnsRedAndFiltersActOnItsLayers() throws Exception {
        SelectedImageActivity ed = openEditor();
        click(ed, R.id.my_save);
        click(ed, R.id.back);
        // In step two, back makes the background the filter target.
        assertTarget(ed, R.id.back);
        click(ed, R.id.e1);
        // e1 greys the background, giving equal red, green and blue, and leaves the foreground's
        // TOP_LEFT as it was.
        assertGrey(filtered(ed, R.id.imageview_id));
        assertEquals(TOP_LEFT, filtered(ed, R.id.iv_mov));
        click(ed, R.id.forg);
        assertTarget(ed, R.id.forg);
        click(ed, R.id.e1);
        // With forg chosen, e1 greys the foreground instead.
        assertGrey(filtered(ed, R.id.iv_mov));
        click(ed, R.id.both);
        assertTarget(ed, R.id.both);
        click(ed, R.id.e5);
        // With both chosen, e5 leaves the top-left of each layer at TOP_LEFT.
        assertEquals(TOP_LEFT, filtered(ed, R.id.imageview_id));
        assertEquals(TOP_LEFT, filtered(ed, R.id.iv_mov));
    }

    @Test
    public void effectItemsOverlayTheBackgroundAndItemZeroClearsIt() throws Exception {
        SelectedImageActivity ed = openEditor();
        click(ed, R.id.my_save);
        click(ed, R.id.my_effect);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.my_recycler_view_effect).getVisibility());
        item(ed, R.id.my_recycler_view_effect, 1);
        Bitmap over = bitmapOf(ed, R.id.ivEffect);
        // The overlay is as wide as the background view and has alpha 100 at its corner.
        assertEquals(ed.findViewById(R.id.imageview_id).getWidth(), over.getWidth());
        assertEquals(100, Color.alpha(over.getPixel(0, 0)));
        item(ed, R.id.my_recycler_view_effect, 0);
        // bitmapOf needs a bitmap, so item 0 keeps an overlay bitmap that is fully transparent at
        // the corner.
        assertEquals(0, Color.alpha(bitmapOf(ed, R.id.ivEffect).getPixel(0, 0)));
    }

    @Test
    public void textDialogAddsTheTextAndCancelLeavesNone() throws Exception {
        SelectedImageActivity ed = openEditor();
        click(ed, R.id.my_txt);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_view)).setText(" Hi ");
        ((EditText) d.findViewById(R.id.mSize)).setText("");
        click(d, R.id.btn_ok);
        ViewGroup frame = ed.findViewById(R.id.frame_txt);
        TextView text = (TextView) frame.getChildAt(0);
        // Surrounding spaces are trimmed, an empty size is accepted, and with no colour chosen the
        // text is RED.
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        click(ed, R.id.my_txt);
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancel);
        // After a cancel the frame is empty, so the earlier text is gone as well.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void saveInStepTwoWritesTheLayoutThenSharesOrGoesHome() throws Exception {
        SelectedImageActivity ed = openEditor();
        Set<Thread> drawnOn = ConcurrentHashMap.newKeySet();
        ((ViewGroup) ed.findViewById(R.id.rl)).addView(new View(ed) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, 1, 1);
        click(ed, R.id.my_save);
        // The first save press only entered step two; clearing drops the draws so far, so only the
        // saving press is counted.
        drawnOn.clear();
        click(ed, R.id.my_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The set holds just the main looper's thread, so the layout is drawn for the file on that
        // thread.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        File[] saved = MyHelper.getFold().listFiles((f, n) -> n.matches("img_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved PNG is as tall as rl and starts with TOP_LEFT.
        assertEquals(ed.findViewById(R.id.rl).getHeight(), png.getHeight());
        assertEquals(TOP_LEFT, png.getPixel(0, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.Share);
        // The started chooser wraps a SEND intent that carries the file's URI.
        Intent send = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(d, R.id.home);
        // home finishes the editor.
        assertTrue(ed.isFinishing());
    }

    private SelectedImageActivity openEditor() throws Exception {
        // PIP2 with a 200x200 picture.
        return editorFrom(pick(Pip2Activity.class, Crop.class, 200, 200));
    }

    /** Picks a w x h quarters picture on the tool's first screen; returns its Crop. */
    private Activity pick(Class<? extends Activity> tool, Class<? extends Activity> crop, int w, int h)
            throws Exception {
        Activity start = Robolectric.buildActivity(tool).setup().get();
        click(start, R.id.galery);
        // 222 is the request code the first screen's picker must use.
        return answer(start, 222, quartersFile(dir, "a.png", w, h), crop);
    }

    /** Answers a's picker with the picture; builds what a starts then. */
    private static Activity answer(Activity a, int request, File picture, Class<? extends Activity> next)
            throws Exception {
        ShadowActivity s = shadowOf(a);
        // Robolectric records the picker in both started queues. Reading both, and checking they
        // hold the same intent, clears it, so the next intent read is the screen the result
        // starts.
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(request, pick.requestCode);
        assertSame(pick.intent, s.getNextStartedActivity());
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Repeats the check until the answered screen has queued its next screen.
        waitFor(() -> s.peekNextStartedActivity() != null);
        return started(a, next).get();
    }

    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> c) {
        // The intent is consumed, so each call reads a later start.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    private SelectedImageActivity editorFrom(Activity crop) throws Exception {
        next(crop);
        editor = started(crop, SelectedImageActivity.class);
        onScreen(editor.get().findViewById(R.id.iv_mov));
        return editor.get();
    }

    private static void next(Activity crop) throws Exception {
        // imageView2 is Crop's next button; waitFor repeats until Crop is finishing.
        click(crop, R.id.imageView2);
        waitFor(crop::isFinishing);
    }

    /** Picks a picture through the forback popup; Crop turns it upside down. */
    private Activity swap(SelectedImageActivity ed, int item, int request) throws Exception {
        click(ed, R.id.forback);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item click goes through the listener the shadow recorded, the same as tapping that
        // menu item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // A new 100x100 picture answers this item's request.
        Activity crop = answer(ed, request, quartersFile(dir, "b.png", 100, 100), Crop.class);
        // Two quarter turns make a half turn, moving BOTTOM_RIGHT to the top-left.
        click(crop, R.id.Button_rotate);
        click(crop, R.id.Button_rotate);
        return crop;
    }

    /** Background cut out where the mask is opaque, under the frame. */
    private static void assertFramed(Activity ed, int maskRes, int frameRes, int corner) {
        Bitmap mask = BitmapFactory.decodeResource(ed.getResources(), maskRes);
        Bitmap back = bitmapOf(ed, R.id.imageview_id);
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                // For example, a mask pixel with alpha 255 must leave background alpha 0, and one
                // with alpha 0 must leave the background fully opaque at 255.
                assertEquals(255 - Color.alpha(mask.getPixel(x, y)), Color.alpha(back.getPixel(x, y)));
            }
        }
        assertEquals(corner, back.getPixel(0, 0));
        Bitmap frame = ((BitmapDrawable) ed.findViewById(R.id.mFrameIv).getBackground()).getBitmap();
        // mFrameIv's background bitmap must equal the frame resource pixel for pixel.
        assertTrue(frame.sameAs(BitmapFactory.decodeResource(ed.getResources(), frameRes)));
    }

    private static void assertSteps(Activity ed, int stepOne, int stepTwo) {
        View save = ed.findViewById(R.id.my_save);
        int[] at = new int[2];
        save.getLocationOnScreen(at);
        // The save button has a width, and its right edge, at[0] plus its width, stays within the
        // screen width stored by Splash.
        assertTrue(save.getWidth() > 0 && at[0] + save.getWidth() <= MyHelper.getScreenW());
        assertEquals(stepOne, ed.findViewById(R.id.forback).getVisibility());
        assertEquals(stepTwo, ed.findViewById(R.id.my_effect).getVisibility());
        assertEquals(stepTwo, ed.findViewById(R.id.finallayout).getVisibility());
    }

    private static void assertTarget(Activity ed, int chosen) {
        for (int id : new int[] { R.id.both, R.id.back, R.id.forg }) {
            // The chosen target must be red and the other two white.
            assertEquals(id == chosen ? Color.RED : Color.WHITE,
                    ((TextView) ed.findViewById(id)).getCurrentTextColor());
        }
    }

    private static void assertGrey(int c) {
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(c), Color.blue(c));
    }

    /** The picture's top-left pixel drawn through its colour filter. */
    private static int filtered(Activity ed, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) ed.findViewById(id)).getDrawable();
        // A 1x1 output means only the source's top-left pixel is drawn, through the same filter as
        // the view's drawable.
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(d.getColorFilter());
        new Canvas(out).drawBitmap(d.getBitmap(), 0, 0, p);
        return out.getPixel(0, 0);
    }

    private static Bitmap bitmapOf(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void item(Activity ed, int list, int k) {
        ((RecyclerView) ed.findViewById(list)).findViewHolderForAdapterPosition(k).itemView.performClick();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after an activity click runs its posted work before the next step; the dialog
        // click below does not idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static void touch(View v, int action, float... xy) {
        // Coordinates come as x,y pairs, one pair per pointer: (0,0,100,0) gives two pointers with
        // ids 0 and 1.
        int n = xy.length / 2;
        int[] ids = new int[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Times are 0, the precisions are 1, the remaining fields are 0, and the count is n
        // pointers.
        v.dispatchTouchEvent(obtain(0, 0, action, n, ids, at, 0, 1, 1, 0, 0, 0, 0));
    }
}
