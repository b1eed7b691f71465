/*
 * Concrete object type for bio_reference_type rows, adding nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferenceType extends BioReferenceTypeBase {
}
