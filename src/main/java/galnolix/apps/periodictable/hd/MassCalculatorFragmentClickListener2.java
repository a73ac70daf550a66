package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to MassCalculatorFragment.onCalculateClick, passing the fragment it
 * was built with.
 */
public final class MassCalculatorFragmentClickListener2 implements View.OnClickListener {
    private final MassCalculatorFragment fragment;

    public MassCalculatorFragmentClickListener2(MassCalculatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MassCalculatorFragment.onCalculateClick(fragment, view);
    }
}
