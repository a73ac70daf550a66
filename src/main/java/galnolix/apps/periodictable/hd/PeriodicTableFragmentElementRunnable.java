/*
 * Defers PeriodicTableFragment.scrollToElement for one fragment and one MiniElementView, both
 * fixed at construction, until the holder of this Runnable calls run.
 */
package galnolix.apps.periodictable.hd;

public final class PeriodicTableFragmentElementRunnable implements Runnable {
    private final PeriodicTableFragment fragment;
    private final MiniElementView elementView;

    public PeriodicTableFragmentElementRunnable(PeriodicTableFragment fragment, MiniElementView elementView) {
        this.fragment = fragment;
        this.elementView = elementView;
    }

    @Override
    public final void run() {
        // Nothing is checked here, so both references must still be usable when run executes.
        PeriodicTableFragment.scrollToElement(fragment, elementView);
    }
}
