/*
 * Trigger widget that uses BaseTriggerGen's generation without any change.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class LinkGen extends BaseTriggerGen
{
}
