/*
 * Concrete row class whose behaviour comes entirely from LockingStrategyLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class LockingStrategyLookup extends LockingStrategyLookupBase
{

} // LockingStrategyLookup
