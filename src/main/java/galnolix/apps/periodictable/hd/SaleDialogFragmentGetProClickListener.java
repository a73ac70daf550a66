/*
 * Adapts a dialog button press to SaleDialogFragment.onGetProClick, passing the held fragment, the
 * dialog and the pressed button's identifier through unchanged.
 */
package galnolix.apps.periodictable.hd;

import android.content.DialogInterface;

public final class SaleDialogFragmentGetProClickListener implements DialogInterface.OnClickListener {
    private final SaleDialogFragment fragment;

    public SaleDialogFragmentGetProClickListener(SaleDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaleDialogFragment.onGetProClick(fragment, dialog, which);
    }
}
