package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail.onNextClick, passing the detail it was built with.
 */
public final class ElementDetailClickListener1 implements View.OnClickListener {
    private final ElementDetail detail;

    public ElementDetailClickListener1(ElementDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail.onNextClick(detail, view);
    }
}
