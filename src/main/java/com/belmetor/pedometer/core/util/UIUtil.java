/*
 * Android UI helpers that convert dp to pixels, apply the configured font, and look up drawable
 * and dimension resources through the application context. They also treat devices above a size
 * threshold as tablets.
 */
package com.belmetor.pedometer.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.belmetor.getTogether.android.ui.FontHelper;
import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.MainApplicationBase;

public class UIUtil {

	public static float convertDpToPixel(float dp, Context context) {

		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// densityDpi / 160 is the scale from dp to pixels, so 10 dp at 480 dpi gives 30 px.
		return dp * (metrics.densityDpi / 160f);
	}

	public static void changeFonts(ViewGroup root, Activity act) {

		// The font path is "fonts/" plus the configured name, the same path that getFonts loads.
		FontHelper.changeFonts(root, act, "fonts/"
				+ AppConfig.getInstance().settings.useDefaultFont);
	}

	public static Typeface getFonts(Activity act) {
		return FontHelper.getFont(
				act,
				"fonts/"
						+ AppConfig.getInstance().settings.useDefaultFont);
	}

	public static int getResourceId(String imageName) {

		// A null name returns 0, the same value getIdentifier gives when no drawable matches.
		if (imageName == null) {
			return 0;
		}

		return MainApplicationBase
				.getContext()
				.getResources()
				.getIdentifier(imageName, "drawable",
						MainApplicationBase.getContext().getPackageName());
	}

	// get dimension from resource
	public static float getDimension(int resouceId) {

		Resources resources = MainApplicationBase.getContext().getResources();
		// getDimensionPixelSize yields a whole pixel count, which is widened to float here.
		return resources.getDimensionPixelSize(resouceId);
	}

	public static void setOrientation(Activity activity) {

		// Uses the same threshold as isTabScreen. Screens above 6 are locked to landscape, and
		// smaller ones are left unchanged.
		if (UIHelper.getDeviceSize(MainApplicationBase.getContext()) > 6) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static boolean isTabScreen(Activity activity) {

		return UIHelper.getDeviceSize(MainApplicationBase.getContext()) > 6;
	}
}
