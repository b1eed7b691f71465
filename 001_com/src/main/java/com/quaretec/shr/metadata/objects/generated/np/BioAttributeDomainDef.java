/*
 * Concrete row object for bio_attribute_domain_def, keeping its base's lazily cached parent
 * lookups unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class  BioAttributeDomainDef extends BioAttributeDomainDefBase
{
}
