package com.quaretec.shr.router;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.scriptable.JavaScriptUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Field;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class RouterJSRunner
{
	private static ILoggerCategory _log = LoggerFactory.getInstance( RouterBean.class );

	private REContext _re_ctx;

  /**
   * Constructor class for the JSRunner class.
   * 
   * @param re_ctx		The REContext to use for this jsrunner
   */
	public RouterJSRunner(REContext re_ctx)
		throws EpiDataException
	{
		this._re_ctx = re_ctx;
	}
	
	//event category code of the routing engine events
	private int getEventCategoryCode()
	{
		return 15;
	}

  /**
   * This method binds all of the methods listed in the js_methods array of the
   * scriptable object as functions and puts the object into the supplied scope
   * under the given name.
   * 
   * @param scope		The scope to bind the methods to
   * @param jsName	The name to bind the scriptable object to
   * @param scrobj	The scriptable object which contains the context object
   */
	private void defineRuntimeObject(Scriptable scope, 
									 String jsName,
									 ScriptableObject scrobj) 
	  throws EpiRouterException  
	{
		try
		{
			// For a direct ScriptableObject subclass such as REContext, js_methods is read from
			// the class itself. For a deeper subclass it is read from the immediate superclass.
			Class clazz = scrobj.getClass().getSuperclass();
			if (clazz.equals(ScriptableObject.class))
				clazz = scrobj.getClass();

			Field fldJSMethods = clazz.getField("js_methods");
			String[] methods = (String[])fldJSMethods.get(null);
			scrobj.defineFunctionProperties(methods, clazz, 5);
			// Scripts reach the object under jsName.
			scope.put(jsName, scope, scrobj);
		}
		catch (Exception e)
		{
			EpiRouterException re = new EpiRouterException("EXP_ROUTER_JSRUNNER_DEFRUNTIME_EXECUTE_FAILED",
		    								  "Error in router jsrunner",
		    								  e);
	    	_log.error(re);
			throw re;
		}
	}


  /**
   * This method fires the routing event for the given context. The context is
   * bound to a new scope as "RoutingObject" and the extensions registered for
   * the routable Bio type are invoked. If the extensions succeed and the context
   * return value is 0, the unit of work is saved. If during execution an exception
   * occurs, then a router exception is thrown with the details.
   * 
   * @return		The return code of the fired event
   */
	public int execute()
		throws EpiRouterException
	{
		//Set up the scope and bind the rule object and all standard objects to it
   		Context cx = Context.enter();
   		Context.setCachingEnabled(false);
   		Scriptable scope = cx.initStandardObjects(null);

		try
		{
	  		defineRuntimeObject(scope, "RoutingObject", this._re_ctx);
	  		JavaScriptUtil.initServiceScriptables(cx, scope);
	  		// Extensions receive the Rhino context, the scope and the REContext in this order.
	  		Object[] args = new Object[3];
	  		args[0] = cx;
	  		args[1] = scope;
	  		args[2] = this._re_ctx;

	  		IExtension ie = this._re_ctx.getExtensions();
	  		int ret_val = ie.fireEvent(this.getEventCategoryCode(), this._re_ctx.getEventCode(), args);
	  		// The unit of work is saved only when both the extension result and the script-set
	  		// return value are 0. The code returned is always the extension result.
	  		if (ret_val == 0 && this._re_ctx.getReturnValue() == 0)
	  			this._re_ctx.getUnitOfWork().save();
	  	return ret_val;
		}
		catch (EpiJSException je)
		{
  			// Line and column are turned into strings for the message arguments.
  			EpiRouterException re = new EpiRouterException("EXP_ROUTER_JSRUNNER_EXECUTE_FAILED_JSEXCEPTION",
  													 "Error in RouterJSRunner for context object {0} at line {1} column {2} error message: {3}",
	    											 new Object[] {this._re_ctx.toString(), "" + je.getLineNumber(), "" + je.getColumnNumber(), je.getMessage()},
	    											 je,
	    											 SuggestedCategory.JAVASCRIPT);
	    	throw re;
			
		}
		catch (EpiException e)
		{
  			// An EpiRouterException from defineRuntimeObject is also an EpiException, so it is
  			// wrapped again here.
  			EpiRouterException re = new EpiRouterException("EXP_ROUTER_JSRUNNER_EXECUTE_FAILED_ROUTEREXCEPTION",
												     "Error in RouterJSRunner for context object {0}",
	    											 new Object[] {this._re_ctx.toString()},
	    											 e);
	    	throw re;
		}
	    finally
	    {
	      // Runs on every exit from the try block, so the Rhino context entered above is released.
	      Context.exit();
	    }
	}

}
