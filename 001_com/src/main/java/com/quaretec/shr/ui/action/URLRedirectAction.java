/*
 * Sends the client a redirect to the "url" parameter. Depending on the "base" parameter, the URL
 * is first prefixed with the dynamic or static content URL found in request attributes. Any
 * exception during this is logged and not rethrown, and execute returns 1 either way.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Act as an action to redirect to a given URL.
 */
public class URLRedirectAction extends ActionExtensionBase {
  /**
   * A static logger keyed on this class, which execute uses for its error message.
   */
  protected static ILoggerCategory _logger =
                                   LoggerFactory.getInstance(URLRedirectAction.class);
  public static final String PARAM_BASE = "base";
  public static final String PARAM_URL ="url";

  protected int execute(ActionContext context, ActionResult prevResult)
    throws EpiException {

    // Base defaults to "absolute". Any value other than "dynamic" or "static" (case-insensitive)
    // leaves the url unchanged.
    String base = getParameterString(PARAM_BASE, "absolute");
    String url = getParameterString(PARAM_URL);

    try {
      EpnyControllerState state = (EpnyControllerState) context.getState();
      // For example, base "dynamic" with a DynamicContentUrl attribute of "/app/" and url "home"
      // gives "/app/home".
      if("dynamic".equalsIgnoreCase(base)) {
        String dynamicUrl = (String) state.getRequest().
                            getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
        url = new StringBuffer().append(dynamicUrl).append(url).toString();
      }
      else if("static".equalsIgnoreCase(base)) {
        String staticUrl = (String) state.getRequest().
                           getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
        url = new StringBuffer().append(staticUrl).append(url).toString();
      }
      // The state must be an EpnyControllerState; a failing cast here is caught below like any
      // other error.
      state.sendURLRedirectToClient(url);
    }
    catch(Exception ex) {
      // Only the url is logged; the exception itself is not passed to the logger.
      _logger.error(
                    "EXP_URL_REDIRECT_ACTION",
                    "Error attempting to redirect to the url: {0}",SuggestedCategory.UI,url );
    }

    return 1;
  }
}
