/*
 * Posted through a Handler, so the inventory listener runs on the thread that started the query
 * and not on the worker thread.
 */
package galnolix.apps.periodictable.hd.util;

public final class IabHelperInventoryResultRunnable implements Runnable {
    private final IabHelper.QueryInventoryFinishedListener listener;
    private final IabResult result;
    private final Inventory inventory;

    public IabHelperInventoryResultRunnable(IabHelper.QueryInventoryFinishedListener listener, IabResult result, Inventory inventory) {
        this.listener = listener;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public final void run() {
        IabHelper.notifyQueryInventoryFinished(listener, result, inventory);
    }
}
