/*
 * Concrete row object for bio_attribute_domain; cached parent and child lookups come from
 * BioAttributeDomainBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class  BioAttributeDomain extends BioAttributeDomainBase
{
}
