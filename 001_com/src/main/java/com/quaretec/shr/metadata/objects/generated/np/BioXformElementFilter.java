/*
 * Concrete bio_xform_element_filter object whose behaviour is inherited entirely from
 * BioXformElementFilterBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioXformElementFilter extends BioXformElementFilterBase {
}
