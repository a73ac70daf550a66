package galnolix.apps.periodictable.hd;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;

/**
 * Receives the IabHelper setup result and hands it, with the table, to
 * PeriodicTable._lambda$onCreate$0.
 */
public final class PeriodicTableSetupListener implements IabHelper.OnIabSetupFinishedListener {
    private final PeriodicTable table;

    public PeriodicTableSetupListener(PeriodicTable table) {
        this.table = table;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        PeriodicTable._lambda$onCreate$0(table, result);
    }
}
