package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to PeriodicTableFragment.onBuyClick, passing the fragment it was
 * built with.
 */
public final class PeriodicTableFragmentBuyClickListener implements View.OnClickListener {
    private final PeriodicTableFragment fragment;

    public PeriodicTableFragmentBuyClickListener(PeriodicTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PeriodicTableFragment.onBuyClick(fragment, view);
    }
}
