package com.quaretec.shr.ui.action.ccf.demo;

import com.quaretec.shr.ui.action.CCFActionContext;
import com.quaretec.shr.ui.action.ModalCCFActionContext;
import com.quaretec.shr.ui.action.ccf.JSCommandExtensionBase;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

/**
 * This launches a mail merge ActiveX control on the client
 * 
 */
public class LaunchActiveXControl extends JSCommandExtensionBase {

	/**
	 * This registers the ActiveX control, calls its functions and closes the
	 * window
	 */
	protected int execute(RuntimeFormInterface form,
	        RuntimeFormWidgetInterface formWidget, HashMap params)
	        throws EpiException {

		// The control name comes from the activex_control parameter.
		String name = getParameterString("activex_control");
		ActiveXControl control = createActiveXControl(name, "MailMerge");

		// RetrieveFiles below refers to these variables by name, so renaming one means changing
		// that call too.
		control.addJavascriptVar("sDataLoc",
		        "http://files.example/sales/documents/admin1");
		control.addJavascriptVar("sFileName", "ESales_Organizations.dot");
		control.addJavascriptVar("sDataFileName", "organizations.mrg");

		// String property values carry their own single quotes, while Port does not.
		control.setProperty("BucketID", "'56CB3C98A738489F913D895A65236D88'");
		control.setProperty("Port", "80");
		control.setProperty("Server", "'files.example/sales'");
		// Each \\x26 reaches the script as the escape \x26, an ampersand, so the separators stay
		// inside the quoted string.
		control
		        .setProperty(
		                "UIDX",
		                "'uidx=UIDX_PLACEHOLDER\\x26pwdx=\\x26ssidx=SSIDX_PLACEHOLDER'");
		control
		        .setProperty(
		                "DestURL",
		                "'D:\\\\Program Files\\\\Epiphany\\\\Sales\\\\HTML\\\\documents\\\\admin1"
		                        + "\\\\56CB3C98A738489F913D895A65236D88'");

		// RetrieveFiles is added before LaunchWord, and both are added before the control is
		// registered.
		control.callFunction("RetrieveFiles", new String[] { "sDataLoc",
		        "sFileName", "sDataFileName" });
		// LaunchWord does not take any parameters, so null is passed
		control.callFunction("LaunchWord", null);
		registerActiveXControl(control);

		// This is just to test if we get the modal form and source widget
		ModalCCFActionContext modalCtx = super.getModalCCFActionContext();
		// A null context means the action is not running from a modal form.
		if (modalCtx != null) {
			// if the context is not null, then we are in a modal form state
			System.out.println(modalCtx.getModalFooterForm().getName());
		}
		CCFActionContext ctx = super.getCCFActionContext();
		System.out.println(ctx.getSourceWidget().getName());

		// close the window
		closeWindow();

		setStatus(STATUS_SUCCESS);
		return 0;
	}

}
