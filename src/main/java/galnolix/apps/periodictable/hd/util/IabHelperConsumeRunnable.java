/*
 * Lets a worker thread make the blocking consume calls while the Handler carries the outcome back
 * to the starting thread.
 */
package galnolix.apps.periodictable.hd.util;

import android.os.Handler;

import java.util.List;

/**
 * Holds what IabHelper.consumeInBackground needs so it runs on whichever thread
 * executes this Runnable.
 */
public final class IabHelperConsumeRunnable implements Runnable {
    private final IabHelper helper;
    private final List<Purchase> purchases;
    private final IabHelper.OnConsumeFinishedListener singleListener;
    /**
     * Created on the thread that started the operation; results are posted through it, so
     * listeners run there and not on the worker.
     */
    private final Handler handler;
    private final IabHelper.OnConsumeMultiFinishedListener multiListener;

    public IabHelperConsumeRunnable(IabHelper helper, List<Purchase> purchases, IabHelper.OnConsumeFinishedListener singleListener, Handler handler, IabHelper.OnConsumeMultiFinishedListener multiListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.handler = handler;
        this.multiListener = multiListener;
    }

    @Override
    public final void run() {
        IabHelper.consumeInBackground(helper, purchases, singleListener, handler, multiListener);
    }
}
