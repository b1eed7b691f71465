/*
 * Turns URL parameters into a data focus and, when asked, replaces the current form with a named
 * target form that shows it. execute runs resolveFocus, then setTargetForm, then puts the focus on
 * the result and returns 0. resolveFocus loads one bio by type and primary key, or else a
 * collection built from a query expression or a query by example. Each failure stores a localized
 * message with setLoginFormErrorMessage before it throws.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpression;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Locale;
import java.util.StringTokenizer;

public class ProcessUrlAction extends ActionExtensionBase {
	@Override
	public int execute(ActionContext context, ActionResult result) throws UserException {
		EpnyControllerState state = (EpnyControllerState)context.getState();
		DataBean focus = resolveFocus(state);
		// On an unknown form name setTargetForm only records a message, so execute still returns
		// the resolved focus.
		setTargetForm(state, focus);
		result.setFocus(focus);
		return 0;
	}

	protected DataBean resolveFocus(EpnyControllerState state) throws UserException
	{
	
		
		
		// biotype is required and biopk selects a single bio. Otherwise qe takes precedence over
		// qbe, and viewtype "detail" picks the collection's first entry.
		String bioType = state.getURLParameter("biotype");
		String bioPK = state.getURLParameter("biopk");
		String viewType = state.getURLParameter("viewtype");
		String qbe = state.getURLParameter("qbe");
		String queryExp = state.getURLParameter("qe");


		UnitOfWorkBean uow = state.getDefaultUnitOfWork();

		Locale locale = state.getLocale().getJavaLocale();
		// This check sits outside the try, so its UserException reaches the caller as is and is
		// not rewrapped as a FormException.
		if(bioType == null)
		{
			String errorMsg = StringDisplay.getText(locale, "EXP_REQ_URL_PARAMS", "A required url parameter was not found.Please check to make sure you have all the required parameters in the url.");
	        state.setLoginFormErrorMessage(errorMsg,null);
			throw new UserException("EXP_REQUIRED_URL_PARAMS_NOT_FOUND", "A required url parameter was not found.Please check to make sure you have all the required parameters in the url.");
		}

		DataBean focus = null;
		try {

			if(bioPK != null)
			{
				BioRef bioref = BioRefImpl.createBioRef(bioType, bioPK);
				focus = uow.getBioBean(bioref, true);


			} else {
                focus = getBioCollectionBean(uow, bioType, qbe, queryExp);
                if ("detail".equals(viewType)) {// detail view shows the first bio of the collection
                	// The cast holds because getBioCollectionBean returns a BioCollectionBean, and
                	// the entry is looked up by the string key "0".
                	focus = ((BioCollectionBean)focus).get("0");
                }
 			}

		}  catch (Exception ex) {
			ex.printStackTrace();
			String errorMsg = StringDisplay.getText(locale, "EXP_FOCUS_URL_LINK", "There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters");
	        state.setLoginFormErrorMessage(errorMsg,null);
			throw new FormException("EXP_CANNOT_RETRIEVE_DATA_FOR_THE_URL_LINK",
			"There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters",
			null);
		}



		// A lookup that finishes without throwing but yields null is logged and reported like a
		// failure.
		if(focus == null)
		{
			_logger.error("EXP_COULD_NOT_RESOLVE_FOCUS", "Could not resolve focus from the given url paramters.Please check to make sure you have the set the correct parameters in the url.", SuggestedCategory.UI);
			String errorMsg = StringDisplay.getText(locale, "EXP_FOCUS_NULL_URL_LINK", "Could not resolve focus from the given url paramters.Please check to make sure you have the set the correct parameters in the url.");
	        state.setLoginFormErrorMessage(errorMsg,null);
			throw new FormException("EXP_COULD_NOT_RESOLVE_FOCUS",
			"Could not resolve focus from the given url paramters.Please check to make sure you have the set the correct parameters in the url.",
			null);
		}

		return focus;
	}

	/**
	 * Builds the collection either from a named query expression or from
	 * comma separated name=value pairs used as a query by example.
	 */
	private BioCollectionBean getBioCollectionBean(UnitOfWorkBean uow, String bioType, String qbe, String queryExp)
			throws DataBeanException {
		BioCollectionBean bc = null;

		// When qe is present, qbe is ignored.
		if (queryExp != null) {
             BioQueryExpression expr = (BioQueryExpression)Metadata.getInstance().getBioQueryExpression(queryExp);
             
             // An unknown expression name is only logged, and the query is still built with a null
             // query string.
             if (expr == null) {
                 _logger.error("EXP_QUERY_EXPR_NOT_FOUND", "Cannot find the query expression by the name [{0}]", SuggestedCategory.UI, new Object[] {queryExp});
             }
             
             Query query = new Query(bioType, expr != null ? expr.getQueryString() : null, null); 
             
             bc = uow.getBioCollectionBean(query);

		} else {
    		QBEBioBean qbeBio = uow.getQBEBio(bioType);

    		if(qbe != null) {
    			// Example: qbe "status=OPEN,owner,code=A=B" sets status to OPEN and skips owner
    			// because it has no value. It sets code to A, since tokens after a second "=" are
    			// dropped and StringTokenizer never returns empty tokens. Values cannot contain
    			// commas.
    			StringTokenizer st = new StringTokenizer(qbe,",");

    			while(st.hasMoreTokens()) {
    				String queryString = st.nextToken();
    				StringTokenizer qst = new StringTokenizer(queryString,"=");

    				String attrName = qst.nextToken();
    				if(qst.hasMoreTokens()) {
    					qbeBio.set(attrName, qst.nextToken());
    				}
    			}
    		}

    		bc = uow.getBioCollectionBean(qbeBio.getQueryWithWildcards());
    		// The QBE bean holding the criteria is stored on the collection.
    		bc.setQBEBioBean(qbeBio);
		}


		return bc;
	}

	protected void setTargetForm(EpnyControllerState state, DataBean focus) {
		String targetFormName = state.getURLParameter("targetformname");
		// Without targetformname the form stack is left untouched.
		if(targetFormName == null)
			return;

		Locale locale = state.getLocale().getJavaLocale();
		Form targetFormMD = Metadata.getInstance().getForm(targetFormName);
		// An unknown form is logged and reported to the user but does not throw.
		if(targetFormMD == null)
		{
			_logger.error("EXP_FORM_NOT_FOUND", "Cannot find a form by the name [{0}] in metadata. Make sure you have the form defined in metadata",
					SuggestedCategory.UI,
					new Object[] {targetFormName});
			String errorMsg = StringDisplay.getText(locale, "EXP_FORM_NOT_FOUND", "Cannot find a form by the name [{0}] in metadata. Make sure you have the form defined in metadata", new Object[] {targetFormName});
	        state.setLoginFormErrorMessage(errorMsg,null);
			return;
		}

		RuntimeSlot rs = new RuntimeSlot("MAINSLOT", 0L);
		RuntimeForm trf = MetaDataAccess.getInstance().getForm(state, targetFormMD, rs, 0);
		if(focus != null)
			trf.setFocus(focus);
		
        String fpName = state.getURLParameter("fp");
        
        if (fpName != null) {
            trf.setFormPlacementName(fpName);
        }
		
		Navigation navInfo = state.getActionContext().getNavigation();
		InteractionTab tab = InteractionNavigator.getInteractionTab(navInfo,state, false, false);
		if (tab.getId().equals(tab.getLabelValue(state.getLocale()))) {
			tab.setLabelValue(null);
		}
		state.setInteractionTab(tab);
		// The bucket is taken from the form being replaced before popForm and set on the target
		// after pushForm, so the URL parameters carry over to the new form.
		HashMapBucket hmb = (HashMapBucket)state.getCurrentForm().removeBucket("urlParamsBucket");
		state.popForm();
		state.pushForm(trf);
		trf.setBucket("urlParamsBucket", hmb);
	}
}
