package galnolix.apps.periodictable.hd.util;

import android.os.Handler;

import java.util.List;

/**
 * Holds what IabHelper._lambda$consumeAsyncInternal$4 needs so it runs on whichever thread
 * executes this Runnable.
 */
public final class _$$Lambda$IabHelper$ZcfcQ_EJX6bV8yPRfv9hr9yyvUQ implements Runnable {
    private final IabHelper f$0;
    private final List f$1;
    private final IabHelper.OnConsumeFinishedListener f$2;
    private final Handler f$3;
    private final IabHelper.OnConsumeMultiFinishedListener f$4;

    public _$$Lambda$IabHelper$ZcfcQ_EJX6bV8yPRfv9hr9yyvUQ(IabHelper iabHelper, List list, IabHelper.OnConsumeFinishedListener onConsumeFinishedListener, Handler handler, IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener) {
        this.f$0 = iabHelper;
        this.f$1 = list;
        this.f$2 = onConsumeFinishedListener;
        this.f$3 = handler;
        this.f$4 = onConsumeMultiFinishedListener;
    }

    @Override
    public final void run() {
        // Both the single and multi listeners pass through as captured; argument order must stay
        // fixed.
        IabHelper._lambda$consumeAsyncInternal$4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
