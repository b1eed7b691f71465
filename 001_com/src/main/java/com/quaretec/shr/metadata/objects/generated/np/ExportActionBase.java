package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

/**
 * One export action row read by raw position: 0 is the id, 1 the action name, 2 the app module id.
 */
public class ExportActionBase extends BaseMetaObject {

	public String getID(){
		return (String)row[0];
	}

	public void setup(BaseFactory myFactory,Object[] values){
		super.setup(myFactory,values);
		// Four parent slots and one child slot are reserved. Only child slot 0 is used in this
		// class.
		parentObjs = new Object[4];
		childObjs = new Object[1];
	}

	/**
	 * The name of the action.
	 * @return A String
	 */
	public String getActionName()
	{
		return (String)row[1];
	}

	/**
	 * The id of the application module.
	 * @return A String
	 */
	public String getAppModuleId()
	{
		return (String)row[2];
	}

	/**
	 * The PK unique identifier for the export action object.
	 * @return A String
	 */
	public String getExportActionId()
	{
		return (String)row[0];
	}

	/**
	 * Returns the ExportFileAction objects that reference this ExportAction object.
	 * @return A array of ExportFileAction
	 */
	public synchronized ExportFileAction[] getExportFileActionByExportActionId()
		throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		// References Any
		Object retValue = childObjs[0];
		// A cached child array may sit behind a weak reference. If it has been collected, it is
		// fetched again.
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().
				getExportFileActionFactory().
				getByExportActionId(getID());
			// When the factory returns null, an empty array is stored, so callers never receive
			// null.
			if (retValue==null){
				retValue = getMetaFactory().
					getExportFileActionFactory().
					allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (ExportFileAction[]) retValue;
	}

	public void init(){	}

}
