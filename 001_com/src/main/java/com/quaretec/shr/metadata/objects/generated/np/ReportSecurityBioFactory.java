/*
 * Concrete factory for ReportSecurityBio rows; all its behavior comes from
 * ReportSecurityBioFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportSecurityBioFactory extends ReportSecurityBioFactoryBase {

  public ReportSecurityBioFactory( MetaFactory metaFactory ) {
    super( metaFactory );
  }
}
