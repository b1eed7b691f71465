/*
 * Adds nothing to BaseMenuGen, so it writes a menu and creates no bucket.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class DropdownMenuGen extends BaseMenuGen
{
}
