/*
 * Shows a single night's sleep summary for the current target. It covers actual and in-bed time,
 * the time-to-bed, time-to-fall-asleep and wake-up remarks, the number of awakenings and a sleep
 * versus in-bed percentage split. The day to show is the inherited referenceDate, which is
 * restored from and saved back to the user's sleepLastShowDate. Buttons, horizontal swipes and
 * month wheel picks all move that date and re-enter initDataByDate, which reloads the record and
 * refreshes every label. A double tap or the summary button switches the host activity to the
 * sleep detail tab.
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

public class SleepAnalyzeFragment extends BaseFragment{
	private TextView lblLastUpdate;
	private TextView lblCurrDay;
	
	//sleep quality
	private TextView lblHour4ActualSleepTime;
	private TextView lblMinute4ActualSleepTime;
	private TextView lblBedTimePercent;
	private TextView lblDeepSleepPercent;
	
	//sleep target
	private TextView lblRemark4TimeToBed;
	private TextView lblTimeToBed;
	private TextView lblRemark4TimeToFallSleep;
	private TextView lblTimeToFallSleep;
	private TextView lblTimes;
	private TextView lblRemark4WakeUpTime;
	private TextView lblWakeUpTime;
	
	private TextView lblHour4InBedTime;
	private TextView lblMinute4InBedTime;
	private Button btnShowDetailView;
	
	private Button btnPrevDate;
	private Button btnNextDate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.sleep_analyze_layout, container, false);	
		// Sets the chart category before initView and setCommonEvent so base class code that reads
		// it sees the sleep category.
		chartCategory = ChartCategory.Sleep;
		initView();
		
		// Seeds referenceDate from the saved sleep date; it may stay null, which initDataByDate
		// later replaces with now.
		if(AppConfig.getInstance().settings.userInfo != null)
			referenceDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
		
		// Swiping right-to-left moves one day forward and left-to-right moves one day back, the
		// same as the next and previous buttons.
		final GestureDetector gesture = new GestureDetector(getActivity(),
                new PEDSimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                    	clickToDetailView();
                        return true;
                    }
                    @Override
                    public void onSwipeRightToLeft() {
                    	showDetailOfNextDate();
                    }
                    
                    @Override
                    public  void onSwipeLeftToRight(){
                    	showDetailOfPrevDate();
                    }
                });
		rootLayout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result means the root view only consumes touches the
				// detector handled.
				return gesture.onTouchEvent(event);
			}
			
		});
		
		setCommonEvent();
		return rootLayout;	
	}
	
	public void onStart(){
		super.onStart();
		// Reloads on every start so the screen reopens on the last saved sleep day.
		initData();
	}
	
	private void initView() {
		lblLastUpdate = (TextView) rootLayout.findViewById(R.id.sleep_daily_lastLoadDate);
		lblCurrDay = (TextView) rootLayout.findViewById(R.id.sleep_daily_currDay);
		lblHour4ActualSleepTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_sleepTimeHour);
		lblMinute4ActualSleepTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_sleepTimeMin);
		lblRemark4TimeToBed = (TextView) rootLayout.findViewById(R.id.sleep_daily_timeToBedRemark);
		lblTimeToBed = (TextView) rootLayout.findViewById(R.id.sleep_daily_timeToBed);
		lblRemark4TimeToFallSleep = (TextView) rootLayout.findViewById(R.id.sleep_daily_timeToFallSleepRemark);
		lblTimeToFallSleep = (TextView) rootLayout.findViewById(R.id.sleep_daily_timeToFallSleep);
		lblTimes = (TextView) rootLayout.findViewById(R.id.sleep_daily_timeAwaken);
		lblRemark4WakeUpTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_wakeUpTimeRemark);
		lblWakeUpTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_wakeUpTime);
		lblHour4InBedTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_inBedTimeHour);
		lblMinute4InBedTime = (TextView) rootLayout.findViewById(R.id.sleep_daily_inBedTimeMin);
		
		btnShowDetailView = (Button) rootLayout.findViewById(R.id.btnShowSummary);
		btnShowDetailView.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				clickToDetailView();
			}
		});
		lblDeepSleepPercent = (TextView)rootLayout.findViewById(R.id.sleep_daily_deepSleepPercent);
		lblBedTimePercent = (TextView)rootLayout.findViewById(R.id.sleep_daily_inBedPercent);
		
		btnPrevDate = (Button) rootLayout.findViewById(R.id.btnPrevDate);
		btnPrevDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				showDetailOfPrevDate();
			}			
		});
		btnNextDate = (Button) rootLayout.findViewById(R.id.btnNextDate);
		btnNextDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				showDetailOfNextDate();	
			}			
		});
		
	}
	
	public void initData(){
		// Falls back to now when no sleep date was saved; with no user info nothing is loaded and
		// the labels keep their layout text.
		if(AppConfig.getInstance().settings.userInfo != null){
			Date lastUploadDate;
			if(AppConfig.getInstance().settings.userInfo.sleepLastShowDate != null)
			{
				lastUploadDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
			}
			else
				lastUploadDate = new Date();
			initDataByDate(lastUploadDate, true);			
		}
	}
	
	/**
	 * A null date keeps the current referenceDate, or now if none; any other date replaces it. The
	 * result is saved to settings right away, before any label is filled.
	 */
	private void initDataByDate(Date date, boolean needReloadMonth) {
		try {
			if (AppConfig.getInstance().settings.userInfo != null) {
				PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
				if (date == null) {
					if (referenceDate == null) {
						referenceDate = new Date();
					}
				} else
					referenceDate = date;
				
                AppConfig.getInstance().settings.userInfo.sleepLastShowDate = referenceDate;
                AppConfig.getInstance().settings.saveUserInfo();
                

				PEDSleepData currSleepData = BO_PEDSleepData
						.getInstance()
						.getWithTarget(
								AppConfig.getInstance().settings.target.targetId,
								referenceDate);
				// When the target has no record for the day, a default record dated to
				// referenceDate is used so the date label and placeholders still render.
				if (currSleepData == null){
					currSleepData = new PEDSleepData().initWithDefault();
					currSleepData.optDate = referenceDate;
				}
				
				Date lastSyncDate = BO_PEDSleepData.getInstance().getLastUpdateDate(AppConfig.getInstance().settings.target.targetId);
				lblLastUpdate.setText(DateHelper.format(lastSyncDate, DateHelper.DateFormatType.MMddyysp));
				
				// Both dates are reduced to the same morning-based day before comparing, so any
				// time on today's date gives the Today label instead of a formatted date.
				if(DateHelper.getAbsDate(currSleepData.optDate, DateHelper.DaySegment.Morning)
						.equals(DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning))){
					lblCurrDay.setText(this.getResources().getString(R.string.today));
				}
				else
					lblCurrDay
							.setText(DateHelper
									.format(currSleepData.optDate,
											DateHelper.DateFormatType.MMddyysp));
				int h;
				int m;
                int s;
				
				// sleep quality
				if (currSleepData.actualSleepTime != -1) {
					h = ((int) currSleepData.actualSleepTime) / 3600;
					m = ((int) currSleepData.actualSleepTime) % 3600 / 60;
					s = ((int) (currSleepData.actualSleepTime)) % 3600 % 60;
					m += Math.round(s / 60);
					lblHour4ActualSleepTime.setText(String.format("%d", h));
					lblMinute4ActualSleepTime.setText(String.format("%02d", m));
				} else {
					lblHour4ActualSleepTime.setText("--");
					lblMinute4ActualSleepTime.setText("--");
				}
				lblRemark4TimeToBed
						.setText(PEDPedometerDataHelper
								.getSleepTimeRemark(currSleepData.timeToBed));
				lblTimeToBed.setText(PEDPedometerDataHelper
						.getSleepTimeString(currSleepData.timeToBed));
				lblRemark4TimeToFallSleep
						.setText(PEDPedometerDataHelper
								.getSleepTimeRemark(currSleepData.timeToFallSleep));
				lblTimeToFallSleep.setText(PEDPedometerDataHelper
						.getSleepTimeString(currSleepData.timeToFallSleep));
				if (currSleepData.awakenTime != -1) {
					lblTimes.setText(String.format("%d %s",
							((int) currSleepData.awakenTime), this
									.getResources().getString(R.string.times)));
				} else
					lblTimes.setText("--");
				lblRemark4WakeUpTime
						.setText(PEDPedometerDataHelper
								.getSleepTimeRemark(currSleepData.timeToWakeup));
				lblWakeUpTime.setText(PEDPedometerDataHelper
						.getSleepTimeString(currSleepData.timeToWakeup));
				// In-bed time is split the same way, but its hour label gets the full
				// hour-and-minute text built from the H and M resource strings, while the minute
				// label repeats the minutes alone.
				if (currSleepData.actualSleepTime != -1) {
					h = ((int) currSleepData.inBedTime) / 3600;
					m = ((int) currSleepData.inBedTime) % 3600 / 60;
					s = ((int) (currSleepData.inBedTime)) % 3600 % 60;
					m += Math.round(s / 60);
					lblHour4InBedTime.setText(String.format("%d%s%02d%s", h,
							this.getResources().getString(R.string.H), m, this
									.getResources().getString(R.string.M)));
					lblMinute4InBedTime.setText(String.format("%02d", m));
				} else {
					lblHour4InBedTime.setText("--");
					lblMinute4InBedTime.setText("--");
				}
				int sleepPercent;
				int inBedPercent;
				// The percentages are computed only when in-bed time is positive, which avoids
				// dividing by zero. The sleep share is truncated and capped at 100, and the in-bed
				// share is its complement, so the two always add up to 100%.
				if (currSleepData.inBedTime > 0) {
					sleepPercent = (int) (currSleepData.actualSleepTime
							/ currSleepData.inBedTime * 100);
					if (sleepPercent > 100)
						sleepPercent = 100;
					inBedPercent = 100 - sleepPercent;
					lblDeepSleepPercent.setText(String
							.format("%d%%", sleepPercent));
					lblBedTimePercent.setText(String.format("%d%%",
							inBedPercent));
				} else {
					lblDeepSleepPercent.setText("0%");
					lblBedTimePercent.setText("0%");
				}

				// Recentres the month picker on the reference date only when the caller asks for
				// it.
				if (needReloadMonth)
					reloadPickerToMidOfMonth(referenceDate);

				// Hides the next button once the reference day is today or later, so the button
				// cannot step past today; the swipe path is guarded separately in
				// showDetailOfNextDate.
				if (DateHelper.getAbsDate(referenceDate, DateHelper.DaySegment.Morning)
						.getTime() >= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning)
						.getTime()) {
					btnNextDate.setVisibility(View.INVISIBLE);
				} else
					btnNextDate.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			LogUtil.error(ex, "Sleep initDataByDate");
		} finally {
		}	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
	
	private void clickToDetailView(){
		MainTabActivity tabActivity = (MainTabActivity)this.getActivity();
		// Requires the host activity to be MainTabActivity; any other host throws
		// ClassCastException.
		tabActivity.swithToSleepDetailTab();
	}
	
	private void showDetailOfNextDate(){
		// Every accepted step also recentres the month picker.
		Date nextDate = DateHelper.addDays(referenceDate, 1);
		// Forward steps stop at today: nextDate must fall on or before today.
		if(nextDate != null && nextDate.getTime() <= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Night).getTime())
			initDataByDate(nextDate, true);
	}
	
	private void showDetailOfPrevDate(){
		// Stepping back has no lower bound; any earlier day loads, showing defaults if no record
		// exists.
		Date date = DateHelper.addDays(referenceDate, -1);
		if(date != null)
			initDataByDate(date, true);
	}
	
	@Override
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel mthPicker,
			int selectIndex, Date selectedMonth,
			boolean selectedInCenter) {
		// Unlike the pedometer list, this starts with no month reload and only turns it on near
		// the ends of the wheel. The tests mirror each other, so picks in the middle band leave
		// the picker alone.
		boolean needReloadMonth = false;
		try {
			Date date = selectedMonth;
			Date dateTo = DateHelper.add(date, DateHelper.DayUnit.Month, 1);
	    	// Does nothing when the picked month already contains referenceDate. A null
	    	// referenceDate throws here and is caught by the log-only handler.
	    	if(referenceDate.getTime() >= dateTo.getTime()
	    			|| referenceDate.getTime() < date.getTime()){
	    		if(selectIndex <= mthPicker.getVisibleItems()/2 || selectIndex >= mthPicker.getViewAdapter().getItemsCount()-mthPicker.getVisibleItems()/2)
	    			needReloadMonth = true;
	    		// Jumps to the last date with sleep data for the target in the picked month, or to
	    		// the month start when the month has none.
	    		Date selectDate = BO_PEDSleepData.getInstance().getLastDateWithTarget(AppConfig.getInstance().settings.target.targetId,  date, dateTo);
	    		if(selectDate != null){	    			
	    			initDataByDate(selectDate, needReloadMonth);
	    		}
	    		else
	    			initDataByDate(date, needReloadMonth);
	    	}
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		} finally {
		}
		
	}
}
