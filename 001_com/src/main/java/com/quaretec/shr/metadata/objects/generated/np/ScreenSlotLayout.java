package com.quaretec.shr.metadata.objects.generated.np;

/**

  This is the screen slot layout.  You define a series of nested slots.

 */
public class ScreenSlotLayout extends ScreenSlotLayoutBase {

}
