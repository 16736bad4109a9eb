/*
 * Turns raw second counts and -1 "no value" sentinels into display strings, and builds per-day
 * chart series from stored pedometer, sleep and heart records. getDaysQueue and the three
 * getStatisticsData methods use the same window arithmetic on dayCount, daySpacing and referDate.
 * Called with the same arguments, the date labels and the value lists cover matching days. Each
 * statistics method fills a map of lists from one query on a business-object singleton. It appends
 * one value per result element, with zeros for null elements, so every list in the map has the
 * same length and order.
 */
package com.belmetor.pedometer.core.util;

import static com.belmetor.pedometer.core.util.PEDPedometerCalcHelper.round;

import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.getTogether.utility.DateHelper.DateFormatType;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDHeartData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDPedometerData;
import com.belmetor.pedometer.core.database.bussinessObject.BO_PEDSleepData;
import com.belmetor.pedometer.core.misc.Enums.MeasureUnit;
import com.belmetor.pedometer.core.misc.Enums.StatisticsType;
import com.belmetor.pedometer.core.model.PEDHeartData;
import com.belmetor.pedometer.core.model.PEDPedometerData;
import com.belmetor.pedometer.core.model.PEDSleepData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PEDPedometerDataHelper {

	/**
	 * Splits a second count into hours and minutes; leftover seconds are dropped. For example,
	 * 3725 gives 1 h, 2 min, 5 s and returns "01:02". Hours are not wrapped, so 90000 returns
	 * "25:00".
	 */
	public static String integerToTimeString(int intValue) {

		int time_hour = intValue / 3600;
		int time_min = intValue % 3600 / 60;
		int time_sec = intValue % 3600 % 60;

		time_min += Math.round(time_sec / 60);

		return String.format("%02d:%02d", time_hour, time_min);
	}

	public static String integerToString(int intValue) {

		// -1 is the "no value" sentinel and is shown as a single dash instead of a number.
		if (intValue == -1) {
			return "-";
		} else {
			return String.format("%d", intValue);
		}
	}

	public static String getSleepTimeString(double time) {

		// The -1 sentinel gets "--" here, while the two-argument overload would return "-:--" for
		// it.
		if (time == -1) {
			return "--";
		} else {
			return getSleepTimeString(time, "%d:%02d");
		}
	}
	
	/**
	 * Reads time as seconds since midnight and formats it on a 12-hour clock. The format must take
	 * two integers, hour then minute.
	 */
	public static String getSleepTimeString(double time, String format) {

		String ret = "-:--";
		
		if (time != -1f) {

			// The cast binds to time before the division, so any fraction of a second is cut off
			// first.
			int time_hour = (int) time / 3600;
			int time_min = (int) time % 3600 / 60;
			int time_sec = (int) time % 3600 % 60;

			time_min += Math.round(time_sec / 60);

			// convert to 12-hour clock
			if (time_hour >= 12) {
				time_hour -= 12;
			}

			// Midnight and noon both reach 0 after the shift and are shown as 12. For example,
			// 49500 s gives hour 13, which becomes 1, and returns "1:45" with "%d:%02d".
			if (time_hour == 0) {
				time_hour = 12;
			}

			ret = String.format(format, time_hour, time_min);
		}

		return ret;
	}

	/**
	 * Supplies the AM/PM marker to go with getSleepTimeString: "P" from hour 12 onward, "A" before
	 * it, and an empty string for the -1 sentinel.
	 */
	public static String getSleepTimeRemark(double time) {

		String remark = "";
		if (time != -1f) {

			int time_hour = (int) time / 3600;
			if (time_hour >= 12) {
				remark = "P";
			} else {
				remark = "A";
			}
		}

		return remark;
	}
	
	/**
	 * Builds dayCount date labels, oldest first, around a centre shifted forward from referDate by
	 * dayCount / 2 days.
	 */
	public static ArrayList<String> getDaysQueue(int dayCount,
			int daySpacing, DateFormatType dateFormat, Date referDate) {

		ArrayList<String> daysArray = new ArrayList<String>(dayCount);
		Date date = DateHelper.addDays(referDate, dayCount / 2);

		// Runs dayCount times, from i = dayCount - daySpacing - 1 down to -daySpacing, and each
		// label is the centre minus i days. With dayCount 7 and daySpacing 0, the centre is
		// referDate + 3 and the labels run from referDate - 3 to referDate + 3. A daySpacing of 2
		// moves the window to referDate - 1 through referDate + 5.
		for (int i = dayCount - daySpacing - 1; i >= -daySpacing; i--) {
			
			Date date1 = DateHelper.addDays(date, -i);
			daysArray.add(DateHelper.format(date1, dateFormat));
		}

		return daysArray;
	}
	
	/**
	 * Returns six parallel lists, one per pedometer statistic, indexed like the query result so
	 * that each position is one day.
	 */
	public static HashMap<StatisticsType, List<Number>> getStatisticsData4Pedo(
			int dayCount, int daySpacing, String targetId,
			MeasureUnit measureUnit, Date referDate) {

		Date date = DateHelper.addDays(referDate, dayCount / 2);

		HashMap<StatisticsType, List<Number>> statisticsDatas = new HashMap<StatisticsType, List<Number>>();
		statisticsDatas.put(StatisticsType.STATISTICS_STEP,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_ACTIVITY_TIME,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_CALORIES,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_DISTANCE,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_AVG_SPEED,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_AVG_PACE,
				new ArrayList<Number>(dayCount));

		// Uses the same bounds as the getDaysQueue loop, but dateTo lies one day past the last
		// label. For dayCount 7 and daySpacing 0, that is referDate + 4.
		Date dateFrom = DateHelper.addDays(date, -(dayCount - daySpacing - 1));
		Date dateTo = DateHelper.addDays(date, -(-daySpacing - 1));
		List<PEDPedometerData> meterDataArray = BO_PEDPedometerData.getInstance()
				.queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);

		for (PEDPedometerData meterData : meterDataArray) {

			// A null element still adds a zero to every list, which keeps all six lists the same
			// length and in day order.
			if (meterData == null) {

				statisticsDatas.get(StatisticsType.STATISTICS_STEP).add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_ACTIVITY_TIME)
						.add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_CALORIES).add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_DISTANCE).add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_AVG_SPEED).add(
						0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_AVG_PACE).add(0.0);

			} else {
				// Steps are scaled to thousands before rounding, so 8456 becomes 8.456.
				statisticsDatas
						.get(StatisticsType.STATISTICS_STEP)
						.add(round(((double) meterData.step / 1000),
								1));
				statisticsDatas.get(StatisticsType.STATISTICS_ACTIVITY_TIME)
						.add(round(meterData.activeTime / 60 / 10, 1));
				statisticsDatas
						.get(StatisticsType.STATISTICS_CALORIES)
						.add(round(
								(meterData.calorie / 1000), 1));

				// Only the distance list is converted to miles here. Speed and pace receive the
				// unconverted distance and pass measureUnit to the calculation helpers instead.
				double d = meterData.distance;
				if (measureUnit != MeasureUnit.MEASURE_UNIT_METRIC) {
					d = PEDPedometerCalcHelper.convertKmToMile(meterData.distance);
				}

				statisticsDatas.get(StatisticsType.STATISTICS_DISTANCE).add(
						PEDPedometerCalcHelper.round(d, 2));

				statisticsDatas.get(StatisticsType.STATISTICS_AVG_SPEED).add(
						PEDPedometerCalcHelper.round(
								PEDPedometerCalcHelper.calAvgSpeedByDistance(meterData.distance,
										meterData.activeTime, measureUnit), 1));

				statisticsDatas
						.get(StatisticsType.STATISTICS_AVG_PACE)
						.add(PEDPedometerCalcHelper.round(
								PEDPedometerCalcHelper.calAvgPaceByDistance(
										meterData.distance, meterData.activeTime,
										measureUnit) / 10, 1));
			}
		}

		return statisticsDatas;
	}

	/**
	 * Uses the same window as getStatisticsData4Pedo and produces three parallel lists of sleep
	 * values.
	 */
	public static HashMap<StatisticsType, List<Number>> getStatisticsData4Sleep(
			int dayCount, int daySpacing, String targetId, Date referDate) {

		Date date = DateHelper.addDays(referDate, dayCount / 2);

		HashMap<StatisticsType, List<Number>> statisticsDatas = new HashMap<StatisticsType, List<Number>>();
		statisticsDatas.put(StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN,
				new ArrayList<Number>(dayCount));
		statisticsDatas.put(StatisticsType.STATISTICS_SLEEP_IN_BED_TIME,
				new ArrayList<Number>(dayCount));

		Date dateFrom = DateHelper.addDays(date, -(dayCount - daySpacing - 1));
		Date dateTo = DateHelper.addDays(date, -(-daySpacing - 1));
		List<PEDSleepData> sleepDataArray = BO_PEDSleepData.getInstance()
				.queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);

		for (PEDSleepData sleepData : sleepDataArray) {

			if (sleepData == null) {

				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME).add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN).add(0.0);
				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_IN_BED_TIME).add(0.0);

			} else {
				// Sleep and in-bed times are divided by 3600, turning the seconds used by the
				// time-string helpers into hours. Awakenings are kept as a count.
				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_ACTUAL_SLEEP_TIME)
						.add(round(sleepData.actualSleepTime / 3600,1));
				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_TIMES_AWAKEN)
						.add(round(sleepData.awakenTime,0));
				statisticsDatas.get(StatisticsType.STATISTICS_SLEEP_IN_BED_TIME)
						.add(round(sleepData.inBedTime / 3600,1));
			}
		}

		return statisticsDatas;
	}

	/**
	 * Builds a single heart-rate series over the same window, with each average cast to int.
	 */
	public static HashMap<StatisticsType, List<Number>> getStatisticsData4Heart(
			int dayCount, int daySpacing, String targetId, Date referDate) {

		Date date = DateHelper.addDays(referDate, dayCount / 2);

		HashMap<StatisticsType, List<Number>> statisticsDatas = new HashMap<StatisticsType, List<Number>>();
		statisticsDatas.put(StatisticsType.STATISTICS_HEART_RATE,
				new ArrayList<Number>(dayCount));

		Date dateFrom = DateHelper.addDays(date, -(dayCount - daySpacing - 1));
		Date dateTo = DateHelper.addDays(date, -(-daySpacing - 1));
		List<PEDHeartData> heartDataArray = BO_PEDHeartData.getInstance()
				.queryListFromDateNeedEmptySorted(dateFrom, dateTo, targetId);

		for (PEDHeartData heartData : heartDataArray) {

			if (heartData == null) {

				// Missing days add Integer 0, while the other series add Double 0.0, so callers
				// reading these values as Number can see both types.
				statisticsDatas.get(StatisticsType.STATISTICS_HEART_RATE).add(0);

			} else {
				statisticsDatas.get(StatisticsType.STATISTICS_HEART_RATE).add((int)heartData.avgRate);
			}
		}

		return statisticsDatas;
	}
}
