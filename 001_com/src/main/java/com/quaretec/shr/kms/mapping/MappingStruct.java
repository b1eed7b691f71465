/*
 * Pairs an IExtension transformer with the IndexStruct it maps to; either one can be given at
 * construction or replaced later through the setters.
 */
package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.extensions.IExtension;

public class MappingStruct {
    IExtension _transformer;
    IndexStruct _indexField;

    public MappingStruct() {
        super();
    }

    public MappingStruct(IndexStruct indexField) {
        _indexField = indexField;
    }

    /**
     * Delegates to the one-argument constructor to store the index field, then sets the
     * transformer.
     */
    public MappingStruct(IExtension transformer, IndexStruct indexField) {
        this(indexField);
        _transformer = transformer;
    }

    public IExtension getTransformer() {
        return _transformer;
    }

    public void setTransformer(IExtension transformer) {
        _transformer = transformer;
    }

    public IndexStruct getIndexField() {
        return _indexField;
    }

    public void setIndexField(IndexStruct index) {
        _indexField = index;
    }

}
