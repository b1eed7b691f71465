package com.quaretec.shr.ui.taggen.widgets;

/**
 * Toolbar Button Tag Gen 
 */
public class ToolbarButtonGen extends BaseTriggerGen 
{ 
}
