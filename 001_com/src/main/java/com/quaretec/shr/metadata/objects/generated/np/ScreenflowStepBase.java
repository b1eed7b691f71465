/*
 * Wraps one screenflow_step row as an object: plain getters cast row cells by position, in the
 * column order that ScreenflowStepFactoryBase.colNameToIndex defines and its convert method types.
 * Parent getters turn a foreign-key cell into the referenced object through the matching factory
 * on first use and keep it in parentObjs. Child getters query ScreenflowFactory or
 * ScreenflowLinkFactory by this step's ID. Every lazy getter is synchronized on the instance, so
 * one thread at a time reads and fills the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class caches the values of ScreenflowStep.
 */
public class ScreenflowStepBase extends BaseMetaObject
{
	
	/* Returns the ScreenflowStepIdValue for this ScreenflowStep. */
	public String getID()
	{
		return (String)(row[0]);
	}
	
	/**
	 * Runs after the base setup so that the slot arrays exist before any lazy getter indexes them;
	 * parentObjs gets a slot each for UI_HANDLER_OBJ 0, APP_MODULE_OBJ 1 and SCREENFLOW_OBJ 2, and
	 * childObjs for the child constants 0 to 2.
	 */
	public void setup(BaseFactory factoryInstance, Object rowValue[])
	{
		super.setup(factoryInstance, rowValue);
		parentObjs = new Object[3];
		childObjs = new Object[3];
	}
		
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null app_module_id in cell 7 means there is no parent, so no lookup is made.
		if (row[7]==null) return null;
		Object retValue = parentObjs[ScreenflowStepFactoryBase.APP_MODULE_OBJ];
		// A cached WeakReference whose target was collected yields null here, which falls through
		// to a fresh lookup below.
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		// The NULL_PARENT marker returns null without querying the factory again.
		if (retValue==NULL_PARENT) return null;
		if (retValue==null) 
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[7]);
			parentObjs[ScreenflowStepFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * The factory's convert makes cell 4 (masked_attributes) an Integer, as it does x_pos and
	 * y_pos in cells 5 and 6, so these casts match loaded rows.
	 */
	public Integer getMaskedAttributes()
	{
		return (Integer)(row[4]);
	}

	public synchronized Screenflow getScreenflow() throws MetaLoadRuntimeException
	{
		// Same lazy pattern as getAppModule, keyed on the screenflow_id GUID in cell 3 and the
		// SCREENFLOW_OBJ slot 2.
		if (row[3]==null) return null;
		Object retValue = parentObjs[ScreenflowStepFactoryBase.SCREENFLOW_OBJ];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==NULL_PARENT) return null;
		if (retValue==null) 
		{
			retValue = getMetaFactory().getScreenflowFactory().getById((String)row[3]);
			parentObjs[ScreenflowStepFactoryBase.SCREENFLOW_OBJ] = wrapIfNeeded(retValue);
		}
		return (Screenflow) retValue;
	}
			
	public synchronized Screenflow[] getScreenflowByStartStepId() throws MetaLoadRuntimeException
	{
		// An empty slot or a collected weak reference both lead to a query by getID(), which reads
		// the GUID in cell 0.
		Object retValue = childObjs[ScreenflowStepFactoryBase.SCREENFLOW_BY_START_STEP_ID];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			retValue = getMetaFactory().getScreenflowFactory().getByStartStepId(getID());
			// A null query result is replaced by a zero-length array and stored in the slot.
			if (retValue==null)
			{
				// Create an empty array
				retValue = getMetaFactory().getScreenflowFactory().allocateEmptyArray(0);
				childObjs[ScreenflowStepFactoryBase.SCREENFLOW_BY_START_STEP_ID] = wrapIfNeeded(retValue);
			}
		}
		return (Screenflow[]) retValue;
	}
	
	public synchronized ScreenflowLink[] getScreenflowLinkByBeginStepId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_BEGIN_STEP_ID];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			// getByBeginStepId already turns a null storage result into an empty array, so a step
			// with no outgoing links gets a zero-length array here.
			retValue = getMetaFactory().getScreenflowLinkFactory().getByBeginStepId(getID());
			if (retValue==null)
			{
				// Create an empty array
				retValue = getMetaFactory().getScreenflowLinkFactory().allocateEmptyArray(0);
				childObjs[ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_BEGIN_STEP_ID] = wrapIfNeeded(retValue);
			}
		}
		return (ScreenflowLink[]) retValue;
	}
	
	public synchronized ScreenflowLink[] getScreenflowLinkByEndStepId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_END_STEP_ID];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==null)
		{
			retValue = getMetaFactory().getScreenflowLinkFactory().getByEndStepId(getID());
			if (retValue==null)
			{
				// Create an empty array
				retValue = getMetaFactory().getScreenflowLinkFactory().allocateEmptyArray(0);
				childObjs[ScreenflowStepFactoryBase.SCREENFLOW_LINK_BY_END_STEP_ID] = wrapIfNeeded(retValue);
			}
		}
		return (ScreenflowLink[]) retValue;
	}
	

	public String getScreenflowStepId()
	{
		return (String)(row[0]);
	}
	public String getScreenflowStepName()
	{
		return (String)(row[2]);
	}

	public synchronized UiHandler getUiHandler() throws MetaLoadRuntimeException
	{
		// Cell 1 is ui_handler_id; null there returns null before the UI_HANDLER_OBJ slot 0 is
		// read.
		if (row[1]==null) return null;
		Object retValue = parentObjs[ScreenflowStepFactoryBase.UI_HANDLER_OBJ];
		if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();
		if (retValue==NULL_PARENT) return null;
		if (retValue==null) 
		{
			retValue = getMetaFactory().getUiHandlerFactory().getById((String)row[1]);
			parentObjs[ScreenflowStepFactoryBase.UI_HANDLER_OBJ] = wrapIfNeeded(retValue);
		}
		return (UiHandler) retValue;
	}

	public Integer getXPos()
	{
		return (Integer)(row[5]);
	}

	public Integer getYPos()
	{
		return (Integer)(row[6]);
	}
	
	/**
	 * Initialization hook; does nothing here.
	 */
	public void init() 
	{
	}
}
