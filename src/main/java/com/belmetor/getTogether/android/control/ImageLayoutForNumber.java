package com.belmetor.getTogether.android.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * Shows a number as a row of images, one a character, named prefix + character.
 */
public class ImageLayoutForNumber extends LinearLayout {

    public ImageLayoutForNumber(Context context) {
        super(context);
    }

    public ImageLayoutForNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLayoutForNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getResourceId(String imageName) {
        return getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
    }

    /**
     * A digit shows prefix + digit, '.' prefix + "dot" when isDot, other characters the name that
     * otherList gives them. Returns the names with no image, or null when all were found.
     */
    public String displayWithImagesPrefix(String prefix, String numberText, boolean isDot,
                                          HashMap<String, String> otherList, int size) {
        removeAllViews();
        StringBuilder missing = new StringBuilder();
        for (char c : numberText.toCharArray()) {
            String key = String.valueOf(c);
            String name;
            if (Character.isDigit(c)) {
                name = key;
            } else if (c == '.' && isDot) {
                name = "dot";
            } else {
                name = otherList.get(key);
            }
            int id = name == null ? 0 : getResourceId(prefix + name);
            if (id == 0) {
                missing.append(prefix).append(name != null ? name : key).append(' ');
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setImageResource(id);
            addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        }
        return missing.length() == 0 ? null : missing.toString();
    }
}
