/*
 * Holds a user name and a Hashtable mapping attribute names to values. It hands back either the
 * attribute names as an ArrayList or the values as a String array. Each derived method reads the
 * key set when called, so later changes to the shared table are reflected. A null table makes both
 * of them return null.
 */
package com.calravio.cs.sf.util;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class AttributesForUser implements Serializable
{
  private final String _userName;
  private final Hashtable _userAttributeValueMap;
  protected static final ILoggerCategory _log =
  LoggerFactory.getInstance(AttributesForUser.class);

  public AttributesForUser(String userName, Hashtable userAttributeValueMap)
  {
    this._userAttributeValueMap = userAttributeValueMap;
    this._userName = userName;
  }

  /**
   * Hands out the same Hashtable the constructor received, so callers share it with this object.
   */
  public Hashtable getUserAttributeValueTable()
  {
    return this._userAttributeValueMap;
  }

  public String getUserName()
  {
    return this._userName;
  }
  
  public ArrayList getAttributesForUser()
  {
    ArrayList attributeListForUser = null;
    
    if (this._userAttributeValueMap != null)
    {
    	attributeListForUser = new ArrayList();
    	for (Iterator iter = this._userAttributeValueMap.keySet().iterator(); iter.hasNext();)
        {
    		// Keys are cast to String, so a table holding any other key type fails here with a
    		// ClassCastException.
    		String attributeName = (String) iter.next();
			attributeListForUser.add(attributeName);
        }
    }
    return attributeListForUser;
  }

  public String[] getUserAttributeValues()
  {
    String[] attributeValues = null;

    if (this._userAttributeValueMap != null)
    {
    attributeValues = new String[this._userAttributeValueMap.size()];
      int i = 0;
      
      for (Iterator iter = this._userAttributeValueMap.keySet().iterator(); iter.hasNext();)
      {
		String attributeName  = (String) iter.next();
		if (attributeName != null)
        {
			String attributeValue = (String) this._userAttributeValueMap.get(attributeName);
			if (attributeValue != null)
			{
				// i advances only when a value is stored, but Hashtable rejects null values, so
				// for a two-entry table i ends at 2 with no empty slots.
				attributeValues[i++] = attributeValue;
			}
		}
      }
    }
    
    return attributeValues;
  }
  
}
