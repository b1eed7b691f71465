/*
 * Holds a composite primary key as an ordered array of values. Equality and hashing are
 * value-based, so keys work in hash sets and maps, and serialization writes each value through
 * EpiSerializer.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The primary key for a Record in the DM layer.
 */

public class RecordKey implements DPRecordKey, IConstants, Serializable {
    protected Object[] _values;

    /**
     * @param values a key for a table.
     */
    public RecordKey(Object[] values) {
        this(values, null);
    }

    /**
     * @param values a key for a table.
     */
    public RecordKey(Object[] values, FieldSet fs) {
        // The array is stored as given, not copied, so later changes to it change the key and its
        // hash. The field-count check runs only when a field set is supplied.
        Assert.assertCondition(values != null);
        if (fs != null) {
            Assert.assertCondition(values.length == fs.getNumFields());
        }
        _values = values;
    }

    /**
     * Overrides Object.equals(Object) to return true if and only if the objects
     * being compared have the same values in the same order.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RecordKey))
            return false;
        RecordKey r = (RecordKey) o;

        // sanity check
        int numFields = getNumFields();
        if (numFields != r.getNumFields())
            return false;

        for (int i = 0; i < numFields; i++) {
            Object v1 = getValueForField(i);
            Object v2 = r.getValueForField(i);
            // A null matches only null; other values compare with equals.
            if (!(v1 == v2 || (v1 != null && v1.equals(v2)))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int result = 0;
        int numFields = getNumFields();
        for (int i = 0; i < numFields; i++) {
            Object value = getValueForField(i);
            if (value != null) {
                // Null values are skipped. Each step stays below 32749 in magnitude, so the
                // multiply cannot overflow. For example, values hashing to 5 and 7 give
                // (5*21763+7)%32749 = 10575.
                result = (result * 21763 + (value.hashCode() % 32749)) % 32749;
            }
        }
        return result;
    }

    public String toString() {
        if (getNumFields() == 1) {
            // Single-field keys print just the value, and null prints as "null".
            return getValueForField(0) + "";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < getNumFields(); i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(getValueForField(i) + "");
        }
        return buf.toString();
    }

    public Object getValueForField(int index) {
        return _values[index];
    }

    public int getNumFields() {
        return _values.length;
    }

    public Object[] getKeyValues() {
        // Returns the stored array itself.
        return _values;
    }

    public RecordKey getIndependentKey() {
        return this;
    }
    
    protected boolean hasArtificialFields() {
        for( int i = 0; i < _values.length; i++ ) {
            if (_values[i] instanceof ArtificialKeyField) {
                return true;
            }
        }
        return false;
    }

    protected static RecordKey createRecordKey(DPRecordKey dprkey) {
        // An existing RecordKey is reused; other keys are wrapped without a field-count check.
        if( dprkey instanceof RecordKey ) {
            return (RecordKey)dprkey;
        }
        
        return new RecordKey(dprkey.getKeyValues(), null);
    }
    
    //////////////////////////////////////
    // SERIALIZATION

    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // The length goes first so readObject can size the array, and readObject reads back the
        // same sequence.
        out.writeInt(_values.length);
        for (int i = 0; i < _values.length; i++) {
            EpiSerializer.writeObject(out, _values[i]);
        }
    }

    private void readObject(ObjectInputStream in) throws java.io.IOException, ClassCastException {
        int len = in.readInt();
        _values = new Object[len];
        for (int i = 0; i < len; i++) {
            _values[i] = EpiSerializer.readObject(in);
        }
    }
}
