package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to SolubilityFragment._lambda$onCreateView$0, passing the fragment it was
 * built with.
 */
public final class SolubilityFragmentClickListener implements View.OnClickListener {
    private final SolubilityFragment fragment;

    public SolubilityFragmentClickListener(SolubilityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SolubilityFragment._lambda$onCreateView$0(fragment, view);
    }
}
