/*
 * Concrete row object inheriting all its accessors from VoTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class VoTypeLookup extends VoTypeLookupBase
{

}
