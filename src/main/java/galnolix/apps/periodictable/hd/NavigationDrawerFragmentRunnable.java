package galnolix.apps.periodictable.hd;

/**
 * Runs NavigationDrawerFragment.syncToggleState for the held fragment on whatever thread executes
 * it.
 */
public final class NavigationDrawerFragmentRunnable implements Runnable {
    private final NavigationDrawerFragment fragment;

    public NavigationDrawerFragmentRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NavigationDrawerFragment.syncToggleState(fragment);
    }
}
