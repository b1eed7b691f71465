/*
 * Concrete factory for ReportParameter rows; all its behavior comes from
 * ReportParameterFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportParameterFactory extends ReportParameterFactoryBase {

  public ReportParameterFactory( MetaFactory metaFactory ) {
    super( metaFactory );
  }
}
