/*
 * Shows and edits the user's profile on a settings fragment: name, age, step goal, height, weight,
 * stride, gender and measurement unit. onCreateView inflates the layout and wires every control.
 * onStart then fills the fields, either from a profile passed in the host intent or from the one
 * stored in AppConfig. Two cached PEDUserInfo records, one metric and one English, are kept in
 * step with the text fields by dataConversion, so switching units does not pile up rounding
 * errors. Confirm builds a metric record through convertDataFromView, validates it and saves it.
 * The language button restarts MainTabActivity and carries the unsaved entries in the intent.
 */
package com.belmetor.blueHealth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belmetor.getTogether.android.ui.EmailHelper;
import com.belmetor.getTogether.android.ui.LanguageHelper;
import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.getTogether.utility.NumberHelper;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.getTogether.utility.UuidHelper;
import com.belmetor.getTogether.utility.exception.ExceptionReporter;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.misc.Enums.LangType;
import com.belmetor.pedometer.core.misc.Enums.MeasureUnit;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.UIBaseActivityBase;
import com.belmetor.pedometer.core.util.AppInfo;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerCalcHelper;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own button clicks through onClick and the keyboard's Done action through
 * onEditorAction. The text fields share the txbFocusEvent listener, which highlights a field on
 * focus and clamps its value when focus is lost.
 */
public class UserSettingActivity extends BaseFragment implements
        TextView.OnEditorActionListener {
    /**
     * Gender selected on screen; bindUserInfo, genderClick and the null-profile branch of
     * bindByUserInfoSetting set it, and convertDataFromView saves it.
     */
    Enums.GenderType currentGender;
    /**
     * Unit the fields are currently shown in; dataConversion and limitTextField's ranges both
     * depend on it, so it must change before the fields are converted.
     */
    Enums.MeasureUnit currentUnit;
    /**
     * Profile read from the "userInfo" extra of the host intent, as clickChangeLang sends it;
     * bindByUserInfoSetting uses it once and clears it, so later starts read from AppConfig.
     */
    PEDUserInfo transferUserInfo;
    int currRow4Feet = 0;
    /**
     * Metric copy of the profile being edited. Every path in this class creates it together with
     * cacheUserInfo4English, so one is non-null exactly when the other is.
     */
    PEDUserInfo cacheUserInfo4Metric;
    /**
     * English-unit copy of the profile being edited, in inches and pounds, kept in step with
     * cacheUserInfo4Metric.
     */
    PEDUserInfo cacheUserInfo4English;
    /**
     * Last English height taken from the caches or from the height field.
     */
    double cacheHeight;
    EditText txbUserName;
    EditText txbHeight;
    EditText txbStride;
    EditText txbWeight;
    ImageButton genderImageMale;
    ImageButton genderImageFemale;
    TextView user_setting_stride_unit;
    TextView user_setting_height_unit;
    TextView user_setting_weight_unit;
    Button unitImage;
    ImageButton btnConfirm;
    ImageButton btnContactUs;
    ImageButton btnLang;
    EditText txbAge;
    EditText txbTargetStep;
    HashMap<Number, List<Number>> FeetInchDataDictionary;
    /**
     * Whole feet of an English height, set by bindUserInfo; for 67 in, 67 / 12 = 5.58, so this is
     * 5.
     */
    double baseFeet4English;
    /**
     * Leftover inches of that height, rounded; for 67 in, 0.58 × 12 = 7.
     */
    double baseInch4English;
    ViewGroup user_setting_txbUserName_group;
    ViewGroup user_setting_txbStride_group;
    ViewGroup user_setting_txbHeight_group;
    ViewGroup user_setting_txbTargetStep_group;
    ViewGroup user_setting_txbWeight_group;
    ViewGroup user_setting_txbAge_group;

    /**
     * Any exception is logged rather than rethrown, so the view returned may be partly wired, or
     * unset if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            LogUtil.info("UserSettingActivity onCreate");
            super.onCreateView(inflater, container, savedInstanceState);
            // Must run before onStart, because bindByUserInfoSetting prefers this profile over the
            // stored one.
            this.transferUserInfo = (PEDUserInfo) getActivity().getIntent().getSerializableExtra("userInfo");
            //加载setting(用户设置首页)
            rootLayout = inflater.inflate(R.layout.user_setting_layout, container, false);
            //加载setting
            initView();
        } catch (Exception e) {
            LogUtil.error(e, "error occured");
        } finally {
        }
        // rootLayout is the field the rest of the class uses for findViewById and background
        // changes.
        return rootLayout;

    }

    /**
     * Rebinds on every start, so coming back to this screen refreshes the fields from the caches
     * and the settings.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.bindByUserInfoSetting();
    }

    /**
     * Must run after rootLayout is inflated. Each EditText gets the same three listeners: Done
     * clears focus, clicks are ignored, and focus changes highlight and clamp.
     */
    private void initView() {
        btnConfirm = (ImageButton) rootLayout.findViewById(R.id.user_setting_SettingConfirm);
        btnConfirm.setOnClickListener(this);

        btnLang = (ImageButton) rootLayout.findViewById(R.id.user_setting_btnLang);
        btnLang.setOnClickListener(this);

        txbUserName = (EditText) rootLayout.findViewById(R.id.user_setting_txbUserName);
        txbUserName.setOnEditorActionListener(this);
        txbUserName.setOnClickListener(txbClickEvent);
        txbUserName.setOnFocusChangeListener(txbFocusEvent);

        txbStride = (EditText) rootLayout.findViewById(R.id.user_setting_txbStride);
        txbStride.setOnEditorActionListener(this);
        txbStride.setOnClickListener(txbClickEvent);
        txbStride.setOnFocusChangeListener(txbFocusEvent);

        txbHeight = (EditText) rootLayout.findViewById(R.id.user_setting_txbHeight);
        txbHeight.setOnEditorActionListener(this);
        txbHeight.setOnClickListener(txbClickEvent);
        txbHeight.setOnFocusChangeListener(txbFocusEvent);

        txbWeight = (EditText) rootLayout.findViewById(R.id.user_setting_txbWeight);
        txbWeight.setOnEditorActionListener(this);
        txbWeight.setOnClickListener(txbClickEvent);
        txbWeight.setOnFocusChangeListener(txbFocusEvent);

        txbAge = (EditText) rootLayout.findViewById(R.id.user_setting_txbAge);
        txbAge.setOnEditorActionListener(this);
        txbAge.setOnClickListener(txbClickEvent);
        txbAge.setOnFocusChangeListener(txbFocusEvent);

        txbTargetStep = (EditText) rootLayout.findViewById(R.id.user_setting_txbTargetStep);
        txbTargetStep.setOnEditorActionListener(this);
        txbTargetStep.setOnClickListener(txbClickEvent);
        txbTargetStep.setOnFocusChangeListener(txbFocusEvent);

        unitImage = (Button) rootLayout.findViewById(R.id.user_setting_btnSettingUnit);
        unitImage.setOnClickListener(this);

        genderImageMale = (ImageButton) rootLayout.findViewById(R.id.user_setting_imgSettingGenderMale);
        genderImageMale.setOnClickListener(this);

        genderImageFemale = (ImageButton) rootLayout.findViewById(R.id.user_setting_imgSettingGenderFemale);
        genderImageFemale.setOnClickListener(this);

        btnContactUs = (ImageButton) rootLayout.findViewById(R.id.user_setting_imgContactUs);
        btnContactUs.setOnClickListener(this);

        // Returns false, so touches on the root still reach the views below it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });

        user_setting_stride_unit = (TextView) rootLayout.findViewById(R.id.user_setting_stride_unit);
        user_setting_height_unit = (TextView) rootLayout.findViewById(R.id.user_setting_height_unit);
        user_setting_weight_unit = (TextView) rootLayout.findViewById(R.id.user_setting_weight_unit);

        user_setting_txbUserName_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbUserName_group);
        bindFocusInGroupView(txbUserName, user_setting_txbUserName_group);

        user_setting_txbStride_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbStride_group);
        bindFocusInGroupView(txbStride, user_setting_txbStride_group);

        user_setting_txbHeight_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbHeight_group);
        bindFocusInGroupView(txbHeight, user_setting_txbHeight_group);

        user_setting_txbTargetStep_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbTargetStep_group);
        bindFocusInGroupView(txbTargetStep, user_setting_txbTargetStep_group);

        user_setting_txbWeight_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbWeight_group);
        bindFocusInGroupView(txbWeight, user_setting_txbWeight_group);

        user_setting_txbAge_group = (ViewGroup) rootLayout.findViewById(R.id.user_setting_txbAge_group);
        bindFocusInGroupView(txbAge, user_setting_txbAge_group);

        // Runs after every view is found, so the font change covers the whole inflated tree.
        UIUtil.changeFonts((ViewGroup) rootLayout, getActivity());
        if(!AppConfig.getInstance().getSettings().isEnableMutilLanguage()){
            btnLang.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a touch anywhere on a field's row act like a touch on the field. It focuses the
     * EditText, which fires txbFocusEvent's highlight, and asks for the soft keyboard.
     */
    private void bindFocusInGroupView(EditText txtView, ViewGroup viewGroup) {
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //显示软键盘
                InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                txtView.requestFocus();
                mgr.showSoftInput(txtView, InputMethodManager.SHOW_IMPLICIT);
                // Not consuming the touch lets the row's children still handle it.
                return false;
            }
        });

    }

    //personal.回填数据

    /**
     * 反填个人设置
     *
     * @param userInfo 用户信息
     */
    private void bindUserInfo(PEDUserInfo userInfo) {
        // A null userInfo leaves the screen unchanged. Height, weight and stride are shown with
        // "%.0f", so 170.4 appears as "170"; dataConversion later compares the text with the
        // cached value for this reason.
        try {
            if (userInfo != null) {
                txbUserName.setText(userInfo.userName);//用户名
                txbAge.setText(String.format("%d", userInfo.age));//年龄
                txbTargetStep.setText(String.format("%d", userInfo.targetStep));//目标步数
                //身高(metric/english)
                if (userInfo.measureFormat == MeasureUnit.MEASURE_UNIT_METRIC.getValue()) {
                    txbHeight.setText(String.format("%.0f", userInfo.height));//metric身高

                    unitImage.setBackgroundResource(R.drawable.setting_btn_metric);
                } else {
                    // Splits the height in inches into feet and inches, e.g. 67 → 5 ft 7 in. The
                    // text field itself still shows the total inches.
                    double feet = userInfo.height / 12;
                    double inch = (feet - (int) feet) * 12;

                    //split the height in inches into whole feet and rounded remaining inches
                    baseFeet4English = Math.floor(feet);
                    baseInch4English = PEDPedometerCalcHelper.round(inch, 0);

                    txbHeight.setText(String.format("%.0f", userInfo.height));//english身高

                    unitImage.setBackgroundResource(R.drawable.setting_btn_english);
                }
                txbWeight.setText(String.format("%.0f", userInfo.weight));//体重

                txbStride.setText(String.format("%.0f", userInfo.stride));//步长

                //背景设置
                if (userInfo.measureFormat == MeasureUnit.MEASURE_UNIT_METRIC.getValue()) {
                    this.rootLayout.setBackgroundResource(R.drawable.setting_bg);
                    currentUnit = MeasureUnit.MEASURE_UNIT_METRIC;
                } else {
                    this.rootLayout.setBackgroundResource(R.drawable.setting_english);
                    currentUnit = MeasureUnit.MEASURE_UNIT_ENGLISH;
                }
                // Updates the three unit labels as well. The branch just above only sets the
                // background and currentUnit.
                segUnitChangeToUnit(MeasureUnit.valueOf(userInfo.measureFormat));
                //性别
                if (userInfo.gender == Enums.GenderType.GENDER_MALE.getValue()) {
                    genderImageMale.setImageResource(R.drawable.setting_male_highlight);
                    genderImageFemale.setImageResource(R.drawable.setting_female);
                    currentGender = Enums.GenderType.GENDER_MALE;
                } else {
                    genderImageMale.setImageResource(R.drawable.setting_male);
                    genderImageFemale.setImageResource(R.drawable.setting_female_highlight);
                    currentGender = Enums.GenderType.GENDER_FEMALE;
                }
                // Copies the gender into both caches, so a later unit switch rebinds with the same
                // choice.
                if (cacheUserInfo4Metric != null)
                    cacheUserInfo4Metric.gender = userInfo.gender;
                if (cacheUserInfo4English != null)
                    cacheUserInfo4English.gender = userInfo.gender;
            }
        } catch (Exception e) {
            LogUtil.error(e, "user setting bindUserInfo");
        } finally {
        }
    }

    /**
     * Seeds both caches from the chosen profile and binds the one matching its unit. The code
     * treats the stored height, weight and stride as metric for both units, as convertDataFromView
     * saves them. The separate English values live in heightEnglish, weightEnglish and
     * strideEnglish.
     */
    private void bindByUserInfoSetting() {
        try {
            PEDUserInfo userInfo = null;
            if(this.transferUserInfo!=null){
                userInfo = this.transferUserInfo;
            }else{
                userInfo = AppConfig.getInstance().settings.userInfo;
            }

            if (userInfo != null) {
                // The metric case makes an English copy only to seed cacheUserInfo4English when it
                // is missing. It then resets the metric cache to a fresh copy of the profile, so
                // the conversion does not stay in it.
                switch (Enums.MeasureUnit.valueOf(userInfo.measureFormat)) {
                    case MEASURE_UNIT_METRIC:
                        if (cacheUserInfo4Metric == null) {
                            cacheUserInfo4Metric = (PEDUserInfo) userInfo.copy();
                        }
                        //alignment converted english chaos cacheUserInfo
                        cacheUserInfo4Metric.convertUnit(Enums.MeasureUnit.MEASURE_UNIT_ENGLISH);
                        if (this.cacheUserInfo4English == null) {
                            this.cacheUserInfo4English = (PEDUserInfo) cacheUserInfo4Metric.copy();
                        }
                        cacheUserInfo4Metric = (PEDUserInfo) userInfo.copy();
                        bindUserInfo(cacheUserInfo4Metric);
                        break;
                    case MEASURE_UNIT_ENGLISH:
                        // The stored values are metric, so the format is set to metric for a
                        // moment, and copy and convertUnit then treat them as metric.
                        userInfo.measureFormat = Enums.MeasureUnit.MEASURE_UNIT_METRIC.getValue();
                        if (cacheUserInfo4Metric == null) {
                            cacheUserInfo4Metric = (PEDUserInfo) userInfo.copy();
                        }
                        //alignment converted english chaos cacheUserInfo
                        cacheUserInfo4Metric.convertUnit(Enums.MeasureUnit.MEASURE_UNIT_ENGLISH);
                        if (this.cacheUserInfo4English == null) {
                            this.cacheUserInfo4English = (PEDUserInfo) cacheUserInfo4Metric.copy();
                            // When weightEnglish is non-zero, the English values saved with the
                            // profile replace the converted ones. The saved values keep what the
                            // user typed exactly. The same weightEnglish check decides all three
                            // fields.
                            this.cacheUserInfo4English.weight = this.cacheUserInfo4English.weightEnglish != 0 ?
                                    this.cacheUserInfo4English.weightEnglish : this.cacheUserInfo4English.weight;
                            this.cacheUserInfo4English.height = this.cacheUserInfo4English.weightEnglish != 0 ?
                                    this.cacheUserInfo4English.heightEnglish : this.cacheUserInfo4English.height;
                            this.cacheUserInfo4English.stride = this.cacheUserInfo4English.weightEnglish != 0 ?
                                    this.cacheUserInfo4English.strideEnglish : this.cacheUserInfo4English.stride;
                        }
                        // Copied while the format is still metric, so the metric cache holds the
                        // stored metric values.
                        cacheUserInfo4Metric = (PEDUserInfo) userInfo.copy();
                        // Restores the English format on userInfo, which may be the object
                        // AppConfig itself holds.
                        userInfo.measureFormat = Enums.MeasureUnit.MEASURE_UNIT_ENGLISH.getValue();
                        bindUserInfo(this.cacheUserInfo4English);
                        break;
                    default:
                        break;
                }
                // Reached only after a known unit, when both caches have been set.
                cacheHeight = this.cacheUserInfo4English.height;
            } else {
                //当为空时，默认为“英制”
                this.genderImageMale.setImageResource(R.drawable.setting_male_highlight);
                this.genderImageFemale.setImageResource(R.drawable.setting_female);
                this.currentGender = Enums.GenderType.GENDER_MALE;
                this.currentUnit  = MeasureUnit.MEASURE_UNIT_ENGLISH;
                segUnitChangeToUnit(this.currentUnit );
            }
        } catch (Exception ex) {
            LogUtil.error(ex, "error occured");
        } finally {
            // Clearing here, even after a failure, means the passed-in profile is used on the
            // first start only.
            if(this.transferUserInfo!=null){
                this.transferUserInfo = null;
            }
        }

    }

    /**
     * 切换图片的同时，切换相关的转模板
     *
     * @param unit
     */
    private void segUnitChangeToUnit(MeasureUnit unit) {
        //设置选择表单的图片
        switch (unit) {
            // Changes only the visuals; callers set currentUnit and the field text themselves.
            case MEASURE_UNIT_METRIC:
                this.rootLayout.setBackgroundResource(R.drawable.setting_bg);
                unitImage.setBackgroundResource(R.drawable.setting_btn_metric);
                break;
            case MEASURE_UNIT_ENGLISH:
                this.rootLayout.setBackgroundResource(R.drawable.setting_english);
                unitImage.setBackgroundResource(R.drawable.setting_btn_english);
                break;
        }

        // The unit labels come from PEDPedometerCalcHelper for the given unit.
        user_setting_weight_unit.setText(PEDPedometerCalcHelper.getWeightUnit(unit, false));
        user_setting_height_unit.setText(PEDPedometerCalcHelper.getHeightUnit(unit, false));
        user_setting_stride_unit.setText(PEDPedometerCalcHelper.getStrideUnit(unit, false));

    }

    //--------------------------Event Start----------------------------

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Clearing focus fires the blur branch of txbFocusEvent, which clamps the value and hides
        // the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            v.clearFocus();
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    private void setTxbHightlight(TextView sender) {
        // 0xffffa500 is an ARGB value with alpha ff, so the focus colour is fully opaque.
        sender.setBackgroundColor(0xffffa500);
    }

    private void setTxbNormal(TextView sender) {
        // Alpha 00 makes the background fully transparent again when focus leaves.
        sender.setBackgroundColor(0x00000000);
    }

    private final View.OnClickListener txbClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //此处不要处理点击事件, 点击事件写在onTouch中
        }
    };

    private final View.OnFocusChangeListener txbFocusEvent = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // b is true when the view gains focus.
            if (b) {
                setTxbHightlight((TextView) view);
            } else {
                TextView v = (TextView) view;
                setTxbNormal(v);
                // Height, weight and stride ranges depend on currentUnit at the moment focus is
                // lost, so the same text can be valid in one unit and clamped in the other. For
                // example, an English height of 20 becomes 32. The user name has no range check.
                switch (v.getId()) {
                    case R.id.user_setting_txbStride:
                        if (currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH)
                            limitTextField(v, "stride", 12, 59);
                        else
                            limitTextField(v, "stride", 30, 150);
                        break;
                    case R.id.user_setting_txbHeight:
                        if (currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH)
                            limitTextField(v, "height", 32, 98);
                        else
                            limitTextField(v, "height", 80, 250);
                        break;
                    case R.id.user_setting_txbWeight:
                        if (currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH)
                            limitTextField(v, "weight", 33, 400);
                        else
                            limitTextField(v, "weight", 15, 181);
                        break;
                    case R.id.user_setting_txbAge:
                        limitTextField(v, "age", 5, 99);
                        break;
                    case R.id.user_setting_txbTargetStep:
                        // Age and step goal use the same range in both units.
                        limitTextField(v, "goal", 100, 99999);
                        break;
                    default:
                        break;
                }

                //隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs on every loss of focus, even when no clamping happened.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Both gender ids go to genderClick, which tells the two buttons apart by the view
        // instance.
        switch (view.getId()) {
            case R.id.user_setting_btnSettingUnit:
                segUnitClick(view);
                break;
            case R.id.user_setting_imgSettingGenderMale:
                genderClick(view);
                break;
            case R.id.user_setting_imgSettingGenderFemale:
                genderClick(view);
                break;
            case R.id.user_setting_SettingConfirm:
                clickConfirm(view);
                break;
            case R.id.user_setting_btnLang:
                clickChangeLang(view);
                break;
            case R.id.user_setting_imgContactUs:
                contactUsClick(view);
                break;
            default:
                break;
        }

    }

    //------------------Event Click End---------------------------

    /**
     * 点击确认
     *
     * @param v event Source
     */
    private void clickConfirm(View v) {
        try {
            // The step goal field is not in this check; its range is kept only by limitTextField
            // on blur.
            if (UIHelper.validateTextFields(new View[]{this.txbUserName, this.txbStride, this.txbHeight,
                    this.txbWeight, this.txbAge
            }, "#aa2277")) {
                //setting convert data
                PEDUserInfo curr = convertDataFromView();

                // validate returns null or empty when the record is acceptable; otherwise its text
                // is shown in an alert and nothing is saved.
                String validMsg = curr.validate();
                if (StringHelper.isNullOrEmpty(validMsg)) {

                    // The user name is pushed to AppInfo before the save, and ExceptionReporter is
                    // refreshed so its reports carry the new name.
                    AppInfo.getInstance().setUserName(curr.userName);
                    //update static info
                    ExceptionReporter.getInstance().setAppInfo(AppInfo.getInstance());

                    // Switching tabs comes after the save, so the detail tab opens with the new
                    // profile stored.
                    AppConfig.getInstance().saveUserInfo(curr);

                    //切换到Tab详细视图
                    showTabView();
                } else {
                    UIHelper.showAlert(getActivity(), getString(R.string.Warning), validMsg, getString(R.string.OK), null);
                }
            }

        } catch (Exception e) {
            LogUtil.error(e, "Failed to save setting,please retry.");
        } finally {

        }
    }

    /**
     * 改变语言
     *
     * @param v event source
     */
    private void clickChangeLang(View v) {
        UIBaseActivityBase activityBase = (UIBaseActivityBase) getActivity();
        // Toggles between two languages: anything other than EN becomes EN.
        if (activityBase.currentLang.getValue() == LangType.EN.getValue()) {
            activityBase.currentLang = LangType.ZH;
        } else {
            activityBase.currentLang = LangType.EN;
        }
        LanguageHelper.initLanguage(getResources(), activityBase.currentLang.name());

        //Change language and restart the app
        MainApplication.getInstance().finishAllActivity();

        // The restarted MainTabActivity receives the new language and the unsaved entries. This
        // fragment reads the "userInfo" extra back in onCreateView, so the user's edits survive
        // the restart without being saved.
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        intent.putExtra("IsByUser", true);
        intent.putExtra("langType", activityBase.currentLang.value());

        PEDUserInfo currUser = this.convertDataFromView();
        intent.putExtra("userInfo", currUser);

        // FLAG_ACTIVITY_NEW_TASK lets the activity start as a new task after finishAllActivity has
        // closed the others.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * 处理fragment视图转换
     *
     * @return 用户信息
     */
    private PEDUserInfo convertDataFromView() {
        try {
            // When a profile is stored, curr is that same object. The else branch below therefore
            // edits AppConfig's record in place before any save.
            PEDUserInfo curr = AppConfig.getInstance().settings.userInfo;
            if (curr == null) curr = new PEDUserInfo().initWithDefault();
            // Assumes the host activity is a MainTabActivity; the language comes from it, not from
            // the fields.
            MainTabActivity tabActivity = (MainTabActivity) getActivity();
            int langType = tabActivity.currentLang.getValue();

            // Calls dataConversion toward the unit not on screen. That call reads the fields in
            // the current unit and updates both caches. For example, with English showing,
            // dataConversion(METRIC) reads inches and pounds into the English cache and converts
            // any changed values into the metric cache.
            if (this.cacheUserInfo4Metric != null) {
                if (this.currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH) {
                    //English 2 metric
                    this.dataConversion(Enums.MeasureUnit.MEASURE_UNIT_METRIC);
                } else {
                    //metric 2 English
                    this.dataConversion(Enums.MeasureUnit.MEASURE_UNIT_ENGLISH);
                }
                // The saved record is always the metric copy, so stored height, weight and stride
                // are metric whatever unit is displayed.
                curr = (PEDUserInfo) this.cacheUserInfo4Metric.copy();
            } else {
                // Reached only when no caches exist yet, as after a start with no profile and no
                // unit switch.
                curr.measureFormat = this.currentUnit.getValue();
                curr.height = (NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0));
                curr.weight = (NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0));
                curr.stride = (NumberHelper.ToDouble(this.txbStride.getText().toString(), 0));
                curr.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);
                // The typed English values are kept in the English fields before convertUnit turns
                // height, weight and stride into metric.
                if (this.currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH) {
                    curr.heightEnglish = curr.height;
                    curr.weightEnglish = curr.weight;
                    curr.strideEnglish = curr.stride;

                    curr.convertUnit(Enums.MeasureUnit.MEASURE_UNIT_METRIC);
                }
            }
            curr.setLangType(langType);
            curr.userName = txbUserName.getText().toString();
            curr.age = NumberHelper.ToInt(txbAge.getText().toString(), 0);
            curr.updateDate = new Date();
            curr.isCurrentUser = true;
            // measureFormat records the unit the user chose to view, while the values themselves
            // are metric.
            curr.measureFormat = this.currentUnit.getValue();
            curr.gender = this.currentGender.getValue();
            return curr;
        } catch (Exception ex) {
            LogUtil.error(ex, "Failed to save setting,please retry.");
        } finally {
        }
        // Null is returned only when an exception was caught above.
        return null;
    }

    private void showTabView() {
        // Assumes the host activity is a MainTabActivity.
        MainTabActivity tabActivity = (MainTabActivity) getActivity();
        tabActivity.switchToPedoDetailTab();
    }

    // 点击单位转换 change unit
    private void segUnitClick(View sender) {
        try {
            // Flips the unit first, so the fields still hold values in the old unit when
            // dataConversion reads them.
            if (this.currentUnit == Enums.MeasureUnit.MEASURE_UNIT_ENGLISH) {
                this.currentUnit = Enums.MeasureUnit.MEASURE_UNIT_METRIC;
            } else {
                this.currentUnit = Enums.MeasureUnit.MEASURE_UNIT_ENGLISH;
            }
            segUnitChangeToUnit(this.currentUnit);

            // Syncs the field text, still in the old unit, into both caches, then binds the cache
            // for the new unit. Switching to metric with "67" in the height field therefore shows
            // the metric cache's height.
            dataConversion(this.currentUnit);
            if (this.currentUnit == Enums.MeasureUnit.MEASURE_UNIT_METRIC) {
                bindUserInfo(this.cacheUserInfo4Metric);
            } else {
                bindUserInfo(this.cacheUserInfo4English);
            }

        } catch (Exception e) {
            LogUtil.error(e, "error occured");
        } finally {
        }
    }

    /**
     * 处理并转换数据
     *
     * @param unit 测量单位
     * @throws Exception
     */
    private void dataConversion(MeasureUnit unit) throws Exception {
        PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
        if (userInfo == null) {
            userInfo = new PEDUserInfo().initWithDefault();
        }
        // unit is the unit being switched to. The fields are read as the other unit, so the METRIC
        // case parses inches and pounds, and the ENGLISH case parses centimetres and kilograms.
        switch (unit) {
            case MEASURE_UNIT_METRIC:
                // A non-null English cache implies a non-null metric cache, since the two are
                // always created together.
                if (this.cacheUserInfo4English != null) {
                    // The height, weight and stride checks below stop round-trip drift. A value is
                    // converted again only when its text no longer matches the cached English
                    // value. Otherwise the earlier metric value is kept exactly. For example, 170
                    // cm shows as "67" in; switching back unedited keeps 170 rather than 67 × 2.54
                    // = 170.18. Height is compared with the cached value rounded as it is shown,
                    // weight and stride as truncated ints.
                    if (NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0) != Math.round(this.cacheUserInfo4English.height)) {
                        this.cacheUserInfo4English.height = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4Metric.height = PEDPedometerCalcHelper.convertInchToCm(this.cacheUserInfo4English.height);
                    }


                    if (NumberHelper.ToInt(this.txbWeight.getText().toString(), 0) != (int) this.cacheUserInfo4English.weight) {
                        this.cacheUserInfo4English.weight = NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4Metric.weight = PEDPedometerCalcHelper.convertLbsToKg(this.cacheUserInfo4English.weight);
                    }

                    if (NumberHelper.ToInt(this.txbStride.getText().toString(), 0) != (int) this.cacheUserInfo4English.stride) {
                        this.cacheUserInfo4English.stride = NumberHelper.ToDouble(this.txbStride.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4Metric.stride = PEDPedometerCalcHelper.convertInchToCm(this.cacheUserInfo4English.stride);
                    }
                    // The metric record also keeps the typed English values, so a later load of
                    // the saved profile shows them exactly.
                    this.cacheUserInfo4Metric.heightEnglish = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);
                    this.cacheUserInfo4Metric.weightEnglish = NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0);
                    this.cacheUserInfo4Metric.strideEnglish = NumberHelper.ToDouble(this.txbStride.getText().toString(), 0);

                    // Age, step goal and name need no conversion and are copied into both caches
                    // as typed.
                    this.cacheUserInfo4English.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);
                    this.cacheUserInfo4Metric.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);

                    this.cacheUserInfo4English.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);
                    this.cacheUserInfo4Metric.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);

                    this.cacheUserInfo4English.userName = this.txbUserName.getText().toString();
                    this.cacheUserInfo4Metric.userName = this.txbUserName.getText().toString();

                } else {
                    //english to metric
                    this.cacheUserInfo4English = new PEDUserInfo().initWithDefault();
                    //Init Base
                    this.cacheUserInfo4English.userId = UuidHelper.stringWithUUID();
                    // First switch with no caches. An English record is built from the fields with
                    // a new random userId, and its English fields mirror the typed values. A copy
                    // converted to metric becomes the metric cache.
                    this.cacheUserInfo4English.measureFormat = Enums.MeasureUnit.MEASURE_UNIT_ENGLISH.getValue();
                    this.cacheUserInfo4English.height = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);
                    this.cacheUserInfo4English.weight = NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0);
                    this.cacheUserInfo4English.stride = NumberHelper.ToDouble(this.txbStride.getText().toString(), 0);

                    this.cacheUserInfo4English.heightEnglish = this.cacheUserInfo4English.height;
                    this.cacheUserInfo4English.weightEnglish = this.cacheUserInfo4English.weight;
                    this.cacheUserInfo4English.strideEnglish = this.cacheUserInfo4English.stride;

                    this.cacheUserInfo4English.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);
                    this.cacheUserInfo4English.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);
                    this.cacheUserInfo4English.userName = this.txbUserName.getText().toString();

                    // Holds the typed English height, because the fields are English in this case.
                    this.cacheHeight = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);

                    //convert english 2 metric
                    PEDUserInfo convertedInfo = (PEDUserInfo) this.cacheUserInfo4English.copy();
                    convertedInfo.convertUnit(Enums.MeasureUnit.MEASURE_UNIT_METRIC);
                    this.cacheUserInfo4Metric = (PEDUserInfo) convertedInfo.copy();
                }
                break;
            case MEASURE_UNIT_ENGLISH:
                // Mirror of the METRIC case: a value is reconverted only when its text differs
                // from the cached metric value. Height is compared with Math.round, and weight and
                // stride with the value cut to an int. A field showing "170" against a cached
                // 170.0 keeps the English height unchanged.
                if (this.cacheUserInfo4Metric != null) {
                    if (NumberHelper.ToInt(this.txbHeight.getText().toString(), 0) != Math.round(this.cacheUserInfo4Metric.height)) {
                        this.cacheUserInfo4Metric.height = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4English.height = PEDPedometerCalcHelper.convertCmToInch(this.cacheUserInfo4Metric.height);
                        // cacheHeight follows the English height only when the height was actually
                        // reconverted.
                        this.cacheHeight = this.cacheUserInfo4English.height;
                    }


                    if (NumberHelper.ToInt(this.txbWeight.getText().toString(), 0) != (int) this.cacheUserInfo4Metric.weight) {
                        this.cacheUserInfo4Metric.weight = NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4English.weight = PEDPedometerCalcHelper.convertKgToLbs(this.cacheUserInfo4Metric.weight);
                    }

                    if (NumberHelper.ToInt(this.txbStride.getText().toString(), 0) != (int) this.cacheUserInfo4Metric.stride) {
                        this.cacheUserInfo4Metric.stride = NumberHelper.ToDouble(this.txbStride.getText().toString(), 0);
                        //convert
                        this.cacheUserInfo4English.stride = PEDPedometerCalcHelper.convertCmToInch(this.cacheUserInfo4Metric.stride);
                    }
                    // Unlike the METRIC case, this branch writes no heightEnglish, weightEnglish
                    // or strideEnglish values.
                    this.cacheUserInfo4English.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);
                    this.cacheUserInfo4Metric.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);

                    this.cacheUserInfo4English.userName = this.txbUserName.getText().toString();
                    this.cacheUserInfo4Metric.userName = this.txbUserName.getText().toString();

                    this.cacheUserInfo4English.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);
                    this.cacheUserInfo4Metric.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);


                } else {
                    //metric to english
                    this.cacheUserInfo4Metric = new PEDUserInfo().initWithDefault();
                    //Init Base
                    this.cacheUserInfo4Metric.userId = UuidHelper.stringWithUUID();
                    // First switch with no caches. A metric record is built from the fields with a
                    // new random userId, and a copy converted to English becomes the English
                    // cache.
                    this.cacheUserInfo4Metric.measureFormat = Enums.MeasureUnit.MEASURE_UNIT_METRIC.getValue();
                    this.cacheUserInfo4Metric.height = NumberHelper.ToDouble(this.txbHeight.getText().toString(), 0);
                    this.cacheUserInfo4Metric.weight = NumberHelper.ToDouble(this.txbWeight.getText().toString(), 0);
                    this.cacheUserInfo4Metric.stride = NumberHelper.ToDouble(this.txbStride.getText().toString(), 0);
                    this.cacheUserInfo4Metric.userName = this.txbUserName.getText().toString();
                    this.cacheUserInfo4Metric.age = NumberHelper.ToInt(this.txbAge.getText().toString(), 0);
                    this.cacheUserInfo4Metric.targetStep = NumberHelper.ToInt(this.txbTargetStep.getText().toString(), 0);


                    //convert metric to english
                    PEDUserInfo convertedInfo = (PEDUserInfo) this.cacheUserInfo4Metric.copy();
                    convertedInfo.convertUnit(Enums.MeasureUnit.MEASURE_UNIT_ENGLISH);
                    //生成  english 的值
                    this.cacheUserInfo4English = (PEDUserInfo) convertedInfo.copy();
                    // Takes the converted English height.
                    this.cacheHeight = this.cacheUserInfo4English.height;
                }
                break;
        }

    }

    /**
     * 联系我们
     *
     * @param sender for contact us
     */
    private void contactUsClick(View sender) {
        // Opens an email composer with the support address, subject and body taken from the app
        // settings.
        EmailHelper.openSendEmail(this.getActivity(),
                AppConfig.getInstance().getSettings().getContactEmail(),
                AppConfig.getInstance().getSettings().getContactEmailSampleSubject(),
                AppConfig.getInstance().getSettings().getContactEmailSampleBody());
    }

    // 点击性别 change gender
    private void genderClick(View sender) {
        // Chooses by view identity, so only the male button selects male and any other sender
        // selects female.
        if (sender == this.genderImageMale) {
            this.genderImageMale.setImageResource(R.drawable.setting_male_highlight);
            this.genderImageFemale.setImageResource(R.drawable.setting_female);
            this.currentGender = Enums.GenderType.GENDER_MALE;
        } else {
            this.genderImageMale.setImageResource(R.drawable.setting_male);
            this.genderImageFemale.setImageResource(R.drawable.setting_female_highlight);
            this.currentGender = Enums.GenderType.GENDER_FEMALE;
        }
        // Keeps the gender in both caches, so binding either one after a unit switch shows the
        // same choice.
        if (this.cacheUserInfo4Metric != null)
            this.cacheUserInfo4Metric.gender = this.currentGender.getValue();
        if (this.cacheUserInfo4English != null)
            this.cacheUserInfo4English.gender = this.currentGender.getValue();
    }

    /**
     * 限制文本字段值
     *
     * @param textField     文本field
     * @param textFileName  字段名称
     * @param minValue      最小值
     * @param maxValue      最大值
     */
    private void limitTextField(TextView textField, String textFileName, Integer minValue, Integer maxValue) {
        // ToInt falls back to 0 for text it cannot parse. Empty text therefore becomes 0 and is
        // raised to the minimum, since every minimum passed here is above zero.
        int value = NumberHelper.ToInt(textField.getText().toString(), 0);
        if ((value < minValue || value > maxValue)) {
            // Out-of-range text is replaced by the nearer bound. For example, age "120" becomes
            // "99" and the alert reads "The range of age is 5 to 99".
            if (value < minValue) {
                textField.setText(String.format("%d", minValue));
            } else {
                textField.setText(String.format("%d", maxValue));
            }
            // The alert title, text and button are fixed English strings, unlike clickConfirm,
            // which uses string resources.
            UIHelper.showAlert(getActivity(), "Warning",
                    String.format("The range of %s is %d to %d", textFileName, minValue, maxValue), "OK", null);
        }
    }


}
