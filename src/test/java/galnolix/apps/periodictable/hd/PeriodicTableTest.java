/*
 * Robolectric tests of the main screen, plus helpers the other tests reuse: start builds a resumed
 * activity and runs posted work, select opens a drawer section, and settle drives the drawer
 * animation to its end. The tests check the toolbar actions, Back closing the drawer before the
 * activity, each section's fragment and title, the drawer's buy button, and the rate prompt's
 * buttons reaching analytics.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTableTest {

	static PeriodicTable start() {
		PeriodicTable activity = Robolectric.buildActivity(PeriodicTable.class).setup().get();
		// Work the activity posts while it is created runs only once the main looper is idled.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static void select(PeriodicTable activity, int itemId) {
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.navigation_drawer), false);
		NavigationView navigationView = (NavigationView) activity.findViewById(R.id.navigation_view);
		navigationView.getMenu().performIdentifierAction(itemId, 0);
		settle(activity);
	}

	/** Runs the frames of the drawer's animation: Robolectric draws none by itself. */
	static void settle(PeriodicTable activity) {
		// Drawing needs only a canvas, not visible pixels, so a tiny bitmap is enough.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// 50 passes of 20 ms advance the clock by one second in all.
		for (int i = 0; i < 50; i++) {
			activity.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	@Test
	public void startShowsMenuAndBackClosesOpenDrawerFirst() {
		PeriodicTable activity = start();
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(R.id.mnuViewMode).isVisible());
		assertTrue(menu.findItem(R.id.mnuSearch).isVisible());

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawer.openDrawer(activity.findViewById(R.id.navigation_drawer), false);
		// With the drawer open, Back closes it and leaves the activity running.
		activity.onBackPressed();
		settle(activity);
		assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigation_drawer)));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void drawerShowsEachSectionWithItsTitle() {
		PeriodicTable activity = start();
		select(activity, R.id.mnuSolubilityChart);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SolubilityFragment);
		assertEquals("Solubility chart", activity.getSupportActionBar().getTitle().toString());
		// Search belongs to the table section and is hidden here.
		assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.mnuSearch).isVisible());

		select(activity, R.id.mnuMassCalculator);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MassCalculatorFragment);
		assertEquals("Molar mass calculator", activity.getSupportActionBar().getTitle().toString());

		select(activity, R.id.mnuPeriodicTable);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PeriodicTableClassicFragment);
		assertEquals("Periodic Table", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void drawerBuyButtonShowsOnlyWhileExtraBundleIsNotBought() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes before start() creates the activity.
		context.getSharedPreferences(PeriodicTable.PREFS_APP, 0).edit().putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false).commit();
		PeriodicTable activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_drawer).findViewById(R.id.btnExtraBundle).getVisibility());
		activity.findViewById(R.id.navigation_drawer).findViewById(R.id.btnExtraBundle).performClick();
		assertEquals(InAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratePromptAppearsAtTheLaunchCountAndItsButtonsReachTheCallback() {
		SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0);
		// A stored count of 8 gives no rate dialog; each later start with a stored 9 shows it.
		rate.edit().putInt("launch_times", 8).commit();
		start();
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		int[] buttons = { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE };
		// Each event name ends with a space, so startsWith matches that event and not a longer
		// name sharing its prefix.
		String[] events = { "rating_later ", "rating_no ", "rating_yes " };
		for (int i = 0; i < buttons.length; i++) {
			// Count and opt_out are reset before every start, so each button is tested from a
			// state that shows the dialog.
			rate.edit().putInt("launch_times", 9).putBoolean("opt_out", false).commit();
			PeriodicTable activity = start();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(buttons[i]).performClick();
			ShadowLooper.idleMainLooper();
			String event = events[i];
			// Analytics events are found through log lines tagged FirebaseAnalytics.
			assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(event)));
		}
		// After the three presses, the last of them on the positive button, the app preferences
		// hold rate_on_google_play as true.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0)
				.getBoolean("rate_on_google_play", false));
	}
}
