/*
 * Exercises the SDKManager singleton's device and utility calls under Robolectric, with
 * UnityPlayer's currentActivity pointing at a fresh activity. Before each test, the static
 * instance is cleared by reflection, so getInstance builds a new implementation bound to that
 * activity rather than one left over from an earlier test. System state is faked through
 * Robolectric shadows, and posted work is run by idling the main looper. Messages meant for Unity
 * are read from UnityPlayer.messages; each entry holds the target object, the method and a JSON
 * payload with a code.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Unity bridge's device and utility jobs, through SDKManager.getInstance() as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Field instance = SDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver is null. Without this reset, getInstance would
        // return an implementation tied to a previous test's activity and callbacks.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Clears messages recorded by earlier tests, so the size checks below count only this
        // test's messages.
        UnityPlayer.messages.clear();
    }

    @Test
    public void deviceIdIsStableHex() {
        String id = SDKManager.getInstance().getDeviceID();
        // Passing the id as the message makes a failure show the value, which must be exactly 32
        // lowercase hex digits.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // A second call must give the same id.
        assertEquals(id, SDKManager.getInstance().getDeviceID());
    }

    @Test
    public void networkNameFollowsConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, availability and state. Wi-Fi is named
        // "Wifi" whatever the subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wifi", SDKManager.getInstance().getNetworkName());
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE, which is reported as "4G".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", SDKManager.getInstance().getNetworkName());
        // With no active network, the name falls back to "UN".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("UN", SDKManager.getInstance().getNetworkName());
    }

    @Test
    public void batteryPowerFollowsBroadcast() {
        SDKManagerImpl sdk = SDKManager.getInstance();
        // Before any battery broadcast arrives, the power reads as full, 1f.
        assertEquals(1f, sdk.getBatteryPower(), 0f);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        // The receiver runs on the main looper, so it must be idled before reading the value. From
        // level 45 and scale 100 the power becomes 45 / 100 = 0.45.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0.45f, sdk.getBatteryPower(), 0.001f);
    }

    @Test
    public void wifiLevelFollowsSignalStrength() {
        SDKManagerImpl sdk = SDKManager.getInstance();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info and the broadcast both carry -80 dBm, which is expected to map to
        // level 1.
        shadowOf(info).setRssi(-80);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sdk.getWifiLevel());
    }

    @Test
    public void showFloatViewTellsShowFromHide() {
        final List<Boolean> shown = new ArrayList<Boolean>();
        // Overrides doShowFloatView to record each call instead of drawing, so only the show or
        // hide flag is tested.
        SDKManagerImpl sdk = new SDKManagerImpl() {
            @Override
            protected void doShowFloatView(boolean isShow) {
                shown.add(isShow);
            }
        };
        // init posts its work to the main looper, so the looper is idled before the views are
        // toggled.
        sdk.init(null);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.showFloatView(false);
        sdk.showFloatView(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The calls must reach doShowFloatView in the order they were made, with each flag
        // unchanged.
        assertEquals(Arrays.asList(false, true), shown);
    }

    @Test
    public void copeToClipboardPutsText() {
        SDKManager.getInstance().copeToClipboard("order 42");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void callsBeforeInitFailOnTheirOwnCallback() throws Exception {
        SDKManagerImpl sdk = SDKManager.getInstance();
        sdk.setUserCallback("Game", "OnUser");
        sdk.setPayCallback("Game", "OnPay");
        sdk.setAdCallback("Game", "OnAd");
        sdk.pay("{}");
        sdk.showAdVideo();
        // Exactly two messages arrive, so the user callback that was set receives nothing. Index 1
        // of each entry is the method and index 2 is the JSON payload.
        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("OnPay", UnityPlayer.messages.get(0)[1]);
        assertEquals(SDKCallback.PayResultCode.PayFailed, new JSONObject(UnityPlayer.messages.get(0)[2]).getInt("code"));
        assertEquals("OnAd", UnityPlayer.messages.get(1)[1]);
        assertEquals(SDKCallback.AdResultCode.ShowAdVideoFailed, new JSONObject(UnityPlayer.messages.get(1)[2]).getInt("code"));
    }
}
