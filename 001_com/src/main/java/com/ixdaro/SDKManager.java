/*
 * An abstract Unity bridge to a platform SDK. A lazily built singleton registers a receiver for
 * battery and wifi broadcasts, answers device queries, and routes user, payment, ad and social
 * requests. The device queries are a stored random id, a subscriber or device id, the network kind
 * and the clipboard. Most requests check `inited` and, when it is set, post the matching `doX`
 * hook to the UI thread; otherwise they report failure at once through one of four `SDKCallback`
 * fields. Here `doInit` reports success and every other hook reports "not supported", so a
 * subclass overrides the hooks it backs. `login` runs `init` itself, while the other requests need
 * an earlier successful `init`.
 */
package com.ixdaro;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class SDKManager {
	/**
	 * Assigned only by `getInstance`.
	 */
	private static SDKManager instance = null;

	/**
	 * 获取实例
	 * @return 实例
	 */
	public static SDKManagerImpl getInstance() {
		// Lazy singleton. The first call builds the `SDKManagerImpl` and registers the broadcast
		// receiver once. The cast below is valid only because `instance` is only ever set here.
		if ( instance == null ) {
            // `UnityPlayer.currentActivity` must already exist on the first call, because
            // `initSDK` registers its receiver on it.
            instance = new SDKManagerImpl();
			instance.initSDK();
		}
		
		return (SDKManagerImpl)instance;
	}

    /**
     * Registers one receiver on the current activity; a second call would register a second
     * receiver. The receiver writes `batteryPower` and `wifiLevel`, which the getters below read
     * without any locking.
     */
    public void initSDK() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        UnityPlayer.currentActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ( Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) ) {
                    // The defaults give 0/100 = 0 when the extras are absent. With level 45 and
                    // scale 100 the value is 0.45. The division is in float, so a zero scale
                    // yields NaN or Infinity instead of throwing.
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    batteryPower = (float)level / (float)scale;
                }
                if ( WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                        || WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction()) ) {
                    WifiManager wifiMgr = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
                    // RSSI is in negative dBm, so its absolute value grows as the signal weakens.
                    // For example, -45 gives 45, which maps to level 3; -65 gives 65, which maps
                    // to 2; -80 gives 80, which maps to 1.
                    int rssi = Math.abs(wifiMgr.getConnectionInfo().getRssi());
                    if ( rssi < 50 ) {
                        wifiLevel = 3;
                    } else if ( rssi < 70 ) {
                        wifiLevel = 2;
                    } else {
                        wifiLevel = 1;
                    }
                }
            }
        }, filter);
    }
	
	protected static final String TDAppID = "YOUR_TD_APP_ID";
	public String getTDAppID() {
		return TDAppID;
	}
	/**
	 * Mode 0 is a private preferences file. On the first call it stores the MD5 of a random UUID,
	 * so later calls return the same 32-character hex id until the app's data is cleared. `apply`
	 * writes to disk asynchronously, but later reads in this process already see the new value.
	 */
	public String getDeviceID() {
		SharedPreferences sp = UnityPlayer.currentActivity.getSharedPreferences("DeviceId", 0);
		String deviceId = sp.getString("DeviceId", null);
		if (deviceId == null) {
			deviceId = md5(UUID.randomUUID().toString());
			sp.edit().putString("DeviceId", deviceId).apply();
		}
		return deviceId;
	}
	public static String md5(String string) {
		byte[] hash;
		try {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads bytes below 0x10 with a leading zero, so 0x0A becomes "0a" and the result is
			// always 32 lowercase hex characters.
			if ((b & 0xFF) < 0x10) hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Prefers the subscriber id and falls back to the device id. Spaces are stripped from both,
	 * and the result is "" when neither is available.
	 */
	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = telephonyManager.getSubscriberId();
		// Turning null into "" lets `replace` run and sends the null case into the fallback below.
		if ( uid == null ) uid = "";
		uid = uid.replace(" ", "");
		if ( uid == null || uid.isEmpty() || uid.equals("") ) {
			uid = telephonyManager.getDeviceId();
			if ( uid != null ) {
				uid = uid.replace(" ", "");
			} else {
				uid = "";
			}
		}
		return uid;
	}
	/**
	 * Returns `def` both when the key is absent and when it maps to null.
	 */
	public String getValue(String key, String def) {
		String v = this.configMap.get(key);
		if ( v != null ) {
			return v;
		}
		return def;
	}
    /**
     * Holds 1 until the receiver gets its first battery broadcast.
     */
    private float batteryPower = 1;
    public float getBatteryPower() {
        return batteryPower;
    }
	/**
	 * Returns one of "UN", "Wifi", "2G", "3G", "4G" or "1G".
	 */
	public String getNetworkName() {
		ConnectivityManager connMgr = (ConnectivityManager)UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return "UN";
		}

		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable())
		{
			return "UN";
		}

		// Wifi is checked before the connection state, so an available wifi network reports "Wifi"
		// even if it is not yet connected.
		if (activeNetInfo.getType()== ConnectivityManager.TYPE_WIFI)
		{
			return "Wifi";
		}

		NetworkInfo.State state = activeNetInfo.getState();
		String strSubTypeName = activeNetInfo.getSubtypeName();

		// 当前网络是否处于连网状态
		if (state == null || (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING))
		{
			return "UN";
		}

		switch (activeNetInfo.getSubtype())
		{
			//2G网络
			case TelephonyManager.NETWORK_TYPE_GPRS :
			case TelephonyManager.NETWORK_TYPE_CDMA :
			case TelephonyManager.NETWORK_TYPE_EDGE :
			case TelephonyManager.NETWORK_TYPE_1xRTT :
			case TelephonyManager.NETWORK_TYPE_IDEN :
				return "2G";
				// 3G网络
			case TelephonyManager.NETWORK_TYPE_EVDO_A :
			case TelephonyManager.NETWORK_TYPE_UMTS :
			case TelephonyManager.NETWORK_TYPE_EVDO_0 :
			case TelephonyManager.NETWORK_TYPE_HSDPA :
			case TelephonyManager.NETWORK_TYPE_HSUPA :
			case TelephonyManager.NETWORK_TYPE_HSPA :
			case TelephonyManager.NETWORK_TYPE_EVDO_B :
			case TelephonyManager.NETWORK_TYPE_EHRPD :
			case TelephonyManager.NETWORK_TYPE_HSPAP :
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE://LTE (4G)
				return "4G";
			// Subtypes not listed above are classified by name. For example, a subtype named
			// "WCDMA" gives "3G", and any unmatched subtype, including newer ones such as NR,
			// gives "1G".
			default:
				//3G中国移动 联通 电信
				if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
						|| strSubTypeName.equalsIgnoreCase("WCDMA")
						|| strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					return "3G";
				} else {
					return "1G";
				}
		}
	}
    /**
     * Reports 3 until the first wifi state or signal strength broadcast.
     */
    private int wifiLevel = 3;
	public int getWifiLevel() {return wifiLevel;}
	public void copeToClipboard(String data) {
		ClipboardManager cm = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the whole primary clip with plain text carrying the label "u3d".
		ClipData clip = ClipData.newPlainText("u3d", data);
		cm.setPrimaryClip(clip);
	}

	public String getPackMD5() {return "";}

    /** 渠道ID */
	public abstract String getChannelID();

    /** 渠道名称 */
    public abstract String getChannelName();

	/**
	 * Each callback field starts as a no-argument `SDKCallback`, and its setter replaces the whole
	 * object rather than changing it.
	 */
	protected SDKCallback userCallback = new SDKCallback();
	public void setUserCallback(String gameObject, String funcName) {
		this.userCallback = new SDKCallback(gameObject, funcName);
	}

	protected SDKCallback payCallback = new SDKCallback();
	public void setPayCallback(String gameObject, String funcName) {
		this.payCallback = new SDKCallback(gameObject, funcName);
	}

	protected SDKCallback adCallback = new SDKCallback();
	public void setAdCallback(String gameObject, String funcName) {
		this.adCallback = new SDKCallback(gameObject, funcName);
	}

	protected SDKCallback socialCallback = new SDKCallback();
	public void setSocialCallback(String gameObject, String funcName) {
		this.socialCallback = new SDKCallback(gameObject, funcName);
	}

	/**
	 * A subclass must assign this list before `isSupport` is called, because `contains` is called
	 * on it directly.
	 */
	protected ArrayList<String> supportMethod = null;
	public boolean isSupport(String methodName) {
		return supportMethod.contains(methodName);
	}

	protected HashMap<String, String> configMap = new HashMap<String, String>();

	protected boolean inited = false;

	public boolean isInited() { return this.inited; }

	public boolean isLogined() { return this.logined; }

	/**
	 * `inited` is set on the UI thread from `doInit()`. `onDone` always runs on the UI thread:
	 * after `doInit` on the first call, or posted directly once `inited` is true. Calls made
	 * before the first `doInit` completes each post a runnable that runs `doInit` only while
	 * `inited` is still false.
	 */
	public void init(Runnable onDone) {
		// This test runs on the caller's thread, so several calls can each post a runnable before
		// the first `doInit` finishes.
		if ( !this.inited ) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ( !inited ) {
						// A false result leaves `inited` false, so the next `init` call tries
						// `doInit` again.
						inited = doInit();
					}
					// `onDone` runs even when `doInit` fails, so each callback must check `inited`
					// itself, as `login` does.
					if ( onDone != null ) {
						onDone.run();
					}
				}
			});
		} else {
			if ( onDone != null ) {
				UnityPlayer.currentActivity.runOnUiThread(onDone);
			}
		}
	}

	/**
	 * 登录
	 */
	public void login() {
        // Goes through `init` rather than testing `inited`, so the first login also initialises.
        // `LoginFailed` is reported only after `doInit` has returned false.
        init(new Runnable() {
            public void run() {
                if ( inited ) {
                    doLogin();
                } else {
                    userCallback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed, "Not inited!");
                }
            }
        });
	}

	protected void onLoginServer(String result) {

	}

	protected void onBind(boolean isOk, boolean isReg) {

	}

	protected boolean logined = false;

    /**
     * Runs on the caller's thread. It only clears the flag and reports `LogoutSuccess`; nothing
     * here calls into the platform SDK.
     */
    public void onLogout() {
        this.logined = false;
        this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutSuccess, "");
    }

	/**
	 * 注销
	 */
	public void logout() {
		// The `inited` check runs on the caller's thread and the hook on the UI thread. The
		// not-inited failure is reported at once on the caller's thread.
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doLogout();
				}
			});
		} else {
			this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutFailed, "Not inited!");
		}
	}
	
	/**
	 * 切换用户
	 */
	public void changeUser() {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doChangeUser();
				}
			});
		} else {
			// Like `logout`, this reports `LogoutFailed` when not inited, as do `openUserCenter`,
			// `showFloatView` and `quit` below.
			this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutFailed, "Not inited!");
		}
	}

	/**
	 * 打开用户中心
	 */
	public void openUserCenter() {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doOpenUserCenter();
				}
			});
		} else {
			this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutFailed, "Not inited!");
		}
	}
	
	/**
	 * 显示或隐藏浮动工具条
	 * @param isShow 显示/隐藏
	 */
	public void showFloatView(final boolean isShow) {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShowFloatView(isShow);
				}
			});
		} else {
			this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutFailed, "Not inited!");
		}
	}

	/**
	 * 退出游戏
	 */
	public void quit() {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doQuit();
				}
			});
		} else {
			this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.LogoutFailed, "Not inited!");
		}
	}

	/**
	 * 获取已经充值的订单
	 * @return 已经充值的订单数据
	 */
	public String getPaidOrder() {
		// The base class does not check `inited` here. It reports `NotSupport` and returns an
		// empty order string.
		this.payCallback.invokeWithMsg(SDKCallback.PayResultCode.NotSupport, "Not support GetPaidOrder!");
		return "";
	}
	/**
	 * 消费订单
     * @param orderNo 已经消费的订单
	 */
	public void consumeOrder(String orderNo) {
		this.payCallback.invokeWithMsg(SDKCallback.PayResultCode.NotSupport, "Not support ConsumeOrder!");
	}

	/**
	 * 充值
	 * @param payInfoStr 充值数据
	 */
	public void pay(final String payInfoStr) {
		if (this.inited) {
			// `payInfoStr` is final so the posted runnable can capture it, and `doPay` receives it
			// unchanged on the UI thread.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doPay(payInfoStr);
				}
			});
		} else {
			this.payCallback.invokeWithMsg(SDKCallback.PayResultCode.PayFailed, "Not inited!");
		}
	}

	/**
	 * 广告是否准备好了
	 * @return 广告是否准备好了
	 */
	public boolean isAdVideoReady() {
		// The base class reports that no video is ever ready.
		return false;
	}
	/**
	 * 显示广告视频
	 */
	public void showAdVideo() {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShowAdVideo();
				}
			});
		} else {
			this.adCallback.invokeWithMsg(SDKCallback.AdResultCode.ShowAdVideoFailed, "Not inited!");
		}
	}

	/**
	 * 分享
	 * @param shareInfoStr 分享信息
	 * @param thumb 缩略图
	 */
	public void share(final String shareInfoStr, final byte[] thumb) {
		// `thumb` is captured by reference, so changes the caller makes to the array before the UI
		// thread runs are visible to `doShare`.
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShare(shareInfoStr, thumb);
				}
			});
		} else {
			this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.ShareFailed, "Not inited!");
		}
	}

	/**
	 * 点赞某个页面
	 * @param pageId 页面ID
	 */
	public void likePage(final String pageId) {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doLikePage(pageId);
				}
			});
		} else {
			this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.LikePageFailed, "Not inited!");
		}
	}

	/**
	 * 邀请好友
	 * @param inviteInfoStr 邀请好友信息
	 * @param thumb 缩略图
	 */
	public void invite(final String inviteInfoStr, final byte[] thumb) {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doInvite(inviteInfoStr, thumb);
				}
			});
		} else {
			this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.InviteFailed, "Not inited!");
		}
	}

	/**
	 * 显示商城
	 */
	public void showStore() {
		if (this.inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShowStore();
				}
			});
		} else {
			// Unlike share, like and invite, the uninitialised case here reports `NotSupport`.
			this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.NotSupport, "Not inited!");
		}
	}

	// 以下函数应该被重写，不能由外部直接调用

	protected boolean doInit() {
		// This callback fires on the UI thread before `init` assigns `inited`, so a handler that
		// reads `isInited()` at this point still sees false.
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.InitSuccess, "Init success!");
		return true;
	}

	/**
	 * Each hook from here on runs on the UI thread, posted by its public wrapper only after
	 * `inited` is true.
	 */
	protected void doLogin() {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support Login!");
	}

	protected void doLogout() {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support Logout!");
	}

	protected void doChangeUser() {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support changeUser!");
	}

	protected void doOpenUserCenter() {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support OpenUserCenter!");
	}

	protected void doShowFloatView(boolean isShow) {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support ShowFloatView!");
	}

	protected void doQuit() {
		this.userCallback.invokeWithMsg(SDKCallback.UserResultCode.NotSupport, "Not support Quit!");
	}

	/**
	 * An override that supports payment reports its result through `payCallback`.
	 */
	protected void doPay(String payInfoStr) {
		this.payCallback.invokeWithMsg(SDKCallback.PayResultCode.NotSupport, "Not support Pay!");
	}

	protected void doShowAdVideo() {
		this.adCallback.invokeWithMsg(SDKCallback.AdResultCode.NotSupport, "Not support ShowAdVideo!");
	}

	/**
	 * Social hooks report through `socialCallback`. `thumb` may be null if the caller passed none.
	 */
	protected void doShare(String shareInfoStr, byte[] thumb) {
		this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.NotSupport, "Not support Share!");
	}

	protected void doLikePage(String pageId) {
		this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.NotSupport, "Not support LikePage!");
	}

	protected void doInvite(String inviteInfoStr, byte[] thumb) {
		this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.NotSupport, "Not support Invite!");
	}

	/**
	 * Posted from `showStore`, and reports through the same social callback as share, like and
	 * invite.
	 */
	protected void doShowStore() {
		this.socialCallback.invokeWithMsg(SDKCallback.SocialResultCode.NotSupport, "Not support ShowStore!");
	}
}
