// Small working replacement of the Android wheel widget (not served by any registry): the items of
// a wheel from an array, shown as text at the given size (sp).
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private static final int DEFAULT_TEXT_SIZE = 18;

    private final T[] items;
    private final int textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this(context, items, DEFAULT_TEXT_SIZE);
    }

    public ArrayWheelAdapter(Context context, T[] items, int textSize) {
        this.items = items;
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    public int getTextSize() {
        return textSize;
    }
}
