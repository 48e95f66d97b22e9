// A small working replacement of the kankan wheel widget, written from this app's calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The items a WheelView shows, one text per entry. */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
