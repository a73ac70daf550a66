/*
 * Drives the app's billing code against an InAppBillingServiceStandIn bound through TestBilling.
 * The first test signs a purchase with a freshly generated RSA key. It shows that the app's check
 * at start stores nothing for it, while an IabHelper given that key's public half accepts the
 * purchase. The other two tests cover the buy button with and without a bound billing service.
 * waitFor drains the asynchronous work in every case.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.vending.billing.InAppBillingServiceStandIn;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.Inventory;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static final String PURCHASE = "{\"productId\":\"extrabundle\",\"purchaseToken\":\"token-1\"}";

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = context.getSharedPreferences(PeriodicTable.PREFS_APP, 0);

	/** Lets the helper's worker thread finish and runs what it posts to the main thread. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for at most 300 rounds, about 3 s. It never fails by itself, so the
		// assertions after it decide.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void ownedItemCountsOnlyWhenItsSignatureVerifiesWithTheCheckingKey() throws Exception {
		KeyPair testKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(testKey.getPrivate());
		signature.update(PURCHASE.getBytes(StandardCharsets.UTF_8));
		InAppBillingServiceStandIn service = TestBilling.register();
		service.addOwnedItem("extrabundle", PURCHASE, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));

		// the app's own check, at its start
		PeriodicTableTest.start();
		// Any log line under the tag IabHelper is taken as the sign that the app's check at start
		// has run.
		waitFor(() -> !ShadowLog.getLogsForTag("IabHelper").isEmpty());
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowLog.getLogsForTag("IabHelper").isEmpty());
		// The app's helper was not given testKey's public half, so this signed purchase must not
		// set IS_EXTRA_BUNDLE.
		assertFalse(settings.contains(PeriodicTable.IS_EXTRA_BUNDLE));

		// A one-slot array lets the callback hand the inventory out of the lambda.
		Inventory[] inventory = new Inventory[1];
		IabHelper helper = new IabHelper(context, Base64.encodeToString(testKey.getPublic().getEncoded(), Base64.NO_WRAP));
		helper.startSetup(result -> {
			try {
				helper.queryInventoryAsync(true, null, null, (queryResult, inv) -> inventory[0] = inv);
			} catch (IabHelper.IabAsyncInProgressException e) {
				// Turns a second async call into a test failure instead of losing it inside the
				// callback.
				throw new AssertionError(e);
			}
		});
		waitFor(() -> inventory[0] != null);
		assertNotNull(inventory[0].getPurchase("extrabundle"));
		// The owned item counts as a purchase once it verifies with the matching key. It has no
		// details because getSkuDetails in InAppBillingServiceStandIn always answers with an empty
		// DETAILS_LIST.
		assertFalse(inventory[0].hasDetails("extrabundle"));
	}

	@Test
	public void buyButtonStartsThePurchaseThatTheStandInRefuses() throws Exception {
		TestBilling.register();
		InAppListActivity activity = Robolectric.buildActivity(InAppListActivity.class).setup().get();
		// setup, then the inventory query, which owns nothing
		waitFor(() -> false);
		activity.findViewById(R.id.btnProBundle).performClick();
		ShadowLooper.idleMainLooper();
		// getBuyIntent answers code 4. The test expects that refusal to show no toast, keep the
		// activity open and store nothing.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(settings.contains(PeriodicTable.IS_EXTRA_BUNDLE));
	}

	@Test
	public void withoutPlayBillingTheBuyButtonSaysSo() {
		// Without TestBilling.register no billing service resolves, and the button shows the
		// gplay_not_last message instead.
		InAppListActivity activity = Robolectric.buildActivity(InAppListActivity.class).setup().get();
		activity.findViewById(R.id.btnProBundle).performClick();
		assertEquals(context.getString(R.string.gplay_not_last), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
