package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Holds the fragment and a view so PeriodicTableFragment._lambda$onClick$3 can run on them later.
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
        PeriodicTableFragment._lambda$onClick$3(fragment, view);
    }
}
