package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * A DBLEvent represents a call to an extension's <code>fireEvent
 * </code> method. The values of various named parameters are needed, so each named parameter can be
 * initialized with an arbitrary DBLExpression.
 */
public class DBLEvent extends DBLExpression {
  private static final String strEvent = "event_retval";
  private static final String StrEventTypeId = "event_type_id";
  private static final String StrParamTypeId = "param_type_id";
  private static final String StrValue = "value";
  private static final String StrName = "name";
  private static final String StrEventArg = "event-arg";
  private static final String StrParamName = "parameter-name";
  private static final String StrExtensionId = "extension-id";

  /** the type of this DBLExpression */
  static String XMLType = strEvent;
  /** type of event, may be null */
  private final EventType _eventType;
  /** extension id */
  private final GUID _extensionID;
  /** map from parameter name in this extension to the GUID of its DBLExpression */
  private final Map _eventParams;

  /**
   * Create a new DBLEvent that fires an extension's event, with no event type and no
   * parameter/expression pairs.
   */
  public DBLEvent(Metadata metadata, GUID id, String name, GUID extensionID) {
    super(metadata, id, name);
    _eventType = null;
    _eventParams = new HashMap();
    _extensionID = extensionID;
  }

  /**
   * @param eventParams map from parameter name to DBLExpression id
   */
  public DBLEvent(Metadata readMetadata, GUID id, String name, Map eventParams, GUID extensionID) {
    super(readMetadata, id, name);
    // This constructor always uses event type (16, 0) and asserts that it exists.
    _eventType = getMetadata().getEventType(16, 0);

    Assert.assertCondition(_eventType != null);
    // The given map is stored without copying, so later changes by the caller show through
    // getEventParams. A null map becomes an empty one.
    _eventParams = (eventParams != null) ? eventParams : new HashMap();
    _extensionID = extensionID;
  }

  /**
   * @param eventType type of the event, must not be null.
   * @param eventParams map from named parameter to the GUID of DBLExpression
   */
  public DBLEvent(Metadata metadata, GUID id, String name, Map eventParams, GUID extensionID, EventType eventType) {
    super(metadata, id, name);
    _eventType = eventType;
    Assert.assertCondition(_eventType != null);
    _eventParams = (eventParams != null) ? eventParams : new HashMap();
    _extensionID = extensionID;
  }


  /** return the map of parameter names to DBLExpression GUIDs */
  public Map getEventParams() {return _eventParams;}
  /** return the extension id */
  public GUID getExtensionID() {return _extensionID;}
  /** returns the value of this function */
  public Object evaluate(DBLContext context) throws EpiException {
    Extension ext = getMetadata().getExtension(_extensionID);
    if (ext == null) {
      // A missing extension is logged and evaluates to 0 instead of throwing.
      _log.error("LOG_IBR_EVENT_FAILED",
          "Unable to load extension with id {0}", SuggestedCategory.DBL, new String[]{ String.valueOf(_extensionID) });
      return new Integer(0);
    }

    // Get the event category. For category 16 the event code is always 0;
    // otherwise it is taken from the context
    int cat = ext.getEventCategory().getEventCategoryCode();
    int code;
    if (cat == 16) {
      code = 0;
    } else {
      code = context.getEventCode();
    }

    List evaluatedArgs = new ArrayList();
    Iterator paramNames = ext.iterateParameterNames();

    while (paramNames != null && paramNames.hasNext()) {
      Object val = null;
      DBLExpression expr = null;
      String paramName = (String) paramNames.next();

      // Get the DBL expression for this parameter to pass to the extension
      GUID exprGUID = (GUID) _eventParams.get(paramName);
      if (exprGUID != null) {
        expr = getMetadata().getDBLExpression(exprGUID);
      }

      if (expr != null) {
        val = expr.evaluate(context);
        if (context != null) {
          context.addExpressionResult(exprGUID, val);
        }
      }

      // Null is added for parameters with no expression, so that positions stay aligned with the
      // extension's parameter names.
      evaluatedArgs.add(val);
    }

    Object[] eventParams;

    // Category 16 always has code 0, so this branch is chosen by category alone. Only then do the
    // evaluated values go straight to the extension as positional arguments.
    if (cat == 16 && code == 0) {
      // the evaluated arguments are passed directly to the extension
      eventParams = evaluatedArgs.toArray();
    } else {
      // get all the instances of this event and set the values for all the
      // params
      List instances = getMetadata().getExtensionInstances(getID());

      if (instances != null) {
        int idx = 0;
        Iterator argNames = ext.iterateParameterNames();

        while (argNames != null && argNames.hasNext()) {
          String paramName = (String) argNames.next();
          Iterator it = instances.iterator();

          while (it.hasNext()) {
            ExtensionInstance instance = (ExtensionInstance) it.next();

            // The outer loop walks the parameter names in the same order as the evaluation loop,
            // so idx is also that parameter's index in evaluatedArgs. For example, the third name
            // gets evaluatedArgs.get(2). This holds only while iterateParameterNames yields the
            // same sequence both times.
            instance.setProperty(paramName, evaluatedArgs.get(idx));
          }

          idx++;
        }
      }

      // Outside category 16, the extension receives the arguments held by the context. The values
      // evaluated here reach it only as properties on the extension instances. Context must
      // therefore be non-null for these categories, as it also must be when the code is read.
      eventParams = context.getEventArgs();
    }

    // Extensions and instances are looked up by this expression's id, not by the extension id.
    IExtension extensions = ExtensionManager.getExtensions(getID(), false);

    if (_log.isDebugEnabled()) {
        _log.debug("LOG_IBR_FIRING_EVENT", "Category " + cat //$NON-NLS-1$
                + " code " + code + " params " + Arrays.asList(eventParams), SuggestedCategory.DBL); //$NON-NLS-1$ //$NON-NLS-2$
    }

    int retVal = extensions.fireEvent(cat, code, eventParams);

    return IntegerConstants.getInteger(retVal);
  }


  /**
   * Persist this DBLEvent.
   *
   * @exception EpiException if persisting fails.
   */
  public void insert() throws EpiException {
    insert("dbl_expression", new String[]{"dbl_expression_id", "dbl_expression_name", "dbl_expression_type"}, new Object[]{
      getID(),
      getName(),
      "EVENT_RETVAL"
    });

    // Each DBL_EVENT_ARG row inserted below carries this invocation id.
    GUID invocationID = getMetadata().getGUID();

    insert("dbl_event_invocation",
        new String[]{"DBL_EVENT_INVOCATION_ID", "DBL_EXPRESSION_ID", "EVENT_TYPE_ID"},
        new Object[]{
          invocationID,
          getID(),
          _eventType == null ? null : _eventType.getID()
        });

    Table t = (Table) getMetadata().lookup(this.getID());
    Iterator paramNames = null;

    paramNames = _eventParams.keySet().iterator();

    while (paramNames.hasNext()) {
      String paramName = (String) paramNames.next();
      GUID paramID = (GUID) _eventParams.get(paramName);

      // Parameters without an expression get no DBL_EVENT_ARG row.
      if (paramID == null) {
        continue;
      }

      // The metadata must be a MetadataForChanges. The cast is reached only when at least one
      // parameter has an expression.
      String appModuleId = ((MetadataForChanges) this.getMetadata()).getApplicationModule().getID().toString();

      StringBuffer sql = new StringBuffer();
      GUID eventArgId = getMetadata().getGUID();

      // This is an INSERT ... SELECT. When the extension has no parameter with this name, no row
      // is inserted and no error is raised. The extension GUID's string form is compared against
      // the upper-cased object_id.
      sql.append("INSERT INTO DBL_EVENT_ARG ").append("(DBL_EVENT_ARG_ID, app_module_id, DBL_EVENT_INVOCATION_ID, DBL_EXPRESSION_ID, PARAMETER_ID) ").append(" SELECT '").append(eventArgId).append("','").append(appModuleId).append("','").append(invocationID).append("','").append(paramID).append("', ").append("p.parameter_id FROM object_type ot inner join parameter p\n").append("on p.object_type_id = ot.object_type_id\n").append("where ot.object_type_name = 'extension'\n").append("and UPPER(p.object_id) = '").append(_extensionID).append("'\n").append("and p.parameter_name = ").append(getStringForInsert(paramName)).append("\n");

      getMetadata().executeStatement(sql.toString());
    }
  }

  /**
   * Serialize this event to XML. The Element parameter is guaranteed to have its "type" and "id"
   * attributes set.
   */
  public void serialize2XMLSub(Element expr) {
    // A non-null event type is required here. Instances built with the first constructor have
    // none.
    expr.setAttribute(StrEventTypeId, _eventType.getID());
    expr.setAttribute(StrExtensionId, _extensionID.toString());

    Iterator paramNames = this.getMetadata().getExtension(this._extensionID).iterateParameterNames();

    while (paramNames.hasNext()) {
      String paramName = (String) paramNames.next();
      Element eventArg = XMLUtil.createElement(expr, StrEventArg);

      eventArg.setAttribute(StrParamName, paramName);

      GUID exprGUID = null;

      if (_eventParams != null) {
        exprGUID = (GUID) _eventParams.get(paramName);
      }

      // An unset parameter is written as an expression holding one blank element. serializeFromXML
      // recognises exactly that shape and skips it, so unset parameters stay unset across a round
      // trip.
      if (exprGUID == null) {
        Element elemexpr = eventArg.getOwnerDocument().createElementNS("urn:epiphany-com:dbl", "expression");

        eventArg.appendChild(elemexpr);
        elemexpr.setAttribute("id", "NEWGUID" + (new GUID()).toString());

        Element blank = eventArg.getOwnerDocument().createElementNS("urn:epiphany-com:dbl", "blank");

        elemexpr.appendChild(blank);
      } else {
        DBLExpression argExpr = this.getMetadata().getDBLExpression(exprGUID);

        argExpr.serialize2ExpressionXML(eventArg);
      }
    }
  }

  /**
   * Deserialize an event expression from XML and add it to the write metadata.
   */
  public static GUID serializeFromXML(Element expr, Metadata readMeta, String exprName, GUID exprGUID, Metadata writeMeta, XMLGUIDMapper mapper) throws EpiException {
    GUID extensionId = XMLUtil.getXMLGUID(expr, StrExtensionId);
    NodeList args = expr.getChildNodes();
    Map eventParams = new HashMap(5);

    for (int i = 0; i < args.getLength(); i++) {
      // Every child node must be an element, because a text node would fail this cast.
      Element arg = (Element) args.item(i);

      DBLStatement.assertXML(arg, StrEventArg);
      String paramName = XMLUtil.getXMLString(arg, StrParamName);

      // This matches only an argument whose single child is the blank placeholder.
      if (arg.getChildNodes().getLength() == 1 && arg.getFirstChild().getChildNodes().getLength() == 1
          && "blank".equals(arg.getFirstChild().getFirstChild().getNodeName())) {
        continue;
      }

      GUID argExprId = DBLExpression.serializeFromExpressionXML(arg.getFirstChild(), readMeta, writeMeta, mapper);

      eventParams.put(paramName, argExprId);
    }

    // Expressions read from XML always get event type (16, 0), taken from the read metadata.
    DBLExpression fireEventExpr = new DBLEvent(writeMeta, exprGUID, exprName, eventParams, extensionId, readMeta.getEventType(16, 0));

    writeMeta.addDBLExpression(fireEventExpr);
    ExtensionInstance.easyAssignExtension(writeMeta, fireEventExpr, extensionId, new String[]{Categories.NAMES[20]}, null, null, null);
    return fireEventExpr.getID();
  }

  /**
   * Return a (pretty) representation of this DBLExpression. <br>
   * Should only be used for debugging/diagnostic purposes.
   */
  public StringBuffer toString(DBLContext context, StringBuffer text, int depth) {
    Extension ext = getMetadata().getExtension(_extensionID);

    if (ext == null) {
      return text.append("Unknown extension");
    }

    text.append(getXMLType() + ":" + ext.getName());
    super.toString(context, text, depth);
    text.append(" ( ");

    Iterator paramNames = ext.iterateParameterNames();

    if (paramNames != null) {
      int index = 0;

      while (paramNames.hasNext()) {
        String paramName = (String) paramNames.next();

        if (paramName != null) {
          text.append(paramName + " ");
        } else {
          // A null parameter name is shown by its position, for example "parameter2".
          text.append("parameter" + index + " ");
        }

        GUID exprGUID = (GUID) _eventParams.get(paramName);
        DBLExpression expr = null;

        // A missing mapping and an expression GUID that no longer resolves both print as "null".
        if (exprGUID == null || (expr = getMetadata().getDBLExpression(exprGUID)) == null) {
          text.append("null");
        } else {
          expr.toString(context, text, depth + 1);

          if (context != null && context.hasExpressionResult(expr.getID())) {
            text.append("=\"");
            text.append(context.getExpressionResult(expr.getID()));
            text.append("\"");
          }
        }

        if (paramNames.hasNext()) {
          text.append(", ");
        }

        index++;
      }
    }

    return text.append(" ) ");
  }

  /**
   * Return the XML element name corresponding to this DBLExpression type.
   */
  protected String getXMLType() {return strEvent;}

  /**
   * Argument rows carry the invocation id, so they are deleted before the invocation rows.
   * Extension instances keyed by this expression are deleted before the base update runs.
   */
  protected void update1() throws EpiException {
    StringBuffer sql = new StringBuffer();

    sql.append("delete from DBL_EVENT_ARG where DBL_EVENT_INVOCATION_ID in (select DBL_EVENT_INVOCATION_ID from DBL_EVENT_INVOCATION where DBL_EXPRESSION_ID='").append(getID()).append("')");
    getMetadata().executeDML(sql.toString());

    sql = new StringBuffer();
    sql.append("delete from DBL_EVENT_INVOCATION where DBL_EXPRESSION_ID='").append(getID()).append("'");
    getMetadata().executeDML(sql.toString());

    sql = new StringBuffer();
    sql.append("delete from EXTENSION_INSTANCE where OBJECT_ID='").append(getID()).append("'");
    getMetadata().executeDML(sql.toString());
    super.update1();
  }
}
