package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.Controller;

/**
 * Provides methods for getting the page header and footer markup.
 *
 */
public class CCFScreenTagWorker extends EpnyTagWorker {

    /** Template filename for page header. */
    private static final String TEMPLATE_TAG_FILE =
    "CCFScreenTagWorker.vm";

    /** Template filename for page close. */
        private static final String TEMPLATE_TAG_FILE_CLOSE =
        	"CCFScreenTagWorkerClose.vm";

        /**
         * Retrieves the page header.
         *
         * @param response the value of the response bucket
         * @throws EpiTagException if processing the template fails
         */
    public void getPageHeader(String response)
    throws EpiTagException {

        TagsTemplateContext context = getBasicTagsContext();
        context.put("response", response);

        // Both properties must be set; for example, buildVersion V and buildNumber N give jspath
        // "/V-N", otherwise jspath is not put.
        String buildNumber = System.getProperty("ap.buildnumber");
        String buildVersion = System.getProperty("ap.buildversion");
        String buildInfo = null;

        if (buildNumber != null && buildVersion != null) {
            buildInfo = "/" + buildVersion + "-" + buildNumber;
            context.put("jspath", buildInfo);
        }
        
        // May be null when the request has no such attribute; it is put anyway.
        String staticUrl = (String) state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
        context.put("staticUrl", staticUrl);

        context.put("writer", getWriter());

        if(state.isPortalRequest())
               context.put("isPortal", Boolean.TRUE);
        else
               context.put("isPortal", Boolean.FALSE);
        
        merge(TEMPLATE_TAG_FILE, context);
    }

    /**
     * Retrieves the page footer needed to terminate the markup.
     *
     * @throws EpiTagException if processing the template fails
     */
    public void getPageFooter()
    throws EpiTagException {

        Controller controller = getController();
        TagsTemplateContext context = getBasicTagsContext();
        // The end tag runs after the body, so the saved state includes anything tags in the body
        // changed, and it is saved before the closing template is merged.
        controller.saveState(state);

        context.put("writer", getWriter());
        if(state.isPortalRequest())
               context.put("isPortal", Boolean.TRUE);
        else
               context.put("isPortal", Boolean.FALSE);
        merge(TEMPLATE_TAG_FILE_CLOSE, context);
    }

}
