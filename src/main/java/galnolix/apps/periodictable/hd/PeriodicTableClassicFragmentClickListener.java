package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to PeriodicTableClassicFragment._lambda$onActivityCreated$0, passing the
 * fragment it was built with.
 */
public final class PeriodicTableClassicFragmentClickListener implements View.OnClickListener {
    private final PeriodicTableClassicFragment fragment;

    public PeriodicTableClassicFragmentClickListener(PeriodicTableClassicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PeriodicTableClassicFragment._lambda$onActivityCreated$0(fragment, view);
    }
}
