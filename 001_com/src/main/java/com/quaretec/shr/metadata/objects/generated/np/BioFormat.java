/*
 * Declares no members of its own, so it behaves exactly as BioFormatBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioFormat extends BioFormatBase {
}
