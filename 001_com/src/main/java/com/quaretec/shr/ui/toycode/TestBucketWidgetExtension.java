/*
 * Test action extension that prints two values to standard output: the "test bucket" value and the
 * "Last Name" value. On the "Customer Toolbar" form it reads both from widgets of that toolbar's
 * parent form. On a list form it reads both for the row of the bean the action result focuses on,
 * found by that bean's bio reference. Forms that are neither are ignored, and execute returns 0 in
 * each case.
 */
package com.quaretec.shr.ui.toycode;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.exceptions.UserException;

public class TestBucketWidgetExtension extends ActionExtensionBase
{

  protected int execute (ActionContext context, ActionResult result)
    throws UserException
  {

    RuntimeFormInterface rf = context.getState().getCurrentRuntimeForm();
    String name = rf.getName();

    if (name.equals("Customer Toolbar")) {

      // Get parent form widget & get parent form value
      rf = rf.getParentForm(context.getState());
      RuntimeFormWidgetInterface fw = rf.getFormWidgetByName("test bucket");
      String bucketVal = (String)fw.getValue();

      fw = rf.getFormWidgetByName("Last Name");
      Object attrVal = fw.getValue();

      System.out.println("############### bucket value for 'test bucket' = " + bucketVal);
      System.out.println("############### attr value for 'last name' = " + attrVal);

    } else if (((RuntimeForm)rf).getFormMetadata().getFormType().isListForm()) {
        RuntimeListForm rlf = (RuntimeListForm)rf;
        // The focused bean's bio reference picks the row, and the same reference is used to read
        // both cells.
        BioBean bb = (BioBean)result.getFocus();

        String bucketVal = (String)rlf.getValue(bb.getBioRef(),"test bucket");
        Object attrVal = rlf.getValue(bb.getBioRef(),"Last Name");

        System.out.println("############### bucket value for 'test bucket' = " + bucketVal);
        System.out.println("############### attr value for 'last name' = " + attrVal);
    }
    return 0;
  }
}
