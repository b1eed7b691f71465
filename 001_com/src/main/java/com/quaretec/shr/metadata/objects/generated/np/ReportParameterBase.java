/*
 * Row object for one report parameter, giving typed access to its cells and lazy access to four
 * parents and one child list. The cells are: 0 id, 1 attribute domain id, 2 report id, 3 name, 4
 * label, 5 parameter data type, 6 and 7 flags, 8 discrete range value, 9 list order, and 10 app
 * module id. Each parent getter reads its foreign key and returns null when that key is null.
 * Otherwise it fetches the parent by id from the matching factory and stores it in a fixed
 * parentObjs slot, which later calls reuse while it is still reachable.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportParameterBase extends BaseMetaObject {
  public String getID() { return (String) row[0];}

  /**
   * Parent slots are 0 attribute domain, 1 parameter data type, 2 report and 3 app module; child
   * slot 0 holds default values.
   */
  public void setup(BaseFactory  myFactory,Object[] values) {
    super.setup(myFactory,values);
    parentObjs   = new Object[4];
    childObjs   = new Object[1];
  }

  public synchronized  AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[10] == null) return null;  
    // A stored value may be a WeakReference, which is unwrapped. If that reference has been
    // cleared, get() returns null and the parent is fetched again.
    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    // NULL_PARENT is a marker that may sit in a slot; it is read here as a missing parent and
    // yields null without a new query.
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[10]);
      parentObjs[3] = wrapIfNeeded(retValue);
   } 
    return (AppModule) retValue;
  }
  public synchronized  AttributeDomain getAttributeDomain() throws MetaLoadRuntimeException {
    if (row[1] == null) return null;  
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAttributeDomainFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
   } 
    return (AttributeDomain) retValue;
  }
  /**
   * These casts throw ClassCastException unless the cell already holds the matching type.
   */
  public Boolean getDefaultValueFlag() { return (Boolean) row[6];}
  public Integer getDiscreteRangeValue() { return (Integer) row[8];}
  public Boolean getMultipleValueFlag() { return (Boolean) row[7];}
  public synchronized  ReportParamTypeLookup getParameterDataType() throws MetaLoadRuntimeException {
    if (row[5] == null) return null;  
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      // The lookup row is found by its report_parameter_type key, which this row keeps in cell 5.
      retValue = getMetaFactory().getReportParamTypeLookupFactory().getById((String) row[5]);
      parentObjs[1] = wrapIfNeeded(retValue);
   } 
    return (ReportParamTypeLookup) retValue;
  }
  public String getParameterLabel() { return (String) row[4];}
  public Integer getParameterListorder() { return (Integer) row[9];}
  public String getParameterName() { return (String) row[3];}
  public synchronized  Report getReport() throws MetaLoadRuntimeException {
    if (row[2] == null) return null;  
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getReportFactory().getById((String) row[2]);
      parentObjs[2] = wrapIfNeeded(retValue);
   } 
    return (Report) retValue;
  }

  public synchronized  ReportParameterDefValue[] getReportParameterDefValueByReportParameterId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    // Children are the ReportParameterDefValue rows whose report parameter id equals this row's
    // id; a null result becomes an empty array.
    if (retValue == null) {retValue =  getMetaFactory().getReportParameterDefValueFactory().getByReportParameterId(getID()); 
    if (retValue == null) {  retValue =(ReportParameterDefValue[]) getMetaFactory().getReportParameterDefValueFactory().allocateEmptyArray(0); 
      childObjs[0] = wrapIfNeeded(retValue);}}
    return (ReportParameterDefValue[]) retValue;
 }
  public String getReportParameterId() { return (String) row[0];}
  public void init() {}
}
