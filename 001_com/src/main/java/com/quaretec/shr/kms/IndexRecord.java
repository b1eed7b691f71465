/*
 * Collects the values to index for one document Bio, in the order they are added, together with a
 * mode that starts as insert and becomes delete after markForDelete.
 */
package com.quaretec.shr.kms;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.objects.kms.AttributeKMMapping;

import java.util.ArrayList;

public class IndexRecord {

    protected static final int MODE_INSERT = 0;
    protected static final int MODE_UPDATE = 1;
    protected static final int MODE_DELETE = 2;

    protected ArrayList _texts = new ArrayList();
    protected Bio       _docBio;
    protected int       _mode = MODE_INSERT;


    public IndexRecord(Bio docBio) {
        _docBio = docBio;
    }

    public void addPart(AttributeKMMapping mapping, Object value) {
        _texts.add(value);
    }

    public void markForDelete() {
        _mode = MODE_DELETE;
    }

}
