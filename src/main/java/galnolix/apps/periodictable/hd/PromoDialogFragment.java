/*
 * Shows a promotion dialog built from the promo_dialog layout, with an install button and a
 * not-interested button. Each button's listener object is handed this fragment and forwards the
 * click to a static handler here. Both handlers store true under "promo_solitaire" in the host
 * activity's ptSettings and dismiss the dialog saved in the dialog field. The handlers therefore
 * depend on onCreateDialog having run first, and on the host activity being a PeriodicTable.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class PromoDialogFragment extends DialogFragment {

    /**
     * Set only in onCreateDialog; the static click handlers read it to close the dialog.
     */
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The view is inflated with no parent because the builder hosts it, so layout_* attributes
        // on the root of promo_dialog are not applied.
        View dialogBasicView = getActivity().getLayoutInflater().inflate(R.layout.promo_dialog, null);
        builder.setView(dialogBasicView);


        // заголовок
        builder.setTitle(R.string.promo_ads_title);
        // кнопки
        builder.setPositiveButton(R.string.promo_ads_install, new PromoDialogFragmentInstallClickListener(this));

        builder.setNegativeButton(R.string.promo_ads_not_interesting, new PromoDialogFragmentNotInterestedClickListener(this));

        dialog = builder.create();

        return dialog;
    }

    static void onInstallClick(PromoDialogFragment fragment, DialogInterface dialog, int which) {

        String intentData="https://links.example/solitaire_smart";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(intentData));
        // resolveActivity returns null when no installed app can handle the view intent; in that
        // case no event is sent and nothing starts, but the flag is still stored and the dialog
        // still closes.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // track event
            GA.sendEvent(GA.createEvent("promo", "promo_solitaire", "Хочу установить"));
            fragment.startActivity(intent);
        }
        // set to shared props
        SharedPreferences.Editor ed = ((PeriodicTable) fragment.getActivity()).ptSettings.edit();
        ed.putBoolean("promo_solitaire", true);
        // commit writes synchronously, so the flag is on disk before the dialog is dismissed.
        ed.commit();
        // fragment.dialog is the fragment's field, not the dialog parameter.
        fragment.dialog.dismiss();
    }

    /**
     * Stores the same key as the install handler, so either answer marks the promotion as
     * answered.
     */
    static void onNotInterestedClick(PromoDialogFragment fragment, DialogInterface dialog, int which) {
        // track event
        GA.sendEvent(GA.createEvent("promo", "promo_solitaire", "Неинтересно"));
        // set to shared props
        SharedPreferences.Editor ed = ((PeriodicTable) fragment.getActivity()).ptSettings.edit();
        ed.putBoolean("promo_solitaire", true);
        ed.commit();
        fragment.dialog.dismiss();
    }
}
