/*
 * Adapts a dialog button press to PromoDialogFragment.onInstallClick, passing the held fragment,
 * the dialog and the pressed button's identifier through unchanged.
 */
package galnolix.apps.periodictable.hd;

import android.content.DialogInterface;

public final class PromoDialogFragmentInstallClickListener implements DialogInterface.OnClickListener {
    private final PromoDialogFragment fragment;

    public PromoDialogFragmentInstallClickListener(PromoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PromoDialogFragment.onInstallClick(fragment, dialog, which);
    }
}
