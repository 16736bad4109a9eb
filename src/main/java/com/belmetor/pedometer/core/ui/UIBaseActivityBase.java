package com.belmetor.pedometer.core.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.belmetor.getTogether.android.ui.LanguageHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums.LangType;
import com.belmetor.pedometer.core.model.PEDUserInfo;

import java.util.Locale;

/**
 * Base of the app's activities: the language shown and the click handler.
 */
public class UIBaseActivityBase extends Activity implements View.OnClickListener {

	public LangType currentLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragments that the framework restored are held by no field of the screens, so they are
		// removed and each tab adds its own once more.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getFragmentManager().beginTransaction();
			for (Fragment fragment : getFragmentManager().getFragments()) {
				restored.remove(fragment);
			}
			restored.commitNow();
		}
		// a restart after a language switch carries the chosen language
		int langType = getIntent().getIntExtra("langType", -1);
		currentLang = langType >= 0 ? LangType.valueOf(langType) : LangType.codeOf(Locale.getDefault().getLanguage());
	}

	/**
	 * The user's language, or the device's when none was chosen; applied when the app offers
	 * several languages.
	 */
	protected void initLang() {
		PEDUserInfo user = AppConfig.getInstance().settings.userInfo;
		if (user != null && user.langType >= 0) {
			currentLang = LangType.valueOf(user.langType);
		} else {
			currentLang = LangType.codeOf(Locale.getDefault().getLanguage());
		}
		if (AppConfig.getInstance().settings.isEnableMutilLanguage()) {
			LanguageHelper.initLanguage(getResources(), currentLang.name());
		}
	}

	@Override
	public void onClick(View v) {
	}
}
