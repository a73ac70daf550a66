package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail.onBackClick, passing the detail it was built with.
 */
public final class ElementDetailBackClickListener implements View.OnClickListener {
    private final ElementDetail detail;

    public ElementDetailBackClickListener(ElementDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail.onBackClick(detail, view);
    }
}
