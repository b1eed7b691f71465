package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DBLCallExtensionAction extends DBLAction
{

  /**
   * These names are shared by the XML writer and reader, so changing one changes both formats.
   */
  final static String StrId = "id";
  final static String StrExtId = "extension-id";
  final static String StrExtInstance = "extension-instance";
  final static String StrValue = "value";
  final static String StrProperty = "property";
  final static String StrPropertyName = "parameter-name";

  public DBLCallExtensionAction(Metadata metadata, GUID id, GUID dblExprID)
  {
    super(metadata, id, dblExprID);
  }

  public int execute(DBLContext context) throws EpiException
  {
    // The expression must be a DBLEvent. Anything else, including null, goes to the else branch
    // and throws.
    Object dblEvent = getExpression();
    if (dblEvent != null && dblEvent instanceof DBLEvent)
    {
      Object extensionReturnCode = ((DBLEvent) dblEvent).evaluate(context);

      // The event's result must be an Integer and becomes this action's return code. Any other
      // type fails the cast.
      return ((Integer) extensionReturnCode).intValue();
    }
    else
    {
      // Given expressionId was null or did not refer to a DBLEvent.
      throw new EpiException("EXP_IBR_ACTION_CALLEXT_EXPRPARAM",
          "EpiExtension error: A DBLCallExtensionAction was constructed with an expression parameter which did not evaluate to a DBLEvent object.  Object type it instead evaluated to: {0}.  Name of UI object or type of bio object that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success of predicate number: {4}.  ID of this DBLCallExtensionAction: {5}.  ID of the statement being run: {6}.",
          new String[] {dblEvent == null ? "null" : dblEvent.getClass().getName(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), String.valueOf(getID()), context.getStatementID()});
    }
  }

  public void insert(GUID actionListID, int order) throws EpiException
  {
    // The type column comes from getType(), so the stored row always says CALL_EXTENSION.
    insert("DBL_ACTION", new String[] {"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE", "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER"}, new Object[] {getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
  }

  /**
   * serialize this to xml The xml looks like <CALL_EXTENSION id="">
   * <extension-instance extension-id=""> <property parameter-name=""><value></property>
   * <property parameter-name=""><value><value></property>
   * .... </extension-instance> </CALL_EXTENSION>
   * 
   * @param node
   *          Node
   */
  public void oldserialize2XML(Node node)
  {

    Element action = createChildNode(node, getType());
    action.setAttribute(StrId, getID().toString());
    GUID extId = ((DBLEvent) getExpression()).getExtensionID();
    Extension ext = getMetadata().getExtension(extId);

    // add the extension specific data
    Element extInstanceElem = XMLUtil.createElement(action, StrExtInstance);
    extInstanceElem.setAttribute(StrExtId, extId.toString());
    int catCode = 1;
    int eventCode = 5;
    GUID[] extInstIds = ExtensionManager.getExtensionInstanceGUIDs(this.getExpressionID(), catCode, eventCode);
    // Exactly one extension instance must exist for this expression, and only the first is
    // serialized.
    Assert.assertCondition(extInstIds.length == 1);
    ExtensionInstance extInstance = (ExtensionInstance) this.getMetadata().lookup(extInstIds[0]);
    Iterator propNames = extInstance.iterateDefinedProperties();
    while (propNames.hasNext())
    {
      String propertyName = (String) propNames.next();
      Element property = XMLUtil.createElement(extInstanceElem, StrProperty);
      property.setAttribute(StrPropertyName, propertyName);

      // check if this property is a vector or single value
      PropertyValueType pvt = ext.getParameterDataType(propertyName);
      if (pvt.isVectorType())
      {
        List strList = extInstance.getPropertyAsStringList(propertyName);
        for (int i = 0; i < strList.size(); i++)
        {
          XMLUtil.setValue(property, StrValue, (String) strList.get(i));
        }
      }
      else
      {
        XMLUtil.setValue(property, StrValue, extInstance.getPropertyAsString(propertyName));
      }
    }
  }

  /**
   * Reads a call extension action from XML: creates a DBLEvent for the
   * extension, an ExtensionInstance holding its properties and a
   * DBLCallExtensionAction, and adds them to writeMeta.
   * 
   * @param action
   *          Element
   * @param readMeta
   *          Metadata that is being created by reading the metadata.
   * @param writeMeta
   *          Metadata that is being used to write out the metadata.
   * @throws EpiException
   * @return GUID
   */
  public static GUID oldserializeFromXML(Element action, Metadata readMeta, Metadata writeMeta) throws EpiException
  {
    // first child is always the extension
    Element extElem = (Element) action.getFirstChild();

    // get extension id
    GUID extId = XMLUtil.getXMLGUID(extElem, StrExtId);

    // get this extension from the metadata that is being read
    Extension ext = readMeta.getExtension(extId);

    // create the DBLEvent to call this extension
    DBLEvent event = new DBLEvent(writeMeta, writeMeta.getGUID(), null, extId);
    // The action built below refers to this event only by ID, so the event must be registered in
    // writeMeta as well.
    writeMeta.addDBLExpression(event);

    // create the ExtensionInstance for this extension
    // that will populate the extension parameters
    ExtensionInstance ei = ExtensionInstance.easyAssignExtension(writeMeta, event, extId, new String[] { Categories.NAMES[20] }, null, null, null);

    // loop over all the parameters/ properties for the extension.
    NodeList properties = extElem.getChildNodes();
    // Every child node is cast to Element, so text nodes between property elements are not
    // accepted.
    for (int i = 0; i < properties.getLength(); i++)
    {
      Element property = (Element) properties.item(i);

      // get the parameter name and data type for the property
      String propertyName = XMLUtil.getXMLString(property, StrPropertyName);
      PropertyValueType pvt = ext.getParameterDataType(propertyName);
      int bvt = BaseValueTypes.getCodeByPK(pvt.getBaseValueTypeID());

      // The vector check comes first, so a vector property is always read as a list of strings
      // whatever its base value type.
      if (pvt.isVectorType())
      {
        List values = new LinkedList();
        NodeList valuePairs = property.getElementsByTagName(StrValue);
        for (int x = 0; x < valuePairs.getLength(); x++)
        {
          Node name = valuePairs.item(x);
          // Each value element's first child is read as a text node. An empty value element has
          // none and is read as an empty string.
          Node valueText = name.getFirstChild();
          String value = valueText == null ? "" : ((Text) valueText).getNodeValue();
          values.add(value);
        }
        ei.setPropertyAsString(propertyName, values);
      }
      else if (bvt == 6)
      {
        // the value names an object to look up in the read metadata
        String propertyValue = XMLUtil.getValue(StrValue, property);
        // The value names an object in readMeta, and the object found there is stored as the
        // property.
        Object etoCopy = readMeta.lookup(propertyValue);
        ei.setProperty(propertyName, etoCopy);
      }
      else
      {
        String propertyValue = XMLUtil.getValue(StrValue, property);
        ei.setPropertyAsString(propertyName, propertyValue);
      }
    }
    // create the DBLCallExtensionAction
    DBLAction callExtensionAction = new DBLCallExtensionAction(writeMeta, writeMeta.getGUID(), event.getID());
    writeMeta.addDBLAction(callExtensionAction);

    return callExtensionAction.getID();
  }

  public String getType()
  {
    return "CALL_EXTENSION";
  }
}
