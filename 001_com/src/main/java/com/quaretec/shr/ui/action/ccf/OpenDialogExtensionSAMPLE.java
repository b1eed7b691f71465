/*
 * Sample extension that reads the posted widget name and value pairs, then answers with a jsCode
 * result that opens a new browser window and reports success.
 */
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * Config
 * <p/>
 * <extension name="com.quaretec.shr.ui.action.ccf.OpenDialogExtensionSAMPLE" execute-order="before">
 * <command name="ccfOpenDialog"/>
 * </extension>
 */
public class OpenDialogExtensionSAMPLE extends JSCommandExtensionBase {
    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface formWidget,
                          HashMap params) throws EpiException {
        // Pairs entries like getWidgetsValues in the base class, but without its exception
        // handling, so a missing data entry throws out of execute and fireEvent reports the
        // generic failure.
        String[] srcDataWidgets = (String[]) params.get("data");
        int length = srcDataWidgets.length;
        HashMap widgetValueMap = new HashMap(length / 2);
        for (int i = 0; i < length - 1; i++) {
            String key = srcDataWidgets[i];
            String value = srcDataWidgets[++i];
            widgetValueMap.put(key, value);
        }

        String jsCode = "window.open('http://www.google.com')";
        String value = (String) widgetValueMap.get("EDialog Name");
        new StringBuffer().append("hello  ").append(value).toString();

        // Stored before fireEvent builds the control script, which then places this code in front.
        setResult("jsCode", jsCode);
        setStatus(JSCommandExtensionBase.STATUS_SUCCESS);
        return 0;
    }
}
