/*
 * Evaluates one node of a DBL expression tree that reads from the widget held in the evaluation
 * context. It can return the widget's owning form, its display value, its current value, or the
 * widget itself. When the owning form is chosen and a sub-expression exists, the sub-expression
 * runs against a copied context whose form is that owner. Persistence follows the runtime-form
 * expression: a dbl_expression row with a parameter id taken from the static map, an XML element
 * with parameter-name and owner-id attributes, and a text summary.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class IBRRuntimeWidget extends DBLExpression
{
	public static final String PARAM_OWNER_FORM = "Owner Form";

	public static final String PARAM_CURRENT_VALUE = "Current Value";

	public static final String PARAM_DISPLAY_VALUE = "Display Value";

	public static final String PARAM_PROPERTIES = "Properties";

	/**
	 * Maps each known parameter name to the PARAMETER_ID stored by insert; the map is filled once
	 * and shared by all instances.
	 */
	static final Map ParameterNameToStrID = new HashMap();
	static
	{
		ParameterNameToStrID.put(PARAM_OWNER_FORM, "paibrrwof");
		ParameterNameToStrID.put(PARAM_CURRENT_VALUE, "paibrrwcv");
		ParameterNameToStrID.put(PARAM_DISPLAY_VALUE, "paibrrwdv");
		ParameterNameToStrID.put(PARAM_PROPERTIES, "paibrrwprop");
	}

	public static final String StrRuntimeWidget = "runtime-widget";

	public static final String StrParameterName = "parameter-name";

	public static final String StrWidgetId = "owner-id";

	static String XMLType = StrRuntimeWidget;

	// BEGIN PRIVATE MEMBERS
	private GUID _widgetId;

	/**
	 * A null or unrecognized name falls through every equals test, and evaluate then returns the
	 * context widget.
	 */
	private String _parameterName;

	// END PRIVATE MEMBERS

	public IBRRuntimeWidget(Metadata metadata, GUID id, String name, String parameterName,
			GUID widgetId, GUID subExpressionId)
	{
		super(metadata, id, name);
		_parameterName = parameterName;
		// Only saved as object_id and as the owner-id attribute; evaluate never reads it.
		_widgetId = widgetId;
		_subExpressionId = subExpressionId;
	}

	public DBLExpression getExpression()
	{
		if (_subExpressionId == null)
		{
			return null;
		} else
		{
			return (DBLExpression) getMetadata().getDBLObject(_subExpressionId);
		}
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		// Without a widget in the context, every parameter yields null.
		if (context.getWidget() == null)
		{
			return null;
		}
		if (PARAM_OWNER_FORM.equals(_parameterName))
		{
			RuntimeFormWidgetInterface rfwi = context.getWidget();
			RuntimeFormInterface rfi = rfwi.getForm();
			if (getExpression() == null)
			{
				return rfi;
			} else
			{
				// if there is a sub expression, then we need to evaluate that
				// with respect to the owner form
				DBLContext subexprctx = DBLContext.copyContext(context);
				// The sub-expression sees the owner form in a copy of the context; unlike the
				// runtime-form expression, its result is not recorded with addExpressionResult.
				subexprctx.setForm(rfi);
				return getExpression().evaluate(subexprctx);
			}
		} else if (PARAM_DISPLAY_VALUE.equals(_parameterName))
		{
			// When the context's event category is 7, the value is taken from the context's CCF
			// event parameter map keyed by this widget instead of from the widget.
			if ((context.getEventCat() == 7))
			{
				return context.getCCFEventParams().get(context.getWidget());
			} else
			{
				return context.getWidget().getDisplayValue();
			}
		} else if (PARAM_CURRENT_VALUE.equals(_parameterName))
		{
			if ((context.getEventCat() == 7))
			{
				// The raw event value is converted to the widget's attribute type, whereas the
				// display branch above returns it unconverted.
				return context.convertToAttributeType(context.getWidget().getAttributeType(), context
						.getCCFEventParams().get(context.getWidget()));
			} else
			{
				return context.getWidget().getValue();
			}
		} else if (PARAM_PROPERTIES.equals(_parameterName))
		{
			if (getExpression() == null)
			{
				return context.getWidget();
			} else
			{
				// The sub-expression runs against the unchanged context, so it sees the same
				// widget.
				return getExpression().evaluate(context);
			}
		} else
		{
			return context.getWidget();
		}
	}

	public void insert() throws EpiException
	{
		String strParamID = null;
		if (_parameterName != null)
		{
			strParamID = String.valueOf(ParameterNameToStrID.get(_parameterName));
			
			// An unrecognized name is logged as an error, but the row is still inserted; a null
			// name leaves PARAMETER_ID null.
			if(!ParameterNameToStrID.containsKey(_parameterName))
			{
				_log.error("LOG_IBR_RUNTIMEWIDGETSQL", 
						"Saving an IBRRuntimeWidget with unknown Parameter name {0}", 
						SuggestedCategory.DBL, new String[]
					    { _parameterName});
			}
		}
		
		// Unlike the runtime-form row, there is no key_name column, and object_type_id is
		// form_widget because object_id holds the widget id.
		insert("dbl_expression", new String[]
		{ "dbl_expression_id", "dbl_expression_name", "dbl_expression_type", "sub_expression_id", "object_id",
				"object_type_id", "PARAMETER_ID" }, new Object[]
		{ getID(), getName(), "RUNTIME_WIDGET", _subExpressionId, _widgetId, "form_widget", strParamID });
	}

	/**
	 * @see com.quaretec.shr.metadata.objects.dbl.StringSummarizable#toString(com.quaretec.shr.dbl.DBLContext,
	 *      java.lang.StringBuffer, int)
	 */
	public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
	{
		text.append(getXMLType()).append(":").append(_parameterName);
		
		return super.toString(context, text, depth);
	}

	/**
	 * @return Returns the XMLType.
	 */
	protected String getXMLType()
	{
		return StrRuntimeWidget;
	}

	protected void serialize2XMLSub(Element expr)
	{
		// A null parameter name is omitted, so the reader sees an empty attribute and normalizes
		// it back to null.
		if (_parameterName != null)
		{
			expr.setAttribute(StrParameterName, _parameterName);
		}
		if (_widgetId != null)
		{
			expr.setAttribute(StrWidgetId, _widgetId.toString());
		}
		if (getExpression() != null)
		{
			getExpression().serialize2XML(expr);
		}
	}

	static GUID serializeFromXML(Element expr, Metadata readMeta, String exprName, GUID exprGUID,
			Metadata writeMeta, XMLGUIDMapper mapper) throws EpiException
	{
		String parameterName = expr.getAttribute(StrParameterName);
		if ("".equals(parameterName))
		{
			parameterName = null;
		}
		GUID widgetId = expr.hasAttribute(StrWidgetId) ? new GUID(expr.getAttribute(StrWidgetId)) : null;
		// Only the last child node is read as the sub-expression, and the cast assumes it is an
		// Element.
		Element child = (Element) expr.getLastChild();
		GUID subExpressionId = null;
		if (child != null)
			subExpressionId = DBLExpression.serializeFromXML(child, readMeta, writeMeta, mapper);
		IBRRuntimeWidget rw = new IBRRuntimeWidget(writeMeta, exprGUID, exprName, parameterName, widgetId,
				subExpressionId);
		writeMeta.addDBLExpression(rw);
		return rw.getID();
	}
}
