package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps a subclass's public fields onto rows of one DB table by reflection. A subclass supplies the
 * table, the columns and their type codes. For every column other than the primary key, the name
 * column and app_module_id, it must declare a public field named "_" plus the column name. read()
 * also needs a public (Metadata, GUID) constructor.
 */
public abstract class WorkflowObject
    extends Table
    implements IMetadataConstants
{

    // Logging
    public static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowObject.class);

    // A constant for the GETDATE sql function.  This is used to avoid conflicts
    // with actual dates and strings, doubles, etc.
    public static final int GETDATE = 1024;

    // the name of the app_module_id column
    protected static final String APPMODULEID_COL = "app_module_id";

    /**
     * Keyed by concrete Class, each value maps column name to Field. An entry is added the first
     * time any instance of that class is built. update2, insert, read and equals look the entry up
     * without checking for it, so they rely on a constructor having run first.
     */
    static HashMap _classFields = new HashMap(5);

    // normally null, but may be set
    protected ApplicationModule _appModule;


    /**
     * Returns the name of the column which is the primary key (pkcol).
     */
    abstract String getPKCol();

    /**
     * Returns the name of another column which you will use on your GUI
     * tree, naming this item.  Well, this means that the name column
     * can be obfuscated by other columns -- that is, if you use the column
     * as a name for your nodes in the UI tree.
     */
    abstract String getNameCol();

    /**
     * Returns the name of the DB table which you want to load from/save to.
     */
    abstract String getTable();

    /**
     * Returns an array of column names to select, insert into, or update.
     * The primary key column name must be in this array.
     * the nameCol and GUID column should be in here.
     */
    abstract String[] getColumns();

    /**
     * Returns an array of integers corresponding to the types of data in
     * the data columns.
     */
    abstract int[] getTypes();

    /**
     * An array containing the columns to order by when doing selects.<br>
     * Eg, for SQL we would compose strings, _only_ containing the order by clauses,
     * return if you wanted the clause "<br><code>
     *  WHERE .... <br>
     * ORDER BY FirstName, LastName
     * </code><p>
     * </p>you would just return a String[]{"FirstName", "LastName"}</p>
     *
     */
    String[] getOrderBy()
    {
        // Null means the loaders pass no ORDER BY columns.
        return null;
    }


    /**
     * Creates an empty WorkflowObject with the given metadata and GUID.
     * The GUID should correspond to the primary key of your data in your
     * DB table.
     */
    public WorkflowObject(Metadata metadata, GUID id)
        throws EpiException
    {
        super(metadata, id, null);

        // init runs inside the superclass constructor, before the subclass's own field
        // initializers and constructor body. So getTable, getColumns and the other abstract
        // getters must not depend on instance state the subclass sets up.
        init();
    }

    /**
     * Creates a named, empty WorkflowObject with the given metadata and GUID.
     * The GUID should correspond to the primary key of your data in your
     * DB table.
     */
    public WorkflowObject(Metadata metadata, GUID id, String name)
        throws EpiException
    {
        super(metadata, id, name);

        init();
    }


    /**
     * Performs a bunch of checks to make sure that the class is set up OK, then
     * sets things up accordingly.  Basically, lazy evaluation.
     */
    private void init()
        throws EpiException
    {
        String table = getTable();
        String pkCol = getPKCol();
        String nameCol = getNameCol();
        String[] columns = getColumns();
        int[] types = getTypes();

        // what class is this object of?
        Class clazz = getClass();

        // if these fields are null, throw an exception
        if (null == table || null == pkCol || null == columns || null == types)
            throw new EpiException("EXP_WORKFLOW_OBJECT_MISSING_FIELDS",
                                   "Your workflow object class is missing fields");

        // set up our fields for lookup if and when the need arises.
        if (null == _classFields.get(clazz))
        {
            // make a hash for all columns except the pk col and the name col -- those are
            // taken care of in the superclass and abstractly in this class
            // we add one for the app_module_id column in the denormalized cache table
            HashMap fields = new HashMap(types.length + 1 + (nameCol == null ? 0 : 1));
            Field f;
            for(int i=0; i<columns.length; i++)
            {
                // get the name of the field
                String colName = columns[i];

                // jump out (the pk col and the name col are taken care of in Table.java)
                // skip the app_module col, too; it is handled in this class
                if (colName.equals(pkCol) ||
                    colName.equals(nameCol) ||
                    APPMODULEID_COL.equals(colName))
                    continue;

                try
                {
                    // probably _columnName
                    f = clazz.getField("_" + colName);

                    fields.put(colName, f);
                }
                catch (NoSuchFieldException e)
                {
                    // Nothing is cached for the class when this throws, so every later
                    // construction repeats the lookup and throws again.
                    throw new EpiException("EXP_WORKFLOW_OBJECT_FIELD_DOES_NOT_EXIST",
                                           "Field does not exist: {0} in class: {1}", e,
                                           new String[] {colName, clazz.getName()});
                }
            }
            // Stored only after every column has resolved, so a cached map is always complete for
            // the class.
            _classFields.put(clazz, fields);
        }
    }

    /** Hook for subclasses to plug into the update process; does nothing here. */
    public void update1()
    {
    }

    /**
     * Updates the row for this object in its DB table; inserts a new row
     * if no existing row was updated.
     */
    public void update2()
        throws EpiException
    {
        String[] columns = getColumns();
        int[] types = getTypes();

        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE " + getTable() + "\n\tSET ");

        // This makes formatting the commas a lot easier
        boolean notFirstTime = false;
        // constant memory lookup of the Field objects
        HashMap fields = (HashMap) _classFields.get(getClass());

        for(int i=0; i<columns.length; i++)
        {
            String colName = columns[i];

            // skip columns without a value
            if (shouldOmitColumn(getPKCol(), columns[i], getNameCol(), fields, types[i]))
                continue;


            // cool, put a comma before ever term but the first
            if (notFirstTime)
                sql.append("\n\t,");
            else
                notFirstTime = true;

            sql.append(colName + "=");

            // depending on the type that we are supposed to get back, cast it as
            // such so that Java knows what the heck we are talking about!
            appendColumnValue(sql, getPKCol(), columns[i], getNameCol(), fields, types[i]);
        }

        // a significant one is missing -- the GUID!
        sql.append("\n\t WHERE " + getPKCol() + " = '" + getID() + "'");

        // run the statement against the DB
        // if the number of rows affected was less than one, we need insert a new row
        // instead of update an existing one
        if (getMetadata().executeDML(sql.toString()) < 1)
            insert();
    }

    /**
     * Inserts this object's columns that have a value as a new row into its DB table.
     */
    public void insert()
        throws EpiException
    {
        String table = getTable();
        String pkCol = getPKCol();
        String nameCol = getNameCol();
        String[] columns = getColumns();
        int[] types = getTypes();

        // what class is this object of?
        Class clazz = getClass();

        // construct our statement
        StringBuffer sql = new StringBuffer();
        // The column list and the VALUES list are built in two separate passes.
        sql.append("INSERT INTO " + table + "\n\t(");

        // if we want to add a comma to the insert statement or not
        boolean haveterm = false;
        HashMap fields = (HashMap)_classFields.get(clazz);

        for(int i=0; i<columns.length; i++)
        {
            // skip columns without a value
            if (shouldOmitColumn(pkCol, columns[i], nameCol, fields, types[i]))
                continue;

            if(haveterm)
                sql.append("\n\t,");

            // append the column name
            sql.append(columns[i]);

            haveterm = true;
        }
        sql.append(")\nVALUES\n\t(");

        // no terms yet
        haveterm = false;
        // Both passes must skip exactly the same columns, or names and values shift out of line.
        // This holds only while no field value changes between the two passes.
        fields = (HashMap)_classFields.get(clazz);

        for(int i=0; i<columns.length; i++)
        {
            // skip columns without a value
            if (shouldOmitColumn(pkCol, columns[i], nameCol, fields, types[i]))
                continue;

            String colName = columns[i];

            if(haveterm)
                sql.append("\n\t,");

            // depending on the type that we are supposed to get back, cast it as
            // such so that Java knows what the heck we are talking about!
            appendColumnValue(sql, pkCol, colName, nameCol, fields, types[i]);

            haveterm = true;
        }
        sql.append(")");

        // Uses executeStatement, so no row count is checked here, unlike update2.
        getMetadata().executeStatement(sql.toString());
    }

    /**
     * Attempts to get the "value" of a column.  If they have sent in values for the
     * GUID column, the nameCol, or the app_module column, it basically traps it and
     * grabs these commonly-set fields from "this" object (or whatever it's superclasses
     * provide).
     */
    private Object getColumnValue(String pkCol, String colName, String nameCol, HashMap fields)
        throws EpiException
    {
        Object val = null;

        // if the current column is the GUID, then we want to grab it now
        if (colName.equals(pkCol))
        {
            val = getID();
        }
        else if (colName.equals(nameCol))
        {
            val = getName();
        }
        // if we go the app_module_id column, bind the current app module, if there is one.
        else if (APPMODULEID_COL.equals(colName))
        {
            // Needs the metadata to be a MetadataForChanges with a current application module.
            // Otherwise the cast or the getID() call fails before any SQL runs.
            val = ((MetadataForChanges)getMetadata()).getApplicationModule().getID();
        }
        else
        {
            try
            {
                // The map has no entry for the pk, name or app_module_id columns, which is why
                // those three are handled above. A primitive field comes back boxed, for example
                // an int as an Integer.
                val = ((Field)fields.get(colName)).get(this);
            }
            catch (IllegalAccessException e)
            {
                throw new EpiException("EXP_WORKFLOW_OBJECT_ILLEGAL_ACCESS_EXCEPTION",
                                       "Could not access this field.", e);
            }
        }

        return val;
    }


    /**
     * Checks to see if we should omit a column -- if we do not have a
     * value for it, then we know that we should probably omit it, yes?<br>
     *
     * <b>However</b>, this means we should still send in getdate() functions if
     * they want.  Why?  Type GETDATE means send in the function GETDATE().
     *
     */
    private boolean shouldOmitColumn(String pkCol, String colName, String nameCol, HashMap fields, int type)
        throws EpiException
    {
        Object val = getColumnValue(pkCol, colName, nameCol, fields);

        if (null != val)
            // if we got something, then return false -- don't omit it.
            return false;

        // if the type is a getdate, then we sent the value -- from sql. It is OK
        // So we return false here -- don't omit it!
        if (type==GETDATE)
            return false;

        // we got nothing -- omit it!
        return true;
    }



    /**
     * Takes a Field object, assumes it has some kind of data in a value-object,
     * reads that object, and appends it correctly into the sql stream.
     */
    private void appendColumnValue(StringBuffer sql, String pkCol, String colName, String nameCol,
                                   HashMap fields, int type)
        throws EpiException
    {
        // try to get the column value
        Object val = getColumnValue(pkCol, colName, nameCol, fields);

        // Each kind of value is accepted under two codes that differ by 128, for example 1 and 129
        // for strings and 5 and 133 for dates. Both codes of a pair are written the same way.
        switch(type)
        {
            // all these types are technically represented as Strings,
            // and thus get semi-parsed and put into the insert statement in
            // the same way.
            case 1:
            case 7:
            case 129:
            case 135:
                // if the val is null, then we really don't care what to send back
                sql.append(getStringForInsert((String)val));
                break;
            // integer types
            case 2:
            case 130:
                // A null Integer is written as the literal null. Otherwise its toString() text is
                // written unquoted.
                sql.append(nullorobject( (Integer)val ));
                break;
            // boolean types
            case 3:
            case 131:
                if (null == val)
                    sql.append("NULL");
                else
                    if (((Boolean) val).booleanValue())
                        sql.append("1");
                    else
                        sql.append("0");
                break;
            // double types
            case 4:
            case 132:
                sql.append(nullorobject( (Double)val ));
                break;
            // date types
            case 5:
            case 133:
                // java.sql.Date prints as 'yyyy-mm-dd' in the default time zone, so the time of
                // day is not written.
                sql.append( nullordate( (Date)val ));
                break;
            // GUID types
            case 6:
            case 134:
                sql.append(nullorguid( (GUID)val));
                break;
            // The field value is ignored. The application's current Calendar is rendered as a date
            // literal by the translator for the normalized database product name.
            case GETDATE:
                try
                {
                    // send the current date translated for the database in use
                    Connection conn = getMetadata().getConnection();
                    String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName
                        (conn.getMetaData().getDatabaseProductName());
                    SQLTranslator trans
                        = getMetadata().getTranslator();
                    sql.append(trans.toDate(Calendar.getInstance(), dbProductName));
                        break;
                }
                catch (SQLException ex )
                {
                    throw new EpiException
                        ("EXP_CANNOT_RETRIEVE_DBPRODUCTNAME",
                         "Can not retrieve the database product name.",ex);
                }
            // could not parse the type -- throw an exception!!
            default:
                // An unknown type code is caught only when a statement is built, not in init.
                throw new EpiException("EXP_WORKFLOW_OBJECT_TYPE_NOT_UNDERSTOOD",
                                       "Could not understand the type: {0} of this field: {1}", 0L,
                                       new Object[] {new Integer(type), colName});

        }
    }



    /**
     * Loads the WorkflowObject of the given class whose primary key is the given id.
     * An example instance is created to find the primary key column.
     */

    public static WorkflowObject read(Metadata metadata, Class WorkflowObjectClass, GUID id)
        throws EpiException, MetadataException
    {
        try
        {
            // The signature of the all-args constructor
            Class[] clargs = {Metadata.class, GUID.class};
            // The arguments -- nulls for all of them, it just needs to be an object
            Object[] objargs = {metadata, null};

            // get the class constructor and create an instance of an example class
            // so that we can pull table and column information from an object
            // (abstract method inheritance requires an instantiated object)
            WorkflowObject example = (WorkflowObject)
                WorkflowObjectClass.getConstructor(clargs).newInstance(objargs);

            return readSingle(metadata, WorkflowObjectClass,
                          example.getPKCol() + " = " + nullorguid(id));
        }
        catch (NoSuchMethodException e)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   e, args);
        }
        catch (InstantiationException instEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   instEx, args);
        }
        catch (IllegalAccessException accessEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   accessEx, args);
        }
        catch (InvocationTargetException invocationEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   invocationEx, args);
        }
    }

    public static ArrayList read(Metadata metadata, Class WorkflowObjectClass)
        throws EpiException, MetadataException
    {
        // A null table and a null where load every row of the class's own table.
        return read(metadata, WorkflowObjectClass, null, null);
    }

    public static WorkflowObject readSingle(Metadata metadata, Class WorkflowObjectClass, String where)
        throws EpiException, MetadataException
    {
        ArrayList arr = read(metadata, WorkflowObjectClass, where);
        // If no row matches, ArrayList.get(0) throws IndexOutOfBoundsException; it does not return
        // null. If several rows match, only the first is returned.
        return(WorkflowObject) arr.get(0);
    }

    /**
     * Loads all objects of the given class from their own table that match the
     * where clause, ordered by the class's getOrderBy() columns.
     */
    public static ArrayList read(Metadata metadata, Class WorkflowObjectClass, String where)
        throws EpiException
    {
        return read(metadata, WorkflowObjectClass, null, where);
    }

    /**
     * Loads all objects of the given class that match the where clause from the
     * given table, or from the class's own table if table is null.  The where
     * clause may contain SQL functions (like getdate()).
     */
    public static ArrayList read(Metadata metadata, Class WorkflowObjectClass, String table,
                                 String where)
        throws EpiException
    {
        MetadataLoader loader = metadata.getMetadataLoader();

        if (null == loader)
            throw Metadata.createMissingMetadataLoaderException();

        ArrayList retval = new ArrayList(5);
        try
        {
            // The signature of the all-args constructor
            Class[] clargs = {Metadata.class, GUID.class};
            // The arguments -- nulls for all of them, it just needs to be an object
            Object[] objargs = {metadata, null};

            // get the class constructor and create an instance of an example class
            // so that we can pull table and column information from an object
            // (abstract method inheritance requires an instantiated object)
            WorkflowObject example = (WorkflowObject)
                WorkflowObjectClass.getConstructor(clargs).newInstance(objargs);

            // if we did not set a table manually, then we use the normal one from our object
            if (table == null)
                table = example.getTable();

            String columns[] = example.getColumns();
            String qualified_columns[] = new String[columns.length];

            for (int i=0; i<columns.length; i++)
                qualified_columns[i] = example.getTable() + "." + columns[i];

            String[] orderBy = example.getOrderBy();
            String[] qualified_orderBy = null;
            if (null != orderBy)
            {
                qualified_orderBy = new String[orderBy.length];
                for (int i=0; i<orderBy.length; i++)
                    qualified_orderBy[i] = example.getTable() + "." + orderBy[i];
            }

            // copy the types so the example's array is not changed below
            int[] columnTypes = example.getTypes().clone();
            String pkCol = example.getPKCol();
            String nameCol = example.getNameCol();

            // GETDATE columns are loaded as ordinary dates
            for (int i=0; i<columnTypes.length; i++)
                if (columnTypes[i] == GETDATE)
                {
                    // 133 is one of the date codes handled in appendColumnValue, so GETDATE values
                    // come back as dates.
                    columnTypes[i] = 133;
                }

            // Each row comes back as an ArrayList in the same order as columns, so row.get(i)
            // belongs to columns[i].
            ArrayList loadedRows = loader.loadMetadata(qualified_columns, columnTypes, table, where,
                                                       qualified_orderBy);

            // the Field objects set up in init() for this class
            HashMap fields = (HashMap) _classFields.get(example.getClass());

            // iterate through the loaded rows
            for (int idx = 0; idx < loadedRows.size(); idx++)
            {
                // get the row.
                ArrayList row = (ArrayList) loadedRows.get(idx);

                // Create a new workflow object for the current row
                WorkflowObject tmpobj = (WorkflowObject)
                    WorkflowObjectClass.getConstructor(clargs).newInstance(objargs);

                // add our new object to the array that we will return
                retval.add(tmpobj);

                // copy the workflow data from the row just read into the workflow object
                for (int i = 0; i < columns.length; i++)
                {
                    // If it's the name column, use it to set the name
                    if(null != nameCol && nameCol.equals(columns[i]))
                        tmpobj.setName((String) row.get(i));

                    // If it's the guid column, use it to set the GUID instead
                    else if(pkCol.equals(columns[i]))
                        tmpobj.setID((GUID) row.get(i));

                    // if we get the app module id column, then use it to set the app_module
                    else if (APPMODULEID_COL.equals(columns[i]))
                        tmpobj.setAppModule(
                            metadata.getApplicationModule((GUID) row.get(i)));

                    // Set one of the child object's fields.
                    // The string of the column name will tell us what field to modify
                    // of course, upper/lowercase of the String and Field must match.
                    // (So, that is another assumption that we must keep in mind!)
                    else
                    {
                        try
                        {
                            // Set the name of the field to the value at "row.get(i)"
                            // To do this, use the Reflection API
                            ((Field)fields.get(columns[i])).set(tmpobj, row.get(i));
                        }
                        catch (IllegalAccessException e)
                        {
                            String[] args = { columns[i], WorkflowObjectClass.getName() };
                            throw new EpiException ("EXP_WORKFLOW_OBJECT_FIELD_SETTING_NOT_ACCESSABLE",
                                                    "Could not access this field for setting: {0} in this class: {1}",
                                                    e, args);
                        }
                        catch (IllegalArgumentException argEx)
                        {
                            String[] args = { columns[i], WorkflowObjectClass.getName(),
                                              (String) row.get(i) };
                            throw new EpiException ("EXP_WORKFLOW_ILLEGAL_ARGUMENT",
                                                    "Could not access this field for setting: {0} in this class: {1} with this value: {2}",
                                                    argEx, args);
                        }
                    }
                }
            }
        }
        catch (NoSuchMethodException e)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   e, args);
        }
        catch (InstantiationException instEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   instEx, args);
        }
        catch (IllegalAccessException accessEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   accessEx, args);
        }
        catch (InvocationTargetException invocationEx)
        {
            String[] args = { WorkflowObjectClass.getName() };
            throw new EpiException("EXP_WORKFLOW_OBJECT_LOAD_CONSTRUCTOR_NOT_FOUND",
                                   "Could not find the load-constructor for this workflow object: {0}",
                                   invocationEx, args);
        }

        return retval;
    }

    /**
     * Non-verbose comparison; see equals(WorkflowObject, boolean).
     */
    public boolean equals(WorkflowObject obj)
    {
        return equals(obj, false);
    }

    /**
     * Tests for equivalence between two members of this class.<br>
     * This will be used to test for fidelity and establish if what is in the db is the same
     * as what just got loaded. Since all <code>WorkflowObject</code>'s are dynamically loaded and
     * dynamically created, dynamicly compare them by reading through the
     * column names.
     */
    public boolean equals( WorkflowObject obj, boolean verbose)
    {
        try
        {
          // is obj is null, there is no way that this is the same!
          if (null == obj)
          {
            if (verbose)
              _log.debug("LOG_WF_NULL", "obj was null", 0L);

            return false;
          }

          // we assume that both the guids and the classes should be the same
          // for there to be equality between two Table objects

          // the classes must be the same
          if (!this.getClass().getName().equals(obj.getClass().getName()))
          {
            if (verbose)
              _log.debug("LOG_WF_DIFFERENT_CLASSES", "different classes: {0}, {1}. ", 0L,
                          new Object[] {this.getClass().getName(), obj.getClass().getName()});

            return false;
          }

          // Handle nulls -- if "this" has a null name and obj doesn't -- false.
          // If both are null we continue on to the other data.
          if (null == this.getName())
          {
            if (null != obj.getName())
            {
              if (verbose)
                _log.debug("LOG_WF_NULL_CLASS_NAME", "this name was null, obj name was not", 0L);

              return false;
            }
          }
          else // this.getName() != null
          {
            // if the names of the objects are not the same, then we have a problem!
            if (!this.getName().equals(obj.getName()))
            {
              if (verbose)
                _log.debug("LOG_WF_DIFFERENT_CLASS_NAME", "names were different: {0}, {1}", 0L,
                           new Object[] {this.getName(), obj.getName()});

              return false;
            }
          }

          // guids -- a null id only matches another null id
          if (null == this.getID())
          {
            if (null != obj.getID())
            {
              if (verbose)
                _log.debug("LOG_WF_NULL_ID", "this id was null, obj was not", 0L);

              return false;
            }
          }
          else // this.getID() != null
          {
            if (!this.getID().equals(obj.getID()))
            {
              if (verbose)
                _log.debug("LOG_WF_DIFFERENT_ID", "ids were different: {0}, {1}", 0L,
                           new Object[] {this.getID(), obj.getID()});

              return false;
            }
          }

          // Now we are ready to do dynamic comparisons on our data.  Get
          // our HashMap as setup in init(), and start doing comparisons against the
          // objects.

          Field f;
          HashMap fields = (HashMap) _classFields.get(this.getClass());

          // This covers only columns that have a Field in the map. The app_module_id column has
          // none, so the app module is never compared.
          for (int i = 0; i < getColumns().length; i++)
          {
            // Skip the guid column, that has already been checked
            if (getPKCol().equals(getColumns()[i]))
              continue;

            // Skip the name column, if it has been specified, because it must have
            // been caught in the above test to check for equality
            else if ( ( null != getNameCol()) &&
                      ( getNameCol().equals(getColumns()[i])))
              continue;

            f = (Field) fields.get(getColumns()[i]);

            if (null != f)
            {
              if (verbose)
                _log.debug("LOG_WF_COLUMN_INFO", "Column: {0}", 0L, new Object[] {f.getName()});

              // GETDATE columns are compared differently from the other types
              if (getTypes()[i] != GETDATE)
              {
                // If the value in the attribute is null, then we have a special case
                // to check.
                if( f.get(this) == null )
                {
                  if(f.get(obj) != null)
                  {
                    return false;
                  }
                }
                else //( f.get(this) != null )
                {
                  // This is the field type's own equals. For Date that means the same millisecond.
                  if( ! f.get(this).equals(f.get(obj)) )
                  {
                    return false;
                  }
                }
              }

              else
              {
                // For GETDATE columns, a null on either side is skipped;
                // only two non-null values that differ make the objects unequal.
                if ( f.get(this) != null && f.get(obj) != null && ! f.get(this).equals(f.get(obj)))
                  return false;
              }
            }
          }
        }
        catch (Exception e)
        {
            // Any failure, reflective or otherwise, is logged and reported as not equal; it is not
            // thrown.
            _log.error("EXP_WF_COMPARISON_FAILED", "Workflow object compariaon failed.", 0L, e);
            return false;
        }

        // if we got to here, then we are good!
        return true;
    }


    // ############## UTILITY -- BASED ON NORMAL LIB

    /**
     * Translates a Java String into valid SQL, primarily by quoting embedded
     * quotes.
     */
    private static String SQLEncode(String sql)
    {
        if (null == sql)
            return null;

        StringBuffer tmp = new StringBuffer(sql);

        // replace ' with ''
        int ind = sql.indexOf("'");
        int len = sql.length();
        int quoteReplacementsMade = 0;
        // indexOf runs on the unchanged input, while inserts go into the growing copy. Each
        // earlier insert shifts later positions right by one. Example: in "a'b'c" the quotes are
        // at 1 and 3. The first insert at 1 gives "a''b'c", and the second at 3+1=4 gives
        // "a''b''c".
        while (ind >= 0 && ind < len)
        {
            tmp.insert((ind + quoteReplacementsMade), '\'');
            ind = sql.indexOf("'", ind + 1);
            quoteReplacementsMade++;
        }

        return tmp.toString();
    }

    /**
     * Used for handling null or otherwise invalid fields on objects.  Returns
     * &quot;null&quot; for null, empty or &quot;null&quot; values, otherwise the object itself.
     */
    private static Object nullorobject(Object o)
    {
        if (null == o || "".equals(o) || "null".equals(o))
        {
            return "null";
        }

        return o;
    }

    /**
     * Takes a date object and converts it to something that should be recognized
     * by the DB :D
     */
    private static Object nullordate(Object o)
    {
        if (null == o || "".equals(o) || "null".equals(o))
        {
            return "null";
        }

        long l = ((Date)o).getTime();
        java.sql.Date d = new java.sql.Date(l);
        // The date is written single-quoted, for example 'yyyy-mm-dd'.
        return "'" + d + "'";
    }

    /**
     * Assumes an input that CAN be cast to a GUID, takes it, does a .toString()
     * on it, then does some more SQL magick, and creates a string that is OK.
     */
    protected static String nullorguid(GUID s)
    {
        // if null to start with, get out right away
        if( s == null )
            return "null";

        if ("null".equals(s))
            return "null";

        if ("".equals(s))
        {
            return "null";
        }

        // The GUID text is quoted as it stands, with no escaping.
        return "'" + s.toString() + "'";
    }


    // the app module for which this object was most recently modified
    public void setAppModule(ApplicationModule appModule) { _appModule = appModule; }
    public ApplicationModule getAppModule() { return _appModule; }

     /**
     * This function checks whether the ExtensionInstance to be added already exists.
     * @param metadata Metadata
     * @param bioTypeID GUID
     * @param extensionID GUID
     * @param eventTypeMapping EventTypeMapping
     * @param appModule ApplicationModule
     * @return boolean
     */
    public static boolean extensionInstanceExists(Metadata metadata,
                                                  GUID bioTypeID,
                                                  GUID extensionID,
                                                  EventTypeMapping eventTypeMapping,
                                                  ApplicationModule appModule)
    {
        // Check to see if the extension instance mapping already exists
        ArrayList extensionInstances = metadata.getExtensionInstances(bioTypeID);
        boolean alreadyExists = false;
        // A null list from the metadata means no match, so the method returns false.
        if(extensionInstances != null)
        {
            for(int i = 0;i < extensionInstances.size();i++)
            {
                ExtensionInstance existingExtensionInstance =
                    (ExtensionInstance)extensionInstances.get(i);

                // same extension, and no app module on either side or the same app module
                if( existingExtensionInstance.getExtensionId().equals(extensionID) &&
                    (
                       (existingExtensionInstance.getAppModule() == null) ||
                       ( (appModule == null) || existingExtensionInstance.getAppModule().equals(appModule) )
                    )
                  )
                   {
                       //CHECK IF THE EXTENSION INSTANCE IS ASSIGNED TO THE EVENT TYPE MAPPING
                       ArrayList assignedEventTypeMappings = existingExtensionInstance.getEventTypeMappings();
                       // contains uses EventTypeMapping's equals(Object). The search stops at the
                       // first instance that has both a match and the mapping.
                       if (assignedEventTypeMappings.contains(eventTypeMapping))
                       {
                           alreadyExists = true;
                           break;
                       }
                   }
            }
        }
        return alreadyExists;
    }

    /**
     * Get the bio_class after insert EventTypeMapping out of the database.
     * @param metadata Metadata
     * @return EventTypeMapping
     */
    public static EventTypeMapping getBioAfterInsertEventTypeMapping(Metadata metadata)
    {
        return getBioEventTypeMapping(metadata,"bioAfterInsert");
    }

    /**
     * Get the bio_class after update EventTypeMapping from the database.
     * @param metadata Metadata
     * @return EventTypeMapping
     */
    public static EventTypeMapping getBioAfterUpdateEventTypeMapping(Metadata metadata)
    {
        return getBioEventTypeMapping(metadata,"bioAfterUpdate");
    }

    /**
     * Get the bio_class EventTypeMapping for the given event type from the database.
     * @param metadata Metadata
     * @param eventType String
     * @return EventTypeMapping
     */
    protected static EventTypeMapping getBioEventTypeMapping(Metadata metadata,String eventType)
    {
       ObjectType objectType = metadata.getObjectType("bio_class");
       GUID objectTypeObjectTypeID = metadata.getObjectType("OBJECT_TYPE").getID();
       // The two object-type ids are passed as getStringForInsert strings, while the event type id
       // is passed as a GUID.
       return metadata.getEventTypeMapping(objectType.getID().getStringForInsert(),
                                               objectTypeObjectTypeID.getStringForInsert(),
                                               metadata.getEventType(eventType).getID());
    }
}
