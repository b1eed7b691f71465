/*
 * Describes the web_page_resource_type table to the lazy metadata layer: maps from column, parent
 * and child names to array slots, a single-column primary key, no alternate keys and one
 * non-unique key on app_module_id. Typed getters pass TABLE_NAME, a key array and matching values
 * to the storage manager behind the owning MetaFactory, and cast the answer to
 * WebPageResourceType. WebPageResourceBase calls getById with its web_page_resource_type column to
 * resolve its parent. convert rewrites raw rows in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory object used for db table: web_page_resource_type
 */
public class WebPageResourceTypeFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "web_page_resource_type";

	public String getTableName()
	{
		return(TABLE_NAME);
	}

	public Map getColNameToIndex()
	{
		return(colNameToIndex);
	}

	public Map getChildNameToIndex()
	{
		return(childNameToIndex);
	}

	public Map getParentNameToIndex()
	{
		return(parentNameToIndex);
	}

	public String[] getPK()
	{
		return(PRIMARY_KEY);
	}

	public String[] getAK(int i)
	{
		return(aks[i]);
	}

	public String[][] getAKs()
	{
		return(aks);
	}

	public String[] getNonUniqueKey(int i)
	{
		return(nonUniqueKeys[i]);
	}

	public String[][] getNonUniqueKeys()
	{
		return(nonUniqueKeys);
	}

	public String getSortColumn()
	{
		return(SORT_COLUMN);
	}

	/* table column mappings */
	protected static Map colNameToIndex = new HashMap();
	/* one-to-many relationship mappings */
	protected static Map childNameToIndex;
	/* many-to-one relationship mappings */
	protected static Map parentNameToIndex;
	/**
	 * The app_module parent entry pairs parent slot 0 (APP_MODULE_OBJ) with column slot 1
	 * (APP_MODULE_ID). The single child slot 0 is the one that WebPageResourceTypeBase fills with
	 * its WebPageResource list.
	 */
	static
	{
		colNameToIndex.put("web_page_resource_type", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
		childNameToIndex = new HashMap();
		childNameToIndex.put("web_page_resource_by_web_page_resource_type", new Integer(0));
	}

	public static final int WEB_PAGE_RESOURCE_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int APP_MODULE_OBJ = 0;
	public static final int WEB_PAGE_RESOURCE_BY_WEB_PAGE_RESOURCE_TYPE = 0;
	/* primary key */
	public static final String PRIMARY_KEY[] = new String[] {"web_page_resource_type"};
	/* alternate keys */
	public static final String aks[][] = new String[][] {};
	/* non unique keys */
	public static final String nonUniqueKeys[][] = new String[][] {{"app_module_id"}};
	/* sort column(aka - displayField) */
	public static final String SORT_COLUMN = null;

	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public WebPageResourceTypeFactoryBase(MetaFactory mf)
	{
		super(mf);
	}
	
	public boolean useWeakRefs()
	{
		return true;
	}
	
	public WebPageResourceType getById(String web_page_resource_type)
	{
		// The value array lines up with the single column in PRIMARY_KEY. A null result is
		// returned as is, and WebPageResourceBase stores whatever comes back in its parent slot.
		return (WebPageResourceType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{web_page_resource_type});
	}

	public WebPageResourceType getByAK(int akID, Object[] cols)
	{
		return (WebPageResourceType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new WebPageResourceType();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new WebPageResourceType[size];
	}
	
	public WebPageResourceType[] getAll()
	{
		return (WebPageResourceType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	public void init()
	{
		//Add any special/custom logic here.
	};

	/* nonunique key getter methods */
	public WebPageResourceType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] names app_module_id. A null answer becomes a zero-length array, so
		// callers can loop without a null check.
		WebPageResourceType[] ans = (WebPageResourceType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if (ans == null)
		{
			return new WebPageResourceType[0];
		}
		return ans;
	}

	public void convert(Object[] row)
	{
		// Both columns are identifiers converted with DBConvert.getGUIDasString, and the row array
		// is updated in place.
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[WEB_PAGE_RESOURCE_TYPE] = DBConvert.getGUIDasString(row[WEB_PAGE_RESOURCE_TYPE]);
	}
}
