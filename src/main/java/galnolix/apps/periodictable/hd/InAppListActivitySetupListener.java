package galnolix.apps.periodictable.hd;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;

/**
 * Receives the IabHelper setup result and hands it, with the activity, to
 * InAppListActivity.onSetupFinished.
 */
public final class InAppListActivitySetupListener implements IabHelper.OnIabSetupFinishedListener {
    private final InAppListActivity activity;

    public InAppListActivitySetupListener(InAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        InAppListActivity.onSetupFinished(activity, result);
    }
}
