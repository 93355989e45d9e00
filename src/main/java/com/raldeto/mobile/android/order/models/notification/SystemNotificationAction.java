/*
 * Models one choice offered by a system notification: a title, an optional data string, an action
 * code and a default marker. Action codes arrive as short text such as "golink", and setActionCode
 * turns them into the ActionCode enum; getActionCodeName turns them back into that text.
 */
package com.raldeto.mobile.android.order.models.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemNotificationAction {
  @JsonProperty("title") private String title;
  @JsonProperty("data") private String data;
  @JsonProperty("actionCode") private ActionCode actionCode;
  /**
   * Boxed, so a missing isDefault key leaves null; getIsDefault treats null as false.
   */
  @JsonProperty("isDefault") private Boolean isDefault;

  public enum ActionCode {
    TERMINATE,
    CONTINUE,
    GO_LINK,
    PHONE_LINK;
  }

  public SystemNotificationAction() { }

  /**
   * Passes the code text through setActionCode, so unknown text leaves the code null.
   */
  public SystemNotificationAction(String title, String actionCode, String data, boolean isDefault) {
    this.title = title;
    this.data = data;
    this.isDefault = isDefault;
    setActionCode(actionCode);
  }

  public String getTitle() {
    return title;
  }

  /**
   * Maps each enum value back to the text setActionCode accepts, e.g. GO_LINK gives "golink" and
   * PHONE_LINK gives "phoneLink"; a null code gives an empty string.
   */
  public String getActionCodeName() {
    if (actionCode == null) {
      return "";
    }
    return (actionCode.name().equals("TERMINATE")) ? "terminate" :
        (actionCode.name().equals("CONTINUE")) ? "continue" :
            (actionCode.name().equals("GO_LINK")) ? "golink" :
                (actionCode.name().equals("PHONE_LINK")) ? "phoneLink" : "";
  }

  public ActionCode getActionCode() {
    return actionCode;
  }

  public String getData() {
    return data;
  }

  public boolean getIsDefault() {
    return isDefault != null && isDefault;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Null clears the code; matching is case-sensitive, so "phoneLink" must keep its capital L. Enum
   * names such as "GO_LINK" are also accepted, and any unknown text clears the code to null.
   */
  public void setActionCode(String actionCode) {
    if ("terminate".equals(actionCode)) {
      this.actionCode = ActionCode.TERMINATE;
    } else if ("continue".equals(actionCode)) {
      this.actionCode = ActionCode.CONTINUE;
    } else if ("golink".equals(actionCode)) {
      this.actionCode = ActionCode.GO_LINK;
    } else if ("phoneLink".equals(actionCode)) {
      this.actionCode = ActionCode.PHONE_LINK;
    } else {
      this.actionCode = null;
      // Falls back to an exact match on enum names, so "TERMINATE" works but "Terminate" leaves
      // the code null.
      for (ActionCode code : ActionCode.values()) {
        if (code.name().equals(actionCode)) {
          this.actionCode = code;
        }
      }
    }
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setIsDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }
}
