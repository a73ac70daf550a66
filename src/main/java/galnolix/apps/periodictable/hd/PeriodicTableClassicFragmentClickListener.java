package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to PeriodicTableClassicFragment.onElementPanelClick, passing the
 * fragment it was built with.
 */
public final class PeriodicTableClassicFragmentClickListener implements View.OnClickListener {
    private final PeriodicTableClassicFragment fragment;

    public PeriodicTableClassicFragmentClickListener(PeriodicTableClassicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PeriodicTableClassicFragment.onElementPanelClick(fragment, view);
    }
}
