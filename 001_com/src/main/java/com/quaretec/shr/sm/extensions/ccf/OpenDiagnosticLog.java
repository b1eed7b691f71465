/*
 * Command extension whose execute ignores its form, widget and parameters and returns 0.
 */
package com.quaretec.shr.sm.extensions.ccf;

import com.quaretec.shr.ui.action.ccf.JSCommandExtensionBase;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public class OpenDiagnosticLog extends JSCommandExtensionBase
{
    protected int execute(RuntimeFormInterface Form, RuntimeFormWidgetInterface FormElement, HashMap Params) throws EpiException
    {
        // Returns 0 without calling setResult or setStatus.
        return 0;

    }
}
