package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Element;

/**
 * An object of this class represents a DBL assign-property action, which
 * sets a property on the Widget or Form of the DBL context upon execution.
 * 
 */
public class DBLPropertyAction extends DBLAction {
  /**
   * ID of the metadata Table that owns the parameter. The constructor requires it to be non-null
   * because insert and serialize2XMLSub dereference it.
   */
  private final GUID _ownerID;
  private final String _paramName;
  /**
   * True selects a widget parameter, whose sub object type is set. False selects a form parameter,
   * whose sub object type is null.
   */
  private final boolean _isFormTypeWidget;

  /**
   * This constructs a DBL assign Property action.
   * @param metadata The metadata
   * @param actionID ID of the DBL Property action.
   * @param dblExprID ID of the DBL expression object.
   * @param paramName name of the parameter
   * @param ownerID ID of the object owning the parameter
   * @param isFormTypeWidget indicate if it is a Widget type or a Form type parameter
   */
  public DBLPropertyAction(Metadata metadata, GUID actionID, GUID dblExprID,
                           String paramName, GUID ownerID,
                           boolean isFormTypeWidget) {
    super(metadata, actionID, dblExprID);
    Assert.assertCondition(ownerID != null);
    _paramName = paramName;
    _ownerID = ownerID;
    _isFormTypeWidget = isFormTypeWidget;
  }

  /**
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#getType()
   */
  public String getType() {
    return "ASSIGN_PROPERTY";
  }

  /**
   * Upon execution, set the Property of this DBL Action.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#execute(com.quaretec.shr.dbl.DBLContext)
   */
  public int execute(DBLContext context) throws EpiException {
    // Both are read up front. When both are present, only the widget receives the property.
    RuntimeFormWidgetInterface rfwi = context.getWidget();
    RuntimeFormInterface rfi = context.getForm();
    DBLExpression dblExpr = getExpression();
    if (dblExpr == null) {
      throw new EpiException("EXP_IBR_ACTION_PROP_EXPRPARAM",
          "EpiExtension error: A DBLPropertyAction is executing which was constructed with an expression ID which, when requested from the metadata, did not exist.  Please verify that the DBLExpression actually exists which is intended to provide the value which this DBLPropertyAction intends to set.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLPropertyAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              String.valueOf(getID()),
              context.getStatementID()}
      );
    }
    
    Object propertyValue = dblExpr.evaluate(context);
    // A null result becomes the empty String, so setProperty never receives null and the property
    // is set to "" rather than left as it was.
    if (propertyValue == null) {
      propertyValue = "";
    }
    if (rfwi != null) {    // a widget in the context takes precedence over the form
      rfwi.setProperty(_paramName, propertyValue);
    } else if (rfi != null) {
      rfi.setProperty(_paramName, propertyValue);
    } else {
      throw new EpiException("EXP_IBR_ACTION_PROP_NOOBJ",
          "EpiExtension error: A DBLPropertyAction is executing in a context which does not provide either a Form or a Widget on which to set the property.  This may be because this the statement is being run from an extension other than a DBLFormExtension, a DBLFormWidgetExtension, or a DBLCCFJSCommandExtension.  Only those types of DBL extensions may have DBLPropertyActions in their DBLStatements.  Name of UI object or type of bio object that the extension is registered on: {0}.  Type of extension being run: {1}.  Name of the statement being run: {2}.  Due to success of predicate number: {3}.  ID of this DBLPropertyAction: {4}.  ID of the statement being run: {5}.",
          new String[] {
              context.getETOName(),
              context.getExtensionType(),
              context.getStatementName(),
              context.getPredNumAsString(),
              String.valueOf(getID()),
              context.getStatementID()}
      );
    }
    return -1;
  }

  /**
   * Inserts this action, looking up the parameter ID from the parameter name
   * and the owner of the parameter.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#insert(com.quaretec.shr.util.GUID, int)
   */
  public void insert(GUID actionListID, int order) throws EpiException {
    StringBuffer sql = new StringBuffer();
    // The owner must resolve to a Table in the metadata. A null lookup fails the assertion and any
    // other object type fails the cast.
    Table t = (Table) getMetadata().lookup(_ownerID);
    Assert.assertCondition(t != null, new StringBuffer().append("owner not found: ").append(_ownerID).toString());
    // This cast requires metadata opened for changes; other Metadata types throw
    // ClassCastException here.
    String appModuleId = ((MetadataForChanges) getMetadata()).getApplicationModule().getID().toString();
    // INSERT ... SELECT resolves PARAMETER_ID in the database by joining parameter with the
    // owner's table on the parameter name. For example, if getObjectTypeName() returns X, the join
    // reads "X t on p.object_id = t.X_id". No match inserts zero rows, and several matches insert
    // one row each.
    sql.append("INSERT INTO DBL_ACTION (DBL_ACTION_ID, ")
       .append("DBL_ACTION_LIST_ID, ")
       .append("DBL_ACTION_TYPE, ")
       .append("DBL_EXPRESSION_ID, ")
       .append("DBL_ACTION_LISTORDER, app_module_id,")
       .append("PARAMETER_ID) ")
       .append("SELECT '").append(getID()).append("', '").append(actionListID).append("', ")
       .append("'ASSIGN_PROPERTY', ")
       .append(getStringForInsert(getExpressionID())).append(", ")
       .append(order).append(", ")
       .append("'").append(appModuleId).append("', ")
       .append("p.parameter_id FROM parameter p inner join ").append(t.getObjectTypeName())
       .append(" t on p.object_id = t.").append(t.getObjectTypeName())
       .append("_id AND parameter_name= ").append(getStringForInsert(_paramName))
       .append(" AND UPPER(t.").append(t.getObjectTypeName())
       .append("_id) = '").append(t.getID()).append("'");
    // widget parameters carry a sub object type, form parameters don't
    if (_isFormTypeWidget) {
      sql.append(" AND p.sub_object_type_id IS NOT NULL");
    } else {
      sql.append(" AND p.sub_object_type_id IS NULL");
    }
    // Zero rows means no parameter matched the name, owner and widget flag together. It is turned
    // into an exception so the insert never silently does nothing.
    if (getMetadata().executeDML(sql.toString()) == 0) {
      throw new EpiException("EXP_IBR_PROP_ACTN_INSERT_FAILED",
          "Warning: insert of DBLPropertyAction failed, likely because it was created with an incorrect value for isFormTypeWidget SQL: {0}",
          new String[] {sql.toString()});
    }
  }

  /**
   * Serializes the parameter this action assigns.
   * @see com.quaretec.shr.metadata.objects.dbl.DBLAction#serialize2XMLSub(Element)
   */
  public void serialize2XMLSub(Element action) {
    // The sub-object-type-id attribute is written only for widget parameters, matching the filter
    // used in insert.
    Element param = XMLUtil.createElement(action, "parameter");
    XMLUtil.setValue(param, "parameter-name", _paramName);
    if (_isFormTypeWidget) {
      param.setAttribute("sub-object-type-id", "WIDGET_TYPE");
    }
    // the owner id identifies the object the parameter belongs to
    param.setAttribute("owner-id", _ownerID.toString());
  }
}
