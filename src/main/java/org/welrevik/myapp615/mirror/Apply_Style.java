/*
 * Shows a picture handed over by the application object as a mirrored composite and lets the user
 * restyle, decorate and save it. onCreate decodes the shared Base64 image and inflates one of two
 * layouts chosen by the stored style name. It then waits for the first pre-draw so the container
 * size is known before building the first composite with Reflection_1 (Style1) or Reflection_2
 * (Style2). Button handlers rebuild result_Bitmap, and setStyle shows it while clearing any added
 * text and the tint picked from the thumbnail strip through addImage. Saving draws the rl1 view
 * tree on the UI thread from a background task, then offers the saved file for sharing.
 */
package org.welrevik.myapp615.mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import org.welrevik.myapp615.main.Permission;
import org.welrevik.myapp615.main.helper.AddText;
import org.welrevik.myapp615.main.helper.AutoResizeTextView;
import org.welrevik.myapp615.main.helper.MyHelper;
import org.welrevik.myapp615.main.helper.RecyclerViewScrollHor;
import org.welrevik.myapp615.main.helper.colorpicker.ColorPickerDialog;

public class Apply_Style extends Activity implements RecyclerViewScrollHor.MyItemClickCallback {

	/**
	 * Static because the static overlay method reads it; Reflection_2 must only run after this
	 * holds a decoded water picture, which every Style2 caller arranges first.
	 */
	static Bitmap waterEffect;
	private ImageView ivEffect;
	private Bitmap receive_Bitmap;
	String effect;
	/**
	 * Saved file set by SaveFileAsync; null after a failed save, and read by the share action in
	 * popFinal.
	 */
	File mF;
	ImageView img;
	RelativeLayout rl1;
	/**
	 * Static so the static Reflection methods can size their output; both stay 0 until the first
	 * pre-draw of rlContainer assigns them.
	 */
	static int containerW, containerH;
	private Bitmap result_Bitmap;
	private AdView adView;
	Permission permission;

	AutoResizeTextView mTv_text;
	ImageButton mIbtn_color_text;
	FrameLayout textFrame;

	/**
	 * Indexed by the adapter position in the list from buildEffectThumbnails. Both must keep the
	 * same 11 entries in the same order.
	 */
	Integer[] imageIDs = { R.drawable.pm_ef0, R.drawable.pm_ef1,
			R.drawable.pm_ef2, R.drawable.pm_ef3, R.drawable.pm_ef4,
			R.drawable.pm_ef5, R.drawable.pm_ef6, R.drawable.pm_ef7,
			R.drawable.pm_ef8, R.drawable.pm_ef9, R.drawable.pm_ef10 };

	/**
	 * Water textures that the Style2 left and right buttons step through; waterPos indexes this
	 * array.
	 */
	Integer[] waterIDs = { R.drawable.pm_rip, R.drawable.pm_w1,
			R.drawable.pm_w2, R.drawable.pm_w3, R.drawable.pm_w4,
			R.drawable.pm_w5, R.drawable.pm_w6, R.drawable.pm_w7 };

	/**
	 * Always kept within 0 to waterIDs.length - 1 by the clamping in the Style2 arrow handlers.
	 */
	int waterPos = 0;
	MyApplication global;

	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Thumbnails for the horizontal strip; entry i is shown at adapter position i and maps to
	 * imageIDs[i] in addImage, with entry 0 meaning no tint.
	 */
	private ArrayList buildEffectThumbnails() {
		ArrayList<Integer> myDataset = new ArrayList<Integer>();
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

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		global = (MyApplication) getApplicationContext();

		// The image arrives as a Base64 string held by MyApplication rather than in the Intent; it
		// is decoded to bytes and then to a Bitmap.
		byte[] decodedByte = Base64.decode(global.getbase64Bitmap(), Base64.DEFAULT);
		receive_Bitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
				decodedByte.length);
		// Clears the shared string once decoded so the large text is not kept alive; onDestroy
		// refills it when the activity is being recreated.
		global.setBase64Bitmap("");

		// Only "Style1" and "Style2" set a content view. For any other value img, ivEffect and
		// textFrame stay null.
		if (global.getStyle().matches("Style1")) {

			// After the layout is inflated, a banner goes into the ads frame: AdMob when its flag
			// is 1, otherwise a StartApp banner when that flag is 1, otherwise nothing.
			setContentView(R.layout.pm_activity_apply__style_1);

			// AdMob
			if (MyHelper.getAdm_bnr() == 1) {
				// Ad
				adView = new AdView(this);
				adView.setAdUnitId(getResources().getString(
						R.string.admob_banner));
				adView.setAdSize(AdSize.SMART_BANNER);

				FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
				adsLayout.addView(adView);
				adView.loadAd(new AdRequest.Builder().build());
			} else if (MyHelper.getStap_bnr() == 1) {
				// StartApp
				FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
				Banner startAppBanner = new Banner(this);
				adsLayout.addView(startAppBanner);
			}

			final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
			ArrayList myDataset = buildEffectThumbnails();

			mRecyclerView.setHasFixedSize(true);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			mRecyclerView.setLayoutManager(mLayoutManager);
			// Passing this as the callback makes a tap on a thumbnail end in addImage, which reads
			// the tapped position back from the adapter.
			mAdapterRecyclerView = new RecyclerViewScrollHor(myDataset, this);
			mRecyclerView.setAdapter(mAdapterRecyclerView);

			rl1 = (RelativeLayout) findViewById(R.id.rl1);
			img = (ImageView) findViewById(R.id.imageView1);
			ivEffect = (ImageView) findViewById(R.id.mEffect);

			// Buttons
			final ImageView btnEffect = (ImageView) findViewById(R.id.btnEffect);
			final ImageView btnTxt = (ImageView) findViewById(R.id.btnTxt);
			final ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
			final ImageView left = (ImageView) findViewById(R.id.imageView5);
			final ImageView right = (ImageView) findViewById(R.id.imageView6);
			final ImageView top = (ImageView) findViewById(R.id.imageView7);
			final ImageView down = (ImageView) findViewById(R.id.imageView8);
			final RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);

			// Style----------------------------------------------------------------

			ViewTreeObserver vto = rlContainer.getViewTreeObserver();
			// Width and height are 0 until layout has run, so the first composite is built in the
			// first pre-draw, when rlContainer has its real size.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {

					// The listener removes itself so it runs once; returning true lets this first
					// frame draw as usual.
					rlContainer.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					// Finally we have width and height so save it
					containerW = rlContainer.getWidth();
					containerH = rlContainer.getHeight();

					// The first composite is the top variant, built from the unaltered received
					// image.
					effect = "top";
					result_Bitmap = Reflection_1(receive_Bitmap, effect);
					setStyle();
					return true;
				}
			});

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous composite is recycled before it is replaced so two full-size
					// results do not stay in memory at once.
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}

					effect = "left";
					result_Bitmap = Reflection_1(receive_Bitmap, effect);
					setStyle();
				}
			});

			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}

					effect = "right";
					// Mirror
					Bitmap temp_ = receive_Bitmap;
					// Mirroring the input first cancels the horizontal flip done inside
					// Reflection_1, so for a 400x300 image the 800x300 result has the mirrored
					// picture on the left and the original on the right.
					Matrix matrix = new Matrix();
					matrix.preScale(-1, 1);
					temp_ = Bitmap.createBitmap(temp_, 0, 0, temp_.getWidth(),
							temp_.getHeight(), matrix, true);

					result_Bitmap = Reflection_1(temp_, effect);
					setStyle();

					// temp_ only served as a source; Reflection_1 drew into a new bitmap, so the
					// mirrored copy can be freed at once.
					if (temp_ != null)
						temp_.recycle();
				}
			});

			top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}

					effect = "top";
					result_Bitmap = Reflection_1(receive_Bitmap, effect);
					setStyle();
				}
			});

			down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}

					effect = "down";
					// Flip
					Bitmap temp_ = receive_Bitmap;
					Matrix matrix = new Matrix();
					// Flipping first means the top half of the stacked result is upside down and
					// the bottom half upright, the reverse of the top variant.
					matrix.preScale(1, -1);
					temp_ = Bitmap.createBitmap(temp_, 0, 0, temp_.getWidth(),
							temp_.getHeight(), matrix, true);

					result_Bitmap = Reflection_1(temp_, effect);
					setStyle();

					if (temp_ != null)
						temp_.recycle();
				}
			});

			// Save File
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The thread pool executor lets the save run at once instead of queueing
					// behind other AsyncTasks on the serial executor.
					new SaveFileAsync().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});

			// Effect
			btnEffect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// INVISIBLE rather than GONE keeps the strip's space, so the layout does not
					// shift when it is toggled.
					if (mRecyclerView.getVisibility() == View.VISIBLE)
						mRecyclerView.setVisibility(View.INVISIBLE);
					else
						mRecyclerView.setVisibility(View.VISIBLE);
				}
			});

			// AddText
			btnTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    addTxt();
				}
			});
			// framelayout for keep contain text .
			textFrame = (FrameLayout) findViewById(R.id.frame_txt);
		} else if (global.getStyle().matches("Style2")) {

			// Style2 shows a single vertical reflection with a blurred, water-textured lower half;
			// the arrow buttons change the texture instead of the mirror direction.
			setContentView(R.layout.pm_activity_apply__style_2);

			// AdMob
			if (MyHelper.getAdm_bnr() == 1) {
				// Ad
				adView = new AdView(this);
				adView.setAdUnitId(getResources().getString(
						R.string.admob_banner));
				adView.setAdSize(AdSize.SMART_BANNER);

				FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
				adsLayout.addView(adView);
				adView.loadAd(new AdRequest.Builder().build());
			} else if (MyHelper.getStap_bnr() == 1) {
				// StartApp
				FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
				Banner startAppBanner = new Banner(this);
				adsLayout.addView(startAppBanner);
			}

			final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
			ArrayList myDataset = buildEffectThumbnails();

			mRecyclerView.setHasFixedSize(true);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			mRecyclerView.setLayoutManager(mLayoutManager);
			mAdapterRecyclerView = new RecyclerViewScrollHor(myDataset, this);
			mRecyclerView.setAdapter(mAdapterRecyclerView);

			rl1 = (RelativeLayout) findViewById(R.id.rl1);
			img = (ImageView) findViewById(R.id.imageView1_style2);
			ivEffect = (ImageView) findViewById(R.id.mEffect);

			// Buttons
			final ImageView btnEffect = (ImageView) findViewById(R.id.btnEffect);
			final ImageView btnTxt = (ImageView) findViewById(R.id.btnTxt);
			final ImageView btnSave = (ImageView) findViewById(R.id.btnSave);
			final ImageView left = (ImageView) findViewById(R.id.imgLeft);
			final ImageView right = (ImageView) findViewById(R.id.imgRight);
			final RelativeLayout rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);

			// Style----------------------------------------------------------------

			ViewTreeObserver vto = rlContainer.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {

					rlContainer.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					// Finally we have width and height so save it
					containerW = rlContainer.getWidth();
					containerH = rlContainer.getHeight();

					// Each first draw restarts at the first texture.
					waterPos = 0;
					// The texture is decoded before Reflection_2 because overlay reads the static
					// waterEffect.
					waterEffect = BitmapFactory.decodeResource(getResources(),
							waterIDs[waterPos]);

					result_Bitmap = Reflection_2(receive_Bitmap);
					setStyle();

					return true;
				}
			});

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}
					// The old texture is recycled and cleared before the next one is decoded, so
					// only one texture bitmap is held.
					if (waterEffect != null) {
						waterEffect.recycle();
						waterEffect = null;
					}

					// Clamped at the first texture: pressing left at index 0 decodes index 0
					// again.
					if (waterPos > 0)
						waterPos--;
					else
						waterPos = 0;

					waterEffect = BitmapFactory.decodeResource(getResources(),
							waterIDs[waterPos]);

					result_Bitmap = Reflection_2(receive_Bitmap);
					setStyle();
				}
			});

			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (result_Bitmap != null) {
						result_Bitmap.recycle();
						result_Bitmap = null;
					}
					if (waterEffect != null) {
						waterEffect.recycle();
						waterEffect = null;
					}

					// Clamped at the last index: with 8 textures, pressing right at index 7 stays
					// at 7.
					if (waterPos < waterIDs.length - 1)
						waterPos++;
					else
						waterPos = waterIDs.length - 1;

					waterEffect = BitmapFactory.decodeResource(getResources(),
							waterIDs[waterPos]);

					result_Bitmap = Reflection_2(receive_Bitmap);
					setStyle();
				}
			});

			// Save File
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new SaveFileAsync().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});

			// Effect
			btnEffect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mRecyclerView.getVisibility() == View.VISIBLE)
						mRecyclerView.setVisibility(View.INVISIBLE);
					else
						mRecyclerView.setVisibility(View.VISIBLE);
				}
			});

			// AddText
			btnTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    addTxt();
				}
			});
			// framelayout for keep contain text .
			textFrame = (FrameLayout) findViewById(R.id.frame_txt);
		}
	}

	/**
	 * Puts the new composite on screen and drops text and tint, because their size and placement
	 * were fitted to the previous image.
	 */
	private void setStyle() {
		img.setImageBitmap(result_Bitmap);

		// Remove Text
		cleanText();

		// Remove Effect
		ivEffect.setImageBitmap(null);
	}

	private void setStyle_2() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the options menu from pm_apply__style; no menu item handler is defined here.
		getMenuInflater().inflate(R.menu.pm_apply__style, menu);
		return true;
	}

	private void popFinal() {

		// Shown only after a successful save, so mF is non-null when Share is tapped.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.pip2_dialog);
		dialog.setTitle("Share Photo");

		// Home
		TextView home = (TextView) dialog.findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses the dialog and closes this activity.
				dialog.dismiss();
				finish();
			}
		});

		// Share
		TextView Share = (TextView) dialog.findViewById(R.id.Share);
		Share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				Uri screenshotUri = Uri.fromFile(mF);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(sharingIntent,
						"Share image using"));

			}
		});

		dialog.show();
	}
	private File captureImage() {
		// create bitmap screen capture

		Bitmap bitmap = Bitmap.createBitmap(rl1.getWidth(), rl1.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The bitmap matches rl1's current size, so the saved picture holds exactly what rl1
		// shows, including the tint view and any text.
		Canvas canvas = new Canvas(bitmap);

		// Drawing the view tree must happen on the UI thread, which is why SaveFileAsync runs this
		// through MyHelper.callOnUiThread.
		rl1.draw(canvas);

		// The millisecond timestamp gives each save a new file name in the folder from
		// MyHelper.getFold().
		File pictureFileDir = new File(MyHelper.getFold(),
				"img_" + System.currentTimeMillis() + ".png");

		return MyHelper.saveImage(this, pictureFileDir, bitmap);
	}

	// StyleFilter
	private static Bitmap Reflection_1(Bitmap imageBitmap, String effect) {

		// Builds a 2x composite: "left"/"right" places the input and its horizontal mirror side by
		// side, "top"/"down" stacks it above its vertical flip. The result is then passed to
		// MyHelper.resizeBitmapKeepRatio with containerW and containerH, so those must be set
		// first.
		int width = imageBitmap.getWidth();
		int height = imageBitmap.getHeight();

		// Flip Bitmap
		Matrix matrix = new Matrix();
		// Each direction pair shares one flip; the callers create the visible difference between
		// left and right, or top and down, by flipping the input beforehand.
		if (effect.matches("top"))
			matrix.preScale(1, -1);
		else if (effect.matches("down"))
			matrix.preScale(1, -1);
		else if (effect.matches("right"))
			matrix.preScale(-1, 1);
		else if (effect.matches("left"))
			matrix.preScale(-1, 1);

		Bitmap reflectionImage = Bitmap.createBitmap(imageBitmap, 0, 0, width,
				height, matrix, false);

		// Create Reflection Bitmap
		Bitmap reflectedBitmap;

		if (effect.matches("left") || effect.matches("right")) {
			Log.i("enter", "ok");
			// Side-by-side case: a 400x300 input gives an 800x300 canvas with the input at x 0 and
			// its mirror at x 400.
			reflectedBitmap = Bitmap.createBitmap(width + width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(reflectedBitmap);
			
			canvas.drawBitmap(imageBitmap, 0, 0, null);
		
			Paint defaultPaint = new Paint();
			
			canvas.drawRect(0, height, width, height, defaultPaint);
			// The mirrored copy starts at x = width, the right edge of the original.
			canvas.drawBitmap(reflectionImage, width, 0, null);
			
			Paint paint = new Paint();

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawRect(0, height, width, reflectedBitmap.getHeight(),
					paint);
			Log.i("exit", "ok");
		} else {
			// Stacked case: a 400x300 input gives a 400x600 canvas with the input at y 0 and its
			// flip at y 300.
			reflectedBitmap = Bitmap.createBitmap(width, height + height,
					Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(reflectedBitmap);
			
			canvas.drawBitmap(imageBitmap, 0, 0, null);
		
			Paint defaultPaint = new Paint();	
			canvas.drawRect(0, height, width, height, defaultPaint);
			canvas.drawBitmap(reflectionImage, 0, height, null);
			
			Paint paint = new Paint();

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawRect(0, height, width, reflectedBitmap.getHeight(),
					paint);
		}

		// Resize Bitmap
		reflectedBitmap = MyHelper.resizeBitmapKeepRatio(reflectedBitmap,
				containerW, containerH);

		return reflectedBitmap;
	}

	private static Bitmap Reflection_2(Bitmap imageBitmap) {

		// Like the stacked branch of Reflection_1, but the lower half is a coarse, water-textured
		// copy of the vertical flip; it reads the static waterEffect and containerW/containerH.
		int width = imageBitmap.getWidth();
		int height = imageBitmap.getHeight();

		// Flip Bitmap
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// The vertical flip of the input is the starting point for the blurred reflection.
		Bitmap reflectionImage = Bitmap.createBitmap(imageBitmap, 0, 0, width,
				height, matrix, false);

		// Set Blur
		Bitmap newbit = MyHelper.createScaledBitmap(reflectionImage,
				reflectionImage.getWidth() / 8,
				reflectionImage.getHeight() / 8);

		// Requesting an eighth of the size and then eight times that coarsens detail; for 403x300
		// the steps are 50x37 and then 400x296. A side under 8 pixels gives 0 at the first step.
		Bitmap newbit1 = MyHelper.createScaledBitmap(newbit,
				(newbit.getWidth()) * 8, (newbit.getHeight()) * 8);

		// Integer division can leave the enlarged copy a few pixels short, so it is requested once
		// more at the exact input size.
		Bitmap scalednew = MyHelper.createScaledBitmap(newbit1, width, height);

		// Set Water
		reflectionImage = overlay(scalednew);

		// Create Reflection Bitmap
		// Same stacked layout as Reflection_1's vertical branch, with the blurred and watered copy
		// as the lower half.
		Bitmap reflectedBitmap = Bitmap.createBitmap(width, height + height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(reflectedBitmap);

		canvas.drawBitmap(imageBitmap, 0, 0, null);
		Paint defaultPaint = new Paint();
		canvas.drawRect(0, height, width, height, defaultPaint);
		// The textured copy fills the lower half, starting at y = height.
		canvas.drawBitmap(reflectionImage, 0, height, null);
		Paint paint = new Paint();

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, reflectedBitmap.getHeight(), paint);

		// Resize Bitmap
		reflectedBitmap = MyHelper.resizeBitmapKeepRatio(reflectedBitmap,
				containerW, containerH);

		return reflectedBitmap;
	}

	// WaterMark
	private static Bitmap overlay(Bitmap bmp2) {
		// waterEffect is scaled to the blurred reflection's size and drawn on top of it. The result
		// takes the config of that scaled copy.
		Bitmap bmp1new = MyHelper.createScaledBitmap(waterEffect, bmp2.getWidth(),
				bmp2.getHeight());
		// The output canvas takes the scaled texture's size, which was requested at bmp2's size.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1new.getWidth(),
				bmp1new.getHeight(), bmp1new.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		// The blurred reflection is drawn first and the texture over it, so the texture's own
		// transparency decides how much of the reflection shows.
		canvas.drawBitmap(bmp2, new Matrix(), null);
		canvas.drawBitmap(bmp1new, new Matrix(), null);
		return bmOverlay;
	}

	// Save File
	class SaveFileAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Non-cancelable, so the user waits on it until onPostExecute dismisses it.
		 */
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressDialog.show(Apply_Style.this, "",
					"Please wait...");
			progress.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// After dismissing, an interstitial is shown if either ad network's flag is 1, with
			// AdMob checked first.
			progress.dismiss();

			// Show Ad
			if (MyHelper.getAdm_int() == 1)
				MyHelper.show();
			else if (MyHelper.getStap_int() == 1) {
				startAppAd.showAd();
			}

			// mF is null when the capture or save returned null, so it decides between the success
			// path with the share dialog and the failure message.
			if (mF != null) {
				Toast.makeText(Apply_Style.this, "Image Saved in Gallery",
						Toast.LENGTH_SHORT).show();
				popFinal();
			} else
				Toast.makeText(Apply_Style.this, "Save Image Failed !",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The view tree is drawn on the UI thread only; this thread waits for the saved file.
			mF = MyHelper.callOnUiThread(Apply_Style.this, new Callable<File>() {
				@Override
				public File call() {
					return captureImage();
				}
			});

			// The result travels through the mF field rather than the AsyncTask result, so the
			// return value carries nothing.
			return null;
		}
	}

	@Override
	protected void onPause() {
		// The AdMob banner is paused only when it was created and its flag is on; StartApp is
		// paused through its own flag.
		if ((adView != null) && (MyHelper.getAdm_bnr() == 1))
			adView.pause();
		super.onPause();
		if (MyHelper.getStartappOn() == 1) {
			startAppAd.onPause();
		}
	}

	@Override
	protected void onResume() {
		// Resumes StartApp and the AdMob banner under the same conditions used in onPause.
		super.onResume();
		if (MyHelper.getStartappOn() == 1) {
			startAppAd.onResume();
		}
		if ((adView != null) && (MyHelper.getAdm_bnr() == 1))
			adView.resume();
	}

	@Override
	protected void onDestroy() {
		// Reset
		img.setImageBitmap(null);
		// The views let go of their bitmaps before those bitmaps are recycled below, so they never
		// draw recycled pixels.
		ivEffect.setImageBitmap(null);

		// Set Water Null
		try {
			// waterEffect is static, so it is recycled and set to null here so it does not outlive
			// the activity.
			if (waterEffect != null) {
				waterEffect.recycle();
				waterEffect = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset bitmap
		try {
			// Each bitmap is freed in its own try block so a failure on one still lets the others
			// be released.
			if (receive_Bitmap != null) {
				// A screen recreated for a configuration change (device rotation) decodes it again.
				if (isChangingConfigurations())
					global.setBase64Bitmap(MyHelper.encodeBitmapToBase64(receive_Bitmap));
				// Recycled after any re-encoding, since encoding needs the pixels.
				receive_Bitmap.recycle();
				receive_Bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset bitmap
		try {
			if (result_Bitmap != null) {
				result_Bitmap.recycle();
				result_Bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Frees the banner under the same condition used in onPause and onResume.
		if ((adView != null) && (MyHelper.getAdm_bnr() == 1))
			adView.destroy();

		System.gc();

		super.onDestroy();
	}

	// Recycler View normal
	RecyclerViewScrollHor mAdapterRecyclerView;

	/**
	 * Adapter callback for a thumbnail tap: position 0 removes the tint, any other position
	 * overlays the matching imageIDs drawable stretched to the image view's current size.
	 */
	@Override
	public void addImage() {

		// Set Bitmap Overlay
		int pos = mAdapterRecyclerView.getMyPos();

		Bitmap effectBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), imageIDs[pos]);

		if (pos == 0)
			ivEffect.setImageBitmap(null);
		else {
			 
			// Out of 255, so 100 gives the tint about 39 percent opacity over the composite.
			int alpha_value = 100;
			ivEffect.setImageBitmap(overlay_transparent(effectBitmap,
					img.getWidth(), img.getHeight(), alpha_value));
		}

		// Recycle
		if (effectBitmap != null) {
			// The decoded drawable was only a source; overlay_transparent drew it into a new
			// bitmap, so it can be freed here.
			try {
				effectBitmap.recycle();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void showImage() {

	}

	private static Bitmap overlay_transparent(Bitmap bmpEffect, int w, int h,
			int alpha_value) {
		// Scales the effect to w by h and draws it into an empty bitmap of that size, so the
		// paint's alpha ends up stored in the result's pixels.
		Bitmap bmp1new = MyHelper.createScaledBitmap(bmpEffect, w, h);
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1new.getWidth(),
				bmp1new.getHeight(), bmp1new.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		Paint paint = new Paint();
		paint.setAlpha(alpha_value);

		canvas.drawBitmap(bmp1new, new Matrix(), paint);
		return bmOverlay;
	}


	//setup for add text to photo.
	private void addTxt()
	{
		//Show dialog add text view.
		final Dialog dialog = new Dialog(this);
		
		// Text editing dialog: only one text view exists at a time, and font index and colour are
		// kept in MyApplication so they carry over to the next dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.hlp_addtext_dialog);
        dialog.setCancelable(false);
        
        //editext view, write text.
        final EditText et_view = (EditText) dialog.findViewById(R.id.et_view);
        
        //editext view, write number text(size text).
        final EditText et_size = (EditText) dialog.findViewById(R.id.mSize);
        
        dialog.setTitle("Text Appearance");
        dialog.show();

        //when choice another text. this is clean text old.
        cleanText();
        
        // Any previous text is removed as soon as the dialog opens, so Cancel leaves the image
        // with no text rather than restoring the old one.
        mTv_text = null;
        
        //show style text.
        final Spinner mSpinner_text_style = (Spinner) dialog.findViewById(R.id.spinner_text_style);

        mIbtn_color_text = (ImageButton) dialog.findViewById(R.id.ibtn_color_text);

        //adapter listing the font styles.
        AddText adapter = new AddText(this, R.layout.hlp_addtext_spinner, AddText.getStyleSet());

        mSpinner_text_style.setAdapter(adapter);
  
        mSpinner_text_style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                int position, long id) 
                {
                    // Only the index is saved; it is turned into a font asset path by
                    // AddText.getStyle when OK is pressed.
                    global.setPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
   
                }

        });

        // The button shows the last chosen colour, which becomes the text colour when OK is
        // pressed.
        mIbtn_color_text.setBackgroundColor(global.getColor());
        mIbtn_color_text.setOnClickListener(new View.OnClickListener() {
                        
         @Override
         public void onClick(View v) {

        	 showColorPickerDialog();
         }
        });
        
        //When click cancel, it can be closed.
        Button declineButton = (Button) dialog.findViewById(R.id.btn_cancel);
        declineButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                       dialog.dismiss();
                }
        });
         
        //When click ok, text view set text, typeface...
        Button Ok = (Button) dialog.findViewById(R.id.btn_ok);
        Ok.setOnClickListener(new View.OnClickListener() {
                
           @Override
           public void onClick(View v) 
           {
               // The text view is created only on OK, using whatever colour and font index
               // MyApplication holds at that moment.
               mTv_text = new AutoResizeTextView(getApplicationContext());
               mTv_text.setTextColor(global.getColor());
               
               Typeface face = Typeface.createFromAsset(getAssets(), AddText.getStyle(global.getPosition()));
   			
               mTv_text.setTypeface(face);
               mTv_text.setText(et_view.getText().toString().trim());
               // An empty or non-numeric size keeps the view's default text size.
               try {
                   mTv_text.setTextSize(Integer.parseInt(et_size.getText().toString().trim()));
               } catch (NumberFormatException e) {
               }
               // MultiTouchListener is attached so the user can move the text by touch within the
               // frame.
               mTv_text.setOnTouchListener(new MultiTouchListener());

               //adjust frame layout size by size of bitmap.
               textFrame.getLayoutParams().width = img.getWidth();
               // The frame is sized to the image view, so the text sits over the picture and is
               // inside rl1 when the image is saved.
               textFrame.getLayoutParams().height = img.getHeight();
               
               //add text view to frame layout.
               textFrame.addView(mTv_text);
               dialog.dismiss();
            }
         });
	}
	
	//remove all text view on frame layout(text).
	private void cleanText()
	{
		// Also called from setStyle, so changing the mirror variant discards any text; the zero
		// size hides the frame until addTxt sizes it again.
		textFrame.removeAllViews();
		
		textFrame.getLayoutParams().width = 0;
		textFrame.getLayoutParams().height = 0;
	}
	
	//show color picker to set color text.
	private void showColorPickerDialog() {

		// Starts from the stored colour; a pick updates both the button and MyApplication, but
		// text already on screen keeps its colour.
		int initialColor = global.getColor();
		
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                                                                    initialColor,
                                                                    new ColorPickerDialog.OnColorSelectedListener() 
        {

            @Override
            public void onColorSelected(int color) {
                                
                mIbtn_color_text.setBackgroundColor(color);
                global.setColor(color);
            }


        });
        colorPickerDialog.show();
	}
}
