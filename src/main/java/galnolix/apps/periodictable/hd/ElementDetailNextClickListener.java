package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail.onNextClick, passing the detail it was built with.
 */
public final class ElementDetailNextClickListener implements View.OnClickListener {
    private final ElementDetail detail;

    public ElementDetailNextClickListener(ElementDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail.onNextClick(detail, view);
    }
}
