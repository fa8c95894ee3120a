/*
 * Drives the home screen, MainActivity, with each test building it fully through Robolectric. One
 * test clicks the four tiles in turn and checks which tool each one starts. The other two check
 * the exit rule: a first Back only shows a toast, and a second Back within one second finishes the
 * activity.
 */
package org.welrevik.myapp615.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.welrevik.myapp615.R;
import org.welrevik.myapp615.mirror.PmMainActivity;
import org.welrevik.myapp615.pip.PipActivity;
import org.welrevik.myapp615.pip2.Pip2Activity;

import java.time.Duration;

/** The home screen: four tiles, each starting its tool, and the double Back to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachTileStartsItsTool() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tiles and tools are paired by index, so tiles[i] must start tools[i]; reordering one
        // array without the other breaks the match.
        int[] tiles = { R.id.editor, R.id.mirror, R.id.pip, R.id.pip2 };
        Class<?>[] tools = { EditorActivity.class, PmMainActivity.class, PipActivity.class,
                Pip2Activity.class };
        // getNextStartedActivity takes the intent off the queue, so each round reads the intent
        // from its own click.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(tools[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAfterTheWindowClosedAsksAgain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // 1001 ms is just past the one-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }
}
