/*
 * Shows one month of daily sleep records in a list and keeps the shown date in the saved user
 * settings. onCreateView seeds referenceDate from the stored sleepLastShowDate and wires the list.
 * onStart then calls initData, which goes through initDataByDate: that method stores and saves the
 * date, queries the month's records for the current target, rebuilds the list adapter and scrolls
 * to the day. Picking a month on the wheel reloads through the same path, and tapping a row stores
 * that row's date and switches to the sleep detail tab.
 */
package com.belmetor.blueHealth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.model.PEDSleepData;
import com.belmetor.pedometer.core.ui.chart.ChartCategory;
import com.belmetor.pedometer.core.ui.controls.PEDListAdapter;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerDataHelper;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.Date;
import java.util.List;

public class SleepListFragment extends BaseFragment {
	
	private TextView lblCurrDay;
	ListView dayDetailPicker;
	/**
	 * Zero-based list position of the day to scroll to; it is -1 until the first load sets it.
	 */
	private int daySelectIndex;
	private boolean daySelectedAdjusted;
	Button btnShowPedoDetail;
	Date currentShowDate;
	/**
	 * Records of the shown month, read by both the list adapter and the row click handler; every
	 * reload replaces the list.
	 */
	List<PEDSleepData> daysData;

	private TextView lblLastUpdate;
	private TextView lblRemark4TimeToBed;
	private TextView lblTimeToBed;
	private TextView lblRemark4TimeToFallSleep;
	private TextView lblTimeToFallSleep;
	private TextView lblTimes;
	private TextView lblHour4ActualSleepTime;
	private TextView lblMinute4ActualSleepTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
		rootLayout =  inflater.inflate(R.layout.sleep_list_layout, container, false); 
		try
        {
			chartCategory = ChartCategory.Sleep;
			if (AppConfig.getInstance().settings.userInfo!=null)
			{
				// This only seeds the base-class referenceDate; initData replaces it again once
				// onStart runs.
				referenceDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
			}
			
			initView();
			setCommonEvent();

        
        }
        catch (Exception ex)
        {
            LogUtil.error(ex, "error occured");
        }
        finally
        {
        }
        return rootLayout; 
	}
	
	@Override
	public void onStart() {
		super.onStart();
			// Reloads each time the fragment starts, so it picks up a sleepLastShowDate that was
			// changed elsewhere, such as by a row tap.
			initData();
	}

	
	private void clickToDetailView()
	{
		// The cast requires the host activity to be MainTabActivity; any other host throws
		// ClassCastException.
		MainTabActivity tabActivity = (MainTabActivity)getActivity();
		tabActivity.swithToSleepDetailTab();
	}


	private void initView()
	{
		daySelectIndex = -1;
		dayDetailPicker = (ListView) rootLayout.findViewById(R.id.sleep_date_list_day_repeater);
		dayDetailPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				clickDayDetailPicker(parent, position);
			}});
	}
	
	private void clickDayDetailPicker(AdapterView<?> picker, int selectIndex)
	{
		// The size check drops taps past the loaded list; the chosen date is only set in memory
		// here and is not saved with saveUserInfo.
		if (daysData!=null&&daysData.size()>selectIndex)
		{
			PEDSleepData data = daysData.get(selectIndex);
			AppConfig.getInstance().settings.userInfo.sleepLastShowDate = data.getOptDate();
			clickToDetailView();
		}
	}

	private List<PEDSleepData> getSleepDataResourcesWithTargetId(String targetId, Date referDate)
	{
		// Three-day window around referDate: for the 10th, the query spans the 9th to the 11th.
		Date dateFrom = DateHelper.addDays(referDate, -1);
    	Date dateTo = DateHelper.addDays(referDate, 1);
    	List<PEDSleepData> sleepDataArray = BO_PEDSleepData.getInstance().queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    	
		return sleepDataArray;
	}
	private List<PEDSleepData> getSleepDataResourcesByMonthWithTargetId(String targetId, Date referDate)
	{
		Date dateFrom = DateHelper.firstMonthDate(referDate);
    	// First day of the next month minus one day gives the month's last day: for March 10 the
    	// range is March 1 to March 31.
    	Date dateTo = DateHelper.addDays(DateHelper.add(dateFrom, DateHelper.DayUnit.Month,1), -1);
    	Date dateNow = new Date();
    	if (DateHelper.inSameMonth(dateNow, dateTo))
    	{
    		// In the current month the range stops at now, so if today is March 20 the query ends
    		// on March 20.
    		dateTo = dateNow;
    	}
    	List<PEDSleepData> sleepDataArray = BO_PEDSleepData.getInstance().queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
    	
		return sleepDataArray;
	}
	
	public void initData()
	{
		if (AppConfig.getInstance().settings.userInfo!=null)
		{
			Date lastUploadDate;
			// Falls back to the current time when no date has been stored yet.
			if (AppConfig.getInstance().settings.userInfo.sleepLastShowDate!=null)
			{
				lastUploadDate = AppConfig.getInstance().settings.userInfo.sleepLastShowDate;
			}
			else
			{
				lastUploadDate = new Date();
			}

			initDataByDate(lastUploadDate, true);
		}
	}
	/**
	 * A null date keeps the existing referenceDate, or uses now if there is none; the result is
	 * written to user info and persisted.
	 */
	private void showDateDetailByDate(Date date)
	{
		if (date==null)
		{
			if (referenceDate==null)
			{
				referenceDate = new Date();
			}
		}
		else
		{
			referenceDate = date;
		}
		AppConfig.getInstance().settings.userInfo.sleepLastShowDate = referenceDate;
		AppConfig.getInstance().settings.saveUserInfo();
	}
	private void initDataByDate(Date date, boolean needReloadMonth)
	{
		try
		{	
			if (AppConfig.getInstance().settings.userInfo!=null)
			{
				// This must run first, because the query and day index below read the
				// referenceDate it sets.
				showDateDetailByDate(date);
				String targetId  = AppConfig.getInstance().settings.target.targetId;
				daysData = getSleepDataResourcesByMonthWithTargetId(targetId, referenceDate);

				// Day of month minus one, e.g. the 15th gives position 14, which matches that
				// day's row when the list holds one entry per day from the 1st.
				daySelectIndex = DateHelper.getDay(referenceDate)-1;
				reloadDayPicker();
				if (needReloadMonth)
				{
					// Recentering the month wheel is skipped when a wheel selection near the
					// middle triggered this reload.
					reloadPickerToMidOfMonth(referenceDate);
				}
			}
		}
		catch (Exception ex)
	    {
	        LogUtil.error(ex, "error occured");
	    }
	    finally
	    {
	    }
		
	}
	private void reloadDayPicker()
	{
		// A fresh adapter is set on every reload, so old rows are dropped before setSelection
		// scrolls to daySelectIndex.
		dayDetailPicker.setAdapter(new SleepListAdapter(getActivity(), daysData));

	  	dayDetailPicker.setSelection(daySelectIndex);
	}
	
	@Override
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel mthPicker,
			int selectIndex, Date selectedMonth, boolean selectedInCenter) {
		boolean needReloadMonth = false;
		try
		{
			Date date = selectedMonth;
			// Exclusive upper bound, one month after the selected month date.
			Date dateTo = DateHelper.add(date, DateHelper.DayUnit.Month, 1);
			{
				// Nothing reloads while referenceDate already lies in [selectedMonth, dateTo), so
				// selecting the shown month again keeps the chosen day.
				if (referenceDate.getTime()>=dateTo.getTime()
						|| referenceDate.getTime() < date.getTime())
				{
					// selection near either end of the month wheel: recenter it
					if (selectIndex<= mthPicker.getVisibleItems()/2
							|| selectIndex>=(mthPicker.getViewAdapter().getItemsCount()-mthPicker.getVisibleItems()/2))
							{
						// With 5 visible items and 24 months, visible/2 is 2, so indexes 0 to 2
						// and 22 to 23 set this.
						needReloadMonth = true;
					}

					// Jumps to the last day with sleep data for the target in that month; if there
					// is none, the selected month date itself is used.
					Date selectDate = BO_PEDSleepData.getInstance().getLastDateWithTarget(AppConfig.getInstance().settings.target.targetId, date, dateTo);
					if (selectDate!=null)
					{
						initDataByDate(selectDate, needReloadMonth);
					}
					else
					{
						initDataByDate(date, needReloadMonth);
					}
				}
			}
		}
		catch (Exception ex)
	    {
	        LogUtil.error(ex, "error occured");
	    }
	    finally
	    {
	    }
	}
	/**
	 * Renders one recycled row per PEDSleepData; each row's ViewHolder is kept in the view tag, so
	 * findViewById runs only when a row is first inflated.
	 */
	private class SleepListAdapter extends PEDListAdapter<PEDSleepData>{

		protected SleepListAdapter(Context context, List<PEDSleepData> data) {
			super(context, data);
		}
		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder;
			if(view==null){
				holder = new ViewHolder(); 
				//得到各个控件的对象
				view = mInflater.inflate(R.layout.sleep_list_day_item_layout, parent, false);
				UIUtil.changeFonts((ViewGroup)view, getActivity());
				
				holder.mCurrDay = (TextView)view.findViewById(R.id.sleep_daily_currDay);

				holder.mHour4ActualSleepTime = (TextView)view.findViewById(R.id.sleep_daily_sleepTimeHour);

				holder.mMinute4ActualSleepTime = (TextView)view.findViewById(R.id.sleep_daily_sleepTimeMin);

				holder.mRemark4TimeToBed = (TextView)view.findViewById(R.id.sleep_daily_timeToBedRemark);
				
				holder.mTimeToBed = (TextView)view.findViewById(R.id.sleep_daily_timeToBed);

				holder.mRemark4TimeToFallSleep = (TextView)view.findViewById(R.id.sleep_daily_timeToFallSleepRemark);
				
				holder.mTimeToFallSleep = (TextView)view.findViewById(R.id.sleep_daily_timeToFallSleep);

				holder.mTimes = (TextView)view.findViewById(R.id.sleep_daily_timeAwaken);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			PEDSleepData currSleepData = data.get(index);
			holder.mCurrDay.setText(DateHelper.format(currSleepData.optDate, DateHelper.DateFormatType.MMddyysp));
			
			// A timeToBed of -1.0 marks a day without a record, so the duration and the awaken
			// count show dashes.
			if (currSleepData.timeToBed != -1.0){
				// actualSleepTime is in seconds: 27000 gives h=7, m=30 and s=0, shown as 7, the H
				// string, 30, then the M string.
				int h = (int) currSleepData.actualSleepTime/3600;
				int m = ((int) currSleepData.actualSleepTime%3600)/60;
				int s = ((int) currSleepData.actualSleepTime%3600)%60;
				m = m + Math.round(s/60);
				holder.mHour4ActualSleepTime.setText(String.format("%d%s%02d%s", h, getResources().getString(R.string.H), m, getResources().getString(R.string.M)));
				holder.mMinute4ActualSleepTime.setText(String.format("%02dM", m));
			}else {
				holder.mHour4ActualSleepTime.setText("--");
				holder.mMinute4ActualSleepTime.setText("--");
			}
			
			// Bed and fall-asleep times go to the helper without the -1.0 check used above.
			holder.mRemark4TimeToBed.setText(PEDPedometerDataHelper.getSleepTimeRemark(currSleepData.timeToBed));
			holder.mTimeToBed.setText(PEDPedometerDataHelper.getSleepTimeString(currSleepData.timeToBed));
			
			holder.mRemark4TimeToFallSleep.setText(PEDPedometerDataHelper.getSleepTimeRemark(currSleepData.timeToFallSleep));
			holder.mTimeToFallSleep.setText(PEDPedometerDataHelper.getSleepTimeString(currSleepData.timeToFallSleep));

			if (currSleepData.timeToBed != -1.0){
				// awakenTime is truncated to an int count.
				holder.mTimes.setText(String.format("%d %s", (int)currSleepData.awakenTime, getResources().getString(R.string.times)));
			}else {
				holder.mTimes.setText("--");
			}
			
			return view;
		}
		public final class ViewHolder{
			TextView  mCurrDay;
			TextView mRemark4TimeToBed;
			TextView mHour4ActualSleepTime;
			TextView mMinute4ActualSleepTime;
			TextView mTimeToFallSleep;
			TextView mTimeToBed;
			TextView mRemark4TimeToFallSleep;
			TextView mTimes;
		}
	}
	
}
