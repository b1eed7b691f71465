/*
 * Concrete factory for default value rows; it only passes the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParameterDefValueFactory extends ReportParameterDefValueFactoryBase {
  public ReportParameterDefValueFactory(MetaFactory metaFactory){
    super(metaFactory);
  }
}
