/*
 * Adds nothing to FormSlotDefBase; FormSlotDefFactoryBase allocates and returns this type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormSlotDef extends FormSlotDefBase {

}
