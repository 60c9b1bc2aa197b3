/*
 * Exercises AppRater's launch counting and rating dialog through the activity's "apprater"
 * preferences. Launches are driven with app_launched, and the Robolectric clock is moved forward
 * between them. thirdLaunchTwoDaysLater seeds a count of one, launches, advances two days,
 * launches again and returns the latest dialog. button picks one of that dialog's buttons by
 * position. Each test then reads the stored status through getRatingStatus or the engine call log.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.Collections;

import org.cocos2dx.lib.host.EngineLog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

public class AppRaterTest extends GameTestCase {

    /**
     * Assumes the content view's first child is a ViewGroup whose child 0 is not a button, so
     * index 0 maps to child 1; the tests use 0, 1 and 2 as rate, remind later and no thanks.
     */
    private Button button(Dialog dialog, int index) {
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) layout.getChildAt(0)).getChildAt(index + 1);
    }

    private Dialog thirdLaunchTwoDaysLater(NautilusCricket2014 activity) {
        activity.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 1).commit();
        AppRater.app_launched(activity);
        // The clock must move between the two launches: tooEarlyLaunchShowsNothing shows that a
        // high count with no time passed brings no dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        AppRater.app_launched(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thirdLaunchAfterTwoDaysAsksForARating() {
        NautilusCricket2014 activity = launch();
        // launch() alone must not show a dialog, and a fresh install reports "showRatingPopUp".
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("showRatingPopUp", AppRater.getRatingStatus(activity));

        Dialog dialog = thirdLaunchTwoDaysLater(activity);
        assertTrue(dialog.isShowing());

        button(dialog, 0).performClick();
        assertEquals("already_rated", AppRater.getRatingStatus(activity));
    }

    @Test
    public void noThanksStopsTheDialogAndRemindLaterTellsTheGame() {
        NautilusCricket2014 activity = launch();

        button(thirdLaunchTwoDaysLater(activity), 1).performClick();
        // Remind later sends exactly one engine call and keeps the status, so the next qualifying
        // launch below can show the dialog again.
        assertEquals(Collections.singletonList("AppRater.onRemindMeLaterSelected()"), EngineLog.calls());
        assertEquals("showRatingPopUp", AppRater.getRatingStatus(activity));

        button(thirdLaunchTwoDaysLater(activity), 2).performClick();
        assertEquals("dontshowagain", AppRater.getRatingStatus(activity));
        // Once the status is "dontshowagain", app_launched must leave launch_count untouched, so
        // the count is read before and after one more launch.
        long count = activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0);
        AppRater.app_launched(activity);
        assertEquals(count, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void tooEarlyLaunchShowsNothing() {
        NautilusCricket2014 activity = launch();
        // A count of five with the clock not advanced still fails the time condition, so no dialog
        // appears.
        activity.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5).commit();
        AppRater.app_launched(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
