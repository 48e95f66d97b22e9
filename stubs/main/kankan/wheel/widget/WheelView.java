// A small working replacement of the kankan wheel widget, written from this app's calls.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/** Shows five rows of the adapter's items around the current one; dragging up or down picks another. */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private float dragOffset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		paint.setTextSize(20 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int last = adapter == null ? 0 : adapter.getItemsCount() - 1;
		currentItem = Math.max(0, Math.min(index, last));
		dragOffset = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (3 * itemHeight), widthMeasureSpec),
				resolveSize((int) (VISIBLE_ITEMS * itemHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		float textShift = (paint.descent() + paint.ascent()) / 2;
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			if (i >= 0 && i < adapter.getItemsCount()) {
				paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				float y = centerY + (i - currentItem) * itemHeight + dragOffset - textShift;
				canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			while (dragOffset > itemHeight / 2 && currentItem > 0) {
				currentItem--;
				dragOffset -= itemHeight;
			}
			while (dragOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				dragOffset += itemHeight;
			}
			dragOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, dragOffset));
			invalidate();
			break;
		// On release the rows jump straight back to the current item, and a fling does nothing
		// more; kankan's wheel instead keeps scrolling after a fling and animates the nearest row
		// into the centre.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
