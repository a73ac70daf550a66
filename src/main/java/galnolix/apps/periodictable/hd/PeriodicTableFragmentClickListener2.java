package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to PeriodicTableFragment.onBuyClick, passing the fragment it was
 * built with.
 */
public final class PeriodicTableFragmentClickListener2 implements View.OnClickListener {
    private final PeriodicTableFragment fragment;

    public PeriodicTableFragmentClickListener2(PeriodicTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PeriodicTableFragment.onBuyClick(fragment, view);
    }
}
