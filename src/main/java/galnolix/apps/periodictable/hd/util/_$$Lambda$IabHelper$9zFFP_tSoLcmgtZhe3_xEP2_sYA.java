package galnolix.apps.periodictable.hd.util;

import java.util.List;

/**
 * Argument order must match the constructor; both lists are raw List, so swapping them would still
 * compile.
 */
public final class _$$Lambda$IabHelper$9zFFP_tSoLcmgtZhe3_xEP2_sYA implements Runnable {
    private final IabHelper.OnConsumeFinishedListener f$0;
    private final List f$1;
    private final List f$2;

    public _$$Lambda$IabHelper$9zFFP_tSoLcmgtZhe3_xEP2_sYA(IabHelper.OnConsumeFinishedListener onConsumeFinishedListener, List list, List list2) {
        this.f$0 = onConsumeFinishedListener;
        this.f$1 = list;
        this.f$2 = list2;
    }

    @Override
    public final void run() {
        IabHelper._lambda$null$2(this.f$0, this.f$1, this.f$2);
    }
}
