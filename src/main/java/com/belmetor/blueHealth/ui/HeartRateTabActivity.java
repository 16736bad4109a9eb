/*
 * Deprecated activity that hosts three heart-rate tabs (detail, bar chart, graphic) in one content
 * container, plus a back tab that opens MainTabActivity. Every tab switch goes through
 * setTabSelectionHeartRate. That method hides the existing fragments, resets and highlights the
 * tab icons, creates a fragment on its first visit or shows and refreshes it afterwards, and
 * commits everything in one transaction. The selected index is read back from the saved-state
 * bundle in onCreateHeartRate, under the key that onSaveInstanceStateHeartRate writes. Device
 * callbacks from the base class are forwarded to the detail fragment, which also starts a live
 * session in onStart when AppConfig reports that heart rate has started.
 */
package com.belmetor.blueHealth.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.belmetor.blueHealth.ui.TabFragmentType.HeartRateTabFragmentType;
import com.belmetor.getTogether.android.ui.ActivityHelper;
import com.belmetor.pedometer.core.ble.PacketHeartRateData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.ui.HeartRateCommunicateActivityBase;
import com.belmetor.pedometer.core.util.LogUtil;

@Deprecated
public class HeartRateTabActivity extends HeartRateCommunicateActivityBase implements View.OnClickListener{
	
	//keys
	private String heartRateUserDataKeyIndex = "HeartRateUserData";

	//layouts
	private View heartRateBackLayout;
	private View heartRateBarchartLayout;
	private View heartRateDailyLayout;
	private View heartRateGraphicLayout;

	//fragment manager
	private FragmentManager fragmentManager;
	//images
	private ImageView heartRateDailyImage;
	private ImageView heartRateBarchartImage;
	private ImageView heartRateGraphicImage;
	private ImageView heartRateBackImage;
	//fragments
	private HeartRateBarchartFragment heartRateBarchartFragment;
	private HeartRateDetailFragment heartRateDailyFragment;
	private HeartRateGraphicFragment heartRateGraphicFragment;
	
	/**
	 * Holds the last non-main tab; choosing the back tab leaves it unchanged.
	 */
	private int heartRateCurrentTabIndex;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.info("HeartRateTabActivity onCreate");
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.heart_rate_tab);
		fragmentManager = getFragmentManager();
		
		//init
		onCreateHeartRate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	//click to view
	private void clickToMainView(){
		ActivityHelper.startActivity(this, MainTabActivity.class);
	}
	
	//for heart rate
	protected void onCreateHeartRate(Bundle savedInstanceState) {
		//initailize views
		heartRateInitViews();
		
		//set current tab
		if (savedInstanceState != null){
			// Falls back to the detail tab when the bundle lacks the key.
			heartRateCurrentTabIndex = savedInstanceState.getInt(
					heartRateUserDataKeyIndex,
					HeartRateTabFragmentType.HeartDetail.getValue());
		}
		else{
			heartRateCurrentTabIndex = HeartRateTabFragmentType.HeartDetail.getValue();
		}
		setTabSelectionHeartRate(heartRateCurrentTabIndex);
	}

	//save instance status
	protected void onSaveInstanceStateHeartRate(Bundle outState){
		outState.putInt(heartRateUserDataKeyIndex, heartRateCurrentTabIndex);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		onStartHeartRate();
	}
	
	protected void onStartHeartRate(){
		if (AppConfig.getInstance().isHeartRateStarted()){
			// The session is started on the detail fragment before its tab is selected, so
			// readings that arrive afterwards have a container to fill.
			heartRateServiceStart = true;

			heartRateDailyFragment.startCommunicateHeartRate();

			showHeartRateDetailTab();
		}
	}

	//view process
	private void showHeartRateDetailTab(){
		setTabSelectionHeartRate(HeartRateTabFragmentType.HeartDetail.getValue());
	}

	//for heart rate
	private void heartRateInitViews(){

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
	
	@Override
	public void onClick(View v) {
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
	 * Initializes the status bar of the corresponding label.
	 */
	private void setTabSelectionHeartRate(int index) {
		//get transaction 
		FragmentTransaction transaction = fragmentManager.beginTransaction(); 
		
		//if main image or main then clear old
		if (index != HeartRateTabFragmentType.MainTab.getValue()){
			// The back tab skips this block and leaves the index, icons and visible fragments
			// untouched; its transaction is committed empty.
			heartRateCurrentTabIndex = index;

			//clear old selections of tabs
			clearSelectionHeartRate();

			//hide all fragments (tabs)
			hideFragmentsHeartRate(transaction);
		}
		
		//switch in new view
		if (index == HeartRateTabFragmentType.MainTab.getValue()) {
			//switch to main view now
			clickToMainView();
		} else if (index == HeartRateTabFragmentType.HeartDetail.getValue()) {
			heartRateDailyImage.setImageResource(R.drawable.heart_detail_highlight);
			if (heartRateDailyFragment == null) {
				heartRateDailyFragment = new HeartRateDetailFragment();
				// First visit adds the fragment to the container. Later visits only show the
				// instance kept in the field, so its state survives tab switches.
				transaction.add(R.id.heart_rate_content, heartRateDailyFragment);
			} else {
				transaction.show(heartRateDailyFragment);
				
				//refresh data
				if (heartRateDailyFragment.referenceDate != AppConfig.getInstance().settings
						.userInfo.pedoLastShowDate) {
					// The check compares object identity with the user's pedoLastShowDate, so
					// initData runs unless the fragment holds that very Date instance.
					heartRateDailyFragment.initData();
				}
			}
		} else if (index == HeartRateTabFragmentType.HeartBarChart.getValue()) {
			heartRateBarchartImage.setImageResource(R.drawable.heart_bar_highlight);
			if (heartRateBarchartFragment == null) {
				heartRateBarchartFragment = new HeartRateBarchartFragment();
				transaction.add(R.id.heart_rate_content, heartRateBarchartFragment);
			} else {
				transaction.show(heartRateBarchartFragment);
				
				//refresh data
				if (heartRateBarchartFragment.referenceDate != AppConfig.getInstance().settings
						.userInfo.pedoLastShowDate) {
					heartRateBarchartFragment.initData();
				}
			}
		} else if (index == HeartRateTabFragmentType.HeartGraphic.getValue()) {
			heartRateGraphicImage.setImageResource(R.drawable.heart_graphic_highlight);
			if (heartRateGraphicFragment == null) {
				heartRateGraphicFragment = new HeartRateGraphicFragment();
				transaction.add(R.id.heart_rate_content, heartRateGraphicFragment);
			} else {
				transaction.show(heartRateGraphicFragment);
				
				//refresh data
				if (heartRateGraphicFragment.referenceDate != AppConfig.getInstance().
						settings.userInfo.pedoLastShowDate) {
					heartRateGraphicFragment.initData();
				}
			}
		}
		
		//commit transaction
		transaction.commit();
	}
	
	/**
	 * Clear the all of control
	 */
	private void clearSelectionHeartRate() {
		heartRateDailyImage.setImageResource(R.drawable.heart_detail_normal);
		heartRateBarchartImage.setImageResource(R.drawable.heart_bar_normal);
		heartRateGraphicImage.setImageResource(R.drawable.heart_graphic_normal);

		// Every icon is reset, including the back icon, before the chosen tab's highlight is
		// applied.
		heartRateBackImage.setImageResource(R.drawable.heart_back_to_pedo_normal);
	}

	/**
	 * hide fragments of heart rate
	 * 
	 * @param transaction
	 */
	private void hideFragmentsHeartRate(FragmentTransaction transaction) {
		// Only fragments created by an earlier visit exist to be hidden.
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
	 * Show bar chart of heart rate
	 */
	public void showHeartRateBarchartTab(){
		setTabSelectionHeartRate(HeartRateTabFragmentType.HeartBarChart.getValue());
	}
	
	@Override
	public void receiveHearRate(PacketHeartRateData heartRate) {
		// Forwarded whatever tab is visible, so live data keeps accumulating in the hidden detail
		// fragment.
		heartRateDailyFragment.receiveUpdateHeartRate(heartRate);
	}

	@Override
	public void receiveHeartRateStop(boolean isDisconnect) {
		heartRateDailyFragment.receiveHeartRateStop(isDisconnect);
	}
}
