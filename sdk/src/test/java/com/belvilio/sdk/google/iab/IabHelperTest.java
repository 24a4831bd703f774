/*
 * Runs IabHelper through setup, inventory query, consume and the purchase flow against
 * StandInBillingService, which Robolectric hands back when IabHelper binds to the billing
 * component. Each test first sets the service's static configuration, such as an owned purchase, a
 * registered product or the SKU a purchase succeeds for, and only then calls setup. Every helper
 * starts one asynchronous call, captures the listener's answer in an AtomicReference, and pumps
 * the main looper until that answer arrives. tearDown disposes the helper, so each test ends its
 * own binding.
 */
package com.belvilio.sdk.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;
import com.belvilio.sdk.google.iab.model.IabHelper;
import com.belvilio.sdk.google.iab.model.IabResult;
import com.belvilio.sdk.google.iab.model.Inventory;
import com.belvilio.sdk.google.iab.model.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** IabHelper against the stand-in of the Play Store's billing service, bound as IabHelper binds it. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private Activity activity;
    private IabHelper helper;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // StandInBillingService keeps its configuration in static members, which outlive a single
        // test. Clearing the purchase here keeps unpaidByDefault from seeing the SKU that
        // paidPurchaseResultReachesListener set, whatever order the tests run in.
        StandInBillingService.setPurchase(null);
        // Maps the explicit billing component to this service instance, so IabHelper's bindService
        // connects to it instead of failing. This must be in place before startSetup binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new StandInBillingService(app));
        // setup() takes the activity through create, start and resume, because launchPurchaseFlow
        // starts its intent sender from a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new IabHelper(activity);
    }

    @After
    public void tearDown() {
        helper.dispose();
    }

    @Test
    public void setupSucceeds() {
        IabResult result = setup();
        assertTrue(result.getMessage(), result.isSuccess());
    }

    @Test
    public void ownedPurchaseIsFoundAndConsumed() {
        // The owned purchase carries "order-7" as its developer payload, and registerProduct
        // supplies the "$0.99" price. query(true) needs that price to fill in the SKU details.
        StandInBillingService.setOwned("gem_100", "order-7");
        StandInBillingService.registerProduct("gem_100", "$0.99");
        setup();

        // Passing true asks for SKU details as well, so getSkuDetails("gem_100") is non-null. The
        // later query(false) reads purchases only.
        Inventory inv = query(true);
        Purchase owned = inv.getPurchase("gem_100");
        assertNotNull(owned);
        assertEquals("order-7", owned.getDeveloperPayload());
        assertEquals("$0.99", inv.getSkuDetails("gem_100").getPrice());

        final AtomicReference<IabResult> consumed = new AtomicReference<IabResult>();
        helper.consumeAsync(owned, new IabHelper.ConsumeListener() {
            @Override
            public void onConsumeFinished(Purchase p, IabResult r) {
                consumed.set(r);
            }
        });
        assertTrue(await(consumed).isSuccess());
        // Once consumed, the SKU no longer shows up as an owned purchase.
        assertNull(query(false).getPurchase("gem_100"));
    }

    @Test
    public void paidPurchaseResultReachesListener() throws Exception {
        // Marks "gem_100" as the SKU whose purchase flow ends paid. unpaidByDefault leaves this
        // unset and gets a cancelled result instead.
        StandInBillingService.setPurchase("gem_100");
        setup();

        AtomicReference<Object[]> finished = launch("gem_100", "order-9");
        // launch passes request code 10001, and the activity records its intent sender request
        // under that code.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A result under any other request code, here 10002, is refused with false and does not
        // reach the listener. Only the call that follows, under 10001, returns true and delivers
        // the result.
        assertFalse(helper.handleActivityResult(10002, StandInBillingService.getPurchaseResultCode(),
                StandInBillingService.getPurchaseResultData()));
        assertTrue(helper.handleActivityResult(10001, StandInBillingService.getPurchaseResultCode(),
                StandInBillingService.getPurchaseResultData()));

        assertTrue(((IabResult) finished.get()[0]).isSuccess());
        Purchase p = (Purchase) finished.get()[1];
        assertEquals("gem_100", p.getSku());
        assertEquals("order-9", p.getDeveloperPayload());
        // The token that Purchase exposes must match the purchaseToken field inside the raw JSON
        // the result carried.
        assertEquals(p.getToken(), new JSONObject(p.getOriginalJson()).getString("purchaseToken"));
        // An unconsumed purchase stays owned, so the next query still finds it.
        assertNotNull(query(false).getPurchase("gem_100"));
    }

    @Test
    public void unpaidByDefault() {
        setup();
        assertTrue(query(false).getAllPurchases().isEmpty());

        AtomicReference<Object[]> finished = launch("gem_100", "order-10");
        assertTrue(helper.handleActivityResult(10001, StandInBillingService.getPurchaseResultCode(),
                StandInBillingService.getPurchaseResultData()));

        // With no purchase configured, the service's result maps to IABHELPER_USER_CANCELLED, and
        // the listener receives a null Purchase.
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, ((IabResult) finished.get()[0]).getResponse());
        assertNull(finished.get()[1]);
    }

    /**
     * Blocks until onSetupFinished answers and returns that result, whether it succeeded or
     * failed. Only setupSucceeds asserts success.
     */
    private IabResult setup() {
        final AtomicReference<IabResult> result = new AtomicReference<IabResult>();
        helper.startSetup(new IabHelper.SetupListener() {
            @Override
            public void onSetupFinished(IabResult r) {
                result.set(r);
            }
        });
        return await(result);
    }

    private Inventory query(boolean skuDetails) {
        final AtomicReference<IabResult> result = new AtomicReference<IabResult>();
        final AtomicReference<Inventory> inventory = new AtomicReference<Inventory>();
        // Details and purchases are asked for the single SKU "gem_100".
        helper.queryInventoryAsync(skuDetails, Arrays.asList("gem_100"), new IabHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(IabResult r, Inventory inv) {
                inventory.set(inv);
                result.set(r);
            }
        });
        // await guarantees a non-null result, and a failed query stops the test with the result's
        // own message.
        assertTrue(await(result).getMessage(), result.get().isSuccess());
        return inventory.get();
    }

    /**
     * Returns the reference the listener fills with a two-element array of {IabResult, Purchase}.
     * The assertNull checks that nothing answered synchronously: the answer must come only through
     * handleActivityResult.
     */
    private AtomicReference<Object[]> launch(String sku, String payload) {
        final AtomicReference<Object[]> finished = new AtomicReference<Object[]>();
        helper.launchPurchaseFlow(activity, sku, 10001, new IabHelper.PurchaseListener() {
            @Override
            public void onPurchaseFinished(IabResult r, Purchase p) {
                finished.set(new Object[]{r, p});
            }
        }, payload);
        assertNull(finished.get());
        return finished;
    }

    /** Runs the main looper until the listener has answered (worker threads post to it). */
    private static <T> T await(AtomicReference<T> ref) {
        // Polls for at most 5 seconds. Each pass idles the main looper so posted callbacks run,
        // then sleeps 5 ms to let worker threads move on. If the deadline passes with no answer,
        // the assertNotNull below fails with its message.
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer from IabHelper", ref.get());
        return ref.get();
    }
}
