/*
 * Describes the web_page_resource table to the lazy metadata layer: column, parent and child name
 * maps, a primary key, one alternate key of type plus name, and two non-unique keys. Each typed
 * getter passes TABLE_NAME, one of those key arrays and matching values to the storage manager
 * behind the owning MetaFactory, and casts the answer to WebPageResource. WebPageResourceTypeBase
 * calls getByWebPageResourceType to list its children. convert rewrites raw rows in place, using
 * the same column slots the maps declare.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory object used for db table: web_page_resource
 */
public class WebPageResourceFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "web_page_resource";
	
	public WebPageResource getByWebPageResourceTypeAndWebPageResourceName(String web_page_resource_type, String web_page_resource_name) throws MetaLoadRuntimeException 
	{
		// The values must follow the order of aks[0], type before name. For type T and name N, the
		// lookup sends {T, N} against {web_page_resource_type, web_page_resource_name}.
		return getByAK(0, new Object[]{web_page_resource_type, web_page_resource_name});
	}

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
	 * Parent entries are {parent slot, foreign-key column slot, parent table}. app_module uses
	 * parent slot 0 with column 3, and web_page_resource_type uses slot 1 with column 2, matching
	 * the parentObjs and row indexes read in WebPageResourceBase.
	 */
	static
	{
		colNameToIndex.put("web_page_resource_id", new Integer(0));
		colNameToIndex.put("web_page_resource_name", new Integer(1));
		colNameToIndex.put("web_page_resource_type", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(3), "app_module"});
		parentNameToIndex.put("web_page_resource_type", new Object[]{new Integer(1), new Integer(2), "web_page_resource_type"});
		childNameToIndex = new HashMap();
		// These child slots match the childObjs indexes that WebPageResourceBase uses for its Form
		// and Screen lists.
		childNameToIndex.put("form_by_web_page_resource_id", new Integer(0));
		childNameToIndex.put("screen_by_web_page_resource_id", new Integer(1));
	}

	public static final int WEB_PAGE_RESOURCE_ID = 0;
	public static final int WEB_PAGE_RESOURCE_NAME = 1;
	public static final int WEB_PAGE_RESOURCE_TYPE = 2;
	public static final int APP_MODULE_ID = 3;
	public static final int APP_MODULE_OBJ = 0;
	public static final int WEB_PAGE_RESOURCE_TYPE_OBJ = 1;
	public static final int FORM_BY_WEB_PAGE_RESOURCE_ID = 0;
	public static final int SCREEN_BY_WEB_PAGE_RESOURCE_ID = 1;
	/* primary key */
	public static final String PRIMARY_KEY[] = new String[] {"web_page_resource_id"};
	/* alternate keys */
	public static final String aks[][] = new String[][] {{"web_page_resource_type", "web_page_resource_name"}};
	/* non unique keys */
	public static final String nonUniqueKeys[][] = new String[][] {{"app_module_id"}, {"web_page_resource_type"}};
	/* sort column(aka - displayField) */
	public static final String SORT_COLUMN = null;

	/**
	 *
	 * @param mf the model factory that this object belongs to
	 */
	public WebPageResourceFactoryBase(MetaFactory mf)
	{
		super(mf);
	}
	
	public boolean useWeakRefs()
	{
		return true;
	}
	
	public WebPageResource getById(String web_page_resource_id)
	{
		return (WebPageResource) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{web_page_resource_id});
	}

	public WebPageResource getByAK(int akID, Object[] cols)
	{
		return (WebPageResource) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], cols);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new WebPageResource();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new WebPageResource[size];
	}
	
	public WebPageResource[] getAll()
	{
		// Unlike the keyed getters, this passes no key columns and no values.
		return (WebPageResource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	public void init()
	{
		//Add any special/custom logic here.
	};

	/* nonunique key getter methods */
	public WebPageResource[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] is app_module_id. A null answer is replaced by an empty array, so
		// callers can loop directly.
		WebPageResource[] ans = (WebPageResource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if (ans == null)
		{
			return new WebPageResource[0];
		}
		return ans;
	}

	public WebPageResource[] getByWebPageResourceType(String web_page_resource_type) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[1] is web_page_resource_type. WebPageResourceTypeBase calls this method
		// with its own ID to fill its child list.
		WebPageResource[] ans = (WebPageResource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{web_page_resource_type});
		// As in getByAppModuleId, a null answer becomes a zero-length WebPageResource array.
		if (ans == null)
		{
			return new WebPageResource[0];
		}
		return ans;
	}

	public void convert(Object[] row)
	{
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[WEB_PAGE_RESOURCE_ID] = DBConvert.getGUIDasString(row[WEB_PAGE_RESOURCE_ID]);
		// The name column goes through DBConvert.getString, while the three identifier columns go
		// through getGUIDasString.
		row[WEB_PAGE_RESOURCE_NAME] = DBConvert.getString(row[WEB_PAGE_RESOURCE_NAME]);
		row[WEB_PAGE_RESOURCE_TYPE] = DBConvert.getGUIDasString(row[WEB_PAGE_RESOURCE_TYPE]);
	}
}
