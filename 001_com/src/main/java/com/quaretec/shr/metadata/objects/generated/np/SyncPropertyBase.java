/*
 * Typed read-only view over one converted sync_property row, reading each column by the position
 * constants in SyncPropertyFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class SyncPropertyBase extends BaseMetaObject
{
	public SyncPropertyBase() {}

  /**
   * The id is the name column, which convert stores through getGUIDasString, so the String cast
   * holds for converted rows.
   */
  public String getID()
  {
    return(String)row[ SyncPropertyFactoryBase.SYNC_PROPERTY_NAME ];
  }

	/**
	 * Calls super.setup first, then gives the object fresh relation slots: two for parents and one
	 * for a child.
	 */
	public void setup( BaseFactory factory, Object[] row )
	{
		super.setup( factory, row );
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

		public String getAppModuleId() { return (String)row[SyncPropertyFactoryBase.APP_MODULE_ID]; }


	// relates to SYNC_PROPERTY.SYNCED_FLAG
	public Boolean getSyncedFlag()
	{
		// Holds the value that convert stored through DBConvert.getBoolean.
		return (Boolean)row[SyncPropertyFactoryBase.SYNCED_FLAG];
	}

	// relates to SYNC_PROPERTY.SYNC_PROPERTY_DESCRIPTION
	public String getSyncPropertyDescription()
	{
		return (String)row[SyncPropertyFactoryBase.SYNC_PROPERTY_DESCRIPTION];
	}

	// relates to SYNC_PROPERTY.SYNC_PROPERTY_NAME
	public String getSyncPropertyName()
	{
		return (String)row[SyncPropertyFactoryBase.SYNC_PROPERTY_NAME];
	}

	// relates to SYNC_PROPERTY.SYNC_PROPERTY_VALUE
	public String getSyncPropertyValue()
	{
		return (String)row[SyncPropertyFactoryBase.SYNC_PROPERTY_VALUE];
	}

	public void init()
	{
	}
}
