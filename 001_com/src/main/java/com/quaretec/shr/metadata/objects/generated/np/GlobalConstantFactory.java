/*
 * Indexes every global constant by name so getByName needs no storage query. init must run first,
 * and a later constant with a duplicate name replaces an earlier one.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.Hashtable;

public class GlobalConstantFactory extends GlobalConstantFactoryBase {

    private Hashtable _gcTable = new Hashtable();

    public GlobalConstantFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public void init() {
        GlobalConstant[] gcs = getAll();
        for (int i = 0; i < gcs.length; i++) {
            _gcTable.put(gcs[i].getGlobalConstantName(), gcs[i]);
        }
    }

    public GlobalConstant getByName(String name) {
        return (GlobalConstant)_gcTable.get(name);
    }

}
