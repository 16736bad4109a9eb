/*
 * Shows one day's sleep record for the current target and lets the user step between days.
 * onCreateView binds the labels and buttons, sets referenceDate from the stored last shown day and
 * wires a gesture detector on the root view. onStart then calls initData, which passes the last
 * shown day (or now) to initDataByDate. initDataByDate sets referenceDate, saves it back as the
 * user's sleepLastShowDate, reads that day's record and fills every label. The date buttons,
 * swipes and month picker all reach it with a new date, and a double tap or the analyze button
 * opens the sleep graphic tab.
 */
package com.belmetor.blueHealth.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDSleepData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.chart.ChartCategory;
import com.belmetor.pedometer.core.ui.controls.PEDSimpleOnGestureListener;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerDataHelper;

import java.util.Date;

/**
 * sleep fragment daily view
 *
 */
public class SleepDailyFragment extends BaseFragment {

//  controls
	private TextView lblCurrDay;
	/**
	 * Receives the whole "h Hour mm MIN" text; the minute label beside it gets only the two-digit
	 * minutes.
	 */
	private TextView lblHour4ActualSleepTime;
	private TextView lblMinute4ActualSleepTime;
	private TextView lblRemark4TimeToBed;
	private TextView lblTimeToBed;
	private TextView lblRemark4TimeToFallSleep;
	private TextView lblTimeToFallSleep;
	/**
	 * Number of awakenings, printed as a whole number.
	 */
	private TextView lblTimes;
	private TextView lblRemark4WakeUpTime;
	private TextView lblWakeUpTime;
	/**
	 * In-bed time, split into hours here and two-digit minutes in the next label.
	 */
	private TextView lblHour4InBedTime;
	private TextView lblMinute4InBedTime;
	private TextView lblLastUpdate;// Last Sync
	private TextView lblLastUpdateTimeAgo;
	private Button btnNextDate;
	private Button btnPrevDate;
	private Button btnShowAnalyze; // switch to the sleep graphic tab

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.sleep_daily_layout, container, false);
		
		chartCategory = ChartCategory.Sleep;
		
		initView();
		// Seeds referenceDate from the stored last shown day, so a date step or month pick before
		// any reload starts from it; without user info the inherited value stays.
		if (AppConfig.getInstance().settings.userInfo != null)
			referenceDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
		
		// set gesture
		final GestureDetector gesture = new GestureDetector(getActivity(),
				new PEDSimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// A double tap opens the sleep graphic tab, the same as the analyze
						// button.
						clickToAnalyzeView();
						return true;
					}

					@Override
					public void onSwipeRightToLeft() {
						// A swipe to the left moves one day forward, and a swipe to the right one
						// day back.
						showDetailOfNextDate();
					}

					@Override
					public void onSwipeLeftToRight() {
						showDetailOfPrevDate();
					}

				});
		// Every touch on the root view goes to the detector, and its result tells Android whether
		// the event was consumed.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		
		setCommonEvent();
		return rootLayout;
	}
	
	/**
	 *  first init data
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so returning to the fragment re-reads the stored last shown day and
		// its data.
		initData();
	}
	
	/**
	 * Looks each control up in rootLayout, so it must run after the inflate in onCreateView; the
	 * date buttons use the same handlers as the swipes.
	 */
	private void initView(){
		lblLastUpdate = (TextView)rootLayout.findViewById(R.id.sleep_daily_lastLoadDate);
		lblCurrDay = (TextView)rootLayout.findViewById(R.id.sleep_daily_currDay);
		
		lblHour4ActualSleepTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_sleepTimeHour);
		lblMinute4ActualSleepTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_sleepTimeMin);
		
		lblRemark4TimeToBed = (TextView)rootLayout.findViewById(R.id.sleep_daily_timeToBedRemark);
		lblTimeToBed = (TextView)rootLayout.findViewById(R.id.sleep_daily_timeToBed);
		
		lblRemark4TimeToFallSleep = (TextView)rootLayout.findViewById(R.id.sleep_daily_timeToFallSleepRemark);
		lblTimeToFallSleep = (TextView)rootLayout.findViewById(R.id.sleep_daily_timeToFallSleep);
		
		lblTimes = (TextView)rootLayout.findViewById(R.id.sleep_daily_timeAwaken);
		
		lblRemark4WakeUpTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_wakeUpTimeRemark);
		lblWakeUpTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_wakeUpTime);
		
		lblHour4InBedTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_inBedTimeHour);
		lblMinute4InBedTime = (TextView)rootLayout.findViewById(R.id.sleep_daily_inBedTimeMin);
		
		// switch to the sleep graphic tab
		btnShowAnalyze = (Button)rootLayout.findViewById(R.id.btnShowDetail);
		btnShowAnalyze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickToAnalyzeView();
			}
		});
		
		// last update time 
		lblLastUpdateTimeAgo = (TextView)rootLayout.findViewById(R.id.pedo_daily_last_update_time);
		
		btnPrevDate = (Button)rootLayout.findViewById(R.id.btnPrevDate);
		btnPrevDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showDetailOfPrevDate();
			}
			
		});
		
		btnNextDate = (Button)rootLayout.findViewById(R.id.btnNextDate);
		btnNextDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showDetailOfNextDate();
			}
			
		});
	}

	/**
	 * init data
	 */
	public void initData() {
		Date lastUploadDate;
		// Without user info nothing is loaded, as in initDataByDate.
		if (AppConfig.getInstance().settings.userInfo == null) return;
		// Falls back to now when no day has been shown yet.
		if(AppConfig.getInstance().settings.userInfo.sleepLastShowDate!=null)
			lastUploadDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
		else
			lastUploadDate = new Date();
		
		// Passing true also recentres the month picker on that day.
		initDataByDate(lastUploadDate, true);// first init 
		
	}
	 
	/**
	 * @param date  date
	 */
	private void initDataByDate(Date date, boolean needReloadMonth) {
		// A null date keeps the current referenceDate, or now if there is none. Any exception is
		// logged, and labels already set keep their new text. Without user info, nothing changes.
		try {
			
			if(AppConfig.getInstance().settings.userInfo!=null){
				PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
				if(date==null){
					if(referenceDate==null){
						referenceDate = new Date(); 
					}
				}else{
					referenceDate = date;
				}
				
				/*update the last showing date*/
				AppConfig.getInstance().settings.userInfo.sleepLastShowDate = referenceDate;
				AppConfig.getInstance().settings.saveUserInfo();
				
				// get today sleep log
				PEDSleepData currSleepData = BO_PEDSleepData.getInstance().getWithTarget(AppConfig.getInstance().settings.target.targetId, referenceDate);
				// With no stored record, a default record dated on referenceDate is shown so the
				// labels still fill.
				if(currSleepData == null){
					currSleepData = new PEDSleepData().initWithDefault();
					currSleepData.optDate = referenceDate;
				}
				
				// last update time
				Date lastSyncDate =  BO_PEDSleepData.getInstance().getLastUpdateDate(AppConfig.getInstance().settings.target.targetId);
				if (lastSyncDate!=null) {
					lblLastUpdate.setText(DateHelper.format(lastSyncDate,DateHelper.DateFormatType.MMddyysp));
					// The difference divided by 1000 and 3600 gives whole hours, shown as days and
					// hours: 50 hours gives 50/24 = 2 days and 50%24 = 2 hours.
					long timeDiff = DateHelper.getTimeDifference(lastSyncDate)/1000/3600; // hours
					lblLastUpdateTimeAgo
							.setText(String.format("%s:   %d  %s %d  %s",
									this.getResources().getString(R.string.last_sync), // Last Sync
									(int) timeDiff / 24,
									this.getResources().getString(R.string.day), // Day
									(int) timeDiff % 24,
									this.getResources().getString(R.string.hour))); // Hour
				}
				
				// Both days are reduced with getAbsDate Morning before comparing; equal results
				// show the today text instead of a formatted date.
				if(DateHelper.getAbsDate(currSleepData.optDate, DateHelper.DaySegment.Morning).equals(DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning))){
					lblCurrDay.setText(this.getResources().getString(R.string.today));
				}else{
					lblCurrDay.setText(DateHelper.format(currSleepData.optDate,DateHelper.DateFormatType.MMddyysp));
				}
				
				// -1 marks no measured sleep time, and both labels then show "--".
				if(currSleepData.actualSleepTime!=-1)
				{
					// Seconds are split into parts: 27125 s gives 27125/3600 = 7 h, then 1925/60 =
					// 32 min and 5 s left; s/60 is integer division, so 5 s adds 0 and the result
					// is 7 h 32 min.
					int h = (int)currSleepData.actualSleepTime/3600;
					int m = (int)currSleepData.actualSleepTime%3600/60;
					int s = (int)currSleepData.actualSleepTime%3600%60;// s
					m += Math.round(s/60);
					lblHour4ActualSleepTime.setText(String.format("%d %s %02d %s",h,this.getResources().getString(R.string.Hour),m,this.getResources().getString(R.string.MIN))); //h  min
					lblMinute4ActualSleepTime.setText(String.format("%02d",m));
				}else{
					lblHour4ActualSleepTime.setText("--");
					lblMinute4ActualSleepTime.setText("--");
				}
				
				lblRemark4TimeToBed.setText(PEDPedometerDataHelper.getSleepTimeRemark(currSleepData.timeToBed));
				lblTimeToBed.setText(PEDPedometerDataHelper.getSleepTimeString(currSleepData.timeToBed));
				
				lblRemark4TimeToFallSleep.setText(PEDPedometerDataHelper.getSleepTimeRemark(currSleepData.timeToFallSleep));
				lblTimeToFallSleep.setText(PEDPedometerDataHelper.getSleepTimeString(currSleepData.timeToFallSleep));
				
				lblTimes.setText(String.format("%d",(int)currSleepData.awakenTime));
				
				lblRemark4WakeUpTime.setText(PEDPedometerDataHelper.getSleepTimeRemark(currSleepData.timeToWakeup));
				lblWakeUpTime.setText(PEDPedometerDataHelper.getSleepTimeString(currSleepData.timeToWakeup));
				
				// In-bed seconds go through the same split: 30600 s gives 8 hours and 1800/60 = 30
				// minutes.
				int h = (int)currSleepData.inBedTime/3600;
				int m = (int)currSleepData.inBedTime%3600/60;
				int s = (int)currSleepData.inBedTime%3600%60;
				m += Math.round(s/60);
				lblHour4InBedTime.setText(String.format("%d",h));
				lblMinute4InBedTime.setText(String.format("%02d",m));
				if (needReloadMonth)
				{
					reloadPickerToMidOfMonth(referenceDate);
				}
				
				// if over today 
				if (DateHelper.getAbsDate(referenceDate, DateHelper.DaySegment.Morning).getTime() >= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning).getTime() ) 
					btnNextDate.setVisibility(View.INVISIBLE);
				else
					btnNextDate.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			LogUtil.error(ex, "Sleep initDataByDate");
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int menuId = view.getId();
		switch(menuId)
		{
		default:
			break;
		}
	}

	// Switch to the sleep graphic tab
	private void clickToAnalyzeView() {
		// The cast needs the hosting activity to be a MainTabActivity; any other host throws
		// ClassCastException.
		MainTabActivity tabActivity = (MainTabActivity)this.getActivity();
		tabActivity.switchToSleepGraphicTab();
	}

	private void showDetailOfNextDate() {
		// Steps from referenceDate, the day currently shown.
		Date nextDate = DateHelper.addDays(referenceDate, 1);
		// Moves forward only if the date one day later is not after today.
		if(nextDate!=null && nextDate.getTime()<=DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Night).getTime())// if less than equals to today
			initDataByDate(nextDate,true);
	}

	private void showDetailOfPrevDate() {
		// There is no lower limit. Each step back reloads that day and saves it as the last shown
		// day.
		Date date = DateHelper.addDays(referenceDate, -1);
		if(date!=null)
			initDataByDate(date,true);
	}

	@Override
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel mthPicker,int selectIndex ,Date selectedMonth,
			boolean selectedInCenter) {
		// The picker is recentred only when the pick lies near either end of its list.
		boolean needReloadMonth = false;
		try {
			Date date = selectedMonth;
			Date dateTo = DateHelper.add(date, DateHelper.DayUnit.Month, 1);
			
			// The range runs from the month start up to, but not including, the same day one month
			// later. Picking the month that already holds the shown day changes nothing.
			if(referenceDate.getTime()<dateTo.getTime() && referenceDate.getTime()>=date.getTime())
				return;
			// Reloads when the index is within half the visible count of either end: with 5
			// visible items (5/2 = 2) and 24 items, indexes 0 to 2 and 22 to 23 qualify.
			if(selectIndex<=mthPicker.getVisibleItems()/2 || selectIndex>=mthPicker.getViewAdapter().getItemsCount() - mthPicker.getVisibleItems()/2){
				needReloadMonth = true;
			}
			
			// go to the last date with data in this month, else to the month's start
			Date selectDate = BO_PEDSleepData.getInstance().getLastDateWithTarget(AppConfig.getInstance().settings.target.targetId, date, dateTo);
			if(selectDate != null)
				initDataByDate(selectDate, needReloadMonth);
			else
				initDataByDate(date, needReloadMonth);
			
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		}
	}

}
