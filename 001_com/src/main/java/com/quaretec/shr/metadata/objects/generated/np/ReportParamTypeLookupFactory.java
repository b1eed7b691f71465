/*
 * Concrete factory for parameter type rows; it only passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParamTypeLookupFactory extends ReportParamTypeLookupFactoryBase {
  public ReportParamTypeLookupFactory(MetaFactory metaFactory){
    super(metaFactory);
  }
}
