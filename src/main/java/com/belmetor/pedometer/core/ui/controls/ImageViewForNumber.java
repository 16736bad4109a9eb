/*
 * Shows a number string as a row of images through the inherited displayWithImagesPrefix. For each
 * ImageNumberType it picks the image-name prefix, whether a dot is allowed, and a map of extra
 * symbols. Image names become resource ids through UIUtil.getResourceId. Any error text that comes
 * back is written to the error log instead of being thrown, so the caller never learns that
 * display failed.
 */
package com.belmetor.pedometer.core.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.belmetor.getTogether.android.control.ImageLayoutForNumber;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.HashMap;

public class ImageViewForNumber extends ImageLayoutForNumber {


    public ImageViewForNumber(Context context) {
        super(context);
    }

    public ImageViewForNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewForNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getResourceId(String numberImage) {
        return UIUtil.getResourceId(numberImage);
    }

    /**
     * number_Size is a dimension key passed through UIUtil.getDimension, then cast to int, which
     * drops any fraction. A type with no case here gets an empty prefix, no dot and an empty
     * symbol map.
     */
    public void display(Enums.ImageNumberType type, String imageNumberSource, int number_Size) {
        String imagesPrefix = "";
        boolean isDot = false;
        HashMap<String, String> otherList = new HashMap<String, String>();
        switch (type) {
            case Target_Step_Count:
                imagesPrefix = "target_step_count_";
                isDot = true;
                break;
            case Target_Kaluri_Burns:
                imagesPrefix = "target_kaluri_burns_";
                isDot = true;
                break;
            case Target_Distance:
                imagesPrefix = "target_distance_";
                isDot = true;
                break;
            case Pedo_Date_List_Date_Number:
                imagesPrefix = "date_list_date_number_";
                // Each symbol-map entry pairs a source character with the name handed to
                // displayWithImagesPrefix for it: "/" goes with "slash" here, and ":" with "colon"
                // below.
                otherList.put("/", "slash");
                break;
            case Last_Update_Number:
                imagesPrefix = "last_update_number_";
                otherList.put(":", "colon");
                isDot = true;
                break;
            default:
                break;
        }

        String errorString = displayWithImagesPrefix(imagesPrefix, imageNumberSource, isDot, otherList, (int) UIUtil.getDimension(number_Size));
        // A null or empty string means success; on failure the log entry names the type and the
        // prefix, and carries no exception.
        if (!StringHelper.isNullOrEmpty(errorString))
            LogUtil.errorFormat(null, "ImageViewForNumber error,type:%s,image prefix:%s,error detail:%s",
                    type.name(), imagesPrefix, errorString);

    }
}
