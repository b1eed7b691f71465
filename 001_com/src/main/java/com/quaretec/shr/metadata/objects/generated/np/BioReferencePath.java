/*
 * Empty subclass; every member comes from BioReferencePathBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferencePath extends BioReferencePathBase
{

}
