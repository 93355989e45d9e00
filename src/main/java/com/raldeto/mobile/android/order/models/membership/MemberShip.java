/*
 * Binds the member section of the auth response with Jackson. It adds two derived reads that
 * @JsonIgnore keeps out of serialization: whether the APF due date has been reached, and the
 * processing country code. Names, flags and addresses bind to their own nested types, and unknown
 * keys are ignored.
 */
package com.raldeto.mobile.android.order.models.membership;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The member's data in the auth response ("memberShip"). Dates are text in the service format
 * yyyy-MM-dd HH:mm:ss Z; processingCountry is {"key":"CN","name":".."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberShip {

	private String memberId;
	private Names names;
	private String apfDueDate;
	private String teamLevel;
	private Map<String, String> processingCountry;
	private Flags flags;
	private List<String> emails;
	private MemberAddresses addresses;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public Names getNames() {
		return names;
	}

	public void setNames(Names names) {
		this.names = names;
	}

	public String getApfDueDate() {
		return apfDueDate;
	}

	public void setApfDueDate(String apfDueDate) {
		this.apfDueDate = apfDueDate;
	}

	/**
	 * True once the APF due date has been reached.
	 */
	@JsonIgnore
	public boolean isApfDue() {
		// The pattern covers only the date part, so only a due date written as plain
		// year-month-day text is expected to parse.
		Date due = DateUtils.convertToDate(apfDueDate, "yyyy-MM-dd");
		// Not after now means the due instant equals or precedes the current time, so the due
		// moment itself already counts as due. A date that could not be turned into a Date gives
		// false, never due.
		return due != null && !due.after(new Date());
	}

	public String getTeamLevel() {
		return teamLevel;
	}

	public void setTeamLevel(String teamLevel) {
		this.teamLevel = teamLevel;
	}

	public void setProcessingCountry(Map<String, String> processingCountry) {
		this.processingCountry = processingCountry;
	}

	@JsonIgnore
	public String getProcessingCountryCode() {
		// Reads the "key" entry of the country map, so {"key":"CN","name":".."} yields "CN". The
		// map is filled only through the setter, which Jackson calls when binding.
		return processingCountry.get("key");
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public MemberAddresses getAddresses() {
		return addresses;
	}

	public void setAddresses(MemberAddresses addresses) {
		this.addresses = addresses;
	}
}
