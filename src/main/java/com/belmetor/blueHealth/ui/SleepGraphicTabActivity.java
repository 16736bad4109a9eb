/*
 * Hosts the sleep analyze, bar chart and line chart fragments in one container and switches
 * between them from four tab areas; the fourth opens the main tab activity. onCreate binds the tab
 * areas, restores the selected tab index from saved state or starts on analyze, and shows that tab
 * through setSleepGraphicTabSelection. A chart selection resets the icons and hides every fragment
 * created so far. It then highlights one icon and either adds that tab's fragment on first use or
 * shows it again and may reload its data. The selected index is written to the saved state so a
 * recreated activity reopens the same tab.
 */
package com.belmetor.blueHealth.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.belmetor.getTogether.android.ui.ActivityHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.UIBaseActivityBase;
import com.belmetor.pedometer.core.util.LogUtil;

/**
 * sleep change tab view
 * 
 * 
 */
@Deprecated
public class SleepGraphicTabActivity extends UIBaseActivityBase implements OnClickListener{
	
	/**
	 * Bundle key for the selected tab index, written in onSaveInstanceState and read in onCreate.
	 */
	private String UserDataKeyIndexSleepGraphic = "UserDataSleepGraphic";
	/**
	 * tab images
	 */
	private ImageView sleepDailyImage;// show target complete level and onBed time
	private ImageView sleepBarchartImage;// bar chart
	private ImageView sleepGraphicImage;// line chart
	private ImageView sleepBackImage;// go back
	
	/**
	 * tab layouts
	 */
	private View sleepBackLayout;
	private View sleepBarchartLayout;
	private View sleepAnalyzeLayout;
	private View sleepGraphicLayout;

	/**
	 * Set in onCreate before the first tab selection, which needs it to begin its transaction.
	 */
	private FragmentManager fragmentManager;
	private boolean showDailyTab;// flag if first shows daily
	
	/**
	 * Holds a GraphicTabFragmentType value and is never set to Back.
	 */
	private int currentTabIndexSleepGraphic;
	/**
	 * Each fragment is created on its first selection and then reused, hidden and shown rather
	 * than replaced.
	 */
	private SleepAnalyzeFragment sleepAnalyzeFragment;
	private SleepBarchartFragment sleepBarchartFragment;
	private SleepGraphicFragment sleepGraphicFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.info("SleepGraphicTabActivity onCreate");
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.graphic_tab);

		initSleepGraphicViews();
		
		showDailyTab = true;
		fragmentManager = getFragmentManager();
		
		// A restored activity reopens the tab it last showed; a fresh one opens analyze.
		if (savedInstanceState!=null) {//if not null
			currentTabIndexSleepGraphic = savedInstanceState.getInt(UserDataKeyIndexSleepGraphic,TabFragmentType.GraphicTabFragmentType.Analyze.getValue());
		}else{
			currentTabIndexSleepGraphic = TabFragmentType.GraphicTabFragmentType.Analyze.getValue();
		}
		
		setSleepGraphicTabSelection(currentTabIndexSleepGraphic);
	}
	
	/**
	 * Binds the tab areas and icons and routes all four tab clicks to onClick.
	 */
	private void initSleepGraphicViews(){
		// home view
		sleepBackLayout = findViewById(R.id.sleep_back_layout);
		sleepBarchartLayout = findViewById(R.id.sleep_barchart_layout);
		sleepAnalyzeLayout = findViewById(R.id.sleep_daily_layout);
		sleepGraphicLayout = findViewById(R.id.sleep_graphic_layout);

		sleepDailyImage =  (ImageView)findViewById(R.id.sleep_daily_image);
		sleepBarchartImage =  (ImageView)findViewById(R.id.sleep_barchart_image);
		sleepGraphicImage =  (ImageView)findViewById(R.id.sleep_graphic_image);
		sleepBackImage =  (ImageView)findViewById(R.id.sleep_back_image);

		sleepBackLayout.setOnClickListener(this);
		sleepBarchartLayout.setOnClickListener(this);
		sleepAnalyzeLayout.setOnClickListener(this);
		sleepGraphicLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Maps each tab area id to its tab type; other ids are ignored.
		switch (v.getId()) {
		case R.id.sleep_back_layout:// go back 
			setSleepGraphicTabSelection(TabFragmentType.GraphicTabFragmentType.Back.getValue());
			break;
		case R.id.sleep_daily_layout:// show daily
			setSleepGraphicTabSelection(TabFragmentType.GraphicTabFragmentType.Analyze.getValue());
			break;
		case R.id.sleep_barchart_layout:// bar chart
			setSleepGraphicTabSelection(TabFragmentType.GraphicTabFragmentType.BarChart.getValue());
			break;
		case R.id.sleep_graphic_layout:// line chart
			setSleepGraphicTabSelection(TabFragmentType.GraphicTabFragmentType.Graphic.getValue());
			break;
		default:
			break;
		}
	}

	/**
	 * @param index tab type value
	 */
	private void setSleepGraphicTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Back leaves the icons and the visible fragment as they are and opens the main view. Its
		// empty transaction is still committed.
		if (index != TabFragmentType.GraphicTabFragmentType.Back.getValue()) {
			clearSleepGraphicSelection();
			hideSleepGraphicFragments(transaction);
		}
		if(index == TabFragmentType.GraphicTabFragmentType.Back.getValue()){
			clickToMainView();
		}else if(index == TabFragmentType.GraphicTabFragmentType.Analyze.getValue()){			
			sleepDailyImage.setImageResource(R.drawable.graphic_icon_target_highlight);
			// First use adds the fragment to R.id.content. Later uses show it and call initData
			// when its referenceDate is not the same Date object as the user's pedoLastShowDate,
			// since != compares references.
			if (sleepAnalyzeFragment == null) {
				sleepAnalyzeFragment = new SleepAnalyzeFragment();
				transaction.add(R.id.content, sleepAnalyzeFragment);
			} else {
				transaction.show(sleepAnalyzeFragment);
				if(sleepAnalyzeFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate)
				{
					sleepAnalyzeFragment.initData();
				}
			}
		}else if(index == TabFragmentType.GraphicTabFragmentType.BarChart.getValue()){			
			sleepBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_highlight);
			if (sleepBarchartFragment == null) {
				sleepBarchartFragment = new SleepBarchartFragment();
				transaction.add(R.id.content, sleepBarchartFragment);
			} else {
				transaction.show(sleepBarchartFragment);
				if(sleepBarchartFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate)
				{
					sleepBarchartFragment.initData();
				}
			}
		}else if(index == TabFragmentType.GraphicTabFragmentType.Graphic.getValue()){			
			sleepGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_highlight);
			if (sleepGraphicFragment == null) {
				sleepGraphicFragment = new SleepGraphicFragment();
				transaction.add(R.id.content, sleepGraphicFragment);
			} else {
				transaction.show(sleepGraphicFragment);
				if(sleepGraphicFragment.referenceDate != AppConfig.getInstance().settings.userInfo.pedoLastShowDate)
				{
					sleepGraphicFragment.initData();
				}
			}
		}
		
		// One commit applies the hides together with the add or show.
		transaction.commit();
		// Stored only after the commit. Back opens the main view and keeps the index on the shown
		// tab, so a restored screen reopens that tab.
		if (index != TabFragmentType.GraphicTabFragmentType.Back.getValue()) {
			currentTabIndexSleepGraphic = index;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key matches the one read back in onCreate.
		outState.putInt(UserDataKeyIndexSleepGraphic, currentTabIndexSleepGraphic);
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * Resets the three chart icons to normal; the caller then highlights the selected one.
	 */
	private void clearSleepGraphicSelection() {
		sleepDailyImage.setImageResource(R.drawable.graphic_icon_target_normal);
		sleepBarchartImage.setImageResource(R.drawable.graphic_icon_barchat_normal);
		sleepGraphicImage.setImageResource(R.drawable.graphic_icon_graphic_normal);
	}
	
	/**
	 * Hides only the fragments already created, skipping null ones.
	 */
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Used by the Back tab to open MainTabActivity through ActivityHelper.
	 */
	public void clickToMainView() {
		ActivityHelper.startActivity(this, MainTabActivity.class);
	}
}
