/*
 * Concrete screen slot row type whose behavior all comes from ScreenSlotBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenSlot extends ScreenSlotBase {
}
