/*
 * Concrete binding row type; behaviour comes from AcpBioAttributeBindingBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttributeBinding extends AcpBioAttributeBindingBase {

}
