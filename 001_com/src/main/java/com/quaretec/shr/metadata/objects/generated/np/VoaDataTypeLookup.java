/*
 * Concrete row object taking all its accessors from VoaDataTypeLookupBase, with no additions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VoaDataTypeLookup extends VoaDataTypeLookupBase
{

}
