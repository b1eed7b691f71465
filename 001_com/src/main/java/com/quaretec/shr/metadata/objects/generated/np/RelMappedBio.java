/*
 * Concrete row type; its behaviour comes from RelMappedBioBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedBio extends RelMappedBioBase
{
}
