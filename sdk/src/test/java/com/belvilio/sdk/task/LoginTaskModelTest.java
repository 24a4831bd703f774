/*
 * Runs LoginTaskModel with guest and account requests against TestServer. run wraps a presenter
 * that stores whichever callback value arrives and polls until it is set, so each test reads
 * either a BaseResponse or an SdkError.
 */
package com.belvilio.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.belvilio.sdk.TestServer;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.presenter.Presenter;
import com.belvilio.sdk.request.AccountLoginRequest;
import com.belvilio.sdk.request.AccountRegisterRequest;
import com.belvilio.sdk.request.BaseRequest;
import com.belvilio.sdk.request.GuestLoginRequest;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.response.LoginResult;
import com.belvilio.sdk.view.ViewCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Login requests against the server stand-in, which checks the sign the SDK computes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskModelTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Obtains the shared TestServer before any request is sent.
        TestServer.get();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Runs one request as the presenters do and returns the response or the SdkError it ended in. */
    private Object run(BaseRequest request) throws Exception {
        // A holder that the callback writes and TestServer.await polls from the test thread.
        final Object[] outcome = new Object[1];
        Presenter presenter = new Presenter() {
            public void cancel(int channel) {}
            public void onSuccess(BaseResponse response) { outcome[0] = response; }
            public void onFailure(SdkError error) { outcome[0] = error; }
            // Reports the view as attached at all times.
            public boolean isViewAttached() { return true; }
            public void detachView(ViewCallback view) {}
            public void attachView(ViewCallback view) {}
        };
        new LoginTaskModel(presenter, request).start();
        TestServer.await(new Callable<Boolean>() {
            public Boolean call() { return outcome[0] != null; }
        });
        return outcome[0];
    }

    @Test
    public void guestLoginEndsInTheIssuedToken() throws Exception {
        LoginResult first = (LoginResult) run(new GuestLoginRequest(ctx));
        assertFalse(first.getToken().isEmpty());
        // A guest login reports login type "4".
        assertEquals("4", first.getLoginType());
        LoginResult again = (LoginResult) run(new GuestLoginRequest(ctx));
        // A second guest login with the same context gets back the same token.
        assertEquals(first.getToken(), again.getToken());
    }

    @Test
    public void wrongPasswordEndsInState102() throws Exception {
        // AccountLoginRequest registers and AccountRegisterRequest logs in (their URLs say so)
        LoginResult registered = (LoginResult) run(new AccountLoginRequest(ctx, "player01", "secret1"));
        // An account login reports login type "1".
        assertEquals("1", registered.getLoginType());
        SdkError error = (SdkError) run(new AccountRegisterRequest(ctx, "player01", "wrong99"));
        // The second request sends a wrong password for an account that already exists and ends in
        // an SdkError with code 102.
        assertEquals(102, error.getCode());
    }
}
