/*
 * Adds nothing to BaseSelectGen, so it is written as a SelectTag.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class LookupGen extends BaseSelectGen
{
}
