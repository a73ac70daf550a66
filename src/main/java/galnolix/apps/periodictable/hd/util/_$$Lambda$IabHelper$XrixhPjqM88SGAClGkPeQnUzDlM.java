package galnolix.apps.periodictable.hd.util;

import android.os.Handler;

import java.util.List;

/**
 * Holds the helper, a flag, two lists, a listener and a Handler until run() hands them over.
 */
public final class _$$Lambda$IabHelper$XrixhPjqM88SGAClGkPeQnUzDlM implements Runnable {
    private final IabHelper f$0;
    private final boolean f$1;
    private final List f$2;
    private final List f$3;
    private final IabHelper.QueryInventoryFinishedListener f$4;
    private final Handler f$5;

    public _$$Lambda$IabHelper$XrixhPjqM88SGAClGkPeQnUzDlM(IabHelper iabHelper, boolean z, List list, List list2, IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener, Handler handler) {
        this.f$0 = iabHelper;
        this.f$1 = z;
        this.f$2 = list;
        this.f$3 = list2;
        this.f$4 = queryInventoryFinishedListener;
        this.f$5 = handler;
    }

    @Override
    public final void run() {
        // Keep capture order: the two lists share one raw type, so a swap goes unnoticed.
        IabHelper._lambda$queryInventoryAsync$1(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5);
    }
}
