/*
 * Concrete RpBioType row object; its accessors come from RpBioTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RpBioType extends RpBioTypeBase {

  public RpBioType() {

    super();
  }

}
