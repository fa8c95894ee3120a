/*
 * Home screen with four buttons that open EditorActivity, PmMainActivity, PipActivity and
 * Pip2Activity, showing ads according to MyHelper flags. StartApp is set up first in onCreate, and
 * then a banner from AdMob or StartApp is added to the ads frame. Each lifecycle method passes
 * pause, resume and destroy on to whichever ad objects are in use. Back must be pressed twice
 * within one second to leave.
 */
package org.welrevik.myapp615.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.helper.MyHelper;
import org.welrevik.myapp615.mirror.PmMainActivity;
import org.welrevik.myapp615.pip.PipActivity;
import org.welrevik.myapp615.pip2.Pip2Activity;

public class MainActivity extends Activity {

    private AdView adView;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Set by the first Back press and reset one second later; a second press while it is true
     * exits.
     */
    private boolean isBackExit = false;  // Back doubleclick Exit App

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised before the splash or any other StartAppAd call, and the splash
        // shows only when both flags are 1.
        if (MyHelper.getStartappOn() ==1) {
            StartAppSDK.init(this, getResources().getString(R.string.startapp), true);
            if (MyHelper.getStap_in()==1)  StartAppAd.showSplash(this, savedInstanceState);
        }
        setContentView(R.layout.activity_main);
        ImageView btnEditor = (ImageView) findViewById(R.id.editor);
        btnEditor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
         /// Click editor
                startActivity(new Intent(MainActivity.this, EditorActivity.class));
                // The interstitial is shown after startActivity: AdMob through MyHelper.show when
                // getAdm_int is 1, otherwise StartApp when getStap_int is 1, never both. The other
                // three buttons follow the same order.
                if (MyHelper.getAdm_int()==1) MyHelper.show();
                else if (MyHelper.getStap_int()==1) startAppAd.showAd();


            }
        });
        ImageView btnMirror = (ImageView) findViewById(R.id.mirror);
        btnMirror.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                                  /// Click Mirror
                startActivity(new Intent(MainActivity.this, PmMainActivity.class));
                if (MyHelper.getAdm_int()==1) MyHelper.show();
                else if (MyHelper.getStap_int()==1) startAppAd.showAd();


            }
        });
        ImageView btnPIP = (ImageView) findViewById(R.id.pip);
        btnPIP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                                         /// Click PIP
                startActivity(new Intent(MainActivity.this, PipActivity.class));
                if (MyHelper.getAdm_int()==1) MyHelper.show();
                else if (MyHelper.getStap_int()==1) startAppAd.showAd();
            }
        });
        ImageView btnPIP2 = (ImageView) findViewById(R.id.pip2);
        btnPIP2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    /// Click PIP2
                startActivity(new Intent(MainActivity.this, Pip2Activity.class));
                if (MyHelper.getAdm_int() == 1) MyHelper.show();
                else if (MyHelper.getStap_int()==1) startAppAd.showAd();
            }
        });


        // Only one banner is built; adView stays null unless the AdMob flag is 1.
        if (MyHelper.getAdm_bnr()==1) {
            // Create the adView.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner));
            adView.setAdSize(AdSize.SMART_BANNER);

            // Initiate a generic request to load ic banner ad
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            adsLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if  (MyHelper.getStap_bnr()==1) {
            // Start APP
            FrameLayout adsLayout = (FrameLayout) findViewById(R.id.ads);
            Banner startAppBanner =new Banner(this);
            adsLayout.addView(startAppBanner);
        }



    }// END onCreate

    @Override
    protected void onPause() {

        // adView is null when no AdMob banner was built, so both checks guard each ad call here
        // and in onResume and onDestroy.
        if (adView != null && MyHelper.getAdm_bnr() == 1) adView.pause();
        super.onPause();
        if (MyHelper.getStartappOn() == 1) startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

             if (MyHelper.getStartappOn() == 1) startAppAd.onResume();
         if (adView != null && MyHelper.getAdm_bnr() == 1) adView.resume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null && MyHelper.getAdm_bnr() == 1) adView.destroy();
        if (MyHelper.getAdm_int()==1) MyHelper.setAdsNull();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A second press within the window lets StartApp handle its exit ad when getStap_out is 1,
        // then finishes the activity.
        if(isBackExit) {
            if (MyHelper.getStap_out() == 1) startAppAd.onBackPressed();
            finish();
        }
        else {
            isBackExit = true;
            Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
            // After 1000 ms the flag resets, so presses more than a second apart each just show
            // the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackExit = false;
                }
            },1000);
        }

    }


}
