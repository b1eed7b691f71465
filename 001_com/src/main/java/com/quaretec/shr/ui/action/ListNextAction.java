/*
 * Turns window list-shift events into a change code stored on the parent list form. fireEvent
 * handles category 2 with event codes 2, 6, 7 or 8, takes the context and result from the first
 * two args, and hands them to doShift; every other event goes to the base class. doShift writes
 * the mapped code into the parent form's listTagChangeBucket and then clears that form's editable
 * list buckets.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

public class ListNextAction extends ActionExtensionBase
{


   public int fireEvent(int CATEGORY, int eventCode, Object[] args)
      throws EpiException
   {
      // Window event category
      if (CATEGORY == 2)
      {
         // Handle WindowEvent
         switch (eventCode)
         {
            case 2:
            case 6:
            case 7:
            case 8:
               // Handle List Shift Events
               ActionContext context = (ActionContext)args[0];
               ActionResult result = (ActionResult)args[1];
               // args must hold an ActionContext at index 0 and an ActionResult at index 1, or the
               // casts fail.
               return doShift(context, result, eventCode);
         }
      }

      return super.fireEvent(CATEGORY, eventCode, args);
   }

   protected int doShift(ActionContext context, ActionResult result, int eventCode)
      throws UserException
   {
      /*
       * 1. Store the list shift in the parent form's listTagChangeBucket
       * 2. Clear the editable list buckets
       */
      EpnyState state = (EpnyState)context.getState();

      // Map the window event code to the list change value
      int change;
      // Event 2 maps to 4, 6 to 3, 7 to 1 and 8 to 2; for example, event 7 stores 1 in the bucket.
      // The default case is only reached when doShift is called directly with some other code.
      switch (eventCode)
      {
         case 2:
            change = 4;
            break;
         case 6:
            change = 3;
            break;
         case 7:
            change = 1;
            break;
         case 8:
            change = 2;
            break;
         default:
            Assert.notImplemented();
            change = 0;
            break;
      }
      // The current form's parent must be a RuntimeListForm; a missing change bucket only skips
      // the write, and the editable buckets are cleared either way.
      RuntimeListForm parentForm =
         (RuntimeListForm)state.getCurrentForm().getParentForm();
      IntBucket changeBucket = (IntBucket)parentForm.getBucket("listTagChangeBucket");
      if (changeBucket != null) changeBucket.setIntValue(change);
      parentForm.clearEditableListBuckets(); // Clear the list changes.

      return 0;
   }

}
