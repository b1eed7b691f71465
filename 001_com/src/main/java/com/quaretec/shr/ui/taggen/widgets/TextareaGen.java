/*
 * Returns a new TextareaTag from getTag on each call, giving this input generator a text area tag.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.TextareaTag;

/**
 * Text Area
 */
public class TextareaGen extends BaseInputGen
{ 
  public BaseHandlerTag getTag ()
  {
    return new TextareaTag ();
  }
}
