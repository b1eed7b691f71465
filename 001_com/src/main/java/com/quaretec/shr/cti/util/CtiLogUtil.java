/*
 * Renders CTI and UI runtime objects as compact brace-delimited key=value strings for log
 * messages, and forwards indented-append calls to TraceLogUtil so CTI code can build multi-line
 * trace segments through one class. Each toString overload returns null for a null argument;
 * otherwise it appends a fixed set of getter values in a fixed order, separated by commas with no
 * spaces. Nested objects such as focus or service manager are rendered by calling another toString
 * overload here, so a state string embeds the service manager and focus strings. The
 * safe...ToString helpers return null for null input and the object's own toString otherwise.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.action.ActionObjectInterface;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.TraceLogUtil;

import java.util.HashMap;

public class CtiLogUtil
{
	/**
	 * Logger category obtained once, when the class is loaded, through LoggerFactory.
	 */
	private static ILoggerCategory _logger = LoggerFactory.getInstance(CtiLogUtil.class);

	/**
	 * Delegates to criticalItemParametersToLogSegment, so manager items and other items produce
	 * identical text.
	 */
	public static String criticalManagerItemParametersToLogSegment(CtiWorkItem workItem)
	{
		return criticalItemParametersToLogSegment(workItem);
	}

	/**
	 * Returns the work item's own indented multi-line rendering, or null when no item is given, so
	 * the result can be passed straight into one of the append overloads below.
	 */
	public static String criticalItemParametersToLogSegment(CtiWorkItem workItem)
	{
		return workItem != null ? workItem.toStringWithIndents() : null;
	}


	/**
	 * Each appendToBuffer overload below adds no logic: it passes buffer, name and value unchanged
	 * to the TraceLogUtil method with the same name and parameter types, so all indentation and
	 * formatting are decided there. The overload is picked at compile time from the static type of
	 * the third argument; a String variable goes to the String version, while the same text held
	 * in an Object variable goes to the Object version.
	 */
	public static void appendToBufferWithTripleIndent(StringBuffer buffer, String nameStr, String realValueStr)
	{
		TraceLogUtil.appendToBufferWithTripleIndent(buffer, nameStr, realValueStr);
	}

	public static void appendToBufferWithTripleIndent(StringBuffer buffer, String nameStr, Object obj)
	{
		TraceLogUtil.appendToBufferWithTripleIndent(buffer, nameStr, obj);
	}

	public static void appendToBufferWithDoubleIndent(StringBuffer buffer, String nameStr, String realValueStr)
	{
		TraceLogUtil.appendToBufferWithDoubleIndent(buffer, nameStr, realValueStr);
	}

	public static void appendToBufferWithDoubleIndent(StringBuffer buffer, String nameStr, Object obj)
	{
		TraceLogUtil.appendToBufferWithDoubleIndent(buffer, nameStr, obj);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, String realValueStr)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, realValueStr);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, Object obj)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, obj);
	}

	/**
	 * Without the int, boolean and long overloads, a primitive argument would be boxed and routed
	 * to the Object version instead.
	 */
	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, int valueInt)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, valueInt);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, boolean valueBoolean)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, valueBoolean);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, long valueLong)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, valueLong);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, HashMap hashMap)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, hashMap);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, Object[] objectArray)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, objectArray);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, Object[][] objectArray)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, objectArray);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, String[][] stringArray)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, stringArray);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, String[][][] stringArray)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, stringArray);
	}

	public static void appendToBufferWithIndent(StringBuffer buffer, String nameStr, String[] stringArray)
	{
		TraceLogUtil.appendToBufferWithIndent(buffer, nameStr, stringArray);
	}

	
	
	/**
	 * Produces, for example, {name=N,perspective=P,specialType=S,focus={...}}. The focus comes
	 * from whichever toString overload matches the static return type of getFocus, so it appears
	 * as a nested brace group, or as the text null when it is absent, since appending a null
	 * String writes null. The capacity of 1024 is only a sizing hint, and the buffer grows past
	 * it.
	 */
	public static String toString(RuntimeFormInterface form)
	{
		if (form == null)
			return null;

		StringBuffer buffer = new StringBuffer(1024);

		buffer.append("{");

		// name = xxx
		buffer.append("name=");
		buffer.append(form.getName());
		
		buffer.append(",");
		
		// perspective = xxx
		buffer.append("perspective=");
		buffer.append(form.getPerspective());
		
		buffer.append(",");
		
		// specialType = xxx
		buffer.append("specialType=");
		buffer.append(form.getSpecialType());
		
		buffer.append(",");
		
		// focus = {...}
		buffer.append("focus=");
		buffer.append(toString(form.getFocus()));
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(RuntimeFormInterface form)
	

	/**
	 * Matches the RuntimeFormInterface overload field for field, so both form kinds log in the
	 * same shape; changing one body without the other makes their log lines differ.
	 */
	public static String toString(RuntimeFormExtendedInterface form)
	{
		if (form == null)
			return null;

		StringBuffer buffer = new StringBuffer(1024);

		buffer.append("{");

		// name = xxx
		buffer.append("name=");
		buffer.append(form.getName());
		
		buffer.append(",");
		
		// perspective = xxx
		buffer.append("perspective=");
		buffer.append(form.getPerspective());
		
		buffer.append(",");
		
		// specialType = xxx
		buffer.append("specialType=");
		buffer.append(form.getSpecialType());
		
		buffer.append(",");
		
		// focus = {...}
		buffer.append("focus=");
		buffer.append(toString(form.getFocus()));
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(RuntimeFormExtendedInterface form)
	

	/**
	 * Widgets log three flat fields with no nesting, for example {name=N,widgetName=W,type=T}, so
	 * the smaller initial capacity of 256 is used.
	 */
	public static String toString(RuntimeFormWidgetInterface widget)
	{
		if (widget == null)
			return null;

		StringBuffer buffer = new StringBuffer(256);

		buffer.append("{");

		// name = xxx
		buffer.append("name=");
		buffer.append(widget.getName());
		
		buffer.append(",");
		
		// widgetName = xxx
		buffer.append("widgetName=");
		buffer.append(widget.getWidgetName());
		
		buffer.append(",");
		
		// type = xxx
		buffer.append("type=");
		buffer.append(widget.getType());
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(RuntimeFormWidgetInterface widget)
	

	/**
	 * Unlike the StateInterface overload, this version also logs sessionID. Overloads are chosen
	 * by static type, so an argument declared as StateInterface gets the shorter form. The service
	 * manager and focus each appear as nested brace groups, or as null.
	 */
	public static String toString(EpnyControllerState state)
	{
		if (state == null)
			return null;
		
		StringBuffer buffer = new StringBuffer(1024);

		buffer.append("{");

		// interactionID = xxx
		buffer.append("interactionID=");
		buffer.append(state.getInteractionId());
		
		buffer.append(",");

		// interactionName = xxx
		buffer.append("interactionName=");
		buffer.append(state.getInteractionName());
		
		buffer.append(",");

		// sessionID = xxx
		buffer.append("sessionID=");
		buffer.append(state.getSessionId());
		
		buffer.append(",");

		// serviceManager = xxx
		buffer.append("serviceManager=");
		buffer.append(toString(state.getServiceManager()));
		
		buffer.append(",");
		
		// focus = {...}
		buffer.append("focus=");
		buffer.append(toString(state.getFocus()));
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(EpnyControllerState state)
	

	/**
	 * Gives only the user and application names, for example {userName=U,appName=A}, so a state
	 * line identifies who was logged in without dumping the whole manager.
	 */
	public static String toString(EpnyServiceManager serviceManager)
	{
		if (serviceManager == null)
			return null;
		
		StringBuffer buffer = new StringBuffer(256);

		buffer.append("{");

		// userName = xxx
		buffer.append("userName=");
		buffer.append(serviceManager.getUserName());
		
		buffer.append(",");
		
		// appName = xxx
		buffer.append("appName=");
		buffer.append(serviceManager.getAppName());
		
		buffer.append("}");
		
		return buffer.toString();
			
	} // public static String toString(EpnyServiceManager serviceManager)
	

	/**
	 * Same layout as the EpnyControllerState version minus sessionID: interactionID,
	 * interactionName, then nested serviceManager and focus.
	 */
	public static String toString(StateInterface state)
	{
		if (state == null)
			return null;
		
		StringBuffer buffer = new StringBuffer(1024);

		buffer.append("{");

		// interactionID = xxx
		buffer.append("interactionID=");
		buffer.append(state.getInteractionId());
		
		buffer.append(",");

		// interactionName = xxx
		buffer.append("interactionName=");
		buffer.append(state.getInteractionName());
		
		buffer.append(",");

		// serviceManager = xxx
		buffer.append("serviceManager=");
		buffer.append(toString(state.getServiceManager()));
		
		buffer.append(",");
		
		// focus = {...}
		buffer.append("focus=");
		buffer.append(toString(state.getFocus()));
		
		buffer.append("}");

		return buffer.toString();

	} // public static String toString(StateInterface state)
	
	
	/**
	 * Type and index go through String.valueOf, so they print as text whatever their declared
	 * type; an action named Save with type 2 at index 0 gives {name=Save,type=2,index=0}.
	 */
	public static String toString(ActionObjectInterface actionObj)
	{
		if (actionObj == null)
			return null;

		StringBuffer buffer = new StringBuffer(256);

		buffer.append("{");

		// name = xxx
		buffer.append("name=");
		buffer.append(actionObj.getName());
		
		buffer.append(",");
		
		// type = xxx
		buffer.append("type=");
		buffer.append(String.valueOf(actionObj.getType()));
		
		buffer.append(",");
		
		// index = xxx
		buffer.append("index=");
		buffer.append(String.valueOf(actionObj.getIndex()));
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(ActionObjectInterface actionObj)
	

	/**
	 * Logs where an action leads: perspective and special form type, then the focus as a nested
	 * group.
	 */
	public static String toString(ActionResult actionResult)
	{
		if (actionResult == null)
			return null;
		
		StringBuffer buffer = new StringBuffer(256);
		
		buffer.append("{");
			
		// perspective = xxx
		buffer.append("perspective=");
		buffer.append(actionResult.getPerspective());
		
		buffer.append(",");
		
		// specialFormType = xxx
		buffer.append("specialFormType=");
		buffer.append(actionResult.getSpecialFormType());
		
		buffer.append(",");
		
		// focus = {...}
		buffer.append("focus=");
		buffer.append(toString(actionResult.getFocus()));
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(ActionResult actionResult)
	
	
	/**
	 * Identifies a bean by beanType, dataType and id only; no field values are written, which
	 * keeps the line short.
	 */
	public static String toString(DataBean dataBean)
	{
		if (dataBean == null)
			return null;
		
		StringBuffer buffer = new StringBuffer(256);
		
		buffer.append("{");
		
		// beanType = xxx
		buffer.append("beanType=");
		buffer.append(dataBean.getBeanType());
		
		buffer.append(",");
		
		// dataType = xxx
		buffer.append("dataType=");
		buffer.append(dataBean.getDataType());
		
		buffer.append(",");
		
		// id = xxx
		buffer.append("id=");
		buffer.append(dataBean.getId());
		
		buffer.append("}");

		return buffer.toString();
		
	} // public static String toString(DataBean dataBean)
	

	/**
	 * Returns null rather than the text null for a missing value, so callers can tell an absent
	 * parameter from a present one.
	 */
	public static String safeIntegerParameterToString(Integer integerParameter)
	{
		if (integerParameter != null)
			return integerParameter.toString();
		else
			return null;
		
	} // public static String safeIntegerParameterToString(Integer integerParameter)
	

	/**
	 * Same null-preserving rule for GUID parameters: null in gives null out, otherwise the GUID's
	 * own toString.
	 */
	public static String safeGUIDParameterToString(GUID guidParameter)
	{
		if (guidParameter != null)
			return guidParameter.toString();
		else
			return null;
		
	} // public static String safeGUIDParameterToString(GUID guidParameter)
	

	/**
	 * Same null-preserving rule for locations, using CtiLocation's own toString.
	 */
	public static String safeLocationToString(CtiLocation itemLocation)
	{
		if (itemLocation != null)
			return itemLocation.toString();
		else
			return null;
		
	} // public static String safeLocationToString(CtiLocation itemLocation)
	

	
	
} // public class CtiLogUtil
