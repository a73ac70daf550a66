package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail.onPrevClick, passing the detail it was built with.
 */
public final class ElementDetailPrevClickListener implements View.OnClickListener {
    private final ElementDetail detail;

    public ElementDetailPrevClickListener(ElementDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail.onPrevClick(detail, view);
    }
}
