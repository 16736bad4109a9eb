/*
 * Shows one day's pedometer summary: steps, distance, calories, active time, average speed and
 * pace, and progress toward the step target. The user can move between days with buttons or
 * horizontal swipes. onCreateView inflates and wires the views and seeds referenceDate from the
 * stored last-shown date. onStart then calls initData, which passes a date to initDataByDate. That
 * method sets referenceDate, saves it back as the user's pedoLastShowDate, loads the record for
 * the current target and fills every label, while the prev/next handlers shift referenceDate by
 * one day and call it again.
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

public class PedoDailyFragment extends BaseFragment {

	private TextView lblCurrDay;
	private TextView lblLastUpdate;
	private TextView lblLastUpdateTimeAgo;
	private TextView imageStepAmount;
	private TextView imageDistanceAmount;
	private TextView imageCaloriesAmount;
	private TextView imageActivityTime;
	private TextView imageSpeedAmount;
	private TextView imagePaceAmount;
	private Button btnPrevDate;
	private Button btnNextDate;

	private Button btnShowAnalyze;
	/**
	 * Shows steps as a percentage of the user's step target, clamped to 0..100 in initDataByDate.
	 */
	private CircleView percentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try {
			// The layout depends on the runtime package of the concrete class, so a subclass in
			// another package gets pedo_daily_layout instead of the blueHealth variant.
			if (this.getClass().getPackage().getName().equals("com.belmetor.blueHealth.ui")) {
				rootLayout = inflater.inflate(R.layout.pedo_daily_layout_bluehealth, container, false);
			} else {
				rootLayout = inflater.inflate(R.layout.pedo_daily_layout, container, false);
			}

			initView();

			// last show date
			if (AppConfig.getInstance().settings.userInfo != null) {
				// Only seeded when user info exists; otherwise referenceDate keeps whatever the
				// base class holds until initDataByDate runs.
				referenceDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate;
			}

			// Double tap opens the analyze view, a right-to-left swipe moves to the next day and a
			// left-to-right swipe to the previous day, matching the two date buttons.
			GestureDetector gesture = new GestureDetector(getActivity(), new PEDSimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					clickToAnalyzeView();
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

			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning the detector's result lets the root view consume only the touches
					// the detector handled.
					return gesture.onTouchEvent(event);
				}
			});

			setCommonEvent();
		} catch (Exception exception) {
			// Any setup failure is only logged, and whatever rootLayout holds at that point is
			// still returned.
			com.belmetor.pedometer.core.util.LogUtil.error(exception, "error occured");
		}

		return rootLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reloading on every start redraws from the stored last-shown date, which the graphic tabs
		// also read and compare against.
		initData();
	}

	private void initView() {

		lblLastUpdate = (TextView) (rootLayout.findViewById(R.id.pedo_daily_lastLoadDate));
		lblCurrDay = (TextView) (rootLayout.findViewById(R.id.pedo_daily_currDay));
		imageStepAmount = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgStepCount));
		imageDistanceAmount = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgDistance));
		imageCaloriesAmount = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgCalories));
		imageActivityTime = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgActTime));
		imageSpeedAmount = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgAvgSpeed));
		imagePaceAmount = (TextView) (rootLayout.findViewById(R.id.pedo_daily_imgAvgPace));

		btnShowAnalyze = (Button) (rootLayout.findViewById(R.id.btnShowDetail));
		btnShowAnalyze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickToAnalyzeView();
			}
		});

		lblLastUpdateTimeAgo = (TextView) (rootLayout.findViewById(R.id.pedo_daily_last_update_time));

		btnPrevDate = (Button) (rootLayout.findViewById(R.id.btnPrevDate));
		btnPrevDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPedoDetailOfPrevDate();
			}
		});

		btnNextDate = (Button) (rootLayout.findViewById(R.id.btnNextDate));
		btnNextDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPedoDetailOfNextDate();
			}
		});

		percentView = (CircleView) (rootLayout.findViewById(R.id.percent_view));

	}

	/**
	 * Does nothing without user info; otherwise it uses the stored last-shown date, or the current
	 * time when none is stored.
	 */
	public void initData() {
		if (AppConfig.getInstance().settings.userInfo != null) {
			Date lastUploadDate;

			if (AppConfig.getInstance().settings.userInfo.pedoLastShowDate != null) {
				lastUploadDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate;
			} else {
				lastUploadDate = new Date();
			}

			initDataByDate(lastUploadDate);
		}
	}

	/**
	 * A null date keeps the current referenceDate, or falls back to now if that is also null; any
	 * failure while filling views is logged and the labels are left as they were.
	 */
	private void initDataByDate(Date date) {
		try {
			if (AppConfig.getInstance().settings.userInfo != null) {
				PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;

				PEDPedometerData currPedometerData;

				if (date == null) {
					if (referenceDate == null)
						referenceDate = new Date();
				} else {
					referenceDate = date;
				}

				// save last show date
				AppConfig.getInstance().settings.userInfo.pedoLastShowDate = referenceDate;
				// Persisting here makes the shown day the one restored next time, and it is the
				// value the graphic tab fragments check for changes.
				AppConfig.getInstance().settings.saveUserInfo();

				currPedometerData = BO_PEDPedometerData.getInstance().getWithTarget(
						AppConfig.getInstance().settings.target.targetId, referenceDate);

				if (currPedometerData == null) {
					// A day without a stored record shows a default record dated to referenceDate
					// instead of leaving the labels empty.
					currPedometerData = new PEDPedometerData().initWithDefault();
					currPedometerData.optDate = referenceDate;
				}

				Date lastSyncDate = BO_PEDPedometerData.getInstance().getLastUpdateDate(AppConfig.getInstance().settings.target.targetId);

				if (lastSyncDate != null) {
					lblLastUpdate.setText(DateHelper.format(lastSyncDate, DateHelper.DateFormatType.MMddyysp));

					// The difference is treated as milliseconds; for a sync 50 hours ago,
					// timeDiffSec is 180000 and timeDiffHour is 50, shown as 2 days and 2 hours.
					long timeDiffSec = DateHelper.getTimeDifference(lastSyncDate) / 1000;

					long timeDiffHour = timeDiffSec / 3600;

					lblLastUpdateTimeAgo.setText(String.format("%s:   %d  %s %d  %s",
							getResources().getString(R.string.last_sync), (int) timeDiffHour / 24, getResources().getString(R.string.day), (int) timeDiffHour % 24, getResources().getString(R.string.hour)));
				}

				// Both dates are normalised to the morning of their day, so any time on the
				// current calendar day is labelled "today".
				if (DateHelper.getAbsDate(currPedometerData.optDate, DateHelper.DaySegment.Morning).equals(DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Morning))) {
					lblCurrDay.setText(getResources().getString(R.string.today));
				} else {
					lblCurrDay.setText(DateHelper.format(currPedometerData.optDate, DateHelper.DateFormatType.MMddyysp));
				}

				imageStepAmount.setText(String.format("%d", currPedometerData.step));

				// activeTime is in seconds: 3725 gives h 1, m 2, s 5, displayed as 01:02.
				int h = (int) (currPedometerData.activeTime) / 3600;
				int m = (int) (currPedometerData.activeTime) % 3600 / 60;
				int s = (int) (currPedometerData.activeTime) % 3600 % 60;

				m = m + Math.round(s / 60);

				double distance;
				// Stored distance is in kilometres and is converted to miles for any non-metric
				// measure format.
				if (userInfo.measureFormat == Enums.MeasureUnit.MEASURE_UNIT_METRIC.getValue()) {
					distance = currPedometerData.distance;
				} else {
					distance = PEDPedometerCalcHelper.convertKmToMile(currPedometerData.distance);
				}

				imageDistanceAmount.setText(String.format("%.2f  %s", distance,
						PEDPedometerCalcHelper.getDistanceUnit(Enums.MeasureUnit.valueOf(userInfo.measureFormat), true)));
				imageActivityTime.setText(String.format("%02d:%02d", h, m));

				imageCaloriesAmount.setText(String.format("%.0f %s", (currPedometerData.calorie),
						getResources().getString(R.string.CAL)));

				// Speed and pace get the raw kilometre distance and the unit, leaving conversion
				// to the helper; speed is rounded to two decimals.
				imageSpeedAmount.setText(String.format(
						"%.2f",
						PEDPedometerCalcHelper.round(PEDPedometerCalcHelper.calAvgSpeedByDistance(
								currPedometerData.distance, currPedometerData.activeTime,
								Enums.MeasureUnit.valueOf(userInfo.measureFormat)), 2)));

				imagePaceAmount.setText(String.format("%.1f", PEDPedometerCalcHelper.calAvgPaceByDistance(
						currPedometerData.distance, currPedometerData.activeTime,
						Enums.MeasureUnit.valueOf(userInfo.measureFormat))));

				//hide next date btn if curDate >= today
				if ((DateHelper.getAbsDate(referenceDate, DateHelper.DaySegment.Morning).getTime() >= DateHelper.getAbsDate(
						new Date(), DateHelper.DaySegment.Morning).getTime())) {
					// Hidden while the shown day's morning is at or after today's morning, so the
					// user cannot step forward from today.
					btnNextDate.setVisibility(View.INVISIBLE);
				} else {
					btnNextDate.setVisibility(View.VISIBLE);
				}

				// percentView
				int percent = 0;
				if (currPedometerData != null) {
					if (AppConfig.getInstance().settings.userInfo.targetStep > 0) {
						// The float division keeps fractions: 7500 of 10000 gives 75, 12000 gives
						// 120 and is clamped to 100, and a target of 0 or less leaves 0.
						percent = (int) ((currPedometerData.step / (float) AppConfig.getInstance().settings.userInfo.targetStep) * 100);
						if (percent > 100) {
							percent = 100;
						}
					}
				}
				percentView.setPercent(percent);
			}

		} catch (Exception exception) {
			com.belmetor.pedometer.core.util.LogUtil.error(exception, "error occured");
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks go to the base class; the buttons here use their own listeners set in initView.
		super.onClick(view);

		switch (view.getId()) {
			default:
				break;
		}
	}

	private void clickToAnalyzeView() {
		// Requires the host activity to be a MainTabActivity; any other host makes this cast throw
		// ClassCastException.
		MainTabActivity parentActivity = (MainTabActivity) getActivity();
		parentActivity.switchToPedoGraphicTab();
	}

	private void showPedoDetailOfNextDate() {
		// The shifted date must not fall after today.
		Date changeDate = DateHelper.addDays(referenceDate, 1);
		// Compared with the night of today, so moving forward from yesterday reaches today at any
		// hour but never tomorrow.
		if (changeDate != null && changeDate.getTime() <= DateHelper.getAbsDate(new Date(), DateHelper.DaySegment.Night).getTime()) {
			initDataByDate(changeDate);
		}
	}

	private void showPedoDetailOfPrevDate() {
		// There is no lower limit on going back; days without records show default values.
		Date changeDate = DateHelper.addDays(referenceDate, -1);
		if (changeDate != null) {
			initDataByDate(changeDate);
		}
	}
}
