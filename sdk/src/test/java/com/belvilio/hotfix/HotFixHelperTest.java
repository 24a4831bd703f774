/*
 * Tests the hot fix update against the shared SdkServer. setUp packs the PATCH bytes into a zip
 * under "patch/" with the dex file name FileIOUtil gives, publishes it on the server and takes the
 * zip's MD5 as its token. Each test sets the offer the server makes, then calls checkUpdate and
 * inspects the installed dex file and the stored version. withdrawOffer clears the offer after
 * each test, because the server is shared across the whole run.
 */
package com.belvilio.hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.MD5Util;
import com.belvilio.rely.util.SharedPreUtil;
import com.belvilio.sdk.TestServer;
import com.belvilio.stub.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The hot fix's version check, download, token check and install, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotFixHelperTest {
    /**
     * Plain bytes, compared one for one with the installed file.
     */
    private static final byte[] PATCH = "dex bytes of SDK 1600".getBytes();
    private SdkServer server;
    private Context ctx;
    private String url;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        ctx = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // The entry name must match what the installer looks for inside the zip.
        out.putNextEntry(new ZipEntry("patch/" + FileIOUtil.getHotfix_Dex_FileName(ctx)));
        out.write(PATCH);
        out.close();
        url = server.putFile("patch1600.zip", zip.toByteArray());
        // The token is the MD5 of the whole zip, not of the dex inside it.
        token = MD5Util.md5encode(zip.toByteArray());
    }

    @After
    public void withdrawOffer() {
        server.setHotfixOffer(null, null, null);
    }

    private File installed() {
        return ctx.getFileStreamPath(RelyConfig._HOTFIX_DEX_FILENAME);
    }

    @Test
    public void installsANewerPatch() throws Exception {
        server.setHotfixOffer("1600", url, token);
        assertTrue(HotFixHelper.getInstance().checkUpdate(ctx));
        byte[] got = new byte[PATCH.length];
        FileInputStream in = new FileInputStream(installed());
        // Expects all the bytes in one read, so the file must be exactly PATCH's length or longer.
        assertEquals(PATCH.length, in.read(got));
        in.close();
        assertArrayEquals(PATCH, got);
        // The offered version 1600 is what gets stored after the install.
        assertEquals(1600, SharedPreUtil.getInt(ctx, RelyConfig.SP_VERSION_KEY, 0));
    }

    @Test
    public void leavesThingsWhenNotNewerOrTokenWrong() throws Exception {
        // Read first, so the test checks that the stored version is unchanged, whatever value it
        // held.
        int version = SharedPreUtil.getInt(ctx, RelyConfig.SP_VERSION_KEY, 0);
        // Right token but version 1500, which must be refused.
        server.setHotfixOffer("1500", url, token);
        assertFalse(HotFixHelper.getInstance().checkUpdate(ctx));
        // Version 1600 but the hash of other bytes, so the download fails the token check.
        server.setHotfixOffer("1600", url, MD5Util.md5encode("something else"));
        assertFalse(HotFixHelper.getInstance().checkUpdate(ctx));
        assertFalse(installed().exists());
        assertEquals(version, SharedPreUtil.getInt(ctx, RelyConfig.SP_VERSION_KEY, 0));
    }
}
