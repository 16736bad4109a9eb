/*
 * Shows one day's pedometer summary for the current target: steps, distance, calories, active
 * time, average speed and pace. The day shown is referenceDate, seeded from the user's saved
 * pedoLastShowDate. The previous and next buttons and horizontal swipes move it by one day. A
 * double tap or the summary button switches to the detail tab. Every date change goes through
 * initDataByDate, which saves the date back to the user settings, loads the stored record or a
 * default one, fills the views and hides the next button from today on. onStart reloads from the
 * saved date, so the last day viewed appears again.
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

import com.belmetor.blueHealth.R;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.controls.PEDSimpleOnGestureListener;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerCalcHelper;

import java.util.Date;

public class PedoAnalyzeFragment extends BaseFragment {

	/**
	 * Looked up once in initView from rootLayout; initDataByDate writes each day's values into
	 * them.
	 */
	private TextView lblLastUpdate;
	private TextView lblCurrDay;
	private TextView imageStepAmount;
	private TextView imageDistanceAmount;
	private TextView imageCaloriesAmount;
	private TextView imageActivityTime;
	private TextView imageSpeedAmount;
	private TextView imagePaceAmount;
	private Button btnShowDetailView;
	private Button btnPrevDate;
	private Button btnNextDate;
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failure anywhere in setup is logged and rootLayout is still returned, possibly without
        // every listener attached.
        try {
            rootLayout=inflater.inflate(R.layout.pedo_analyze_layout, container, false);
            initView();
            // Seeds referenceDate only when a user exists; it may stay null, and initDataByDate
            // then falls back to the current date.
            if(AppConfig.getInstance().settings.userInfo!=null){
                referenceDate=AppConfig.getInstance().settings.userInfo.pedoLastShowDate;
            }
            // Swipes map to the same actions as the buttons: right-to-left moves forward one day
            // and left-to-right moves back one day.
            final GestureDetector gesture = new GestureDetector(getActivity(),
                    new PEDSimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            clickToDetailView();
                            return true;
                        }

                        @Override
                        public void onSwipeRightToLeft() {
                            showPedoDetailOfNextDate();
                        }

                        @Override
                        public void onSwipeLeftToRight() {
                            showPedoDetailOfPrevDate();
                        }
                    });

            // The root view consumes a touch only when the gesture detector reports that it
            // handled it.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gesture.onTouchEvent(event);
                }
            });
            setCommonEvent();
        } catch(Exception ex){
            LogUtil.error(ex,"error occured");
        }
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The data is reloaded each time the fragment starts, so new records or a changed saved
        // date show up.
        initData();
    }

    private void initView() {
        lblLastUpdate = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_lastLoadDate);
        lblCurrDay = (TextView) rootLayout.findViewById(R.id.pedo_daily_currDay);
        imageStepAmount = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgStepCount);
        imageDistanceAmount = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgDistance);
        imageCaloriesAmount = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgCalories);
        imageActivityTime = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgActTime);
        imageSpeedAmount = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgAvgSpeed);
        imagePaceAmount = (TextView) rootLayout
                .findViewById(R.id.pedo_daily_imgAvgPace);
        btnShowDetailView = (Button) rootLayout.findViewById(R.id.btnShowSummary);
        btnShowDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				clickToDetailView();
				
			}
		});
        btnPrevDate=(Button)rootLayout.findViewById(R.id.btnPrevDate);
        btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPedoDetailOfPrevDate();
            }
        });
        btnNextDate=(Button)rootLayout.findViewById(R.id.btnNextDate);
        btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPedoDetailOfNextDate();
            }
        });
    }

    /**
     * Uses the saved day or the current date; with no user, the views keep whatever text the
     * layout gave them.
     */
    public void initData() {
        if (AppConfig.getInstance().settings.userInfo != null) {
            Date lastUploadDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate!=null?AppConfig.getInstance().settings.userInfo.pedoLastShowDate:new Date();
            initDataByDate(lastUploadDate);
        }
    }

    private void initDataByDate(Date date) {
        try {
            if (AppConfig.getInstance().settings.userInfo != null) {
                PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
                // A null date keeps the current referenceDate, or sets it to now when it is also
                // null.
                if(date==null) {
                    if(referenceDate==null){
                        referenceDate=new Date();
                    }
                }
                else {
                    referenceDate=date;
                }
                // Each shown day is persisted, so initData and the next onCreateView reopen the
                // same day.
                AppConfig.getInstance().settings.userInfo.pedoLastShowDate=referenceDate;
                AppConfig.getInstance().settings.saveUserInfo();
                PEDPedometerData currPedometerData = BO_PEDPedometerData
                        .getInstance().getWithTarget(
                                AppConfig.getInstance().settings.target.targetId, referenceDate);
                // With no stored record, a default record dated on the reference day is shown, so
                // every field still gets a value.
                if (currPedometerData == null) {
                    currPedometerData = new PEDPedometerData().initWithDefault();
                    currPedometerData.optDate=referenceDate;
                }
                Date lastSyncDate= BO_PEDPedometerData.getInstance().getLastUpdateDate(AppConfig.getInstance().settings.target.targetId);
                lblLastUpdate.setText(DateHelper.format(lastSyncDate,
                        DateHelper.DateFormatType.MMddyysp));
                // Both dates are reduced to the Morning point of their day, so equality means the
                // same calendar day and the label reads "today".
                if (DateHelper
                        .getAbsDate(currPedometerData.optDate,
                                DateHelper.DaySegment.Morning).equals(
                                DateHelper.getAbsDate(new Date(),
                                        DateHelper.DaySegment.Morning))) {
                    lblCurrDay.setText(this.getResources().getString(
                            R.string.today));
                } else {
                    lblCurrDay.setText(DateHelper.format(currPedometerData.optDate,
                            DateHelper.DateFormatType.MMddyysp));
                }

                imageStepAmount.setText(String.format("%d",
                        currPedometerData.step));
                // Active time is in seconds; for example 3725 gives h=1, m=2, s=5, and the display
                // shows "01:02".
                int h = ((int) currPedometerData.activeTime / 3600);
                int m = (int) currPedometerData.activeTime % 3600 / 60;
                int s = (int) currPedometerData.activeTime % 3600 % 60;
                m = m + Math.round(s / 60);
                double distance=currPedometerData.distance;
                // The stored distance is converted to miles unless the user's unit is metric, in
                // which case the stored kilometres are shown unchanged.
                if (userInfo.measureFormat == Enums.MeasureUnit.MEASURE_UNIT_METRIC
                        .getValue()) {
                    distance= currPedometerData.distance;
                } else {
                    distance= PEDPedometerCalcHelper
                            .convertKmToMile(currPedometerData.distance);
                }

                imageDistanceAmount.setText(String.format("%.2f", distance));

                imageActivityTime.setText(String.format("%02d:%02d", h, m));
                imageCaloriesAmount.setText(String.format("%.0f  %s",
                        currPedometerData.calorie, getResources().getString(R.string.CAL)));
                // Speed is rounded to two places, and its unit text comes from the user's measure
                // unit followed by the hour string.
                imageSpeedAmount.setText(String.format("%.2f %s/%s",
                        PEDPedometerCalcHelper.round(PEDPedometerCalcHelper.calAvgSpeedByDistance(currPedometerData.distance,
                                currPedometerData.activeTime, Enums.MeasureUnit
                                        .valueOf(userInfo.measureFormat)), 2),
                        PEDPedometerCalcHelper.getDistanceUnit(
                                Enums.MeasureUnit.valueOf(userInfo.measureFormat),
                                true), getResources().getString(R.string.hr)));
                imagePaceAmount
                        .setText(String.format("%.1f %s/%s", PEDPedometerCalcHelper.calAvgPaceByDistance(
                                        currPedometerData.distance,
                                        currPedometerData.activeTime, Enums.MeasureUnit
                                                .valueOf(userInfo.measureFormat)),
                                getResources().getString(R.string.Min),
                                PEDPedometerCalcHelper.getDistanceUnit(
                                        Enums.MeasureUnit.valueOf(userInfo.measureFormat),
                                        true)));
                // Next is hidden when the shown day starts at or after today's start, so the user
                // cannot move past today.
                if(DateHelper.getAbsDate(referenceDate,
                        DateHelper.DaySegment.Morning).getTime()
                        >= DateHelper.getAbsDate(new Date(),
                        DateHelper.DaySegment.Morning).getTime())
                {
                    btnNextDate.setVisibility(View.INVISIBLE);
                }
                else
                    btnNextDate.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            LogUtil.error(ex,"error occured");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }
    /**
     * The host must be a MainTabActivity; any other activity makes this cast throw.
     */
    private void clickToDetailView(){
        MainTabActivity tabActivity=(MainTabActivity)getActivity();
        tabActivity.switchToPedoDetailTab();
    }
    /**
     * A step forward is taken only if it does not land after today. From today, tomorrow is
     * refused.
     */
    private void showPedoDetailOfNextDate(){
        // The limit is today's Night point, so stepping forward from yesterday lands within today
        // and passes, while stepping forward from today does not.
        Date nextDate= DateHelper.addDays(referenceDate, 1);
        if(nextDate!=null&&nextDate.getTime() <= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Night).getTime()) {
            initDataByDate(nextDate);
        }
    }
    /**
     * There is no lower limit going back; only a null result from addDays is skipped.
     */
    private void showPedoDetailOfPrevDate(){
        Date date= DateHelper.addDays(referenceDate, -1);
        if(date!=null) {
            initDataByDate(date);
        }
    }

}
