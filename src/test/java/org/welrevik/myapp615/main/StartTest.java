/*
 * Checks the launcher path. Splash, started with a MAIN/LAUNCHER intent, must store the screen
 * size, two folders and six integer flags in MyHelper, size its logo, then start MainActivity once
 * and finish. The hand-over follows a wait, so one test polls in real time and the other calls
 * endSplashWaits before reading the started intents.
 */
package org.welrevik.myapp615.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welrevik.myapp615.TestSupport.endSplashWaits;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.welrevik.myapp615.R;
import org.welrevik.myapp615.main.helper.MyHelper;

import java.io.File;

/** The launcher's start: Splash sets up MyHelper, then hands over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashPreparesTheAppAndOpensTheHomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        int screenW = splash.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenW, MyHelper.getScreenW());
        assertEquals(splash.getResources().getDisplayMetrics().heightPixels, MyHelper.getScreenH());
        ImageView logo = (ImageView) splash.findViewById(R.id.logo);
        // The logo is square at half the screen width, for example 240 by 240 on a screen 480
        // pixels wide.
        assertEquals(screenW / 2, logo.getLayoutParams().width);
        assertEquals(screenW / 2, logo.getLayoutParams().height);

        assertTrue(MyHelper.getFold().isDirectory());
        assertTrue(new File(MyHelper.getFoldCam()).isDirectory());
        // The camera folder must sit directly inside the main folder.
        assertEquals(MyHelper.getFold(), new File(MyHelper.getFoldCam()).getParentFile());

        // flags and ids are paired by index; each MyHelper value must equal the integer resource
        // at the same position.
        int[] flags = { MyHelper.getStap_in(), MyHelper.getStap_bnr(), MyHelper.getStap_int(),
                MyHelper.getStap_out(), MyHelper.getAdm_bnr(), MyHelper.getAdm_int() };
        int[] ids = { R.integer.stapp_in, R.integer.stapp_bnr, R.integer.stapp_int,
                R.integer.stapp_out, R.integer.admob_bnr, R.integer.admob_int };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(splash.getResources().getInteger(ids[i]), flags[i]);
        }
        assertEquals(1, MyHelper.getStartappOn());

        // The splash waits 1.5 s (StartApp splash on) in its own thread.
        Intent next = null;
        // Real sleeps are used because the wait runs outside the main looper. The loop polls up to
        // 50 times at 100 ms, about 5 s in all, which covers the 1.5 s wait.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRotatedSplashOpensTheHomeScreenOnceAndALeftOneNever() throws Exception {
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup().recreate();
        endSplashWaits();
        // After recreate there was a first Splash and a recreated one. The second read returning
        // null shows that only one start of the home screen was queued between them.
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        Splash left = Robolectric.buildActivity(Splash.class).setup().get();
        // Back is pressed before the wait has run, so once the waits are ended nothing may be
        // started.
        left.onBackPressed();
        endSplashWaits();
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
