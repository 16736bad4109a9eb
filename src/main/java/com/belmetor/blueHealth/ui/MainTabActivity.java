/*
 * Hosts five screen containers (the main pedometer and sleep tab, sleep charts, heart rate,
 * pedometer charts and user settings) and keeps exactly one visible through switchTab, with each
 * container's pages as fragments that are created on first use and then hidden or shown. Every
 * bound bar button goes to onClick, which stores the click and the current container type in a
 * shared TabSwitchRequest and fires it 150 ms later on the main thread through the static handler,
 * where the handler for that container type selects the page. Each container's selected page index
 * is saved in the Bundle and restored in onCreate. After the UI is built, onCreate starts a
 * storage flow that may ask for a document tree or the external storage permission, retries
 * through alerts until the database opens, and then may open user settings. Heart rate and
 * connection callbacks from the base class are passed on to the fragments that show them.
 */
package com.belmetor.blueHealth.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belmetor.blueHealth.ui.TabFragmentType.GraphicTabFragmentType;
import com.belmetor.blueHealth.ui.TabFragmentType.HeartRateTabFragmentType;
import com.belmetor.blueHealth.ui.TabFragmentType.MainTabFragmentType;
import com.belmetor.getTogether.android.storage.DocumentsUtils;
import com.belmetor.getTogether.android.storage.PermissionUtils;
import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.pedometer.core.ble.PacketHeartRateData;
import com.belmetor.pedometer.core.database.DBHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.HeartRateCommunicateActivityBase;
import com.belmetor.pedometer.core.util.LogUtil;

import java.io.File;
import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the heart rate communication base, whose callbacks receiveHearRate, receiveHeartRateStop
 * and connectStateChange are overridden below, and implements OnClickListener so the bar buttons
 * of all containers share one onClick.
 */
public class MainTabActivity extends HeartRateCommunicateActivityBase implements View.OnClickListener {

    private View tabBarLayout;

    /**
     * 运动切换页面
     */

    private View pedo_tab_container; /* 运动Tab */
    private View sleep_graphic_tab_container; /* 睡眠图表Tab */
    private View heart_rate_tab_container; /* 心律Tab */
    private View pedo_graphic_tab_container; /* 运动图表Tab */
    private View setting_container; /* 设置Tab */
    /**
     * Created once by switchToUserSetting and never hidden or removed; only its container's
     * visibility decides whether it is seen.
     */
    private UserSettingActivity settingFragment;
    /**
     * Starts as MainTab in intCommonView and is changed only by switchTab; onClick copies it into
     * the pending request, so a click is routed by the container that was current when it
     * happened.
     */
    private ActivityTabType currentTabType; /* 当前Tab */
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; it is created there
     * on the main thread, which lets the timer thread post UI work back to it.
     */
    protected static Handler handler = null;
    /**
     * Reused for every click; each click overwrites the view and tab type, so only the most recent
     * click is still held when the timer fires.
     */
    protected TabSwitchRequest tabSwitchRequest;
    /**
     * Stays non-null from scheduling until the next click or onDestroy cancels it, and
     * startTestSwitchTabTimer schedules nothing while it is non-null.
     */
    protected Timer switchTabTimer;

    private boolean showPedoDaily;

    /**
     * 底部panel
     */
    private View pedoHistoryLayout;

    private View sleepDailyLayout;

    private View pedoDailyLayout;

    private View sleepHistoryLayout;

    private View userSettingLayout;

    /**
     * 底部图标
     */
    private ImageView pedoHistoryImage;

    private ImageView sleepDailyImage;

    private ImageView pedoDailyImage;

    private ImageView sleepHistoryImage;

    private ImageView userSettingImage;

    private FragmentManager fragmentManager;

    private PedoDailyFragment pedoDailyFragment;

    private PedoListFragment pedoListFragment;

    private SleepDailyFragment sleepDailyFragment;

    private SleepListFragment sleepListFragment;

    /**
     * Selected main page as a MainTabFragmentType value; written only when one of the four content
     * pages is shown, saved under UserDataKeyIndex and also copied into
     * AppConfig.pedoTabShowIndex.
     */
    private int currentTabIndex;

    private String UserDataKeyIndex = "UserData";

    /**
     * 睡眠图表
     */

    private boolean showSleepDaily;

    private View sleepBackLayout;

    private View sleepBarchartLayout;

    private View sleepAnalyzeLayout;

    private View sleepGraphicLayout;

    private ImageView sleepAnalyzeImage;

    private ImageView sleepBarchartImage;

    private ImageView sleepGraphicImage;

    private ImageView sleepBackImage;

    private SleepAnalyzeFragment sleepAnalyzeFragment;

    private SleepBarchartFragment sleepBarchartFragment;

    private SleepGraphicFragment sleepGraphicFragment;

    /**
     * Selected sleep chart page as a GraphicTabFragmentType value; Back is never stored here, so a
     * restore reopens a content page.
     */
    private int currentTabIndexSleepGraphic;

    private String UserDataKeyIndexSleepGraphic = "UserDataSleepGraphic";

    /***
     * 加速器图表
     */
    private View pedoBackLayout;

    private View pedoBarchartLayout;

    private View pedoAnalyzeLayout;

    private View pedoGraphicLayout;

    private ImageView pedoAnalyzeImage;

    private ImageView pedoBarchartImage;

    private ImageView pedoGraphicImage;

    private PedoAnalyzeFragment pedoAnalyzeFragment;

    private BarchartFragment pedoBarchartFragment;

    private GraphicFragment pedoGraphicFragment;

    /**
     * Selected pedometer chart page; like the sleep index it never holds Back.
     */
    private int currentTabIndexPedo;

    private String UserDataKeyIndexPedo = "UserDataPedo";

    /**
     * 心率界面
     */

    private View heartRateBackLayout;

    private View heartRateBarchartLayout;

    private View heartRateDailyLayout;

    private View heartRateGraphicLayout;

    private View heartRateLayout;

    private ImageView heartRateDailyImage;

    private ImageView heartRateBarchartImage;

    private ImageView heartRateGraphicImage;

    private ImageView heartRateBackImage;

    private HeartRateDetailFragment heartRateDailyFragment;

    private HeartRateGraphicFragment heartRateGraphicFragment;

    private HeartRateBarchartFragment heartRateBarchartFragment;

    /**
     * Selected heart rate page; the MainTab value used by the back button is never stored here.
     */
    private int heartRateCurrentTabIndex;

    private String heartRateUserDataKeyIndex = "HeartRateUserData";

    /**
     * Database path read from DBHelper when the storage check runs; it is the key for the saved
     * tree URI and picks the storage volume to request.
     */
    private String DbRootPath;

    /**
     * Builds and selects the UI before touching the database: the layout depends on whether the
     * heart rate service is enabled, views are bound, each container's page comes from the saved
     * Bundle or a default, and only then does the storage check start, which may show dialogs or
     * open other screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info("MainTabActivity onCreate:" + getTaskId());
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MainApplication.getInstance().addActivity(this);

        handler = new Handler(); /* 消息处理初始化 */

        showPedoDaily = true;
        showSleepDaily = true;
        Intent intent = getIntent();
        boolean isByUserCall = intent.getBooleanExtra("IsByUser", false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppConfig.getInstance().getSettings().isEnableHeartRateService()) {
            setContentView(R.layout.pedo_tab);
        } else {
            setContentView(R.layout.pedo_tab_without_heart);
        }
        initMainTabViews();

        intCommonView();
        // Has to be set before the selection calls below, since each of them begins a
        // FragmentTransaction on it.
        fragmentManager = getFragmentManager();

        /* 初始化View View的初始化要放在初始化tab之前 */

		/* 初始化Tab */
        if (savedInstanceState != null) {
            // After recreation the Bundle wins; a fresh start uses the index that
            // onSaveInstanceState last stored in AppConfig, so the main page survives a restart
            // that has no Bundle.
            currentTabIndex = savedInstanceState.getInt(UserDataKeyIndex,
                    MainTabFragmentType.PedoDaily.getValue());
        } else {
            currentTabIndex = AppConfig.getInstance().pedoTabShowIndex;
        }

        // Each container setup calls switchTab for its own container, so the visible container
        // changes several times here; setMainTabSelection runs after them so the main container
        // ends up visible, unless the index names the heart rate or settings page, which opens
        // that container instead.
        onCreateSleepGraphic(savedInstanceState);

        // Heart rate views are bound and selected only when the service is enabled, matching the
        // layout choice above; onSaveInstanceState applies the same check.
        if (AppConfig.getInstance().getSettings().isEnableHeartRateService()) {
            onCreateHeartRate(savedInstanceState);
        }

        onCreatePedoGraphic(savedInstanceState);

        setMainTabSelection(currentTabIndex);

        onCreateUserSetting(savedInstanceState);

        // Runs last, after every container has a page, because it may replace the visible
        // container with user settings or start a storage access screen.
        checkExtralStorageFileWrite();
    }


    /**
     * Starts the storage flow and is also its retry target: it reads the current database path
     * and, when DocumentsUtils.checkWritableRootPath returns true for it, asks for access first;
     * otherwise it opens the database at once.
     */
    private void checkExtralStorageFileWrite() {
        DbRootPath = DBHelper.GetDbPath();
        if (DocumentsUtils.checkWritableRootPath(this, DbRootPath)) {
            getRightProcess(false);
        } else {
            initDatabase();
        }
    }

    /**
     * Opens the database once per application. When MainApplication reports init not completed it
     * tries to open it; on failure an alert's OK restarts the whole storage check, so the user
     * loops until it works, and on success language setup runs before initAfterDbInited. A later
     * call after success goes straight to initAfterDbInited.
     */
    private void initDatabase() {
        if (!MainApplication.getInstance().isInitCompleted) {
            boolean isSucc = MainApplication.getInstance().initDatabase();
            if (!isSucc) {
                UIHelper.showAlert(MainTabActivity.this,
                        getString(R.string.Warning),
                        getString(R.string.unable_to_open_database),
                        getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkExtralStorageFileWrite();
                            }
                        });
            } else {
                initLang();
                initAfterDbInited();
            }

        } else {
            initAfterDbInited();
        }
    }

    /**
     * Picks the first screen once the database is open: an IsByUser launch or a missing userInfo
     * opens user settings, otherwise userInfo's pedo and sleep last-shown dates are set to now.
     * Because the null test comes first in the condition, the else branch never reaches a null
     * userInfo.
     */
    private void initAfterDbInited() {
        Intent intent = getIntent();
        boolean isByUserCall = intent.getBooleanExtra("IsByUser", false);

        boolean setPedoAndSleepTime = false;

        if (isByUserCall || AppConfig.getInstance().settings.userInfo == null) {
            setPedoAndSleepTime = true;
        } else {
            AppConfig.getInstance().settings.userInfo.setPedoLastShowDate(new Date(System.currentTimeMillis()));
            AppConfig.getInstance().settings.userInfo.setSleepLastShowDate(new Date(System.currentTimeMillis()));
        }
        if (setPedoAndSleepTime) {
            switchToUserSetting();
        }
    }


    /**
     * Chooses how to get storage access. A forced selection, or API 24 (N) and later, always uses
     * a document tree request; older versions check the external read/write permission and open
     * the database at once when it is granted. The request code 9000 is the one handled in
     * onRequestPermissionsResult, and every caller shown passes false.
     */
    private void getRightProcess(boolean onlyUseSelectStorageMode) {
        if (onlyUseSelectStorageMode) {
            showOpenDocumentTree();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showOpenDocumentTree();
            } else {
                if (PermissionUtils.isGrantExternalRW(this, 9000)) {
                    // Permission has already been granted
                    initDatabase();
                }
            }
        }
    }

    /**
     * On API 24 and later it asks for access to the storage volume that holds DbRootPath, where a
     * null directory means the whole volume; when no volume matches, or on older versions, it
     * falls back to the generic document tree picker. Either result comes back to onActivityResult
     * under request code 8000.
     */
    private void showOpenDocumentTree() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sm.getStorageVolume(new File(DbRootPath));
            if (volume != null) {
                intent = volume.createAccessIntent(null);
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        startActivityForResult(intent, 8000);
    }


    /**
     * Acts only on code 9000. A grant opens the database only if external storage is mounted; a
     * denial, a cancel (empty arrays) or unmounted media shows an alert whose OK runs
     * getRightProcess(false) again, so the request repeats until it succeeds. The superclass is
     * called for every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        initDatabase();
                    } else {
                        UIHelper.showAlert(MainTabActivity.this,
                                getString(R.string.Warning),
                                getString(R.string.no_right_to_open_database),
                                getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getRightProcess(false);
                                    }
                                });
                    }
                } else {
                    UIHelper.showAlert(MainTabActivity.this,
                            getString(R.string.Warning),
                            getString(R.string.no_right_to_open_database),
                            getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getRightProcess(false);
                                }
                            });
                }
                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * For code 8000, a cancelled picker (no data or no URI) still tries to open the database at
     * the current path. Otherwise the granted tree URI is stored under DbRootPath, and if
     * DocumentsUtils then returns a non-empty writable root it becomes the new database path
     * before the database is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8000: {
                if (data == null || data.getData() == null) {
                    initDatabase();
                    return;
                }
                Uri uri = data.getData();
                DocumentsUtils.saveTreeUri(this, DbRootPath, uri);
                String newPath = DocumentsUtils.getWritableRootPath(this, DbRootPath);
                if (!StringHelper.isNullOrEmpty(newPath)) {
                    DBHelper.SetDbPath(newPath);
                }
                initDatabase();
            }
            return;
            default:
                break;
        }
    }


    /**
     * Saves each container's selected page under its own key; the main index also goes into
     * AppConfig so a later fresh onCreate without a Bundle reopens it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(UserDataKeyIndex, currentTabIndex);
        AppConfig.getInstance().pedoTabShowIndex = currentTabIndex;
        onSaveInstanceStateSleepGraphic(outState);

        if (AppConfig.getInstance().getSettings().isEnableHeartRateService()) {
            onSaveInstanceStateHeartRate(outState);
        }

        onSaveInstanceStatePedoGraphic(outState);

        super.onSaveInstanceState(outState);
        LogUtil.info("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Always call the superclass so it can restore the view hierarchy
        LogUtil.info("onRestoreInstanceState");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LogUtil.info("onPostCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info("onStart");
        onStartHeartRate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info("onRestart");
    }

    /**
     * Calls initData on every fragment created so far, hidden ones included, each time the
     * activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("onResume");
        refreshAllData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogUtil.info("onPostResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("onPause");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtil.info("onUserLeaveHint");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fired tab timer is only cancelled by the next click, so it is ended here.
        cancelSwitchTabTimer();
        MainApplication.getInstance().finishActivity(this);
        LogUtil.info("onDestroy");
    }

    /**
     * Delays the tab switch by 150 ms on a java.util.Timer background thread. Nothing is scheduled
     * while a timer already exists, which is why onClick cancels first; an exception while
     * scheduling is swallowed and the click then has no effect.
     */
    protected void startTestSwitchTabTimer() {
        try {
            if (switchTabTimer == null) {
                TimerTask task = new TimerTask() {
                    public void run() {
                        testSwitchTabTimeout();
                    }
                };
                switchTabTimer = new Timer();
                switchTabTimer.schedule(task, 150);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the Timer thread, so it only posts the UI work to the main-thread handler and does
     * not touch views itself.
     */
    public void testSwitchTabTimeout() {
        handler.post(runUiSwitchTabTimeout);
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is cleared and startTestSwitchTabTimer
     * will create a fresh one.
     */
    protected void cancelSwitchTabTimer() {
        if (switchTabTimer != null) {
            switchTabTimer.cancel();
            switchTabTimer = null;
        }
    }

    /**
     * Main-thread half of a delayed click: passes the stored view to the click handler for the
     * container type captured at click time. Example: a click on sleep_barchart_layout while
     * SleepGraphic is current reaches onClickSleepGraphic and selects BarChart. The UserSetting
     * type ignores the view and only shows settings again.
     */
    Runnable runUiSwitchTabTimeout = new Runnable() {
        @Override
        public void run() {
            ActivityTabType tabType = tabSwitchRequest.getTabType();
            View v = tabSwitchRequest.clickedView;
            if (tabType == ActivityTabType.MainTab) {
                onClickMainTab(v);
            } else if (tabType == ActivityTabType.SleepGraphic) {
                onClickSleepGraphic(v);
            } else if (tabType == ActivityTabType.HearRate) {
                onClickHeartRate(v);
            } else if (tabType == ActivityTabType.PedoGraphic) {
                onClickPedoGraphic(v);
            } else if (tabType == ActivityTabType.UserSetting) {
                switchToUserSetting();
            }
        }

    };

    /**
     * Holds the one pending click: the view that was clicked and the container type that was
     * current at that moment.
     */
    public static class TabSwitchRequest {
        private View clickedView;

        private ActivityTabType tabType;

        public ActivityTabType getTabType() {
            return tabType;
        }

        public void setTabType(ActivityTabType tabType) {
            this.tabType = tabType;
        }

        public View getClickedView() {
            return clickedView;
        }

        public void setClickedView(View clickedView) {
            this.clickedView = clickedView;
        }
    }

    /**
     * Every bound bar button lands here. Clicks are debounced: the pending timer is cancelled and
     * a new 150 ms one started, so in a burst only the last click switches. Example: clicks at 0
     * ms and 100 ms cancel the first and act once, at about 250 ms.
     */
    @Override
    public void onClick(View v) {
        cancelSwitchTabTimer();
        if (tabSwitchRequest == null) {
            tabSwitchRequest = new TabSwitchRequest();
        }
        tabSwitchRequest.setClickedView(v);
        tabSwitchRequest.setTabType(currentTabType);
        startTestSwitchTabTimer();
    }

    /**
     * Maps bottom bar ids to MainTabFragmentType values and ignores other ids; the heart rate id
     * can only arrive when its listener was registered, that is when the service is enabled.
     */
    private void onClickMainTab(View v) {
        switch (v.getId()) {
            case R.id.sleep_daily_layout:
                setMainTabSelection(MainTabFragmentType.SleepDaily.getValue());
                break;
            case R.id.pedo_daily_layout:
                setMainTabSelection(MainTabFragmentType.PedoDaily.getValue());
                break;
            case R.id.pedo_history_layout:
                setMainTabSelection(MainTabFragmentType.PedoHistory.getValue());
                break;
            case R.id.sleep_history_layout:
                setMainTabSelection(MainTabFragmentType.SleepHistory.getValue());
                break;
            case R.id.heart_rate_layout:
                setMainTabSelection(MainTabFragmentType.HeartRate.getValue());
                break;
            case R.id.user_setting_layout:
                setMainTabSelection(MainTabFragmentType.UserSetting.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Binds the five containers that switchTab toggles. currentTabType starts as MainTab without
     * any visibility change, so a switchTab(MainTab) before any other switch does nothing and the
     * layout's own visibility applies.
     */
    private void intCommonView() {
        pedo_tab_container = findViewById(R.id.pedo_tab_container);
        pedo_graphic_tab_container = findViewById(R.id.pedo_graphic_tab_container);
        sleep_graphic_tab_container = findViewById(R.id.sleep_graphic_tab_container);
        heart_rate_tab_container = findViewById(R.id.heart_rate_tab_container);
        setting_container = findViewById(R.id.setting_container);

        /**
         * 默认主Tab
         */
        currentTabType = ActivityTabType.MainTab;
    }

    /**
     * Does nothing when the requested container is already current; otherwise hides all five
     * containers and shows the one whose type value matches.
     */
    private void switchTab(ActivityTabType tabType) {
        if (currentTabType == null || currentTabType.getValue() != tabType.getValue()) {
            currentTabType = tabType;

            pedo_tab_container.setVisibility(View.INVISIBLE);
            sleep_graphic_tab_container.setVisibility(View.INVISIBLE);
            heart_rate_tab_container.setVisibility(View.INVISIBLE);
            pedo_graphic_tab_container.setVisibility(View.INVISIBLE);
            setting_container.setVisibility(View.INVISIBLE);

            if (tabType.getValue() == ActivityTabType.MainTab.getValue()) {
                pedo_tab_container.setVisibility(View.VISIBLE);
            } else if (tabType.getValue() == ActivityTabType.SleepGraphic.getValue()) {
                sleep_graphic_tab_container.setVisibility(View.VISIBLE);
            } else if (tabType.getValue() == ActivityTabType.HearRate.getValue()) {
                heart_rate_tab_container.setVisibility(View.VISIBLE);
            } else if (tabType.getValue() == ActivityTabType.PedoGraphic.getValue()) {
                pedo_graphic_tab_container.setVisibility(View.VISIBLE);
            } else if (tabType.getValue() == ActivityTabType.UserSetting.getValue()) {
                setting_container.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clickToSettingView() {
        switchToUserSetting();
    }

    /**
     * Opens the heart rate container on its detail page, creating that fragment on first use.
     */
    private void clickToHeartRateView() {
        showHeartRateDetailTab();
    }


    /**
     * Opens the pedometer chart container on its Analyze page, which also becomes
     * currentTabIndexPedo.
     */
    public void switchToPedoGraphicTab() {
        setTabSelectionPedoGraphic(GraphicTabFragmentType.Analyze.getValue());
    }


    /**
     * Target of the pedometer chart Back button: returns to the main container on the pedo daily
     * page.
     */
    public void switchToPedoDetailTab() {
        showPedoDaily = true;
        setMainTabSelection(MainTabFragmentType.PedoDaily.getValue());
    }

    public void switchToSleepGraphicTab() {
        setSleepGraphicTabSelection(GraphicTabFragmentType.Analyze.getValue());
    }

    /**
     * Target of the sleep chart Back button: returns to the main container on the sleep daily
     * page.
     */
    public void swithToSleepDetailTab() {
        showSleepDaily = true;
        setMainTabSelection(MainTabFragmentType.SleepDaily.getValue());
    }

    /**
     * Binds the bottom bar and registers this activity for its clicks; the heart rate button only
     * gets a listener when the service is enabled.
     */
    private void initMainTabViews() {
        tabBarLayout = findViewById(R.id.tab_bar);
        sleepDailyLayout = findViewById(R.id.sleep_daily_layout);
        pedoDailyLayout = findViewById(R.id.pedo_daily_layout);
        pedoHistoryLayout = findViewById(R.id.pedo_history_layout);
        sleepHistoryLayout = findViewById(R.id.sleep_history_layout);
        userSettingLayout = findViewById(R.id.user_setting_layout);
        heartRateLayout = findViewById(R.id.heart_rate_layout);

        pedoDailyImage = (ImageView) findViewById(R.id.tab_icon_pedo_detail_image);
        sleepDailyImage = (ImageView) findViewById(R.id.tab_icon_sleep_detail_image);
        pedoHistoryImage = (ImageView) findViewById(R.id.tab_icon_pedo_his_image);
        sleepHistoryImage = (ImageView) findViewById(R.id.tab_icon_sleep_his_image);
        userSettingImage = (ImageView) findViewById(R.id.tab_icon_setting_image);

        pedoHistoryLayout.setOnClickListener(this);
        sleepDailyLayout.setOnClickListener(this);
        pedoDailyLayout.setOnClickListener(this);
        sleepHistoryLayout.setOnClickListener(this);
        userSettingLayout.setOnClickListener(this);
        if (AppConfig.getInstance().getSettings().isEnableHeartRateService()) {
            heartRateLayout.setOnClickListener(this);
        }
    }

    /**
     * Shows a page of the main container. The four content pages share R.id.content: other created
     * pages are hidden, icons are reset, and the chosen fragment is added on first use or shown
     * and re-initialized later. The HeartRate and UserSetting indexes keep the current page and
     * icons, open their own containers instead, and leave currentTabIndex unchanged.
     */
    private void setMainTabSelection(int index) {
        switchTab(ActivityTabType.MainTab);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index != MainTabFragmentType.HeartRate.getValue() && index != MainTabFragmentType.UserSetting.getValue()) {
            clearMainTabSelection(); /* 清除当前tab */
            hideMainTabFragments(transaction); /* 隐藏之前显示的fragment */
        }
        if (index == MainTabFragmentType.PedoDaily.getValue()) {
            setMainTabIconStatus(true); /* 设置头部选中的相关颜色状态 */
            if (pedoDailyFragment == null) {
                pedoDailyFragment = new PedoDailyFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.content, pedoDailyFragment);
            } else {
                // Only a fragment that was already added is re-initialized; one added just above
                // gets no initData call here.
                transaction.show(pedoDailyFragment);/* 加载已创建的fragment */
                pedoDailyFragment.initData();
            }/* 设置当前头部选中项 */
            currentTabIndex = index;
            // Runs for both a new and a reshown fragment, before the transaction below is
            // committed.
            pedoDailyFragment.updateConnectBtn();
        } else if (index == MainTabFragmentType.SleepDaily.getValue()) {
            setMainTabIconStatus(false); /* 设置头部选中的相关颜色状态 */
            if (sleepDailyFragment == null) {
                sleepDailyFragment = new SleepDailyFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.content, sleepDailyFragment);
            } else {
                transaction.show(sleepDailyFragment);
                sleepDailyFragment.initData();
            }/* 加载已创建的fragment */
            currentTabIndex = index;
            sleepDailyFragment.updateConnectBtn();
        } else if (index == MainTabFragmentType.PedoHistory.getValue()) {
            setMainTabIconStatus(true); /* 设置头部选中的相关颜色状态 */
            if (pedoListFragment == null) {
                pedoListFragment = new PedoListFragment();// 创建新的fragment添加到fragment管理中
                transaction.add(R.id.content, pedoListFragment);
            } else {
                transaction.show(pedoListFragment);
                pedoListFragment.initData();
            } /* 加载已创建的fragment */
            currentTabIndex = index;/* 设置当前头部选中项 */
        } else if (index == MainTabFragmentType.SleepHistory.getValue()) {
            setMainTabIconStatus(false); /* 设置头部选中的相关颜色状态 */
            if (sleepListFragment == null) {
                sleepListFragment = new SleepListFragment(); /* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.content, sleepListFragment);
            } else {
                transaction.show(sleepListFragment); /* 加载已创建的fragment */
                sleepListFragment.initData();
            }
            currentTabIndex = index; /* 设置当前头部选中项 */
        } else if (index == MainTabFragmentType.HeartRate.getValue()) {
            clickToHeartRateView();
        } else if (index == MainTabFragmentType.UserSetting.getValue()) {
            clickToSettingView();
        }
        // One commit covers the hides and the add or show; for the HeartRate and UserSetting
        // indexes it carries no fragment changes, since their targets have already committed their
        // own transactions.
        transaction.commit(); /* 提交 */
    }

    /**
     * Highlights a pair of icons: true lights both pedo icons (daily and history) and false both
     * sleep icons, so choosing PedoHistory also lights the pedo daily icon.
     */
    private void setMainTabIconStatus(boolean isforPedo) {
        if (isforPedo) {
            pedoDailyImage
                    .setImageResource(R.drawable.tab_icon_pedo_detail_highlight);
            pedoHistoryImage
                    .setImageResource(R.drawable.tab_icon_pedo_his_highlight);
        } else {
            sleepHistoryImage
                    .setImageResource(R.drawable.tab_icon_sleep_his_highlight);
            sleepDailyImage
                    .setImageResource(R.drawable.tab_icon_sleep_detail_highlight);
        }

    }

    /**
     * Resets the four pedo and sleep icons; the heart rate and settings buttons keep their images.
     */
    private void clearMainTabSelection() {
        pedoDailyImage.setImageResource(R.drawable.tab_icon_pedo_detail_normal);
        sleepDailyImage
                .setImageResource(R.drawable.tab_icon_sleep_detail_normal);
        pedoHistoryImage.setImageResource(R.drawable.tab_icon_pedo_his_normal);
        sleepHistoryImage.setImageResource(R.drawable.tab_icon_sleep_his_normal);
    }

    /**
     * Hides every main page created so far and skips those not yet created.
     */
    private void hideMainTabFragments(FragmentTransaction transaction) {
        if (sleepListFragment != null) {
            transaction.hide(sleepListFragment);
        }
        if (sleepDailyFragment != null) {
            transaction.hide(sleepDailyFragment);
        }
        if (pedoDailyFragment != null) {
            transaction.hide(pedoDailyFragment);
        }
        if (pedoListFragment != null) {
            transaction.hide(pedoListFragment);
        }
    }

    /**
     * Binds the sleep chart bar buttons to this activity's onClick.
     */
    private void initSleepGraphicViews() {
        sleepBackLayout = findViewById(R.id.sleep_back_layout);
        sleepBarchartLayout = findViewById(R.id.sleep_barchart_layout);
        sleepAnalyzeLayout = findViewById(R.id.sleep_analyze_layout);
        sleepGraphicLayout = findViewById(R.id.sleep_graphic_layout);

        sleepAnalyzeImage = (ImageView) findViewById(R.id.sleep_analyze_image);
        sleepBarchartImage = (ImageView) findViewById(R.id.sleep_barchart_image);
        sleepGraphicImage = (ImageView) findViewById(R.id.sleep_graphic_image);
        sleepBackImage = (ImageView) findViewById(R.id.sleep_back_image);

        sleepBackLayout.setOnClickListener(this);
        sleepBarchartLayout.setOnClickListener(this);
        sleepAnalyzeLayout.setOnClickListener(this);
        sleepGraphicLayout.setOnClickListener(this);
    }


    /**
     * Maps each sleep chart bar id to a GraphicTabFragmentType and ignores unknown ids.
     */
    public void onClickSleepGraphic(View v) {
        switch (v.getId()) {
            case R.id.sleep_back_layout:
                setSleepGraphicTabSelection(GraphicTabFragmentType.Back.getValue());
                break;
            case R.id.sleep_barchart_layout:
                setSleepGraphicTabSelection(GraphicTabFragmentType.BarChart.getValue());
                break;
            case R.id.sleep_graphic_layout:
                setSleepGraphicTabSelection(GraphicTabFragmentType.Graphic.getValue());
                break;
            case R.id.sleep_analyze_layout:
                setSleepGraphicTabSelection(GraphicTabFragmentType.Analyze.getValue());
                break;
            default:
                break;
        }
    }


    /**
     * Shows the sleep chart container and a page in R.id.sleep_graphic_content. Back leaves this
     * container's icons, fragments and index as they are and jumps to the main container's sleep
     * daily page, which overrides the switchTab at the top. Other pages hide the rest and add or
     * reshow their fragment as in setMainTabSelection.
     */
    private void setSleepGraphicTabSelection(int index) {
        switchTab(ActivityTabType.SleepGraphic);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index != GraphicTabFragmentType.Back.getValue()) {
            clearSleepGraphicSelection(); /* 清除当前tab */
            hideSleepGraphicFragments(transaction); /* 隐藏之前显示的fragment */
            currentTabIndexSleepGraphic = index;
        }
        if (index == GraphicTabFragmentType.Back.getValue()) {
            swithToSleepDetailTab();
        } else if (index == GraphicTabFragmentType.Analyze.getValue()) {
            sleepAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_highlight);
            if (sleepAnalyzeFragment == null) {
                sleepAnalyzeFragment = new SleepAnalyzeFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.sleep_graphic_content, sleepAnalyzeFragment);
            } else {
                transaction.show(sleepAnalyzeFragment);
                sleepAnalyzeFragment.initData();
            }/* 加载已创建的fragment */
        } else if (index == GraphicTabFragmentType.BarChart.getValue()) {
            sleepBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_highlight);
            if (sleepBarchartFragment == null) {
                sleepBarchartFragment = new SleepBarchartFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.sleep_graphic_content, sleepBarchartFragment);
            } else {
                transaction.show(sleepBarchartFragment);
                sleepBarchartFragment.initData();
            }/* 加载已创建的fragment */
        } else if (index == GraphicTabFragmentType.Graphic.getValue()) {
            sleepGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_highlight);
            if (sleepGraphicFragment == null) {
                sleepGraphicFragment = new SleepGraphicFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.sleep_graphic_content, sleepGraphicFragment);
            } else {
                transaction.show(sleepGraphicFragment);
                sleepGraphicFragment.initData();
            }/* 加载已创建的fragment */
        }
        // In the Back case this commit carries no changes, since swithToSleepDetailTab has already
        // committed its own transaction.
        transaction.commit(); /* 提交事务 */
    }

    /**
     * Resets the three page icons; the Back icon keeps its image.
     */
    private void clearSleepGraphicSelection() {
        sleepAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_normal);
        sleepBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_normal);
        sleepGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_normal);
    }

    private void hideSleepGraphicFragments(FragmentTransaction transaction) {
        if (sleepBarchartFragment != null) {
            transaction.hide(sleepBarchartFragment);
        }
        if (sleepAnalyzeFragment != null) {
            transaction.hide(sleepAnalyzeFragment);
        }
        if (sleepGraphicFragment != null) {
            transaction.hide(sleepGraphicFragment);
        }
    }


    /**
     * Binds the views and opens the saved page, with Analyze as the default on a fresh start and
     * when the Bundle lacks the key.
     */
    protected void onCreateSleepGraphic(Bundle savedInstanceState) {
        initSleepGraphicViews();

        if (savedInstanceState != null) {
            currentTabIndexSleepGraphic = savedInstanceState.getInt(UserDataKeyIndexSleepGraphic, GraphicTabFragmentType.Analyze.getValue());
        } else {
            currentTabIndexSleepGraphic = GraphicTabFragmentType.Analyze.getValue();
        }

        setSleepGraphicTabSelection(currentTabIndexSleepGraphic);
    }


    /**
     * Uses the same key that onCreateSleepGraphic reads.
     */
    protected void onSaveInstanceStateSleepGraphic(Bundle outState) {
        outState.putInt(UserDataKeyIndexSleepGraphic, currentTabIndexSleepGraphic);
    }


    /**
     * Called only when the heart rate service is enabled; the default page is the detail page.
     */
    protected void onCreateHeartRate(Bundle savedInstanceState) {
        heartRateInitViews();

        if (savedInstanceState != null) {
            heartRateCurrentTabIndex = savedInstanceState.getInt(heartRateUserDataKeyIndex, HeartRateTabFragmentType.HeartDetail.getValue());
        } else {
            heartRateCurrentTabIndex = HeartRateTabFragmentType.HeartDetail.getValue();
        }

        setTabSelectionHeartRate(heartRateCurrentTabIndex);
    }


    protected void onSaveInstanceStateHeartRate(Bundle outState) {
        outState.putInt(heartRateUserDataKeyIndex, heartRateCurrentTabIndex);
    }

    /**
     * Runs on every onStart. When the heart rate service is enabled and AppConfig reports heart
     * rate as started, the detail page is shown, which creates its fragment if another page was
     * restored, and communication is restarted through it.
     */
    protected void onStartHeartRate() {
        if (AppConfig.getInstance().getSettings().isEnableHeartRateService() && AppConfig.getInstance().isHeartRateStarted()) {
            heartRateServiceStart = true;
            showHeartRateDetailTab();
            heartRateDailyFragment.startCommunicateHeartRate();
        }
    }

    private void showHeartRateDetailTab() {
        setTabSelectionHeartRate(HeartRateTabFragmentType.HeartDetail.getValue());
    }

    /**
     * Binds the four heart rate bar buttons to this activity's onClick.
     */
    private void heartRateInitViews() {
        heartRateBackLayout = findViewById(R.id.heart_rate_back_layout);
        heartRateBarchartLayout = findViewById(R.id.heart_rate_barchart_layout);
        heartRateDailyLayout = findViewById(R.id.heart_rate_daily_layout);
        heartRateGraphicLayout = findViewById(R.id.heart_rate_graphic_layout);

        heartRateDailyImage = (ImageView) findViewById(R.id.heart_rate_daily_image);
        heartRateBarchartImage = (ImageView) findViewById(R.id.heart_rate_barchart_image);
        heartRateGraphicImage = (ImageView) findViewById(R.id.heart_rate_graphic_image);
        heartRateBackImage = (ImageView) findViewById(R.id.heart_rate_back_image);

        heartRateBackLayout.setOnClickListener(this);
        heartRateBarchartLayout.setOnClickListener(this);
        heartRateDailyLayout.setOnClickListener(this);
        heartRateGraphicLayout.setOnClickListener(this);
    }

    /**
     * The back button maps to HeartRateTabFragmentType.MainTab, which returns to the main
     * container without changing its page.
     */
    protected void onClickHeartRate(View v) {
        switch (v.getId()) {
            case R.id.heart_rate_daily_layout:
                setTabSelectionHeartRate(HeartRateTabFragmentType.HeartDetail.getValue());
                break;
            case R.id.heart_rate_barchart_layout:
                setTabSelectionHeartRate(HeartRateTabFragmentType.HeartBarChart.getValue());
                break;
            case R.id.heart_rate_graphic_layout:
                setTabSelectionHeartRate(HeartRateTabFragmentType.HeartGraphic.getValue());
                break;
            case R.id.heart_rate_back_layout:
                setTabSelectionHeartRate(HeartRateTabFragmentType.MainTab.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the heart rate container and a page in R.id.heart_rate_content. The MainTab index only
     * switches the visible container back to the main one and keeps the heart rate page, icons and
     * index. The detail page refreshes its connect button every time it is shown.
     */
    private void setTabSelectionHeartRate(int index) {
        switchTab(ActivityTabType.HearRate);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index != HeartRateTabFragmentType.MainTab.getValue()) {
            heartRateCurrentTabIndex = index;
            clearSelectionHeartRate();
            hideFragmentsHeartRate(transaction);
        }
        if (index == HeartRateTabFragmentType.MainTab.getValue()) {
            switchTab(ActivityTabType.MainTab);
        } else if (index == HeartRateTabFragmentType.HeartDetail.getValue()) {
            heartRateDailyImage.setImageResource(R.drawable.heart_detail_highlight);
            if (heartRateDailyFragment == null) {
                heartRateDailyFragment = new HeartRateDetailFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.heart_rate_content, heartRateDailyFragment);
            } else {
                transaction.show(heartRateDailyFragment);
                heartRateDailyFragment.initData();
            }/* 加载已创建的fragment */
            heartRateDailyFragment.updateConnectBtn();
        } else if (index == HeartRateTabFragmentType.HeartBarChart.getValue()) {
            heartRateBarchartImage.setImageResource(R.drawable.heart_bar_highlight);
            if (heartRateBarchartFragment == null) {
                heartRateBarchartFragment = new HeartRateBarchartFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.heart_rate_content, heartRateBarchartFragment);
            } else {
                transaction.show(heartRateBarchartFragment);
                heartRateBarchartFragment.initData();
            }/* 加载已创建的fragment */
        } else if (index == HeartRateTabFragmentType.HeartGraphic.getValue()) {
            heartRateGraphicImage.setImageResource(R.drawable.heart_graphic_highlight);
            if (heartRateGraphicFragment == null) {
                heartRateGraphicFragment = new HeartRateGraphicFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.heart_rate_content, heartRateGraphicFragment);
            } else {
                transaction.show(heartRateGraphicFragment);
                heartRateGraphicFragment.initData();
            }/* 加载已创建的fragment */
        }/* 提交事务 */
        transaction.commit();
    }

    /**
     * Resets all four icons, the back icon included.
     */
    private void clearSelectionHeartRate() {
        heartRateDailyImage.setImageResource(R.drawable.heart_detail_normal);
        heartRateBarchartImage.setImageResource(R.drawable.heart_bar_normal);
        heartRateGraphicImage.setImageResource(R.drawable.heart_graphic_normal);
        heartRateBackImage.setImageResource(R.drawable.heart_back_to_pedo_normal);
    }

    private void hideFragmentsHeartRate(FragmentTransaction transaction) {
        if (heartRateBarchartFragment != null) {
            transaction.hide(heartRateBarchartFragment);
        }
        if (heartRateDailyFragment != null) {
            transaction.hide(heartRateDailyFragment);
        }
        if (heartRateGraphicFragment != null) {
            transaction.hide(heartRateGraphicFragment);
        }
    }

    /**
     * Opens the heart rate container on its bar chart page.
     */
    public void showHeartRateBarchartTab() {
        setTabSelectionHeartRate(HeartRateTabFragmentType.HeartBarChart.getValue());
    }

    /**
     * Heart rate packets go only to the detail fragment, whatever page is visible; they are
     * dropped until that fragment has been created.
     */
    @Override
    public void receiveHearRate(PacketHeartRateData input) {
        if (heartRateDailyFragment != null) {
            heartRateDailyFragment.receiveUpdateHeartRate(input);
        }
    }

    /**
     * Stop events take the same path and are dropped when no detail fragment exists.
     */
    @Override
    public void receiveHeartRateStop(boolean isForDispconnet) {
        if (heartRateDailyFragment != null) {
            heartRateDailyFragment.receiveHeartRateStop(isForDispconnet);
        }
    }


    /**
     * Connection changes update the connect button on each created page that has one: heart rate
     * detail, pedo daily and sleep daily.
     */
    @Override
    public void connectStateChange(boolean isDisconnect) {
        if (heartRateDailyFragment != null) {
            heartRateDailyFragment.updateConnectBtnForState(isDisconnect);
        }
        if (pedoDailyFragment != null) {
            pedoDailyFragment.updateConnectBtnForState(isDisconnect);
        }
        if (sleepDailyFragment != null) {
            sleepDailyFragment.updateConnectBtnForState(isDisconnect);
        }
    }


	/* 运动图表 */

    protected void onCreatePedoGraphic(Bundle savedInstanceState) {
        // Same pattern as the sleep chart setup: bind the views, then open the saved page or
        // Analyze.
        initViewsPedo();

        if (savedInstanceState != null) {
            currentTabIndexPedo = savedInstanceState.getInt(UserDataKeyIndexPedo, GraphicTabFragmentType.Analyze.getValue());
        } else {
            currentTabIndexPedo = GraphicTabFragmentType.Analyze.getValue();
        }

        setTabSelectionPedoGraphic(currentTabIndexPedo);
    }


    protected void onSaveInstanceStatePedoGraphic(Bundle outState) {
        outState.putInt(UserDataKeyIndexPedo, currentTabIndexPedo);
    }


    /**
     * No Back image is bound here, unlike the sleep and heart rate bars, so clearSelectionPedo
     * resets only the three page icons.
     */
    private void initViewsPedo() {
        pedoBackLayout = findViewById(R.id.pedo_back_layout);
        pedoBarchartLayout = findViewById(R.id.pedo_barchart_layout);
        pedoAnalyzeLayout = findViewById(R.id.pedo_analyze_layout);
        pedoGraphicLayout = findViewById(R.id.pedo_graphic_layout);

        pedoAnalyzeImage = (ImageView) findViewById(R.id.pedo_analyze_image);
        pedoBarchartImage = (ImageView) findViewById(R.id.pedo_barchart_image);
        pedoGraphicImage = (ImageView) findViewById(R.id.pedo_graphic_image);

        pedoBackLayout.setOnClickListener(this);
        pedoBarchartLayout.setOnClickListener(this);
        pedoAnalyzeLayout.setOnClickListener(this);
        pedoGraphicLayout.setOnClickListener(this);
    }

    /**
     * Maps each pedometer chart bar id to a GraphicTabFragmentType and ignores unknown ids.
     */
    private void onClickPedoGraphic(View v) {
        switch (v.getId()) {
            case R.id.pedo_back_layout:
                setTabSelectionPedoGraphic(GraphicTabFragmentType.Back.getValue());
                break;
            case R.id.pedo_analyze_layout:
                setTabSelectionPedoGraphic(GraphicTabFragmentType.Analyze.getValue());
                break;
            case R.id.pedo_barchart_layout:
                setTabSelectionPedoGraphic(GraphicTabFragmentType.BarChart.getValue());
                break;
            case R.id.pedo_graphic_layout:
                setTabSelectionPedoGraphic(GraphicTabFragmentType.Graphic.getValue());
                break;

            default:
                break;
        }
    }

    /**
     * Mirrors setSleepGraphicTabSelection for the pedometer charts: Back jumps to the main
     * container's pedo daily page without storing the index, and other pages hide the rest and add
     * or reshow their fragment in R.id.pedo_graphic_content.
     */
    private void setTabSelectionPedoGraphic(int index) {
        switchTab(ActivityTabType.PedoGraphic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index != GraphicTabFragmentType.Back.getValue()) {
            clearSelectionPedo();
            hideFragmentsPedo(transaction);
            currentTabIndexPedo = index;
        }
        if (index == GraphicTabFragmentType.Back.getValue()) {
            switchToPedoDetailTab();
        } else if (index == GraphicTabFragmentType.Analyze.getValue()) {
            pedoAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_highlight);
            if (pedoAnalyzeFragment == null) {
                pedoAnalyzeFragment = new PedoAnalyzeFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.pedo_graphic_content, pedoAnalyzeFragment);
            } else {
                transaction.show(pedoAnalyzeFragment);
                pedoAnalyzeFragment.initData();
            }/* 加载已创建的fragment */
        } else if (index == GraphicTabFragmentType.BarChart.getValue()) {
            pedoBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_highlight);
            if (pedoBarchartFragment == null) {
                pedoBarchartFragment = new BarchartFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.pedo_graphic_content, pedoBarchartFragment);
            } else {
                transaction.show(pedoBarchartFragment);
                pedoBarchartFragment.initData();
            }/* 加载已创建的fragment */
        } else if (index == GraphicTabFragmentType.Graphic.getValue()) {
            pedoGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_highlight);
            if (pedoGraphicFragment == null) {
                pedoGraphicFragment = new GraphicFragment();/* 创建新的fragment添加到fragment管理中 */
                transaction.add(R.id.pedo_graphic_content, pedoGraphicFragment);
            } else {
                transaction.show(pedoGraphicFragment);
                pedoGraphicFragment.initData();
            }/* 加载已创建的fragment */
        }/* 提交事务 */
        transaction.commit();
    }

    private void clearSelectionPedo() {
        pedoAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_normal);
        pedoBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_normal);
        pedoGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_normal);
    }

    private void hideFragmentsPedo(FragmentTransaction transaction) {
        if (pedoBarchartFragment != null) {
            transaction.hide(pedoBarchartFragment);
        }
        if (pedoAnalyzeFragment != null) {
            transaction.hide(pedoAnalyzeFragment);
        }
        if (pedoGraphicFragment != null) {
            transaction.hide(pedoGraphicFragment);
        }
    }

    /**
     * Does nothing; the settings fragment is created on demand by switchToUserSetting.
     */
    protected void onCreateUserSetting(Bundle savedInstanceState) {

    }


    /**
     * Adds the settings fragment to R.id.setting_content on the first call and commits, then makes
     * the settings container visible; later calls only switch containers, so the same fragment
     * instance is reused.
     */
    private void switchToUserSetting() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (settingFragment == null) {
            settingFragment = new UserSettingActivity();/* 创建新的fragment添加到fragment管理中 */
            transaction.add(R.id.setting_content, settingFragment);
        }
        transaction.commit();

        switchTab(ActivityTabType.UserSetting);
    }


    /**
     * Calls initData on every created fragment in the pedo, sleep and heart rate containers,
     * hidden ones included; the settings fragment is not refreshed.
     */
    public void refreshAllData() {
        if (pedoDailyFragment != null) {
            pedoDailyFragment.initData();
        }
        if (pedoAnalyzeFragment != null) {
            pedoAnalyzeFragment.initData();
        }
        if (pedoListFragment != null) {
            pedoListFragment.initData();
        }
        if (pedoGraphicFragment != null) {
            pedoGraphicFragment.initData();
        }
        if (pedoBarchartFragment != null) {
            pedoBarchartFragment.initData();
        }

        if (sleepDailyFragment != null) {
            sleepDailyFragment.initData();
        }
        if (sleepListFragment != null) {
            sleepListFragment.initData();
        }
        if (sleepAnalyzeFragment != null) {
            sleepAnalyzeFragment.initData();
        }
        if (sleepBarchartFragment != null) {
            sleepBarchartFragment.initData();
        }
        if (sleepGraphicFragment != null) {
            sleepGraphicFragment.initData();
        }

        if (heartRateDailyFragment != null) {
            heartRateDailyFragment.initData();
        }
        if (heartRateGraphicFragment != null) {
            heartRateGraphicFragment.initData();
        }
        if (heartRateBarchartFragment != null) {
            heartRateBarchartFragment.initData();
        }
    }


}
