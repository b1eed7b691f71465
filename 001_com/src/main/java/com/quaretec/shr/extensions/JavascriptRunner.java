/*
 * Runs the script text stored under the "ParamName_Javascript" parameter using the Rhino Context
 * and scope passed as the first two event arguments. Script errors are rethrown as EpiJSException.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.scriptable.EpiJSException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;

public class JavascriptRunner extends ExtensionBaseclass
{

		public int fireEvent(int eventCatCode, int eventCode, Object[] args)
				throws com.quaretec.shr.scriptable.EpiJSException
		{
			// args[0] must be a Context and args[1] a Scriptable, or the casts throw
			// ClassCastException.
			Context cx = (Context) args[0];
			Scriptable scope = (Scriptable) args[1];

			String js = (String)getParameter("ParamName_Javascript");
			Object result = null;

			try{
				result = cx.evaluateString(scope,js,"<cmd>",1,null);
			}catch(EcmaError ex){
				throw new com.quaretec.shr.scriptable.EpiJSException(ex);
			}catch(JavaScriptException ex){
				// A thrown EpiJSException is passed through, another Exception is wrapped as
				// nested, and any other value is wrapped with itself if Throwable or else with the
				// script exception.
				Object o = ex.getValue();
				if(o instanceof com.quaretec.shr.scriptable.EpiJSException){
					throw (com.quaretec.shr.scriptable.EpiJSException)o;
				}else if(o instanceof Exception){
					throw new com.quaretec.shr.scriptable.EpiJSException("EXP_JAVASCRIPT_NESTED_EXCEPTION","Nested Exception",(Exception)o);
				}else{
					throw new com.quaretec.shr.scriptable.EpiJSException("EXP_JAVASCRIPT_EXCEPTION","Javascript Exception",(o instanceof Throwable) ? (Throwable)o : ex);
				}
			}

			// 0 equals RET_CONTINUE in IExtension.
			return( 0 );  // continue with further extensions


		}

}//end of class
