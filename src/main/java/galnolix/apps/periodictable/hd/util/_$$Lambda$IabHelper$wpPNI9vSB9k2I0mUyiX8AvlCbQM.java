package galnolix.apps.periodictable.hd.util;

import java.util.List;

public final class _$$Lambda$IabHelper$wpPNI9vSB9k2I0mUyiX8AvlCbQM implements Runnable {
    private final IabHelper.OnConsumeMultiFinishedListener f$0;
    private final List f$1;
    private final List f$2;

    public _$$Lambda$IabHelper$wpPNI9vSB9k2I0mUyiX8AvlCbQM(IabHelper.OnConsumeMultiFinishedListener onConsumeMultiFinishedListener, List list, List list2) {
        this.f$0 = onConsumeMultiFinishedListener;
        this.f$1 = list;
        this.f$2 = list2;
    }

    @Override
    public final void run() {
        // Both lists are raw List, so a swapped order still compiles; keep it matching the
        // constructor.
        IabHelper._lambda$null$3(this.f$0, this.f$1, this.f$2);
    }
}
