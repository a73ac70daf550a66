package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Holds the fragment and a view so PeriodicTableFragment.scrollLegendTo can run on them later.
 */
public final class PeriodicTableFragmentViewRunnable implements Runnable {
    private final PeriodicTableFragment fragment;
    private final View view;

    public PeriodicTableFragmentViewRunnable(PeriodicTableFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        PeriodicTableFragment.scrollLegendTo(fragment, view);
    }
}
