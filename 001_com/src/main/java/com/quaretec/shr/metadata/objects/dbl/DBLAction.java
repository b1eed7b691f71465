package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.DBLLoader;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The base for all dbl action implementations, thus  classes specialize
 * this one.
 *
 */
public abstract class DBLAction extends Table implements StringSummarizable
{
   protected static final ILoggerCategory _log = LoggerFactory.getInstance(DBLAction.class);

   /**
    * Possible action types
    */
   public static final String RETURN            = "RETURN";
   public static final String ASSIGN_PROPERTY   = "ASSIGN_PROPERTY";
   public static final String ASSIGN_BIO_ATTRIBUTE   = "ASSIGN_BIO_ATTRIBUTE";
   public static final String ASSIGN_NAVIGATION = "ASSIGN_NAVIGATION";
   public static final String ASSIGN_USER_PREFERENCE = "ASSIGN_USER_PREFERENCE";
   public static final String FIRE_EVENT        = "FIRE_EVENT";
   public static final String CALL_EXTENSION    = "CALL_EXTENSION";
   public static final String CREATE_BIO        = "CREATE_BIO";
   public static final String INVOKE_STATEMENT  = "INVOKE_STATEMENT";
   public static final String INVOKE_FUNCTION   = "INVOKE_FUNCTION";
   public static final String ROUTE             = "ROUTE";
   public static final String SET_FOCUS         = "SET_FOCUS";
   public static final String SET_LABEL         = "SET_LABEL";
   public static final String SET_PROPERTY      = "SET_PROPERTY";
   public static final String SET_WIDGET_VALUE  = "SET_WIDGET_VALUE";
   public static final String CALL_JAVA_METHOD  = "CALL_JAVA_METHOD";
   public static final String HALT_PROCESSING   = "HALT_PROCESSING";

   /**
     *  Strings for tags and attributes when serializing to XML.
    */
   protected static final String StrAction             = "action";
   protected static final String StrId                 = "id";    // of the action
   public static final String StrParamName             = "parameter-name";
   public static final String StrPrefName              = "pref-name";
   public static final String StrParameterizedId       = "owner-id";
   public static final String StrIsFormTypeWidget      = "sub-object-type-id";
   public static final String StrBioRefNodeName = "bio-ref";
   public static final String StrExpression = "expression";
   public static final String StrStatement      = "statement";
   public static final String StrActionStatementId = "action-statement-id";

    /**
     * Table name of the implementing class, derived lazily from the class name
     * with the package and the "DBL" prefix removed.
     */
    private String _objectTypeName = null;

    /**
     * IDs of the expression and statement of this action.
     */
   final private GUID _dblExprID;
   final private GUID _dblStmtID;

/**
 * Creates the Table object, but does not write anything to the database.
 *
 */

   protected DBLAction(Metadata md, GUID id, GUID dblExprID, GUID dblStmtID)
   {
      super(md, id, null);
      this._dblExprID = dblExprID;
      this._dblStmtID = dblStmtID;
   }

   protected DBLAction(Metadata md, GUID id, GUID dblExprID)
   {
      // An action built this way has no statement, so getStatement returns null.
      this(md, id, dblExprID, null);
   }

   /**
    * Return the action type.
    */
   abstract public String getType();

   /**
    * Return the wrapped expression object
    *
    */
   public DBLExpression getExpression()
   {
      // Looked up in the metadata on every call rather than held, so repeated calls each repeat
      // the lookup.
      if (_dblExprID == null)
         return null;

      // expression is a dbl object
      return ((DBLExpression) getMetadata().getDBLObject(_dblExprID));
   }

   /**
    * get the ID of the expression object
    */
   public GUID getExpressionID()
   {
      return (_dblExprID);
   }
   public DBLStatement getStatement()
   {
      if (_dblStmtID == null)
         return null;

      // statement is a dbl object
      return ((DBLStatement) getMetadata().getDBLObject(_dblStmtID));
   }

   /**
    * get the ID of the statement object
    */
   public GUID getStatementID()
   {
      return (_dblStmtID);
   }

   /**
    * Execute given action using the given context.
    */
   public abstract int execute(DBLContext context) throws EpiException;

   /**
    * Insert the contents of this action into the database
    */
   public abstract void insert(GUID dict_obj_id, int seqno) throws EpiException;

   /**
    * Returns the writable representation of this object i.e. the table name.
    * @return
    */
   public String getObjectTypeName()
   {
      if (_objectTypeName == null)
      {
         String typeName = this.getClass().getName();
         // Skips the last '.' and the following "DBL" (".DBL" is four characters), e.g.
         // "x.y.DBLSetFocus" gives "SetFocus" before the table-name conversion. This assumes the
         // simple class name starts with "DBL"; otherwise its first three letters are still
         // dropped.
         _objectTypeName = "dbl_" + classNameToTableName(
                 typeName.substring(typeName.lastIndexOf('.') + ".DBL".length()));
      }
      return _objectTypeName;

  }

   /**
    * Writes this object to XML using the given DOM node and metadata object ID tracker
    */
   public void serialize2XML(Node parent)
   {
     // The element tag is the action type, which serializeFromXML reads back with getTagName, so
     // getType must return one of the type names the loader accepts.
     Element action = createChildNode(parent, getType());

     action.setAttribute(StrId, this.getID().toString());

     // Subclass content is written before the expression and statement children.
     this.serialize2XMLSub(action);

     if (getExpression() != null)
       this.getExpression().serialize2ExpressionXML(action);
     
     if (getStatement() != null)
        this.getStatement().serialize2XML(action);
   }

   public void serialize2XMLSub(Element action)
   {
   }

   /**
    * Converts this object to a string using the given DBLContext.
    * @param context The context
    * @return
    */
   public String toString(DBLContext context)
   {
        StringBuffer buffer = new StringBuffer();
        // A header line with name and ID comes first, followed by the one-line summary.
        buffer.append("Action: " + getName() + " " + this.getID() + "\n");
        this.toString(context, buffer, 0);

        return buffer.toString();

    }

   /**
    * write summary of this action. e.g.
    *      action( ... )
    */
   public StringBuffer toString(DBLContext context, StringBuffer buffer, int indent)
   {
      buffer.append(getObjectTypeName());
      StringSummarizable expression = getExpression();
      buffer
         .append("( ");
      if (expression == null)
         buffer.append("null");
      else
      {
         // The expression summary is nested one level deeper than the action.
         expression.toString(context, buffer, indent+1);
         // append the result value if possible
         if (context != null && context.hasExpressionResult(expression.getID()))
         {
             buffer.append("=\"");
             buffer.append(context.getExpressionResult(expression.getID()));
             buffer.append("\"");
         }
      }
      buffer.append(" )");
      return buffer;
   }

   static protected Element createChildNode(Node parent, String elementName)
   {
      Document doc;

      // A Document has no owner document, so when the parent is the root it must be used directly.
      if (parent instanceof Document)
         doc = (Document) parent;
      else
        doc = parent.getOwnerDocument();

      // Every DBL element is created in this namespace, so readers must match on it.
      Element child = doc.createElementNS("urn:epiphany-com:dbl", elementName);
      parent.appendChild(child);
      return child;
   }

   static protected Text createChildText(Node parent, String value)
   {
      Document doc;

      if (parent instanceof Document)
         doc = (Document)parent;
      else
        doc = parent.getOwnerDocument();

      Text child = doc.createTextNode(value);
      parent.appendChild(child);

      return child;
    }

   /**
    * Create DBL Action from the given XML schema/object.
    * Factory method for creating the DBL and adding it to the metadata
    * @ returns the GUID for the action.
    */
   final static GUID serializeFromXML(Element el, Metadata readMD, Metadata writeMD, XMLGUIDMapper idMap)
      throws EpiException
   {
      // The mapper turns the id attribute into the GUID used for this action.
      GUID id = idMap.getGUID(el, StrId);
      String type = el.getTagName();
      Element expressionEl = XMLUtil.getElement(StrExpression, el);

      // get the expression, if any
      GUID dblExprID = null;
      if (expressionEl!=null)
      {
          // Expression ids are mapped before the action is created, so the action can refer to an
          // expression that is already known.
          dblExprID = DBLExpression.serializeFromExpressionXML(expressionEl, readMD, writeMD, idMap);
          // An expression element that is present must yield an expression id.
          Assert.assertCondition(dblExprID != null);
      }

      GUID dblStmtID = null;
      Element stmtEl = XMLUtil.getElement(StrStatement, el);
      // A nested statement element takes precedence over the action-statement-id attribute. When
      // both are absent, the action has no statement.
      if (stmtEl != null)
      {
         dblStmtID = DBLStatement.serializeFromXML(stmtEl, readMD, writeMD, idMap);
      }
      else if (el.hasAttribute(DBLAction.StrActionStatementId))
      {
         // no statement element: use the referenced statement id instead
         dblStmtID = new GUID(el.getAttribute(DBLAction.StrActionStatementId));
      }

      Element param = XMLUtil.getElement("parameter", el);
      String paramName = null;
      GUID parameterizedGUID = null;
      boolean isFormTypeWidget=false;

      if(param != null)
      {
          paramName = XMLUtil.getValue(DBLAction.StrParamName, param);
          parameterizedGUID = XMLUtil.getXMLGUID(param, DBLAction.StrParameterizedId);
          // True only for the exact value "WIDGET_TYPE". A missing attribute reads as an empty
          // string and gives false.
          isFormTypeWidget = "WIDGET_TYPE".equals(param.getAttribute(DBLAction.StrIsFormTypeWidget));
      }

      // Read for every action type, whether or not the type uses a preference.
      String prefName = XMLUtil.getValue(DBLAction.StrPrefName, el);
      BioReference bioref = null;

      if (XMLUtil.getElement(DBLAction.StrBioRefNodeName, el) != null)
         bioref = BioReference.serializeFromXML(XMLUtil.getElement(DBLAction.StrBioRefNodeName, el), readMD, writeMD);

      // The type tag selects the concrete action. Arguments that the type does not use are passed
      // as null or false.
      DBLAction action = DBLLoader.createDBLAction(writeMD, type, id, dblExprID, bioref==null ? null:bioref.getID(), paramName, parameterizedGUID, isFormTypeWidget, prefName, dblStmtID);

      // The action is registered in the write metadata, not in the read metadata it was parsed
      // from.
      writeMD.addDBLAction(action);

      return action.getID();
   }
}
