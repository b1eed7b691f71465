package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.exceptions.UserRuntimeException;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Bucket type for calendar values.
 */

public class CalendarBucket extends SimpleBucket {

  public CalendarBucket() {
    super(10);
  }

  public CalendarBucket(Calendar val) {
    super(10, val);
  }

  /**
   * Returns value of the bucket. The attribute argument is ignored.
   */
  public Object getValue(String attribute) {
      // The attribute name is not used; the whole Calendar value is returned for any key.
      return getObjectValue();
  }

  /**
   * Returns the Calendar value
   */
  public Calendar getCalendarValue() {
    return (Calendar) getObjectValue();
  }

  /**
   * Translates the String into a calendar object
   */
  public Object getCalendarFromString(String value, EpnyState state) {
      // Parsing uses the formatter held by the given state, not the static parser that
      // getObjectFromString uses.
      BioAttributeFormatter bioAttributeFormatter = state.getBioAttributeFormatter();
      try {
        // Parsed in the basic date format.
      	return bioAttributeFormatter.parseBasicDate(value);
      } catch (UserException userexc) {
          // The checked parse error is rethrown unchecked, keeping only its message.
          throw new UserRuntimeException(userexc.getErrorMessage());
      }
  }

  /**
   * Translates the String into a Calendar object
   */
  protected Object getObjectFromString(String value) {
       
    try {
        Calendar cal = BioAttributeFormatter.parseDate(value);
        return cal;

    } catch (UserException e) {
        throw new UserRuntimeException(e.getErrorMessage());
    }
  }
  
  protected void setObjectValue(Object val) {
      // Strings are parsed with the UI date format before storing, so the bucket holds a parsed
      // value instead of the text. Any other object, including null, is stored unchanged.
      if (val instanceof String) {
          try {
              val = BioAttributeFormatter.parseDateWithUIDateFormat((String) val);
          } catch (ParseException e) {
              // The checked ParseException becomes a UserRuntimeException, so callers need not
              // declare it.
              throw new UserRuntimeException(e.getMessage());
          }
      }
      super.setObjectValue(val);
  }

}
