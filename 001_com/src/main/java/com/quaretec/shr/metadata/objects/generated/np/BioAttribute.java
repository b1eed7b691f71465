/*
 * Concrete metadata object extending BioAttributeBase, adding no members of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class  BioAttribute extends BioAttributeBase
{
}
