/*
 * Robolectric tests of the element detail screen. Each opens the screen for an atomic number,
 * reads its text views, and checks three things: next and previous start a detail screen for the
 * adjacent number, the first and last elements hide the button that would lead past them, and the
 * buy panel opens the purchase list while the extra bundle is not owned.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElementDetailTest {

	/**
	 * Builds the extras the screen is opened with, the number plus the type Element reports for
	 * it, and setup() runs the activity up to resumed.
	 */
	static ElementDetail open(int number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementDetail.class)
				.putExtra("number", number).putExtra("type", Element.getTypeByNumber(number));
		return Robolectric.buildActivity(ElementDetail.class, intent).setup().get();
	}

	private static String text(ElementDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void ironsDetailShowsItsFactsAndLeadsToItsNeighbours() {
		ElementDetail detail = open(26);
		assertEquals("Iron", text(detail, R.id.tvDetailName));
		assertEquals("Fe", text(detail, R.id.tvDetailSymbol));
		assertEquals("26", text(detail, R.id.tvDetailAtomicNumber));
		assertEquals("55.845", text(detail, R.id.tvDetailAtomicWeight));
		assertEquals("8", text(detail, R.id.tvDetailGroup));
		assertEquals("4", text(detail, R.id.tvDetailPeriod));
		assertEquals("d", text(detail, R.id.tvDetailBlock));
		assertEquals("2-8-14-2", text(detail, R.id.tvDetailElectronsPerShell));
		assertEquals("Transition metals", text(detail, R.id.tvDetailType));
		// This test stores no purchase preference and expects the panel hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rlExtraBundle).getVisibility());

		detail.findViewById(R.id.btnNextElement).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(27, next.getIntExtra("number", 0));
		// Moving on finishes the current screen, so stepping through elements leaves only the new
		// one running.
		assertTrue(detail.isFinishing());
		ElementDetail cobalt = Robolectric.buildActivity(ElementDetail.class, next).setup().get();
		assertEquals("Cobalt", text(cobalt, R.id.tvDetailName));
		cobalt.findViewById(R.id.btnPrevElement).performClick();
		assertEquals(26, shadowOf(cobalt).getNextStartedActivity().getIntExtra("number", 0));
	}

	@Test
	public void firstAndLastElementsHaveNoNeighbourBeyondAndUpFinishes() {
		ElementDetail hydrogen = open(1);
		assertEquals(View.INVISIBLE, hydrogen.findViewById(R.id.btnPrevElement).getVisibility());
		assertEquals(View.VISIBLE, hydrogen.findViewById(R.id.btnNextElement).getVisibility());
		ElementDetail oganesson = open(118);
		assertEquals(View.VISIBLE, oganesson.findViewById(R.id.btnPrevElement).getVisibility());
		assertEquals(View.INVISIBLE, oganesson.findViewById(R.id.btnNextElement).getVisibility());
		// Oganesson's weight is shown as a bracketed mass number instead of a decimal value.
		assertEquals("(294)", text(oganesson, R.id.tvDetailAtomicWeight));

		// The up button is found as an ImageButton child of the toolbar, not by id.
		Toolbar toolbar = (Toolbar) oganesson.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		assertTrue(oganesson.isFinishing());
	}

	@Test
	public void buyPanelShowsWhileExtraBundleIsNotBoughtAndOpensThePurchase() {
		// commit writes synchronously, so the preference is in place before open() creates the
		// activity.
		RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0).edit()
				.putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false).commit();
		ElementDetail detail = open(8);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rlExtraBundle).getVisibility());
		detail.findViewById(R.id.btnExtraBundle).performClick();
		assertEquals(InAppListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
