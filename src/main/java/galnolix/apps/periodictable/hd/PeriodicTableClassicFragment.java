/*
 * Builds the full 18-by-9 grid in code. Each element is placed by the period and group read from
 * its string resources, and f-block elements go into two extra rows. Tapping a cell activates it
 * and fills the panel above the grid with its details. The selection is stored in settings and
 * re-applied on resume. The panel and a long tap on the selected cell both open ElementDetail.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The whole table in one grid that fits the screen's width. A tap selects an element and shows it
 * in the panel above the grid; a tap on the panel or a long tap on the selected cell opens its
 * detail.
 */
public class PeriodicTableClassicFragment extends Fragment implements View.OnClickListener {

	private static final int COLUMNS = 18;
	// periods 1 to 7, then the lanthanoids and actinoids rows
	private static final int ROWS = 9;
	// the f-block rows start under group 4
	private static final int F_BLOCK_COLUMN = 3;

	private LinearLayout llTable;
	private LinearLayout llElement;
	/**
	 * The currently activated cell. It is null until the first selection, which onResume triggers.
	 */
	private MiniElementView prevElementView;

	public static PeriodicTableClassicFragment newInstance() {
		return new PeriodicTableClassicFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		((PeriodicTable) context).onSectionAttached(PeriodicTable.SECTION_PERIODIC_TABLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.periodic_table_classic_fragment, container, false);
		llTable = (LinearLayout) view.findViewById(R.id.llClassicTable);
		llElement = (LinearLayout) view.findViewById(R.id.llClassicElement);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		llElement.setOnClickListener(new PeriodicTableClassicFragmentClickListener(this));

		// cell numbers by row and column; 0 is an empty cell, a negative number the placeholder
		// of the row of that (positive) number
		int[][] grid = new int[ROWS][COLUMNS];
		String groupNA = getString(R.string.groupna);
		// An element whose group is the "n/a" string belongs to the f-block. It is placed by its
		// offset from 57 or 89: for example, 58 goes to row 7, column 3 + 58 - 57 = 4, and 89 to
		// row 8, column 3. Fifteen elements therefore fill columns 3 to 17.
		for (int number = 1; number <= 118; number++) {
			String group = Element.getString(getActivity(), number, "group");
			if (group.equals(groupNA)) {
				boolean lanthanoid = number <= 71;
				grid[lanthanoid ? 7 : 8][F_BLOCK_COLUMN + number - (lanthanoid ? 57 : 89)] = number;
			} else {
				// Period and group must parse as integers, or parseInt throws
				// NumberFormatException. For example, period 4 and group 8 put an element at
				// grid[3][7].
				int period = Integer.parseInt(Element.getString(getActivity(), number, "period"));
				grid[period - 1][Integer.parseInt(group) - 1] = number;
			}
		}
		// These two cells, period 6 and period 7 in group 3, are set to placeholders whatever the
		// loop left there. The negative sign marks them as placeholders.
		grid[5][2] = -57;
		grid[6][2] = -89;

		int margin = getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
		// The cell size is the width without the outer margins, split into 18 columns, less one
		// gap. For example, 1080 px with an 8 px margin gives 1064 / 18 = 59, and 59 - 8 = 51; 18
		// cells of 59 then fill 1062 px.
		int cellSize = (getResources().getDisplayMetrics().widthPixels - margin * 2) / COLUMNS - margin;

		for (int row = 0; row < ROWS; row++) {
			LinearLayout llRow = new LinearLayout(getActivity());
			llRow.setOrientation(LinearLayout.HORIZONTAL);
			// A half-cell gap separates the first f-block row from the main table.
			if (row == 7) llRow.setPadding(0, cellSize / 2, 0, 0);
			for (int column = 0; column < COLUMNS; column++) {
				int number = grid[row][column];
				// Empty cells get the same size and margins as element cells so that columns stay
				// aligned.
				if (number == 0) {
					View vEmpty = new View(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellSize, cellSize);
					lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
					llRow.addView(vEmpty, lp);
					continue;
				}
				int n = Math.abs(number);
				Element element = new Element(n - 1, Element.getTypeByNumber(n));
				MiniElementView cell = new MiniElementView(getActivity(), cellSize, element, number < 0,
						PeriodicTable.MODE_TABLE_CLASSIC);
				// Placeholders get no tag or listener, so they can never be selected.
				if (number > 0) {
					// The autoboxed Integer tag is matched in onResume by findViewWithTag, which
					// compares with equals.
					cell.setTag(number);
					cell.setOnClickListener(this);
				}
				llRow.addView(cell);
			}
			llTable.addView(llRow);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-selects the stored element, or hydrogen on first run.
		int current = ((PeriodicTable) getActivity()).ptSettings.getInt("CURRENT_ELEMENT", 1);
		MiniElementView mvCurrentElement = (MiniElementView) llTable.findViewWithTag(current);
		// The check skips a repeat click when this cell is already selected, for example after
		// returning from the detail screen. performClick runs onClick, which updates the panel.
		if (prevElementView != mvCurrentElement)
			mvCurrentElement.performClick();
	}

	@Override
	public void onClick(View v) {
		// Only element cells have this listener, so the cast holds.
		MiniElementView mCurrentElement = (MiniElementView) v;
		if (prevElementView != null) {
			// Clearing the old cell's long-click listener means only the selected cell opens the
			// detail on a long tap.
			prevElementView.setActivated(false);
			prevElementView.setOnLongClickListener(null);
		}
		mCurrentElement.setActivated(true);
		mCurrentElement.setOnLongClickListener(new PeriodicTableClassicFragmentLongClickListener(this));
		prevElementView = mCurrentElement;

		Element element = mCurrentElement.getElement();
		int number = element.AtomicNumber;
		llElement.setBackgroundResource(element.getTypeDrawableResId(false));
		((TextView) llElement.findViewById(R.id.tvClassicAtomicNumber)).setText(String.valueOf(number));
		((TextView) llElement.findViewById(R.id.tvClassicSymbol)).setText(Element.getString(getActivity(), number, "symbol"));
		((TextView) llElement.findViewById(R.id.tvClassicName)).setText(Element.getString(getActivity(), number, "name"));
		((TextView) llElement.findViewById(R.id.tvClassicAtomicWeight)).setText(Element.getString(getActivity(), number, "atomic_weight"));

		// commit writes synchronously, so the selection is saved before onResume or another screen
		// reads it.
		SharedPreferences.Editor prefsEditor = ((PeriodicTable) getActivity()).ptSettings.edit();
		prefsEditor.putInt("CURRENT_ELEMENT", number);
		prefsEditor.commit();
	}

	private void showElementDetail(MiniElementView elementView) {
		Intent intent = new Intent(getActivity(), ElementDetail.class);
		intent.putExtra("number", elementView.getElement().AtomicNumber);
		// The type is passed along so the detail screen does not need to derive it again.
		intent.putExtra("type", elementView.getElement().Type);
		startActivity(intent);
	}

	static void onElementPanelClick(PeriodicTableClassicFragment fragment, View view) {
		// Uses the selected cell, which onResume has set before the panel can be tapped.
		fragment.showElementDetail(fragment.prevElementView);
	}

	static boolean onElementLongClick(PeriodicTableClassicFragment fragment, View view) {
		fragment.showElementDetail((MiniElementView) view);
		return true;
	}
}
