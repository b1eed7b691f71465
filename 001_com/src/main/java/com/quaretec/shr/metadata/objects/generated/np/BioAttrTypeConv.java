/*
 * Concrete type for bio attribute type conversion records; all of its behaviour is inherited from
 * BioAttrTypeConvBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioAttrTypeConv extends BioAttrTypeConvBase
{

}
