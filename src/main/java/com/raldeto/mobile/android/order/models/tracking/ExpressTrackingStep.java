package com.raldeto.mobile.android.order.models.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

/**
 * One tracking event, stored in table express_tracking_step. Its id and its parent tracking are
 * never sent in JSON. The id must be set, normally by generateId, before saving, since it is the
 * primary key. Null fields are left out of the JSON output. station_phone and next_name map the snake case JSON keys onto the camel
 * case fields. compare orders steps by their time string as text, so it matches time order only if
 * every time has the same fixed width format; a null time throws. generateId needs the parent
 * tracking set first and joins mail number and time, for example "M1_2020-01-02 10:00" style
 * values, so two steps of one shipment with the same time get the same id and one overwrites the
 * other.
 */
@JsonIgnoreProperties(ignoreUnknown=true)@JsonInclude(JsonInclude.Include.NON_NULL)@JsonPropertyOrder({"time","address","station","station_phone","status","signer","remark","next","next_name"})@DatabaseTable(tableName = "express_tracking_step")public class ExpressTrackingStep implements Comparator<ExpressTrackingStep>{	public static final String ID = "id";	public static final String TRACKING_ID = "tracking_id";	public static final String TIME = "time";	public static final String ADDRESS = "address";	public static final String STATION = "station";	public static final String STATION_PHONE = "station_phone";	public static final String STATUS = "status";	public static final String SIGNER = "signer";	public static final String REMARK = "remark";	public static final String NEXT = "next";	public static final String NEXT_NAME = "next_name";	    @JsonIgnore    @DatabaseField(id=true,columnName=ID)    private String id;		@JsonIgnore    @DatabaseField(foreign=true,foreignAutoRefresh=true,columnName=TRACKING_ID)    private ExpressTracking expressTracking;	    @DatabaseField(columnName=TIME)    private String time;    @DatabaseField(columnName=ADDRESS)    private String address;    @DatabaseField(columnName=STATION)    private String station;    @JsonProperty("station_phone")    @DatabaseField(columnName=STATION_PHONE)    private String stationPhone;    @DatabaseField(columnName=STATUS)    private String status;    @DatabaseField(columnName=SIGNER)    private String signer;    @DatabaseField(columnName=REMARK)    private String remark;    @DatabaseField(columnName=NEXT)    private String next;    @JsonProperty("next_name")    @DatabaseField(columnName=NEXT_NAME)    private String nextName;    	public String getId() {		return id;	}	public void setId(String id) {		this.id = id;	}	public void generateId() {		this.id = this.expressTracking.getMailno() + "_" +time;	}	public String getTime() {		return time;	}	public void setTime(String time) {		this.time = time;	}	public String getAddress() {		return address;	}	public void setAddress(String address) {		this.address = address;	}	public String getStation() {		return station;	}	public void setStation(String station) {		this.station = station;	}	public String getStationPhone() {		return stationPhone;	}	public void setStationPhone(String stationPhone) {		this.stationPhone = stationPhone;	}	public String getStatus() {		return status;	}	public void setStatus(String status) {		this.status = status;	}	public String getSigner() {		return signer;	}	public void setSigner(String signer) {		this.signer = signer;	}	public String getRemark() {		return remark;	}	public void setRemark(String remark) {		this.remark = remark;	}	public String getNext() {		return next;	}	public void setNext(String next) {		this.next = next;	}	public String getNextName() {		return nextName;	}	public void setNextName(String nextName) {		this.nextName = nextName;	}	public ExpressTracking getExpressTracking() {		return expressTracking;	}	public void setExpressTracking(ExpressTracking expressTracking) {		this.expressTracking = expressTracking;	}	@Override	public int compare(ExpressTrackingStep lhs, ExpressTrackingStep rhs) {		return lhs.getTime().compareTo(rhs.getTime());	}}
