/*
 * Builds a framed picture-in-picture image from one picture that arrives as a base64 string
 * through MyApplication. A blurred copy, cut by a mask, fills the frame background, while a sharp
 * copy sits on top as a foreground the user can drag and zoom. The screen runs in two steps kept
 * in myStep: step 1 picks frames, adds text and swaps the background or foreground picture, and
 * step 2 applies color filters and an overlay effect. A swapped picture goes through the system
 * picker and the Crop activity and comes back as base64 in onResume. Saving draws the capture
 * layout on the UI thread from a background task, writes a PNG and then offers share or home.
 */
package org.welrevik.myapp615.pip2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.myandroid.views.MultiTouchListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.MyApplication;
import org.welrevik.myapp615.main.helper.AddText;
import org.welrevik.myapp615.main.helper.AutoResizeTextView;
import org.welrevik.myapp615.main.helper.MyHelper;
import org.welrevik.myapp615.main.helper.RecyclerViewScrollHor;
import org.welrevik.myapp615.main.helper.RecyclerViewScrollHor_2;
import org.welrevik.myapp615.main.helper.colorpicker.ColorPickerDialog;

/**
 * Implements both list callbacks: addImage answers taps in the frame list and addImage_2 answers
 * taps in the effect overlay list, while showImage and showImage_2 do nothing.
 */
@SuppressWarnings("deprecation")
public class SelectedImageActivity extends Activity implements RecyclerViewScrollHor.MyItemClickCallback,
        RecyclerViewScrollHor_2.MyItemClickCallback
{
    ImageView btnTxt,btnEffect,btnSave,btnForback,btnFrame;
    /**
     * Holds at most one added text view; cleanText shrinks it to 0x0 and addTxt sizes it to the
     * background view before adding text.
     */
    FrameLayout textFrame;
    ImageButton mIbtn_color_text;
    AutoResizeTextView mTv_text;
    /**
     * Mode buttons for step 2 that choose which layer the effect buttons e1 to e12 act on: both
     * layers, background only or foreground only.
     */
    Button btnBoth,btnBackG,btnForG;
    /**
     * Effect buttons that have no click listener until a mode button is pressed in step 2.
     */
    ImageView e1,e2,e3,e4,e5,e6,e7,e8,e9,e10,e11,e12;
    /**
     * finallayout is the effects panel shown only in step 2; capturelayout is the view tree drawn
     * into the saved PNG.
     */
    RelativeLayout finallayout,capturelayout;
    /**
     * 1 while framing and adding text, 2 while applying effects; btnFrame and btnSave change what
     * they do based on it.
     */
    private int myStep;
    /**
     * Sharp foreground picture, scaled to three quarters of the screen width and moved or zoomed
     * by a MultiTouchListener.
     */
    ImageView mMovImage;
    /**
     * Shows the chosen frame as its background resource, above or around the masked picture
     * depending on the layout.
     */
    ImageView mFrameIv;
    RecyclerViewScrollHor mAdapterRecyclerView;
    MyApplication mGlobal;
    /**
     * Masked, blurred background rebuilt by each makeMaskImage call; onDestroy recycles it.
     */
    Bitmap result;
    /**
     * File written by the last save, or null when saving failed; the Share button in popFinal
     * sends this file.
     */
    File mF;
    /**
     * Displays result, the blurred and masked background; its drawable is the background target
     * for effects and its size sets the text frame and overlay size.
     */
    ImageView imageview_id;
    private AdView adView;
    /**
     * Decoded source picture; makeMaskImage blurs it for the background, so after a reload in
     * onResume later frame picks use the newest picture.
     */
    private Bitmap receive_Bitmap;
    /**
     * Entry i here pairs with entry i of frameImages and with thumbnail i of
     * buildFrameThumbnails. Keep the three lists the same length and order.
     */
    Integer[] maskImages = {R.drawable.pip2_m0, R.drawable.pip2_m1,R.drawable.pip2_m2,R.drawable.pip2_m3,R.drawable.pip2_m4,R.drawable.pip2_m5,R.drawable.pip2_m6,R.drawable.pip2_m7,R.drawable.pip2_m8,R.drawable.pip2_m9,R.drawable.pip2_m10,R.drawable.pip2_m11,R.drawable.pip2_m12,R.drawable.pip2_m13,R.drawable.pip2_m14,R.drawable.pip2_m15,R.drawable.pip2_m16,R.drawable.pip2_m17,R.drawable.pip2_m18,R.drawable.pip2_m19};
    /**
     * Index of the current frame; addImage writes the tapped position here, while setBackFor
     * writes 1 even though it draws frame 0.
     */
    int currentimg=0;
    /**
     * Blur radius passed to NativeStackBlur for the background copy.
     */
    int blurRadius=25;
    /**
     * Frame drawables, 20 entries, indexed by the same list position as maskImages.
     */
    Integer[] frameImages = {R.drawable.pip2_fr0,R.drawable.pip2_fr1,R.drawable.pip2_fr2,R.drawable.pip2_fr3,R.drawable.pip2_fr4,R.drawable.pip2_fr5,R.drawable.pip2_fr6,R.drawable.pip2_fr7,R.drawable.pip2_fr8,R.drawable.pip2_fr9,R.drawable.pip2_fr10,R.drawable.pip2_fr11,R.drawable.pip2_fr12,R.drawable.pip2_fr13,R.drawable.pip2_fr14,R.drawable.pip2_fr15,R.drawable.pip2_fr16,R.drawable.pip2_fr17,R.drawable.pip2_fr18,R.drawable.pip2_fr19};
    /**
     * Uri returned by the picker; read by LoadBitmapAsync on a worker thread after
     * onActivityResult stores it.
     */
    private Uri selectedImageUri;
    /**
     * Top layer that shows the translucent effect overlay chosen in the effect list.
     */
    private ImageView ivEffect;
    private RecyclerViewScrollHor_2 mAdapterRecyclerViewEffect;

    /**
     * Returns 20 thumbnails in the same order as maskImages and frameImages; RecyclerViewScrollHor
     * reports the tapped position, which addImage uses as the index into both arrays.
     */
    private ArrayList buildFrameThumbnails() {
        ArrayList<Integer> myDataset = new ArrayList<>();
        myDataset.add(R.drawable.pip2_pip0);
        myDataset.add(R.drawable.pip2_pip1);
        myDataset.add(R.drawable.pip2_pip2);
        myDataset.add(R.drawable.pip2_pip3);
        myDataset.add(R.drawable.pip2_pip4);
        myDataset.add(R.drawable.pip2_pip5);
        myDataset.add(R.drawable.pip2_pip6);
        myDataset.add(R.drawable.pip2_pip7);
        myDataset.add(R.drawable.pip2_pip8);
        myDataset.add(R.drawable.pip2_pip9);
        myDataset.add(R.drawable.pip2_pip10);
        myDataset.add(R.drawable.pip2_pip11);
        myDataset.add(R.drawable.pip2_pip12);
        myDataset.add(R.drawable.pip2_pip13);
        myDataset.add(R.drawable.pip2_pip14);
        myDataset.add(R.drawable.pip2_pip15);
        myDataset.add(R.drawable.pip2_pip16);
        myDataset.add(R.drawable.pip2_pip17);
        myDataset.add(R.drawable.pip2_pip18);
        myDataset.add(R.drawable.pip2_pip19);
        return myDataset;
    }

    /**
     * Position 0 of this list produces an overlay with alpha 0 in addImage_2, so choosing it hides
     * any effect.
     */
    private ArrayList buildEffectThumbnails() {
        ArrayList<Integer> myDataset = new ArrayList<>();
        myDataset.add(R.drawable.pm_e0);
        myDataset.add(R.drawable.pm_e1);
        myDataset.add(R.drawable.pm_e2);
        myDataset.add(R.drawable.pm_e3);
        myDataset.add(R.drawable.pm_e4);
        myDataset.add(R.drawable.pm_e5);
        myDataset.add(R.drawable.pm_e6);
        myDataset.add(R.drawable.pm_e7);
        myDataset.add(R.drawable.pm_e8);
        myDataset.add(R.drawable.pm_e9);
        myDataset.add(R.drawable.pm_e10);
        return myDataset;
    }
    /**
     * Entry i pairs with thumbnail i of buildEffectThumbnails, and both lists hold 11 entries.
     * addImage_2 indexes this array by the list position.
     */
    private Integer[] imageIDs = {R.drawable.pm_ef0,R.drawable.pm_ef1,R.drawable.pm_ef2,R.drawable.pm_ef3,R.drawable.pm_ef4,R.drawable.pm_ef5,R.drawable.pm_ef6,R.drawable.pm_ef7,R.drawable.pm_ef8,R.drawable.pm_ef9,R.drawable.pm_ef10 };

    /**
     * called when Activity is being created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip2_activity_selected_image);
        // Adds at most one banner: the first network whose flag is 1 wins, and neither is added
        // when both flags differ from 1.
        if (MyHelper.getAdm_bnr()==1) {
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            adsLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }else if (MyHelper.getStap_bnr()==1) {
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            Banner startAppBanner = new Banner(this);
        adsLayout.addView(startAppBanner);
        }

        // Frame list, laid out horizontally; btnFrame toggles its visibility in step 1.
        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        ArrayList myDataset = buildFrameThumbnails();
        // Item size changes do not resize the RecyclerView, so it can skip relayout when adapter
        // content changes.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SelectedImageActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapterRecyclerView = new RecyclerViewScrollHor(myDataset, this);
        mRecyclerView.setAdapter(mAdapterRecyclerView);

        /**
         *
         * RecyclerView Effect
         * ***/

        final RecyclerView mRecyclerViewEffect = (RecyclerView) findViewById(R.id.my_recycler_view_effect);
        // Effect overlay list, shown or hidden by btnEffect in step 2; its adapter reports taps to
        // addImage_2.
        ArrayList myDatasetEffect = buildEffectThumbnails();
        mRecyclerViewEffect.setHasFixedSize(true);
        LinearLayoutManager mLayoutManagerEffect = new LinearLayoutManager(SelectedImageActivity.this);
        mLayoutManagerEffect.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewEffect.setLayoutManager(mLayoutManagerEffect);
        mAdapterRecyclerViewEffect = new RecyclerViewScrollHor_2(myDatasetEffect, this);
        mRecyclerViewEffect.setAdapter(mAdapterRecyclerViewEffect);

        textFrame = (FrameLayout) findViewById(R.id.frame_txt);
        capturelayout = (RelativeLayout) findViewById(R.id.rl);
        mGlobal= (MyApplication) getApplication();
        // The picture arrives as a base64 string held by MyApplication and must be set before this
        // activity starts. It is cleared right after decoding so the application object stops
        // holding the encoded copy.
        byte[] decodedByte = Base64.decode(mGlobal.getbase64Bitmap(), Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
        receive_Bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        mGlobal.setBase64Bitmap("");

        imageview_id =(ImageView)findViewById(R.id.imageview_id);
        mMovImage = (ImageView) findViewById(R.id.iv_mov);
        mFrameIv = (ImageView) findViewById(R.id.mFrameIv);
        // Both layers are sized from the screen width: for a width of 1080, 1080 - 1080/4 = 1080 -
        // 270 = 810 pixels as the bounding box.
        final int mW = MyHelper.getScreenW();
        mMovImage.setImageBitmap(MyHelper.resizeBitmapKeepRatio(receive_Bitmap, mW-mW/4, mW-mW/4));
        // Needs imageview_id, mFrameIv and receive_Bitmap to be set first, because makeMaskImage
        // draws into the first two from the third.
        makeMaskImage(maskImages[0],frameImages[0]);
        /***
         *
         * Moving and Zooming Imageview with touch
         * */
        mMovImage.setOnTouchListener(new MultiTouchListener());

        btnBoth=(Button) findViewById(R.id.both);
        btnBackG=(Button) findViewById(R.id.back);
        btnForG=(Button) findViewById(R.id.forg);
        e1=(ImageView) findViewById(R.id.e1);
        e2=(ImageView) findViewById(R.id.e2);
        e3=(ImageView) findViewById(R.id.e3);
        e4=(ImageView) findViewById(R.id.e4);
        e5=(ImageView) findViewById(R.id.e5);
        e6=(ImageView) findViewById(R.id.e6);
        e7=(ImageView) findViewById(R.id.e7);
        e8=(ImageView) findViewById(R.id.e8);
        e9=(ImageView) findViewById(R.id.e9);
        e10=(ImageView) findViewById(R.id.e10);
        e11=(ImageView) findViewById(R.id.e11);
        e12=(ImageView) findViewById(R.id.e12);
        finallayout = (RelativeLayout) findViewById(R.id.finallayout);
        // The screen starts in step 1, framing.
        myStep=1;
        btnFrame=(ImageView)findViewById(R.id.my_frame);
        // The listener reads btnSave, btnForback, btnTxt and btnEffect, which are assigned later
        // in onCreate; clicks can only arrive after onCreate returns, so they are set by then.
        btnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myStep==1) {
                    // In step 1 the frame button only shows or hides the frame list.
                    if (mRecyclerView.getVisibility() == View.VISIBLE) {
                        mRecyclerView.setVisibility(View.INVISIBLE);

                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }
                }else {
                    // In step 2 the frame button acts as Back: it restores the step 1 icons and
                    // buttons and hides the effects panel and both lists.
                    myStep=1;
                    btnSave.setImageResource(R.drawable.pip_next);
                    btnFrame.setImageResource(R.drawable.frame_img);
                    btnForback.setVisibility(View.VISIBLE);
                    btnTxt.setVisibility(View.VISIBLE);
                    finallayout.setVisibility(View.GONE);
                    btnEffect.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mRecyclerViewEffect.setVisibility(View.INVISIBLE);


                }
            }
        });


        btnSave=(ImageView)findViewById(R.id.my_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In step 1 the save button acts as Next; it switches to step 2 and calls
                // nextStep, which binds the mode buttons again.
                if (myStep==1) {
                    myStep=2;
                    btnSave.setImageResource(R.drawable.pip_save);
                    btnFrame.setImageResource(R.drawable.pip_back);
                    btnForback.setVisibility(View.INVISIBLE);
                    btnTxt.setVisibility(View.INVISIBLE);
                    finallayout.setVisibility(View.VISIBLE);
                    btnEffect.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mRecyclerViewEffect.setVisibility(View.INVISIBLE);
                    nextStep();


                }else {

                    // In step 2 it saves; the thread pool executor lets this task run beside a
                    // LoadBitmapAsync instead of waiting behind it in the serial queue.
                    new SaveFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        btnForback=(ImageView)findViewById(R.id.forback);
        btnForback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup offers two picks: a new background picture (request 22) or a new
                // foreground picture (request 33).
                PopupMenu popup = new PopupMenu(SelectedImageActivity.this, v);
                popup.getMenuInflater()
                        .inflate(R.menu.pip2_backforgroundmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean eventConsumed = false;
                        switch (item.getItemId()) {
                            case R.id.ChangBackgroundPhoto:

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                try {
                                    // If no app can handle the pick, ActivityNotFoundException is
                                    // caught and the tap does nothing.
                                    intent.putExtra("return-data", true);
                                    startActivityForResult(Intent.createChooser(intent, "Select File"), 22);
                                } catch (ActivityNotFoundException ex) {
                                }
                                eventConsumed = true;
                                break;
                            case R.id.ForegroundPhotoEffect:

                                Intent intent2 = new Intent();
                                intent2.setType("image/*");
                                intent2.setAction(Intent.ACTION_PICK);
                                try {
                                    intent2.putExtra("return-data", true);
                                    startActivityForResult(Intent.createChooser(intent2, "Select File"), 33);
                                } catch (ActivityNotFoundException ex) {
                                }

                                eventConsumed = true;
                                break;
                            default:
                                break;
                        }

                        // Returns false for any item other than the two picks, so the menu
                        // framework can handle it.
                        return eventConsumed;

                    }
                });
                popup.show();
            }});


        btnTxt=(ImageView)findViewById(R.id.my_txt);
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTxt();
            }
        });

        btnEffect=(ImageView)findViewById(R.id.my_effect);
       // The effect button stays hidden until step 2 makes it visible.
       btnEffect.setVisibility(View.GONE);
       btnEffect.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (mRecyclerViewEffect.getVisibility() == View.VISIBLE) {
                   mRecyclerViewEffect.setVisibility(View.INVISIBLE);
               }else {
                   mRecyclerViewEffect.setVisibility(View.VISIBLE);
               }
           }
       });
        // ivEffect is found last; only addImage_2 uses it, and that runs on a tap after onCreate.
        ivEffect = (ImageView) findViewById(R.id.ivEffect);
    }
    /**
     *
     * Cut the blurred picture with the mask and show the frame
     * */
    private void makeMaskImage(int maskimg, int frame) {
        // The frame is set as the view's background, so it is drawn behind any bitmap set on
        // mFrameIv.
        mFrameIv.setBackgroundResource(frame);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), maskimg);
        /***
         *
         * Result bitmap gets the size of the mask image
         * */
        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        // The picture is scaled toward the mask size so both are drawn from the same top-left
        // corner.
        Bitmap original =NativeStackBlur.process(MyHelper.resizeBitmapKeepRatio(receive_Bitmap, mask.getWidth(), mask.getHeight()),blurRadius);
        // The blurred picture is drawn first as the destination, then the mask as the source.
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps destination alpha times (1 - mask alpha): a mask pixel with alpha 255
        // clears the picture, alpha 0 keeps it, and alpha 128 leaves about half.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        // FIT_XY stretches the mask-sized result to the view bounds without keeping the aspect
        // ratio.
        imageview_id.setImageBitmap(result);
        imageview_id.setScaleType(ImageView.ScaleType.FIT_XY);
        // The canvas has already copied pixels into result, so the mask and the blurred copy can
        // be freed at once; an exception from recycle is only logged.
        if (mask != null) {
            try {
                mask.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (original != null) {
            try {
                original.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * Second Step Photo Effects
     * */
    private void nextStep(){
        // Each mode button binds e1 to e12 again; setOnClickListener keeps one listener per view,
        // so the last mode pressed decides which layers the effects reach.
        btnBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColorOfViews(btnBoth,btnBackG,btnForG);
                // The drawables are captured when the mode button is pressed, and the effect
                // listeners keep those references.
                final Drawable drawable = imageview_id.getDrawable();
                final Drawable drawable2 = mMovImage.getDrawable();


                e1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each effect button applies the same Colormake call to the background and
                        // the foreground drawable.
                        Colormake.setBlackAndWhiteColorFilter(drawable);
                        Colormake.setBlackAndWhiteColorFilter(drawable2);
                    }
                });
                e2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setSepiaColorFilter(drawable);
                        Colormake.setSepiaColorFilter(drawable2);
                    }
                });
                e3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.SepiaColorFilter(drawable);
                        Colormake.SepiaColorFilter(drawable2);
                    }
                });
                e4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color1(drawable);
                        Colormake.Color1(drawable2);
                    }
                });
                e5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setNoColorFilter(drawable);
                        Colormake.setNoColorFilter(drawable2);
                    }
                });
                e6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color2(drawable);
                        Colormake.Color2(drawable2);
                    }
                });
                e7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color3(drawable);
                        Colormake.Color3(drawable2);
                    }
                });
                e8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color4(drawable);
                        Colormake.Color4(drawable2);
                    }
                });
                e9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color5(drawable);
                        Colormake.Color5(drawable2);
                    }
                });
                e10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color6(drawable);
                        Colormake.Color6(drawable2);
                    }
                });
                e11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color7(drawable);
                        Colormake.Color7(drawable2);
                    }
                });
                e12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       Colormake.Color8(drawable);
                        Colormake.Color8(drawable2);
                    }
                });

            }});

        btnBackG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Background mode: the effect buttons act only on the masked background drawable.
                setColorOfViews(btnBackG,btnBoth,btnForG);
                final Drawable drawable = imageview_id.getDrawable();



                e1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setBlackAndWhiteColorFilter(drawable);
                    }
                });
                e2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setSepiaColorFilter(drawable);
                    }
                });
                e3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.SepiaColorFilter(drawable);
                    }
                });
                e4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color1(drawable);
                    }
                });
                e5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setNoColorFilter(drawable);
                    }
                });
                e6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color2(drawable);
                    }
                });
                e7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color3(drawable);
                    }
                });
                e8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color4(drawable);
                    }
                });
                e9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color5(drawable);
                    }
                });
                e10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color6(drawable);
                    }
                });
                e11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color7(drawable);
                    }
                });
                e12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color8(drawable);
                    }
                });

            }});
        btnForG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Foreground mode: the effect buttons act only on the movable picture's drawable.
                setColorOfViews(btnForG,btnBoth,btnBackG);
                final Drawable drawable = mMovImage.getDrawable();



                e1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setBlackAndWhiteColorFilter(drawable);
                    }
                });
                e2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setSepiaColorFilter(drawable);
                    }
                });
                e3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.SepiaColorFilter(drawable);
                    }
                });
                e4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color1(drawable);
                    }
                });
                e5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.setNoColorFilter(drawable);
                    }
                });
                e6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color2(drawable);
                    }
                });
                e7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color3(drawable);
                    }
                });
                e8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color4(drawable);
                    }
                });
                e9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color5(drawable);
                    }
                });
                e10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color6(drawable);
                    }
                });
                e11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color7(drawable);
                    }
                });
                e12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Colormake.Color8(drawable);
                    }
                });

            }});
    }

    /**
     * Marks the chosen mode: the first button turns red and the other two white.
     */
    private void setColorOfViews(Button b,Button c,Button d){
        b.setTextColor(Color.RED);
        c.setTextColor(Color.WHITE);
        d.setTextColor(Color.WHITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other result code changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 22 is the background pick; the code stored in MyApplication tells later
                // screens which layer is being replaced.
                case 22:
                    selectedImageUri = data.getData();
                    mGlobal.setChangeImage(22);
                    new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;
                // Request 33 is the foreground pick, handled the same way with code 33.
                case 33:
                    selectedImageUri = data.getData();
                    mGlobal.setChangeImage(33);
                    new LoadBitmapAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    break;


            }
        }
    }

    /**
     * Loads the picked Uri into MyApplication off the UI thread behind a non-cancelable progress
     * dialog, then opens the Crop activity.
     */
    class LoadBitmapAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(SelectedImageActivity.this, "", "Please wait...");
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads selectedImageUri, which onActivityResult sets before the task starts.
            mGlobal.setBitmap(MyHelper.loadBitmap(SelectedImageActivity.this, selectedImageUri));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Any exception from dismiss is ignored, so Crop still starts.
                progress.dismiss();
            } catch (Exception e) {
            }
            startActivity(new Intent(SelectedImageActivity.this, Crop.class));
        }


    }

    /**
     *
     * Set Back and Front Photo In Change Method
     * ***/
    private void setBackFor() {
        // Code 222 rebuilds the background from the new picture using the first mask and frame;
        // code 333 replaces only the foreground.
        if (mGlobal.getChangeImage() == 222) {
            makeMaskImage(maskImages[0], frameImages[0]);
            currentimg = 1;
        } else if (mGlobal.getChangeImage() == 333) {
            final int mW = MyHelper.getScreenW();
            mMovImage.setImageBitmap(MyHelper.resizeBitmapKeepRatio(receive_Bitmap, mW-mW/4, mW-mW/4));
        }
        // Writing 55 afterwards keeps onResume from reloading the same picture on the next resume.
        mGlobal.setChangeImage(55);
    }

    /***
     * POP UP FINAL DIALOG WHIT SHARE BUTTON AND HOME BUTTON
     *
     * */


    private void popFinal()
    {
        // custom dialog
        final Dialog dialog = new Dialog(SelectedImageActivity.this);
        // The dialog offers Home and Share once a save has succeeded.
        dialog.setContentView(R.layout.pip2_dialog);
        dialog.setTitle("Share Photo");

        final TextView home =(TextView)dialog.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home closes the dialog, then this editor.
                dialog.dismiss();
                finish();
            }
        });
        final TextView Share =(TextView)dialog.findViewById(R.id.Share);
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // Shares the file from the last save as a file Uri with an image MIME type through
                // the system chooser.
                Uri screenshotUri = Uri.fromFile(mF);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));


            }
        });

        dialog.show();



    }

    /**********
     * Capture the layout into a Bitmap and save it to a file
     */
    private File captureImage() {
        // The layout must have been laid out, because Bitmap.createBitmap throws for a zero width
        // or height; this has to run on the UI thread because it draws views.
        Bitmap b = Bitmap.createBitmap(capturelayout.getWidth(), capturelayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        capturelayout.draw(c);
        // The millisecond timestamp gives each save its own name, for example img_ followed by the
        // current time and .png.
        File file = new File(MyHelper.getFold(), "img_" + System.currentTimeMillis() + ".png");
        // Returns what MyHelper.saveImage returns; SaveFileAsync treats null as a failed save.
        return MyHelper.saveImage(SelectedImageActivity.this, file, b);

    }

    /**
     * Shows a progress dialog, saves the capture through captureImage and reports the result; mF
     * carries the file from doInBackground to onPostExecute.
     */
    class SaveFileAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(SelectedImageActivity.this, "", "Please wait...");
            progress.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any interstitial or result dialog appears.
            progress.dismiss();
            // At most one interstitial is shown: the first network whose flag is 1.
            if (MyHelper.getAdm_int()==1) {
                MyHelper.show();
            }else if  (MyHelper.getStap_int()==1) {
                startAppAd.showAd();
            }
            // A non-null mF means the PNG was written, so the share and home dialog follows.
            if (mF != null) {
                Toast.makeText(SelectedImageActivity.this, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();
                popFinal();

            } else {
                Toast.makeText(SelectedImageActivity.this, "Save Image Failed !", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The view tree is drawn on the UI thread only; this thread waits for the saved file.
            mF = MyHelper.callOnUiThread(SelectedImageActivity.this, new Callable<File>() {
                @Override
                public File call() {
                    return captureImage();
                }
            });
            return null;
        }
    }// end asyncTask

    @Override
    public void addImage() {
        // The adapter's last tapped position picks the matching mask and frame; both arrays hold
        // 20 entries in the thumbnail order.
        int myPos = mAdapterRecyclerView.getMyPos();
        makeMaskImage(maskImages[myPos], frameImages[myPos]);
        currentimg = myPos;

    }

    @Override
    public void showImage() {


    }

    @Override
    public void addImage_2() {
        // The tapped position indexes imageIDs, which holds 11 entries in the thumbnail order.
        int pos = mAdapterRecyclerViewEffect.getMyPos();
        Bitmap bmpEffect = BitmapFactory.decodeResource(getApplicationContext().getResources(), imageIDs[pos]);
        // Paint alpha runs from 0 to 255: 100 draws the overlay at about 39 percent, and position
        // 0 uses 0, which makes it fully transparent.
        int alpha_value=100;
        if (pos==0) {
            alpha_value=0;
        }
        // The overlay is sized to the masked background view so it covers the same area.
        ivEffect.setImageBitmap(overlay_transparent(bmpEffect, imageview_id.getWidth(), imageview_id.getHeight(),alpha_value));
        // The overlay is a new bitmap drawn from the scaled copy, so the decoded source is no
        // longer needed.
        if (bmpEffect!=null)
            bmpEffect.recycle();
    }

    @Override
    public void showImage_2() {

    }

    /**
     * Its onResume and onPause are forwarded when the network is on, and SaveFileAsync shows it
     * after a save when that interstitial flag is 1.
     */
    private StartAppAd startAppAd = new StartAppAd(SelectedImageActivity.this);

    private static Bitmap overlay_transparent(Bitmap bmpEffect, int w, int h,int alpha_value) {
        // Scales the effect to w by h, then draws it with the given alpha into a new bitmap of the
        // same size and config.
        Bitmap bmp1new = MyHelper.createScaledBitmap(bmpEffect, w, h);
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1new.getWidth(), bmp1new.getHeight(), bmp1new.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setAlpha(alpha_value);
        canvas.drawBitmap(bmp1new, new Matrix(), paint);
        return bmOverlay;
    }

    /**
     *  Create Dialog
     */

    private void addTxt() {
        // The dialog has no title bar, a transparent window background and cannot be cancelled
        // with Back, so it closes only through its own buttons.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.hlp_addtext_dialog);
        dialog.setCancelable(false);
        final EditText et_view = (EditText) dialog.findViewById(R.id.et_view);
        final EditText et_size = (EditText) dialog.findViewById(R.id.mSize);
        dialog.setTitle("Text Appearance");
        dialog.show();
        // Opening the dialog already removes the previous text, so Cancel leaves the picture with
        // no text.
        cleanText();
        // You should re initialize the auto resize text view
        mTv_text = null;


        Spinner mSpinner_text_style = (Spinner) dialog.findViewById(R.id.spinner_text_style);
        mIbtn_color_text = (ImageButton) dialog.findViewById(R.id.ibtn_color_text);
        AddText adapter = new AddText(SelectedImageActivity.this, R.layout.hlp_addtext_spinner, AddText.getStyleSet());
        mSpinner_text_style.setAdapter(adapter);
        mSpinner_text_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen font position is kept in MyApplication, so the next dialog and the OK
                // handler read the same choice.
                mGlobal.setPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The color of TxtView will be changed
        mIbtn_color_text.setBackgroundColor(mGlobal.getColor());
        mIbtn_color_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog();
            }
        });

        Button declineButton = (Button) dialog.findViewById(R.id.btn_cancel);
        declineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button Ok = (Button) dialog.findViewById(R.id.btn_ok);
        Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the text view from the stored color and font position; surrounding spaces
                // in the text are trimmed.
                mTv_text = new AutoResizeTextView(getApplicationContext());
                mTv_text.setTextColor(mGlobal.getColor());
                Typeface face = Typeface.createFromAsset(getAssets()
                        , AddText.getStyle(mGlobal.getPosition()));
                mTv_text.setTypeface(face);

                mTv_text.setText(et_view.getText().toString().trim());
                // TextView.setTextSize(float) reads the value in sp. An empty or non-numeric size
                // keeps the view's default text size.
                try {
                    // Surrounding spaces are trimmed first, so " 24 " gives 24.
                    mTv_text.setTextSize(Integer.parseInt(et_size.getText().toString().trim()));
                } catch (NumberFormatException e) {
                }
                mTv_text.setOnTouchListener(new MultiTouchListener());
                // The text frame takes the size of the background view so the text can be dragged
                // anywhere over the picture.
                textFrame.getLayoutParams().width=imageview_id.getWidth();
                textFrame.getLayoutParams().height=imageview_id.getHeight();
                textFrame.addView(mTv_text);
                dialog.dismiss();

            }
        });
    }

    /**
     * Clean TextView
     */
    private void cleanText() {
        // Removes the added text and collapses the frame to 0x0, so it takes no space until new
        // text is added.
        textFrame.removeAllViews();
        textFrame.getLayoutParams().width=0;
        textFrame.getLayoutParams().height=0;
    }

    /**
     * Color dialog for TxtView
     */
    private void showColorPickerDialog() {
        // Opens on the stored color; a selection updates both the dialog swatch and the color
        // stored in MyApplication.
        int oldColor = mGlobal.getColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, oldColor,  new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(final int color) {
                mIbtn_color_text.setBackgroundColor(color);
                mGlobal.setColor(color);
            }
        });

        colorPickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the editor at once in either step.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad lifecycle calls follow the same flags that decided which ad was created.
        if (MyHelper.getStartappOn()==1) {
            startAppAd.onResume();
        }
        if (adView!=null && MyHelper.getAdm_bnr()==1) {
            adView.resume();
        }
        // Reload the newly chosen background or foreground image
        if (mGlobal.getChangeImage() == 222 || mGlobal.getChangeImage() == 333) {
            // Same hand-off as in onCreate: decode the returned base64, then clear it from
            // MyApplication.
            byte[] decodedByte = Base64.decode(mGlobal.getbase64Bitmap(), Base64.DEFAULT);
            receive_Bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            mGlobal.setBase64Bitmap("");
            setBackFor();
        }
    }
    @Override
    protected void onDestroy() {
        // Recycle image bitmap
        imageview_id.setImageBitmap(null);
        mFrameIv.setImageBitmap(null);
        mMovImage.setImageBitmap(null);
        frameImages=null;
        maskImages=null;
        try {
            if (receive_Bitmap != null) {
                // A screen recreated for a configuration change (device rotation) decodes it again.
                if (isChangingConfigurations())
                    mGlobal.setBase64Bitmap(MyHelper.encodeBitmapToBase64(receive_Bitmap));
                receive_Bitmap.recycle();
                receive_Bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (result != null) {
                result.recycle();
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adView!=null && MyHelper.getAdm_bnr()==1) {
            // The banner view is destroyed only when it was created and the banner flag is still
            // 1.
            adView.destroy();
        }
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, and the other network is paused after it.
        if (adView!=null && MyHelper.getAdm_bnr()==1) {
            adView.pause();
        }
        super.onPause();
        if (MyHelper.getStartappOn()==1) {
            startAppAd.onPause();
        }
    }
}
