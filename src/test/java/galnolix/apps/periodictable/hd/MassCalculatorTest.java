/*
 * Robolectric tests of the molar mass calculator. Each opens it through the navigation drawer,
 * types a formula, clicks calculate and checks the total line, the per-element rows and the error
 * toasts. The expected totals cover brackets, hydrate dots, nested groups and zero counts. Further
 * cases check that the last result and the section title survive recreation, and that the buy
 * panel shows a worked example.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MassCalculatorTest {

	/**
	 * Switches the main screen to the calculator and returns the fragment container, under which
	 * all calculator views are looked up.
	 */
	private static View calculator(PeriodicTable activity) {
		PeriodicTableTest.select(activity, R.id.mnuMassCalculator);
		return activity.findViewById(R.id.container);
	}

	private static String calculate(View root, String formula) {
		((EditText) root.findViewById(R.id.etFormula)).setText(formula);
		root.findViewById(R.id.btnCalculate).performClick();
		return total(root);
	}

	private static String total(View root) {
		return ((TextView) root.findViewById(R.id.tvMolarMassTotal)).getText().toString();
	}

	@Test
	public void formulasGiveTheirMolarMassWithAPerAtomRow() {
		View root = calculator(PeriodicTableTest.start());
		// The result area stays hidden until a formula has been calculated.
		assertEquals(View.GONE, root.findViewById(R.id.llCalculation).getVisibility());
		assertEquals("H2O = 18.015 g/mol", calculate(root, "H2O"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.llCalculation).getVisibility());
		ViewGroup atoms = (ViewGroup) root.findViewById(R.id.llAtom);
		// One row per distinct element, in order of first appearance: H, then O.
		assertEquals(2, atoms.getChildCount());
		assertEquals("Hydrogen (H)", ((TextView) atoms.getChildAt(0)).getText().toString());
		assertEquals("Oxygen (O)", ((TextView) atoms.getChildAt(1)).getText().toString());
		String oxygen = ((TextView) ((ViewGroup) root.findViewById(R.id.llSubtotal)).getChildAt(1)).getText().toString();
		// Oxygen's subtotal of 1 × 15.999 is 88.81 % of 18.015, and subtotal rows share the atom
		// rows' order.
		assertTrue(oxygen, oxygen.endsWith("1 = 15.999\n(88.81 %)"));

		assertEquals("Ca(OH)2 = 74.092 g/mol", calculate(root, "Ca(OH)2"));
		// Ca, O and H give three rows; CH3COOH repeats C, H and O and still gives three.
		assertEquals(3, atoms.getChildCount());
		// A dot joins a hydrate with its own leading count: CuSO4 plus 5 × H2O gives 249.677.
		assertEquals("CuSO4.5H2O = 249.677 g/mol", calculate(root, "CuSO4.5H2O"));
		assertEquals("K4[Fe(CN)6] = 368.345 g/mol", calculate(root, "K4[Fe(CN)6]"));
		assertEquals("CH3COOH = 60.052 g/mol", calculate(root, "CH3COOH"));
		assertEquals(3, atoms.getChildCount());
		assertEquals("Al2O3.2SiO2.2H2O = 258.157 g/mol", calculate(root, "Al2O3.2SiO2.2H2O"));
	}

	@Test
	public void emptyAndUnreadableFormulasShowTheirErrors() {
		View root = calculator(PeriodicTableTest.start());
		calculate(root, "  ");
		assertEquals("Enter a formula", ShadowToast.getTextOfLatestToast());
		// Only an unreadable formula animates the input field; a blank one does not.
		assertNull(root.findViewById(R.id.etFormula).getAnimation());

		calculate(root, "H2O");
		calculate(root, "Qq2");
		assertEquals("The formula can't be read", ShadowToast.getTextOfLatestToast());
		assertNotNull(root.findViewById(R.id.etFormula).getAnimation());
		// A failed read hides the earlier H2O result and clears its rows.
		assertEquals(View.GONE, root.findViewById(R.id.llCalculation).getVisibility());
		assertEquals(0, ((ViewGroup) root.findViewById(R.id.llAtom)).getChildCount());
	}

	@Test
	public void nestedBracketsManyElementsAndZeroSubscriptsAreReadWithoutACrash() {
		View root = calculator(PeriodicTableTest.start());
		// The formula is C8H18O: 8 × 12.011 + 18 × 1.008 + 15.999 = 130.231.
		assertEquals("(CH3(CH2)3)2O = 130.231 g/mol", calculate(root, "(CH3(CH2)3)2O"));
		calculate(root, "HLiBeBCNOFNaMgAl");
		// Eleven different symbols, each with an implicit count of 1, give eleven rows.
		assertEquals(11, ((ViewGroup) root.findViewById(R.id.llAtom)).getChildCount());

		// A zero count after a bracket makes the formula unreadable, while H0 below is read with
		// hydrogen contributing nothing.
		calculate(root, "Ca(OH)0");
		assertEquals("The formula can't be read", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, root.findViewById(R.id.llCalculation).getVisibility());

		assertEquals("H0 = 0 g/mol", calculate(root, "H0"));
		String hydrogen = ((TextView) ((ViewGroup) root.findViewById(R.id.llSubtotal)).getChildAt(0)).getText().toString();
		// With a total of zero the share still shows as 0 %.
		assertTrue(hydrogen, hydrogen.endsWith("0 = 0\n(0 %)"));
	}

	@Test
	public void recreatedScreenKeepsTheLastResult() {
		// recreate destroys and rebuilds the activity, and idling the main looper runs work posted
		// during the rebuild.
		ActivityController<PeriodicTable> controller = Robolectric.buildActivity(PeriodicTable.class).setup();
		calculate(calculator(controller.get()), "NaCl");
		controller.recreate();
		ShadowLooper.idleMainLooper();
		View root = controller.get().findViewById(R.id.container);
		// 22.990 + 35.45 is shown as 58.44.
		assertEquals("NaCl = 58.44 g/mol", total(root));
		// Search and view mode are shown only in the periodic table section.
		assertSectionShown(controller.get(), "Molar mass calculator", false);

		PeriodicTableTest.select(controller.get(), R.id.mnuSolubilityChart);
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertSectionShown(controller.get(), "Solubility chart", false);
		PeriodicTableTest.select(controller.get(), R.id.mnuPeriodicTable);
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof PeriodicTableClassicFragment);
		assertSectionShown(controller.get(), "Periodic Table", true);
	}

	/**
	 * Checks the action bar title and that the visibility of the table-only actions matches
	 * tableActions.
	 */
	private static void assertSectionShown(PeriodicTable activity, String title, boolean tableActions) {
		assertEquals(title, activity.getSupportActionBar().getTitle().toString());
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		assertEquals(tableActions, menu.findItem(R.id.mnuViewMode).isVisible());
		assertEquals(tableActions, menu.findItem(R.id.mnuSearch).isVisible());
	}

	@Test
	public void buyPanelCalculatesItsExampleWhileExtraBundleIsNotBought() {
		RuntimeEnvironment.getApplication().getSharedPreferences(PeriodicTable.PREFS_APP, 0).edit()
				.putBoolean(PeriodicTable.IS_EXTRA_BUNDLE, false).commit();
		View root = calculator(PeriodicTableTest.start());
		assertEquals(View.VISIBLE, root.findViewById(R.id.rlExtraBundle).getVisibility());
		// The example formula is already calculated: 155.157 g/mol.
		assertEquals("NH2CH(C4H5N2)COOH = 155.157 g/mol", total(root));
	}
}
