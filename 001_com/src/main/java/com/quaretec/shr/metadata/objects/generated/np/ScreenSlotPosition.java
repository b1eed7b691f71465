/*
 * Concrete screen slot position; its row access and parent lookups are inherited from
 * ScreenSlotPositionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScreenSlotPosition extends ScreenSlotPositionBase{
	
}
