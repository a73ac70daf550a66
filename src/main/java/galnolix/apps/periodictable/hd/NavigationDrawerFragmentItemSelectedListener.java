/*
 * Adapts NavigationView item selection to the static NavigationDrawerFragment.onItemSelected,
 * passing along the fragment captured at construction.
 */
package galnolix.apps.periodictable.hd;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

public final class NavigationDrawerFragmentItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    private final NavigationDrawerFragment fragment;

    public NavigationDrawerFragmentItemSelectedListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // The boolean goes straight back to NavigationView, which per its API shows the item as
        // selected only when it is true.
        return NavigationDrawerFragment.onItemSelected(fragment, item);
    }
}
