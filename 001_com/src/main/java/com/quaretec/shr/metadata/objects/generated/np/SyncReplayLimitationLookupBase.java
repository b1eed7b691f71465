/*
 * Typed view over one converted sync_replay_limitation_lookup row, plus a lazy accessor for the
 * SyncComponent objects linked to it. Columns are read through the position constants of
 * SyncReplayLimitationLookupFactoryBase, and the child list lives in childObjs, which setup must
 * allocate first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncReplayLimitationLookupBase extends BaseMetaObject
{
	public SyncReplayLimitationLookupBase() {}

  public String getID()
  {
    return(String)row[ SyncReplayLimitationLookupFactoryBase.SYNC_REPLAY_LIMITATION_ID ];
  }

	/**
	 * Calls super.setup first. The fresh childObjs has one slot, matching accessor constant 0.
	 */
	public void setup( BaseFactory factory, Object[] row )
	{
		super.setup( factory, row );
		parentObjs = new Object[2];
		childObjs = new Object[1];
	}

		public String getAppModuleId() { return (String)row[SyncReplayLimitationLookupFactoryBase.APP_MODULE_ID]; }


	// relates to SYNC_COMPONENT.SYNC_REPLAY_LIMITATION_ID
	public synchronized SyncComponent[] getSyncComponentBySyncReplayLimitationId()
		throws MetaLoadRuntimeException
	{
		Object retObj = childObjs[SyncReplayLimitationLookupFactoryBase.SYNC_COMPONENT_BY_SYNC_REPLAY_LIMITATION_ID];
		// A slot may hold a WeakReference. If its referent has been collected, get() returns null
		// and the children are loaded again.
		if ( retObj instanceof WeakReference ) retObj = ((WeakReference)retObj).get();
		if ( retObj == null )
		{
			// Children are fetched by this row's id through the SyncComponent factory.
			retObj = getMetaFactory().getSyncComponentFactory().getBySyncReplayLimitationId(getID());
			if ( retObj == null )
			{
				// A null answer becomes a zero-length array, which is stored through wrapIfNeeded
				// so that a later call finds it.
				retObj = getMetaFactory().getSyncComponentFactory().allocateEmptyArray(0);
			childObjs[SyncReplayLimitationLookupFactoryBase.SYNC_COMPONENT_BY_SYNC_REPLAY_LIMITATION_ID] = wrapIfNeeded(retObj);
			}
		}
		return (SyncComponent[])retObj;
	}

	// relates to SYNC_REPLAY_LIMITATION_LOOKUP.SYNC_REPLAY_LIMITATION_ID
	public String getSyncReplayLimitationId()
	{
		return (String)row[SyncReplayLimitationLookupFactoryBase.SYNC_REPLAY_LIMITATION_ID];
	}

	// relates to SYNC_REPLAY_LIMITATION_LOOKUP.SYNC_REPLAY_LIMITATION_NAME
	public String getSyncReplayLimitationName()
	{
		return (String)row[SyncReplayLimitationLookupFactoryBase.SYNC_REPLAY_LIMITATION_NAME];
	}

	public void init()
	{
	}
}
