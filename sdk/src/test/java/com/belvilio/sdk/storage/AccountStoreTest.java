/*
 * Tests AccountStore saving accounts and the last login, reading them back, and preferring a newer
 * record from SdCardStorage, plus UserAccountStore lookups for an account that has no row.
 */
package com.belvilio.sdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.belvilio.sdk.db.UserAccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Test
    public void keepsLastAndRecentAccounts() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountStore.saveAccount(ctx, "player01", "secret1");
        AccountStore.saveAccount(ctx, "player02", "secret2");
        // player02 is both saved and recorded as the last login, which puts it first in the saved
        // list.
        AccountStore.saveLoginAccount(ctx, "player02", "secret2");
        // The login type is stored as the string "1" and read back by getLoginType as the int 1.
        AccountStore.saveLoginSuccess(ctx, "1", "Player Two");

        // each read opens the users table and the preferences afresh
        List<Map<String, String>> saved = AccountStore.getSavedAccounts(ctx);
        assertEquals(2, saved.size());
        assertEquals("player02", saved.get(0).get("account"));
        assertEquals("secret1", AccountStore.getAccountPassword(ctx, "player01"));
        assertEquals("player02", AccountStore.getLastLoginAccount(ctx));
        assertEquals("secret2", AccountStore.getLastLoginPassword(ctx));
        assertEquals("Player Two", AccountStore.getLastLoginNickname(ctx));
        assertEquals(1, AccountStore.getLoginType(ctx));
    }

    @Test
    public void anAccountWithNoRowHasNoPasswordOrTime() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A name with no row yields null for both the password and the time, rather than an empty
        // value.
        assertNull(UserAccountStore.obtain(ctx).getPassword("nobody"));
        assertNull(UserAccountStore.obtain(ctx).getTime("nobody"));
    }

    @Test
    public void aNewerRecordOnTheCardIsRestored() {
        Application ctx = RuntimeEnvironment.getApplication();
        // Grants the storage permission and mounts external storage, so SdCardStorage has a card
        // to write to and read from.
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountStore.saveAccount(ctx, "player05", "secret5");
        // A timestamp one second ahead of now makes the card's record newer than the one
        // saveAccount just stored, so its password "newer5" wins.
        SdCardStorage.saveAccountInfo(ctx, "player05", "newer5", "" + (System.currentTimeMillis() + 1000));
        AccountStore.getSavedAccounts(ctx); // reads the card back
        assertEquals("newer5", AccountStore.getAccountPassword(ctx, "player05"));
    }
}
