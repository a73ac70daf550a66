/*
 * Routes each long click to PeriodicTableClassicFragment.onElementLongClick, together with the
 * fragment captured at construction.
 */
package galnolix.apps.periodictable.hd;

import android.view.View;

public final class PeriodicTableClassicFragmentLongClickListener implements View.OnLongClickListener {
    private final PeriodicTableClassicFragment fragment;

    public PeriodicTableClassicFragmentLongClickListener(PeriodicTableClassicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true tells Android the long press was consumed, so no ordinary click follows
        // it.
        return PeriodicTableClassicFragment.onElementLongClick(fragment, view);
    }
}
