/*
 * Adds nothing to BaseTextGen, so it is written as a plain TextTag.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class DatePickerGen extends BaseTextGen
{
}
