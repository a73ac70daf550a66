package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to MassCalculatorFragment.onCalculateClick, passing the fragment it
 * was built with.
 */
public final class MassCalculatorFragmentCalculateClickListener implements View.OnClickListener {
    private final MassCalculatorFragment fragment;

    public MassCalculatorFragmentCalculateClickListener(MassCalculatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MassCalculatorFragment.onCalculateClick(fragment, view);
    }
}
