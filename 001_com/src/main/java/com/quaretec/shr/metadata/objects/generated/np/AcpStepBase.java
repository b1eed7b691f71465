/*
 * Wraps one acp_step row and resolves its links lazily on first use. Parent getters return null
 * when the foreign-key cell is null; otherwise they read a slot of parentObjs and unwrap a
 * WeakReference. A NULL_PARENT sentinel there yields null, and on a miss they fetch the parent by
 * id from its factory and store it through wrapIfNeeded. Child getters query rows that point back
 * at this step's id and fall back to an empty array when the lookup returns null. setup must run
 * before any getter, since it creates the slot arrays; getters are synchronized per object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpStepBase extends BaseMetaObject
{
	public AcpStepBase()
	{
		super();
	}

	public String getID() {
		return (String) row[0];
	}	

	public void setup(BaseFactory myFactory, Object[] vals) 
	{ 
		super.setup(myFactory, vals); 
		// Three parent slots (AcpNugget 0, AppModule 1, AcpActivity 2) and two child slots (start
		// step 0, destination step 1), matching the indices the getters use.
		parentObjs = new Object[3];
		childObjs = new Object[2]; 
	} 


    public synchronized AcpActivity getAcpActivity() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[1] == null) return null;

   		// now check the cache
   		Object retValue = parentObjs[2];
   		// A cleared weak reference yields null here, which falls through to a fresh lookup below.
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		// A cached NULL_PARENT sentinel short-circuits to null without querying the factory.
   		if (retValue == NULL_PARENT)
   		{
   			return null;
   		} 

   		if (retValue == null)
   		{
			// Now try to get the parent
			retValue = getMetaFactory().getAcpActivityFactory().getById((String)row[1]);
			// Stored through wrapIfNeeded in slot 2 so later calls can reuse it instead of
			// querying again.
			parentObjs[2] = wrapIfNeeded(retValue);
		}
   		
   		return (AcpActivity) retValue; 
   	} 


    public synchronized AcpNextStep[] getAcpNextStepByAcpDestStepId() throws MetaLoadRuntimeException
   	{
   		Object retValue = childObjs[1];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == null)
   		{
			// Keyed on this step's own id, so it finds next-step rows whose destination step is
			// this one.
			retValue = getMetaFactory().getAcpNextStepFactory().getByAcpDestStepId(getID());
			if (retValue == null)
			{
				// Assign to an empty array
				retValue = getMetaFactory().getAcpNextStepFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		
		return (AcpNextStep[]) retValue; 
   	} 


    public synchronized AcpNextStep[] getAcpNextStepByAcpStartStepId() throws MetaLoadRuntimeException
   	{
   		Object retValue = childObjs[0];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == null)
   		{
			// Same lookup keyed on this id, but matching rows whose start step is this one.
			retValue = getMetaFactory().getAcpNextStepFactory().getByAcpStartStepId(getID());
			if (retValue == null)
			{
				// Assign to an empty array
				retValue = getMetaFactory().getAcpNextStepFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		
		return (AcpNextStep[]) retValue; 
   	} 


    public synchronized AcpNugget getAcpNugget() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[2] == null) return null;

   		// now check the cache
   		Object retValue = parentObjs[0];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == NULL_PARENT)
   		{
   			return null;
   		} 

   		if (retValue == null)
   		{
			// Now try to get the parent
			retValue = getMetaFactory().getAcpNuggetFactory().getById((String)row[2]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
   		
   		return (AcpNugget) retValue; 
   	} 


	public String getAcpStepId()
	{
		return (String) row[0];
	}

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
   	{
   		// First check if null is stored as fk
   		if (row[6] == null) return null;

   		// now check the cache
   		Object retValue = parentObjs[1];
   		if (retValue instanceof WeakReference)
   		{
   			retValue = ((WeakReference)retValue).get();
   		}
   		if (retValue == NULL_PARENT)
   		{
   			return null;
   		} 

   		if (retValue == null)
   		{
			// Now try to get the parent
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[6]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
   		
   		return (AppModule) retValue; 
   	} 


	public Boolean getIsStartNugget()
	{
		// row[3] holds the Boolean produced by AcpStepFactoryBase.convert from is_start_nugget.
		return (Boolean) row[3];
	}

	public Integer getX()
	{
		// x and y (row[4] and row[5]) are Integers after convert.
		return (Integer) row[4];
	}

	public Integer getY()
	{
		return (Integer) row[5];
	}


	public void init() {}
}
