package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to SolubilityFragment.onBuyClick, passing the fragment it was
 * built with.
 */
public final class SolubilityFragmentClickListener implements View.OnClickListener {
    private final SolubilityFragment fragment;

    public SolubilityFragmentClickListener(SolubilityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SolubilityFragment.onBuyClick(fragment, view);
    }
}
