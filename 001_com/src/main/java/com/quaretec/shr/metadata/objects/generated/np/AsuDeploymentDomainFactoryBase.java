package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class AsuDeploymentDomainFactoryBase  extends BaseFactory {

	/**
		Get the tablename this factory works on.

		@return 	the table name
	*/
	public String getTableName() {
		return TABLE_NAME;
	}

	// These methods could just directly access protected/private static members.
	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * aks is empty for this table, so any index here throws ArrayIndexOutOfBoundsException. The
	 * same holds for getNonUniqueKey and getByAK.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	/**
		Get the column rows are sorted by.

		@return         the sort column, or null if there is none
	*/
    public String getSortColumn() {
        return SORT_COLUMN;
    }

	/**
		Create a factory for this table.

		@param metaFactory      Factory that may find this one.
	*/
	public AsuDeploymentDomainFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}


	/**
		When we cache objects, should they be in weak or strong storage.

		@return TRUE if we are to use Weak Refs.
	*/
	public boolean useWeakRefs() {
		// Returning true asks for weak storage, so cached objects can be collected and must be
		// reloadable by key.
		return true;
	}

	/**
		Get the cached instance of this object type.
		Create the cached instance, if needed (with its desired parameters).

		@return 	The new or already cached item.
	*/
	public AsuDeploymentDomain getById(String asuDeploymentDomainName) {
		// Key values go in PRIMARY_KEY order, which here is the single name column.
		return (AsuDeploymentDomain)
			getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME,
				PRIMARY_KEY,
				new Object[] {

					asuDeploymentDomainName
				}
			);
	}

    /**
		Get the cached instance of this object type by an alternate key.
		Create the cached instance, if needed (with its desired parameters).

		@return         The new or already cached item.
	*/
	public AsuDeploymentDomain getByAK(int ak, Object[] row) {
		return (AsuDeploymentDomain)
			getMetaFactory().getStorageManager().queryMeta(
				TABLE_NAME,
				aks[ak],
				row
			);
	}

	/**
		Allocate an empty one.

		@return     A new empty object
	*/
	public BaseMetaObject
	allocateEmpty() {
		return new AsuDeploymentDomain();
	}

	/**
		Allocate an array of the base type.

		@return		An empty array of the given size
	*/
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new AsuDeploymentDomain[size];
	}

	/**
		Get all cached instances of this object type.

		@return 	An array of all the cached items.
	*/
	public AsuDeploymentDomain[] getAll() {
		// Passing no key columns and no values is how every row of the table is requested.
		return (AsuDeploymentDomain[])getMetaFactory().getStorageManager().queryMeta(
			TABLE_NAME, null, null
		);
	}

	/**
		Any Factory specific init code.
	*/
	public void init() {
		return;
	}

	/**
		the table name we work for.
	*/
	public final static String TABLE_NAME = "asu_deployment_domain";

	/**
	 * The indices here must match the row positions read by the getters and rewritten by convert:
	 * 0 is the domain name and 1 the module id.
	 */
	protected static Map colNameToIndex = new HashMap();
	static {
		colNameToIndex.put("asu_deployment_domain_name",new Integer(0));
		colNameToIndex.put("app_module_id",new Integer(1));
	}

	/**
	 * These mirror colNameToIndex, so keep both in step when columns change.
	 */
	public static final int ASU_DEPLOYMENT_DOMAIN_NAME = 0;
	public static final int APP_MODULE_ID = 1;

	protected static Map childNameToIndex;
	// Maps each child relation name to its index in childObjs.
	static {
		childNameToIndex = new HashMap();
		childNameToIndex.put("asu_chain_by_asu_deployment_domain_name",new Integer(0));
	}

	/**
		This particular obj will have an array asu_chain on it.
	*/
	public static final int ASU_CHAIN_BY_ASU_DEPLOYMENT_DOMAIN_NAME = 0;

	protected static Map parentNameToIndex;
	static {
		// There are no parent relations, so this map stays empty.
		parentNameToIndex = new HashMap();
	}

	/**
		The primary key columns.
	*/
	public final static String[] PRIMARY_KEY =
	{	"asu_deployment_domain_name"
	};
	/**
	 * This table has no alternate keys and no non-unique keys.
	 */
	public final static String[][] aks =
	{
	};
	public final static String[][] nonUniqueKeys =
	{
	};

	/**
		Sort column, or null if there is none.
	*/
	public final static String SORT_COLUMN = null;

	/**
	 * Rewrites raw column values in place. Column 0 goes through the GUID conversion and column 1
	 * through the string one, matching the String casts in the getters.
	 */
	public void convert(Object[] row) {
		row[1] = DBConvert.getString(row[1]);
		row[0] = DBConvert.getGUIDasString(row[0]);
	}
}
