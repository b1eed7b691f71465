/*
 * Adds a lookup by data_source_name and an iterator over the records from getAll.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataSourceFactory extends DataSourceFactoryBase {
    public DataSourceFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public DataSource getByName(String name) {
        return (DataSource) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, new String[] {"data_source_name"}, new Object[] {name});
    }

    public final java.util.Iterator getDataSources()
    {
        // Copies the array into a list sized to it, so the iterator follows getAll's order.
        DataSource sa[] = getAll();
        java.util.ArrayList al = new java.util.ArrayList(sa.length);
        for(int i=0;i<sa.length;i++)
        {
            al.add(sa[i]);
        }
        return al.iterator();
    }

}
