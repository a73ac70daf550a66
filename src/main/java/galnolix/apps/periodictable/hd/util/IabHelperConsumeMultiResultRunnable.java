/*
 * Carries a finished consume to the Handler's thread and passes the whole purchase and result
 * lists, paired by index, to the multi-purchase listener.
 */
package galnolix.apps.periodictable.hd.util;

import java.util.List;

public final class IabHelperConsumeMultiResultRunnable implements Runnable {
    private final IabHelper.OnConsumeMultiFinishedListener listener;
    private final List<Purchase> purchases;
    private final List<IabResult> results;

    public IabHelperConsumeMultiResultRunnable(IabHelper.OnConsumeMultiFinishedListener listener, List<Purchase> purchases, List<IabResult> results) {
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public final void run() {
        IabHelper.notifyConsumeMultiFinished(listener, purchases, results);
    }
}
