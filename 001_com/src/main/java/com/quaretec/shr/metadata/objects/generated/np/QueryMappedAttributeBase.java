/*
 * Wraps one query_mapped_attribute row and reads cells by the indexes that
 * QueryMappedAttributeFactoryBase defines. The plain getters cast stored cells to String.
 * getBioAttribute and getBioSorting load their parent objects from the matching factories on first
 * call and cache them in the two parent slots that setup allocates.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class QueryMappedAttributeBase extends BaseMetaObject
{
	// Stubs for generated accessors

	public String getID()
	{
		return (String) row[QueryMappedAttributeFactoryBase.QUERY_MAPPED_ATTRIBUTE_ID];
	}

	// Metadata pointer setup stuff
	@Override
	public void setup(BaseFactory myFactory, Object[] values)
	{
		// After super.setup, the code allocates two parent slots, BIO_ATTRIBUTE_OBJ 0 and
		// BIO_SORTING_OBJ 1, and one child slot.
		super.setup(myFactory, values);

		// Include space for all parents
		parentObjs = new Object[2];
		// Include space for all children
		childObjs = new Object[1];
	}

	public String getAppModuleId()
	{
		return (String) row[QueryMappedAttributeFactoryBase.APP_MODULE_ID];
	}

	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
	{
		Object retValue;
		if (row[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID] == null) return null;

		retValue = parentObjs[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_OBJ];
		// The slot may hold a WeakReference from wrapIfNeeded. A cleared reference yields null,
		// which forces a reload below.
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		// A NULL_PARENT marker in the slot means there is no parent, so the method returns null
		// without a query.
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getBioAttributeFactory().getById((String) row[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_ID]);
			parentObjs[QueryMappedAttributeFactoryBase.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
		}

		return (BioAttribute) retValue;
	}

	public synchronized BioSorting getBioSorting() throws MetaLoadRuntimeException
	{
		Object retValue;
		// A null bio_sorting_id (column 3) means no sorting, so null is returned before the cache
		// is touched.
		if (row[QueryMappedAttributeFactoryBase.BIO_SORTING_ID] == null) return null;

		retValue = parentObjs[QueryMappedAttributeFactoryBase.BIO_SORTING_OBJ];
		if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT) return null;

		if (retValue == null)
		{
			retValue = this.getMetaFactory().getBioSortingFactory().getById((String) row[QueryMappedAttributeFactoryBase.BIO_SORTING_ID]);
			parentObjs[QueryMappedAttributeFactoryBase.BIO_SORTING_OBJ] = wrapIfNeeded(retValue);
		}

		return (BioSorting) retValue;
	}

	public String getQueryExpressionStr()
	{
		return (String) row[QueryMappedAttributeFactoryBase.QUERY_EXPRESSION_STR];
	}

	public String getQueryMappedAttributeId()
	{
		return (String) row[QueryMappedAttributeFactoryBase.QUERY_MAPPED_ATTRIBUTE_ID];
	}

	public void init()
	{

	}
}
