/*
 * Holds one argument definition of a DBL function: its name, value type and position in the
 * argument list. LoadMetadata reads every argument row sorted by function id and then list order.
 * It gathers consecutive rows with the same function id into one list and hands that list to the
 * matching DBLFunctionType through setFnArgs. Each argument is also registered with the DBLLoader.
 * A function type that lookup cannot find gets no arguments, so function types need to be in the
 * metadata before this loader runs.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBLFunctionArgType extends PropertiedTable implements IMetadataConstants {

	public static final ILoggerCategory _log = LoggerFactory
			.getInstance(DBLFunctionArgType.class);

	public static final String OBJECT_TYPE = "dbl_function_arg";

	public static final String ATTRIB_DOMAIN_PARAM_NAME = "attribute domain";
	public static final String DEFAULT_VALUE_PARAM_NAME = "default value";
	public static final String SUB_TYPE_PARAM_NAME = "sub type";
	public static final String HIDDEN_PARAM_NAME = "hidden";

	PropertyValueType _pvt;
	int _listorder;

	public DBLFunctionArgType(Metadata m, GUID id, String name, int listorder, PropertyValueType pvt) {
		super(m, id, name, m.getObjectType("DBL_FUNCTION_ARG"));
		_pvt = pvt;
		_listorder = listorder;
	}

	public int getListorder() {
		return _listorder;
	}

	@Override
	public String getObjectTypeName() {
		return OBJECT_TYPE;
	}

	public PropertyValueType getPVT() {
		return _pvt;
	}

	/**
	 * Load dbl_function_arg objects from the meta database.
	 * 
	 * @param loader
	 *            the MetadataLoader for accessing the metadata.
	 * @param m
	 *            meta model containing object types and attribute types.
	 * @param dblLoader
	 *            loader that collects the loaded argument types.
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata m, DBLLoader dblLoader)
			throws MetadataException, EpiException {
		if ((loader == null) || (m == null))
			throw new MetadataException("Illegal argument for loadMetadata.");

		String[] COLS = new String[] { "dbl_function_arg_id", "dbl_function_arg_name", "property_value_type_id",
				"dbl_function_arg_listorder", "dbl_function_id" };
		// One type code per entry of COLS, in the same order.
		int[] TYPES = new int[] { 6, 1, 6, 2, 6 };
		// This ordering is required for grouping: all rows of one function must arrive together,
		// already in argument order.
		String[] ORDER_BY = new String[] { "dbl_function_id", "dbl_function_arg_listorder" };

		// The "1=1" condition selects every argument row.
		List objects = loader.loadMetadata(COLS, TYPES, OBJECT_TYPE, "1=1", ORDER_BY);

		// For each functionType, load the associated arguments
		List fnArgTypes = null;
		GUID fnTypeId_prev = null;
		for (Iterator i = objects.iterator(); i.hasNext();) {
			List row = (List) (i.next());
			GUID id = (GUID) (row.get(0));
			String name = (String) (row.get(1));
			PropertyValueType pvt = m.getPropertyValueTypeByID((GUID) (row.get(2)));
			Integer index = (Integer) (row.get(3));
			GUID fnTypeId = (GUID) (row.get(4));
			// A group starts on the first row or whenever the function id changes. For example,
			// rows for functions A, A, B build the list [a1, a2]. When the B row arrives, that
			// list goes to A, and B's list is handed over after the loop.
			if (fnTypeId_prev == null || !fnTypeId_prev.equals(fnTypeId)) {
				// hand the collected arguments to the previous function type
				if (fnTypeId_prev != null) {
					DBLFunctionType dft = (DBLFunctionType) m.lookup(fnTypeId_prev);
					// If the function type is not in the metadata, its collected arguments are
					// dropped and no error is raised.
					if (dft != null)
						dft.setFnArgs(fnArgTypes);
				}
				// Each function gets a new list, so no two function types share one.
				fnArgTypes = new ArrayList();
				fnTypeId_prev = fnTypeId;
			}
			DBLFunctionArgType dfat = new DBLFunctionArgType(m, id, name, index.intValue(), pvt);
			fnArgTypes.add(dfat);
			dblLoader.addDBLFunctionArgType(dfat);
		}

		// hand the arguments to the last function type
		if (fnTypeId_prev != null) {
			DBLFunctionType dft = (DBLFunctionType) m.lookup(fnTypeId_prev);
			if (dft != null)
				dft.setFnArgs(fnArgTypes);
		}
	}

	/**
	 * Insert does nothing; argument rows are only read by this class.
	 */
	@Override
	public void insert() {
	}

}
