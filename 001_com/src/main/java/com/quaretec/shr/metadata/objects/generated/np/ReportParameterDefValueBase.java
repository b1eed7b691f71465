/*
 * Row object for one default value of a report parameter, with cells 0 id, 1 report parameter id,
 * 2 default value text and 3 app module id. getAppModule and getReportParameter resolve cells 3
 * and 1 lazily into parentObjs slots 0 and 1. Each returns null when its id cell is null, and
 * otherwise fetches by id and keeps the result for later calls.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportParameterDefValueBase extends BaseMetaObject {
  public String getID() { return (String) row[0];}

  public void setup(BaseFactory  myFactory,Object[] values) {
    super.setup(myFactory,values);
    parentObjs   = new Object[2];
    childObjs   = new Object[1];
  }

  public synchronized  AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[3] == null) return null;  
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
      parentObjs[0] = wrapIfNeeded(retValue);
   } 
    return (AppModule) retValue;
  }
  public String getDefaultValue() { return (String) row[2];}
  /**
   * This is the reverse of ReportParameterBase.getReportParameterDefValueByReportParameterId,
   * which gathers these rows by the id held in cell 1.
   */
  public synchronized  ReportParameter getReportParameter() throws MetaLoadRuntimeException {
    if (row[1] == null) return null;  
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) 
      retValue = ((WeakReference)retValue).get();
    if (retValue == BaseMetaObject.NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getReportParameterFactory().getById((String) row[1]);
      parentObjs[1] = wrapIfNeeded(retValue);
   } 
    return (ReportParameter) retValue;
  }

  public String getReportParameterDefValueId() { return (String) row[0];}
  public void init() {}
}
