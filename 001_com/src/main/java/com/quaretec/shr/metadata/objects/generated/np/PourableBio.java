/*
 * Concrete pourable_bio row type; its lazy parent accessors come from PourableBioBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PourableBio extends PourableBioBase {
}
