/*
 * Draws one table cell as a square TextView sized by the caller. A StateListDrawable and a
 * ColorStateList switch the cell to its darker background and white text while the view is
 * activated. The caller sets and clears the activated state to mark the selection. A placeholder
 * cell shows a number range instead of number and symbol.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the table: the element's atomic number and symbol on its type's colour, darker
 * while activated (selected). A placeholder cell shows the range of the lanthanoids or actinoids.
 */
public class MiniElementView extends TextView {

	private final Element element;

	public MiniElementView(Context context, int cellSize, Element element, int mode) {
		this(context, cellSize, element, false, mode);
	}

	public MiniElementView(Context context, int cellSize, Element element, boolean placeholder, int mode) {
		super(context);
		this.element = element;

		int margin = context.getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
		// The 1x table packs cells tighter by halving the gap.
		if (mode == PeriodicTable.MODE_TABLE_1X) margin /= 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellSize, cellSize);
		// Half the margin on every side makes the gap between two neighbouring cells one full
		// margin.
		lp.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
		setLayoutParams(lp);

		// A StateListDrawable uses the first matching state. The empty state set matches any
		// state, so it must be added after the activated one.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_activated },
				context.getResources().getDrawable(element.getTypeDrawableResId(true)));
		background.addState(new int[0], context.getResources().getDrawable(element.getTypeDrawableResId(false)));
		setBackground(background);
		// The colour list has the same order: activated gives white, and the empty set is the
		// fallback black.
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_activated }, {} },
				new int[] { Color.WHITE, Color.BLACK }));

		setGravity(Gravity.CENTER);
		setIncludeFontPadding(false);
		// For example, a 70 px cell gives 20 px text, or 14 px for a placeholder, which has to fit
		// a longer range string.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / (placeholder ? 5f : 3.5f));
		if (placeholder) {
			// Only 57 is tested, so any other placeholder number shows the actinoid range.
			setText(element.AtomicNumber == 57 ? "57-71" : "89-103");
		} else {
			setText(element.AtomicNumber + "\n" + Element.getString(context, element.AtomicNumber, "symbol"));
		}
	}

	public Element getElement() {
		return element;
	}
}
