/*
 * Pairs a role name with a Hashtable of attribute names to values, and exposes it three ways: the
 * table itself, its keys as a list, and its values as a String array. Both derived views walk the
 * table's key set at call time, so they follow the Hashtable's own iteration order, not insertion
 * order. Both return null rather than an empty result when no table was given.
 */
package com.calravio.cs.sf.util;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class AttributesForRole implements Serializable
{
  private final String _roleName;
  private final Hashtable _roleAttributeValueTable;
  protected static final ILoggerCategory _log =
  LoggerFactory.getInstance(AttributesForRole.class);

  public AttributesForRole(String roleName, Hashtable roleAttributeValueTable)
  {
    this._roleAttributeValueTable = roleAttributeValueTable;
    this._roleName = roleName;
  }

  /**
   * Returns the stored table itself, not a copy, so changes made through it show up in both
   * derived views.
   */
  public Hashtable getRoleAttributeValueTable()
  {
    return this._roleAttributeValueTable;
  }

  public String getRoleName()
  {
    return this._roleName;
  }
  
  public ArrayList getAttributesForRole()
  {
    ArrayList attributeListForRole = null;
    
    if (this._roleAttributeValueTable != null)
    {
    	attributeListForRole = new ArrayList();
    	for (Iterator iter = this._roleAttributeValueTable.keySet().iterator(); iter.hasNext();)
        {
    		String attributeName = (String) iter.next();
    		attributeListForRole.add(attributeName);
        }
    }
    return attributeListForRole;
  }

  public String[] getRoleAttributeValues()
  {
    String[] attributeValues = null;

    if (this._roleAttributeValueTable != null)
    {
      // The array is sized from size(). A Hashtable holds no null keys or values, so every slot is
      // filled; for example, three entries give a three-element array.
      attributeValues = new String[this._roleAttributeValueTable.size()];
      int i = 0;
      
      for (Iterator iter = this._roleAttributeValueTable.keySet().iterator(); iter.hasNext();)
      {
		String attributeName  = (String) iter.next();
		if (attributeName != null)
        {
			String attributeValue = (String) this._roleAttributeValueTable.get(attributeName);
			if (attributeValue != null) {
				attributeValues[i] = attributeValue;
				i++;
			}
		}
      }
    }
      
    return attributeValues;
  }
  
}
