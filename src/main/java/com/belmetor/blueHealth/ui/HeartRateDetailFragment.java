/*
 * Shows one day's heart-rate summary (current, minimum, maximum) for a selectable date, and also
 * folds in live readings from a paired device. Opening the view or moving between days goes
 * through initDataByDate, which saves the chosen date in the user info, loads the stored record
 * for the current target and date, and renders it through updateRate. A live session starts in
 * startCommunicateHeartRate, which creates a fresh exchange container and arms a no-data timer.
 * Each reading received while the exchanging flag is set updates the running min, max and average,
 * re-renders the view, re-arms the timer and saves every fifth reading. If the timer fires, it
 * posts back to the main thread and ends the session through disconnectToDevice, which saves the
 * rate once more.
 */
package com.belmetor.blueHealth.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.ble.BleDefinition;
import com.belmetor.pedometer.core.ble.BleExchangeDataContainer;
import com.belmetor.pedometer.core.ble.PacketHeartRateData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDHeartData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDTarget;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDHeartData;
import com.belmetor.pedometer.core.model.PEDTarget;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.chart.ChartCategory;
import com.belmetor.pedometer.core.ui.controls.PEDSimpleOnGestureListener;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerDataHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HeartRateDetailFragment extends BaseFragment {
	
    private TextView lblCurrDay;
    private TextView lblCurrRate;
    private TextView lblMinRate;
    private TextView lblMaxRate;
    private Button btnShowAnalyze;
    private Button btnPrevDate;
    private Button btnNextDate;
    private TextView lblLastUpdateTimeAgo;

    private TranslateAnimation heartRateAnimate;
    protected Timer testHeartRateTimer;
    
    /**
     * Static, so all instances share the handler made by the most recent onCreateView;
     * testHeartRateTimeout posts through it, so onCreateView must have run before a timeout can
     * fire.
     */
    protected static Handler handler = null;
    
    //for paired device
    public BleExchangeDataContainer exchangeContainer;

    /**
     * Runs on the main thread via the handler: clears the started flag in AppConfig, then ends the
     * session with completedDownloadUserData false.
     */
    Runnable runUiTestHeartRateTimeout = new Runnable() {
		@Override
		public void run() {
			AppConfig.getInstance().setHeartRateStarted(false);
			disconnectToDevice(false);
		}
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	handler = new Handler();
    	rootLayout = inflater.inflate(R.layout.heart_rate_detail_layout, container, false);
    	chartCategory = ChartCategory.HeartRate;
    	
        initView();

        //init reference date
        if (AppConfig.getInstance().settings.userInfo != null){
            // Only seeds the date; onStart then calls initData, which loads and shows the data for
            // it.
            referenceDate = AppConfig.getInstance().settings.userInfo.heartLastShowDate;
        }
        
    	// Double-tap opens the bar chart tab, a right-to-left swipe moves one day forward and a
    	// left-to-right swipe one day back; onTouch returns the detector's result as the touch
    	// outcome.
    	final GestureDetector gesture = new GestureDetector(getActivity(),
    			new PEDSimpleOnGestureListener(){
    		@Override
    		public boolean onDoubleTap(MotionEvent e){
    			clickToAnalyzeView();
    			return true;
    		}

    		@Override
    		public void onSwipeRightToLeft() {
    			showDetailOfNextDate();
    		}

    		@Override
    		public void onSwipeLeftToRight() {
    			showDetailOfPrevDate();
    		}
    	});
    	rootLayout.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			return gesture.onTouchEvent(event);
    		}
    	});

    	setCommonEvent();
        return rootLayout;
    }
    
    @Override
	public void onStart(){
		super.onStart();
		// Runs on every start, so returning to the fragment reloads the last shown date from the
		// user info.
		initData();
	}

    /**
     * Initialize view of layout
     */
    private void initView(){
    	lblCurrDay = (TextView)rootLayout.findViewById(R.id.daily_currDay);
    	lblCurrRate = (TextView)rootLayout.findViewById(R.id.heart_curr_rate);
    	lblMaxRate = (TextView)rootLayout.findViewById(R.id.heart_max_rate);
    	lblMinRate = (TextView)rootLayout.findViewById(R.id.heart_min_rate);
    	btnShowAnalyze = (Button)rootLayout.findViewById(R.id.btnShowDetail);
    	btnShowAnalyze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickToAnalyzeView();
			}
		});
        lblLastUpdateTimeAgo = (TextView)rootLayout.findViewById(R.id.pedo_daily_last_update_time);

        btnPrevDate = (Button)rootLayout.findViewById(R.id.btnPrevDate);
        btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailOfPrevDate();
            }
        });
        btnNextDate = (Button)rootLayout.findViewById(R.id.btnNextDate);
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailOfNextDate();
            }
        });
    }
    
    /**
     * Initialize data for control
     */
    public void initData(){
    	// Without user info nothing is loaded; with no stored date the view opens on the current
    	// moment.
    	if (AppConfig.getInstance().settings.userInfo != null){
			Date lastUploadDate;
            if (AppConfig.getInstance().settings.userInfo.heartLastShowDate != null){
                lastUploadDate = AppConfig.getInstance().settings.userInfo.heartLastShowDate;
            }
            else{
                lastUploadDate = new Date();
            }


            initDataByDate(lastUploadDate, true);
		}
    }
    
    /**
    *  init detail data for date
    * @param date
    * @param isFirstLoading
    */
    private void initDataByDate(Date date, boolean isFirstLoading){
    	// A null date keeps the existing referenceDate, or uses now if there is none; any
    	// exception is logged and leaves the view as it was.
    	try{
			if (AppConfig.getInstance().settings.userInfo != null){
				PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
                if (date == null) {
                    if (referenceDate == null) {
                        referenceDate = new Date();
                    }
                } else {
                    referenceDate = date;
                }

                // The date is saved on every navigation, so reopening the view returns to the same
                // day.
                AppConfig.getInstance().settings.userInfo.heartLastShowDate = referenceDate;
                AppConfig.getInstance().settings.saveUserInfo();

                PEDHeartData currData = BO_PEDHeartData.getInstance().getWithTarget(
                    AppConfig.getInstance().settings.target.targetId,referenceDate
                );

                if (currData == null){
                    // With no stored record for that target and date, a default record dated
                    // referenceDate is shown instead.
                    currData = new PEDHeartData().initWithDefault();
                    currData.optDate = referenceDate;
                }

                Date lastSyncDate = BO_PEDHeartData.getInstance().getLastUpdateDate(
                    AppConfig.getInstance().settings.target.targetId);

                // In browse mode the large figure shows the day's average, and the sync label uses
                // the target's last update date rather than this record's date.
                currData.currentRate = currData.avgRate;
                currData.updateDate = lastSyncDate;
                updateRate(currData, false);
			}
    	}
        catch (Exception ex){
            LogUtil.error(ex, "HeartRateDetail initDataByDate");
        }
    }
    
	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		default:
			break;
		}
	}

	private void clickToAnalyzeView(){
		MainTabActivity mainTabActivity=(MainTabActivity)getActivity();
		mainTabActivity.showHeartRateBarchartTab();
	}

	/**
	 * Example: from yesterday, the next date falls within today and is shown; from today, the next
	 * date is past the end of today, so nothing changes.
	 */
	private void showDetailOfNextDate() {
		Date nextDate = DateHelper.addDays(referenceDate, 1);
		// Moving forward is allowed only while the new date is not later than today, so today has
		// no next day.
		if (nextDate != null && nextDate.getTime() <= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Night).getTime()){
			initDataByDate(nextDate, true);
		}
	}

	private void showDetailOfPrevDate() {
		// Going back has no lower limit; a null from addDays leaves the date unchanged.
		Date prevDate = DateHelper.addDays(referenceDate, -1);
		if (prevDate != null){
			initDataByDate(prevDate, true);
		}
	}
	
	/**
	 * Arms the timer only when none is pending, so repeated calls never stack countdowns;
	 * receiveUpdateHeartRate cancels first, so each reading restarts the full delay of
	 * BLE_HEART_BEAT_TIMEOUT seconds, converted to milliseconds. Exceptions are swallowed.
	 */
	protected void startTestHeartRateTimer(){
		try {
			if (testHeartRateTimer == null) {
				TimerTask testHeartRateTimerTask = new TimerTask() {
					@Override
					public void run() {
						testHeartRateTimeout();
					}
				};
	
				testHeartRateTimer = new Timer();
				testHeartRateTimer.schedule(testHeartRateTimerTask,
						(long) (BleDefinition.BLE_HEART_BEAT_TIMEOUT * 1000.0F));
			}
		} catch (Exception exc) {
		}
	} 
	
	/**
	 * Called on the Timer's own thread; posting hands the disconnect and UI work to the main
	 * thread.
	 */
	public void testHeartRateTimeout(){
		handler.post(runUiTestHeartRateTimeout);
	}
	
	protected void cancelHeartRateTimer() {
		if (testHeartRateTimer != null) {
			testHeartRateTimer.cancel();
			// a cancelled timer cannot be reused, so allow a new one to be started
			testHeartRateTimer = null;
		}
	}
	
	/**
     * Update information for control
     */
    private void updateRate(PEDHeartData heartRate, boolean animation){
    	if (heartRate != null){
            //display last update datetime
            if (heartRate.updateDate != null){
                // The difference is reduced to whole hours and then split into days and hours with
                // truncation. Example: 180,000,000 ms becomes 180,000 s, then 50 h, shown as 2
                // days and 2 hours.
                long diff = DateHelper.getTimeDifference(heartRate.updateDate);
                diff = diff / 1000;	//second
                diff = diff / 3600;	//hour

                lblLastUpdateTimeAgo.setText(
                        String.format("%s:   %d  %s %d  %s",
                                this.getResources().getString(R.string.last_sync),
                                (int)diff/24,
                                this.getResources().getString(R.string.day),
                                (int)diff%24,
                                this.getResources().getString(R.string.hour)));
            }

    		//display current day
    		if (DateHelper.getAbsDate(heartRate.optDate, DateHelper.DaySegment.Morning)
    			.equals(DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning))){
    			// Both dates are normalized to the start of their day, so any time today matches
    			// and the label reads "today".
    			lblCurrDay.setText(this.getResources().getString(R.string.today));
    		}
    		else{
    			lblCurrDay.setText(DateHelper.format(heartRate.optDate, DateHelper.DateFormatType.MMddyysp));
    		}

    		// Rates are cast to int, so fractional values are truncated for display.
    		lblCurrRate.setText(PEDPedometerDataHelper.integerToString((int)heartRate.currentRate));
    		lblMinRate.setText(PEDPedometerDataHelper.integerToString((int)heartRate.minRate));
    		lblMaxRate.setText(PEDPedometerDataHelper.integerToString((int)heartRate.maxRate));
    		
    		// Next is hidden when the shown day is today or later, matching the limit checked in
    		// showDetailOfNextDate.
    		if (DateHelper.getAbsDate(referenceDate, DateHelper.DaySegment.Morning).getTime() >=
    				DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning).getTime()){
    			btnNextDate.setVisibility(View.INVISIBLE);
    		}
    		else{
    			btnNextDate.setVisibility(View.VISIBLE);
    		}

    		// Only live readings animate: the current rate label slides up 100 pixels over 500 ms.
    		if (animation) {
	    		//startAnimation
	    		heartRateAnimate = new TranslateAnimation(0, 0, 0, -100);
				lblCurrRate.setAnimation(heartRateAnimate);
	    		heartRateAnimate.setDuration(500);
	    		lblCurrRate.startAnimation(heartRateAnimate);
    		}
    	}
    }

	public void receiveUpdateHeartRate(PacketHeartRateData heartRateData){
		// Readings are ignored until startCommunicateHeartRate has set the exchanging flag.
		if (AppConfig.getInstance().getSettings().isHeartRateExchangingData){
			referenceDate = new Date();
			// Only the in-memory user info changes here; it is written out the next time
			// initDataByDate calls saveUserInfo.
			AppConfig.getInstance().settings.userInfo.heartLastShowDate = referenceDate;

			// Cancelled here and restarted after the update, so the no-data countdown runs from
			// the latest reading.
			cancelHeartRateTimer();
			
			int rate = heartRateData.rate;
			exchangeContainer.heartData.currentRate = rate;
			
			// -1 marks that no minimum has been recorded yet, so the first reading always becomes
			// the minimum.
			if (exchangeContainer.heartData.minRate > rate || exchangeContainer.heartData.minRate == -1) {
				exchangeContainer.heartData.minRate = rate;
			}
			
			if (exchangeContainer.heartData.maxRate < rate) {
				exchangeContainer.heartData.maxRate = rate;
			}
			// Running mean: new avg = (avg * n + rate) / (n + 1). Example: avg 70 over 2 readings
			// plus a reading of 76 gives (140 + 76) / 3 = 72.
			if (exchangeContainer.heartRateCount == 0) {
				exchangeContainer.heartData.avgRate = rate;
			} else {
				int currCount = exchangeContainer.heartRateCount;
				exchangeContainer.heartData.avgRate = (exchangeContainer.heartData.avgRate * currCount + rate)
						/ (currCount + 1);
			}
			
			exchangeContainer.heartData.optDate = new Date();
			exchangeContainer.heartRateCount++;
			
			updateRate(exchangeContainer.heartData, true);
			
			startTestHeartRateTimer();
			
			// Saves after readings 5, 10, 15 and so on; readings in between are saved when the
			// session disconnects.
			if (exchangeContainer.heartRateCount % 5 == 0) {
				saveRate();
			}
		}
	}
	
	/**
	 * Saves only when the container has at least one reading and its target has an id.
	 */
	private void saveRate() {
		if (exchangeContainer != null) {
			PEDHeartData heartRate = null;
			if (exchangeContainer.heartData != null && exchangeContainer.heartRateCount > 0) {
				heartRate = exchangeContainer.heartData;
			}
			if (heartRate != null && exchangeContainer.target.targetId != null) {
				saveRateInBackground(heartRate);
			}
		}
	}
	
	private void saveRateInBackground(PEDHeartData heartRate) {
		// An existing record for the same target and reading date is updated in place with the
		// session's aggregates and stamped with now. Otherwise the live record itself is tagged
		// with the target and saved.
		PEDHeartData objResult = BO_PEDHeartData.getInstance().getWithTarget(exchangeContainer.target.targetId, heartRate.optDate);
		if (objResult != null) {
			objResult.optDate = new Date();
			objResult.avgRate = (int)heartRate.avgRate;
			objResult.minRate = (int)heartRate.minRate;
			objResult.maxRate = (int)heartRate.maxRate;
		} else {
			heartRate.targetId = exchangeContainer.target.targetId;
			objResult = heartRate;
		}
		BO_PEDHeartData.getInstance().saveObject(objResult);
	}
	
	/**
	 * A new container per session resets the count, minimum, maximum and average. When no target
	 * is found for the user, the container keeps its own default target. The exchanging flag is
	 * set last, so readings count only after the timer is armed.
	 */
	public void startCommunicateHeartRate(){
		updateConnectBtn();

		//init a container
		exchangeContainer = new BleExchangeDataContainer();
		
		PEDUserInfo user = AppConfig.getInstance().settings.userInfo;
		PEDTarget target = BO_PEDTarget.getInstance().queryTargetByUserId(user.userId);
		if (target != null) {
			exchangeContainer.target = target;
		}

		//start timeout for not received heart rate
		startTestHeartRateTimer();

		//set flag exchanging data
		AppConfig.getInstance().getSettings().isHeartRateExchangingData = true;
	}

	
	@Override
	public void disconnectToDevice(boolean completedDownloadUserData) {
		try{
            // The rate is saved after the base disconnect. Failures in either step are only
            // logged. A pending or fired no-data timer ends with the session, so it cannot stop
            // a later one and the next session starts its own.
            cancelHeartRateTimer();
            super.disconnectToDevice(completedDownloadUserData);

            //SAVE RATE
            saveRate();
        }
        catch (Exception ex){
            LogUtil.error(ex, "HeartRateDetail disconnectToDevice");
        }
	}
	
	public void receiveHeartRateStop(boolean isDisconnect) {
		// isDisconnect is passed through as completedDownloadUserData.
		disconnectToDevice(isDisconnect);
	}
}
