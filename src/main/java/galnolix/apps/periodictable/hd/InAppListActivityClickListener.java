package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to InAppListActivity.onBuyClick, passing the activity it was built
 * with.
 */
public final class InAppListActivityClickListener implements View.OnClickListener {
    private final InAppListActivity activity;

    public InAppListActivityClickListener(InAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InAppListActivity.onBuyClick(activity, view);
    }
}
