/*
 * Shows a single-choice dialog of the table views with the stored MODE_TABLE value preselected. A
 * pick stores the chosen index, closes the dialog and asks the host PeriodicTable to redraw in
 * that mode.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** The three views of the table (classic, 1x, 2x) as one single choice. */
public class ChooseTableViewDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final PeriodicTable periodicTable = (PeriodicTable) getActivity();
		int current = periodicTable.ptSettings.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_CLASSIC);

		return new AlertDialog.Builder(periodicTable)
				.setTitle(R.string.view_mode)
				.setSingleChoiceItems(R.array.table_views, current, (dialog, which) -> {
					// The item's index is stored as the mode itself, so the order of
					// R.array.table_views must match the mode values used by getInt's default and
					// by refreshTableView.
					periodicTable.ptSettings.edit().putInt("MODE_TABLE", which).commit();
					dialog.dismiss();
					periodicTable.refreshTableView(which);
				})
				.create();
	}
}
