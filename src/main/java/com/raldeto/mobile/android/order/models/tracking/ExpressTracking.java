/*
 * Holds the tracking result for one shipment, both as JSON and as a row in table express_tracking
 * keyed by mail number. Its steps come from ExpressTrackingStep rows that point back to it through
 * tracking_id. It also points to an ExpressInfo row that never appears in JSON.
 */
package com.raldeto.mobile.android.order.models.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.raldeto.mobile.android.order.util.BooleanToStringJSONSerializer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * JSON output lists mailno and result first, and the boolean result is written through
 * BooleanToStringJSONSerializer. Unknown JSON keys are skipped when reading. The mail number is
 * the primary key, so it must be set before saving, and two trackings with the same number share
 * one row. Steps load eagerly whenever a tracking is read from the database, and expressInfo is
 * refreshed along with it. Until one of these happens, or a setter is called, steps and
 * expressInfo are null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)@JsonPropertyOrder({"mailno","result"})@DatabaseTable(tableName = "express_tracking")public final class ExpressTracking {	public static final String MAILNO = "mailno";	public static final String RESULT = "result";	public static final String TIME = "time";	public static final String REMARK = "remark";	public static final String STATUS = "status";	public static final String WEIGHT = "weight";	public static final String EXPRESS_INFO_ID = "express_info_id";    @DatabaseField(id=true,columnName = MAILNO)    private String mailno;    @JsonSerialize(using = BooleanToStringJSONSerializer.class)    @DatabaseField(columnName = RESULT)    private boolean result;    @DatabaseField(columnName = TIME)    private String time;    @DatabaseField(columnName = REMARK)    private String remark;    @DatabaseField(columnName = STATUS)    private String status;    @DatabaseField(columnName = WEIGHT)    private String weight;    @ForeignCollectionField(eager = true)    private Collection<ExpressTrackingStep> steps;    @JsonIgnore    @DatabaseField(foreign=true,foreignAutoRefresh=true,columnName=EXPRESS_INFO_ID)    private ExpressInfo expressInfo; 	public String getMailno() {		return mailno;	}	public void setMailno(String mailno) {		this.mailno = mailno;	}	public boolean getResult() {		return result;	}	public void setResult(boolean result) {		this.result = result;	}	public String getTime() {		return time;	}	public void setTime(String time) {		this.time = time;	}	public String getRemark() {		return remark;	}	public void setRemark(String remark) {		this.remark = remark;	}	public String getStatus() {		return status;	}	public void setStatus(String status) {		this.status = status;	}	public String getWeight() {		return weight;	}	public void setWeight(String weight) {		this.weight = weight;	}	public Collection<ExpressTrackingStep> getSteps() {		return steps;	}	public void setSteps(Collection<ExpressTrackingStep> steps) {		this.steps = steps;	}	public ExpressInfo getExpressInfo() {		return expressInfo;	}	public void setExpressInfo(ExpressInfo expressInfo) {		this.expressInfo = expressInfo;	}	    	}
