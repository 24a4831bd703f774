package com.belvilio.sdk.view;

import static org.junit.Assert.assertEquals;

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
}
