/*
 * Holds one user's profile as a database model keyed by userId: body sizes, step goal, display
 * dates, watch pairing and account fields, plus unit label strings marked ignoredSerailize.
 * Height, stride and weight are stored alongside an integer measureFormat, and convertUnit
 * rewrites those three values between cm/kg and inch/Lbs, updating the labels and the format in
 * the same call. initWithDefault fills a fresh metric profile. validate checks age, goal and sizes
 * against fixed ranges and returns a message. cloneUser returns a converted copy built with the
 * inherited copy method. toString calls convertUnit on this object, and setBirthday and validate
 * rewrite age from the birthday, so these calls change state as a side effect.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;
import com.belmetor.getTogether.android.device.DeviceHelper;
import com.belmetor.getTogether.utility.DateHelper;
import com.belmetor.getTogether.utility.StringHelper;
import com.belmetor.getTogether.utility.UuidHelper;
import com.belmetor.pedometer.core.misc.Enums.GenderType;
import com.belmetor.pedometer.core.misc.Enums.MeasureUnit;
import com.belmetor.pedometer.core.util.LogUtil;
import com.belmetor.pedometer.core.util.PEDPedometerCalcHelper;

import java.util.Date;

/**
 * The class <U>PEDUserInfo</U> is defined to save user information.
 * 
 */
public class PEDUserInfo extends ModelBase{

	/**
	 * Primary key of the stored row; initWithDefault fills it with a fresh UUID string.
	 */
	@DBColumnAnotation(isPrimaryKey = true)
	public String userId;

	public String userName;

	public int age;

	/**
	 * Integer code of a MeasureUnit; convertUnit reads it to decide whether the stored sizes need
	 * converting before it overwrites it.
	 */
	public int measureFormat;

	/**
	 * Starts at -1, and initWithDefault resets it to -1 as well.
	 */
	public int langType = -1;

	public int gender;

	public double height;

	public double weight;

	public double stride;

	public Date updateDate;

	public Date pedoLastShowDate;

	public Date sleepLastShowDate;

	public boolean isCurrentUser;

	/**
	 * Default daily goal; validate accepts 100 to 99999.
	 */
	public int targetStep = 10000;

	public double strideEnglish;

	public double heightEnglish;

	public double weightEnglish;
	
	/**
	 * The unit labels hold no measured data; convertUnit writes all four from the target unit.
	 */
	@DBColumnAnotation(ignoredSerailize = true)
	public String strideUnit;

	@DBColumnAnotation(ignoredSerailize = true)
	public String heightUnit;

	@DBColumnAnotation(ignoredSerailize = true)
	public String weightUnit;

	@DBColumnAnotation(ignoredSerailize = true)
	public String distanceUnit;

	/**
	 * Setting this through setBirthday also recomputes age.
	 */
	public Date birthday;
	public Date installTime;
	public String email;
	public String watchName;
	public String watchUuid;
	public String country;
	public String accessToken;

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMeasureFormat() {
		return measureFormat;
	}

	public void setMeasureFormat(int measureFormat) {
		this.measureFormat = measureFormat;
	}

	/**
	 * Maps the stored integer back through MeasureUnit.valueOf, so the unit checks in convertUnit
	 * depend on this mapping.
	 */
	public MeasureUnit getMeasureUnit() {
		return MeasureUnit.valueOf(this.measureFormat);
	}

	/**
	 * Stores only the code; sizes and labels stay as they are, unlike convertUnit, which converts
	 * the values before switching the format.
	 */
	public void setMeasureUnit(MeasureUnit measureFormat) {
		this.measureFormat = measureFormat.getValue();
	}

	public double getStride() {
		return stride;
	}

	public void setStride(double stride) {
		this.stride = stride;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getPedoLastShowDate() {
		return pedoLastShowDate;
	}

	public void setPedoLastShowDate(Date pedoLastShowDate) {
		this.pedoLastShowDate = pedoLastShowDate;
	}

	public Date getSleepLastShowDate() {
		return sleepLastShowDate;
	}

	public void setSleepLastShowDate(Date sleepLastShowDate) {
		this.sleepLastShowDate = sleepLastShowDate;
	}

	public boolean isCurrentUser() {
		return isCurrentUser;
	}

	public void setCurrentUser(boolean isCurrentUser) {
		this.isCurrentUser = isCurrentUser;
	}

	public String getStrideUnit() {
		return strideUnit;
	}

	public void setStrideUnit(String strideUnit) {
		this.strideUnit = strideUnit;
	}

	public String getHeightUnit() {
		return heightUnit;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public int getTargetStep() {
		return targetStep;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}

	public int getLangType() {
		return langType;
	}

	public void setLangType(int langType) {
		this.langType = langType;
	}

	public double getStrideEnglish() {
		return strideEnglish;
	}

	public void setStrideEnglish(double strideEnglish) {
		this.strideEnglish = strideEnglish;
	}

	public double getHeightEnglish() {
		return heightEnglish;
	}

	public void setHeightEnglish(double heightEnglish) {
		this.heightEnglish = heightEnglish;
	}

	public double getWeightEnglish() {
		return weightEnglish;
	}

	public void setWeightEnglish(double weightEnglish) {
		this.weightEnglish = weightEnglish;
	}

	/**
	 * Overwrites every profile field it names with metric defaults, including a new userId, so
	 * calling it on a loaded profile replaces its identity.
	 */
	public PEDUserInfo initWithDefault() {
		this.userId = UuidHelper.stringWithUUID();
		this.userName = DeviceHelper.deviceName();
		this.age = 26;
		this.measureFormat = MeasureUnit.MEASURE_UNIT_METRIC.getValue();
		this.langType = -1;
		this.gender = GenderType.GENDER_MALE.getValue();
		this.height = 170;
		this.weight = 60;
		this.stride = 60;
		this.updateDate = new Date();
		this.isCurrentUser = true;
		this.watchName = "";
		this.watchUuid = "";

		// Set the unit labels for the current (metric) measure unit
		convertUnit(this.getMeasureUnit());
		// Returns this so creation and defaulting can be chained in one expression.
		return this;
	}

	/**
	 * Converts the size values and unit labels to the given measure unit.
	 * 
	 */
	public void convertUnit(MeasureUnit dstUnit) {

		// Any other target falls to the English branch below.
		if (dstUnit == MeasureUnit.MEASURE_UNIT_METRIC) {
			this.heightUnit = "cm";
			this.strideUnit = "cm";
			this.weightUnit = "kg";
			this.distanceUnit = "km";

			// Values are converted only when the current format is the opposite unit. A metric
			// profile with height 170 converted to metric gets its labels set and keeps 170, so
			// repeated calls never convert twice.
			if (this.getMeasureUnit() == MeasureUnit.MEASURE_UNIT_ENGLISH) {
				this.height = PEDPedometerCalcHelper
						.convertInchToCm(this.height);
				this.stride = PEDPedometerCalcHelper
						.convertInchToCm(this.stride);
				this.weight = PEDPedometerCalcHelper
						.convertLbsToKg(this.weight);
			}
			
			// The format is switched only after the check above has read the old one; switching
			// first would skip the conversion.
			this.setMeasureUnit(dstUnit);

		} else {
			this.heightUnit = "feet-inch";
			this.strideUnit = "inch";
			this.weightUnit = "Lbs";
			this.distanceUnit = "mile";

			// Mirror of the metric branch: cm and kg become inch and Lbs only when the stored
			// format is still metric.
			if (this.getMeasureUnit() == MeasureUnit.MEASURE_UNIT_METRIC) {
				this.height = PEDPedometerCalcHelper
						.convertCmToInch(this.height);
				this.stride = PEDPedometerCalcHelper
						.convertCmToInch(this.stride);
				this.weight = PEDPedometerCalcHelper
						.convertKgToLbs(this.weight);
			}

			this.setMeasureUnit(dstUnit);
		}

	}

	public Date getBirthday() {
		return birthday;
	}

	/**
	 * A null birthday sets age to 0; otherwise age is derived through DateHelper.
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;

		if (this.birthday != null) {
			this.age = DateHelper.getAgeByBirthday(this.birthday);
		} else {
			this.age = 0;
		}
	}

	public Date getInstallTime() {
		return installTime;
	}

	public void setInstallTime(Date installTime) {
		this.installTime = installTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWatchName() {
		return watchName;
	}

	public void setWatchName(String watchName) {
		this.watchName = watchName;
	}

	public String getWatchUuid() {
		return watchUuid;
	}

	public void setWatchUuid(String watchUuid) {
		this.watchUuid = watchUuid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Fields keep their declared defaults, such as targetStep 10000 and langType -1.
	 */
	public PEDUserInfo() {
		super();
	}

	/**
	 * Copies the arguments as given. The sizes are not converted, the labels are not set, and age
	 * is not derived from birthday.
	 */
	public PEDUserInfo(String userId, String userName, int measureFormat,
			double stride, double height, double weight, int gender, int age,
			Date updateDate, Date pedoLastShowDate, Date sleepLastShowDate,
			Date heartLastShowDate, boolean isCurrentUser, 
			int targetStep, int langType, Date birthday, Date installTime, 
			String email, String watchName, String watchUuid, String country, String accessToken,
			String tokenType, String facebookKey, Date lastUploadDate, String kiiUserPhoto,
			String userPhotoPath, String password) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.measureFormat = measureFormat;
		this.stride = stride;
		this.height = height;
		this.weight = weight;
		this.gender = gender;
		this.age = age;
		this.updateDate = updateDate;
		this.pedoLastShowDate = pedoLastShowDate;
		this.sleepLastShowDate = sleepLastShowDate;
		this.heartLastShowDate = heartLastShowDate;
		this.isCurrentUser = isCurrentUser;
		this.targetStep = targetStep;
		this.langType = langType;
		this.strideEnglish = strideEnglish;
		this.heightEnglish = heightEnglish;
		this.weightEnglish = weightEnglish;
		this.strideUnit = strideUnit;
		this.heightUnit = heightUnit;
		this.weightUnit = weightUnit;
		this.distanceUnit = distanceUnit;
		this.birthday = birthday;
		this.installTime = installTime;
		this.email = email;
		this.watchName = watchName;
		this.watchUuid = watchUuid;
		this.country = country;
		this.accessToken = accessToken;
		this.tokenType = tokenType;
		this.facebookKey = facebookKey;
		this.lastUploadDate = lastUploadDate;
		this.kiiUserPhoto = kiiUserPhoto;
		this.userPhotoPath = userPhotoPath;
		this.password = password;
	}

	/**
	 * Calls convertUnit with the current unit first, which refreshes the label fields without
	 * changing the values, so the labels printed match measureFormat.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		this.convertUnit(this.getMeasureUnit());

		// The int casts truncate, so a stride of 60.9 prints as 60.
		sb.append(String
				.format("measureFormat:%s,stride:%d %s,height:%d %s,weight:%d %s,gender:%s,age:%d,goal:%d",
						this.getMeasureUnit().name(), (int) this.stride,
						this.strideUnit, (int) this.height, this.heightUnit,
						(int) this.weight, this.weightUnit,
						GenderType.valueOf(this.gender).toString(),
						this.age, this.targetStep));

		return sb.toString();
	}

	/**
	 * Returns an empty string when every check passes; otherwise it returns one message for the
	 * first field found out of range, or the exception's message.
	 */
	public String validate() {
		String errMsg = "";
		String fieldName = "";
		int minValue = 0, maxValue = 0, currentValue = 0;
		String unit = "";
		// Starts true so that only reaching the final else marks the profile valid.
		boolean error = true;

		try {
			// Works on a copy so that converting for display does not alter this profile's stored
			// sizes.
			PEDUserInfo cacheUserInfo = (PEDUserInfo) this.copy();

			// Mutates this object: age is refreshed from birthday before the age check. Without a
			// birthday, the stored age is checked as is.
			if (this.birthday != null) {
				this.age = DateHelper.getAgeByBirthday(this.birthday);
			}

			MeasureUnit dstFormat = MeasureUnit.MEASURE_UNIT_METRIC;

			// For an English profile, the copy is marked metric first so that convertUnit turns
			// its stored values into inch/Lbs for the message.
			if (cacheUserInfo.measureFormat == MeasureUnit.MEASURE_UNIT_ENGLISH
					.getValue()) {
				cacheUserInfo.measureFormat = MeasureUnit.MEASURE_UNIT_METRIC
						.getValue();
				dstFormat = MeasureUnit.MEASURE_UNIT_ENGLISH;
			}
				
			cacheUserInfo.convertUnit(dstFormat);

			// Checks run in the order age, goal, height, stride, weight, and only the first
			// failure is reported.
			if (this.age < 5 || this.age > 99) {
				minValue = 5;
				maxValue = 99;
				fieldName = "age";
				currentValue = this.age;
			} else if (this.targetStep < 100 || this.targetStep > 99999) {
				minValue = 100;
				maxValue = 99999;
				fieldName = "goal";
				currentValue = this.targetStep;
			} else if (this.height < 80 || this.height > 250) {
				if (this.measureFormat == MeasureUnit.MEASURE_UNIT_ENGLISH
						.getValue()) {
					minValue = 32;
					maxValue = 98;
				} else {
					minValue = 80;
					maxValue = 250;
				}

				fieldName = "height";
				// The current value comes from the converted copy and is truncated. For example, a
				// metric height of 260 gives "The range of height is 80 to 250 cm,current is:260
				// cm".
				currentValue = (int) cacheUserInfo.height;
				unit = cacheUserInfo.heightUnit;
			} else if (this.stride < 30 || this.stride > 150) {
				if (this.measureFormat == MeasureUnit.MEASURE_UNIT_ENGLISH
						.getValue()) {
					minValue = 12;
					maxValue = 59;
				} else {
					minValue = 30;
					maxValue = 150;
				}

				fieldName = "stride";
				currentValue = (int) cacheUserInfo.stride;
				unit = cacheUserInfo.strideUnit;
			} else if (this.weight < 15 || this.weight > 181) {
				if (this.measureFormat == MeasureUnit.MEASURE_UNIT_ENGLISH
						.getValue()) {
					minValue = 33;
					maxValue = 400;
				} else {
					minValue = 15;
					maxValue = 181;
				}

				fieldName = "weight";
				currentValue = (int) cacheUserInfo.weight;
				unit = cacheUserInfo.weightUnit;
			} else {
				error = false;
			}

		} catch (Exception ex) {
			errMsg = ex.getMessage();
			error = true;
		}

		// Adds a leading space only when a label exists, so the age and goal messages end directly
		// after the number.
		if (!StringHelper.isNullOrEmpty(unit)) {
			unit = " " + unit;
		}

		// A failure with a message keeps it; the range text is for a value out of range.
		if (error && StringHelper.isNullOrEmpty(errMsg)) {
			errMsg = String.format(
					"The range of %s is %d to %d%s,current is:%d%s", fieldName,
					minValue, maxValue, unit, currentValue, unit);
		}

		return errMsg;
	}

	/**
	 * Get a clone user information according target unit.
	 */
	public PEDUserInfo cloneUser(MeasureUnit targetUnit) {
		// Stays null if copying or conversion throws, so callers must handle a null result.
		PEDUserInfo cloneObj = null;

		try {
			cloneObj = (PEDUserInfo) this.copy();

			if (targetUnit == MeasureUnit.MEASURE_UNIT_METRIC) {
				// Both branches force the copy to metric, and convertUnit then sets the target's
				// labels. For an English target, it treats the stored values as cm/kg and converts
				// them to inch/Lbs.
				cloneObj.measureFormat = MeasureUnit.MEASURE_UNIT_METRIC
						.value();
				cloneObj.convertUnit(MeasureUnit.MEASURE_UNIT_METRIC);
			} else {
				cloneObj.measureFormat = MeasureUnit.MEASURE_UNIT_METRIC
						.value();
				cloneObj.convertUnit(MeasureUnit.MEASURE_UNIT_ENGLISH);
			}
		} catch (Exception ex) {
			// The failure is logged rather than rethrown.
			LogUtil.error(ex);
			cloneObj = null;
		}

		return cloneObj;
	}
	
	public String getFacebookKey() {
		return facebookKey;
	}

	public void setFacebookKey(String facebookKey) {
		this.facebookKey = facebookKey;
	}

	/**
	 * Account fields below are plain stored values that no method in this class reads or derives.
	 */
	public String facebookKey;

	public String tokenType;

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
	
	public Date getLastUploadDate() {
		return lastUploadDate;
	}

	public void setLastUploadDate(Date lastUploadDate) {
		this.lastUploadDate = lastUploadDate;
	}
	
	public String getKiiUserPhoto() {
		return kiiUserPhoto;
	}

	public void setKiiUserPhoto(String kiiUserPhoto) {
		this.kiiUserPhoto = kiiUserPhoto;
	}

	public String getUserPhotoPath() {
		return userPhotoPath;
	}

	public void setUserPhotoPath(String userPhotoPath) {
		this.userPhotoPath = userPhotoPath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date lastUploadDate;
	
	public String kiiUserPhoto;	
	
	/**
	 * Save the path to local user photo
	 */
	public String userPhotoPath;
	
	/**
	 * Excluded like the unit labels; among the methods here, only the full constructor assigns it.
	 */
	@DBColumnAnotation(ignoredSerailize = true)
	public Date heartLastShowDate;
	
	public String password;

}
