/*
 * Concrete row type for screen_screen_slot that adds nothing to ScreenScreenSlotBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenScreenSlot extends ScreenScreenSlotBase {
}
