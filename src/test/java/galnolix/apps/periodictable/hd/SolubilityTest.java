/*
 * Checks the solubility chart that the menu puts into PeriodicTable's container. It covers the
 * grid of 27 cation columns by 23 anion rows and a few known cells. It also covers the header
 * strips that scroll along with the grid and the buy panel, which shows only while IS_EXTRA_BUNDLE
 * is not stored as true.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolubilityTest {

	/**
	 * Reads the cell at column cation in the grid row with the anion's view id. For example,
	 * chlorides and 2 give sodium chloride.
	 */
	private static String cell(View root, int anionId, int cation) {
		return ((TextView) ((ViewGroup) root.findViewById(anionId)).getChildAt(cation)).getText().toString();
	}

	@Test
	public void chartShowsEveryCationUnderEveryAnionAndScrollsItsHeadersAlong() {
		PeriodicTable activity = PeriodicTableTest.start();
		PeriodicTableTest.select(activity, R.id.mnuSolubilityChart);
		View root = activity.findViewById(R.id.container);
		assertEquals(27, ((ViewGroup) root.findViewById(R.id.kations)).getChildCount());
		assertEquals(23, ((ViewGroup) root.findViewById(R.id.anions)).getChildCount());
		ViewGroup content = (ViewGroup) root.findViewById(R.id.ll_content);
		// One grid row per anion and, in each row, one cell per cation, so the grid matches both
		// headers.
		assertEquals(23, content.getChildCount());
		for (int i = 0; i < 23; i++)
			assertEquals(27, ((ViewGroup) content.getChildAt(i)).getChildCount());
		// cations: H, Li, Na, ... Ba (10), ... Ag (21)
		assertEquals("S", cell(root, R.id.chlorides, 2));
		assertEquals("I", cell(root, R.id.chlorides, 21));
		assertEquals("I", cell(root, R.id.sulfates, 10));
		assertEquals(View.VISIBLE, root.findViewById(R.id.rlExtraBundle).getVisibility());

		TwoDScrollView grid = (TwoDScrollView) root.findViewById(R.id.scroll_content);
		View anions = root.findViewById(R.id.scroll_anions);
		View kations = root.findViewById(R.id.scroll_kat);
		// Scrolling the grid to (100, 60) moves the anion header only sideways, to x 100, and the
		// cation header only up and down, to y 60.
		grid.scrollTo(100, 60);
		assertEquals(100, anions.getScrollX());
		assertEquals(0, anions.getScrollY());
		assertEquals(0, kations.getScrollX());
		assertEquals(60, kations.getScrollY());
		// The link also works backwards: the cation header at y 30 brings the grid to y 30, while
		// the grid's x stays 100.
		kations.scrollTo(0, 30);
		assertEquals(30, grid.getScrollY());
		assertEquals(100, grid.getScrollX());

		root.findViewById(R.id.btnExtraBundle).performClick();
		assertEquals(InAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyPanelHidesOnceExtraBundleIsStored() {
		// commit writes at once, so the chart built after it reads true.
		RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0).edit()
				.putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, true).commit();
		PeriodicTable activity = PeriodicTableTest.start();
		PeriodicTableTest.select(activity, R.id.mnuSolubilityChart);
		assertEquals(View.GONE, activity.findViewById(R.id.container).findViewById(R.id.rlExtraBundle).getVisibility());
	}
}
