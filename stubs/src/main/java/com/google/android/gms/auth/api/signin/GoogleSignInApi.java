// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (the type of
// Auth.GoogleSignInApi), written for this project from its callers (GoogleLoginAct).
// By default the stand-in user is signed in: silentSignIn is done with the account. After signOut or
// revokeAccess, silentSignIn is not done until the sign-in screen succeeds again. The sign-in screen's
// answer (getSignInResultFromIntent, whatever intent it is given; none when it is given none) is the status
// code set by setSignInResult: 0 (the default) signs the user in, 12501 is a cancel, any other code an error.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static int resultCode = 0;
    private static boolean signedIn = true;

    /** Test setter: the sign-in screen's next answers (0 success, 12501 cancel, other codes errors). */
    public static void setSignInResult(int statusCode) {
        resultCode = statusCode;
        signedIn = statusCode == 0;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(SIGN_IN_ACTION);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (signedIn) {
            return new OptionalPendingResult<GoogleSignInResult>(success(), true);
        }
        return new OptionalPendingResult<GoogleSignInResult>(
                new GoogleSignInResult(new Status(4, "SIGN_IN_REQUIRED"), null), false);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = false;
        return new PendingResult<Status>(new Status(0, "SUCCESS"));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        signedIn = false;
        return new PendingResult<Status>(new Status(0, "SUCCESS"));
    }

    /**
     * The intent's extras are ignored here, while the real API reads the status and account from
     * them.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (resultCode == 0) {
            signedIn = true;
            return success();
        }
        String message = resultCode == 12501 ? "SIGN_IN_CANCELLED" : "ERROR";
        return new GoogleSignInResult(new Status(resultCode, message), null);
    }

    private static GoogleSignInResult success() {
        GoogleSignInAccount account = new GoogleSignInAccount(
                "100000000000000000001", "stand-in-google-id-token", "Stand-in User");
        return new GoogleSignInResult(new Status(0, "SUCCESS"), account);
    }
}
