/*
 * Database record model whose dataId column is flagged as the primary key; besides step, distance,
 * calorie and active-time figures it carries optDate, updateDate and a longitude/latitude pair.
 */
package com.belmetor.pedometer.core.model;

import com.belmetor.getTogether.android.database.DBColumnAnotation;
import com.belmetor.getTogether.android.database.ModelBase;

import java.util.Date;

/**
 * One point of a run, linked to its PEDRunEvent through eventId.
 */
public class PEDRunData extends ModelBase {

    @DBColumnAnotation( isPrimaryKey = true )
    public String dataId;
    public String eventId;
    public Date optDate;
    public double activeTime;
    public int step;
    public double distance;
    public double calorie;
    public Date updateDate;
    public double longitude;
    public double latitude;
}
