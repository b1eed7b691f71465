/*
 * Typed view over one converted sync_treatment_type row, plus a lazy accessor for the
 * SyncComponentType objects that refer to it. Columns are read through the position constants of
 * SyncTreatmentTypeFactoryBase, and the child array is kept in childObjs slot 0, which setup
 * allocates.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncTreatmentTypeBase extends BaseMetaObject
{
	public SyncTreatmentTypeBase() {}

  public String getID()
  {
    return(String)row[ SyncTreatmentTypeFactoryBase.SYNC_TREATMENT_TYPE_ID ];
  }

	/**
	 * Calls super.setup first, then allocates fresh slots: two for parents and one for the child
	 * array.
	 */
	public void setup( BaseFactory factory, Object[] row )
	{
		super.setup( factory, row );
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

		public String getAppModuleId() { return (String)row[SyncTreatmentTypeFactoryBase.APP_MODULE_ID]; }


	// relates to SYNC_COMPONENT_TYPE.SYNC_TREATMENT_TYPE_ID
	public synchronized SyncComponentType[] getSyncComponentTypeBySyncTreatmentTypeId()
		throws MetaLoadRuntimeException
	{
		// Slot 0 is SYNC_COMPONENT_TYPE_BY_SYNC_TREATMENT_TYPE_ID.
		Object retObj = childObjs[SyncTreatmentTypeFactoryBase.SYNC_COMPONENT_TYPE_BY_SYNC_TREATMENT_TYPE_ID];
		// A WeakReference is unwrapped. A collected referent reads as null and forces a reload
		// below.
		if ( retObj instanceof WeakReference ) retObj = ((WeakReference)retObj).get();
		if ( retObj == null )
		{
			// Loads the child types whose treatment type id equals this row's id.
			retObj = getMetaFactory().getSyncComponentTypeFactory().getBySyncTreatmentTypeId(getID());
			if ( retObj == null )
			{
				// A null answer is replaced by a zero-length SyncComponentType array and stored
				// through wrapIfNeeded.
				retObj = getMetaFactory().getSyncComponentTypeFactory().allocateEmptyArray(0);
			childObjs[SyncTreatmentTypeFactoryBase.SYNC_COMPONENT_TYPE_BY_SYNC_TREATMENT_TYPE_ID] = wrapIfNeeded(retObj);
			}
		}
		return (SyncComponentType[])retObj;
	}

	// relates to SYNC_TREATMENT_TYPE.SYNC_TREATMENT_TYPE_DESC
	public String getSyncTreatmentTypeDesc()
	{
		return (String)row[SyncTreatmentTypeFactoryBase.SYNC_TREATMENT_TYPE_DESC];
	}

	// relates to SYNC_TREATMENT_TYPE.SYNC_TREATMENT_TYPE_ID
	public String getSyncTreatmentTypeId()
	{
		return (String)row[SyncTreatmentTypeFactoryBase.SYNC_TREATMENT_TYPE_ID];
	}

	public void init()
	{
	}
}
