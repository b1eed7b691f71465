/*
 * Contract for an identified object that stores and returns user-defined text keyed by a type
 * string and a locale.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.util.GUID;

public interface UserDefinedText {
  public String getUserDefinedText(String type, EpnyLocale locale);
  public void addUserDefinedText(String type, EpnyLocale locale, String userDefinedText);
  public GUID getID();
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// End:
