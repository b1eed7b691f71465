/*
 * Concrete row class whose behaviour comes entirely from LocalizedDataTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LocalizedDataTypeLookup extends LocalizedDataTypeLookupBase
{

} // LocalizedDataTypeLookup
