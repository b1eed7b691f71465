/*
 * Typed view over one sync_user_defaults row, reading columns by fixed positions: 0 is the user
 * name, 1 the default value and 2 the app module id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class SyncUserDefaultsBase extends BaseMetaObject
{
	public SyncUserDefaultsBase() {}

  /**
   * The user name at position 0 also serves as the id.
   */
  public String getID()
  {
    return(String)row[ 0 ];
  }

	/**
	 * Calls super.setup first, then allocates fresh slots for two parents and one child.
	 */
	public void setup( BaseFactory factory, Object[] row )
	{
		super.setup( factory, row );
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

		public String getAppModuleId() { return (String)row[2]; }


	// relates to SYNC_USER_DEFAULTS.DEFAULT_VALUE
	public String getDefaultValue()
	{
		return (String)row[1];
	}

	// relates to SYNC_USER_DEFAULTS.SYNC_USER_NAME
	public String getSyncUserName()
	{
		return (String)row[0];
	}

	public void init()
	{
	}
}
