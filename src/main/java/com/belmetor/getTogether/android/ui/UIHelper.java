/*
 * Static view helpers with no shared state: a one-button alert, a required-field check that marks
 * empty fields through their hint colour, the window's visible frame, a recursive walk that drops
 * image references from a view tree, and the screen's physical diagonal.
 */
package com.belmetor.getTogether.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class UIHelper {

    /** An alert with one button; the listener, which may be null, is that button's. */
    public static void showAlert(Context context, String title, String message, String buttonText,
                                 DialogInterface.OnClickListener onClick) {
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // the button is the only way out.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, onClick)
                .show();
    }

    /** True when every field has text; the empty ones get the highlight colour as their hint. */
    public static boolean validateTextFields(View[] fields, String highlightColor) {
        boolean valid = true;
        for (View field : fields) {
            TextView text = (TextView) field;
            // Whitespace-only text counts as empty, and the loop checks every field instead of
            // stopping at the first empty one, so all empty fields get marked; fields with text
            // keep the hint colour they already had.
            if (text.getText().toString().trim().length() == 0) {
                text.setHintTextColor(Color.parseColor(highlightColor));
                valid = false;
            }
        }
        return valid;
    }

    public static Rect getAvailApplicationFrameSize(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    /** Releases the images and backgrounds of the group's views. */
    public static void clearViewGroupImageMemory(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            }
            // The background stays in place; detaching its callback only stops the drawable from
            // referring back to this view.
            if (child.getBackground() != null) {
                child.getBackground().setCallback(null);
            }
            if (child instanceof ViewGroup) {
                clearViewGroupImageMemory((ViewGroup) child);
            }
        }
    }

    /** The screen's diagonal in inches. */
    public static double getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical pixels per inch, so each side comes out in inches: 1080 ×
        // 1920 pixels at 420 dpi gives 2.57 and 4.57 inches and a diagonal of about 5.25.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
