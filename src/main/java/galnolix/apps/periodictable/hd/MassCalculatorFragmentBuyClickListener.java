package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to MassCalculatorFragment.onBuyClick, passing the fragment it
 * was built with.
 */
public final class MassCalculatorFragmentBuyClickListener implements View.OnClickListener {
    private final MassCalculatorFragment fragment;

    public MassCalculatorFragmentBuyClickListener(MassCalculatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MassCalculatorFragment.onBuyClick(fragment, view);
    }
}
