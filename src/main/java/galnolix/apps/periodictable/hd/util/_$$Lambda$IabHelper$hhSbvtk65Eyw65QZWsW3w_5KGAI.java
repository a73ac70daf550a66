package galnolix.apps.periodictable.hd.util;

public final class _$$Lambda$IabHelper$hhSbvtk65Eyw65QZWsW3w_5KGAI implements Runnable {
    private final IabHelper.QueryInventoryFinishedListener f$0;
    private final IabResult f$1;
    private final Inventory f$2;

    public _$$Lambda$IabHelper$hhSbvtk65Eyw65QZWsW3w_5KGAI(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener, IabResult iabResult, Inventory inventory) {
        this.f$0 = queryInventoryFinishedListener;
        this.f$1 = iabResult;
        this.f$2 = inventory;
    }

    @Override
    public final void run() {
        // Listener, result and inventory are fixed at construction; every run() passes the same
        // three references.
        IabHelper._lambda$null$0(this.f$0, this.f$1, this.f$2);
    }
}
