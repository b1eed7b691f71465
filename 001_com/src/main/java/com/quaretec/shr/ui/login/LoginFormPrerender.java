/*
 * Form pre-render extension whose preRenderForm hook leaves the form unchanged and returns 0. A
 * private helper sets up a registry context for a fixed caller path, gets the default registry
 * service and keeps the first component found under that path in a field. Another helper reads a
 * named attribute from a registry object as a String.
 */
package com.quaretec.shr.ui.login;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.calravio.cs.locator.Context;
import com.calravio.cs.reg.api.Attribute;
import com.calravio.cs.reg.api.Attributes;
import com.calravio.cs.reg.api.Component;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.RegistryService;

import java.util.Iterator;

/**
 * Pre-render extension for the Login form.
 */
public class LoginFormPrerender extends FormExtensionBase {

  private Context context;
  
  private RegistryService registry;
  private Component platAdminComponent;
  
  private EpnyControllerState state;

  private static final ILoggerCategory _logger = 
    LoggerFactory.getInstance(LoginFormPrerender.class);


  /**
   * Returns 0 without reading or changing the render context or the form.
   */
  protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form)
      throws EpiException {

    return 0;
  }
  
  


  /**
   * Initialize the registry service for accessing the SHR-CS registry
   */
  private void initializeRegistry() {

    try {
      
      _logger.info("LOG_SC_LA_INIT_RS", "Initializing Registry Service", SuggestedCategory.UI);
      
      context = new Context();
      context.setCallerRegistryContext("/solutions/Technology/Platform/AdminApp");
      
      registry = RegistryService.getDefaultInstance(context);


      // Searches for components under the same path as the caller context, with no attribute
      // filter and Integer.MAX_VALUE as the limit.
      Iterator itComponents = registry.search("component", "/solutions/Technology/Platform/AdminApp", new Attributes(), Integer.MAX_VALUE, 0, true, false);

      // Keeps only the first result and breaks at once. If the search finds nothing,
      // platAdminComponent keeps its earlier value, which is null until it is first set.
      while (itComponents.hasNext()) {
        platAdminComponent = (Component) itComponents.next();
        break;
      }


    } catch (Exception e) {
      // Any exception is logged and not rethrown, so registry or platAdminComponent may still be
      // null after a failure.
      _logger.error("LOG_SC_LA_EXECUTE_ERROR", "Error executing SCLoginAction", e);
    }

  }

  
  /**
   * Takes a RegistryObject and a String representing some attributeName on that object and
   * returns the attribute's value
   */
  private String getAttribute(RegistryObject registryObject, String name) {

    if (registryObject == null)
      return null;

    Attribute attribute = registryObject.getAttribute(name);

    // A null object and a missing attribute both give null. A value that is not a String makes the
    // cast throw ClassCastException.
    if (attribute == null)
      return null;
    return (String) attribute.getValue();
  }

}
