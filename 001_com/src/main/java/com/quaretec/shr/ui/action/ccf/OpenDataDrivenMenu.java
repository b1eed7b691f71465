package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * This class will pick up command parms as follows
 * <p/>
 * <extension name="com.quaretec.shr.ui.action.ccf.OpenDataDrivenMenu" execute-order="before">
 * <command name="ccfOpenMenu">
 * <field name="fieldName" value="someString" />
 * <field name="menuId" value="someString" />
 * <field name="bioRef" value="someString" />
 * <field name="level" value="someString" />
 * </command>
 * </extension>
 * <p/>
 * Store the command parms in the request attributes
 */
public class OpenDataDrivenMenu extends JSCommandExtensionBase {
    /**
     * Copies the command fields and the triggering widget's identity into request attributes.
     * fireEvent then hands the request on. This needs a real form widget, because getID is called
     * on it.
     */
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget, HashMap params) throws EpiException {
        String formWidgetId = ((RuntimeWidget) formWidget).getID().toString();
        String formWidgetName = formWidget.getName();
        String fieldName = (String) params.get("fieldName");
        String menuId = (String) params.get("menuId");
        String bioRef = (String) params.get("bioRef");
        String level = (String) params.get("level");
        String suffix = (String) params.get("suffix");

        HttpServletRequest request = state.getRequest();
        // Under the servlet API, a null value (a field absent from params) removes that attribute
        // rather than storing null.
        request.setAttribute("formWidgetName", formWidgetName);
        request.setAttribute("objectId", formWidgetId);
        request.setAttribute("fieldName", fieldName);
        request.setAttribute("menuId", menuId);
        request.setAttribute("bioRef", bioRef);
        request.setAttribute("level", level);
        request.setAttribute("suffix", suffix);

        // put slot ID and form number in request attributes
        RuntimeFormExtendedInterface formex = (RuntimeFormExtendedInterface) form;
        request.setAttribute("slotId", formex.getSlotId());
        // The form number is stored as a String, the same form in which it arrives in params.
        request.setAttribute("formNumber", Integer.toString(formex.getFormNumber()));


        setCCFScreenName("CCF Open Menu Screen");
        setStatus(JSCommandExtensionBase.STATUS_SUCCESS);

        return 0;
    }
}
