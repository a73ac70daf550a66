/*
 * Adapts a dialog button press to SaleDialogFragment.onNotInterestedClick, passing the held
 * fragment, the dialog and the which button identifier through unchanged.
 */
package galnolix.apps.periodictable.hd;

import android.content.DialogInterface;

public final class SaleDialogFragmentNotInterestedClickListener implements DialogInterface.OnClickListener {
    private final SaleDialogFragment fragment;

    public SaleDialogFragmentNotInterestedClickListener(SaleDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaleDialogFragment.onNotInterestedClick(fragment, dialog, which);
    }
}
