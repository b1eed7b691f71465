/*
 * Wraps one report row and resolves its links lazily. There are three parents, locale, app module
 * and report category, found by foreign keys at row positions 6, 7 and 5. There are four child
 * lists, bios, data sources, parameters and security bios, found by this report's id at position
 * 0. Loaded parents and empty child lists are cached in parentObjs and childObjs, which setup
 * creates; entries may be weakly held and are fetched again through getMetaFactory() once cleared.
 * Every getter that touches a slot is synchronized on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportBase extends BaseMetaObject {



	public String getID() { return (String)row[0]; }

	/**
	 * Slot use: parents 0 locale, 1 app module, 2 report category; children 0 bios, 1 data
	 * sources, 2 parameters, 3 security bios. Any new relation needs a larger array.
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory,values);
		parentObjs = new Object[3];
		childObjs = new Object[4];
	}




	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {

		// A null foreign key means there is no app module, and null is returned without a lookup.
		if(row[7] == null) return null;

		Object retValue = parentObjs[1];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		// A slot holding the NULL_PARENT sentinel is answered with null, skipping the factory
		// call.
		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[7]); 
			// Stored through wrapIfNeeded, so the instanceof check above must unwrap a
			// WeakReference before the value is used.
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;

	}





	public Integer getCrystalWcsId() {
		return (Integer)row[3];
	}




	public Boolean getDisplayFlag() {
		return (Boolean)row[2];
	}














	public synchronized com.quaretec.shr.metadata.objects.generated.np.Locale getLocale() throws MetaLoadRuntimeException {

		// The locale foreign key is at position 6 and is cached in parent slot 0.
		if(row[6] == null) return null;

		Object retValue = parentObjs[0];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getLocaleFactory().getById((String)row[6]); 
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.Locale) retValue;

	}



	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReportBio[] getReportBioByReportId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[0];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			// Keyed by getID(), which is row position 0, the same value getReportId returns.
			retValue = getMetaFactory().getReportBioFactory().getByReportId(getID()); 		

			// only the empty placeholder array is cached
			if(retValue == null) {
				retValue = getMetaFactory().getReportBioFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReportBio[]) retValue;		

	}











	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReportCategory getReportCategory() throws MetaLoadRuntimeException {

		// The category foreign key is at position 5 and is cached in parent slot 2.
		if(row[5] == null) return null;

		Object retValue = parentObjs[2];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if(retValue == BaseMetaObject.NULL_PARENT)
			return null;

		if (retValue == null){
			retValue = getMetaFactory().getReportCategoryFactory().getById((String)row[5]); 
			parentObjs[2] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReportCategory) retValue;

	}






	/**
	 * Position 4 of the row; getReportName reads position 1, getDisplayFlag position 2 and
	 * getCrystalWcsId position 3.
	 */
	public String getReportData() {
		return (String)row[4];
	}



	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReportDataSource[] getReportDataSourceByReportId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[1];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getReportDataSourceFactory().getByReportId(getID()); 		

			// Same fallback as for bios: a typed zero-length ReportDataSource[] is cached so the
			// return cast succeeds.
			if(retValue == null) {
				retValue = getMetaFactory().getReportDataSourceFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReportDataSource[]) retValue;		

	}






	public String getReportId() {
		return (String)row[0];
	}




	public String getReportName() {
		return (String)row[1];
	}



	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReportParameter[] getReportParameterByReportId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[2];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getReportParameterFactory().getByReportId(getID()); 		

			if(retValue == null) {
				retValue = getMetaFactory().getReportParameterFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReportParameter[]) retValue;		

	}






	public synchronized com.quaretec.shr.metadata.objects.generated.np.ReportSecurityBio[] getReportSecurityBioByReportId() throws MetaLoadRuntimeException {

		Object retValue = childObjs[3];
		if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();

		if (retValue == null){
			retValue = getMetaFactory().getReportSecurityBioFactory().getByReportId(getID()); 		

			if(retValue == null) {
				// Child slot 3; as with the other child getters, a null factory result becomes a
				// cached empty array.
				retValue = getMetaFactory().getReportSecurityBioFactory().allocateEmptyArray(0);
				childObjs[3] = wrapIfNeeded(retValue);
			}
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ReportSecurityBio[]) retValue;		

	}









	/** do nothing override */
	public void init(){};



}
