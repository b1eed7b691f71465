package com.quaretec.shr.ui.util;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import java.io.StringWriter;

/**
 * This class holds constants used in generating the velocity template for
 * {@link com.quaretec.shr.ui.util.ActiveXControl} and performs the actual
 * generation of the html for the control.
 */
public class ActiveXControlHelper
{
    public static final String ACTIVEX_NAME = "activeXName";
    public static final String CLASS_ID = "classID";
    public static final String CODE_BASE =  "codeBase";
    public static final String PROPERTY_NAMES = "propertyNames";
    public static final String PROPERTY_MAP = "propertyMap";

    public static final String JS_VAR_NAMES = "jsVarNames";
    public static final String JS_VAR_MAP = "jsVarMap";

    public static final String FUNCTION_CALLS = "functionCalls";

    /**
     * The codebase is the dynamic url to where the activex control can be found.
     * The codebase is automatically concatenated with the StaticContentUrl that
     * has already been set in the request.
     *
     * @param state The controller state
     * @param control The activex control to generate for
     *
     * @return The codebase for the activex control.  Should be of the form
     * (when filled out):
     * staticcontenturl+(filename#Version=versionNo)
     */
    private static String getCodeBase(EpnyControllerState state, ActiveXControl control){
        StringBuffer sb = new StringBuffer(256);
        // If the request attribute is absent, append writes the text "null" in its place.
        sb.append(state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl"));
        sb.append(control.getFileName());
        // The version suffix is added only when a version is present. Example: "/static/" +
        // "ctl.ocx" + version "1,0,0,2" gives "/static/ctl.ocx#Version=1,0,0,2".
        if(control.getVersionNo()!=null)
            sb.append("#Version=").append(control.getVersionNo());
        return sb.toString();
    }

    /**
     * Get the html/javascript code for the activex control.  The params for
     * the control should already be set before calling here.
     *
     * @param state The controller state
     * @param control Control to generate for
     *
     * @return The html code for the activex control.  Should be suitable for
     * inserting into the web page.
     *
     * @throws EpiException When there is a problem with the velocity template
     * used to generate the activex
     */
    public static String getActiveXControlDefinition(EpnyControllerState state, ActiveXControl control) throws EpiException{
        TemplateContext ctx = new TemplateContext();
        // The template's control name is the per-instance identifier, not getName(), so two
        // instances of one control stay distinct.
        ctx.put(ACTIVEX_NAME, control.getIdentifier());
        ctx.put(CLASS_ID, control.getClassId());
        ctx.put(CODE_BASE, ActiveXControlHelper.getCodeBase(state, control));

        // Names go in as a live key-set view beside the map, so the template can loop over names
        // and look up each value.
        ctx.put(PROPERTY_NAMES, control.getProperties().keySet());
        ctx.put(PROPERTY_MAP, control.getProperties());

        ctx.put(JS_VAR_NAMES, control.getJavascriptVars().keySet());
        ctx.put(JS_VAR_MAP, control.getJavascriptVars());

        ctx.put(FUNCTION_CALLS, control.getFunctionCalls());

        StringWriter sw = new StringWriter();
        // The merge writes the whole rendering into sw, which is returned as one string.
        Template.merge("ActiveXDefinition.vm", "ui", ctx, sw);
        return sw.getBuffer().toString();
    }
}
