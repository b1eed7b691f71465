package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Labeled;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.TableLookup;
import com.quaretec.shr.metadata.UserDefinedText;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaObjectBroker;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.xml.XMLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Base class for all Metadata Objects. This class implements basic functionality that
 * pertains to all table objects. While ensuring sufficient generality, we also would like to
 * establish a discipline to using the underlying mechanisms. So some of these methods are final,
 * and some should only be used with great care and knowledge.
 *
 */
public class Table implements Labeled, UserDefinedText
{
    /**
     * The app_module_id column, typed GUID and not required (false is COL_OPTIONAL).
     */
    protected static final TableColumnDescriptor DESCRIPTOR_APP_MODULE_ID =
            new TableColumnDescriptor("app_module_id", GUID.class, false);

    /**
     * Orders Tables by lower-cased name; any pair that is not two Tables compares as equal.
     */
    public static final Comparator CASE_INSENSITIVE_ORDER = new Comparator()
    {
        @Override
        public int compare(Object a, Object b)
        {
            if (a instanceof Table && b instanceof Table)
            {
                return ((Table)a).getName().toLowerCase().compareTo(((Table)b).getName().toLowerCase());
            }
            return 0;
        }
    };

    private GUID _id;
    private String _name;
    /**
     * Once true, addToDB() inserts nothing.
     */
    private boolean _saved = false;
    /**
     * Holds the broker, not the Metadata; getMetadata() resolves through it and returns null when
     * there is no broker.
     */
    private transient Metadata.MetadataBroker _metadata;
    BaseMetaObject _base;      // Lazy load broker containing this
    MetaObjectBroker _baseBroker; // After this gets set, switch to using Broker.
    private String _classNameTableName = null;

    /**
     * Values for the isRequired argument of TableColumnDescriptor.
     */
    public static final boolean COL_REQUIRED = true;
    public static final boolean COL_OPTIONAL = false;

    /**
     * Constructor.
     * @param metadata
     * @param name
     */
    public Table(Metadata metadata, String name)
    {
        // This constructor always takes a fresh GUID from metadata.
        _metadata = (metadata == null ? null : metadata.getBroker());
        _name = name;
        _id = metadata.getGUID();
    }

    /**
     * Constructor called when used as lazy load values stored in the Broker.
     * @param metadata the Metadata that this Table is associated with.
     * @param id the GUID of the Table; a new one is created if null
     * @param name the name of the Table
     */
    public Table(Metadata metadata, GUID id, String name)
    {
        _metadata = (metadata == null ? null : metadata.getBroker());
        _name = name;
        if (id == null)
        {
            _id = metadata.getGUID();
        }
        else
        {
            _id = id;
        }
    }

    /**
     * Constructor called when used as lazy load values stored in the Broker.
     * <p>NOTE: the <code>appModuleID</code> param is not used.</p>
     * @param metadata the Metadata that this Table is associated with.
     * @param id the GUID of the Table
     * @param name the name of the Table
     * @param appModuleID the GUID of the Application Module
     */
    public Table(Metadata metadata, GUID id, String name, GUID appModuleID)
    {
        this(metadata, id, name);
    }

    /**
     * Constructor called when used as lazy load values stored in the Broker
     * @param obj the lazy load broker for the Table
     * @param name the name of the Table
     */
    public Table(BaseMetaObject obj, String name)
    {
        _metadata = obj.getMetaFactory().getMetadata().getBroker();
        _name = name;
        _id = obj.getIDasGUID();
        _base = obj;
    }

    /**
     * Returns the lazy load broker
     * @return the underlying lazy load broker
     */
    public BaseMetaObject getBaseMetaObject()
    {
        // After convertInternalToBroker() has run, _base is null and the object is reached only
        // through the broker.
        if (_baseBroker != null)
        {
            return _baseBroker.get();
        }
        return _base;
    }

    /**
     * Wraps the internal base object in a MetaObjectBroker, which is used from then on.
     */
    protected void convertInternalToBroker()
    {
        // _base is cleared so getBaseMetaObject() has a single source after the switch.
        _baseBroker = new MetaObjectBroker(_base);
        _base = null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        // The same concrete class is required, so objects of different subclasses with the same ID
        // are never equal.
        if (!this.getClass().equals(other.getClass()))
        {
            return false;
        }
        return _id.equals(((Table)other)._id);
    }

    @Override
    public int hashCode()
    {
        // Based only on the ID, matching equals(). Changing the ID through setID() while the
        // object is in a hash-based collection makes it unreachable there.
        return _id.hashCode();
    }

    /**
     * Sets the saved flag. Once set, addToDB() does not insert this object again.
     *
     */
    public void setSaved()
    {
        _saved = true;
    }

    public boolean getSavedFlag()
    {
        return _saved;
    }

    /**
     * Return the name of the Object Type, derived from the class name, e.g. "ObjectType"
     * becomes "OBJECT_TYPE". The result is cached.
     *
     * @return String
     */
    public synchronized String getObjectTypeName()
    {
        if (_classNameTableName == null)
        {
            _classNameTableName = classNameToTableName(this.getClass().getName());
        }
        return _classNameTableName;
    }

    /**
     * Turns a fully qualified class name into an upper-case, underscore-separated name built from
     * its last dot-separated token. For example, "a.b.ObjectType" gives "OBJECT_TYPE". An empty
     * className would make nextToken() throw, but getClass().getName() is never empty.
     */
    protected static String classNameToTableName(String className)
    {
        StringTokenizer tok = new StringTokenizer(className, ".");
        String name;
        // Only the last token survives this loop, so the package part is dropped.
        do
        {
            name = tok.nextToken();
        } while (tok.hasMoreTokens());
        int len = name.length();
        StringBuffer buf = new StringBuffer(len + 5);
        boolean lowerCaseFound = false;
        for (int i = 0; i < len; i++)
        {
            char c = name.charAt(i);
            if (Character.isUpperCase(c))
            {
                // Before the first lower-case letter, a run of capitals counts as one word and is
                // split only where a capital is followed by a lower-case letter, so "XMLParser"
                // becomes "XML_PARSER". After the first lower-case letter, every capital starts a
                // new word, so "MyURL" becomes "MY_U_R_L". The i > 0 test keeps a leading
                // underscore off.
                if (lowerCaseFound || (i > 0 && i + 1 < len && !Character.isUpperCase(name.charAt(i + 1))))
                {
                    // start of a new word
                    buf.append("_");
                }
            }
            else
            {
                lowerCaseFound = true;
            }
            buf.append(Character.toUpperCase(c));
        }
        return buf.toString();
    }

    /**
     * Returns the unique ID for this objects
     *
     * @return the unique ID for this objects
     */
    public GUID getID()
    {
        return _id;
    }

    /**
     * Sets the unique ID
     * @param id the new id for this object
     */
    protected void setID(GUID id)
    {
        _id = id;
    }

    /**
     * Returns The unique name for this table.
     * @return the unique name for this table.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the name of this object
     * @param name - the new name of the object
     */
    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Gets the Metadata this object belongs to.
     *
     * @return the full metadata, or null if there is none
     */
    public final Metadata getMetadata()
    {
        return ((_metadata == null) ? null : _metadata.getMetadata());
    }

    /**
     * Returns the value of an attribute using the BOOLEAN_ATTRIBUTES mask. For example, if
     * "maskedAttrs" is an int of bit values showing all the boolean attributes, then this routine
     * may be called: <br>
     * Pseudocode is: boolean is_lookup = Table.getAttribute(attributes, Db.LOOKUP);
     *
     * @param maskedAttrs -
     *            a bit mask value
     * @param bitmask
     *            - the bitmask of the attribute in question
     * @return boolean
     */
    public static boolean getAttribute(int maskedAttrs, int bitmask)
    {
        // True if any bit of bitmask is set in maskedAttrs, so a multi-bit bitmask does not need
        // all of its bits set. For example, 6 & 4 = 4 gives true and 6 & 1 = 0 gives false.
        return (maskedAttrs & bitmask) != 0;
    }

    /**
     * Sets the value of an attribute using the BOOLEAN_ATTRIBUTES mask. For example, if
     * "maskedAttrs" is an int of bit values showing all the masked attributes, then this routine
     * may be called: <br>
     * Pseudocode is: attributes = Table.setAttribute(attributes, Db.LOOKUP, is_lookup);
     *
     * @param maskedAttrs -
     *            a bit mask value for all masked attributes
     * @param bitmask
     *            - the bitmask of the attribute in question
     * @param attrValue
     *            boolean indicating if attribute is active or not
     * @return full bit mask including the single attribute mask.
     */
    public static int setAttribute(int maskedAttrs, int bitmask, boolean attrValue)
    {
        // Setting is a plain OR. For example, 2 with bitmask 1 and attrValue true gives 3, and 6
        // with bitmask 4 and true stays 6.
        maskedAttrs |= bitmask;
        if (!attrValue)
        {
            // Clearing works because the OR above always turns the bit on first, so the XOR always
            // turns it off. For example, maskedAttrs 6 (binary 110) with bitmask 4 and attrValue
            // false gives 6 | 4 = 6, then 6 ^ 4 = 2. Bits outside bitmask are never touched.
            maskedAttrs ^= bitmask; // this should reset the attribute back to 0
        }
        return maskedAttrs;
    }

    public void insert(String tableName, String[] colNames, Object[] values) throws EpiException
    {
        insertHelper(tableName, colNames, values, false);
    }

    /**
     * Inserts one row with app_module_id, this application module's ID as a string, prepended as
     * the first column. It requires MetadataForChanges and colNames and values of equal length.
     * The simple path throws unless exactly one row was affected. SQLException is wrapped and the
     * statement is closed in every case.
     */
    private void insertHelper(String tableName, String[] colNames, Object[] values, boolean complex) throws
            EpiException
    {
        // Assert condition that the Metadata is an instance of an object that allows changes.
        Assert.assertCondition(
                getMetadata() instanceof MetadataForChanges,
                "must use instance of MetadataForChanges to make changes");
        Assert.assertCondition(colNames.length == values.length);

        String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule().
                getID().toString();

        // Shifted right by one so index 0 can hold app_module_id; for example {"a","b"} becomes
        // {"app_module_id","a","b"}.
        String[] colNamesNew = new String[colNames.length + 1];
        System.arraycopy(colNames, 0, colNamesNew, 1, colNames.length);
        colNamesNew[0] = "app_module_id";

        Object[] valuesNew = new Object[values.length + 1];
        System.arraycopy(values, 0, valuesNew, 1, values.length);
        valuesNew[0] = appModuleId;

        Statement stmt = null;
        try
        {
            stmt = getMetadata().getConnection().createStatement();

            if (complex)
            {
                insertComplexHelper(tableName, colNamesNew, valuesNew, stmt);
            }
            else
            {
                int rows = SQLUtils.insert(stmt, getMetadata().getDBProductName(), tableName,
                        colNamesNew, valuesNew);
                if (rows != 1)
                    throw new EpiException("EXP_ERROR_DURING_INSERT_NOT_ONE_ROW",
                            "zero or more than one row was affected after insert. " + "Values: "
                            + valuesNew + " Columns: " + colNamesNew + " in table " + tableName);
            }
        }
        catch (SQLException ex)
        {
            throw new EpiException("EXP_ERROR_DURING_INSERT", "INSERT FAILED", ex);
        }
        finally
        {
            SQLFactory.safeClose(stmt);
        }
    }

    public void insertComplex(String tableName, String[] colNames, Object[] values) throws EpiException
    {
        insertHelper(tableName, colNames, values, true);
    }

    /**
     * Builds the insert column by column from each column's database type. Character columns take
     * a GUID or a String, and any other value becomes null. Numeric and CLOB values must already
     * be Strings. Columns of any other SQL type are left out of the statement.
     */
    private void insertComplexHelper(String tableName, String[] colNames, Object[] values, Statement stmt)
            throws EpiException
    {
        InsertStatement insertStatement = getMetadata().getSQLFactory().newInsert(stmt);
        insertStatement.table(tableName);
        insertStatement.skipPreprocess();
        for (int i = 0; i < colNames.length; i++)
        {
            int type = DBHelper.getColumnType(tableName, colNames[i], stmt);
            switch (type)
            {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                    String tmp = null;
                    if (values[i] instanceof GUID)
                    {
                        tmp = ((GUID)values[i]).getStringForInsert();
                    }
                    else if (values[i] instanceof String)
                    {
                        tmp = (String)values[i];
                    }
                    insertStatement.addColUnicodeValue(colNames[i], tmp, false, false);
                    break;
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.SMALLINT:
                case Types.TINYINT:
                    insertStatement.addCol(colNames[i], (String)values[i]);
                    break;
                case Types.CLOB:
                    insertStatement.addColUnicodeValue(colNames[i], (String)values[i], true, false);
                    break;
                default:
                    break;
            }   //switch (type)
        }   //for (int i = 0; i < colNames.length...

        // The condition compares a column named tableName + "_id" with this object's ID, so the
        // table needs a column of that name.
        SearchCondition searchCondition = SQLFactory.getInstance().newSearch(tableName + "_id =" + "'" + getID()
                + "'");
        insertStatement.executeUpdate(searchCondition);
    }

    /**
     * These final single-String overloads always throw, and subclasses cannot override them.
     */
    public final void insert(String s)
    {
        throw new RuntimeException("please use insert() instead");
    }

    public final void update(String s)
    {
        throw new RuntimeException("please use update() instead");
    }

    public final void update2(String s)
    {
        throw new RuntimeException("please use update2() instead");
    }

    public final void addToDB(String s)
    {
        throw new RuntimeException("please use addToDB() instead");
    }

    /**
     * The base version always throws, so addToDB() on a class without an override fails before
     * anything is written.
     */
    protected void insert() throws EpiException
    {
        throw new EpiException("EXP_SUBCLASS_MUST_IMPLEMENT", "insert must be implemented by subclasses");
    }

    /**
     * First update step, called by updateToDB1(). Must be implemented by subclasses.
     *
     * @throws EpiException if not implemented or the update fails
     */
    protected void update1() throws EpiException
    {
        throw new EpiException(
                "EXP_SUBCLASS_MUST_IMPLEMENT_UPDATE", "update must be implemented by subclasses");
    }
    
    /**
     * Second update step, called by updateToDB2(). Must be implemented by subclasses.
     *
     * @throws EpiException if not implemented or the update fails
     */
    protected void update2() throws EpiException
    {
        throw new EpiException(
                "EXP_SUBCLASS_MUST_IMPLEMENT_UPDATE", "update must be implemented by subclasses");
    }

    /**
     * Calls the stored procedure named after the object type with the suffix _CD, for example
     * OBJECT_TYPE_CD for ObjectType, passing this object's ID as its only argument. SQLException
     * is wrapped with the procedure name, and the statement is closed in every case.
     */
    protected final void delete() throws EpiException
    {
        String primaryKey = getID().toString();
        String storedProc = getObjectTypeName() + "_CD";
        CallableStatement callStmt = null;
        try
        {
            String sql = "{call " + storedProc + "(?)}";
            callStmt = getMetadata().getConnection().prepareCall(sql);
            callStmt.setString(1, primaryKey);
            callStmt.execute();
        }
        catch (SQLException e)
        {
            throw new EpiException("EXP_SQL_EXCEPTION_STORE_PROC_CALL",
                    "An error occurred while calling stored procedure: {0}",
                    e, new String[] {storedProc});
        }
        finally
        {
            SQLFactory.safeClose(callStmt);
        }
    }

    /**
     * First update step: deletes the properties and labels of this object, then calls update1().
     * @throws EpiException if the update fails
     *
     */
    public final void updateToDB1() throws EpiException
    {
        //delete properties
        if(this instanceof Propertied)
        {
            deleteAllProperties((Propertied)this, getObjectTypeName());
        }
        //delete labels
        StringBuffer sql = new StringBuffer();
        sql.append("delete from label where object_id = '" + getID() + "'");
        getMetadata().executeDML(sql.toString());

        update1();
    }
    
    /**
     * Second update step: reinserts the properties of this object, then calls update2().
     * @throws EpiException if the update fails
     *
     */
    public final void updateToDB2() throws EpiException
    {
        // insertProperties() always creates rows with fresh IDs. It relies on updateToDB1() having
        // deleted the old property rows first, or both sets would remain.
        if (this instanceof Propertied)
        {
            insertProperties((Propertied)this, getObjectTypeName());
        }
        
        update2();
    }

    /**
     * Deletes this object from the database.
     * @throws EpiException if the delete fails
     *
     */
    public final void deleteFromDB() throws EpiException
    {
        delete();
    }

    public final void addToDB() throws EpiException
    {
        // Once saved, nothing is inserted. The flag is set only after every insert below has
        // returned, so if one throws the flag stays false.
        if (!_saved)
        {
            // The object row goes in first, then its parameters, its properties and its
            // navigations, in that order.
            insert();
            if (this instanceof Parameterized)
            {
                insertParameters((Parameterized)this, getObjectTypeName(), null);
            }
            if (this instanceof Propertied)
            {
                insertProperties((Propertied)this, getObjectTypeName());
            }
            if (this instanceof Navigator)
            {
                insertNavigations((Navigator)this, getObjectTypeName());
            }
        }
        _saved = true;
    }

    /**
     * Adds a record to the database.<br>
     * @throws EpiException 
     */
    protected final void addToDBUsingBios(UnitOfWork uow) throws EpiException
    {
        // Unlike addToDB(), this does not set the saved flag.
        if (!_saved)
        {
            insertUsingBios(uow);
            if (this instanceof Propertied)
            {
                insertPropertiesUsingBios(uow, (Propertied)this, getObjectTypeName());
            }
        }
    }

    /**
     * Adds a table instance to the database using BIOs.
     * @throws EpiException if metadata objects could not be added
     */
    public final void addToDBUsingBios() throws EpiException
    {
        BioService bioService = null;
        UnitOfWork uow = null;
        try
        {
            // The BIO service is obtained by the application's name.
            bioService = BioServiceUtil.getBioService(getMetadata().getApplication().getName());
            uow = bioService.getUnitOfWork();
            addToDBUsingBios(uow);
            // save() is reached only if every insert succeeded. The unit of work and then the BIO
            // service are closed in every case.
            uow.save();
        }
        finally
        {
            if (uow != null)
            {
                uow.close();
            }
            if (bioService != null)
            {
                bioService.cleanup();
            }
        }
    }

    /**
     * Adds the metadata object to the database using BIOs. Must be implemented by subclasses.
     *
     * @param uow UnitOfWork
     * @throws EpiException if not implemented or the insert fails
     */
    protected void insertUsingBios(UnitOfWork uow) throws EpiException
    {
        throw new EpiException("EXP_SUBCLASS_MUST_IMPLEMENT", "insert must be implemented by subclasses");
    }

    /**
     * Inserts records into the meta_property_value table for the propertied object. The
     * propertied object can be a Table object itself, or an object that the Table has.
     *
     * @param uow
     *            UnitOfWork
     * @param p
     *            Propertied object (Table, instance, vector element)
     * @param objTypeName
     *            object type name
     * @throws EpiException if insert unsuccessful
     */
    private void insertPropertiesUsingBios(UnitOfWork uow, Propertied p, String objTypeName) throws EpiException
    {
        Iterator i = p.iterateDefinedProperties();
        while (i.hasNext())
        {
            String propName = (String)i.next();
            Object value = p.getProperty(propName);
            Parameter param = p.getParameter(propName);
            PropertyValueType pvt = p.getPropertyValueType(propName);
            // A property without a value type fails before any BIO is created for it.
            if (pvt == null)
            {
                throw new EpiException(
                        "EXP_BAD_PARAM_BIO", "no parameter {0} when trying to insert property on object {1}",
                        new String[] {propName, this.getID().toString()});
            }

            ObjectType objType = getMetadata().getObjectType(objTypeName);
            if (objType == null)
            {
                throw new EpiException(
                        "EXP_BAD_OBJ_TYPE_BIO",
                        "no object type {0} when trying to insert property {1} on object {2}",
                        new String[] {objTypeName, propName, this.getID().toString()});
            }

            // The parameter BIO must match exactly one row by name and lower-cased parameter ID,
            // or this throws.
            Bio paramBio = fetchParameterBio(uow, propName, param.getID().toString().toLowerCase());
            String paramID = param.getID();

            Bio propBio = uow.createBio("meta_property_value");
            String[] attributeNames = {
                    "property_value_id",
                    "app_module_id",
                    "object_id",
                    "object_type_id",
                    "parameter_id",};
            Object[] attributeValues = {
                    getMetadata().getGUID(),
                    ((MetadataForChanges)getMetadata()).getApplicationModule().getID(),
                    this.getID(),
                    objType.getID(),
                    paramID,};
            propBio.set(attributeNames, attributeValues);

            setPropertyValue(propBio, pvt, paramBio, value);
        }
    }

    /**
     * Stores value in the column that fits its type. Enumerated types use enumerated_value_id;
     * null and String use string_value; Integer, Date (as a Calendar) and Double use their own
     * columns. A List sets the vector flag and adds child rows, and a Table stores its ID and
     * object type ID. Any other type throws. pvt is null for vector elements, which skips the
     * enumerated branch.
     */
    private void setPropertyValue(Bio propBio, PropertyValueType pvt, Bio paramBio, Object value) throws EpiException
    {
        if (pvt != null && pvt.isEnumeratedType())
        {
            Bio enumBio = fetchEnumeratedValueBio(propBio.getUnitOfWork(), pvt, value);
            propBio.set("enumerated_value_id", enumBio.get("enumerated_value_id"));
        }
        else if (value instanceof String || value == null)
        {
            propBio.set("string_value", value == null ? null : value.toString());
        }
        else if (value instanceof Integer)
        {
            propBio.set("int_value", value);
        }
        else if (value instanceof Date)
        {
            Calendar c = Calendar.getInstance();
            c.setTime((Date)value);
            propBio.set("date_value", c);
        }
        else if (value instanceof Double)
        {
            propBio.set("decimal_value", value);
        }
        else if (value instanceof List)
        {
            // The owner row carries only the flag; each element becomes its own
            // meta_property_value BIO.
            propBio.set("is_vector_flag", new Integer(1));
            insertVectorValuesUsingBios(paramBio, propBio, (List)value);
        }
        else if (value instanceof Table)
        {
            Table table = (Table)value;
            ObjectType objType = getMetadata().getObjectType(table.getObjectTypeName());
            propBio.set("object_value_id", table.getID());
            propBio.set("object_value_type", objType.getID());
        }
        else
        {
            throw new EpiException(
                    "EXP_BAD_VALUE_TYPE_FOR_PARAMETER",
                    "Unknown value {0} of type {1} for parameter {2}",
                    new Object[] {value.toString(), value.getClass().getName(), paramBio.get("parameter_name"),});
        }
    }

    /**
     * Creates one meta_property_value BIO per element, owned by propBio's property_value_id, and
     * one meta_vector_value BIO with a 1-based list order. Elements are stored without an
     * enumerated type.
     */
    private void insertVectorValuesUsingBios(Bio paramBio, Bio propBio, List values) throws EpiException
    {
        UnitOfWork uow = paramBio.getUnitOfWork();
        // Every element is stamped with the parameter_id found by the owner's parameter name and
        // ID.
        Bio paramParamBio = fetchParameterBio(
                uow, (String)paramBio.get("parameter_name"), (String)paramBio.get("parameter_id"));

        for (int i = 0; i < values.size(); i++)
        {
            Object value = values.get(i);
            Bio vectorElement = uow.createBio("meta_property_value");
            String[] attributeNames = {
                    "property_value_id",
                    "app_module_id",
                    "object_id",
                    "object_type_id",
                    "parameter_id",};
            // vvID serves as both the element's property_value_id and its vector_element_id.
            GUID vvID = getMetadata().getGUID();
            String ownerPropertyValueID = propBio.getString("property_value_id");
            Object[] attributeValues = {
                    vvID,
                    ((MetadataForChanges)getMetadata()).getApplicationModule().getID(),
                    ownerPropertyValueID,
                    getMetadata().getObjectType("property_value").getID(),
                    paramParamBio.get("parameter_id"),};
            vectorElement.set(attributeNames, attributeValues);

            setPropertyValue(vectorElement, null, paramBio, value);

            // Create the meta_vector_value.
            Bio vectorValueBio = uow.createBio("meta_vector_value");

            String[] attrNames = new String[] {
                "vector_value_id", "property_value_id", "vector_element_id",
                "vector_value_listorder"};

            Object[] attrValues = new Object[] { vvID, ownerPropertyValueID,
                vvID, new Integer(i + 1)};

            vectorValueBio.set(attrNames, attrValues);
        }
    }

/**
 * Fetches the single BIO for an enumerated value of a property value type.
 *
 * @param uow UnitOfWork
 * @param pvt PropertyValueType
 * @param value the enumerated value name
 * @return Bio
 * @throws EpiException if not exactly one BIO is found
 */
private Bio fetchEnumeratedValueBio(UnitOfWork uow, PropertyValueType pvt,
        Object value) throws EpiException
{
    HelperBio helper = uow.createHelperBio("meta_enumerated_value");
    helper.set("enumerated_value_name", value);
    helper.set("property_value_type_id", pvt.getID());
    BioCollection bc = uow.findByQuery(helper.getQuery());
    // Zero matches and several matches both throw, with the count in the message.
    if (bc.size() != 1)
    {
        throw new EpiException(
                "EXP_FETCH_ENUM_BIO_ERROR",
                " {0} BIOs returned for enumerated value {1} of property value type {2}",
                new Object[] {new Integer(bc.size()), value, pvt.getName()});
    }

    return bc.elementAt(0);
}

private Bio fetchParameterBio(UnitOfWork uow, String paramName, String paramID)
    throws EpiException
{
    HelperBio helper = uow.createHelperBio("meta_parameter");
    helper.set("parameter_name", paramName);
    helper.set("parameter_id", paramID);
    BioCollection bc = uow.findByQuery(helper.getQuery());
    if (bc.size() != 1)
    {
        throw new EpiException(
                "EXP_FETCH_PARAM_BIO_ERROR",
                " {0} BIOs returned for parameter {1}",
                new Object[] {new Integer(bc.size()), paramName });
    }

    return bc.elementAt(0);
}

/**
     * Insert the given object's parameters into the parameter table; default values into the
     * property table; vectors into the vector_value table.
     *
     * @param p
     *            Parameterized object (Table, tool)
     * @param objTypeName
     *            object type
     * @param subObjectTypeName
     *            sub object type (for tools, null otherwise)
     * @throws EpiException 
     */
    public void insertParameters(Parameterized p, String objTypeName, String subObjectTypeName)
                throws EpiException
    {
        String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule().getID()
                .toString();
        String subObjectStr = (subObjectTypeName == null) ? "null," : ("'" + subObjectTypeName
                + "',");
        Iterator i = p.iterateParameterNames();
        // parameter_listorder is 1-based and follows the order of iterateParameterNames(); three
        // parameters get 1, 2 and 3.
        int cnt = 1;
        while (i.hasNext())
        {
            String name = (String)i.next();
            PropertyValueType pvt = p.getParameterDataType(name);
            Object defaultValue = p.getDefaultValue(name);
            boolean isRequired = p.isParameterRequired(name);

            StringBuffer sql = new StringBuffer();
            GUID pID = getMetadata().getGUID();
            sql.append("insert into parameter(app_module_id, parameter_id, object_id, sub_object_type_id,");
            sql.append("object_type_id, property_value_type_id, parameter_name, ");
            // INSERT ... SELECT: object_type_id comes from the object_type row whose name equals
            // the lower-cased objTypeName. If no row matches, nothing is inserted and this method
            // raises no error.
            sql.append("parameter_listorder, is_required_flag) SELECT ");
            sql.append("'" + appModuleId + "',");
            sql.append("'" + pID + "',");
            sql.append("'" + this.getID() + "',");
            // The whole fragment is lower-cased, quotes included; a null sub-object type stays the
            // unquoted "null,".
            sql.append(subObjectStr.toLowerCase());
            sql.append("object_type_id, '");
            sql.append(pvt.getID() + "',");
            sql.append(getStringForInsert(name) + "," + (cnt++) + ',');
            sql.append(isRequired ? 1 : 0);
            sql.append(" FROM object_type");
            sql.append(" WHERE object_type_name = '");
            sql.append(objTypeName.toLowerCase());
            sql.append("'");
            getMetadata().executeStatement(sql.toString());
            // Parameters without a default value stop here. Only defaults get a property_value row
            // and a parameter_default_value row.
            if (defaultValue == null)
                continue;

            sql.setLength(0);

            // insert the property into the property_value table
            sql.append("insert into property_value (app_module_id, property_value_id,");
            sql.append("object_id, object_type_id, parameter_id,");
            if (pvt.isEnumeratedType())
            {
                sql.append("enumerated_value_id");
            }
            else if (defaultValue instanceof String)
            {
                sql.append("string_value");
            }
            else if (defaultValue instanceof Integer)
            {
                sql.append("int_value");
            }
            else if (defaultValue instanceof Date)
            {
                sql.append("date_value");
            }
            else if (defaultValue instanceof Double)
            {
                sql.append("decimal_value");
            }
            else if (defaultValue instanceof List)
            {
                sql.append("is_vector_flag");
            }
            else if (defaultValue instanceof Table)
            {
                sql.append("object_value_id, object_value_type");
            }
            else
            {
                throw new EpiException("EXP_BAD_VALUE_TYPE",
                            "Unknown value {0} of type {1}",
                            new String[] {defaultValue.toString(),
                                      defaultValue.getClass().getName()});
            }
            GUID defID = getMetadata().getGUID();
            sql.append(") ");
            sql.append("SELECT ").append("'").append(appModuleId).append("'");
            sql.append(",'").append(defID).append("'");
            // The default value is owned by the parameter: pID is written as both object_id and
            // parameter_id, and object_type_id is that of the "parameter" object type, selected in
            // the WHERE below.
            sql.append(",'").append(pID).append("'");
            sql.append(",o.object_type_id,'").append(pID).append("',");
            // For enumerated types the value is read from the joined enumerated_value row matched
            // by name and property value type. If no enumeration value matches, no row is
            // inserted.
            if (pvt.isEnumeratedType())
            {
                sql.append("enumerated_value_id");
            }
            else if (defaultValue instanceof String)
            {
                sql.append(getStringForInsert(defaultValue.toString()));
            }
            else if (defaultValue instanceof Integer)
            {
                sql.append(defaultValue);
            }
            else if (defaultValue instanceof Date)
            {
                sql.append(toSQLDateLiteral((Date)defaultValue, "EXP_SQL_EXCEPTION02", "Cannot insert property"));
            }
            else if (defaultValue instanceof Double)
            {
                sql.append(defaultValue);
            }
            else if (defaultValue instanceof List)
            {
                sql.append(1);
            }
            else if (defaultValue instanceof Table)
            {
                sql.append("'").append(((Table)defaultValue).getID()).append("'");
                sql.append(",");
                ObjectType ot = getMetadata().getObjectType(((Table)defaultValue).getObjectTypeName());
                sql.append("'").append(ot.getID()).append("'");
            }

            sql.append(" FROM object_type o ");
            if (pvt.isEnumeratedType())
            {
                sql.append(",enumerated_value ev ");
            }
            sql.append("WHERE object_type_name = 'parameter'");
            if (pvt.isEnumeratedType())
            {
                sql.append(" AND ev.enumerated_value_name = ")
                    .append(getStringForInsert(defaultValue.toString()));
                sql.append(" AND ev.property_value_type_id = '")
                    .append(pvt.getID()).append("'");
            }
            getMetadata().executeStatement(sql.toString());
            
            // Vector elements refer to defID, so they are inserted only after the owning
            // property_value row.
            if (defaultValue instanceof List)
            {
                insertVectorValues((List)defaultValue, defID, pID, name);
            }
            // Links the parameter to its default property_value. insert() adds app_module_id as
            // the first column.
            insert(
                "parameter_default_value",
                new String[] {"parameter_default_value_id", "parameter_id", "property_value_id"},
                new Object[] {getMetadata().getGUID(), pID, defID});
        }
    }

    /**
     * Inserts one property_value row per list element, owned by ownerPropertyID, and one
     * vector_value row giving its 1-based position. Elements must be String, Integer, Date, Double
     * or Table; any other type throws.
     */
    private void insertVectorValues(
            List list,
            GUID ownerPropertyID,
            GUID ownerParameterID,
            String parameterName) throws EpiException
    {
        String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule().getID()
                .toString();
        StringBuffer sql = new StringBuffer();
        ListIterator listIterator = list.listIterator();
        // The index supplies only the list order; the elements come from the list iterator.
        for (int i = 0; i < list.size(); i++)
        {
            Object listItem = listIterator.next();
            sql.setLength(0);
            
            // insert the vector value into the property_value table
            sql.append("insert into property_value (app_module_id, property_value_id,");
            sql.append("object_id, object_type_id, parameter_id, ");
            if (listItem instanceof String)
            {
                sql.append("string_value");
            }
            else if (listItem instanceof Integer)
            {
                sql.append("int_value");
            }
            else if (listItem instanceof Date)
            {
                sql.append("date_value");
            }
            else if (listItem instanceof Double)
            {
                sql.append("decimal_value");
            }
            else if (listItem instanceof Table)
            {
                sql.append("object_value_id, object_value_type");
            }
            else
            {
                throw new EpiException(
                                "EXP_BAD_VALUE_TYPE",
                                "Unknown value {0} of type {1}",
                                new String[] {listItem.toString(), listItem.getClass().getName()});
            }

            // vvID is both the element's property_value_id and its vector_element_id in
            // vector_value.
            GUID vvID = getMetadata().getGUID();
            sql.append(") ");
            sql.append("SELECT ").append("'").append(appModuleId).append("','").append(vvID).append(
                    "'");
            sql.append(",'").append(ownerPropertyID.toString()).append("'");
            // parameter_id is read from the joined parameter row matched by parameter_name and by
            // object_id equal to ownerParameterID.
            sql.append(",o.object_type_id,parameter_id,");
            if (listItem instanceof String)
            {
                sql.append(getStringForInsert(listItem.toString()));
            }
            else if (listItem instanceof Integer)
            {
                sql.append(listItem);
            }
            else if (listItem instanceof Date)
            {
                sql.append(toSQLDateLiteral((Date)listItem, "EXP_SQL_EXCEPTION01", "Cannot insert vector values"));
            }
            else if (listItem instanceof Double)
            {
                sql.append(listItem);
            }
            else if (listItem instanceof Table)
            {
                sql.append("'").append(((Table)listItem).getID()).append("'");
                sql.append(",");
                ObjectType ot = getMetadata().getObjectType(((Table)listItem).getObjectTypeName());
                sql.append("'").append(ot.getID()).append("'");
            }
            sql.append(" FROM object_type o, parameter p ");
            sql.append("WHERE object_type_name = 'property_value'");
            sql.append("AND p.parameter_name = ").append(getStringForInsert(parameterName));
            sql.append("AND p.object_id = '").append(ownerParameterID.toString()).append(
                    "'");
            getMetadata().executeStatement(sql.toString());

            insert(
                    "vector_value",
                    new String[] {
                            "vector_value_id",
                            "property_value_id",
                            "vector_element_id",
                            "vector_value_listorder"},
                    new Object[] {vvID.toString(), ownerPropertyID.toString(),
                            vvID.toString(), new Integer(i + 1)});
        }

    }

    /**
     * Renders a date as a SQL literal. The date is rendered by the SQL translator for the
     * connection's database product. A SQLException is rethrown as an EpiException with the
     * given id and message.
     */
    private String toSQLDateLiteral(Date date, String errorID, String errorMessage)
        throws EpiException
    {
        try
        {
            DatabaseMetaData md = getMetadata().getConnection().getMetaData();
            SQLFactory factory = SQLFactory.getInstance(md);
            return factory.getSQLTranslator().toDate(date, factory.getDbProductName());
        }
        catch (SQLException sex)
        {
            throw new EpiException(errorID, errorMessage, sex);
        }
    }

    /**
     * Inserts the parameters of this Table into the database. The table should implement
     * Parameterized to insert parameters, and if the Constructor requires creating objects for
     * table relationships, then this routine may be called safely.
     *
     * @throws EpiException
     *             if there is an error during insert.
     */
    public void insertParameters() throws EpiException
    {
        if (this instanceof Parameterized)
        {
            insertParameters((Parameterized)this, getObjectTypeName(), null);
        }
    }

    /**
     * Returns 0 or 1 if the boolean value is false or true respectively
     *
     * @param b
     *            the boolean value to convert to 0 or 1
     * @return numeric value of b
     */
    public int getIntValue(boolean b)
    {
        return b ? 1 : 0;
    }

    /**
     * Creates a guid string for insertion into the database
     *
     * @param guid
     *            the guid to place in a quoted string for use in SQL statements
     * @return String for guid, or "NULL" if this is null
     */
    public static String getStringForInsert(GUID guid)
    {
        // A null GUID gives the unquoted keyword NULL; otherwise the GUID's string form is wrapped
        // in single quotes with no escaping.
        return (guid == null ? "NULL" : "'" + guid + "'");
    } //public static String getStringForInsert( GUID guid )

    /**
     * Creates a string for insertion into the database
     *
     * @param str
     *            the string to place in a quoted string for use in SQL statements
     * @return String for str, or "NULL" if this is null
     * @throws EpiException
     *             if string formatting could not be created ... unlikely.
     */
    protected String getStringForInsert(String str) throws EpiException
    {
        return getStringForInsert(str, getMetadata());
    } //protected String getStringForInsert( String s )


    /**
     * Creates a string for insertion into the database.  For MS SQL Server, it's Unicode
     * @param string -
     *            the string to place in a quoted string for use in SQL statements
     * @param metadata -
     *            the Metadata whose database product decides the format
     * @return String for string, or "NULL" if this is null
     */
    public static String getStringForInsert(String string, Metadata metadata)
    {
        // DB2 needs a typed null here
        if (DBDatabaseMetaData.DB2_PRODUCT_NAME.equals(metadata.getDBProductName())
                && string == null)
            return "CAST(NULL AS CHAR)";
        // A null reaches this point only for products other than DB2, which returned a typed null
        // above.
        if (string == null)
            return "NULL";
        StringBuffer sb = new StringBuffer();
        // SQL Server gets an N prefix so the literal is read as Unicode; other products get a
        // plain quoted literal.
        if (DBDatabaseMetaData.MSSQL_PRODUCT_NAME.equals(metadata.getDBProductName()))
            sb.append('N');
        // Single quotes are doubled
        sb.append('\'');
        for (int i = 0; i < string.length(); i++)
        {
            switch (string.charAt(i))
            {
                // Each single quote is emitted twice, so "O'Brien" becomes 'O''Brien', or
                // N'O''Brien' on SQL Server. There is no break, but this is the only case, so the
                // character itself is still appended after the extra quote.
                case '\'':
                    sb.append("'");
            }
            sb.append(string.charAt(i));
        }
        sb.append("'");
        return sb.toString();
    } //public static String getStringForInsert( String string, Metadata metadata )

    /* 
     * Return a string version of a Table for insert into a database
     */
    public static String getStringForInsert(Table table)
    {
        // Same form as for a GUID, using the table's ID.
        return (table == null ? "NULL" : "'" + table.getID() + "'");
    }

    /**
     * Delete all properties for the given object.
     *
     * @param p
     *            Propertied object (Table, instance, vector element)
     * @param objTypeName
     *            object type name
     * @throws EpiException 
     */
    protected void deleteAllProperties(Propertied p, String objTypeName) throws EpiException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("delete from property_value where object_id='" + getID() + "'");
        getMetadata().executeDML(sql.toString());
    }

    /**
     * Insert records into the property_value table for the propertied object. The propertied object
     * can be a Table object itself, or an object that the Table has.
     *
     * @param p
     *            Propertied object (Table, instance, vector element)
     * @param objTypeName
     *            object type name
     * @throws EpiException 
     */
    protected void insertProperties(Propertied p, String objTypeName) throws EpiException
    {
        Iterator i = p.iterateDefinedProperties();
        while (i.hasNext())
        {
            String name = (String)i.next();
            Object value = p.getProperty(name);

            String appModuleId = ((MetadataForChanges)getMetadata()).getApplicationModule()
                    .getID().toString();
            // insert the property into the property_value table
            StringBuffer sql = new StringBuffer();
            sql.append("insert into property_value (app_module_id, property_value_id,");
            sql.append("object_id, object_type_id, parameter_id,");
            PropertyValueType pvt = p.getPropertyValueType(name);
            String pname = "";
            if (p != null)
            {
                pname = p.getName();
            }
            if (pvt == null)
            {
                throw new EpiException(
                        "EXP_BAD_PARAM", "no parameter {0} when trying to insert property on object {1}",
                        new String[] {name, pname});
            }
            // The enumerated check comes first, so an enumerated property stores the
            // enumerated_value_id matching its value's name even when the value is a String.
            if (pvt.isEnumeratedType())
            {
                sql.append("enumerated_value_id");
            }
            else if (value instanceof String || value == null)
            {
                sql.append("string_value");
            }
            else if (value instanceof Integer)
            {
                sql.append("int_value");
            }
            else if (value instanceof Date)
            {
                sql.append("date_value");
            }
            else if (value instanceof Double)
            {
                sql.append("decimal_value");
            }
            else if (value instanceof List)
            {
                sql.append("is_vector_flag");
            }
            else if (value instanceof Table)
            {
                sql.append("object_value_id, object_value_type");
            }
            else
            {
                throw new EpiException(
                        "EXP_BAD_VALUE_TYPE_FOR_PARAMETER",
                        "Unknown value {0} of type {1} for parameter {2}",
                        new String[] {value.toString(), value.getClass().getName(), name});
            }
            GUID propID = getMetadata().getGUID();
            sql.append(") ");
            sql.append("SELECT ").append("'").append(appModuleId).append("','").append(propID).append(
                    "'");
            sql.append(",'").append(this.getID()).append("'");
            // parameter_id comes from the joined parameter row matched by parameter_name and by
            // p.object_id equal to the lower-cased ID of p.getParameterInfo(name).
            sql.append(",o.object_type_id,parameter_id,");
            if (pvt.isEnumeratedType())
            {
                sql.append("enumerated_value_id");
            }
            else if (value instanceof String || value == null)
            {
                sql.append(getStringForInsert(value == null ? null : value.toString()));
            }
            else if (value instanceof Integer)
            {
                sql.append(value);
            }
            else if (value instanceof Date)
            {
                sql.append(toSQLDateLiteral((Date)value, "EXP_SQL_EXCEPTION02", "Cannot insert property"));
            }
            else if (value instanceof Double)
            {
                sql.append(value);
            }
            else if (value instanceof List)
            {
                sql.append(new Integer(1).toString());
            }
            else if (value instanceof Table)
            {
                sql.append("'").append(((Table)value).getID()).append("'");
                sql.append(",");
                ObjectType ot = getMetadata().getObjectType(((Table)value).getObjectTypeName());
                sql.append("'").append(ot.getID()).append("'");
            }
            sql.append(" FROM object_type o, parameter p ");
            if (pvt.isEnumeratedType())
            {
                sql.append(",enumerated_value ev ");
            }
            // object_type_id is that of this object's own type name, lower-cased; for example
            // OBJECT_TYPE becomes "object_type".
            sql.append("WHERE object_type_name = '");
            sql.append(this.getObjectTypeName().toLowerCase()).append("'");
            sql.append(" AND parameter_name = ").append(getStringForInsert(name));
            sql.append(" AND p.object_id = '");
            sql.append((p.getParameterInfo(name).getID()).toString().toLowerCase());
            sql.append("'");
            if (pvt.isEnumeratedType())
            {
                sql.append(" AND ev.enumerated_value_name = ")
                    .append(getStringForInsert(value.toString()));
                sql.append(" AND ev.property_value_type_id = '").append(
                        pvt.getID()).append("'");
            }
            // Zero affected rows is logged, not thrown, so the loop goes on with the next
            // property.
            int rowsAffected = getMetadata().executeDML(sql.toString());
            // Nothing was inserted, e.g. an enumerated value outside the allowed values
            if (rowsAffected == 0)
            {
                ILoggerCategory thisLog = LoggerFactory.getInstance(getClass());
                thisLog.error(
                    "LOG_INSERT_PROPERTIES_FAILED",
                        "Insert of rows to property_value affected 0 rows.  This may be due to an attempted assignment to a Parameter of base type enumerated, of a value not in the enumeration of allowed values for that Parameter.  The sql attempted is as follows:\n {0}",
                        SuggestedCategory.SQLINSERT, sql.toString());
            }

            // Vector elements point at propID, so they are inserted only after their owning row.
            if (value instanceof List)
            {
                insertVectorValues((List)value, propID, p.getParameterInfo(name).getID(), name);
            }
        }
    }

    private void insertNavigations(Navigator n, String objTypeName)
    {
        Iterator i = n.iterateNavigations();
        while (i.hasNext())
        {
            Navigation nav = (Navigation)i.next();
            getMetadata().addNavigation(nav);
        }
    }

    /**
     * Returns the label of the given type for this table in a specific locale.
     */
    public String getLabel(String labelTypeName, EpnyLocale locale)
    {
        return getMetadata().getLabelLookup().getLabel(getID(), labelTypeName, locale);
    }

    /**
     * Adds a label of the given type for this table in a specific locale.
     */
    public void addLabel(String labelTypeName, EpnyLocale locale, String message)
    {
        getMetadata().getLabelLookup().addLabel(getID(), labelTypeName, locale, message);
    }

    /**
     * Returns a Text associated with this table for a specific locale.
     *
     * @param textKey
     *            - the template element key for this table
     * @param locale - the locale of the text to select
     *
     * @return a Text for this key by locale. If none found, return null.
     */
    public String getUserDefinedText(String textKey, EpnyLocale locale)
    {
        return getMetadata().getLabelLookup().getUserDefinedText(getID(), textKey, locale);
    }

    /**
     * Adds a Text entry for this table for a specific template element key and a specific locale.
     *
     * @param textKey The template element key for this table
     * @param locale - the locale of the text to select
     * @param message
     *            The localized message
     */
    public void addUserDefinedText(String textKey, EpnyLocale locale, String message)
    {
        getMetadata().getLabelLookup().addUserDefinedText(getID(), textKey, locale, message);
    }

    protected static void checkLoaderNotNull(MetadataLoader loader) throws EpiException
    {
        if (loader == null)
        {
            throw new EpiException("EXP_MISSING_METADATA_LOADER02", "Loader not provided in call to LoadMetadata.");
        }
    }

    /**
     * Adds a label read from an XML element, using its "type" and "locale" attributes and its
     * value as the message. Elements without a value are ignored.
     *
     * @param elem
     *            the label element
     * @param localeLookupMetadata
     *            Metadata used to look up the locale
     * @throws EpiException if the locale is missing or unknown
     */
    protected void addLabelFromXML(Element elem, Metadata localeLookupMetadata) throws EpiException
    {
        String labelType = XMLUtil.getXMLString(elem, "type");
        String localeName = XMLUtil.getXMLString(elem, "locale");
        String message = XMLUtil.getXMLValue(elem);

        // A label without a value is skipped before the locale is checked, so it never raises a
        // locale error.
        if (message == null)
            return;

        if (localeName == null)
            throw new EpiException("EXP_LOCALE_INVALID", "XML label had no locale info.");
        EpnyLocale locale = localeLookupMetadata.getLocale(localeName);
        if (locale == null)
            throw new EpiException("EXP_LOCALE_NOT_FOUND", "XML label has an unknown locale {0}.",
                    new String[] {localeName});

        addLabel(labelType, locale, message);
    }

    /**
     * Get table name for use with the easy load routine in Metadata.
     *
     * @return Name of table from which the class can be loaded.
     */
    public String getTableName()
    {
        return null;
    }

    /**
     * Get table view name for use with the easy load routine in Metadata. If null, the table name
     * is used.
     *
     * @return Name of view from which the class can be loaded.
     */
    public String getTableViewName()
    {
        return null;
    }

    /**
     * Gets whether this class is used as lookup data.
     * <p>
     * If true, tableEasyLoad() also adds each loaded row as a lookup.
     * </p>
     *
     * @return boolean indicating if this is lookup data
     */
    public boolean getTableIsLookup()
    {
        return false;
    }

    /**
     * Returns the columns on which to sort, as SQL would find in an "ORDER BY" clause.
     * <p>
     * If null, we assume there is no ORDER BY clause to use.
     * </p>
     *
     * @return String[] ORDER BY clause
     */
    public String[] getTableOrderBy()
    {
        return null;
    }

    /**
     * Returns the descriptions of the columns in the table, in SELECT order. The first column is
     * always the table'd _id field. This forces the code to be more explicit, and also avoids any
     * problems with processing the resultset when there are naming conflicts.
     *
     * @return TableColumnDescriptor[] columns in select order. The first one is *ALWAYS* the ID of the object.
     */
    public TableColumnDescriptor[] getTableColumns()
    {
        // The base version returns null, which makes tableEasyLoad() fail its assertion, so
        // loading classes must override it.
        return null;
    }

    /**
     * The guts of overall table processing. Given a row and the description of the row values
     * already converted to Java objects, this routine will cause the row to be inserted into the
     * overall description.
     *
     * @param metadata
     *            where we can find metadata, including all others currently loaded.
     * @param rowResultsInSelectOrder
     *            the results as defined by the columns in the function
     *            "TableColumnDescriptor[] getTableColumns()".
     * @return Table the actual loaded values
     */
    public Table tableProcessOneRow(Metadata metadata, Object[] rowResultsInSelectOrder)
    {
        // The base version fails its assertion. tableEasyLoad() skips a null result, so an
        // override can return null to drop a row.
        Assert.assertSubclassMustImplement(getClass());
        return null;
    }

    /**
     * Overall routine for processing the values from a table. Each row is passed to
     * <code>tableProcessOneRow()</code>, which creates the object to add to the Metadata.
     *
     * @param m
     *            - the full Metadata object for this application
     * @param loader
     *            - the loader object for this metadata
     * @exception EpiException
     *                any module exception
     */
    public void tableEasyLoad(Metadata m, MetadataLoader loader)
            throws EpiException
    {
        tableEasyLoad(m, m.getConnection(), loader);
    }

    /**
     * Builds "SELECT columns FROM table [ORDER BY ...]" from getTableViewName() or getTableName(),
     * getTableColumns() and getTableOrderBy(), runs it on conn and hands each row to
     * tableProcessOneRow(). Non-null results are added to m, and also as lookups when
     * getTableIsLookup() is true. SQL errors are wrapped in EpiException, and the result set and
     * statement are closed in every case.
     */
    public void tableEasyLoad(Metadata m, Connection conn, MetadataLoader loader)
            throws EpiException
    {
        try
        {
            // Step 1) Use the view name if there is one, else the table name
            String table = getTableViewName();
            // The view name wins over the table name; if both are null the assertion below fails.
            if (table == null)
                table = getTableName();
            Assert.assertCondition(table != null, "No table for class " + getClass().getName());

            // Step 2) Assemble the select columns
            StringBuffer sql = new StringBuffer(1000);
            sql.append("SELECT\n");
                // Handle the fields in the database
                TableColumnDescriptor[] cols = getTableColumns();
                Assert.assertCondition(cols != null && cols.length > 0, "No column description for " + table);
            // Index of the last column, which gets no trailing comma. For columns a_id (GUID) and
            // name this yields "SELECT\n\tUPPER(a_id),\n\tname\nFROM\n...".
            int noCommaThisTown = cols.length - 1;

            for (int i = 0; i < cols.length; i++)
            {
                // select UPPER( guid_column ) or just string;
                sql.append("\t");
                Class type = cols[i]._type;
                if (type == GUID.class || Table.class.isAssignableFrom(type))
                {
                    sql.append("UPPER(").append(cols[i]._name).append(")");
                }
                else
                {
                    sql.append(cols[i]._name);
                }
                if (i != noCommaThisTown)
                {
                    sql.append(",");
                }
                sql.append("\n");
            }

            // Step 3) Assemble the rest of the SQL query
            sql.append("FROM\n");
            sql.append(table).append("\n");

            String[] orderBy = getTableOrderBy();
            if (orderBy != null)
            {
                sql.append("ORDER BY\n\t");
                Algorithms.join(orderBy, ",\n\t", sql);
                sql.append("\n");
            }

            // Step 4) Now - run the SQL, and process any rows
            // We create a generic *ARRAY* of objects, which requires more potential cast operations
            // later,
            // but improves overall readability of this code.
            Object[] row = new Object[cols.length];
            Statement stmt = null;
            ResultSet rs = null;
            try
            {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sql.toString());
                TableLookup tableLookup = null;
                while (rs.next())
                {
                    parseRSRow(rs, row, cols, m, loader, table, cols[0]._name);
                    // All done loading the rs row, so process this one row
                    Table t = tableProcessOneRow(m, row);
                    // The lookup is resolved once, from the class of the first non-null result.
                    // Every later row is added with that same lookup, whatever its class.
                    if (tableLookup == null && t != null)
                        tableLookup = m.getTableLookup(t.getClass());
                    if (t != null)
                    {
                        m.addTableGeneric(t, tableLookup);
                        if (getTableIsLookup())
                        {
                            m.addLookup(t);
                        }
                    }
                }
            }
             finally
             {
                SQLFactory.safeClose(rs, stmt, null);
             }
        }

        catch (SQLException ex)
        {
            throw new EpiException("EXP_SQLERRORDURINGLOAD", "SQL Error during load", ex);
        }
    }

    /**
     * Converts one result set row into rowOut, one Java value per descriptor, in select order.
     * Strings, Integers, Doubles and GUIDs pass through the loader's cache. A required column that
     * ends up null logs the row's ID and throws.
     */
    private void parseRSRow(
            ResultSet rs,
            Object[] rowOut,
            TableColumnDescriptor[] cols,
            Metadata meta,
            MetadataLoader loader,
            String tableName,
            String idName) throws EpiException, SQLException
    {
        for (int i = 0; i < cols.length; i++)
        {
            TableColumnDescriptor col = cols[i];
            Class type = col._type;
            Object val = null;
            // JDBC columns are 1-based, so descriptor i is read from result column i + 1.
            int rsIndex = i + 1;
            if (type == String.class)
            {
                val = loader.getCache().getString(rs.getString(rsIndex));
            }
            else if (type == Integer.class)
            {
                val = loader.getCache().getInteger(new Integer(rs.getInt(i + 1)));
            }
            else if (type == Boolean.class)
            {
                val = (rs.getBoolean(rsIndex) ? Boolean.TRUE : Boolean.FALSE);
            }
            else if (type == Double.class)
            {
                val = loader.getCache().getDouble(new java.lang.Double(rs.getDouble(rsIndex)));
            }
            else if (type == GUID.class)
            {
                byte[] guidBytes = rs.getBytes(rsIndex);

                val = loader.getCache().getGUID(guidBytes);
            }
            else if (type == Date.class)
            {
                val = rs.getTimestamp(rsIndex);
            }

            // a reference to another Table object, looked up by its id
            else if (Table.class.isAssignableFrom(type))
            {
                GUID id = new GUID(rs, rsIndex);
                if (id == null)
                {
                    val = null;
                }
                else
                {
                    // The lookup is chosen by the column's declared class, so that class needs a
                    // TableLookup registered in meta.
                    TableLookup tl = meta.getTableLookup(type);
                    if (col._isRequired)
                    {
                        try
                        {
                            // Any exception from getForSure is swallowed and val stays null. An
                            // unresolvable required reference is therefore reported as a null
                            // required column below, not as the lookup's own error.
                            val = tl.getForSure(id);
                        }
                        catch (Exception e)
                        {
                            // val stays null; a missing required value is reported below
                        }
                    }
                    else
                    {
                        val = tl.get(id);
                    }
                }
            }
            else
            {
                // Only the types handled above are supported; any other type fails this assertion.
                Assert.assertCondition(false, "Unknown type " + type.getName() + " requested");
                val = null;
            }
            // This check runs after every read because getInt, getDouble and getBoolean return 0
            // or false for SQL NULL. It turns those into null so the required-column check below
            // sees them.
            if (rs.wasNull())
                val = null;

            // A required column without a value: log the row's id and fail
            if (col._isRequired && val == null)
            {
                // Record that this is an error
                String value = null;
                // rowOut[0] holds the first column, which getTableColumns() is documented to make
                // the object's ID. Only a GUID or String ID is logged.
                if (rowOut[0] instanceof GUID)
                {
                    value = ((GUID)rowOut[0]).toString();
                }
                else if (rowOut[0] instanceof String)
                {
                    value = (String)rowOut[0];
                }
                if (value != null)
                {
                    Metadata.logMetdadataLoadError(tableName, idName, value);
                }

                throw new EpiException(
                        "EXP_ELEMENTNOTNULL01",
                        "Column {0} is null when it is not nullable {1} ",
                        new Object[]
                                {
                                    col._name, tableName});
            }
            rowOut[i] = val;
        }
    }

    /**
     * Simple class which holds a column description. This is used by Table to describe the columns
     * in the individual tables.
     *
     */
    public static class TableColumnDescriptor
    {
        public final String _name;
        public final Class _type;
        public final boolean _isRequired;

        /**
         * _type selects the conversion in parseRSRow(): String, Integer, Boolean, Double, GUID,
         * Date or a Table subclass. A column marked _isRequired that loads as null fails the load.
         */
        public TableColumnDescriptor(String name, Class type, boolean isRequired)
        {
            _name = name;
            _type = type;
            _isRequired = isRequired;
        }
    }
}
