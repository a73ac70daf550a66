/*
 * Carries a finished consume to the Handler's thread, where notifyConsumeFinished gives the
 * single-purchase listener only the first purchase and its result.
 */
package galnolix.apps.periodictable.hd.util;

import java.util.List;

public final class IabHelperConsumeResultRunnable implements Runnable {
    private final IabHelper.OnConsumeFinishedListener listener;
    private final List<Purchase> purchases;
    private final List<IabResult> results;

    public IabHelperConsumeResultRunnable(IabHelper.OnConsumeFinishedListener listener, List<Purchase> purchases, List<IabResult> results) {
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public final void run() {
        IabHelper.notifyConsumeFinished(listener, purchases, results);
    }
}
