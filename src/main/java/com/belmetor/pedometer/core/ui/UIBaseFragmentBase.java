package com.belmetor.pedometer.core.ui;

import android.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class UIBaseFragmentBase extends Fragment {
}
