/*
 * Concrete object type for bio_reference_path_type_lookup rows, adding nothing to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioReferencePathTypeLookup extends BioReferencePathTypeLookupBase {
}
