/*
 * Extends the generated record set with a RecordSetType wrapper: init creates it, registers it as
 * the server object and then attaches each data field's Field wrapper to it, so getWrapper returns
 * null until init has run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

public class DataRecordset extends DataRecordsetBase {
    private RecordSetType _wrapper = null;

    public void init() {
        _wrapper = new RecordSetType(this);
        this.setServerObj(_wrapper);
        // fields
        DataField[] dfs = getDataFieldByDataRecordsetId();
        for (int i = 0; i < dfs.length; i++) {
            Field f = dfs[i].getWrapper();
            f.setRecordsetType(_wrapper);
            _wrapper.addFieldAndShadow(f);
        }
    }
    
    public RecordSetType getWrapper() {
        return _wrapper;
    }
}
