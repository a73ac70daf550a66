package galnolix.apps.periodictable.hd;

import android.view.View;

/**
 * Forwards each click to ElementDetail.onBuyClick, with the detail and the element fixed
 * at construction.
 */
public final class ElementDetailBuyClickListener implements View.OnClickListener {
    private final ElementDetail detail;
    private final Element element;

    public ElementDetailBuyClickListener(ElementDetail detail, Element element) {
        this.detail = detail;
        this.element = element;
    }

    @Override
    public final void onClick(View view) {
        ElementDetail.onBuyClick(detail, element, view);
    }
}
