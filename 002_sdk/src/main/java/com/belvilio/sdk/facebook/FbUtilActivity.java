/*
 * Runs each Facebook flow inside a short-lived activity, so the SDK has an Activity and an
 * onActivityResult to work with. The static entry points put an operation code under EXTRA_OP and
 * the operation's arguments in a Bundle under EXTRA_DATA, then start this activity in a new task.
 * onCreate checks both extras and creates a CallbackManager, and dispatch passes the Bundle to the
 * matching handler. Results that come back through onActivityResult go to that CallbackManager,
 * and bitmaps travel through the static pendingBitmap field instead of the Intent.
 */
package com.belvilio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.facebook.constants.SdkConstants;
import com.belvilio.sdk.facebook.handler.AppInviteHandler;
import com.belvilio.sdk.facebook.handler.LikePageHandler;
import com.belvilio.sdk.facebook.handler.LoginHandler;
import com.belvilio.sdk.facebook.handler.ShareLinkHandler;
import com.belvilio.sdk.facebook.handler.SharePhotoHandler;
import com.belvilio.sdk.facebook.model.ShareResult;
import com.belvilio.sdk.facebook.registry.FbCallbackRegistry;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

public class FbUtilActivity extends Activity {
	private static final String TAG = "FacebookApi-FbUtilActivity";

	/**
	 * Operation codes sent under EXTRA_OP. dispatch switches on them; any other value starts no
	 * handler and never calls finish.
	 */
	private static final int OP_LOGIN = 0;
	private static final int OP_SHARE_LINK_CONTENT = 1;
	private static final int OP_SHARE_PHOTO = 2;
	private static final int OP_APP_INVITE = 3;
	private static final int OP_LIKE_PAGE = 4;

	/**
	 * EXTRA_OP holds the operation code and EXTRA_DATA the Bundle of arguments, which are stored
	 * under the keys below.
	 */
	private static final String EXTRA_OP = "op";
	private static final String EXTRA_DATA = "data";

	private static final String EXTRA_LOGIN_PERMISSIONS = "login_permissions";
	private static final String EXTRA_WITH_PUBLISH = "with_publish";

	private static final String EXTRA_LINK_CONTENT_URL = "link_content_url";
	private static final String EXTRA_LINK_CONTENT_TITLE = "link_content_title";
	private static final String EXTRA_LINK_IMAGE_URL = "link_image_url";
	private static final String EXTRA_LINK_CONTENT_DESCRIPTION = "link_content_description";

	private static final String EXTRA_PHOTO_CONTENT_URL = "photo_content_url";

	/**
	 * Each key only has to match between its static packer and the do* reader in this class;
	 * changing it on one side alone loses the value.
	 */
	private static final String EXTRA_INVITE_LINK_URL = "inivte_link_url";
	private static final String EXTRA_INVITE_IMG_URL = "invite_img_url";
	private static final String EXTRA_INVITE_PROMOTION_TEXT = "invite_promotion_text";
	private static final String EXTRA_INVITE_PROMOTION_CODE = "invite_promotion_code";

	private static final String EXTRA_LIKE_PAGE_URL = "like_page_url";

	/**
	 * A Bitmap is passed through this static field rather than the Intent, to avoid the Intent
	 * size limit; it is cleared once its share starts, and concurrent shares overwrite each other.
	 */
	public static Bitmap pendingBitmap = null;
	/**
	 * Created in onCreate before dispatch. onActivityResult forwards every result to it.
	 */
	private CallbackManager callbackManager;

	/**
	 * withPublish is packed as a flag for LoginHandler: login passes false and loginWithPublish
	 * passes true.
	 */
	private static void startLogin(Context context, String[] permissions, boolean withPublish) {
		Bundle data = new Bundle();
		data.putStringArray(EXTRA_LOGIN_PERMISSIONS, permissions);
		data.putBoolean(EXTRA_WITH_PUBLISH, withPublish);
		context.startActivity(createIntent(context, OP_LOGIN, data));
	}

	public static void login(Context context, String[] permissions) {
		startLogin(context, permissions, false);
	}

	public static void loginWithPublish(Context context, String[] permissions) {
		startLogin(context, permissions, true);
	}

	public static void shareLink(Context context, String linkContentTitle, String linkContentUrl, String linkContentDescription, String linkImageUrl) {
		Bundle data = new Bundle();
		data.putString(EXTRA_LINK_CONTENT_URL, linkContentUrl);
		data.putString(EXTRA_LINK_CONTENT_TITLE, linkContentTitle);
		data.putString(EXTRA_LINK_IMAGE_URL, linkImageUrl);
		data.putString(EXTRA_LINK_CONTENT_DESCRIPTION, linkContentDescription);
		context.startActivity(createIntent(context, OP_SHARE_LINK_CONTENT, data));
	}

	public static void sharePhoto(Context context, Bitmap bitmap, String linkContentUrl) {
		// Stored before the activity starts because dispatch reads it in onCreate.
		pendingBitmap = bitmap;
		Bundle data = new Bundle();
		data.putString(EXTRA_PHOTO_CONTENT_URL, linkContentUrl);
		context.startActivity(createIntent(context, OP_SHARE_PHOTO, data));
	}

	public static void appInvite(Context context, String inviteLinkUrl, String inviteImgUrl, String promotionText,
			String promotionCode) {
		Bundle data = new Bundle();
		data.putString(EXTRA_INVITE_LINK_URL, inviteLinkUrl);
		data.putString(EXTRA_INVITE_IMG_URL, inviteImgUrl);
		data.putString(EXTRA_INVITE_PROMOTION_TEXT, promotionText);
		data.putString(EXTRA_INVITE_PROMOTION_CODE, promotionCode);
		context.startActivity(createIntent(context, OP_APP_INVITE, data));
	}

	public static void likePage(Context context, String likePageUrl) {
		Bundle data = new Bundle();
		data.putString(EXTRA_LIKE_PAGE_URL, likePageUrl);
		context.startActivity(createIntent(context, OP_LIKE_PAGE, data));
	}

	private static Intent createIntent(Context context, int op, Bundle data) {
		Intent intent = new Intent(context, FbUtilActivity.class);
		intent.putExtra(EXTRA_OP, op);
		intent.putExtra(EXTRA_DATA, data);
		// NEW_TASK lets callers pass any Context, including a non-Activity one such as the
		// Application, which cannot start an activity without this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebugTagged(TAG,"FbUtilActivity onCreate() called");

		Intent intent = getIntent();
		// A launch without both extras closes at once, before a CallbackManager is created or any
		// flow starts.
		if (!hasRequiredExtras(intent)) {
			finish();
			return;
		}

		// Created before dispatch, so the manager already exists when a flow started there returns
		// through onActivityResult.
		initCallbackManager();
		dispatch(intent);
	}

	private boolean hasRequiredExtras(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA_OP) && intent.hasExtra(EXTRA_DATA);
	}

	private void dispatch(Intent intent) {
		int op = intent.getIntExtra(EXTRA_OP, -1);
		Bundle data = intent.getBundleExtra(EXTRA_DATA);

		switch (op) {
		case OP_LOGIN:
			doFbLogin(data);
			break;

		case OP_SHARE_LINK_CONTENT:
			doFbShareLinkContent(data);
			break;

		case OP_SHARE_PHOTO:
			// If the process was recreated, the static bitmap is null: the share fails and this
			// activity closes.
			if (pendingBitmap != null) {
				doFbSharePhoto(pendingBitmap, data);
				// Cleared after the handler starts, so a later launch without a new bitmap takes
				// the error branch instead of sharing this one again.
				pendingBitmap = null;
			} else {
				// Reports through the share-link callback that FacebookSdkManager.sharePhoto
				// registered, then closes the activity.
				SDKConstants.SdkCallback<ShareResult> callback = FbCallbackRegistry.getInstance().getShareLinkCallback();
				if (callback != null) {
					callback.onError(new SdkError(SdkConstants.ErrorCodes.ERROR_GENERIC, "No photo to share."));
				}
				finish();
			}
			break;

		case OP_APP_INVITE:
			doFbAppInvite(data);
			break;

		case OP_LIKE_PAGE:
			doFbLikePage(data);
			break;
		}
	}

	private void initCallbackManager() {
		callbackManager = CallbackManager.Factory.create();
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	private void doFbLogin(Bundle data) {
		Logger.logDebugTagged(TAG,"FbUtilActivity doFbLogin() called");
		// getStringArray returns the array packed by startLogin; getBoolean falls back to false if
		// the key is missing.
		new LoginHandler(this, data.getStringArray(EXTRA_LOGIN_PERMISSIONS), data.getBoolean(EXTRA_WITH_PUBLISH))
				.start();
	}

	private void doFbShareLinkContent(Bundle data) {
		Logger.logDebugTagged(TAG,"FbUtilActivity doFbShareLinkContent() called");
		String linkContentUrl = data.getString(EXTRA_LINK_CONTENT_URL);
		String linkContentTitle = data.getString(EXTRA_LINK_CONTENT_TITLE);
		String linkImageUrl = data.getString(EXTRA_LINK_IMAGE_URL);
		String linkContentDescription = data.getString(EXTRA_LINK_CONTENT_DESCRIPTION);
		// The argument order here (URL, title, image, description) differs from shareLink's
		// parameter order (title, URL, description, image), so keep each value matched to its key
		// when changing either one.
		new ShareLinkHandler(this, linkContentUrl, linkContentTitle, linkImageUrl, linkContentDescription)
				.start();
	}

	private void doFbSharePhoto(Bitmap bitmap, Bundle data) {
		Logger.logDebugTagged(TAG,"FbUtilActivity doFbSharePhoto() called Bitmap");
		String linkContentUrl = data.getString(EXTRA_PHOTO_CONTENT_URL);
		new SharePhotoHandler(this, bitmap, linkContentUrl).start();
	}

	private void doFbAppInvite(Bundle data) {
		Logger.logDebugTagged(TAG,"FbUtilActivity doFbAppInvite() called");
		String appLinkUrl = data.getString(EXTRA_INVITE_LINK_URL);
		String previewImageUrl = data.getString(EXTRA_INVITE_IMG_URL);
		String inviteText = data.getString(EXTRA_INVITE_PROMOTION_TEXT);
		String promotionCode = data.getString(EXTRA_INVITE_PROMOTION_CODE);
		new AppInviteHandler(this, appLinkUrl, previewImageUrl, inviteText, promotionCode).start();
	}

	private void doFbLikePage(Bundle data) {
		Logger.logDebugTagged(TAG,"FbUtilActivity doFbLikePage() called");
		String likePageUrl = data.getString(EXTRA_LIKE_PAGE_URL);
		new LikePageHandler(this, likePageUrl).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logDebugTagged(TAG,"FbUtilActivity onStop() called");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logDebugTagged(TAG,"FbUtilActivity onDestroy() called");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the CallbackManager, which passes it on to the Facebook callbacks
		// registered with it.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
