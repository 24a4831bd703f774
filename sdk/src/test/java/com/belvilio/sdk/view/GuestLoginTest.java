/*
 * Robolectric tests of the guest path. Tapping play-now reaches the binding choice, whose sign-up
 * text must match the string resource, and continuing must leave the game with a 32-character
 * token. A second test recreates the game activity during login and checks that the login dialog
 * follows the new activity.
 */
package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.belvilio.sdk.GameRun;
import com.belvilio.sdk.selector.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginEndsInTheGamesCallback() throws Exception {
        GameRun run = GameRun.start();
        run.click("login_playnow_iv");
        run.waitFor("selectbinding_unlocksignup_tv");
        assertEquals(run.game.getString(ResourceUtil.getStringId(run.game, "unlock_selectbinding_unlocksignup")),
                ((TextView) run.view("selectbinding_unlocksignup_tv")).getText().toString());
        run.click("selectbinding_continue_bt");
        assertEquals(32, run.token().length());
    }

    @Test
    public void loginAfterTheGameIsRecreatedShowsOnTheNewActivity() throws Exception {
        GameRun run = GameRun.start();
        run.waitFor("login_playnow_iv");
        run.controller.recreate(); // the screen turns; the new game Activity asks for a login
        run.waitFor("login_playnow_iv");
        // assertSame compares identity, so a dialog still tied to the destroyed activity fails
        // this check.
        assertSame(run.controller.get(), run.dialogActivity());
    }
}
