/*
 * Concrete lookup object; all of its behavior comes from DefaultValueTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DefaultValueTypeLookup extends DefaultValueTypeLookupBase
{

}
