package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to InAppListActivity._lambda$onCreate$1, passing the activity it was built
 * with.
 */
public final class InAppListActivityClickListener implements View.OnClickListener {
    private final InAppListActivity activity;

    public InAppListActivityClickListener(InAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InAppListActivity._lambda$onCreate$1(activity, view);
    }
}
