/*
 * Routes each long click to PeriodicTableFragment.onElementLongClick, together with the fragment
 * fixed at construction.
 */
package galnolix.apps.periodictable.hd;

import android.view.View;

public final class PeriodicTableFragmentLongClickListener implements View.OnLongClickListener {
    private final PeriodicTableFragment fragment;

    public PeriodicTableFragmentLongClickListener(PeriodicTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The handler's result is returned as is; true marks the long click as consumed.
        return PeriodicTableFragment.onElementLongClick(fragment, view);
    }
}
