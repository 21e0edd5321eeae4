/*
 * Starts the app under Robolectric. It checks that the application object is AppController and
 * that the views iv_start, iv_mywork, iv_rate and share are visible once MainActivity is up.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.view.View;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheHomeScreen() {
        // The home screen pulses its ad forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        // setup drives the activity through create, start, resume and becoming visible, so its
        // first layout is done before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.iv_start, R.id.iv_mywork, R.id.iv_rate, R.id.share}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
