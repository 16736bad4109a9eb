/*
 * Base fragment for the chart screens: it holds a connect button and a month wheel. A subclass
 * sets rootLayout and then calls setCommonEvent, which wires the button click and the wheel
 * listeners. reloadPickerToMidOfMonth fills the wheel with month labels around a date. When a
 * scroll ends, the chosen label is parsed back into a Date and passed to an overridable hook. The
 * button image follows the AppConfig BLE state on each resume, and tapping it disconnects if
 * connected and then opens the device scan screen.
 */
package com.belmetor.blueHealth.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.belmetor.getTogether.android.ui.ActivityHelper;
import com.belmetor.getTogether.android.ui.UIHelper;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.pedometer.core.misc.AppConfig;
import com.belmetor.pedometer.core.misc.Enums;
import com.belmetor.pedometer.core.ui.UIBaseFragmentBase;
import com.belmetor.pedometer.core.ui.chart.ChartCategory;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends UIBaseFragmentBase implements View.OnClickListener {

	//相关控件属性定义

	int rootViewResouceId;

	/**
	 * Root view that the subclass must set before setCommonEvent; findViewById, the font change
	 * and the image cleanup in onDestroy all work on it.
	 */
	View rootLayout;

	Button btnSwithToSleepView;

	Button btnSwithToPedoView;

	Button btnConnect;

	Button btnUserSetting;

	/**
	 * Set by subclasses; Sleep selects a different wheel item layout in
	 * reloadMonthPickerDatasource.
	 */
	ChartCategory chartCategory;

	//转轮控制属性定义
	Date referenceDate;

	/**
	 * Upper bound on wheel entries; half of it, 7 by integer division, is the index treated as the
	 * centre month.
	 */
	int monthPickerInitItemCount = 15;

	/**
	 * True between the scroll start and finish callbacks; the change listener reads it.
	 */
	boolean monthPickerScrolling;

	AbstractWheel monthPicker;

	/**
	 * Wheel labels in display order, kept so that a selected index can be parsed back into a
	 * month.
	 */
	ArrayList<String> monthArray;

	//相关控件事件重写
	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on every resume so the button matches a BLE state change made while the
		// fragment was paused.
		this.updateConnectBtn();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Releases image memory held by the child views; a root that is not a ViewGroup is
		// skipped.
		if(this.rootLayout != null && this.rootLayout instanceof ViewGroup)
		{
			UIHelper.clearViewGroupImageMemory((ViewGroup) this.rootLayout);
		}
	}

	/**
	 * Call after rootLayout is set; any failure, including a null root, is logged and skips the
	 * remaining setup steps.
	 */
	protected void setCommonEvent()
	{
		try
		{
			this.btnConnect=(Button)this.rootLayout.findViewById(R.id.btnConnect);
			if(this.btnConnect != null)
			{
				this.btnConnect.setOnClickListener(this);
			}

			initMonthPickerControls();
			
			UIUtil.changeFonts((ViewGroup)this.rootLayout, this.getActivity());
			
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	 /**
     * 根据是否连接状态来更新手环连接按钮显示
     */
    public void updateConnectBtnForState(boolean isRemoteHighLightImg)
    {
    	if(this.btnConnect != null)
    	{
    		// updateConnectBtn passes the inverse of the connected state: when connected it passes
    		// false and gets the highlight image, when disconnected it gets the plain one.
    		if(!isRemoteHighLightImg)
    		{
    			this.btnConnect.setBackgroundResource(R.drawable.connect_hightlight);
    		}
    		else
    		{
    			this.btnConnect.setBackgroundResource(R.drawable.connect);
    		}
    	}
    }

  //连接手环
	public void clickToConnectDevice(View v) {
		try
		{
			// BLE alerts are turned off before either branch disconnects or opens the scan screen.
			AppConfig.getInstance().setEnableBleAlert(false);
			
			if(AppConfig.getInstance().isBleConnectStateConneted())
			{
				this.disconnectToDevice(true);

				// When connected, the scan screen opens 100 ms after the forced disconnect, and
				// the start call runs on the Timer's own thread.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// One task only, so the timer's thread is ended once it has run.
						timer.cancel();
						ActivityHelper.startActivity(getActivity(), DeviceScanActivity.class);
					}
				};
				timer.schedule(task, 100);
			}
			else
			{
				ActivityHelper.startActivity(getActivity(), DeviceScanActivity.class);
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}
	//关闭蓝牙
	public void disconnectToDevice(boolean isForcedDisconnect) {
		// The heart-rate exchange flag is cleared before the host disposes the connection; the
		// cast throws ClassCastException when the host is not MainTabActivity, which the caller
		// here logs.
		AppConfig.getInstance().getSettings().isHeartRateExchangingData = false;
		((MainTabActivity) getActivity()).disposeBleConnect(isForcedDisconnect);
	}
	//更新链接信息
	public void updateConnectBtn() {
		this.updateConnectBtnForState(!AppConfig.getInstance().isBleConnectStateConneted());
	}

	//手动设置
	public void clickToSettingView(View v) {
		try
		{
			Intent intent = new Intent(getActivity(), UserSettingActivity.class);
			// The settings screen receives IsByUser = true; NO_ANIMATION together with
			// overridePendingTransition(0, 0) means no transition plays.
			intent.putExtra("IsByUser", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			this.getActivity().overridePendingTransition(0, 0);
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	//走动视图
	public void swithToPedoView(View v) {

		try
		{
			// Acts only while the pedo tab is hidden; the flag is set before MainTabActivity
			// starts, so repeated taps do nothing.
			if(!AppConfig.getInstance().isShowPedoTab)
			{
				AppConfig.getInstance().isShowPedoTab = true;

				ActivityHelper.startActivity(getActivity(), MainTabActivity.class);
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	public void onClick(View v) {
		try
		{
			// Only btnConnect is handled; clicks from other views fall through with no action.
			switch(v.getId())
			{
				case	R.id.btnConnect:
					this.clickToConnectDevice(v);
					break;
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	//#region 相关转轮控制器相关
	
	//转轮控制方法定义
	private void initMonthPickerControls()
	{
		try
		{
			this.monthPicker = (AbstractWheel)this.rootLayout.findViewById(R.id.monthPicker);
			if(this.monthPicker != null)
			{
				this.monthPicker.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(AbstractWheel wheel, int oldValue,
										  int newValue) {
						//更新转轮时相关逻辑
						if(!monthPickerScrolling)
						{

						}
					}
				});

				this.monthPicker.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(AbstractWheel wheel) {
						//转轮正在滚动
						
						monthPickerScrolling = true;
					}
					// When scrolling stops, the item the wheel settled on is reported through
					// monthPickerDidSelectElementAtIndex.
					public void onScrollingFinished(AbstractWheel wheel) {
						//转轮停止滚动

						//更新状态
						monthPickerScrolling = false;
						
						boolean selectedInCenter = (!monthPickerScrolling);
						if(selectedInCenter)
						{
							monthPickerDidSelectElementAtIndex(monthPicker, monthPicker.getCurrentItem());
						}
					}
				});
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	private void reloadMonthPickerDatasource(String[] itemscollection)
	{
		ArrayWheelAdapter<String> list = new ArrayWheelAdapter<String>(this.getActivity(), itemscollection);
		// Sleep charts use their own item layout and every other category uses the default; both
		// use month_text as the label view and the app font.
		list.setItemResource(this.chartCategory == ChartCategory.Sleep ? R.layout.month_list_control_layout_sleep : R.layout.month_list_control_layout);
		list.setItemTextResource(R.id.month_text);
		list.setTextTypeface(UIUtil.getFonts(this.getActivity()));
		this.monthPicker.setViewAdapter(list);
	}

	protected void setPickerToMidOfMonth(Date selectedDate)
	{
		this.reloadPickerToMidOfMonth(selectedDate, false);
	}

	protected void reloadPickerToMidOfMonth(Date selectedDate)
	{
		this.reloadPickerToMidOfMonth(selectedDate, false);
	}

	private void reloadPickerToMidOfMonth(Date selectedDate, boolean withDelegateFunc)
	{
		AbstractWheel monthWheel = this.monthPicker;
		try
		{
			if(monthWheel != null)
			{
				this.monthArray = new ArrayList<String>();
				// Starts 7 months before the selected date, or before today when it is null, so
				// the selected month falls at index 7.
				Date fromDate =	DateHelper.add(selectedDate == null ? new Date() : selectedDate,
						DateHelper.DayUnit.Month, -(monthPickerInitItemCount / 2));
				Date now = new Date();
				DateHelper.DateFormatType dateFormatType = DateHelper.DateFormatType.MMMyyyy;
				// Chinese users get MMyyyy and everyone else gets MMMyyyy; the selection handler
				// makes the same choice so that the labels parse back.
				if(AppConfig.getInstance().settings != null && AppConfig.getInstance().settings.userInfo != null && AppConfig.getInstance().settings.userInfo.langType == Enums.LangType.ZH.getValue())
				{
					dateFormatType = DateHelper.DateFormatType.MMyyyy;
				}

				// Stops after the current month. Example: a date in the current month gives 8
				// items (0 to 7), three months back gives 11, and eight or more months back never
				// reaches now and gives all 15.
				for (int i = 0; i < this.monthPickerInitItemCount; i++) {
					Date currMonth = DateHelper.add(fromDate, DateHelper.DayUnit.Month, i);
					String month = DateHelper.format(currMonth, dateFormatType).toUpperCase();

					this.monthArray.add(month);
					
					if(DateHelper.inSameMonth(currMonth, now))
					{
						break;
					}
				}

				String[] months = new String[this.monthArray.size()];
				this.monthArray.toArray(months);

				this.reloadMonthPickerDatasource(months);

				if(withDelegateFunc)
				{
					// Index 7 holds the selected month whenever that month is not later than the
					// current one.
					monthWheel.setCurrentItem(monthPickerInitItemCount / 2, false);
				}
				else
				{
					monthWheel.setCurrentItem(monthPickerInitItemCount / 2, false);
				}
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	/**
	 * Hook for subclasses and empty here; it receives the wheel, the index, the parsed month and
	 * whether the index is the centre one (7).
	 */
	protected void monthPickerDidSelectElementAtIndex(AbstractWheel monthWheel, int selectIndex, Date selectedMonth, boolean selectedInCenter)	{

	}

	private void monthPickerDidSelectElementAtIndex(AbstractWheel monthWheel, int selectIndex)	{

		try
		{
			// Indexes past the end of monthArray are ignored; any exception from parsing is logged
			// and the hook is not called.
			if(this.monthArray != null && this.monthArray.size() > selectIndex)
			{
				String month = this.monthArray.get(selectIndex);
				DateHelper.DateFormatType dateFormatType = DateHelper.DateFormatType.MMMyyyy;
				if(AppConfig.getInstance().settings != null && AppConfig.getInstance().settings.userInfo != null && AppConfig.getInstance().settings.userInfo.langType == Enums.LangType.ZH.getValue())
				{
					dateFormatType = DateHelper.DateFormatType.MMyyyy;
				}

				Date date = DateHelper.parse(month, dateFormatType);

				// Example: selectIndex 7 passes true, while scrolling to 6 passes false along with
				// the month before.
				this.monthPickerDidSelectElementAtIndex(monthWheel, selectIndex, date,
						((monthPickerInitItemCount / 2) == selectIndex));
			}
		}
		catch(Exception ex)
		{
			LogUtil.error(ex, "error occured");
		}
		finally
		{

		}
	}

	//#endregion
	

}
