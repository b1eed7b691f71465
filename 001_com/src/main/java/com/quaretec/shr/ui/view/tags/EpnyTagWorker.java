/*
 * Base for tag workers. Each worker holds the request state, tag data and page context that init
 * binds. It gives subclasses shared helpers to build a template context, merge a template into the
 * state's escaping writer, raise tag or form level EpiTagExceptions and look up localized text.
 * Every helper reads state, so init must run before any of them is used.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.template.Template;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class EpnyTagWorker {

    /**
     * Template variable under which getBasicTagsContext exposes the device's DEVICE_NAME property.
     */
    private static final String TEMPLATE_DEVICE_NAME_VARNAME  = "deviceName";

    /**
     * Prints the time elapsed since start under the given section label to standard output, then
     * returns a fresh current time so callers can chain the timing of consecutive sections.
     */
    protected static long timeUp(long start, String section) {
        long currTime = System.currentTimeMillis();
        long elapsedTime = (currTime - start);
        System.out.println(section + " took (ms) " + elapsedTime );
        return System.currentTimeMillis();
    }
    
    protected PageContext pageContext = null;

    protected EpnyState state = null;

    protected EpnyBodyTagSupport tagData = null;

    /**
     * The factory calls this every time it hands out a worker, so a worker reused within one
     * request is rebound to the current tag's data and page context.
     */
    public void init(EpnyState state, EpnyBodyTagSupport tagData, PageContext pc) {
        this.pageContext = pc;
        this.state = state;
        this.tagData = tagData;
    }

    /**
     * Reads the controller stored on the request under "epnycontroller", which is null if nothing
     * was stored there.
     */
    public Controller getController(){
        HttpServletRequest request = this.state.getRequest();
        return (Controller) request.getAttribute("epnycontroller");
    }

    /**
     * Builds a new context for each render; deviceName is set only when the state has a device, so
     * templates must allow for it being absent.
     */
    protected TagsTemplateContext getBasicTagsContext(){
        TagsTemplateContext context = new TagsTemplateContext();
        Device device = state.getDevice();
        if (device != null)
        	context.put(TEMPLATE_DEVICE_NAME_VARNAME, device.getProperty("DEVICE_NAME"));
        return context;
    }

    protected EscapingWriter getWriter(){
        return state.getWriter();
    }

    protected void merge(String vmFile, TagsTemplateContext context) throws EpiTagException {
        try {
            Template.merge(vmFile, "ui", context, getWriter());
        }
        catch (EpiException ex) {
            String form = (state.getCurrentForm() != null) ? state.getCurrentForm().getName() : "<none>";
            throwFormException("EXP_FORM_MERGE", "Exception in velocity macro '{0}' while rendering form '{1}'", ex, new Object[] { vmFile, form });
        }
    }

    /**
     * The tag variants pass 0 as the final constructor argument and the form variants pass 1;
     * within each pair the overloads differ only in whether a cause is attached.
     */
    protected void throwTagException(String errorName, String errorMessage, Throwable t, Object[] args) throws EpiTagException {
        throw new EpiTagException(errorName, errorMessage, t, args, 0);
    }

    protected void throwTagException(String errorName, String errorMessage, Object[] args) throws EpiTagException {
        throw new EpiTagException(errorName, errorMessage, args, 0);
    }

    protected void throwFormException(String errorName, String errorMessage, Throwable t, Object[] args) throws EpiTagException {
        throw new EpiTagException(errorName, errorMessage, t, args, 1);
    }

    protected void throwFormException(String errorName, String errorMessage, Object[] args) throws EpiTagException {
        throw new EpiTagException(errorName, errorMessage, args, 1);
    }

    /**
     * Joins the tooltip and an access key hint: "Save" with key "S" gives "Save (Alt + S)", the
     * key alone gives " (Alt + S)" with a leading space, and both null or empty give an empty
     * string.
     */
    protected String getTooltipAndAccelerator(String tooltip, String accessKeyStr){
        StringBuffer accumulator = new StringBuffer();
        if (tooltip != null && !"".equals(tooltip)){
            accumulator.append(tooltip);
        }
        if (accessKeyStr != null && !accessKeyStr.equals("")){
            accumulator.append(" (Alt + ").append(accessKeyStr).append(")");
        }
        return accumulator.toString();
    }

    /**
     * Set i18n tooltips for expand and collapse functionality
     **/
    protected void setExpandCollapseTooltips(TagsTemplateContext context)
    {
        context.put("hoverTextExpand", StringDisplay.getText( getJavaLocale(), "TOOLTIP_EXPAND", "Expand" ));
        context.put("hoverTextCollapse", StringDisplay.getText( getJavaLocale(), "TOOLTIP_COLLAPSE", "Collapse" ));
    }
    
    /**
     * Resolves the locale through the state's user bean, so a user bean with a locale must be
     * present.
     */
    protected Locale getJavaLocale()
    {
        UserBean userBean = state.getUserBean();
        LocaleInterface locale = userBean.getLocale();
        Locale javaLocale = locale.getJavaLocale();
        return javaLocale;
    }
}
