/*
 * Draws a bar chart of daily sleep, pedometer or heart-rate statistics, with layout, buttons and
 * data sources chosen by chartCategory. onCreateView inflates the layout and wires the date
 * buttons and plot gestures, and onStart then fills barIdArray with the default statistics and
 * loads data through initData and initDataByDate. The shown day is referenceDate plus the
 * dayRemark offset. Navigating changes only the offset, saves the shown date into the user
 * settings and refetches the statistics, either at once or after a short timer. genChart derives
 * the range axis from the largest selected value and calls genPlotSeries, and a double tap toggles
 * an enlarged plot whose margins and fonts reSetPlotFrame switches.
 */
package com.belmetor.blueHealth.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.belmetor.blueHealth.util.PEDPedometerDataHelperExt;
import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.getTogether.utility.DateHelper.DateFormatType;
import com.belmetor.getTogether.utility.DateHelper.DaySegment;
import com.belmetor.getTogether.utility.DateHelper.DayUnit;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.misc.Enums.MeasureUnit;
import com.belmetor.pedometer.core.misc.Enums.StatisticsType;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.chart.ChartCategory;
import com.belmetor.pedometer.core.ui.controls.PEDSimpleOnGestureListener;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerDataHelper;
import com.belmetor.pedometer.core.util.UIUtil;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extension points are init, run at the start of onCreateView, and genPlotSeries, which genChart
 * calls after clearing the plot; genPlotSeries is empty in this class.
 */
public  class ChartFragment extends BaseFragment{
	boolean isFirstLoad;
	//View	
    LinearLayout barRemarkPane;
    /**
     * Holds the plot; changePlotViewSize swaps its layout params to enlarge or restore the chart.
     */
    FrameLayout chart_container;
	XYPlot plot;
	/**
	 * Normal bounds of chart_container, captured the first time the plot is enlarged and reused on
	 * every restore; null until then.
	 */
	private Rect plotRect;	
	/**
	 * Static, so all instances share it; each onCreateView replaces it, and the lazy-load timer
	 * posts through it to get back onto the thread that created it.
	 */
	private static Handler handler = null;
	private TextView lblLastUpdate,lblCurrDay;
	private Button btnPrevDate,btnNextDate;

	//Data
	boolean isForBarchart;
	/**
	 * Offset in days of the shown day from referenceDate. initDataByDate resets it to 0 and each
	 * navigation step moves it by one, so a referenceDate on the 10th with dayRemark -2 shows the
	 * 8th.
	 */
	int dayRemark;
	/**
	 * Pending delayed rebuild; non-null only between startGenPlotTimer and its cancellation.
	 */
	Timer regenChartTimer;
	/**
	 * When true, navigation waits for the timer instead of rebuilding the chart at once.
	 */
	boolean enableRegenChartLazyLoad;
	/**
	 * Domain-axis labels, one per day; the formatter in initChartView indexes it by domain value.
	 */
	ArrayList<String> dayArray;
	/**
	 * Per-statistic lists of daily values; genChart reads only the lists for the types in
	 * barIdArray.
	 */
	HashMap<Enums.StatisticsType, List<Number>> statisticsData;
	/**
	 * Statistics currently drawn. btnClick keeps it at three entries or fewer, and genChart finds
	 * the range maximum over exactly these types.
	 */
	ArrayList<Enums.StatisticsType> barIdArray;
	int rootLayoutId;
	Button btnActTime,btnSleepTime, btnInBedTime, btnAwakenTime, btnStep, btnDistance, btnCalories;
	/**
	 * True while the plot is enlarged; reSetPlotFrame and changePlotViewSize branch on it.
	 */
	boolean isLargeView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// Cleared before init() runs, so an override of init can turn lazy loading on.
    	enableRegenChartLazyLoad = false;
    	init();
    	
    	// Starts from the category's last shown date so the chart reopens on the same day;
    	// referenceDate is left as it was when there is no user info.
    	if (chartCategory == ChartCategory.Sleep) {
			rootLayout = inflater.inflate(R.layout.sleep_barchart_layout, container, false);
			if(AppConfig.getInstance().settings.userInfo!=null)	referenceDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
		}
    	else if (chartCategory == ChartCategory.Pedometer) {
			rootLayout = inflater.inflate(R.layout.pedo_barchart_layout, container, false);
			if(AppConfig.getInstance().settings.userInfo!=null)	referenceDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate;
		} else if (chartCategory == ChartCategory.HeartRate) {
			rootLayout = inflater.inflate(R.layout.heart_rate_barchart_layout, container, false);
			if(AppConfig.getInstance().settings.userInfo!=null)referenceDate = AppConfig.getInstance().settings.userInfo.heartLastShowDate;
		}
    	
		// initView looks views up in rootLayout, so it must follow inflation.
		initView();
    	
    	setCommonEvent();
    	// startGenPlotTimer posts to this handler, so a delayed rebuild needs onCreateView to have
    	// run first.
    	handler = new Handler();

        return rootLayout;
    }
    
    protected void init(){
    }
    protected void initView(){
    	
    	// Only the current category's toggle buttons are looked up; the others stay null, and
    	// onStart touches them only under the same category checks.
    	if (chartCategory == ChartCategory.Pedometer) {
            btnActTime = (Button) rootLayout.findViewById(R.id.btnActTime);
            btnStep = (Button) rootLayout.findViewById(R.id.btnStepCount);
            btnDistance = (Button) rootLayout.findViewById(R.id.btnDistance);
            btnCalories = (Button) rootLayout.findViewById(R.id.btnCaloories);

        } else if(chartCategory == ChartCategory.Sleep) {
            btnSleepTime = (Button) rootLayout.findViewById(R.id.btnSleepTime);
            btnInBedTime = (Button) rootLayout.findViewById(R.id.btnInBedTime);
            btnAwakenTime = (Button) rootLayout.findViewById(R.id.btnAwakenTime);
        }

        lblCurrDay = (TextView)rootLayout.findViewById(R.id.daily_currDay);
		btnPrevDate = (Button) rootLayout.findViewById(R.id.btnPrevDate);
		btnPrevDate.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {showChartOfPrevDate();}});
		btnNextDate = (Button) rootLayout.findViewById(R.id.btnNextDate);
		btnNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {showChartOfNextDate();}});
		
		initChartView();
    }

    @Override
	public void onStart() {
    	super.onStart();
		
    	// Rebuilt on every start, so choices made with btnClick do not survive a stop and restart.
    	// The capacity matches the limit of three in btnClick.
    	barIdArray = new ArrayList<Enums.StatisticsType>(3);
		
    	if (chartCategory == ChartCategory.Pedometer) {
    		
            barIdArray.add(StatisticsType.STATISTICS_STEP);
            barIdArray.add(StatisticsType.STATISTICS_DISTANCE);
            barIdArray.add(StatisticsType.STATISTICS_CALORIES);
            // The buttons show the rebuilt selection, whatever was picked before the restart.
            btnActTime.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_ACTIVITY_TIME, false));
            btnStep.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_STEP, true));
            btnDistance.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_DISTANCE, true));
            btnCalories.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_CALORIES, true));
            
            // Each listener passes a fixed statistics type on to btnClick.
            btnActTime.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {btnActTimeClick(view);}});
            btnStep.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {btnSetpClick(view);}});
            btnDistance.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {btnDistanceClick(view);}});
            btnCalories.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {btnCaloriesClick(view);}});
            
        } else if(chartCategory == ChartCategory.Sleep) {
        	
            barIdArray.add(StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME);
            barIdArray.add(StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN);
            barIdArray.add(StatisticsType.STATISTICS_SLEEP_IN_BED_TIME);
            btnSleepTime.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME, true));
            btnAwakenTime.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN, true));
            btnInBedTime.setBackgroundResource(PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(StatisticsType.STATISTICS_SLEEP_IN_BED_TIME, true));

            btnSleepTime.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            	btnClick(view, StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME);}});
            btnAwakenTime.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            	btnClick(view, StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN);}});
            btnInBedTime.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            	btnClick(view, StatisticsType.STATISTICS_SLEEP_IN_BED_TIME);}});

        } else if(chartCategory == ChartCategory.HeartRate) {
        	
            // Heart rate has a single series and no toggle buttons.
            barIdArray.add(StatisticsType.STATISTICS_HEART_RATE);
        }

    	// Runs after barIdArray is filled, because genChart reads it.
    	initData();
    }   
    
    private void initBarRemark(){

    }

	/**
	 * Reloads from the category's last shown date, or the current time when none is saved, and
	 * asks initDataByDate to re-centre the month picker too.
	 */
	public void initData(){
		Date lastUploadDate;
		// Without user info nothing is loaded, as in initDataByDate.
		if (AppConfig.getInstance().settings.userInfo == null) return;
		if (chartCategory == ChartCategory.Pedometer) {
			lastUploadDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate != null ? 
					AppConfig.getInstance().settings.userInfo.pedoLastShowDate : new Date();
		} else if(chartCategory == ChartCategory.Sleep) {
			lastUploadDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate != null ? 
					AppConfig.getInstance().settings.userInfo.sleepLastShowDate : new Date();
		} else
			lastUploadDate = AppConfig.getInstance().settings.userInfo.heartLastShowDate != null ? 
					AppConfig.getInstance().settings.userInfo.heartLastShowDate : new Date();

					initDataByDate(lastUploadDate, true);
	}
	
	/**
	 * Full reload centred on date: sets referenceDate, saves it as the category's last shown date,
	 * resets the offset and enlargement, fetches labels and statistics, optionally re-centres the
	 * month picker, redraws and saves the settings.
	 */
	private void initDataByDate(Date date, boolean needReloadMonth) {
		
		try{
			if(AppConfig.getInstance().settings.userInfo!=null){
				// Drops a pending delayed rebuild so it cannot redraw an old offset after
				// dayRemark is reset below.
				cancelGenPlotTimer();

				PEDUserInfo userInfo = AppConfig.getInstance().settings.userInfo;
    			// A null date keeps the current referenceDate, falling back to the current time
    			// only when that is null too.
    			if (date == null){
    				if(referenceDate == null){
    					referenceDate = new Date();
    				}	
    			}
    			else{
    				referenceDate = date;
    			}
    			
    			// Written before loading so the next onCreateView or initData reopens here;
    			// saveUserInfo at the end stores it.
    			if (chartCategory == ChartCategory.Sleep)
    				AppConfig.getInstance().settings.userInfo.sleepLastShowDate = referenceDate;
    			else if (chartCategory == ChartCategory.Pedometer)
    				AppConfig.getInstance().settings.userInfo.pedoLastShowDate = referenceDate;
    			else
    				AppConfig.getInstance().settings.userInfo.heartLastShowDate = referenceDate;

    			initBarRemark();
    			// An enlarged chart is put back to its normal size, matching the flag cleared below.
    			if(this.isLargeView){
    				changePlotViewSize();
    			}
    			// The label shows the last update date of the sleep data for the current target,
    			// whatever the chart category.
    			if(this.lblLastUpdate!=null) this.lblLastUpdate.setText(DateHelper.format(BO_PEDSleepData.getInstance().getLastUpdateDate(AppConfig.getInstance().settings.target.targetId), DateFormatType.ddMMyysp));
    			this.isLargeView = false;
    			
    			// The window restarts on referenceDate itself.
    			dayRemark = 0;
    			this.isFirstLoad = true;
    			
    			// Labels and statistics use the same day count, offset and reference date, so
    			// index i in dayArray labels value i in each statistics list.
    			dayArray = PEDPedometerDataHelper.getDaysQueue(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, DateHelper.DateFormatType.ddMMsp,referenceDate);
        		if (chartCategory == ChartCategory.Sleep) {
        			statisticsData = PEDPedometerDataHelper.getStatisticsData4Sleep(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId,referenceDate);
				} else if (chartCategory == ChartCategory.Pedometer){
					statisticsData = PEDPedometerDataHelper.getStatisticsData4Pedo(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId, MeasureUnit.valueOf(AppConfig.getInstance().settings.userInfo.measureFormat),referenceDate);
				} else if (chartCategory == ChartCategory.HeartRate) {
        			statisticsData = PEDPedometerDataHelper.getStatisticsData4Heart(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId,referenceDate);
				}
				
    			// monthPickerDidSelectElementAtIndex passes false for months picked near the
    			// centre of the wheel, so the picker is not rebuilt there.
    			if(needReloadMonth) this.reloadPickerToMidOfMonth(referenceDate);
    			this.genChart();

    			AppConfig.getInstance().settings.saveUserInfo();
			}
		}catch(Exception e){
        	// Any exception is logged and swallowed, so fields set before the failure keep their
        	// new values.
        	LogUtil.error(e,  "error occured");
        }finally{
        }

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
	}
	
	private void showChartOfNextDate() {
		// Moves the shown day forward by one, never past today. The chart is rebuilt either at
		// once or, with lazy loading enabled, after the timer fires.
		if (DateHelper.getAbsDate(DateHelper.addDays(referenceDate,dayRemark),DaySegment.Morning).getTime()>=DateHelper.getAbsDate(new Date(),DaySegment.Morning).getTime()) return;
		dayRemark++;

		if(enableRegenChartLazyLoad){
    		cancelGenPlotTimer();
    		startGenPlotTimer();
    	}else{
    		showChartForDayRemark();
    	}
	}
	
	private void showChartOfPrevDate() {
		// Only the forward direction is capped at today; going back has no lower limit here.
		dayRemark--;
		
		if(enableRegenChartLazyLoad){
    		cancelGenPlotTimer();
    		startGenPlotTimer();
    	}else{
    		showChartForDayRemark();
    	}
	}
	
	/**
	 * Refetches the window at the current offset without moving referenceDate. Unlike
	 * initDataByDate, it keeps dayRemark, does not cancel a timer and only moves the month picker
	 * instead of reloading it.
	 */
	private void showChartForDayRemark(){
		Date shownDate = DateHelper.addDays(referenceDate,dayRemark);
		if (chartCategory == ChartCategory.Sleep)
			AppConfig.getInstance().settings.userInfo.sleepLastShowDate = shownDate;
		else if (chartCategory == ChartCategory.Pedometer)
			AppConfig.getInstance().settings.userInfo.pedoLastShowDate = shownDate;
		else
			AppConfig.getInstance().settings.userInfo.heartLastShowDate = shownDate;
		AppConfig.getInstance().settings.saveUserInfo();
		dayArray = PEDPedometerDataHelper.getDaysQueue(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, DateHelper.DateFormatType.ddMMsp,referenceDate);
		if (chartCategory == ChartCategory.Sleep) {
			statisticsData = PEDPedometerDataHelper.getStatisticsData4Sleep(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId,referenceDate);
		} else if (chartCategory == ChartCategory.Pedometer){
			statisticsData = PEDPedometerDataHelper.getStatisticsData4Pedo(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId,MeasureUnit.valueOf(AppConfig.getInstance().settings.userInfo.measureFormat),referenceDate);
		} else if (chartCategory == ChartCategory.HeartRate) {
			statisticsData = PEDPedometerDataHelper.getStatisticsData4Heart(AppConfig.getInstance().settings.chartShowDateCount, dayRemark, AppConfig.getInstance().settings.target.targetId,referenceDate);
		}
		// Moves the month picker to the month of the day now shown.
		this.setPickerToMidOfMonth(DateHelper.addDays(referenceDate,dayRemark));
		genChart();
	}
	
	/**
	 * The TimerTask runs on the Timer's own background thread, so the rebuild is posted through
	 * handler to run on the handler's thread, where the views can be changed. Because callers
	 * cancel first, quick repeated taps or swipes within 100 ms collapse into one rebuild for the
	 * final offset.
	 */
	private void startGenPlotTimer() {
		TimerTask task = new TimerTask() {			
			public void run() {
	             handler.post(new Runnable() {
	                 public void run() {
						showChartForDayRemark();
	                 }
	             });
	         }
	     };
	     regenChartTimer = new Timer();
	     regenChartTimer.schedule(task, 100);
	}
	  /**
	   * cancel discards the scheduled task; nulling the field makes a second call a no-op.
	   */
	  private void cancelGenPlotTimer(){
		  if(this.regenChartTimer!=null){
			  regenChartTimer.cancel();
	  		  regenChartTimer = null;
		  }
	  }
	
	/**
	 * Toggles statisticsType in or out of the drawn set and updates the button image to match.
	 * With three types already selected, clicking a fourth changes nothing and does not redraw.
	 */
	private void btnClick(View sender, Enums.StatisticsType statisticsType) {
		try{
			if(barIdArray == null) return;

			Button btn =(Button)sender;
			boolean isChange = false;
			if(barIdArray.contains(statisticsType)){
				// statisticsType is an object, so this removes that value from the list rather
				// than an index.
				barIdArray.remove(statisticsType);
				int resId = PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(statisticsType, false);
				btn.setBackgroundResource(resId);
				isChange = true;
			}else{
				if(barIdArray.size()<3){
					barIdArray.add(statisticsType);
					int resId = PEDPedometerDataHelperExt.getBtnBGImageWithStatisticsType(statisticsType, true);
					btn.setBackgroundResource(resId);
					isChange = true;
				}
			}
			// Redraws only when the selection actually changed.
			if(isChange){
				this.initBarRemark();
				genChart();

			}

		}catch(Exception e){
        	LogUtil.error(e,  "error occured");
        }finally{
        }

	}
	
	/**
	 * These wrappers fix the statistics type that btnClick toggles for each button.
	 */
	private void btnSetpClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_STEP);
	    	
	}
	
	private void btnActTimeClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_ACTIVITY_TIME);
	}
	
	private void btnDistanceClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_DISTANCE);
	}

	private void btnCaloriesClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_CALORIES);
	}

	private void btnAvgSpeedClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_AVG_SPEED);
	}

	private void btnAvgPaceClick(View sender) {

		this.btnClick(sender, StatisticsType.STATISTICS_AVG_PACE);
	}
	
	/**
	 * Handles a month chosen on the picker. It jumps to the last day with pedometer data for the
	 * target in that month, or to the month's first day when there is none.
	 */
	@Override
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel v, int selectIndex, Date selectedMonth, boolean selectedInCenter){
    	
		boolean needReloadMonth = true;
    	Date dateFrom = selectedMonth;
    	// dateTo is an exclusive bound one month after selectedMonth.
    	Date dateTo = DateHelper.add(selectedMonth, DayUnit.Month, 1);
    	// Reloads only when the shown day lies outside [selectedMonth, selectedMonth + 1 month).
    	// Picking the month already shown does nothing.
    	Date shownDate = DateHelper.addDays(referenceDate,dayRemark);
    	if(shownDate.getTime()>=dateTo.getTime()||shownDate.getTime()<dateFrom.getTime()){
    		// The lookup uses pedometer data for every chart category.
    		Date selectDate = BO_PEDPedometerData.getInstance().getLastDateWithTarget(AppConfig.getInstance().settings.target.targetId, dateFrom, dateTo);
    		// Example: with 5 visible items (half is 2) and 24 items, indices 3 to 21 skip the
    		// picker reload, while 0 to 2 and 22 to 23 re-centre it.
    		if (selectIndex>v.getVisibleItems()/2 && selectIndex<v.getViewAdapter().getItemsCount()-v.getVisibleItems()/2)//in center month  
    			needReloadMonth = false;

    		if(selectDate!=null) {
    			this.initDataByDate(selectDate,needReloadMonth);
    		}else{
    			this.initDataByDate(dateFrom, needReloadMonth);
    		}
    	}
	}
	
	/**
	 * Configures the plot once: domain labels, transparent backgrounds, gestures, fonts and a
	 * fixed domain of seven day slots. It ends by applying the margins for the current size.
	 */
	protected void initChartView(){
    	chart_container = (FrameLayout) rootLayout.findViewById(R.id.chart_container);
        //create a plot from our layout resource declaration:    	
        plot = (XYPlot) rootLayout.findViewById(R.id.barchartPlot);
		
        // Maps a domain value to its day label.
        plot.setDomainValueFormat(new NumberFormat() {
			
			public StringBuffer format(long object, StringBuffer buffer,
					FieldPosition field) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}
			
			@Override
			public Number parse(String string, ParsePosition position) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}
			
			@Override
			public StringBuffer format(double value, StringBuffer buffer,
					FieldPosition field) {
				// The value is truncated to an index. With seven labels, -1 gives an empty label,
				// 3 gives dayArray[3] and 7 gives an empty label.
				return (int)value<0? new StringBuffer("") : (int)value<dayArray.size()? new StringBuffer(dayArray.get((int) value)) : new StringBuffer("");
			}
		});

        plot.setBackgroundPaint(null);
        plot.setBorderPaint(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }

		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);

		// The graph widget fills the whole plot area; margins come later from reSetPlotFrame.
		plot.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));

		// A right-to-left swipe moves to the next day and a left-to-right swipe to the previous
		// one, like the date buttons; a double tap toggles the enlarged view.
		final GestureDetector gesture = new GestureDetector(getActivity(), new PEDSimpleOnGestureListener(){
			
			public void onSwipeRightToLeft(){
				showChartOfNextDate();
			}
			
			public void onSwipeLeftToRight(){
				showChartOfPrevDate();
			}
			
			public boolean onDoubleTap(MotionEvent e) {
				changePlotViewSize();
				return true;
			}
		});
		plot.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result decides whether the plot consumes the touch.
				return gesture.onTouchEvent(event);
			}
		});
		
		Typeface font = UIUtil.getFonts(getActivity());
        plot.getGraphWidget().getDomainLabelPaint().setTypeface(font);
        plot.getGraphWidget().getRangeLabelPaint().setTypeface(font);
        // The range labels are shifted by the negated chart_range_offset dimension.
        plot.getGraphWidget().setRangeLabelHorizontalOffset(UIUtil.getDimension(R.dimen.chart_range_offset) * -1);
        plot.setTicksPerDomainLabel(1);
        
        // The fixed domain from -1 to 6 with step 1 gives label slots 0 to 6 for seven days; slot
        // -1 is a blank margin, since the formatter returns an empty label for it.
        plot.setDomainBoundaries(-1, BoundaryMode.FIXED, 6, BoundaryMode.FIXED);
        plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		plot.getGraphWidget().getRangeOriginLabelPaint().setTypeface(font);
		
		// isLargeView is false at this point, so the normal-size margins and fonts are applied.
		this.reSetPlotFrame();
	}
	
	/**
	 * Updates the day label and next button, derives the range axis from the selected data, clears
	 * the old series, lets genPlotSeries add new ones, and redraws.
	 */
	protected void genChart(){
		Date currentDay = DateHelper.addDays(referenceDate,dayRemark);
        // Both dates are normalised to the morning segment, so any time on the same day counts as
        // today.
        if (DateHelper.getAbsDate(currentDay,DaySegment.Morning).equals(DateHelper.getAbsDate(new Date(),DaySegment.Morning))) {
        	lblCurrDay.setText(getResources().getString(R.string.today));
		} else {
			lblCurrDay.setText(DateHelper.format(currentDay,DateFormatType.MMddyysp));
		}
        // The next button is hidden from today onward, matching the guard in showChartOfNextDate.
        if (DateHelper.getAbsDate(currentDay,DaySegment.Morning).getTime()>=DateHelper.getAbsDate(new Date(),DaySegment.Morning).getTime()) {
        	btnNextDate.setVisibility(View.INVISIBLE);
		}else {
        	btnNextDate.setVisibility(View.VISIBLE);
		}
        // Defaults used when nothing is selected or every value is 0 or less: top 9 and step
        // 9/(1+interval), so an interval of 2 gives ticks 0, 3, 6 and 9.
        float maxLength = 9.0f, intervalLength;
        
        // Heart rate shares the sleep interval length.
        if (chartCategory == ChartCategory.Sleep) 
			intervalLength = AppConfig.getInstance().settings.chartIntervalLength4Sleep;
        else if (chartCategory == ChartCategory.Pedometer) {
			intervalLength = AppConfig.getInstance().settings.chartIntervalLength;
		} else {
			intervalLength = AppConfig.getInstance().settings.chartIntervalLength4Sleep;
		}
        float majorUnitLength = maxLength/(1+intervalLength);
        
        if(barIdArray!=null&&barIdArray.size()>0){

        	float max = 0;
        	// max is taken over every day of every selected statistic.
        	for(int i=0;i<barIdArray.size();i++){
        		List<Number> daysData = statisticsData.get(barIdArray.get(i));
        		for(int j=0;j<daysData.size();j++){
        			float tempFloat = daysData.get(j).floatValue();
        			if(max<tempFloat){
        				max = tempFloat;
        			}
        		}
        	}
        	// Example with interval 5: for max 7.5, tempMax is 7, the step is ceil(1.5) = 2, and
        	// because 7 % 5 = 2, the top is 7 + 5 - 2 + 2 = 12. For max exactly 10, the step is 2
        	// and the top stays 10.
        	if(max>0){
        		int tempMax = (int) max;
        		maxLength = max;
        		majorUnitLength = (float) Math.ceil(max/intervalLength);

        		maxLength = (tempMax%intervalLength!=0 || max - tempMax>0)?( tempMax+intervalLength - tempMax%intervalLength)+majorUnitLength : maxLength;
        	}
        }
        
        plot.setRangeBoundaries(0, BoundaryMode.FIXED, maxLength, BoundaryMode.FIXED);
        plot.setTicksPerRangeLabel(1);
        plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, majorUnitLength);
        // Old series are removed so rebuilt series do not stack on earlier ones.
        for(XYSeries series:plot.getSeriesSet()){
        	plot.removeSeries(series);
        }
		// Series are added only once statistics have been loaded.
		if(statisticsData!=null){
	        genPlotSeries();
		}
		
        plot.redraw();
	}
	
	protected void genPlotSeries() {};
	
	/**
	 * Toggles between the normal and enlarged plot by changing chart_container's layout params,
	 * then flips isLargeView and reapplies margins, fonts and the chart.
	 */
	protected void changePlotViewSize(){
		if(isLargeView){
			// Restores the saved bounds as size and left and top margins. A rect of
			// (0,200,720,700) gives 720 by 500 at margin top 200.
			RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(this.plotRect.right-this.plotRect.left,this.plotRect.bottom-this.plotRect.top );
			relparam.setMargins(plotRect.left, plotRect.top,0,0);
			chart_container.setLayoutParams(relparam);
		}else{
			if(plotRect==null){
				// Captured only the first time; later enlargements reuse the first bounds.
				plotRect = new Rect(chart_container.getLeft(), chart_container.getTop(), chart_container.getRight(), chart_container.getBottom());
			}
			Rect appFrame = UIHelper.getAvailApplicationFrameSize(getActivity());
			RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
            		, (int) (appFrame.bottom-UIUtil.getDimension(R.dimen.tab_bar_height)));
            chart_container.setLayoutParams(relparam);
            // Brought to the front so the enlarged chart is drawn over its siblings.
            chart_container.bringToFront();
		}
		// Flipped before reSetPlotFrame and genChart, which both read it.
		isLargeView = !isLargeView;
		
		this.reSetPlotFrame();
		this.genChart();
	}

	/**
	 * Applies margins and grid padding for the current size. Sleep has its own dimensions, and
	 * pedometer and heart rate share the pedo ones.
	 */
	protected void reSetPlotFrame(){
		if (chartCategory == ChartCategory.Sleep) {
			plot.getGraphWidget().setMarginRight(UIUtil.getDimension(isLargeView? R.dimen.sleep_barchart_androidPlot_graphWidget_marginRight_LargeView:R.dimen.sleep_barchart_androidPlot_graphWidget_marginRight));
			plot.getGraphWidget().setMarginLeft(UIUtil.getDimension(isLargeView? R.dimen.sleep_barchart_androidPlot_graphWidget_marginLeft_LargeView : R.dimen.sleep_barchart_androidPlot_graphWidget_marginLeft));
			plot.getGraphWidget().setMarginBottom(UIUtil.getDimension(isLargeView? R.dimen.sleep_barchart_androidPlot_graphWidget_marginBottom_LargeView :R.dimen.sleep_barchart_androidPlot_graphWidget_marginBottom));
			plot.getGraphWidget().setMarginTop(UIUtil.getDimension(isLargeView? R.dimen.sleep_barchart_androidPlot_graphWidget_marginTop_LargeView : R.dimen.sleep_barchart_androidPlot_graphWidget_marginTop));
			plot.getGraphWidget().setGridPaddingRight(UIUtil.getDimension(isLargeView? R.dimen.sleep_barchart_androidPlot_graphWidget_gridPaddingRight_LargeView: R.dimen.sleep_barchart_androidPlot_graphWidget_gridPaddingRight));
		} else {
			plot.getGraphWidget().setMarginRight(UIUtil.getDimension(isLargeView? R.dimen.pedo_barchart_androidPlot_graphWidget_marginRight_LargeView:R.dimen.pedo_barchart_androidPlot_graphWidget_marginRight));
			plot.getGraphWidget().setMarginLeft(UIUtil.getDimension(isLargeView? R.dimen.pedo_barchart_androidPlot_graphWidget_marginLeft_LargeView : R.dimen.pedo_barchart_androidPlot_graphWidget_marginLeft));
			plot.getGraphWidget().setMarginBottom(UIUtil.getDimension(isLargeView? R.dimen.pedo_barchart_androidPlot_graphWidget_marginBottom_LargeView :R.dimen.pedo_barchart_androidPlot_graphWidget_marginBottom));
			plot.getGraphWidget().setMarginTop(UIUtil.getDimension(isLargeView? R.dimen.pedo_barchart_androidPlot_graphWidget_marginTop_LargeView : R.dimen.pedo_barchart_androidPlot_graphWidget_marginTop));
			plot.getGraphWidget().setGridPaddingRight(UIUtil.getDimension(isLargeView? R.dimen.pedo_barchart_androidPlot_graphWidget_gridPaddingRight_LargeView: R.dimen.pedo_barchart_androidPlot_graphWidget_gridPaddingRight));

		}

        // Tick, axis-label and origin fonts and the domain label offset switch with the size; the
        // legend text size is the same in both branches.
        if(isLargeView){
        	plot.getDomainLabelWidget().getLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_label_font_size_LargeView));
        	plot.getRangeLabelWidget().getLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_label_font_size_LargeView));
        	
        	plot.getGraphWidget().getRangeLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_tick_label_font_size_LargeView));
        	plot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_tick_label_font_size_LargeView));
        	plot.getGraphWidget().getDomainLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_tick_label_font_size_LargeView));
        	plot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_tick_label_font_size_LargeView));

			plot.getLegendWidget().getTextPaint().setTextSize(UIUtil.getDimension(R.dimen.legend_text_font_size));
			plot.getGraphWidget().setDomainLabelVerticalOffset(UIUtil.getDimension(R.dimen.chart_domainLabelVerticalOffset_LargeView));
		}else{
			plot.getDomainLabelWidget().getLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_label_font_size));
			plot.getRangeLabelWidget().getLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_label_font_size));

			plot.getGraphWidget().getRangeLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_tick_label_font_size));
			plot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.range_tick_label_font_size));
        	plot.getGraphWidget().getDomainLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_tick_label_font_size));
        	plot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(UIUtil.getDimension(R.dimen.domain_tick_label_font_size));
			plot.getLegendWidget().getTextPaint().setTextSize(UIUtil.getDimension(R.dimen.legend_text_font_size));
	    	plot.getGraphWidget().setDomainLabelVerticalOffset(UIUtil.getDimension(R.dimen.chart_domainLabelVerticalOffset));
		}
     }

}
