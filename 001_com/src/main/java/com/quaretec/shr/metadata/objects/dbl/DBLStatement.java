/*
 * Models a rule statement as parallel lists of predicates and action lists, runs the first branch
 * whose predicate holds, and stores, loads and prints that structure. Execution tries predicates
 * in order, where a null predicate counts as true, and runs the chosen list's actions until one
 * asks to stop. Persistence writes a DBL_STATEMENT row plus one DBL_ACTION_LIST row per predicate,
 * and updates run update1 (delete) before update2 (insert). XML uses a statement element holding
 * optional labels and one action-list per branch, each with an optional leading expression and an
 * actions element. The text form reads as IF / ELSE IF / ELSE lines.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLHaltProcessing;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLReturnAction;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DBLStatement extends Table implements StringSummarizable, DBLEvaluatable, XMLSerializable
{
  public static final String DBL_STATEMENT_PROPERTY = "EpiExtension";

  public static final String strStatement = "statement";
  public static final String strId = "id";
  public static final String strName = "name";
  public static final String strSubStatement = "action-list";
  public static final String strAppModuleId = "app_module_id";
  public static final String strExpression = "expression";
  public static final String strActions = "actions";

  public static final String strTrue = "true";
  public static final String strFalse = "false";

  public static final String StrLabels = "labels";	
	
  private static final ILoggerCategory _log = LoggerFactory.getInstance(DBLStatement.class);

  /**
   * Sentinel return value meaning "stop all processing". It is distinct from the 0, 1 and 2 that
   * executeHelper otherwise returns or reacts to.
   */
  public static final int HALT_PROCESSING_CODE = 0xdeadbeef; 
  
  private final GUID    _appModuleId;
  /**
   * One entry per branch, index-aligned with _predicates. Each entry must be a List of DBLAction.
   */
  private final List   _actions;
  /**
   * A null entry marks an unconditional branch: "ALWAYS" when first, "ELSE" when last.
   */
  private final List   _predicates;
  /**
   * Read only by serialize2XML, which writes nothing below the statement's labels when this is
   * null.
   */
  private final List   _actionListIDs;
  private final int    _masked_attributes;

  public DBLStatement(Metadata meta, GUID id, String name, List predicates, List actions, List actionListIDs, GUID appModuleId, int masked_attributes)
  {
    super(meta, id, name);
    _predicates = predicates;
    _actions = actions;
    _appModuleId = appModuleId;
    _actionListIDs = actionListIDs;
    _masked_attributes = masked_attributes;
  }

  public DBLStatement(Metadata meta, GUID id, String name, List predicates, List actions)
  {
    // Leaves action-list IDs and the app module ID null. Statements built this way, including
    // those read from XML, serialize only their id, name, namespace and labels.
    this(meta, id, name, predicates, actions, null, null, 0);
  }

  public List getActionLists()
  {
    return _actions;
  }
  
  public GUID   getAppModuleId()
  {
    return _appModuleId;
  }

  public List getPredicates()
  {
	return _predicates;
  }

  public String getType()
  {
    // Throws an unchecked exception on every call.
    throw new RuntimeException();
  }

  public static void assertXML(Element e, String tag)
  {
    XMLUtil.assertXML(e, tag);
  }

  public static void assertXMLAttribute(Element e, String attrib, String val)
  {
    XMLUtil.assertXMLAttribute(e, attrib, val);
  }
  
  private int executeHelper(DBLContext context ) throws EpiException 
  {
    // Name and ID are kept on the context so that exceptions raised while evaluating, such as
    // those in DBLUserContext, can report which statement was running.
    context.setStatementName(String.valueOf(getName()));
    context.setStatementID(String.valueOf(getID()));
    
    if (_predicates == null)
    {
      _log.error("LOG_IBR_NULLPREDICATES",
          "Statement {0} apparently had no action lists",
          SuggestedCategory.DBL,
          new Object[] {String.valueOf(getID())});
      return 0;
    }
    if (_actions == null)
    {
      _log.error("LOG_IBR_NULLACTIONBLOCKS",
          "Statement {0} apparently had no action lists",
          SuggestedCategory.DBL,
          new Object[] {String.valueOf(getID())});
      return 0;
    }

    int len = _predicates.size();
    // Each predicate must have an action list at the same index, since the loop below picks the
    // action list by the predicate's index.
    Assert.assertCondition(len == _actions.size(),
                           new StringBuffer()
                             .append("Should have the same number of predicates and actionsets but did not in statement ")
                             .append(getID())
                             .toString());

     int i;
    for (i = 0; i < len; i++)
    {
      // Predicate numbers are 1-based in the context. The first predicate is reported as 1.
      context.setPredicateNumber(i + 1);

      DBLExpression predicate = (DBLExpression)_predicates.get(i);
      
      // A null predicate defaults to TRUE, so a trailing null acts as the else branch. Only
      // Boolean.TRUE selects a branch; FALSE, null or non-Boolean results move on to the next
      // predicate.
      Object result = Boolean.TRUE;
      if (predicate != null)
      {
        result = predicate.evaluate(context);
        // Results are kept by predicate ID so that toString(context) can print them next to each
        // predicate.
        context.addExpressionResult(predicate.getID(), result);
      }
      if (Boolean.TRUE.equals(result)) break;
    }

    // Reached when the loop finished without a break. Example: predicates [p1, null] with p1 FALSE
    // give i = 1 and run action list 1; predicates [p1] with p1 FALSE give i = 1 = len and return
    // 0.
    if (i >= len) { return 0; }

    Object obj = _actions.get(i);
    if (!(obj instanceof List))
    {
      _log.error("LOG_IBR_NULLACTIONBLOCK",
                 "Statement {0} had an invalid action block \"{2}\" in 0-based action list {1}.  " +
                 "Returning from Statement.",
                 SuggestedCategory.DBL,
                 new Object[]  
                 { 
                   String.valueOf(getID()),
                   String.valueOf(i), 
                   String.valueOf(obj)
                 });
      return 0;
    }

    Iterator actionsIter = ((List)obj).iterator();
    while (actionsIter.hasNext())
    {
      DBLAction action = (DBLAction)actionsIter.next();
      // The halt check comes before execute, so a DBLHaltProcessing action is never executed
      // itself.
      if ( action instanceof DBLHaltProcessing )
      {
	  return HALT_PROCESSING_CODE;
      }
      int retVal = action.execute(context);
      // A return action's value is passed up unchanged, whatever it is, before the sentinel or
      // switch checks apply.
      if ( action instanceof DBLReturnAction)
      {
	return retVal;
      }
      if ( retVal == HALT_PROCESSING_CODE)
      {
	  return retVal;
      }
      // 1 ends the statement and returns 1. 2 ends it and returns 0. Any other value continues
      // with the next action, and running out of actions returns 0.
      switch (retVal)
      {
        case 1:
        {
          return 1;
        }
        case 2:
        {
          return 0;
        }
        default:
        {
		// keep looking at the remaining actions
		break;
        }
      }
    }
    return 0;
  }
  
  /**
   * Top-level entry point. The halt sentinel is turned into 0 here, so callers see only ordinary
   * codes.
   */
  public int execute(DBLContext context) throws EpiException
  {
    int ret = executeHelper( context );
    if ( ret == HALT_PROCESSING_CODE )
    {
	ret = 0;
    }
    return ret;
  }

  /**
   * Unlike execute, this passes the halt sentinel through, so an enclosing statement can stop as
   * well.
   */
  public int executeInnerStatement(DBLContext context) throws EpiException
  {
    return executeHelper( context );
  }
  public void insert() throws EpiException 
  {
    insert("DBL_STATEMENT", 
                new String[]{"DBL_STATEMENT_ID", "DBL_STATEMENT_NAME","IS_ENABLED_FLAG"},
                new Object[]{getID(), getName(),new Integer(1)});

    int len = _predicates == null ? 0 : _predicates.size();
    // cnt numbers the action lists from 1 in predicate order. Only as many action lists are
    // written as there are predicates.
    for (int i = 0, cnt=1; i < len; i++)
    {
      DBLFunction predicate = (DBLFunction)_predicates.get(i);
      List actions = (List)_actions.get(i);

      // Each action-list row gets a fresh GUID from the metadata, and its actions are inserted
      // under that ID.
      GUID alID = getMetadata().getGUID();
      insert("DBL_ACTION_LIST", 
                  new String[]{"DBL_ACTION_LIST_ID", "DBL_STATEMENT_ID", "DBL_EXPRESSION_ID", "DBL_ACTION_LIST_LISTORDER"},
                  new Object[]{
                    alID, getID(), predicate == null ? null : predicate.getID(), new Integer(cnt++)});
 
      int aLen = actions == null ? 0 : actions.size();
      for (int j = 0; j < aLen; j++)
      {
        DBLAction action = (DBLAction)actions.get(j);

        // The saved flag is set right after insert, so an action already written, even from
        // another list, is not inserted again. Its position is j + 1.
        if (!action.getSavedFlag())
        {
          action.insert(alID, j + 1);
          action.setSaved();
        }
      }
    }
  }

  public void serialize2XML(Node n)
  {
    Element stmt = DBLAction.createChildNode(n, strStatement);
    stmt.setAttribute(strId, getID().toString());
    stmt.setAttribute(strName, getName());
    stmt.setAttribute("xmlns:dbl", "urn:epiphany-com:dbl");
    if (getAppModuleId() != null)
    {
      stmt.setAttribute(strAppModuleId, getAppModuleId().toString());
    }
    Map labelsMap = getMetadata().getLabels(getID());
    
    // A labels element is written only when the map has at least one key.
    if (labelsMap != null && labelsMap.keySet().iterator().hasNext())
    {
      Element labels = DBLAction.createChildNode(stmt, StrLabels);
      XMLUtil.addLabels(labelsMap, labels);
    }

    if (_predicates == null || _actions == null || _actionListIDs == null)
    {
      return;
    }

    // Allowed shapes are equal sizes or one extra action list. Example: 2 predicates with 3 lists
    // pass; 2 with 4 are logged. These checks only log and never stop serialization.
    if (_predicates.size() != _actions.size() && _predicates.size() + 1 != _actions.size())
    {
      _log.error("LOG_EPI_EXT_PREDICATE_ACTION_MISMATCH",
                 "Statement {0} has an incorrect number of predicates {1} and action lists {2}",
                 SuggestedCategory.DBL,
                 new Object[] 
                 {
                   String.valueOf(getID()),
                   String.valueOf(_predicates.size()),
                   String.valueOf(_actions.size())
                 });
    }
    // The ID list is expected to match the longer of the two lists.
    if (_actionListIDs.size() != Math.max(_predicates.size(), _actions.size()))
    {
      _log.error("LOG_EPI_EXT_PREDICATE_ACTION_LIST_MISMATCH",
		 "Statement {0} \"{1}\"has an incorrect number of action list id's {2} versus predicates {3} and action lists {4}",
                 SuggestedCategory.DBL,
                 new Object[]
                 {
                   String.valueOf(getID()),
		   getName(),
                   String.valueOf(_actionListIDs.size()),
                   String.valueOf(_predicates.size()),
                   String.valueOf(_actions.size())
                 });
    }

    Iterator predicateIter = _predicates.iterator();
    Iterator actionListIter = _actions.iterator();
    Iterator itActionListID = _actionListIDs.iterator();

    // The loop is driven by the action lists, so predicates and IDs need at least as many entries.
    // Otherwise the Iterator contract makes next() throw NoSuchElementException.
    while (actionListIter.hasNext())
    {
      Element subStatement = DBLAction.createChildNode(stmt, strSubStatement);
      subStatement.setAttribute(strId, String.valueOf(itActionListID.next()));

      DBLExpression predicate = (DBLExpression) predicateIter.next();
      if (predicate != null)
      {
        predicate.serializeMeta2XML(subStatement);
      }

      Element actionsElem = DBLAction.createChildNode(subStatement, strActions);
      List actions = (List)actionListIter.next();

      Iterator actionIter = actions.iterator();
      while (actionIter.hasNext())
      {
        DBLAction action = (DBLAction)actionIter.next();
        action.serialize2XML(actionsElem);
      }
    }
  }

  public static GUID serializeFromXML(Document doc,
                                      Metadata readMeta,
                                      Metadata writeMeta)
    throws EpiException
  {
    // A fresh mapper per call. The four-argument overload takes the caller's mapper instead.
    XMLGUIDMapper mapper = new XMLGUIDMapper();
    return DBLStatement.serializeFromXML(doc, readMeta, writeMeta, mapper);
  }

  public static GUID serializeFromXML(Document doc,
                                      Metadata readMeta,
                                      Metadata writeMeta,
                                      XMLGUIDMapper mapper)
    throws EpiException
  {
    // The document's first child node must be the statement element, since it is cast directly.
    Element stmt = (Element)doc.getFirstChild();
    return DBLStatement.serializeFromXML(stmt, readMeta, writeMeta, mapper);
  }

  public static GUID serializeFromXML(Element stmt,
                                      Metadata readMeta,
                                      Metadata writeMeta,
                                      XMLGUIDMapper mapper)
    throws EpiException
  {
    XMLUtil.assertXML(stmt, strStatement);
    GUID id = mapper.getGUID(stmt, "id");
    String name = XMLUtil.getXMLString(stmt, strName, true);
    
    List predicates = new LinkedList();
    List actions = new LinkedList();

    // Child nodes that are not elements, such as whitespace text or comments, are skipped. A
    // leading labels element is skipped here because its tag differs from action-list.
    NodeList subStatements = stmt.getChildNodes();
    int len = subStatements == null ? 0 : subStatements.getLength();

    for (int i = 0; i < len; i++)
    {
      Node subNode = subStatements.item(i);
      if (subNode.getNodeType() != Node.ELEMENT_NODE)
      {
        continue;
      }
      Element subStatement = (Element)subNode;
      if (subStatement.getTagName().equals(strSubStatement))
      {
        Element predicate = XMLUtil.getFirstChildElement(subStatement);
        if (predicate != null &&
            strExpression.equals(predicate.getTagName()))
        {
          // The expression is parsed into writeMeta, then fetched back by the GUID returned and
          // asserted to exist there.
          GUID predExpr = DBLExpression.serializeFromExpressionXML(predicate, readMeta, writeMeta, mapper);
          DBLExpression expr = (DBLExpression)writeMeta.getDBLObject(predExpr);
          Assert.assertCondition(expr != null);
          predicates.add(expr);
        } else
          // Only the last subStatement should have no predicate
        {
          // Only the final action-list may lack an expression. It becomes the unconditional
          // trailing branch; text nodes after it do not count.
          Node next = subStatement.getNextSibling();
          while (next != null && next.getNodeType() != Node.ELEMENT_NODE)
            next = next.getNextSibling();
          Assert.assertCondition(next == null);
          predicates.add(null);
        }

        List myActions = new ArrayList(5);
        // The list is added before checking for an actions element, so an action-list without one
        // still yields an empty entry and keeps both lists aligned.
        actions.add(myActions);

        Element actionsElem = XMLUtil.getElement(strActions, subStatement);
        if (actionsElem == null)
        {
          continue;
        }
        NodeList actionNodes = actionsElem.getChildNodes();
        for (int x = 0; x < actionNodes.getLength(); x++)
        {
        	Node action = actionNodes.item(x);
        	if(action.getNodeType()!=Node.ELEMENT_NODE) {
        	   continue;
        	}
        	// Each action element is parsed into writeMeta and replaced by the object registered
        	// under the returned GUID.
        	myActions.add(writeMeta.getDBLObject(DBLAction.serializeFromXML((Element)action, readMeta, 
              writeMeta, mapper)));
        }
      }
    }

    DBLStatement statement = new DBLStatement(writeMeta, id, name, predicates, actions);
    writeMeta.addDBLStatement(statement);
    // Labels are read only when they are the statement's first child element, and only after the
    // statement has been registered.
    Element first = XMLUtil.getFirstChildElement(stmt);
    if (first != null && StrLabels.equals(first.getNodeName()))
    {
      statement.serializeLabelsFromXML(first, readMeta);
    }
    return id;
  }

  public void serializeMeta2XML(Node n) 
  {
    serialize2XML(n);
  }
  
  public static DBLStatement serializeXMLtoMeta(Document doc, 
                                                ApplicationModule module)
    throws EpiException
  {
    Metadata readMeta = module.getMetadata();
    return serializeXMLtoMeta(doc, module, readMeta);
  }
  
  public static DBLStatement serializeXMLtoMeta(Document doc, ApplicationModule module, Metadata readMeta)
      throws EpiException
  {
    MetadataForChanges writeMeta = null;
    try
    {
      writeMeta = MetadataForChanges.getInstance(module, readMeta);
      // Parses into the change set, then update() is called on it, and the result is looked up in
      // that same change set.
      GUID id = DBLStatement.serializeFromXML(doc, readMeta, writeMeta);
      writeMeta.update();
      return (DBLStatement)writeMeta.getDBLObject(id);
    } 
    finally
    {
      if (writeMeta != null)
      {
        // Runs on success and on exceptions. If getInstance threw, writeMeta is still null and
        // nothing is closed.
        writeMeta.close();
      }
    }
  }


  public String toString()
  {
    return toString(null);
  }

  public String toString(DBLContext context)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(new StringBuffer()
                          .append("Statement: ")
                          .append(getName())
                          .append(" ")
                          .append(getID())
                          .append("\n")
                          .toString());
    toString(context, buffer, 0);
    return buffer.toString();
  }

  public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
  {
    // Iteration follows _predicates, so _predicates must not be null. An action list beyond the
    // last predicate is not printed. Example: [p1, p2, null] prints "IF p1", "ELSE IF p2", "ELSE".
    // A null in a middle position prints "ELSE IF" with no condition.
    for (int index = 0; index < _predicates.size(); index++)
    {
      StringSummarizable pred = (StringSummarizable) _predicates.get(index);
      if (index == 0)
      {
        if (pred == null)
        {
          text.append("ALWAYS ");
        }
        else
        {
          text.append("IF ");
        }
      }
      else if (index == _predicates.size()-1 && pred == null)
      {
        text.append("ELSE ");
      }
      else 
      {
        text.append("ELSE IF ");
      }

      if (pred != null)
      {
        pred.toString(context, text, depth+1);
        // The result appears only when the context is given and executeHelper recorded a result
        // for this predicate.
        if (context != null && context.hasExpressionResult(pred.getID()))
        {
          text.append("=\"");
          text.append(context.getExpressionResult(pred.getID()));
          text.append("\"");
        }
      }
      text.append("\n");

      Iterator actionIter = ((List)_actions.get(index)).iterator();
      while (actionIter.hasNext())
      {
        // Every action line gets the indent for the current depth, while nested parts are printed
        // one level deeper.
        text.append(indent(depth));

        StringSummarizable action = (StringSummarizable) actionIter.next();
        if (action == null)
        {
          text.append("null");
        }
        else
        {
          action.toString(context, text, depth+1);
        }
        text.append("\n");
      }
    }
    
    return text;
  }

  public static String indent(int depth)
  {
    // Yields depth + 1 pairs of spaces. Depth 0 gives 2 spaces; depth 2 gives 6.
    StringBuffer indent = new StringBuffer((depth+1)*2);

    for (int index = 0; index <= depth; index++)
      indent.append("  ");

    return indent.toString();
  }

  protected void update1() throws EpiException
  {
    // Rows are deleted first and re-inserted in update2, so an update rewrites the statement's
    // rows.
    delete();
  }
  protected void update2() throws EpiException
  {
    insert();
  }
  
  private void serializeLabelsFromXML(Node labels, Metadata readMeta) throws EpiException
  {
    NodeList labelsList = labels.getChildNodes();
    for  (int i = 0; i < labelsList.getLength(); i++)
    {
      // Only element children become labels, so text and comments between them are ignored.
      if (labelsList.item(i).getNodeType() == Node.ELEMENT_NODE)
        addLabelFromXML((Element)labelsList.item(i), readMeta);
    }
  }

	public Object evaluate(DBLContext context) throws EpiException
	{		
		// Goes through execute, so a halt inside the statement comes back as 0 here.
		return new Integer(execute(context));
	}

}
