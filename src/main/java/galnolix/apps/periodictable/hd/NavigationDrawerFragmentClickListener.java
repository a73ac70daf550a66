package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to NavigationDrawerFragment._lambda$onCreateView$1, passing the fragment it
 * was built with.
 */
public final class NavigationDrawerFragmentClickListener implements View.OnClickListener {
    private final NavigationDrawerFragment fragment;

    public NavigationDrawerFragmentClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NavigationDrawerFragment._lambda$onCreateView$1(fragment, view);
    }
}
