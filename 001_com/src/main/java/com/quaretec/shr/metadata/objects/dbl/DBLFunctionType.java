/*
 * Describes one DBL function definition: its name, result value type, infix flag, Java class name,
 * list order and sub type, plus its arguments. LoadMetadata builds one instance per dbl_function
 * row, in listorder, and registers each with the metadata through addDBLFunctionType. The argument
 * list stays null until DBLFunctionArgType.LoadMetadata calls setFnArgs. Before that load, or for
 * a function with no argument rows, getFnArgs returns null.
 */
package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.metadata.DBLLoader;
import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;

public class DBLFunctionType extends PropertiedTable implements IMetadataConstants {

	public static final String ATTRIB_DOMAIN_PARAM_NAME = "attribute domain";
	public static final ILoggerCategory _log = LoggerFactory
			.getInstance(DBLFunctionType.class);

	/**
	 * List of DBLFunctionArgType in argument order, or null until setFnArgs is called.
	 */
	List _fnArgs;
	PropertyValueType _pvt;
	String _className;
	boolean _infix;
	int _listorder;
	String _subType;

	public DBLFunctionType(Metadata m, GUID id, String name, PropertyValueType pvt, boolean infix, String className,
			int listorder, String subType) {
		super(m, id, name, m.getObjectType("DBL_FUNCTION"));
		_pvt = pvt;
		_infix = infix;
		_className = className;
		_listorder = listorder;
		_subType = subType;
	}

	public String getClassName() {
		return _className;
	}

	public List getFnArgs() {
		return _fnArgs;
	}

	public boolean getInfix() {
		return _infix;
	}

	public int getListorder() {
		return _listorder;
	}

	public String getSubType() {
		return _subType;
	}

	@Override
	public String getObjectTypeName() {
		return "DBL_FUNCTION";
	}

	public PropertyValueType getPVT() {
		return _pvt;
	}

	/**
	 * Load dbl_function objects from the meta database.
	 * 
	 * @param loader
	 *            the MetadataLoader for accessing the metadata.
	 * @param m
	 *            meta model containing object types and attribute types.
	 * @param dblLoader
	 *            loader for the DBL type information.
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata m, DBLLoader dblLoader) throws MetadataException,
			EpiException {
		if ((loader == null) || (m == null))
			throw new MetadataException("Illegal argument for loadAttributeTypes.");

		String[] COLS = new String[] { "dbl_function_id", "dbl_function_name", "property_value_type_id",
				"is_infix_operator_flag", "dbl_function_java_class", "listorder", "sub_type" };
		// One type code per entry of COLS, in the same order.
		int[] TYPES = new int[] { 6, 1, 6, 3, 1, 2, 129 };
		// find fields from the database, and load them into an array
		List objects = loader.loadMetadata(COLS, TYPES, "dbl_function", null, null, new String[] { "listorder" });
		// Create a DBLFunctionType per row and register it with the metadata
		for (Iterator i = objects.iterator(); i.hasNext();) {
			List row = (List) (i.next());
			GUID id = (GUID) (row.get(0));
			// Boolean.TRUE.equals below turns a null flag into false.
			Boolean infix = (Boolean) (row.get(3));
			String name = (String) (row.get(1));
			PropertyValueType pvt = m.getPropertyValueTypeByID((GUID) (row.get(2)));

			// The listorder column is unboxed with intValue, so a null value there throws a
			// NullPointerException.
			DBLFunctionType dft = new DBLFunctionType(m, id, name, pvt, Boolean.TRUE.equals(infix),
					(String) (row.get(4)), ((Integer) (row.get(5))).intValue(), (String) (row.get(6)));
			m.addDBLFunctionType(dft);
		}
	}

	/**
	 * Insert does nothing; function rows are only read by this class.
	 */
	@Override
	public void insert() {
	}

	/**
	 * Package-private and called by the argument loader; it stores the given list reference and
	 * replaces any earlier list.
	 */
	void setFnArgs(List aFnArgs) {
		_fnArgs = aFnArgs;
	}

}
