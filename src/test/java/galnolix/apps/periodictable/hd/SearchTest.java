/*
 * Follows one path through element search. The table's search menu starts SearchElementsActivity,
 * whose filter narrows the element list by name prefix, symbol or atomic number. A tap on a result
 * opens ElementDetail, and the picked element is still selected when the table next starts. The
 * helper type drives the filter, which runs asynchronously, and checks the resulting count.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static void type(SearchElementsActivity activity, String text, int expectedCount) throws InterruptedException {
		((EditText) activity.findViewById(R.id.etSearch)).setText(text);
		ListView list = (ListView) activity.findViewById(R.id.lvElementList);
		// the filter works on its own thread and answers on the main one
		for (int i = 0; i < 200 && list.getAdapter().getCount() != expectedCount; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Asserting after the loop makes a filter that never reaches the count fail here, after
		// about 2 s.
		assertEquals(expectedCount, list.getAdapter().getCount());
	}

	@Test
	public void searchFindsByNamePrefixSymbolOrNumberAndOpensTheDetail() throws InterruptedException {
		PeriodicTable table = PeriodicTableTest.start();
		table.onOptionsItemSelected(new RoboMenuItem(R.id.mnuSearch));
		Intent intent = shadowOf(table).getNextStartedActivity();
		// Built from the intent the menu started, so the activity gets whatever extras the table
		// put there.
		SearchElementsActivity activity = Robolectric.buildActivity(SearchElementsActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvElementList);
		assertEquals(118, list.getAdapter().getCount());
		// The list starts with Actinium, not Hydrogen, so it is ordered by name rather than by
		// atomic number.
		assertEquals("Actinium", ((Element) list.getAdapter().getItem(0)).getName());
		// Creates the row views, so that getChildAt(0) returns a row instead of null.
		shadowOf(list).populateItems();
		assertEquals("89", ((TextView) list.getChildAt(0).findViewById(R.id.tvAtomicNumber)).getText().toString());
		assertEquals("Actinoids", ((TextView) list.getChildAt(0).findViewById(R.id.tvElementType)).getText().toString());

		type(activity, "iro", 1);
		assertEquals("Iron", ((Element) list.getAdapter().getItem(0)).getName());
		type(activity, "xyz", 0);
		type(activity, "", 118);
		// No element name starts with na, so the single hit, Sodium, comes from its symbol Na.
		type(activity, "na", 1);
		assertEquals("Sodium", ((Element) list.getAdapter().getItem(0)).getName());
		// A query of digits matches by atomic number; 26 gives Iron.
		type(activity, "26", 1);
		Element iron = (Element) list.getAdapter().getItem(0);
		assertEquals("Fe", iron.Symbol);

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElementDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(26, detail.getIntExtra("number", 0));
		assertEquals(5, detail.getIntExtra("type", -1));

		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		// After Home finishes the search, a new table start shows iron activated, so the selection
		// made in search was kept for the table.
		table = PeriodicTableTest.start();
		assertTrue(table.findViewById(R.id.container).findViewWithTag(26).isActivated());
	}
}
