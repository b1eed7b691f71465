/*
 * Renders a form toggle button by filling a template context with client-side event flags,
 * client-side properties keyed on a unique id built from the form GUID, and the slot's "toggle
 * button label" text in the current locale, then merging FormToggleButtonTagWorker.vm. Along the
 * way it runs a HiddenTag through its full start and end lifecycle to write a hidden tab-selection
 * field. It then copies the page attribute that tag leaves behind into tagData as "selectedTabId".
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.ui.view.RuntimeSlot;

import javax.servlet.jsp.JspException;

public class FormToggleButtonTagWorker extends BaseHandlerTagWorker {
	
	private final static String[] NAMES = {"Bucket", "BioAttributeName"};
	
	public void getMarkup() throws EpiTagException {
		String formGuid = (String)tagData.getValue("formGuid");
		TagsTemplateContext context = getBasicTagsContext();
		context.put("clientSideOnmouseout", "1");
		context.put("clientSideOnmouseover", "1");
    	context.put("clientSideOnmousedown", "1");
    	context.put("clientSideOnmouseup", "1");
    	context.put("clientSideOnkeydown", "1");
		prepareEventHandlers(context);
    	prepareClientSideProperties(context, makeUnique(formGuid));
		
        RuntimeSlot rs = (RuntimeSlot)tagData.getValue("slot");
        context.put("toggleLabel", rs.getLabel("toggle button label", 
				(EpnyLocale)state.getLocale()));
        
        // Must run before "selectedTabId" is copied into the context on the next line, because
        // this call is what sets that value in tagData.
        generateHiddenField((String)tagData.getValue("slotGuid"));
        context.put("selectedTabId" , tagData.getValue("selectedTabId"));
        merge("FormToggleButtonTagWorker.vm", context);
	}
	
	private void generateHiddenField(String guid) throws EpiTagException {
		BaseHandlerTag tag = new HiddenTag();
        tag.setBucketName("selectedTabBucket");
        ((HiddenTag)tag).setAttribute(guid);
        ((HiddenTag)tag).setNameId("tabSelection");
        
        tag.setClientSidePropertyNames(NAMES);
        tag.setClientSidePropertyValues(new String[]{"selectedTabBucket",guid});
        
        tag.setPageContext(pageContext);
        tag.setParent((FormToggleButtonTag)tagData);
        try {
            tag.doStartTag();
            tag.doEndTag();
        } catch (JspException je) {
            throwFormException("EXP_TOGGLE_BUTTON", "Exception while including hidden field for toggle tag", je, null);
        }
        
        tag.release();
        tagData.setValue("selectedTabId", pageContext.getAttribute("tabSelection"));
	}	
}
