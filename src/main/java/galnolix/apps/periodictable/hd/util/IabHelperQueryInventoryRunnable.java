/*
 * Runs on the new thread that queryInventoryAsync starts, so getPurchases and getSkuDetails block
 * that worker and not the caller.
 */
package galnolix.apps.periodictable.hd.util;

import android.os.Handler;

import java.util.List;

/**
 * Holds the helper, a flag, two lists, a listener and a Handler until run() hands them over.
 */
public final class IabHelperQueryInventoryRunnable implements Runnable {
    private final IabHelper helper;
    private final boolean querySkuDetails;
    private final List<String> moreItemSkus;
    private final List<String> moreSubsSkus;
    private final IabHelper.QueryInventoryFinishedListener listener;
    /**
     * Created by queryInventoryAsync on the caller's thread; the finished inventory is posted
     * through it.
     */
    private final Handler handler;

    public IabHelperQueryInventoryRunnable(IabHelper helper, boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreItemSkus = moreItemSkus;
        this.moreSubsSkus = moreSubsSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        IabHelper.queryInventoryInBackground(helper, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler);
    }
}
