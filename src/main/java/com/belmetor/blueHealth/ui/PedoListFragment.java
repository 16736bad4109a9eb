/*
 * Shows one month of pedometer days as a scrolling list, each row giving the date, distance and
 * active time. onStart calls initData, which takes the saved last-shown date (or now) and hands it
 * to initDataByDate. That method saves the date, queries the month's rows and rebuilds the
 * adapter. Tapping a row stores that day as the last shown date and switches the host activity to
 * the pedometer detail tab. Month wheel picks from the base class re-enter initDataByDate with the
 * latest day that has data in the chosen month.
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
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDUserInfo;
import com.belmetor.pedometer.core.ui.controls.PEDListAdapter;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerCalcHelper;
import com.belmetor.pedometer.core.util.PEDPedometerDataHelper;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.Date;
import java.util.List;

public class PedoListFragment extends BaseFragment{
	/**
	 * List of daily rows for the month currently loaded; rebuilt by reloadDayPicker on every
	 * initDataByDate call.
	 */
	ListView dayDetailPicker;
	List<PEDPedometerData> daysData;
	Button btnShowPedoDetail;
	Date currentShowDate;	
	/**
	 * Row to scroll to after a reload; -1 until data has been loaded once.
	 */
	int daySelectIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception during inflation or wiring is only logged, so the method still returns
		// rootLayout and the fragment shows whatever was built.
		try {
			rootLayout = inflater.inflate(R.layout.pedo_list_layout, container,
					false);
			initView();
			setCommonEvent();
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		} finally {
		}
		return rootLayout;
		
	}
	
	public void onStart(){
		super.onStart();
		// Data is reloaded on every start, not only on creation, so returning from the detail tab
		// re-reads the saved last-shown date.
		initData();
	}

	private void initView() {
		daySelectIndex = -1;
		dayDetailPicker = (ListView) rootLayout.findViewById(R.id.pedo_date_list_day_repeater);
		dayDetailPicker.setOnItemClickListener(new ListView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickDayDetailPicker(parent, position);
			}
			
		});
		
	}
	
	/**
	 * Ignores taps when no data is loaded or the position is past the end of the list, since the
	 * list and daysData can fall out of step.
	 */
	private void clickDayDetailPicker(AdapterView<?> wheel, int selectIndex){	
		if(daysData == null || daysData.size() <= selectIndex)
			return;
		PEDPedometerData pedoData = daysData.get(selectIndex);		
		// Writes the tapped day into the shared user settings before switching tabs, so the date
		// travels between tabs through AppConfig rather than through arguments.
		AppConfig.getInstance().settings.userInfo.pedoLastShowDate = pedoData.getOptDate();
		clickToPedoDetailView(null);
	}
	
	private void clickToPedoDetailView(View v){
		// The cast requires the host activity to be MainTabActivity; any other host throws
		// ClassCastException.
		MainTabActivity tabActivity = (MainTabActivity)this.getActivity();
		tabActivity.switchToPedoDetailTab();
	}
	
	/**
	 * Builds a three-day window around referDate, from the previous day to the next day, and
	 * returns the target's rows for it sorted.
	 */
	private List<PEDPedometerData> getPedoDataResourcesWithTargetId(String targetId, Date referDate) {
		Date dateFrom;
		Date dateTo;
		dateFrom = DateHelper.addDays(referDate, -1);
		dateTo = DateHelper.addDays(referDate, 1);
		List<PEDPedometerData> pedoDataArray = BO_PEDPedometerData.getInstance()
				.queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
		return pedoDataArray;		
	}
	
	/**
	 * Covers the whole month containing referDate. The start is the 1st, and the end is one month
	 * later minus a day, so the month's last day. When that month is the current one, the end is
	 * cut back to now, which keeps future days out of the list.
	 */
	private List<PEDPedometerData> getPedoDataResourcesByMonthWithTargetId(String targetId, Date referDate) {
		Date dateFrom;
		Date dateTo;
		dateFrom =  DateHelper.firstMonthDate(referDate);
		dateTo = DateHelper.addDays(DateHelper.add(dateFrom, DateHelper.DayUnit.Month, 1), -1);
		Date dateNow = new Date();
		if(DateHelper.inSameMonth(dateNow, dateTo)){
			dateTo = dateNow;
		}
		List<PEDPedometerData> pedoDataArray = BO_PEDPedometerData.getInstance()
				.queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);
		return pedoDataArray;		
	}
	
	/**
	 * Starts from the persisted pedoLastShowDate when present, otherwise from now; with no user
	 * info nothing is loaded.
	 */
	public void initData(){
		try {
			if(AppConfig.getInstance().settings.userInfo != null){
				Date lastUploadDate;
				if(AppConfig.getInstance().settings.userInfo.pedoLastShowDate != null)
				{
					lastUploadDate = AppConfig.getInstance().settings.userInfo.pedoLastShowDate;
				}
				else
					lastUploadDate = new Date();
				initDataByDate(lastUploadDate, true);
			}
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		} finally {
		}
	}
	
	/**
	 * A null date keeps the inherited referenceDate, or sets it to now if it was never set;
	 * otherwise the given date becomes the new reference.
	 */
	private void initDataByDate(Date date, boolean reloadMonthPicker){
		try {
			if(AppConfig.getInstance().settings.userInfo != null){
				if(date == null){
					if(referenceDate == null)
					{
						referenceDate = new Date();
					}
				}
				else
					referenceDate = date;
				
				// Persists the reference date so the next onStart reopens on the same day.
				AppConfig.getInstance().settings.userInfo.pedoLastShowDate = referenceDate;
				AppConfig.getInstance().settings.saveUserInfo();
				String targetId = AppConfig.getInstance().settings.target.targetId;	
				daysData = getPedoDataResourcesByMonthWithTargetId(targetId, referenceDate);
				// Turns day of month into a zero-based index, so the 14th gives 13. This matches a
				// list position only if the query returns one row per day starting at the 1st.
				daySelectIndex = DateHelper.getDay(referenceDate) - 1;
				reloadDayPicker();
				if(reloadMonthPicker)
					reloadPickerToMidOfMonth(referenceDate);
				// Receives the raw argument, so it stays null when initDataByDate was called with
				// null even though referenceDate was set.
				currentShowDate = date;
			}
			
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		} finally {
		}
	}
	
	private void reloadDayPicker(){
		try {
			// A new adapter is built on each reload instead of updating the old one, and the
			// selection is applied after it is attached so the index refers to the new rows.
			dayDetailPicker.setAdapter(new PedoDailyListAdapter(PedoListFragment.this.getActivity(), daysData));
			dayDetailPicker.setSelection(daySelectIndex);
			
		} catch (Exception ex) {
			LogUtil.error(ex, "error occured");
		} finally {
		}
	}

	@Override
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel mthPicker,
			int selectIndex, Date selectedMonth,
			boolean selectedInCenter) {
		// Reacts only when the picked month does not already contain referenceDate, i.e. the
		// reference is before the month start or on or after the next month's start.
		boolean needReloadMonth = true;
		Date date = selectedMonth;
		Date dateTo = DateHelper.add(date, DateHelper.DayUnit.Month, 1);
    	if(referenceDate.getTime() >= dateTo.getTime()
    			|| referenceDate.getTime() < date.getTime()){
    		Date selectDate = BO_PEDPedometerData.getInstance().getLastDateWithTarget(AppConfig.getInstance().settings.target.targetId,  date, dateTo);
    		// The month picker is left as it is when the chosen index sits strictly inside the
    		// middle band. With 5 visible items (half is 2) and 12 entries, that band is indexes 3
    		// to 9; a pick at 0 to 2 or 10 to 11 recentres it.
    		if(selectIndex > mthPicker.getVisibleItems()/2 && selectIndex < mthPicker.getViewAdapter().getItemsCount()-mthPicker.getVisibleItems()/2)
    			needReloadMonth = false;
    		// Prefers the last date in the month that has data for the target, and falls back to
    		// the month's first moment when there is none.
    		if(selectDate != null)
    			initDataByDate(selectDate, needReloadMonth);
    		else
    			initDataByDate(date, needReloadMonth);
    	}		
	}
	
	/**
	 * Binds each daily pedometer row to a list item and reuses inflated views through a holder
	 * stored in the view tag.
	 */
	private class PedoDailyListAdapter extends PEDListAdapter<PEDPedometerData> {
		 
		protected PedoDailyListAdapter(Context context,
				List<PEDPedometerData> data) {
			super(context, data);
		}
		 
		    public final class ViewHolder {
		        TextView imgDate;
		        TextView imgStep;
		        TextView imgTime;
		    }
		 
			@Override
		    public View getView(int index, View convertView, ViewGroup parent) {
		        ViewHolder itemView;
		        
		        // Fonts are changed and views looked up only when a new item is inflated; recycled
		        // views take the holder from their tag.
		        if (convertView == null) {
		        	itemView = new ViewHolder();
		        	convertView = mInflater.inflate(R.layout.pedo_list_day_item_layout, parent, false);
		        	UIUtil.changeFonts((ViewGroup)convertView, PedoListFragment.this.getActivity());
		        	itemView.imgDate = (TextView) convertView.findViewById(R.id.pedo_data_list_row_date);
		        	itemView.imgStep = (TextView) convertView.findViewById(R.id.pedo_data_list_row_step);
		        	itemView.imgTime = (TextView) convertView.findViewById(R.id.pedo_data_list_row_time);
		            convertView.setTag(itemView);
		        } else {
		        	itemView = (ViewHolder) convertView.getTag();
		        }
		        PEDUserInfo userInfo = AppConfig.getInstance().settings.getUserInfo();
		        PEDPedometerData itemSource = data.get(index);
		        itemView.imgDate.setText(DateHelper.format(itemSource.getOptDate(), DateHelper.DateFormatType.MMddyysp));
		        // Distance is shown with two decimals: as stored when the user's measure format is
		        // metric, otherwise converted from km to miles, followed by the matching unit
		        // label.
		        itemView.imgStep.setText(String.format("%.2f %s",
		        		userInfo.measureFormat == Enums.MeasureUnit.MEASURE_UNIT_METRIC.getValue()? itemSource.getDistance(): PEDPedometerCalcHelper.convertKmToMile(itemSource.getDistance()),
		        		PEDPedometerCalcHelper.getDistanceUnit(Enums.MeasureUnit.valueOf(userInfo.measureFormat), true)));
		        // Active time is cut to an int before formatting, so any fractional part is
		        // dropped.
		        itemView.imgTime.setText(PEDPedometerDataHelper.integerToTimeString((int)(itemSource.getActiveTime())));

		        return convertView;
		    }

	}
}
