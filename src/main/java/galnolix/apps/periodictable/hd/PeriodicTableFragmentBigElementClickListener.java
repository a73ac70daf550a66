package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to PeriodicTableFragment.onBigElementClick, passing the fragment
 * it was built with.
 */
public final class PeriodicTableFragmentBigElementClickListener implements View.OnClickListener {
    private final PeriodicTableFragment fragment;

    public PeriodicTableFragmentBigElementClickListener(PeriodicTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PeriodicTableFragment.onBigElementClick(fragment, view);
    }
}
