package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sale offer. Both buttons set "winter_sale_get_pro_2019" to true, so the decline button stores
 * the same flag as the buy button.
 */
public class SaleDialogFragment extends DialogFragment {

    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogBasicView = getActivity().getLayoutInflater().inflate(R.layout.sale_dialog, null);
        builder.setView(dialogBasicView);


        // заголовок
        builder.setTitle(R.string.sale_title);
        // кнопки
        builder.setPositiveButton(R.string.get_pro, (dialog, which) -> {
            // track event
            GA.sendEvent(GA.createEvent("sale", "winter_sale_get_pro_2019", null));
            GA.sendEvent(GA.createEvent("payments", "run_buy_from_sale", null));
            // The event name here matches the preference key stored below.
            FirebaseAnalytics.getInstance(getActivity()).logEvent("winter_sale_get_pro_2019", null);
            // The purchase screen is started before the flag is written. commit() then writes
            // synchronously on this thread.
            Intent intent = new Intent(getActivity(),  InAppListActivity.class);
            startActivity(intent);
            // set to shared props
            SharedPreferences.Editor ed = ((PeriodicTable) getActivity()).ptSettings.edit();
            ed.putBoolean("winter_sale_get_pro_2019", true);
            ed.commit();
            // this.dialog is the field set from builder.create(), since a lambda keeps the
            // fragment as this.
            this.dialog.dismiss();
        });

        builder.setNegativeButton(R.string.sale_not_interesting, (dialog, which) -> {
            // track event
            GA.sendEvent(GA.createEvent("sale", "winter_sale_not_interesting_2019", null));
            // set to shared props
            SharedPreferences.Editor ed = ((PeriodicTable) getActivity()).ptSettings.edit();
            ed.putBoolean("winter_sale_get_pro_2019", true);
            ed.commit();
            this.dialog.dismiss();
        });

        dialog = builder.create();

        return dialog;
    }
}
