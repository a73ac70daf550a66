package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to NavigationDrawerFragment.onBuyClick, passing the fragment it
 * was built with.
 */
public final class NavigationDrawerFragmentClickListener implements View.OnClickListener {
    private final NavigationDrawerFragment fragment;

    public NavigationDrawerFragmentClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NavigationDrawerFragment.onBuyClick(fragment, view);
    }
}
