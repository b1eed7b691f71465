/*
 * Holds one named attribute with its type code, its value and flags that describe how the value
 * was given, such as multi, set, exclusion and label. toString renders a List value as
 * alternatives joined by " @OR ". Custom writeObject and readObject handle serialization, with the
 * fields in a fixed order. clone copies every field into a new instance.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Attribute implements Serializable {
    /** The name of the attribute. */
    public String _attrName;

    /** The type of the attribute */
    public int _type;

    /** The values of the attribute */
    public Object _value;

    /** The literal for storing attribute and its value. */
    public String _literal;

    /** Is Multi Attribute. */
    public boolean _isMulti = false;

    /** Wether the value for this attr is set */
    public boolean _hasBeenSet = false;

    /** Is exclusion of the _value */
    public boolean _isExclusion = false;

    /** Is Label Set in the expression. */
    public boolean _isLabelSet = false;

    /**
     * Builds an attribute with a null value, which toString renders as an empty string.
     */
    protected Attribute(String attrName, int type) {
        this(attrName, type, null);
    }
    protected Attribute(String attrName, int type,Object value) {
        _attrName = attrName;
        _type = type;
        _value = value;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // A List [A, B] renders as "A @OR B" with no trailing space, while a single value "A"
        // renders as "A " with a trailing space.
        if (_value != null && _value instanceof List) {
            Iterator itr = ((List)_value).iterator();
            while (itr.hasNext()) {
                Object element = itr.next();
                sb.append(element);
                if (itr.hasNext()) {
                    sb.append(" @OR ");
                }
            }
        }
        else if (_value != null) {
            sb.append(_value).append(" ");
        }
        return sb.toString();
    }

    /**
     * readObject must read the fields in exactly this order: four booleans, the type byte, then
     * name, literal and value. The type is written as one byte, so only values from -128 to 127
     * come back unchanged.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeBoolean(_isMulti);
        out.writeBoolean(_hasBeenSet);
        out.writeBoolean(_isExclusion);
        out.writeBoolean(_isLabelSet);
        out.writeByte(_type);
        EpiSerializer.writeObject(out, _attrName);
        EpiSerializer.writeObject(out, _literal);
        EpiSerializer.writeObject(out, _value);
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassCastException {
        _isMulti = in.readBoolean();
        _hasBeenSet = in.readBoolean();
        _isExclusion = in.readBoolean();
        _isLabelSet = in.readBoolean();
        _type = in.readByte();
        _attrName = (String)EpiSerializer.readObject(in);
        _literal = (String)EpiSerializer.readObject(in);
        _value = EpiSerializer.readObject(in);
    }

    /**
     * The new Attribute shares the same _value object as this one, so changing a List value
     * through either copy is seen by both.
     */
    protected Object clone() {
        Attribute attr = new Attribute(_attrName , _type, _value);
        attr._isMulti = _isMulti;
        attr._hasBeenSet = _hasBeenSet;
        attr._isExclusion = _isExclusion;
        attr._isLabelSet = _isLabelSet;
        attr._literal = _literal;
        return attr;
    }
}
