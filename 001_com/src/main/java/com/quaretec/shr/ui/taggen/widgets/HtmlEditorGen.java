/*
 * Adds nothing to BaseIFrameGen, so it is written as an IFrameTag.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class HtmlEditorGen extends BaseIFrameGen
{
}
