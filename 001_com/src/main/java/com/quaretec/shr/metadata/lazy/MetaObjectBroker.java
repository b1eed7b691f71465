/*
 * Keeps a weak handle on one metadata object together with its table name and primary key; get
 * returns the object while it is still reachable, otherwise it queries it again through the
 * storage manager by primary key and weakly holds the fresh result.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;

import java.lang.ref.WeakReference;

public class MetaObjectBroker
{
	WeakReference ref;
    String table;
    String pk;

	public MetaObjectBroker( BaseMetaObject obj )
	{
		ref = new WeakReference( obj );
        table = obj.getBaseFactory().getTableName();
        pk = obj.getID();
	}

    public BaseMetaObject get()
	{
		Object o = ref.get();
		if( o != null )
		{
			return (BaseMetaObject)o;
		}
        MetaFactory meta = Metadata.getInstance().getMetaFactory();
        StorageManager sm = meta.getStorageManager();
        BaseFactory fac = meta.getFactory( table );
        BaseMetaObject obj = (BaseMetaObject)sm.queryMeta( table, fac.getPK(), new Object[] { pk } );
		ref = new WeakReference( obj );
		return obj;
	}
}
