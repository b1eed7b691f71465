package com.quaretec.shr.data.dp.query;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;

/**
 * Only field, constant and variable elements yield LDAP filter text; other element kinds give
 * none.
 */
public interface DPQueryElement extends DPQueryString{
  
  /**
  * Gets the DPQueryElement type
  * @return int
  */
  
  public int getType();
  
  /**
  * Return the time zone of the element.
  */
  
  public TimeZoneInMeta getTimeZone();
  
  /**
  * Return true if binary sort is enabled.
  */
  
  public boolean useBinarySort();
  
  /**
  * Gets the EpnyLocale in which the locale comparisons would be done
  */
  
  public EpnyLocale getSortLocale();
}
