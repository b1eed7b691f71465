/*
 * Common parent for label widgets; adds nothing to WidgetGen.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.taggen.WidgetGen;

public abstract class BaseLabelGen extends WidgetGen
{
}
