/*
 * Evaluates one node of a DBL expression tree that reads something from the current runtime form
 * in the evaluation context. The parameter name picks what is read, such as the parent form, a
 * named widget, the focus bean or the slot name. When the branch resolves to another form or
 * widget, an optional sub-expression is evaluated instead of returning that object. The
 * sub-expression is looked up by id in the metadata and run against a copy of the context (made by
 * DBLContext.copyContext) whose form or widget has been replaced. The node is persisted three
 * ways: as a dbl_expression row through insert, which maps the parameter name to a stored
 * parameter id through the static table; as XML through serialize2XMLSub and serializeFromXML; and
 * as text through toString.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class IBRRuntimeForm extends DBLExpression
{
	/**
	 * The parameter names below are compared with _parameterName in evaluate, written to and read
	 * from the parameter-name XML attribute, and used as keys into ParameterNameToStrID when
	 * saving.
	 */
	public static final String PARAM_PARENT_FORM = "Parent Form";

	public static final String PARAM_SOURCE_FORM = "Source Form";

	public static final String PARAM_WIDGET = "Widget";

	public static final String PARAM_FORM_IN_SLOT = "Form In Slot";

	public static final String PARAM_FOCUS_BIO_NAME = "Focus Bio Name";

	public static final String PARAM_FOCUS = "Focus";

	public static final String PARAM_SLOT_NAME = "Slot Name";

	public static final String PARAM_PERSPECTIVE = "Perspective";

	public static final String PARAM_SPECIAL_TYPE = "Special Type";

	public static final String PARAM_SELECTED_ITEMS = "Selected Items";

	public static final String PARAM_IS_LIST_FORM = "Is List Form";

	public static final String PARAM_PROPERTIES = "Properties";

	/**
	 * XML element and attribute names; the form id is written under the owner-id attribute, not a
	 * form-specific one.
	 */
	public static final String StrRuntimeForm = "runtime-form";

	public static final String StrParameterName = "parameter-name";

	public static final String StrKeyName = "key-name";

	public static final String StrFormId = "owner-id";
	
	static String XMLType = StrRuntimeForm;
	
	/**
	 * Maps each known parameter name to the PARAMETER_ID value that insert stores; it is filled
	 * once in the static block below and shared by all instances, and a name missing from it is
	 * logged as an error on save.
	 */
	static final Map ParameterNameToStrID = new HashMap();
	static
	{
		ParameterNameToStrID.put(PARAM_FOCUS, "98E64FAC676E490986DBAE844319CEAF");
        ParameterNameToStrID.put(PARAM_FOCUS_BIO_NAME, "paibrrffbn");
        ParameterNameToStrID.put(PARAM_FORM_IN_SLOT, "paibrrffis");
        ParameterNameToStrID.put(PARAM_IS_LIST_FORM, "paibrrfilf");
        ParameterNameToStrID.put(PARAM_PARENT_FORM, "paibrrfpf");
        ParameterNameToStrID.put(PARAM_PERSPECTIVE, "paibrrfp");
        ParameterNameToStrID.put(PARAM_PROPERTIES, "paibrrfprop");
        ParameterNameToStrID.put(PARAM_SELECTED_ITEMS, "paIBRrfiSelectedItems");
        ParameterNameToStrID.put(PARAM_SLOT_NAME, "paibrrfsn");
        ParameterNameToStrID.put(PARAM_SOURCE_FORM, "8E32591FD912406282CEEDEC3A5BF490");
        ParameterNameToStrID.put(PARAM_SPECIAL_TYPE, "paibrrst");
        ParameterNameToStrID.put(PARAM_WIDGET, "paibrrfw");	
	}
	// BEGIN PRIVATE MEMBERS

	private GUID _formId;

	/**
	 * Name of the widget for the Widget branch, or of the sub-slot for the Form In Slot branch;
	 * the other branches do not use it to resolve anything.
	 */
	private String _keyName;

	/**
	 * Chooses the branch in evaluate; a null or unrecognized name matches no equals test and falls
	 * through to the last branch, which returns the context form.
	 */
	private String _parameterName;

	// END PRIVATE MEMBERS

	public IBRRuntimeForm(Metadata metadata, GUID id, String name,
			String parameterName, GUID formId,
			GUID subExpressionId, String keyName)
	{
		super(metadata, id, name);
		_parameterName = parameterName;
		// Only stored in the object_id column and the owner-id attribute; evaluate does not read
		// it.
		_formId = formId;
		_subExpressionId = subExpressionId;
		_keyName = keyName;
	}

	/**
	 * Resolves the sub-expression by id through the metadata on every call, so a null id means no
	 * sub-expression and the result is whatever the metadata holds under that id at call time.
	 */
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
		// Nothing is evaluated without a current form, even for branches such as Source Form that
		// read only the form state.
		if (context.getForm() == null)
		{
			return null;
		}
		RuntimeFormInterface rfi = context.getForm();

		if (PARAM_PARENT_FORM.equals(_parameterName))
		{
			RuntimeFormInterface parent = rfi.getParentForm(context
					.getFormState());
			if (parent == null)
			{
				_log.warn("LOG_EPI_EXT_RUNTIMEFORM_PARENT",
						"EpiExtension error: Form has no parent",
						SuggestedCategory.DBL);
				return null;
			}

			if (getExpression() == null)
			{
				return parent;
			} else
			{
				// if there is a sub expression, then we need to evaluate that
				// with respect to the parent form rather than the current one
				DBLContext subexprctx = DBLContext.copyContext(context);
				subexprctx.setForm(parent);
				return evaluateSubExpression(subexprctx);
			}
		}
		
		else if (PARAM_SOURCE_FORM.equals(_parameterName))
		{
			// The source form comes from buckets in the form state, not from the current form
			// itself.
			RuntimeFormInterface sourceForm = getSourceForm(context.getFormState());
			if (sourceForm == null)
			{
				_log.warn("LOG_EPI_EXT_RUNTIMEFORM_SOURCE",
						"EpiExtension error: Form has no source form",
						SuggestedCategory.DBL);
				return null;
			}

			if (getExpression() == null)
			{
				return sourceForm;
			} else
			{
				// if there is a sub expression, then we need to evaluate that
				// with respect to the source form rather than the current one
				DBLContext subexprctx = DBLContext.copyContext(context);
				subexprctx.setForm(sourceForm);
				return evaluateSubExpression(subexprctx);
			}
		}
		
		else if (PARAM_WIDGET.equals(_parameterName))
		{
			RuntimeFormWidgetInterface rfwi = rfi.getFormWidgetByName(_keyName);
			if (rfwi == null)
			{
				_log.warn(
						"LOG_EPI_EXT_RUNTIMEFORM_WIDGET",
						"EpiExtension error: No widget by the name of {0}",
						SuggestedCategory.DBL, new String[]
						{ _keyName });
				return null;
			}

			if (getExpression() == null)
			{
				return rfwi;
			} else
			{
				// if there is a sub expression, then we need to evaluate that
				// with respect to the named widget
				DBLContext subexprctx = DBLContext.copyContext(context);
				subexprctx.setWidget(rfwi);
				return evaluateSubExpression(subexprctx);
			}
		} else if (PARAM_FORM_IN_SLOT.equals(_parameterName))
		{
			SlotInterface si = rfi.getSubSlot(_keyName);
			if (si == null)
			{
				_log.warn("LOG_EPI_EXT_RUNTIMEFORM_SLOT",
						"EpiExtension error: No slot by the name of {0}",
						SuggestedCategory.DBL, new String[]
						{ _keyName });
				return null;
			}
			// Only the form at index 0 of the sub-slot is fetched, and a slot with no form there
			// gives null with a warning.
			RuntimeFormInterface subform = context.getFormState()
					.getRuntimeForm(si, 0);
			if (subform == null)
			{
				_log.warn(
						"LOG_EPI_EXT_RUNTIMEFORM_SLOT_EMPTY",
						"EpiExtension error: No form in slot {0}",
						SuggestedCategory.DBL, new String[]
						{ _keyName });
				return null;
			}

			if (getExpression() == null)
			{
				return subform;
			} else
			{
				// if there is a sub expression, then we need to evaluate that
				// with respect to the form in the slot rather than the current one
				DBLContext subexprctx = DBLContext.copyContext(context);
				subexprctx.setForm(subform);
				return evaluateSubExpression(subexprctx);
			}
		} else if(PARAM_FOCUS.equals(_parameterName))
		{
			DataBean db = rfi.getFocus();
			if(db==null) return null;
			DBLExpression expr = getExpression();
			if(expr==null)
			{
				return db;
			}else
			{
				// Unlike the branches above, the sub-expression runs against the unchanged context
				// rather than one focused on the bean, and its result is not recorded by
				// evaluateSubExpression.
				return getExpression().evaluate(context);
			}
		} else if(PARAM_FOCUS_BIO_NAME.equals(_parameterName))
		{
			DataBean db = rfi.getFocus();
			if(db==null) return null;
			// Returns the data type of whichever of the three bean kinds the focus is; any other
			// DataBean gives null.
			if(db instanceof QBEBioBean)
			{
				return ((QBEBioBean)db).getDataType();
			}
			else if(db instanceof BioBean)
			{
				return ((BioBean)db).getDataType();
			}
			else if(db instanceof BioCollectionBean)
			{
				return ((BioCollectionBean)db).getDataType();
			}
			else
			{
				return null;
			}
		} else if(PARAM_SLOT_NAME.equals(_parameterName))
		{
			SlotInterface si = rfi.getSlot();
			if(si==null)
			{
				_log.warn(
						"LOG_EPI_EXT_RUNTIMEFORM_SLOT_NAME",
						"EpiExtension error: No slot",
						SuggestedCategory.DBL, new String[]
						{ _keyName });
				return null;
			}
    		// The slot reported by the form is looked up again in the metadata by id to get its
    		// name; an id the metadata does not know yields null without a warning.
    		Slot s = getMetadata().lookupSlot(si.getId());
    		if(s==null) return null;
    		return s.getName();
		} else if(PARAM_PERSPECTIVE.equals(_parameterName))
		{
			return rfi.getPerspective();
		} else if(PARAM_SPECIAL_TYPE.equals(_parameterName))
		{
			return rfi.getSpecialType();
		} else if(PARAM_IS_LIST_FORM.equals(_parameterName))
		{
			return new Boolean(rfi.isListForm());
		} else if(PARAM_SELECTED_ITEMS.equals(_parameterName))
		{
			if(rfi.isListForm())
			{
				// The cast relies on isListForm returning true only for forms implementing
				// RuntimeListFormInterface; a non-list form takes the selection from the context's
				// action result instead.
				return ((RuntimeListFormInterface)rfi).getSelectedItems();
			}else
			{
				return context.getActionResult().getSelectedItems();
			}
		} else if(PARAM_PROPERTIES.equals(_parameterName))
		{
			if(getExpression()==null)
			{
				return context.getForm();
			}else
			{
				return getExpression().evaluate(context);
			}
		} else	
		{
			// Reached for a null or unrecognized parameter name.
			return context.getForm();
		}
	}

	public void insert() throws EpiException
	{
		String strParamID = null;
		// With a null parameter name the PARAMETER_ID column gets null; an unrecognized name is
		// logged as an error, but the row is still inserted below.
		if (_parameterName != null)
		{
			strParamID = String.valueOf(ParameterNameToStrID.get(_parameterName));
			if(!ParameterNameToStrID.containsKey(_parameterName))
			{
				_log.error("LOG_IBR_RUNTIMEFORMSQL", 
						"Saving an IBRRuntimeForm object with unknown Parameter name {0}", 
						SuggestedCategory.DBL, new String[]
					    { _parameterName});
			}
			
		}

		// Only the sub-expression's id is written here, not the sub-expression itself;
		// object_type_id is fixed to form because object_id holds _formId.
		insert("dbl_expression",
				new String[]
				{ "dbl_expression_id", "dbl_expression_name",
						"dbl_expression_type", "sub_expression_id",
						"object_id", "object_type_id", "key_name","PARAMETER_ID" },
				new Object[]
				{ getID(), getName(), "RUNTIME_FORM", _subExpressionId,
						_formId, "form", _keyName, strParamID});
	}

	public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
	{
		// Yields runtime-form:Widget,name when a key is set, or runtime-form:Perspective when it
		// is not, before the base class appends its own part.
		if (_keyName == null)
		{
			text.append(getXMLType())
					.append(":")
					.append(_parameterName);
		} else
		{
			text.append(getXMLType())
					.append(":")
					.append(_parameterName)
					.append(",")
					.append(_keyName);
		}
		return super.toString(context, text, depth);
	}
	
    protected RuntimeFormInterface getSourceForm(StateInterface state)
    {
    	// The cast requires the state to be an EpnyControllerState. The source form is named by
    	// the sourceFormNumber and sourceSlotId buckets, and a missing number bucket means there
    	// is no source form.
    	EpnyControllerState epnyState = (EpnyControllerState) state;
        IntBucket sourceFormNumberBucket = (IntBucket)epnyState.getBucket("sourceFormNumber");
        StringBucket sourceSlotIdBucket = (StringBucket)epnyState.getBucket("sourceSlotId");
        
        if (sourceFormNumberBucket == null)
        {
        	return null;
        }
        
        int formNumber = sourceFormNumberBucket.getIntValue();
        String slotId = sourceSlotIdBucket.getStringValue();

        return epnyState.getForm(slotId, formNumber);
    }

	protected String getXMLType()
	{
		return StrRuntimeForm;
	}

	protected void serialize2XMLSub(Element expr)
	{
		expr.setAttribute(StrParameterName, _parameterName);
		// An empty key name is left out, matching serializeFromXML, which turns an empty attribute
		// back into null.
		if (_keyName != null && !"".equals(_keyName))
		{
			expr.setAttribute(StrKeyName, _keyName);
		}
		if (_formId != null)
		{
			expr.setAttribute(StrFormId, _formId.toString());
		}
		// The sub-expression is written as a child of this element, where serializeFromXML looks
		// for it as the last child.
		if (getExpression() != null)
		{
			getExpression().serialize2XML(expr);
		}
	}

	static GUID serializeFromXML(Element expr, Metadata readMeta,
			String exprName, GUID exprGUID, Metadata writeMeta,
			XMLGUIDMapper mapper) throws EpiException
	{
		// DOM getAttribute returns an empty string for an absent attribute, so empty is normalized
		// to null to match what was saved.
		String parameterName = expr.getAttribute(StrParameterName);
		if ("".equals(parameterName))
		{
			parameterName = null;
		}

		String keyName = expr.getAttribute(StrKeyName);
		if ("".equals(keyName))
		{
			keyName = null;
		}

		GUID formId = expr.hasAttribute(StrFormId) ? new GUID(expr
				.getAttribute(StrFormId)) : null;

		// The cast assumes the last child node is an Element; with no children, there is no
		// sub-expression.
		Element child = (Element) expr.getLastChild();
		GUID subExpressionId = null;
		if (child != null)
		{
			subExpressionId = DBLExpression.serializeFromXML(child, readMeta,
					writeMeta, mapper);
		}

		// The node is built on writeMeta and registered there, so later getExpression lookups of
		// the sub-expression id resolve in that metadata.
		IBRRuntimeForm rw = new IBRRuntimeForm(writeMeta, exprGUID, exprName,
				parameterName, formId, subExpressionId, keyName);
		writeMeta.addDBLExpression(rw);
		return rw.getID();
	}

	/**
	 * Evaluates the sub-expression with the given context and records the result under the
	 * sub-expression's id in that same context; every caller passes the copied context.
	 */
	private Object evaluateSubExpression(DBLContext subexprctx)
			throws EpiException
	{
		DBLExpression expr = getExpression();
		Object result = expr.evaluate(subexprctx);
		subexprctx.addExpressionResult(expr.getID(), result);
		return result;
	}


}
