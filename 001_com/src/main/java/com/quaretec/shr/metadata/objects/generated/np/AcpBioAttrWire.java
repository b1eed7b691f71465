/*
 * Concrete wire row type; all behaviour comes from AcpBioAttrWireBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioAttrWire extends AcpBioAttrWireBase {

}
