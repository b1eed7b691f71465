/*
 * Returns a new TimerTag from getTag on each call, giving this input generator a timer tag.
 */
package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.TimerTag;

/**
 * Timer Tag Gen
 */
public class TimerGen extends BaseInputGen
{ 
  public BaseHandlerTag getTag()
  {
    return new TimerTag();
  }
}
