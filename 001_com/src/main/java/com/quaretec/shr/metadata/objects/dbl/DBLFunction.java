/*
 * Base class for DBL functions: expressions whose value comes from evaluating argument expressions
 * that are referenced by GUID and looked up in the owning Metadata. A subclass implements evaluate
 * and gets its inputs through the typed evaluateRequired/Optional helpers. These all go through
 * evaluateArgument and turn a missing or wrongly typed argument into an EpiException carrying the
 * context and a dump of every argument. The same argument GUIDs drive the XML round trip
 * (serialize2XMLSub writes them as ordered child elements, serializeFromXML rebuilds the function
 * from them), the database rows written by insert and removed by update1, and the debugging text
 * of toString. getUIType sorts function classes into UI categories by the marker interfaces they
 * implement.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.DBLLoader;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.xml.XMLGUIDMapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is the parent of DBL function classes.
 */
public abstract class DBLFunction extends DBLExpression implements IMetadataConstants

{
  // ------------------------------
  // -----           Class methods and variables
  // ------------------------------

// marker interfaces for the UI types of DBL functions, mapped to their type names in mapUIType

  public interface DBLInlineFunction {}
  public interface DBLAggregateFunction {}
  public interface DBLComparisonFunction {}
  public interface DBLBooleanFunction {}
  public interface DBLInvisibleFunction {}
  public interface DBLStringFunction {}
  public interface DBLDateFunction {}
  public interface DBLGlobalFunction {}

  private static final String FNTYPE_MATH = "math";
  private static final String FNTYPE_AGGREGATE = "aggregate";
  private static final String FNTYPE_COMPARISON = "comparison";
  private static final String FNTYPE_BOOLEAN = "boolean";
  private static final String FNTYPE_INVISIBLE = "invisible";
  private static final String FNTYPE_STRING = "string";
  private static final String FNTYPE_DATE = "date";
  private static final String FNTYPE_GLOBAL = "global";

  /**
   * Returns the category name of the first marker interface that clazz implements, testing each
   * map entry with isAssignableFrom, so subclasses inherit their parent's category. A class
   * implementing more than one marker gets whichever entry the HashMap iteration reaches first, an
   * order the map does not fix. A class implementing none raises NoSuchElementException rather
   * than returning null.
   */
  public static String getUIType(Class clazz)
  {
    Iterator it = mapUIType.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry e = (Map.Entry) it.next();
      Class uitype = (Class) e.getKey();
      if (uitype.isAssignableFrom(clazz))
        return (String) e.getValue();
    }
    throw new NoSuchElementException("Could not find a UIType for " +
        clazz.getName());
  }

  /**
   * Runs once at class load and is the only assignment of mapUIType; wrapping the table as
   * unmodifiable keeps it fixed for every caller of getUIType.
   */
  static
  {
    Map tmp = new HashMap();
    // Inline functions are reported under the math category name, the one pairing where the marker
    // and the name differ.
    tmp.put(DBLFunction.DBLInlineFunction.class, FNTYPE_MATH);
    tmp.put(DBLFunction.DBLAggregateFunction.class, FNTYPE_AGGREGATE);
    tmp.put(DBLFunction.DBLComparisonFunction.class, FNTYPE_COMPARISON);
    tmp.put(DBLFunction.DBLBooleanFunction.class, FNTYPE_BOOLEAN);
    tmp.put(DBLFunction.DBLInvisibleFunction.class, FNTYPE_INVISIBLE);
    tmp.put(DBLFunction.DBLStringFunction.class, FNTYPE_STRING);
    tmp.put(DBLFunction.DBLDateFunction.class, FNTYPE_DATE);
    tmp.put(DBLFunction.DBLGlobalFunction.class, FNTYPE_GLOBAL);
    mapUIType = Collections.unmodifiableMap(tmp);
  }

  private static final Map mapUIType;

  // ------------------------------
  // -----           Class data members
  // ------------------------------

  private static final String StrFunction = "function";
  /**
   * Attribute names shared by serialize2XMLSub and serializeFromXML; changing one breaks reading
   * XML that was written with the old name.
   */
  private static final String StrType = "type";
  private static final String StrName = "classname";


  // ------------------------------
  // -----           Instance methods
  // ------------------------------

  public DBLFunction(Metadata metadata, GUID id, String name,
      List args, String dblFunctionName)
  {
    super(metadata, id, name);
    
    // The list is copied into an array once, so later changes to the caller's list do not alter
    // this function's arguments; a null list gives zero arguments.
    this.args = new IBRFunctionArgs(args);
    // The function type name, looked up in the metadata whenever the type, its id or its argument
    // names are needed.
    this._dblFunctionName = dblFunctionName;
  }

  /**
   * A position at or past the end is logged and answered with null instead of an exception, so
   * callers must check the result; a negative index still fails in the array access.
   */
  public GUID getArgument(int idx)
  {
    if ( idx >= args.size() )
    {
      _log.error("IBR_INTERNAL_FUNCTION_ERROR", "An IBR Function of type {0} and id {1} tried to read more arguments ({2}) than were provided ({3}).",
          SuggestedCategory.DBL,
          new Object[] { this.getClass().getName(), getID(), String.valueOf(idx), String.valueOf(args.size()) } );
      return null;
    }

    return args.get(idx);
  }

  public DBLFunctionType getDBLFunctionType()
  {
    // Looked up afresh on each call rather than cached, so the result follows the metadata's
    // current type table.
    return this.getMetadata().getDBLFunctionType( this._dblFunctionName );
  }

  public int getNumArguments()
  {
    return args.size();
  }

  /**
   * Subclasses compute the function's value here; the helpers below evaluate its arguments and
   * report argument errors in one uniform way.
   */
  public abstract Object evaluate(DBLContext context) throws EpiException;

  // ------------------------------
  // -----           Instance data members
  // ------------------------------

  /** Immutable holder of the ids of the argument expressions. */
  private static class IBRFunctionArgs
  {
    /**
     * Held as an array so positions stay fixed; get and size are the only accessors the rest of
     * the class uses.
     */
    private final GUID[] args;
    private IBRFunctionArgs( List args )
    {
      this.args = (args == null) ? new GUID[0] 
          : (GUID[]) args.toArray(new GUID[0]);
    }
    public GUID get(int idx) { return args[idx]; }
    public int size() { return args.length; }
  }

  private final IBRFunctionArgs args;
  protected final String _dblFunctionName;

  // ------------------------------
  // -----           Instance methods in these bases
  // ------------------------------
  protected String getDBLFunctionName()
  {
    return _dblFunctionName;
  }

  /** The name of this class in XML. */
  static String XMLType = StrFunction;
  /**
   * Final and equal to the static XMLType, so every function subclass serializes under the same
   * type name; the concrete class goes into the classname attribute instead.
   */
  protected final String getXMLType() { return StrFunction; }

  /**
   * A position beyond the supplied arguments is reported as a null argument and always throws. A
   * present argument whose expression evaluates to null is returned unchanged; the typed helpers
   * then reject it, because their instanceof tests fail on null.
   */
  protected Object evaluateRequiredArgument( int argNum, DBLContext context ) throws EpiException
  {
    if ( argNum >= args.size() )
      throwNullArgException(context, argNum);

    return evaluateArgument(argNum, context);
  }

  /**
   * Missing trailing arguments are answered with null without evaluating anything, which the map
   * and list helpers turn into empty collections.
   */
  protected Object evaluateOptionalArgument( int argNum, DBLContext context ) throws EpiException
  {
    if ( argNum >= args.size() )
      return null;

    return evaluateArgument(argNum, context);
  }

  protected Object evaluateArgument(int argNum, DBLContext context)
      throws EpiException
  {
    // The argument GUID is resolved to its evaluatable expression in the metadata on every call.
    DBLEvaluatable child =
        getMetadata().getDBLEvaluatable(args.get(argNum));

    Bio orig = null;
    // The swap applies only to position 0, only while an iteration bio is set, and only when that
    // argument is a direct bio reference; all other arguments still see the outer bio.
    boolean duringCollectionIteration =
          argNum == 0
        && context.getIterBio() != null
        && child instanceof DBLBioReference;

    // while iterating a bio collection, a bio reference in the first argument is
    // evaluated against the current iteration bio; the context is restored afterwards
    if (duringCollectionIteration)
    {
      orig = context.getBio();
      // Clearing the iteration bio while the child runs keeps nested functions inside it from
      // repeating the swap. Example: with outer bio B1 and iteration bio B2, the child sees bio B2
      // and no iteration bio.
      context.setBio( context.getIterBio() );
      context.clearIterBio();
    }

    try
    {
      Object result = child.evaluate(context);
      // Results are recorded only when debug logging is on; toString prints them next to each
      // argument, so with debug off no values appear there.
      if (_log.isDebugEnabled())
        context.addExpressionResult(child.getID(), result);

      return result;
    }
    finally
    {
      // Runs even when evaluation throws, so the context is not left pointing at the iteration
      // bio. In the example, the iteration bio becomes whatever bio the child left in the context,
      // and the bio returns to B1.
      if (duringCollectionIteration)
      {
        context.setIterBio( context.getBio() );
        context.setBio(orig);
      }
    }
  }

  protected int evaluateRequiredIntegerArgument( int argNum, DBLContext context ) throws EpiException
  {
    Object o = evaluateRequiredArgument(argNum,context);
    // throwInvalidArgException always throws, so the cast below is reached only for an Integer; a
    // Long or any other Number is rejected, not converted.
    if ( ! (o instanceof Integer ) )
      throwInvalidArgException(context,argNum,"int",o);
    return ((Integer)o).intValue();
  }

  protected Calendar [] evaluateRequiredTimespanArgument( int argNum, DBLContext context )
      throws EpiException
  {
    Object o = evaluateRequiredArgument(argNum,context);
    // The value must be a Calendar array whose first two entries are both set; a null entry is
    // reported with the array shown as a list.
    if ( ! (o instanceof Calendar [] ) )
      throwInvalidArgException(context,argNum,"Timespan",o);
    Calendar [] ret = (Calendar[])o;
    if ( ret[0] == null || ret[1] == null )
      throwInvalidArgException(context,argNum,"Timespan",Arrays.asList(ret));
      
    return ret;
  }


  protected Calendar evaluateRequiredCalendarArgument( int argNum, DBLContext context )
      throws EpiException
  {
    Object o = evaluateRequiredArgument(argNum,context);
    // A Date is converted to a new Calendar in the default time zone and locale, so callers always
    // get a Calendar; an existing Calendar is returned as is, not copied.
    if (o instanceof Date)
    {
      Calendar c = Calendar.getInstance();
      c.setTime((Date)o);
      return c;
    }
    else if ( !(o instanceof Calendar) )
    {
      throwInvalidArgException(context,argNum,"Calendar or Date",o);
    }
    return (Calendar)o;
  }


  protected String evaluateRequiredStringArgument( int argNum, DBLContext context ) throws EpiException
  {
    Object o = evaluateRequiredArgument(argNum,context);
    if ( ! (o instanceof String ) )
      throwInvalidArgException(context,argNum,"String",o);
    return (String)o;
  }

  protected Map evaluateOptionalMapArgument( int argNum, DBLContext context ) throws EpiException
  {
    Object o = evaluateOptionalArgument(argNum, context);

    // Null or a missing argument becomes the shared immutable empty map, so callers must not try
    // to add to the map they get back.
    if (o == null)
      return Collections.EMPTY_MAP;

    if ( ! (o instanceof Map ) )
      throwInvalidArgException(context,argNum,"Map or null",o);
    return (Map)o;
  }

  protected List evaluateOptionalListArgument( int argNum, DBLContext context ) throws EpiException
  {
    Object o = evaluateOptionalArgument(argNum, context);

    // As with maps, null or a missing argument gives the shared immutable empty list.
    if (o == null)
      return Collections.EMPTY_LIST;

    if ( ! (o instanceof List ) )
      throwInvalidArgException(context,argNum,"List or null",o);
    return (List)o;
  }

  protected List evaluateRequiredListArgument( int argNum, DBLContext context ) throws EpiException
  {
    Object o = evaluateRequiredArgument(argNum, context);

    // Unlike the optional form, a null result is rejected here through the instanceof check.
    if ( !(o instanceof List ) )
      throwInvalidArgException(context,argNum,"List",o);
    return (List)o;
  }


  protected void serialize2XMLSub(Element expr)
  {
    // Both the function type name and the concrete Java class are written, so serializeFromXML can
    // pick the class to instantiate and the type to look up.
    expr.setAttribute(StrType, _dblFunctionName);
    expr.setAttribute(StrName, this.getClass().getName());
    int n = args.size();
    // Each argument is written as a child element in argument order; serializeFromXML relies on
    // that order to rebuild the positions.
    for ( int i = 0; i < n; i++ )
    {
      getMetadata().getDBLExpression(
          args.get(i)).serialize2XML( expr);
    }
  }

  static GUID serializeFromXML(
      Element expr, Metadata readMeta, String exprName,
      GUID exprGUID, Metadata writeMeta, XMLGUIDMapper mapper)
      throws EpiException
  {
    String className = expr.getAttribute(StrName);
    String funcName = expr.getAttribute(StrType);
    _log.debug("LOG_IBR_FUNCTION_DESERIALIZE_XML1", "Deserializing a function of type {0} and class {1}",
        SuggestedCategory.DBL, new Object [] { funcName, className } );
    NodeList argNodes = expr.getChildNodes();
    List args = new ArrayList();
    int n = argNodes.getLength();
    for (int i = 0; i < n; i++)
    {
      // Every child node is cast to Element, so the XML must have no text or comment nodes between
      // argument elements, or the cast fails.
      Element arg = (Element) argNodes.item(i);
      // Each argument is deserialized first, so its GUID is known when the function itself is
      // built.
      args.add(DBLExpression.serializeFromXML(
          arg, readMeta, writeMeta, mapper));
    }

    DBLFunction func = DBLLoader.instantiateDBLFunction(
        className, writeMeta, exprGUID, exprName, null, args, funcName);
    // Registering the function in the write metadata makes it resolvable by the GUID that is
    // returned to the caller.
    writeMeta.addDBLExpression(func);
    _log.debug("LOG_IBR_FUNCTION_DESERIALIZE_XML2", "Adding to metadata a function with this id {0}", SuggestedCategory.DBL,
        new Object[] { func.getID() } );
    return func.getID();
  }


//----------------------------------------------------------------

  protected String getArgsInfo()
  {
    // Builds one line per argument, numbered from 0, such as "  0) <expression text> / <name>", or
    // "  1) null" when the GUID has no object in the metadata.
    StringBuffer argsInfo = new StringBuffer();
    int n = args.size();
    for ( int i = 0; i < n; i++ )
    {
      DBLExpression arg = (DBLExpression)getMetadata().getDBLObject(args.get(i));
      argsInfo.append("  ").append(i).append(") ").append(
          (arg == null) ? "null" : arg.toString() + " / " + arg.getName()).append('\n');
    }
    return argsInfo.toString();
  }


  protected void throwInvalidArgException(DBLContext context, int argNum, String allowedTypes, Object providedObj)
      throws EpiException
  {
    String nqName = this.getClass().getName();
    // Keeps only the simple class name: for a.b.Foo, lastIndexOf finds the final dot and the
    // substring is Foo. With no dot, lastIndexOf returns -1 and the whole name is kept.
    String qName  = nqName.substring(nqName.lastIndexOf(".") + 1);

    // A null argument value is reported as the text null.
    String onqName = (providedObj == null) ? "null" : providedObj.getClass().getName();
    String oqName  = onqName.substring(onqName.lastIndexOf(".") + 1);

    // Declared void but always throws, so callers use it as a guard and the code after it runs
    // only for valid input.
    throw new EpiException("EXP_IBR_FN_INVALID_ARGUMENT",
        "EpiExtension error: A DBL function was evaluated with an argument which was of an improper type.  DBL function type: {0}.  Number of argument, starting from 1, which had an improper type: {1}.  Allowed types for that argument: {2}.  Type that offending argument instead evaluated to: {3}.  Name of UI object or type of bio object that the extension, if any, is registered on: {4}.  Type of extension, if any, being run: {5}.  Name / ID of the statement, if any, being run: {6}.  During check of predicate number: {7}.  Info about arguments:  {8}.  Name / ID of this dbl function: {9}.",
          new String[] { qName, new Integer(argNum).toString(), allowedTypes, oqName, context.getETOName(), context.getExtensionType(), context.getStatementName() + " / " + context.getStatementID(), context.getPredNumAsString(), getArgsInfo(), getName() + " / " + getID() } );
  }



  protected void throwInvalidArgsException(DBLContext context)
      throws EpiException
  {
    String nqName = this.getClass().getName();
    String qName  = nqName.substring(nqName.lastIndexOf(".") + 1);

    // Reports arguments that each passed their own checks but do not fit together; the name and id
    // go through String.valueOf, so nulls print as null.
    throw new EpiException("EXP_IBR_FN_INVALID_ARGUMENTS",
        "EpiExtension error: A DBL function was evaluated with arguments which were not of types compatible with one another.  DBL function type: {0}.  Name of UI object or type of bio object that the extension, if any, is registered on: {1}.  Type of extension, if any, being run: {2}.  Name of the statement, if any, being run: {3}.  During check of predicate number: {4}.  Info about arguments:  {5}.  Name of this dbl function: {6}.  ID of this dbl function: {7}.  ID of the statement, if any, being run: {8}.",
          new String[] { qName, context.getETOName(), context.getExtensionType(), context.getStatementName(), 
                         context.getPredNumAsString(), getArgsInfo(), String.valueOf(getName()), 
                         String.valueOf(getID()), context.getStatementID()});
  }


  protected void throwInvalidListArgException(DBLContext context, int argNum, int listNum, String allowedType, Object listItem)
      throws EpiException
  {
    String nqName = this.getClass().getName();
    String qName  = nqName.substring(nqName.lastIndexOf(".") + 1);

    String onqName = listItem.getClass().getName();
    // The element's simple class name is reported after the allowed type, for example String /
    // Integer.
    String oqName  = onqName.substring(onqName.lastIndexOf(".") + 1);

    throw new EpiException("EXP_IBR_FN_INVALID_LIST",
        "EpiExtension error: A DBL function was evaluated with an argument of type List which contained an element of an unacceptable type.  function type: {0}.  Number of argument, starting from 1, which was the list: {1}.  Number in list, starting from 1, which was the element of invalid type: {2}.  Allowed type / evaluated type for that list element: {3}.  Name of UI object or type of bio object that the extension, if any, is registered on: {4}.  Type of extension, if any, being run: {5}.  Name / ID of the statement, if any, being run: {6}.  During check of predicate number: {7}.  Info about arguments:  {8}.  Name / ID of this dbl function: {9}.",
          new String[] { qName, new Integer(argNum).toString(), new Integer(listNum).toString(), allowedType + " / " + oqName, context.getETOName(), context.getExtensionType(), context.getStatementName() + " / " + context.getStatementID(), context.getPredNumAsString(), getArgsInfo(), getName() + " / " + getID() } );
  }



  protected void throwNullArgException(DBLContext context, int argNum) throws EpiException
  {
    String nqName = this.getClass().getName();
    String qName  = nqName.substring(nqName.lastIndexOf(".") + 1);

    // A null function name or id is shown as two quote characters instead of the word null.
    throw new EpiException("EXP_IBR_FN_NULL_ARGUMENT",
        "EpiExtension error: A DBL function was evaluated with an argument which evaluated to null.  DBL function type: {0}.  Number of argument, starting from 1, which evaluated to null: {1}.  Name of UI object or type of bio object that the extension, if any, is registered on: {2}.  Type of extension, if any, being run: {3}.  Name of the statement, if any, being run: {4}.  During check of predicate number: {5}.  Info about arguments:  {6}.  Name of this DBL function: {7}.  ID of this DBL function: {8}.  ID of the statement, if any, being run: {9}.",
          new String[] { qName, new Integer(argNum).toString(), context.getETOName(), context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(), getArgsInfo(), getName()!=null? getName():"\"\"", getID()!=null?getID().toString():"\"\"", context.getStatementID() });
  }


  protected void update1() throws EpiException
  {
    Statement stmt = null;

    try
    {
  		Connection conn = getMetadata().getConnection();

  		stmt = conn.createStatement();

      // All instance ids are read into a list before any delete, because running another statement
      // on the same Statement closes its open ResultSet.
      ResultSet rs =
          stmt.executeQuery("select dbl_function_instance_id from dbl_function_instance where dbl_expression_id='" +
                            getID() + "'");

      ArrayList ar = new ArrayList(5);

      while(rs.next())
      {
        ar.add(rs.getString(1));
      }

      Iterator it = ar.iterator();

      while(it.hasNext())
      {
        String s = it.next().toString();
        // Argument instance rows are removed before the instance row they belong to.
        stmt.executeUpdate(
            "delete from DBL_FUNCTION_ARG_INST where DBL_function_instance_id='" +
            s + "'");
        stmt.executeUpdate(
            "delete from DBL_FUNCTION_INSTance where DBL_function_instance_id='" +
            s + "'");
      }
    }
    catch(SQLException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      // The SQL error is rethrown as an EpiException, so super.update1 below is skipped when a
      // removal fails.
      throw new EpiException("EXP_IBR_FN_UPDATE_FAILED", "Removal of DBL function instance rows for expression {0} failed: {1}", new String[] { String.valueOf(getID()), e.getMessage() });
    }
    finally
    {
  		// Only the statement is closed; the connection obtained from the metadata is not closed
  		// here.
  		SQLFactory.safeClose(stmt);
    }

    // The parent's update runs only after this function's instance and argument rows are gone.
    super.update1();
  }



  public void insert() throws EpiException
  {
    // Rows are written parent first: the expression row, then the instance row that references it,
    // then one argument row per argument that references the instance.
    insert("dbl_expression",
        new String[] { "dbl_expression_id", "dbl_expression_name",
          "dbl_expression_type" },
        new Object[] { getID(), getName(), "FUNCTION" });

//  0. create an instance_id
    GUID instID = getMetadata().getGUID();

//  1. get function_id from name and insert into dbl_function_instance
    insert( "dbl_function_instance",
        new String[] { "DBL_FUNCTION_INSTANCE_ID", "DBL_EXPRESSION_ID", "DBL_FUNCTION_ID" },
        new Object[] { instID, getID(), getMetadata().getDBLFunctionType(_dblFunctionName).getID()} );

//  2. get all args and dbl_expression_id from args and substitute into dbl_function_arg_inst
    String appModuleId =
      ((MetadataForChanges)(getMetadata())).getApplicationModule().getID().toString();

    // The app module id read above requires the metadata to be a MetadataForChanges, or the cast
    // fails. Each loop pass inserts the row for argument i.
    int n = args.size();
    for ( int i = 0 ; i < n ; i++ )
    {
      DBLExpression expr = getMetadata().getDBLExpression(args.get(i));
      StringBuffer sql = new StringBuffer();

      // the argument id is looked up by its list order, joining the function's args with the new instance
      sql.append("INSERT INTO DBL_FUNCTION_ARG_INST ");
      sql.append("(DBL_FUNCTION_ARG_INST_ID, ");
      sql.append("DBL_FUNCTION_INSTANCE_ID, DBL_EXPRESSION_ID, app_module_id,");
      sql.append("DBL_FUNCTION_ARG_ID) ");
      // A fresh GUID becomes the argument instance id, and the SELECT supplies dbl_function_arg_id
      // from the argument definition matched below.
      sql.append(" SELECT '").append(getMetadata().getGUID());
      sql.append("','").append( instID );
      sql.append("','").append( expr.getID());
      sql.append("',").append( getStringForInsert(appModuleId) );
      sql.append(",dbl_function_arg_id ");
      sql.append("FROM DBL_FUNCTION_ARG A INNER JOIN ");
      sql.append("DBL_FUNCTION_INSTANCE F");
      sql.append(" ON A.DBL_FUNCTION_ID = F.DBL_FUNCTION_ID ");
      // List order in the table is 1-based while i is 0-based: the second argument, i = 1, matches
      // DBL_FUNCTION_ARG_LISTORDER 2.
      sql.append(" AND DBL_FUNCTION_ARG_LISTORDER = ").append(i+1);
      sql.append(" AND F.DBL_FUNCTION_INSTANCE_ID = '");
      sql.append(instID).append("'");

      int rowsAffected = getMetadata().executeDML(sql.toString());

      // no row inserted means no dbl_function_arg row matched this function type and position
      if (rowsAffected == 0)
        throw new EpiException("EXP_IBR_FN_INSERT_ARG_FAILED", "Developer warning: insert of DBL function arg instance for function instance {0} failed, likely because no dbl_function row existed for this type of function instance.\nThe sql:\n{1}", new String[] { getName(), sql.toString() });
    }
  }


  /**
   * Add some text to the string buffer to describe this instance.
   *
   * @param context Evaluation context whose recorded argument results are shown, or null.
   * @param text  Text to add the description of this instance.
   * @param depth Indenting level.
   */
  public StringBuffer toString(DBLContext context, StringBuffer text, int depth)
  {
    // When no type is found for the name, argument labels fall back to unknownArgument plus the
    // position.
    DBLFunctionType funType = getMetadata().getDBLFunctionType(getDBLFunctionName());

    // Three or more arguments switch to one argument per line; with zero to two arguments
    // everything stays on one line.
    boolean expandVertically = args.size() > 2;
    if (expandVertically)
    {
      text.append("\n");
      text.append(DBLStatement.indent(depth));
    }

    text.append(getXMLType() + ":" + getDBLFunctionName());
    super.toString(context, text, depth);
    text.append(" ( ");
    int n = args.size();
    for ( int i = 0; i < n; i++ )
    {
      if (expandVertically)
      {
        text.append("\n");
        text.append(DBLStatement.indent(depth+1));
      }
      DBLFunctionArgType argType = null;
      // The label comes from the type's argument list at the same position. For example, the
      // second argument is labelled unknownArgument1 when no type or argument definition is found.
      if (funType == null || (argType = (DBLFunctionArgType)funType.getFnArgs().get(i)) == null)
        text.append("unknownArgument" + i);
      else
        text.append(argType.getName());

      text.append(" ");

      StringSummarizable arg =
          (StringSummarizable)getMetadata().getDBLObject(args.get(i));
      if (arg == null)
      {
        text.append("null");
      }
      else
      {
        // Arguments render themselves one level deeper, so nested functions indent further.
        arg.toString(context, text, depth+1);

        // The recorded value appears only when a context was passed and evaluateArgument stored a
        // result for that argument, which happens only with debug logging on.
        if (context != null && context.hasExpressionResult(arg.getID()))
        {
          text.append("=\"");
          text.append(context.getExpressionResult(arg.getID()));
          text.append("\"");
        }
      }

      // Separator between arguments, with none after the last one.
      if ( i < n - 1 )
      {
        text.append(", ");
      }
    }

    if (expandVertically)
    {
      text.append("\n");
      text.append(DBLStatement.indent(depth));
    }

    text.append(" ) ");

    // Example at depth 2 with three arguments: the header starts on a new line at indent 2 and
    // each argument sits at indent 3. The closing parenthesis is at indent 2, then a newline at
    // indent 1 lets the caller continue at the outer level.
    if (expandVertically)
    {
      text.append("\n");
      text.append(DBLStatement.indent(depth-1));
    }

    return text;
  }
}
