/*
 * Wraps Login with Amazon authorization and, when the Amazon purchasing library is also present,
 * purchases through IapConsumablesHelper, all behind one lazily created instance. init, usually
 * reached through onCreate, stores the host activity and creates a RequestContext whose listener
 * delivers interactive authorization results. startLogin first tries a silent token fetch and
 * falls back to that interactive path. Login results go to the callback kept by startLogin, and
 * purchase results to the one kept by purchase until answerPurchase answers it; results from the
 * Amazon listeners are posted to the stored activity's UI thread. onDestroy drops the context, so
 * login needs init again afterwards.
 */
package com.belvilio.sdk.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.SDKConstants;
import com.belvilio.sdk.iap.consumable.IapConsumablesHelper;
import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.util.Logger;

/**
 * Amazon登录辅助类
 */
public class AmazonLoginHelper {
  private static final String TAG = "AmazonApi";
  private static AmazonLoginHelper instance = null;

  /**
   * Activity whose UI thread receives login results; while it is null, for example after onDestroy
   * releases it, the login listeners deliver nothing.
   */
  private Activity activity = null;
  private RequestContext requestContext = null;
  /**
   * Callback of the latest startLogin call. A newer login replaces it, so a result still pending
   * from an earlier login reaches the newer callback.
   */
  private UnlockInterface.Callback<String> callback = null;
  /**
   * Set by purchase and left in place by answerPurchase, which clears only payCallback.
   */
  private Activity payActivity = null;
  private UnlockInterface.Callback<String> payCallback = null;

  public static AmazonLoginHelper getInstance() {
    if (instance == null) {
      synchronized (AmazonLoginHelper.class) {
        if (instance == null) {
          instance = new AmazonLoginHelper();
        }
      }
    }
    return instance;
  }

  private AmazonLoginHelper() {
  }

  /**
   * True only when both the login workflow class and the purchasing service class load; startLogin
   * and init need only the login class.
   */
  public boolean isAvailable() {
    return isLoginPresent() && isPayPresent();
  }

  public boolean isLoginPresent() {
    Logger.logDebugTagged(TAG, "isLoginPresent()");
    String class_name = "com.amazon.identity.auth.device.workflow.WorkflowActivity";
    Logger.logDebugTagged(TAG, "isLoginPresent() WorkflowActivity : " + class_name);
    try {
      Class.forName(class_name);
    } catch (ClassNotFoundException e) {
      Logger.logErrorTagged(TAG, "isLoginPresent() -> Class.forName(" + class_name + ") is ClassNotFoundException");
      return false;
    }
    return true;
  }

  private boolean isPayPresent() {
    Logger.logDebugTagged(TAG, "isPayPresent()");
    String class_name = "com.amazon.device.iap.PurchasingService";
    Logger.logDebugTagged(TAG, "isPayPresent() PurchasingService : " + class_name);
    try {
      Class.forName(class_name);
    } catch (ClassNotFoundException e) {
      Logger.logErrorTagged(TAG, "isPayPresent() -> Class.forName(" + class_name + ") is ClassNotFoundException");
      return false;
    }
    return true;
  }

  /**
   * Returns false only when the login library is missing or the activity is null. A later call
   * replaces the activity but keeps the first RequestContext and its listener, which read the
   * activity and callback fields when a result arrives, not when registered.
   */
  @Deprecated
  public boolean init(Activity activity) {
    Logger.logDebugTagged(TAG, "init()");
    if (!isLoginPresent() || activity == null) return false;

    this.activity = activity;
    if (isAvailable()) {
      // Purchasing is set up only when the purchasing library is present as well.
      IapConsumablesHelper.getInstance().init(activity);
    }

    if (requestContext == null) {
      requestContext = RequestContext.create(activity);
      requestContext.registerListener(new AuthorizeListener() {
        @Override
        public void onSuccess(final AuthorizeResult result) {
          Logger.logDebugTagged(TAG, "Listener onSuccess()");
          // A result is dropped when no login is waiting or the activity has been released;
          // otherwise it is posted to the UI thread.
          if (callback != null && AmazonLoginHelper.this.activity != null) {
            AmazonLoginHelper.this.activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                callback.onSuccess(result.getAccessToken());
              }
            });
          }
        }

        @Override
        public void onError(AuthError ae) {
          Logger.logErrorTagged(TAG, "Listener onError()");
          if (callback != null && AmazonLoginHelper.this.activity != null) {
            AmazonLoginHelper.this.activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The AuthError's detail is not passed on; every authorization error maps to
                // AMZ_LOGIN_ERR.
                callback.onFail(SDKConstants.AMZ_LOGIN_ERR.getCode(), SDKConstants.AMZ_LOGIN_ERR.getMessage());
              }
            });
          }
        }

        @Override
        public void onCancel(AuthCancellation authCancellation) {
          Logger.logDebugTagged(TAG, "Listener onCancel()");
          if (callback != null && AmazonLoginHelper.this.activity != null) {
            AmazonLoginHelper.this.activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                callback.onCancel();
              }
            });
          }
        }
      });
    }
    return true;
  }

  /**
   * The orderID is not used on the purchase path. The activity and callback are kept for the
   * purchase's answer (answerPurchase); a null callback on the missing-library path throws.
   */
  public void purchase(Activity activity, String orderID, String sku, UnlockInterface.Callback<String> callback) {
    if (isAvailable()) {
      payActivity = activity;
      payCallback = callback;
      IapConsumablesHelper.getInstance().doPurchase(sku);
    } else {
      callback.onFail(SDKConstants.AMZ_MISS_FRAME_ERR.getCode(), SDKConstants.AMZ_MISS_FRAME_ERR.getMessage());
    }
  }

  /**
   * Answers the game's pending purchase once, on the UI thread: the fulfilled receipt's JSON, or
   * the error when error is not null.
   */
  public void answerPurchase(final String receipt, final SdkError error) {
    final UnlockInterface.Callback<String> callback = payCallback;
    if (callback == null || payActivity == null) return;
    // Cleared before posting, so a second answer for the same purchase finds no callback and
    // returns at once.
    payCallback = null;
    payActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (error == null) {
          callback.onSuccess(receipt);
        } else {
          callback.onFail(error.getCode(), error.getMessage());
        }
      }
    });
  }

  /**
   * 开始登录
   */
  public void startLogin(Context context, UnlockInterface.Callback<String> callback) {
    Logger.logDebugTagged(TAG, "startLogin()");
    if (callback == null) return;

    // Fails at once when the library is missing, or when init never created a request context or
    // onDestroy cleared it; these failures are not posted to the UI thread.
    if (!isLoginPresent()) {
      callback.onFail(SDKConstants.AMZ_MISS_FRAME_ERR.getCode(), SDKConstants.AMZ_MISS_FRAME_ERR.getMessage());
    } else if (requestContext != null) {
      this.callback = callback;
      final Context _context = context;
      // Profile and postal-code scopes; authorize asks for the same pair.
      Scope[] scopes = new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()};
      AuthorizationManager.getToken(_context, scopes,
          new Listener<AuthorizeResult, AuthError>() {

            @Override
            public void onError(AuthError ae) {
              handleError(ae);
            }

            @Override
            public void onSuccess(AuthorizeResult ar) {
              handleSuccess(ar);
            }

            public void handleSuccess(final AuthorizeResult result) {
              // A success without an access token means there is no saved authorization, so the
              // interactive flow starts, and its result arrives through the listener registered in
              // init.
              if (result.getAccessToken() == null) {
                authorize(_context);
              } else {
                Logger.logDebugTagged(TAG, "getToken onSuccess()");
                // The profile fetch runs alongside; its result is discarded and does not hold up
                // the callback.
                fetchUser(_context);
                // Reads the callback field when the token arrives, so a startLogin made meanwhile
                // receives this token.
                if (AmazonLoginHelper.this.callback != null && AmazonLoginHelper.this.activity != null) {
                  AmazonLoginHelper.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      AmazonLoginHelper.this.callback.onSuccess(result.getAccessToken());
                    }
                  });
                }
              }
            }

            // Any getToken error, not only a missing authorization, falls back to the interactive
            // flow.
            public void handleError(AuthError error) {
              authorize(_context);
            }
          });
    } else {
      callback.onFail(SDKConstants.AMZ_INIT_REQUEST_ERR.getCode(), SDKConstants.AMZ_INIT_REQUEST_ERR.getMessage());
    }
  }

  /**
   * onDestroy can clear the requestContext set up in init after startLogin's check passes; the
   * login then fails with AMZ_INIT_REQUEST_ERR.
   */
  private void authorize(Context context) {
    if (requestContext == null) {
      if (callback != null) {
        callback.onFail(SDKConstants.AMZ_INIT_REQUEST_ERR.getCode(), SDKConstants.AMZ_INIT_REQUEST_ERR.getMessage());
      }
      return;
    }
    // Nothing is returned here; the outcome reaches the AuthorizeListener that init registered on
    // this request context.
    AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
        .addScopes(new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()})
        .build());

  }

  /**
   * 登出
   */
  public void signOut(Context context) {
    Logger.logDebugTagged(TAG, "signOut()");
    // Does nothing when the login library is missing. Both outcomes are ignored, no callback is
    // told, and the stored login callback stays set.
    if (isLoginPresent()) {
      AuthorizationManager.signOut(context.getApplicationContext(),
          new Listener<Void, AuthError>() {

            @Override
            public void onError(AuthError ae) {
              handleError(ae);
            }

            @Override
            public void onSuccess(Void response) {
              handleSuccess(response);
            }

            public void handleSuccess(Void response) {
            }

            public void handleError(AuthError error) {
            }
          });
    }
  }

  public void onCreate(Activity activity) {
    Logger.logDebugTagged(TAG, "onCreate()");
    // init's result is dropped, so a missing library or a null activity goes unnoticed here.
    init(activity);
  }

  public void onResume(Activity activity) {
    Logger.logDebugTagged(TAG, "onResume()");
    // Skipped when init never ran or onDestroy has cleared the context.
    if (requestContext != null) {
      requestContext.onResume();
    }
  }

  public void onDestroy(Activity activity) {
    Logger.logDebugTagged(TAG, "onDestroy()");
    // The destroyed activity is released; the callback is kept for a login still waiting on its
    // token. A later startLogin fails with AMZ_INIT_REQUEST_ERR until onCreate or init runs again.
    if (this.activity == activity) {
      this.activity = null;
    }
    requestContext = null;
  }

  /**
   * 获取当前用户信息
   */
  private void fetchUser(Context context) {
    // The empty handlers ignore both the fetched user and any error, so the fetch has no effect on
    // the login result.
    User.fetch(context, new Listener<User, AuthError>() {
      @Override
      public void onError(AuthError ae) {
        handleError(ae);
      }

      @Override
      public void onSuccess(User user) {
        handleSuccess(user);
      }

      public void handleSuccess(User user) {
      }

      public void handleError(AuthError error) {

      }
    });
  }
}
