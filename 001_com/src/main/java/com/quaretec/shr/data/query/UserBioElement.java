package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * UserBioElement is a QueryElement that is resolved into a real value read from an attribute of the
 * user's Bio.
 */
public class UserBioElement extends ContextBioElement {

  public UserBioElement(String attributePath, ParseDetail parseDetail) {
    super(attributePath, parseDetail);
  }

  /**
   * Missing user info gives a null bio rather than an exception.
   */
  protected Bio getBio(UserInfo userInfo) throws EpiDataException {
    return (userInfo == null ? null : userInfo.getUserBio());
  }

  protected String getElementName() {
    return "@UserBio";
  }

  public Object clone() {
    UserBioElement newElem = new UserBioElement(_attributePath, getParseDetail());
    return newElem;
  }

  protected String getBioName() {
    return "user_data";
  }
}
