/*
 * Row object for one report parameter type, holding the type key in cell 0 and an app module id in
 * cell 1. getAppModule resolves that id to its parent lazily and keeps it in parentObjs[0].
 * getReportParameterByParameterDataType fetches the ReportParameter rows whose parameter data type
 * equals this key.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportParamTypeLookupBase extends BaseMetaObject {
  public String getID() { return (String) row[0];}

  /**
   * setup must run before any accessor, because it sizes one parent slot and one child slot after
   * the base class stores the row.
   */
  public void setup(BaseFactory  myFactory,Object[] values) {
    super.setup(myFactory,values);
    parentObjs   = new Object[1];
    childObjs   = new Object[1];
  }

  public synchronized  AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[1] == null) return null;  
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
   } 
    return (AppModule) retValue;
  }

  /**
   * A null query result is replaced by an empty array, so this method never returns null.
   */
  public synchronized  ReportParameter[] getReportParameterByParameterDataType() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {retValue =  getMetaFactory().getReportParameterFactory().getByParameterDataType(getID()); 
    if (retValue == null) {  retValue =(ReportParameter[]) getMetaFactory().getReportParameterFactory().allocateEmptyArray(0); 
      childObjs[0] = wrapIfNeeded(retValue);}}
    return (ReportParameter[]) retValue;
 }
  public String getReportParameterType() { return (String) row[0];}
  public void init() {}
}
