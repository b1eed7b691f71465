/*
 * Handles a login action by building a query-by-example data bean for the "customer" type from the
 * state's default unit of work. It makes that bean the result's focus and picks the navigation for
 * a successful login. A failure to build the bean is rethrown as a form error that names the type.
 */
package com.quaretec.shr.qa.metadata;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

public class Oct15LoginExtension extends ActionExtensionBase 
{
  protected int execute(ActionContext context, ActionResult result) throws UserException 
  {
    StateInterface state = context.getState();
    UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
    String type = "customer";
    DataBean db = null;
    //
    // Create the QBE Bean for the type
    //
    try
    {
      db = uowb.getQBEBio(type);
    }
    catch (DataBeanException dataEx)
    {
      // The type name goes in as the message argument, so the reported error says which QBE bean
      // could not be built.
      throw new FormException("ERROR_CREATE_QBE",new String[]{type});
    }

    //
    // Put it on the result as the current focus
    result.setFocus(db);
    context.setNavigation("Oct 15 Login Successful Navigation");
    return 0;
  }
}
