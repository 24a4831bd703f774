package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belvilio.sdk.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginEndsInTheGamesCallback() throws Exception {
        GameRun run = GameRun.start();
        run.click("login_playnow_iv");
        run.click("selectbinding_continue_bt");
        assertEquals(32, run.token().length());
    }

    @Test
    public void loginAfterTheGameIsRecreatedShowsOnTheNewActivity() throws Exception {
        GameRun run = GameRun.start();
        run.waitFor("login_playnow_iv");
        run.controller.recreate(); // the screen turns; the new game Activity asks for a login
        run.waitFor("login_playnow_iv");
        assertSame(run.controller.get(), run.dialogActivity());
    }
}
