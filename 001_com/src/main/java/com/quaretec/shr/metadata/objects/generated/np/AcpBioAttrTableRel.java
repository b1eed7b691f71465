/*
 * Concrete AcpBioAttrTableRel object; all of its behavior is inherited from
 * AcpBioAttrTableRelBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttrTableRel extends AcpBioAttrTableRelBase {

}
