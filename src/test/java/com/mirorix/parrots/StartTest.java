/*
 * Checks a first launch from the launcher and then a second one. The first must open the intro,
 * start a fresh game with two tiles of 2 or 4, a score of 0, one active game row and one move row,
 * and tint the status bar. The second, after a full teardown, must skip the intro and bring back a
 * two-tile board.
 */
package com.mirorix.parrots;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirorix.parrots.dbzq.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsGameWithIntroOnFirstLaunchOnly() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        ActivityController<MainActivity> first = Screens.launch();
        MainActivity activity = first.get();

        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        ViewGroup board = activity.findViewById(R.id.game_layout);
        assertEquals(2, board.getChildCount());
        for (int i = 0; i < 2; i++) {
            String value = ((TextView) board.getChildAt(i)).getText().toString();
            assertTrue(value, value.equals("2") || value.equals("4"));
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.score_view)).getText().toString());
        assertEquals(1, Screens.rows("game"));
        assertEquals(1, Screens.rows("move"));
        assertEquals(0, Screens.lastGame()[2]);
        assertEquals(activity.getColor(R.color.tint_color), activity.getWindow().getStatusBarColor());
        // A full pause, stop and destroy, so the second launch has to start from the stored state.
        first.pause().stop().destroy();

        MainActivity second = Screens.launch().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(2, ((ViewGroup) second.findViewById(R.id.game_layout)).getChildCount());
    }
}
