// Stand-in for the Facebook SDK class com.facebook.Profile, written for this project from its caller
// (FacebookSdkManager.isLoggedIn, which only checks it for null): the stand-in user's profile while a token is current.
package com.facebook;

public final class Profile {
    private static final Profile STAND_IN_USER = new Profile();

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        // Here the profile follows the token, while the SDK loads the profile separately.
        return AccessToken.getCurrentAccessToken() == null ? null : STAND_IN_USER;
    }
}
