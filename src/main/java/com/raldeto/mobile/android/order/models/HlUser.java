/*
 * Extends the shared User with member data: password, customer flag, APF due date as text,
 * learning points, pay-by-phone, and the address and email lists. Both APF methods parse the due
 * date through DateUtils with the pattern yyyy-MM-dd. One compares that date with now, and the
 * other moves it a year ahead and writes it back with formatUTCDate.
 */
package com.raldeto.mobile.android.order.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The signed-in member, built from the auth response's membership and kept as JSON in the
 * "HL_USER" preference. apfDueDate is text in the service format yyyy-MM-dd HH:mm:ss Z.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HlUser extends User {

    private String password;
    private boolean customer;
    private String apfDueDate;
    private int learningPoints;
    private boolean payByPhone;
    private List<Address> addresses;
    private List<String> emails;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCustomer() {
        return customer;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    public String getApfDueDate() {
        return apfDueDate;
    }

    public void setApfDueDate(String apfDueDate) {
        this.apfDueDate = apfDueDate;
    }

    /**
     * The APF can go into the cart once its due date has been reached.
     */
    @JsonIgnore
    public boolean isAPFReadyToBeAdded() {
        // !due.after(now) is true when the due moment is now or earlier, so a due date of
        // yesterday gives true and one of tomorrow gives false; a null from convertToDate gives
        // false.
        Date due = DateUtils.convertToDate(apfDueDate, "yyyy-MM-dd");
        return due != null && !due.after(new Date());
    }

    /**
     * Moves the APF due date one year on, after an order with the APF has been paid.
     */
    public void addYeartoApfDueDate() {
        Date due = DateUtils.convertToDate(apfDueDate, "yyyy-MM-dd");
        // When no date can be parsed, the field is left as it was. Calendar.add keeps the month
        // and day, and a leap day moves to the last day of February.
        if (due != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(due);
            calendar.add(Calendar.YEAR, 1);
            apfDueDate = DateUtils.formatUTCDate(calendar.getTime());
        }
    }

    public int getLearningPoints() {
        return learningPoints;
    }

    public void setLearningPoints(int learningPoints) {
        this.learningPoints = learningPoints;
    }

    public boolean isPayByPhone() {
        return payByPhone;
    }

    public void setPayByPhone(boolean payByPhone) {
        this.payByPhone = payByPhone;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }
}
