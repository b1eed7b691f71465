/*
 * While list values are modified, links the bean of the list form's quick-add row to an ancestor
 * focus. The number of levels up, the relationship attribute and the role name all come from
 * extension parameters. Finding the ancestor, resolving the attribute and linking are done by
 * static helpers of NewRelatedBioAction.
 */
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.action.NewRelatedBioAction;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class QuickAddRelatedBio extends FormExtensionBase
{
	
  protected int modifyListValues(UIRenderContext context, RuntimeListFormInterface form) throws EpiException
  {
    QBEBioBean newBio = form.getQuickAddRowBean();
    // A list form with no quick-add row bean is skipped with a debug message and the usual success
    // code.
    if (newBio == null)
    {
      _logger.debug("LOG_QUICKADD_QBE_NOT_FOUND",
        "The list form [{0}] does not have a QBEBioBean for the quick-add row",
         SuggestedCategory.UI,
         form.getName());
      return 0; // Nothing to do
    }
    
    // Link the quick-add row bean to the ancestor focus through the relationship attribute
    String attribName = this.getParameterString("relationship attribute");
    int numLevels = this.getParameterInt("left side bio node level");
    String roleName = this.getParameterString("role name");
    
    StateInterface state = context.getState();
    DataBean leftSideBio = NewRelatedBioAction.getAncestorFocus(state, numLevels);
    AttributeType relAttribute = NewRelatedBioAction.getRelatedAttributeType(leftSideBio, attribName);
    // The ancestor focus is cast to BioBean, so at that level it must be a BioBean.
    NewRelatedBioAction.linkBio((BioBean)leftSideBio, relAttribute, newBio, roleName);
    
    return 0;
  }
  
	
}
