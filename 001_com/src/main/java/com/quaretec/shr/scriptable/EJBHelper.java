/*
 * Rhino host object that lets scripts bind to a named service and invoke its methods reflectively.
 * The script constructor resolves the service once and stores it together with an interface class
 * name. Each executeMethod call loads that interface class by name and hands the class, method
 * name, service and optional parameter type and value arrays to WfScriptableUtil.executeMethod.
 * The service is handed to WfUtil.cleanupService on cleanup. jsConstructor must succeed before the
 * other methods are used, since both instance fields start as null.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.scriptable.WfScriptableUtil;

import org.mozilla.javascript.ScriptableObject;

public class EJBHelper extends ScriptableObject 
{
  // ----------------------------------------------------------------------
  // public static members
  // ----------------------------------------------------------------------
  public static ILoggerCategory log = LoggerFactory.getInstance(EJBHelper.class);


  // ----------------------------------------------------------------------
  // protected instance memebrs
  // ----------------------------------------------------------------------
  protected EpnyService _svc        = null;
  /**
   * Resolved with Class.forName on every method call rather than once, so the class is looked up
   * per call.
   */
  protected String	_inf_class_name = null;


  // ----------------------------------------------------------------------
  // data type names
  // ----------------------------------------------------------------------
  public static String DT_STRING    = "String";
  public static String DT_BOOLEAN   = "Boolean";
  public static String DT_NUMBER    = "Number";
  public static String DT_OBJECT    = "Object";
  public static String DT_NULL      = "Null";
  public static String DT_UNDEFINED = "Undefined";
	
    
  public EJBHelper()
  {
  }
	
	
  public String getClassName()
  {
    // Rhino uses this name as the script-side constructor name, so scripts create instances with
    // new EJBHelper(jndiName, interfaceName).
    return "EJBHelper";
  }
	
	
  public void jsConstructor(String jndi_name, String inf_class_name) throws EpiException
  {
    String msg = "";
		
    if (log.isDebugEnabled())
    {
      msg = "Connecting to service {0}. The interface is {1}.";
      log.debug("LOG_EJBSCRIPTABLE_CONNECTING_TO_SERVICE", msg, 0, 
            new Object[] {jndi_name, inf_class_name});
    }
	
    _inf_class_name = inf_class_name;
	
    try
    {
      // A null jndi_name throws here inside the try, so it is reported as EXP_SERVICE_NOT_FOUND
      // like any other lookup failure.
      if (jndi_name.equals("BioService"))
      {
        // special handling in here: for BioService
        _svc = WfUtil.getBioService();
      }
      else
      {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        _svc = mgr.getLocalService(jndi_name);
      }
    }
    catch (Throwable t)
    {
      // Every Throwable, errors included, is wrapped so the script always sees one EpiException
      // naming the service.
      msg = "Can not connect to the service {0}";
  	  
      EpiException ex = new EpiException("EXP_SERVICE_NOT_FOUND", msg, t, new Object[] {jndi_name});
      throw ex;
    }
	
    if (log.isDebugEnabled())
    {
      msg = "Connected to service {0}. The interface is {1}.";
      log.debug("LOG_EJBSCRIPTABLE_CONNECTED_TO_SERVICE", msg, 0, 
        new Object[] {jndi_name, inf_class_name});
    }
  }
	
	
  public Object jsFunction_executeMethod(String method_name) throws EpiException 
  {
    // Shorthand for the argument-taking variant with both the type and value arrays passed as
    // null.
    return jsFunction_executeMethod_args(method_name, null, null);
  }
  	
	
  public Object jsFunction_executeMethod_args(String method_name,
      Object in_param_types, Object in_param_values) throws EpiException
  {
    String msg = "";

    if (log.isDebugEnabled())
    {
      msg = "Calling method {0}.";
      log.debug("LOG_EJBSCRIPTABLE_CALLING_METHOD", msg, 0, new Object[] {method_name});
    }

    Class c = null;
    
    try
    {
      // A missing interface class becomes EXP_CLASS_NOT_FOUND carrying the class name.
      c = Class.forName(_inf_class_name);
    }
    catch (ClassNotFoundException ex)
    {
      throw new EpiException("EXP_CLASS_NOT_FOUND", "Class {0} is not found.", ex, new Object[]{_inf_class_name});  
    }

    // The reflective call's result is returned to the script unchanged.
    Object o = WfScriptableUtil.executeMethod(c, method_name, _svc, in_param_types, in_param_values);
	
    if (log.isDebugEnabled())
    {
      msg = "Called method {0}.";
      log.debug("LOG_EJBSCRIPTABLE_CALLED_METHOD", msg, 0, new Object[] {method_name});
    }
  
    return o;
  }
	

  public void jsFunction_cleanup()
  {
    WfUtil.cleanupService(_svc);
  }
}
