/*
 * Concrete bio_xform_attr_map object; all row access and relation loading come from
 * BioXformAttrMapBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioXformAttrMap extends BioXformAttrMapBase {
}
