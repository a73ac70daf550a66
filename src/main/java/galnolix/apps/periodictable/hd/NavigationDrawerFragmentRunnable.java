package galnolix.apps.periodictable.hd;

/**
 * Runs NavigationDrawerFragment._lambda$setUp$2 for the held fragment on whatever thread executes
 * it.
 */
public final class NavigationDrawerFragmentRunnable implements Runnable {
    private final NavigationDrawerFragment fragment;

    public NavigationDrawerFragmentRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NavigationDrawerFragment._lambda$setUp$2(fragment);
    }
}
