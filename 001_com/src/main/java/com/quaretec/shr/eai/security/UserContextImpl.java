/*
 * Mutable user context holding the user name, locale, security handle and a list of profile names.
 * The list is kept internally and copied on the way in and out as arrays, so callers never hold
 * the live list.
 */
package com.quaretec.shr.eai.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserContextImpl extends UserContext {

  private String userName;
  private List userProfileNames;
  private String locale;
  private Serializable token;

  public UserContextImpl() {
    super();
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Returns null when no names were ever set or the list was cleared with null, not an empty
   * array.
   */
  public String[] getUserProfileNames() {
    if (userProfileNames != null) {
      String[] arr = new String[userProfileNames.size()];
      return (String[])userProfileNames.toArray(arr);
    }
    else {
      return null;
    }
  }

  public void setUserProfileNames(String[] userProfileNames) {
    if (userProfileNames != null) {
      this.userProfileNames = new ArrayList(userProfileNames.length);
      for (int i = 0; i < userProfileNames.length; i++) {
        this.userProfileNames.add(userProfileNames[i]);
      }
    }
    else {
      this.userProfileNames = null;
    }
  }

  /**
   * Creates the list on first use and appends without checking for duplicates.
   */
  public void addUserProfileName(String userProfileName) {
    if (this.userProfileNames == null) {
      this.userProfileNames = new ArrayList();
    }
    this.userProfileNames.add(userProfileName);
  }

  /**
   * Removes only the first matching entry, comparing with equals and treating null as matching a
   * null entry.
   */
  public void removeUserProfileName(String userProfileName) {
    if (userProfileNames != null) {
      for (int i = 0; i < userProfileNames.size(); i++) {
        if (userProfileName == null ? userProfileNames.get(i) == null
            : userProfileName.equals(userProfileNames.get(i))) {
          userProfileNames.remove(i);
          return;
        }
      }
    }
    else {
      return;
    }
  }

  public String getLocale() {

    return locale;
  }

  public void setLocale(String loc) {
    this.locale = loc;

  }

  public Serializable getSecurityHandle() {
    return token;
  }

  public void setSecurityHandle(Serializable securityHandle) {
    this.token = securityHandle;
  }

}
