/*
 * Walks the mirror tool screen by screen. PmMainActivity takes a gallery or camera picture and
 * opens Select_Style, whose tiles store a style name and open Crop. Crop hands its picture, as
 * Base64 on MyApplication, to Apply_Style. Helpers build each screen from the intent the previous
 * one queued, so later tests reach Apply_Style through the same chain. Pixel checks compare
 * sampled colours with the corner-colour constants of the quarters picture, and with overlays
 * blended by over(). Native graphics mode gives real pixels.
 */
package org.welrevik.myapp615.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.welrevik.myapp615.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import com.libs.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.helper.AddText;
import org.welrevik.myapp615.main.helper.AutoResizeTextView;
import org.welrevik.myapp615.main.helper.MyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

/** The mirror tool: pick, style, crop, reflect, effects, text, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest {

    /**
     * The application the screens share; tests read the picture, the style name and the Base64
     * hand-over from it.
     */
    private MyApplication app;
    /**
     * A 120 by 80 picture written to the cache folder before each test; pickFromGallery returns
     * its file URI as the picker's result.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        splash();
        picture = quartersFile(app.getCacheDir(), "pick.png", 120, 80);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Intent next(Activity a) throws Exception {
        // A one-element array lets the lambda store the intent, since a lambda may capture only
        // effectively final locals. getNextStartedActivity removes the intent it returns, so the
        // one found has to be kept rather than read again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and respond to clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private PmMainActivity start() {
        return open(PmMainActivity.class, null);
    }

    private Intent pickFromGallery(PmMainActivity main) throws Exception {
        click(main, R.id.imageView2);
        // The click only queues the picker; receiveResult answers it with RESULT_OK and the
        // picture's file URI, as a gallery app would.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return next(main);
    }

    private Crop toCrop(int tile) throws Exception {
        // PmMainActivity picks the picture, Select_Style is built from the intent that pick
        // queued, and the tile click queues Crop.
        Select_Style select = open(Select_Style.class, pickFromGallery(start()));
        click(select, tile);
        return open(Crop.class, next(select));
    }

    private Apply_Style toStyle(int tile) throws Exception {
        Crop crop = toCrop(tile);
        click(crop, R.id.imageView2);
        Apply_Style style = open(Apply_Style.class, next(crop));
        // Runs the work the new Apply_Style posted to the main looper, so it has finished before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return style;
    }

    private Bitmap handed() {
        // Flag 0 is Base64.DEFAULT. The decoded bytes are the image Crop left on the application,
        // turned back into a Bitmap so tests can compare it with sameAs.
        byte[] png = Base64.decode(app.getbase64Bitmap(), 0);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Colours at 1/8, 3/8, 5/8 and 7/8 down the left quarter, or across the top quarter. */
    private static int[] along(Bitmap b, boolean down) {
        // Worked example for a 120x80 bitmap: t runs 1, 3, 5, 7. Read down, the samples sit at
        // x=30 and y=10, 30, 50, 70. Read across, they sit at y=20 and x=15, 45, 75, 105.
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) {
            int t = 2 * i + 1;
            c[i] = down ? b.getPixel(b.getWidth() / 4, t * b.getHeight() / 8)
                    : b.getPixel(t * b.getWidth() / 8, b.getHeight() / 4);
        }
        return c;
    }

    /** The colour a drawable gives drawn at this alpha over the given colour. */
    private int over(int colour, int drawable, int alpha) {
        // A single pixel is filled with the base colour, so drawing the resource at (0,0) blends
        // only the resource's top-left pixel onto it. The paint's alpha scales the resource before
        // the blend.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(b).drawBitmap(BitmapFactory.decodeResource(app.getResources(), drawable), 0, 0, paint);
        return b.getPixel(0, 0);
    }

    private static void tapEffect(Activity a, int k) {
        ((RecyclerView) a.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(k).itemView.performClick();
    }

    @Test
    public void galleryOrCameraPictureGoesToSelectStyleWhoseTilesOpenCrop() throws Exception {
        ActivityController<PmMainActivity> main = Robolectric.buildActivity(PmMainActivity.class).setup();
        assertEquals(Select_Style.class.getName(), pickFromGallery(main.get()).getComponent().getClassName());
        // The gallery picture reaches the application unchanged at 120x80.
        assertTrue(quarters(120, 80).sameAs(app.getBitmap()));

        // The returned file must lie in MyHelper.getFoldCam(). Afterward the application holds the
        // 60x40 picture and a Select_Style start is queued.
        File shot = captureAcrossRecreation(main, R.id.imageView1, 60, 40);
        assertEquals(MyHelper.getFoldCam(), shot.getParent());
        Intent select = next(main.get());
        assertTrue(quarters(60, 40).sameAs(app.getBitmap()));

        int[] tiles = { R.id.imageView1, R.id.imageView2 };
        String[] styles = { "Style1", "Style2" };
        for (int i = 0; i < 2; i++) {
            // Each pass rebuilds Select_Style from the same intent, because the tile click
            // finishes it.
            Select_Style s = open(Select_Style.class, select);
            click(s, tiles[i]);
            assertEquals(styles[i], app.getStyle());
            assertEquals(Crop.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void cropRotatesCropsAndHandsTheCroppedPartOn() throws Exception {
        Crop crop = toCrop(R.id.imageView1);
        CropImageView view = crop.findViewById(R.id.CropImageView);
        // assertSame: Crop shows the application's own Bitmap object.
        assertSame(app.getBitmap(), view.getImageBitmap());
        click(crop, R.id.Button_rotate);
        // Rotating 120x80 swaps the sides, giving 80x120.
        assertEquals(80, view.getImageBitmap().getWidth());
        assertEquals(120, view.getImageBitmap().getHeight());
        // Runs posted work before cropping.
        shadowOf(Looper.getMainLooper()).idle();
        click(crop, R.id.Button_crop);
        Bitmap part = view.getImageBitmap();
        // The crop is narrower than the full 80 pixels. Its top-left pixel is BOTTOM_LEFT and its
        // bottom-right is TOP_RIGHT, as after a quarter turn clockwise, where the old bottom-left
        // corner comes to the top-left.
        assertTrue(part.getWidth() < 80);
        assertEquals(BOTTOM_LEFT, part.getPixel(0, 0));
        assertEquals(TOP_RIGHT, part.getPixel(part.getWidth() - 1, part.getHeight() - 1));

        click(crop, R.id.Button_rotate);
        Bitmap turned = view.getImageBitmap();
        // Turning the cropped part swaps its sides again, so its old height becomes the new width.
        assertEquals(part.getHeight(), turned.getWidth());
        click(crop, R.id.imageView2);
        assertEquals(Apply_Style.class.getName(), next(crop).getComponent().getClassName());
        // Apply_Style receives the view's latest bitmap, the turned crop, not the picture Crop
        // started with.
        assertTrue(turned.sameAs(handed()));
        assertTrue(crop.isFinishing());

        // A second Crop built from the same intent; its imageView1 finishes it.
        Crop again = open(Crop.class, crop.getIntent());
        click(again, R.id.imageView1);
        assertTrue(again.isFinishing());
    }

    @Test
    public void nextWithoutCropHandsTheWholePicture() throws Exception {
        Crop crop = toCrop(R.id.imageView1);
        click(crop, R.id.imageView2);
        next(crop);
        // With no crop and no rotation, the whole 120x80 picture is handed on.
        assertTrue(quarters(120, 80).sameAs(handed()));
    }

    @Test
    public void cropAndStyleScreensRecreatedByARotationKeepThePicture() throws Exception {
        Select_Style select = open(Select_Style.class, pickFromGallery(start()));
        click(select, R.id.imageView1);
        // recreate() right after setup stands for a rotation before any button is pressed; the
        // picture must still be handed on whole.
        Crop crop = Robolectric.buildActivity(Crop.class, next(select)).setup().recreate().get();
        click(crop, R.id.imageView2);
        Intent style = next(crop);
        assertTrue(quarters(120, 80).sameAs(handed()));
        ActivityController<Apply_Style> s = Robolectric.buildActivity(Apply_Style.class, style).setup();
        shadowOf(Looper.getMainLooper()).idle();
        s.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Read down the left quarter: the samples at 1/8 and 3/8 fall in the upper half and show
        // the picture's top and then its bottom. Those at 5/8 and 7/8 fall in the mirrored lower
        // half, so the order reverses.
        assertArrayEquals(new int[] { TOP_LEFT, BOTTOM_LEFT, BOTTOM_LEFT, TOP_LEFT },
                along(onScreen(s.get().findViewById(R.id.imageView1)), true));
    }

    @Test
    public void style1ShowsEachReflectionFittedToTheContainer() throws Exception {
        Apply_Style s = toStyle(R.id.imageView1);
        Bitmap top = onScreen(s.findViewById(R.id.imageView1));
        // The top image is as tall as rlContainer.
        assertEquals(s.findViewById(R.id.rlContainer).getHeight(), top.getHeight());
        assertArrayEquals(new int[] { TOP_LEFT, BOTTOM_LEFT, BOTTOM_LEFT, TOP_LEFT }, along(top, true));
        click(s, R.id.imageView8);
        // imageView8 reverses the pair, putting the mirrored half on top.
        assertArrayEquals(new int[] { BOTTOM_LEFT, TOP_LEFT, TOP_LEFT, BOTTOM_LEFT },
                along(shown(s, R.id.imageView1), true));
        click(s, R.id.imageView5);
        // imageView5 gives a side-by-side pair, read across the top quarter: the picture in the
        // left half, its mirror in the right half.
        assertArrayEquals(new int[] { TOP_LEFT, TOP_RIGHT, TOP_RIGHT, TOP_LEFT },
                along(shown(s, R.id.imageView1), false));
        click(s, R.id.imageView6);
        // imageView6 gives the reverse side-by-side order.
        assertArrayEquals(new int[] { TOP_RIGHT, TOP_LEFT, TOP_LEFT, TOP_RIGHT },
                along(shown(s, R.id.imageView1), false));
    }

    @Test
    public void style2ShowsThePictureOverItsBlurredReflectionUnderWater0UpTo7() throws Exception {
        Apply_Style s = toStyle(R.id.imageView2);
        Bitmap b = onScreen(s.findViewById(R.id.imageView1_style2));
        // In the lower half, pm_rip is drawn at full alpha over the reflection; the expected
        // colours come from over() on the corner colours.
        assertArrayEquals(new int[] { TOP_LEFT, BOTTOM_LEFT, over(BOTTOM_LEFT, R.drawable.pm_rip, 255),
                over(TOP_LEFT, R.drawable.pm_rip, 255) }, along(b, true));
        Set<Integer> blurred = new HashSet<>();
        // Scans the lower half of the column at width/4. More than 8 distinct colours show the
        // reflection is blurred rather than flat quarters.
        for (int y = b.getHeight() / 2; y < b.getHeight(); y++) {
            blurred.add(b.getPixel(b.getWidth() / 4, y));
        }
        assertTrue(blurred.size() > 8);

        // Eight presses right must end on the pm_w7 overlay, and eight presses left must come back
        // to pm_rip.
        for (int i = 0; i < 8; i++) {
            click(s, R.id.imgRight);
        }
        assertEquals(over(TOP_LEFT, R.drawable.pm_w7, 255), along(shown(s, R.id.imageView1_style2), true)[3]);
        for (int i = 0; i < 8; i++) {
            click(s, R.id.imgLeft);
        }
        assertEquals(over(TOP_LEFT, R.drawable.pm_rip, 255), along(shown(s, R.id.imageView1_style2), true)[3]);
    }

    @Test
    public void effectStripItemShowsItsEffectAtAlpha100UntilANewReflection() throws Exception {
        Apply_Style s = toStyle(R.id.imageView1);
        View strip = s.findViewById(R.id.my_recycler_view);
        click(s, R.id.btnEffect);
        assertEquals(View.VISIBLE, strip.getVisibility());
        click(s, R.id.btnEffect);
        // btnEffect toggles the strip between VISIBLE and INVISIBLE. An INVISIBLE view is still
        // laid out, so tapEffect can reach its items.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        tapEffect(s, 2);
        Bitmap effect = shown(s, R.id.mEffect);
        // The effect is drawn at alpha 100; the expected colour is pm_ef2 at that alpha over
        // transparent.
        assertEquals(over(Color.TRANSPARENT, R.drawable.pm_ef2, 100), effect.getPixel(effect.getWidth() / 2, 0));
        click(s, R.id.imageView7);
        // shown() would throw if the view had no drawable. So null here means the view keeps a
        // BitmapDrawable with no bitmap after a new reflection is picked.
        assertNull(shown(s, R.id.mEffect));
    }

    @Test
    public void effectItem0ClearsTheEffect() throws Exception {
        Apply_Style s = toStyle(R.id.imageView1);
        tapEffect(s, 2);
        // Item 0 clears the effect in the same way as picking a new reflection.
        tapEffect(s, 0);
        assertNull(shown(s, R.id.mEffect));
    }

    private static Dialog textDialog(Activity a) {
        click(a, R.id.btnTxt);
        // The latest dialog is the one btnTxt just opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void textDialogPutsOneMovableTextOverThePicture() throws Exception {
        Apply_Style s = toStyle(R.id.imageView1);
        FrameLayout frame = s.findViewById(R.id.frame_txt);
        Dialog d = textDialog(s);
        ((EditText) d.findViewById(R.id.et_view)).setText("Hi");
        ((EditText) d.findViewById(R.id.mSize)).setText("30");
        ((Spinner) d.findViewById(R.id.spinner_text_style)).setSelection(2);
        d.findViewById(R.id.ibtn_color_text).performClick();
        // findViewWithTag compares tags with equals, so the boxed Color.BLUE matches a swatch
        // tagged with that integer.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, frame.getChildCount());
        AutoResizeTextView text = (AutoResizeTextView) frame.getChildAt(0);
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        // assertSame needs createFromAsset to return the very Typeface object the text got for
        // style 2's asset path.
        assertSame(Typeface.createFromAsset(s.getAssets(), AddText.getStyle(2)), text.getTypeface());
        // getTextSize is in pixels; typing 30 must give exactly 30.
        assertEquals(30f, text.getTextSize(), 0f);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 15, 0));
        // Down at (5,5), then a move to (25,15): the text follows the finger by 20 across and 10
        // down.
        assertEquals(20f, text.getTranslationX(), 0f);
        assertEquals(10f, text.getTranslationY(), 0f);

        d = textDialog(s);
        // Opening the dialog again removes the earlier text before anything is typed.
        assertEquals(0, frame.getChildCount());
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        // Cancel closes the dialog and adds nothing.
        assertEquals(0, frame.getChildCount());

        d = textDialog(s);
        ((EditText) d.findViewById(R.id.mSize)).setText("");
        d.findViewById(R.id.btn_ok).performClick();
        // An empty size box still adds a text.
        assertEquals(1, frame.getChildCount());
        click(s, R.id.imageView8);
        // Choosing another reflection removes the text.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void saveWritesThePictureShareSendsItHomeFinishes() throws Exception {
        Apply_Style s = toStyle(R.id.imageView1);
        tapEffect(s, 2);
        click(s, R.id.btnSave);
        // waitFor repeats the check until the save toast appears.
        waitFor(() -> "Image Saved in Gallery".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = MyHelper.getFold().listFiles((dir, name) -> name.endsWith(".png"));
        // The name is img_ followed by thirteen digits.
        assertTrue(saved[0].getName().matches("img_\\d{13}\\.png"));
        // The saved path was passed to the media scanner, which Robolectric records.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        View rl1 = s.findViewById(R.id.rl1);
        Bitmap screen = Bitmap.createBitmap(rl1.getWidth(), rl1.getHeight(), Bitmap.Config.ARGB_8888);
        rl1.draw(new Canvas(screen));
        // rl1 drawn now must equal the saved file pixel for pixel, so the file holds exactly rl1
        // with its effect.
        assertTrue(screen.sameAs(BitmapFactory.decodeStream(new FileInputStream(saved[0]))));

        // After the save, the latest dialog is the share dialog.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.Share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent inside the chooser carries the saved file's URI as its stream.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.home).performClick();
        // home finishes Apply_Style.
        assertTrue(s.isFinishing());
    }
}
