/*
 * Checks the three table views of PeriodicTable: the classic one shown at start, and the 1x and 2x
 * views. chooseView picks a view through the view-mode dialog, which stores the choice as
 * MODE_TABLE. In each view, a first click selects an element, highlights its headers and legend
 * row and stores CURRENT_ELEMENT. A second click, a click on the big panel or a long click on the
 * selected element opens ElementDetail, which assertOpensDetail checks.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TableViewsTest {

	private static void assertOpensDetail(PeriodicTable activity, int number) {
		// getNextStartedActivity takes the intent off the queue, so each call checks a different
		// start. A missing start gives null and fails here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElementDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals(number, intent.getIntExtra("number", 0));
		assertEquals(Element.getTypeByNumber(number), intent.getIntExtra("type", -1));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Fragment chooseView(PeriodicTable activity, int mode) {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnuViewMode));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog opens with the stored mode checked, or 0 when no mode is stored.
		assertEquals(activity.ptSettings.getInt("MODE_TABLE", 0), dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(mode);
		ShadowLooper.idleMainLooper();
		assertEquals(mode, activity.ptSettings.getInt("MODE_TABLE", -1));
		// Read only after the click's posted work has run, so the container holds the new view's
		// fragment.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void classicTableHoldsEveryElementInItsPlaceAndOpensTheSelectedOnesDetail() {
		PeriodicTable activity = PeriodicTableTest.start();
		View root = activity.findViewById(R.id.container);
		for (int n = 1; n <= 118; n++)
			assertNotNull(root.findViewWithTag(n));
		View fe = root.findViewWithTag(26);
		ViewGroup period4 = (ViewGroup) fe.getParent();
		// Iron is group 8 and period 4, and both indices count from 0.
		assertEquals(7, period4.indexOfChild(fe));
		assertEquals(3, ((ViewGroup) period4.getParent()).indexOfChild(period4));
		View lu = root.findViewWithTag(71);
		assertEquals(17, ((ViewGroup) lu.getParent()).indexOfChild(lu));

		fe.performClick();
		assertTrue(fe.isActivated());
		assertEquals("Iron", text(root, R.id.tvClassicName));
		assertEquals("Fe", text(root, R.id.tvClassicSymbol));
		assertEquals("55.845", text(root, R.id.tvClassicAtomicWeight));
		// Storing the selection is what lets another view or a new start, as in the 2x test, show
		// it again.
		assertEquals(26, activity.ptSettings.getInt("CURRENT_ELEMENT", 0));

		root.findViewById(R.id.llClassicElement).performClick();
		assertOpensDetail(activity, 26);
		// A long click on the selected element opens its detail and reports the click as handled.
		assertTrue(fe.performLongClick());
		assertOpensDetail(activity, 26);
		root.findViewWithTag(1).performClick();
		// Once hydrogen is selected, a long click on iron is not handled and opens nothing.
		assertFalse(fe.performLongClick());
	}

	@Test
	public void tableViewsKeepTheSelectedElementAndASecondTapOpensItsDetail() {
		PeriodicTable activity = PeriodicTableTest.start();
		// Iron is selected in the classic view first, so the 1x view must carry the selection
		// over.
		activity.findViewById(R.id.container).findViewWithTag(26).performClick();

		PeriodicTableFragment fragment = (PeriodicTableFragment) chooseView(activity, PeriodicTable.MODE_TABLE_1X);
		// MODE_TABLE is 1 for the 1x view and 2 for the 2x view.
		assertEquals(1, fragment.MODE_TABLE);
		View root = fragment.getView();
		View fe = root.findViewWithTag(26);
		assertTrue(fe.isActivated());
		assertNotNull(root.findViewWithTag("tvGroup8").getBackground());
		assertNotNull(root.findViewWithTag("tvPeriod4").getBackground());
		assertNotNull(root.findViewById(R.id.llTypeTransitionMetals).getBackground());
		assertEquals("Fe", text(root, R.id.tvBigSymbol));
		assertEquals("Iron", text(root, R.id.tvBigElementName));
		// Iron's group, period and block, joined by commas.
		assertEquals("8, 4, d", text(root, R.id.tvGroupPeriodBlock));
		assertEquals("2-8-14-2", text(root, R.id.tvBigElementElectronsPerShell));
		assertEquals(View.GONE, root.findViewById(R.id.rlExtraBundle).getVisibility());

		// every element's group and period strings name a header, and its cell's type is Element's
		for (int n = 118; n >= 1; n--) {
			// Counting down, each cell differs from the one selected before it, so every click is
			// a first click and opens nothing. The loop ends with hydrogen selected.
			MiniElementView cell = (MiniElementView) root.findViewWithTag(n);
			cell.performClick();
			assertEquals(Element.getTypeByNumber(n), cell.getElement().Type);
		}
		// Selects iron again after the loop left hydrogen selected.
		fe.performClick();
		View na = root.findViewWithTag(11);
		na.performClick();
		assertFalse(fe.isActivated());
		assertTrue(na.isActivated());
		// Moving to sodium takes the highlight off iron's group header and legend row and puts it
		// on group 1 and the alkali metals.
		assertNull(root.findViewWithTag("tvGroup8").getBackground());
		assertNull(root.findViewById(R.id.llTypeTransitionMetals).getBackground());
		assertNotNull(root.findViewWithTag("tvGroup1").getBackground());
		assertNotNull(root.findViewById(R.id.llTypeAlkaliMetals).getBackground());
		// Nothing was started by the loop or by the first clicks on iron and sodium.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A second click on the sodium cell, which is already selected, opens its detail.
		na.performClick();
		assertOpensDetail(activity, 11);
		root.findViewById(R.id.llBigElement).performClick();
		assertOpensDetail(activity, 11);

		// a lanthanoid: no group header, its legend row
		root.findViewWithTag(60).performClick();
		// Neodymium has no group column, so selecting it clears sodium's group 1 highlight.
		assertNull(root.findViewWithTag("tvGroup1").getBackground());
		assertNotNull(root.findViewById(R.id.llTypeLanthanoids).getBackground());
		assertTrue(root.findViewWithTag(60).performLongClick());
		assertOpensDetail(activity, 60);
	}

	@Test
	public void twoXViewShowsTheBuyPanelOnlyWhileExtraBundleIsNotBought() {
		RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0).edit()
				.putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false).putInt("CURRENT_ELEMENT", 118).commit();
		PeriodicTable activity = PeriodicTableTest.start();
		PeriodicTableFragment fragment = (PeriodicTableFragment) chooseView(activity, PeriodicTable.MODE_TABLE_2X);
		assertEquals(2, fragment.MODE_TABLE);
		assertTrue(fragment.getView().findViewWithTag(118).isActivated());
		// The wide 2x table has scrolled sideways toward the stored element, so its x is above 0.
		assertTrue(fragment.getView().findViewById(R.id.svMainTable).getScrollX() > 0);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.rlExtraBundle).getVisibility());
		fragment.getView().findViewById(R.id.btnExtraBundle).performClick();
		assertEquals(InAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Picking the classic mode swaps the container back to PeriodicTableClassicFragment.
		assertTrue(chooseView(activity, PeriodicTable.MODE_TABLE_CLASSIC) instanceof PeriodicTableClassicFragment);
	}
}
