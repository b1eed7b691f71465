/*
 * Concrete attribute_domain_type row object created by the factory's allocateEmpty; it adds
 * nothing beyond AttributeDomainTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AttributeDomainType extends AttributeDomainTypeBase
{

}
