/*
 * Hosts the analyze, bar chart and graphic fragments in one content area, switched by four
 * clickable tab layouts, the fourth of which opens MainTabActivity. onCreate prepares a title-less
 * window and the FragmentManager, then restores the saved tab index (Analyze by default) and
 * selects it. setTabSelectionPedoGraphic makes every change in one transaction: it resets the
 * icons, hides the existing fragments, and adds the chosen fragment the first time or shows it and
 * reloads it when the stored last-shown date has changed. The selected index goes into the saved
 * state so recreation returns to the same tab, while the other lifecycle overrides only log.
 */
package com.belmetor.blueHealth.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belmetor.blueHealth.R;
import com.belmetor.getTogether.android.ui.ActivityHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.UIBaseActivityBase;
import com.belmetor.pedometer.core.util.LogUtil;

/**
 * Shows the analyze, bar chart and graphic fragments as tabs in one window.
 */
@Deprecated
public class PedoGraphicTabActivity extends UIBaseActivityBase implements View.OnClickListener {
    /**
     * Holds a TabFragmentType.GraphicTabFragmentType value; the Back value is never stored because
     * selecting Back skips the assignment.
     */
    private int currentTabIndexPedo;
    /**
     * Bundle key under which currentTabIndexPedo is saved and restored.
     */
    private String UserDataKeyIndexPedo = "UserDataPedo";
    /**
     * The three fragments are created on their first selection and then kept, so later switches
     * only hide and show them.
     */
    private PedoAnalyzeFragment pedoAnalyzeFragment;
    private BarchartFragment pedoBarchartFragment;
    private GraphicFragment pedoGraphicFragment;

    private FragmentManager fragmentManager;

    private View pedoAnalyzeLayout;
    private ImageView pedoAnalyzeImage;
    private View pedoBarchartLayout;
    private ImageView pedoBarchartImage;
    private View pedoBackLayout;
    private View pedoGraphicLayout;
    private ImageView pedoGraphicImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info("PedoGraphicTabActivity onCreate:" + getTaskId());
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pedo_graphic_tab);
        // Must be set before onCreatePedoGraphic, because selecting the initial tab starts a
        // transaction on it.
        fragmentManager = getFragmentManager();

        onCreatePedoGraphic(savedInstanceState);
    }

    /**
     * select the saved tab, or the analyze tab if none was saved
     */
    protected void onCreatePedoGraphic(Bundle savedInstanceState) {
        initViewsPedo();

        if (savedInstanceState != null) {
            // A bundle without the key also falls back to the Analyze tab.
            currentTabIndexPedo = savedInstanceState.getInt(UserDataKeyIndexPedo,
                    TabFragmentType.GraphicTabFragmentType.Analyze.getValue());
        } else {
            currentTabIndexPedo = TabFragmentType.GraphicTabFragmentType.Analyze.getValue();
        }

        setTabSelectionPedoGraphic(currentTabIndexPedo);
    }

    protected void onSaveInstanceStatePedoGraphic(Bundle outState) {
        outState.putInt(UserDataKeyIndexPedo, currentTabIndexPedo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds the tab index to the bundle the framework keeps, so onCreatePedoGraphic can read it
        // after recreation.
        onSaveInstanceStatePedoGraphic(outState);
        super.onSaveInstanceState(outState);

        LogUtil.info("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LogUtil.info("onRestoreInstanceState");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogUtil.info("onPostCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("onResume");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogUtil.info("onPostResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info("onNewIntent");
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
        LogUtil.info("onDestroy");
    }

    private void initViewsPedo() {
        pedoBackLayout = findViewById(R.id.pedo_back_layout);
        pedoBarchartLayout = findViewById(R.id.pedo_barchart_layout);
        pedoAnalyzeLayout = findViewById(R.id.pedo_analyze_layout);
        pedoGraphicLayout = findViewById(R.id.pedo_graphic_layout);

        pedoAnalyzeImage = (ImageView) findViewById(R.id.pedo_analyze_image);
        pedoBarchartImage = (ImageView) findViewById(R.id.pedo_barchart_image);
        pedoGraphicImage = (ImageView) findViewById(R.id.pedo_graphic_image);

        // init event
        pedoBackLayout.setOnClickListener(this);
        pedoBarchartLayout.setOnClickListener(this);
        pedoAnalyzeLayout.setOnClickListener(this);
        pedoGraphicLayout.setOnClickListener(this);
    }

    private void onClickPedoGraphic(View v) {
        // Ids other than the four tab layouts change nothing.
        switch (v.getId()) {
            case R.id.pedo_back_layout:
                setTabSelectionPedoGraphic(TabFragmentType.GraphicTabFragmentType.Back.getValue());
                break;
            case R.id.pedo_analyze_layout:
                setTabSelectionPedoGraphic(TabFragmentType.GraphicTabFragmentType.Analyze.getValue());
                break;
            case R.id.pedo_barchart_layout:
                setTabSelectionPedoGraphic(TabFragmentType.GraphicTabFragmentType.BarChart.getValue());
                break;
            case R.id.pedo_graphic_layout:
                setTabSelectionPedoGraphic(TabFragmentType.GraphicTabFragmentType.Graphic.getValue());
                break;
        }
    }

    /**
     * change tab depending on view pressed
     */
    @Override
    public void onClick(View v) {
        onClickPedoGraphic(v);
    }

    private void setTabSelectionPedoGraphic(int index) {
        // One transaction per selection, so the hides and the add or show are committed together
        // at the end.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // hide all tabs(except case click back button)
        if (index != TabFragmentType.GraphicTabFragmentType.Back.getValue()) {
            clearSelectionPedo();
            hideFragmentsPedo(transaction);
            currentTabIndexPedo = index;
        }

        if (index == TabFragmentType.GraphicTabFragmentType.Back.getValue()) {
            clickToMainView();
        } else if (index == TabFragmentType.GraphicTabFragmentType.Analyze.getValue()) {
            pedoAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_highlight);

            if (pedoAnalyzeFragment == null) {
                pedoAnalyzeFragment = new PedoAnalyzeFragment();

                // On the first visit the fragment is added to pedo_graphic_content; later visits
                // reuse the same instance.
                transaction.add(R.id.pedo_graphic_content, pedoAnalyzeFragment);
            } else {
                transaction.show(pedoAnalyzeFragment);

                // check if last show date change
                if (pedoAnalyzeFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate) {
                    pedoAnalyzeFragment.initData();
                }
            }
        } else if (index == TabFragmentType.GraphicTabFragmentType.BarChart.getValue()) {
            pedoBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_highlight);

            if (pedoBarchartFragment == null) {
                pedoBarchartFragment = new BarchartFragment();

                transaction.add(R.id.pedo_graphic_content, pedoBarchartFragment);
            } else {
                transaction.show(pedoBarchartFragment);

                // check if last show date change
                if (pedoBarchartFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate) {
                    pedoBarchartFragment.initData();
                }
            }
        } else if (index == TabFragmentType.GraphicTabFragmentType.Graphic.getValue()) {
            pedoGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_highlight);

            if (pedoGraphicFragment == null) {
                pedoGraphicFragment = new GraphicFragment();

                transaction.add(R.id.pedo_graphic_content, pedoGraphicFragment);
            } else {
                transaction.show(pedoGraphicFragment);

                // check if last show date change
                if (pedoGraphicFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate) {
                    pedoGraphicFragment.initData();
                }
            }
        }

        transaction.commit();
    }

    private void clearSelectionPedo() {
        // All icons go back to their normal state before the branch below highlights the chosen
        // one.
        pedoAnalyzeImage.setImageResource(R.drawable.graphic_icon_target_normal);
        pedoBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_normal);
        pedoGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_normal);
    }

    /**
     * Only fragments already created are hidden; tabs never visited have nothing to hide.
     */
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
     * go back to the main tab screen
     */
    public void clickToMainView() {
        // Opens MainTabActivity through ActivityHelper; this activity is not finished here.
        ActivityHelper.startActivity((Activity) PedoGraphicTabActivity.this, MainTabActivity.class);
    }
}
