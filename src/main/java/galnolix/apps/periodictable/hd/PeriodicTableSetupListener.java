package galnolix.apps.periodictable.hd;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;

/**
 * Receives the IabHelper setup result and hands it, with the table, to
 * PeriodicTable.onSetupFinished.
 */
public final class PeriodicTableSetupListener implements IabHelper.OnIabSetupFinishedListener {
    private final PeriodicTable table;

    public PeriodicTableSetupListener(PeriodicTable table) {
        this.table = table;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        PeriodicTable.onSetupFinished(table, result);
    }
}
