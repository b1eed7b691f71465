/*
 * Concrete report factory; only forwards the meta factory to ReportFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportFactory extends ReportFactoryBase {

  public ReportFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
