/*
 * Concrete SQL attribute domain object; adds nothing to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SqlAttributeDomain extends SqlAttributeDomainBase 
{

}
