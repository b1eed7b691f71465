package com.quaretec.shr.ui.taggen.widgets;

/**
 * Time Picker
 */
public class TimePickerGen extends BaseTextGen 
{
}
