package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the spinner-wheel library (served by no registry): one item an array element, shown
 * as text in the item layout's text view, or in a plain TextView without one.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;
    private Typeface typeface;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false) : new TextView(context);
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        text.setText(String.valueOf(items[index]));
        if (typeface != null) {
            text.setTypeface(typeface);
        }
        return view;
    }
}
