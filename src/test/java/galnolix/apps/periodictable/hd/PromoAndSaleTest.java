/*
 * Checks the two dialogs PeriodicTable shows at start, each a DialogFragment found by its tag and
 * shown while a boolean in the app's SharedPreferences is false. The helper shows that either
 * button sets the flag and closes the dialog. The two tests differ only in flag, tag and what the
 * positive button starts.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PromoAndSaleTest {

	private final SharedPreferences settings =
			RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0);

	/** Each button of the dialog stores its flag and closes it; the next start shows it no more. */
	private Intent tapEachButton(String flag, String tag) {
		Intent started = null;
		// Negative comes first so that the intent returned is the one the positive button started.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// Both values are reset each round because the previous round left this flag true,
			// which keeps the dialog away.
			settings.edit().putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false).putBoolean(flag, false).commit();
			PeriodicTable activity = PeriodicTableTest.start();
			AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			// Runs the work the click posted, the dismissal included, before the dialog is
			// checked.
			ShadowLooper.idleMainLooper();
			assertFalse(dialog.isShowing());
			assertTrue(settings.getBoolean(flag, false));
			// Overwritten each round, so only the last button's start survives the loop.
			started = shadowOf(activity).getNextStartedActivity();
			assertNull(PeriodicTableTest.start().getSupportFragmentManager().findFragmentByTag(tag));
		}
		return started;
	}

	@Test
	public void promoDialogShowsWhileItsSettingIsFalse() {
		// The promo's positive button starts no activity, so the result is null.
		assertNull(tapEachButton("promo_solitaire", "promo_solitaire"));
	}

	@Test
	public void saleDialogShowsWhileItsSettingIsFalseAndItsGetProOpensThePurchase() {
		assertEquals(InAppListActivity.class.getName(), tapEachButton("winter_sale_get_pro_2019", "sale").getComponent().getClassName());
	}
}
