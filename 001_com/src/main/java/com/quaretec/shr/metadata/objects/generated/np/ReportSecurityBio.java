/*
 * Concrete ReportSecurityBio row object; all its state and accessors come from
 * ReportSecurityBioBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportSecurityBio extends ReportSecurityBioBase {

  public ReportSecurityBio() {

    super();
  }

}
