/*
 * Wraps one report bio row and lazily resolves its three parents by foreign key: bio class from
 * position 1, app module from 2 and report from 3. These are cached in parent slots 0, 1 and 2.
 * Each getter returns null for a null key or a NULL_PARENT slot. Otherwise it reuses the cached,
 * possibly weakly held, object or loads it through getMetaFactory().
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportBioBase extends BaseMetaObject {



	/**
	 * Row position 0, the same value getReportBioId returns.
	 */
	public String getID() { return (String)row[0]; }

	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		parentObjs = new Object[3];
		childObjs = new Object[4];
	}




	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {

		if(row[2] == null) return null;

		Object retValue = parentObjs[1];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]); 
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;

	}









	/**
	 * Synchronized so that the check, load and store on parentObjs run as one step for this
	 * object.
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.BioClass getBioClass() throws MetaLoadRuntimeException {

		if(row[1] == null) return null;

		Object retValue = parentObjs[0];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getBioClassFactory().getById((String)row[1]); 
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.BioClass) retValue;

	}









	public synchronized com.quaretec.shr.metadata.objects.generated.np.Report getReport() throws MetaLoadRuntimeException {

		// The report link reads position 3; the loaded Report is cached in slot 2 and may later be
		// collected and reloaded.
		if(row[3] == null) return null;

		Object retValue = parentObjs[2];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getReportFactory().getById((String)row[3]); 
			parentObjs[2] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.Report) retValue;

	}












	public String getReportBioId() {
		return (String)row[0];
	}










	/** do nothing override */
	public void init(){};



}
