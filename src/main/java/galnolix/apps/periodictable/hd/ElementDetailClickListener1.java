package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail._lambda$onCreate$5, passing the detail it was built with.
 */
public final class ElementDetailClickListener1 implements View.OnClickListener {
    private final ElementDetail detail;

    public ElementDetailClickListener1(ElementDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail._lambda$onCreate$5(detail, view);
    }
}
