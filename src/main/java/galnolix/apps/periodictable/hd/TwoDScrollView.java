/*
 * Lets one child larger than the view pan both ways. It intercepts a touch once the touch moves
 * past the slop, then scrolls by the finger's movement. Each scroll, clamped to the child's
 * bounds, is pushed to the linked TwoDScrollViews, which follow on the axes their scroll type
 * allows. Because a follower is itself a TwoDScrollView, it passes the change on to its own links.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Scrolls its one child both ways by touch. Linked views follow its scrolling: a view whose scroll
 * type is 1 follows only the horizontal scrolling, 2 only the vertical, 0 both.
 */
public class TwoDScrollView extends FrameLayout {

	/**
	 * Links are one-way: only the views added here follow this one.
	 */
	private final ArrayList<TwoDScrollView> listeners = new ArrayList<>();
	private int scrollType = 0;
	/**
	 * The distance a touch must travel before it counts as a drag rather than a tap on a child.
	 */
	private final int touchSlop;
	private float lastX, lastY;
	private boolean dragging;

	public TwoDScrollView(Context context) {
		this(context, null);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(TwoDScrollView listener) {
		listeners.add(listener);
	}

	public void setScrollType(int scrollType) {
		this.scrollType = scrollType;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// Measuring the child unconstrained on both axes lets it be wider and taller than this
		// view, which is what makes panning possible.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// Margins and used space are ignored, so every child is measured through the unconstrained
		// path above.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() == 0) return;
		View child = getChildAt(0);
		// Clamping keeps the child's content visible. For example, a child 2000 px wide in an 800
		// px view allows x from 0 to 1200, and a child narrower than the view pins x to 0.
		x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
		y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the axis that changed is passed on, and the follower keeps its own position on the
		// other axis.
		for (TwoDScrollView listener : listeners)
			listener.follow(l != oldl ? l : listener.getScrollX(), t != oldt ? t : listener.getScrollY());
	}

	private void follow(int x, int y) {
		// Scroll type 2 keeps the follower's x and type 1 keeps its y, so each follower moves only
		// along its allowed axes. Because of the clamping in scrollTo, followers of different
		// sizes may stop at different offsets.
		scrollTo(scrollType == 2 ? getScrollX() : x, scrollType == 1 ? getScrollY() : y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the slop is passed, returning true takes the gesture from the child. lastX
				// and lastY are reset here so that the first scroll step does not jump by the slop
				// distance.
				if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
					lastY = ev.getY();
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The content moves with the finger: a finger moving 30 px left raises scrollX by
				// 30.
				scrollTo(getScrollX() + (int) (lastX - ev.getX()), getScrollY() + (int) (lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Clears the drag flag, so the next gesture starts out untaken and taps reach the
				// children again.
				dragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
