/*
 * Stores one month of volume figures in table volume_recent_history, keyed by a text id built from
 * year and month. generateId must run after year and month are set and before the row is saved.
 * compareTo reads the same two fields, so it needs both to be set on each side.
 */
package com.raldeto.mobile.android.order.models.volumedata;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "volume_recent_history")
public class VolumeRecentHistory implements Comparable<VolumeRecentHistory> {
    public static final String ID = "id";

    @DatabaseField(id = true, columnName = ID)
    private String id;

    public static final String MONTH = "month";

    @DatabaseField(columnName = MONTH)
    private Integer month;

    public static final String YEAR = "year";

    @DatabaseField(columnName = YEAR)
    private Integer year;

    public static final String DLV = "dlv";

    @DatabaseField(columnName = DLV)
    private Float dlv;

    public static final String GV = "gv";

    @DatabaseField(columnName = GV)
    private Float gv;

    public static final String PPV = "ppv";

    @DatabaseField(columnName = PPV)
    private Float ppv;

    public static final String PV = "pv";

    @DatabaseField(columnName = PV)
    private Float pv;

    public static final String TV = "tv";

    @DatabaseField(columnName = TV)
    private Float tv;

    public static final String MODIFIED_DATE = "modified_date";

    @DatabaseField(columnName = MODIFIED_DATE)
    private Date modifiedDate;

    /**
     * Joins year and month without padding, so year 2020 and month 1 give "20201", while month 11
     * gives "202011". A null year or month throws NullPointerException.
     */
    public void generateId() {
        this.id = this.year.toString() + this.month.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Float getDlv() {
        return dlv;
    }

    public void setDlv(Float dlv) {
        this.dlv = dlv;
    }

    public Float getGv() {
        return gv;
    }

    public void setGv(Float gv) {
        this.gv = gv;
    }

    public Float getPpv() {
        return ppv;
    }

    public void setPpv(Float ppv) {
        this.ppv = ppv;
    }

    public Float getPv() {
        return pv;
    }

    public void setPv(Float pv) {
        this.pv = pv;
    }

    public Float getTv() {
        return tv;
    }

    public void setTv(Float tv) {
        this.tv = tv;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Override
    public String toString() {
        // Pads the month to two digits, so year 2020 and month 1 give "202001", which is not the
        // same string generateId builds.
        return String.format("%d%02d", this.getYear(), this.getMonth());
    }

    @Override
    public int compareTo(VolumeRecentHistory another) {
        // Starts at -1, so every case not caught below ranks this entry lower; those cases are an
        // earlier year, or an earlier month in the same year. For example, 2020/3 against 2020/5
        // falls through to -1, while 2021/1 against 2020/12 gives 1. Because the equals checks
        // come first, the >= tests act as strictly greater.
        int result = -1;
        if (this.getYear().equals(another.getYear())) {
            if (this.getMonth().equals(another.getMonth())) {
                result = 0;
            } else if (this.getMonth() >= another.getMonth()) {
                result = 1;
            }
        } else if (this.getYear() >= another.getYear()) {
            result = 1;
        }
        return result;
    }

}
