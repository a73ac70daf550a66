/*
 * Shows a sale dialog built from the sale_dialog layout, with a get-pro button and a
 * not-interested button. Each button's listener forwards the click, along with this fragment, to a
 * static handler. The get-pro path sends two GA events and a Firebase Analytics event, then opens
 * InAppListActivity. Both paths store true under "winter_sale_get_pro_2019" in the host
 * PeriodicTable's ptSettings and dismiss the dialog kept in the dialog field. That field exists
 * only after onCreateDialog has run.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SaleDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreateDialog and used by both static handlers to dismiss the dialog.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogBasicView = getActivity().getLayoutInflater().inflate(R.layout.sale_dialog, null);
        builder.setView(dialogBasicView);


        // заголовок
        builder.setTitle(R.string.sale_title);
        // кнопки
        builder.setPositiveButton(R.string.get_pro, new SaleDialogFragmentGetProClickListener(this));

        builder.setNegativeButton(R.string.sale_not_interesting, new SaleDialogFragmentNotInterestedClickListener(this));

        dialog = builder.create();

        return dialog;
    }

    /**
     * The purchase list opens before the flag is written, so the dialog is marked as seen even if
     * the user backs out of the purchase screen.
     */
    static void onGetProClick(SaleDialogFragment fragment, DialogInterface dialog, int which) {
        // track event
        GA.sendEvent(GA.createEvent("sale", "winter_sale_get_pro_2019", null));
        GA.sendEvent(GA.createEvent("payments", "run_buy_from_sale", null));
        // Only this handler logs to Firebase; the not-interested path records just a GA event.
        FirebaseAnalytics.getInstance(fragment.getActivity()).logEvent("winter_sale_get_pro_2019", null);
        Intent intent = new Intent(fragment.getActivity(),  InAppListActivity.class);
        fragment.startActivity(intent);
        // set to shared props
        SharedPreferences.Editor ed = ((PeriodicTable) fragment.getActivity()).ptSettings.edit();
        ed.putBoolean("winter_sale_get_pro_2019", true);
        ed.commit();
        // fragment.dialog is the field set from builder.create().
        fragment.dialog.dismiss();
    }

    /**
     * Writes the same key as onGetProClick, so declining also marks the sale as answered.
     */
    static void onNotInterestedClick(SaleDialogFragment fragment, DialogInterface dialog, int which) {
        // track event
        GA.sendEvent(GA.createEvent("sale", "winter_sale_not_interesting_2019", null));
        // set to shared props
        SharedPreferences.Editor ed = ((PeriodicTable) fragment.getActivity()).ptSettings.edit();
        ed.putBoolean("winter_sale_get_pro_2019", true);
        ed.commit();
        fragment.dialog.dismiss();
    }
}
