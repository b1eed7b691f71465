package com.quaretec.shr.metadata.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * PrimaryKey represents the values for the primary keys for a Bio uniquely identifying
 * that Bio.
 *
 */
public class PrimaryKey {
    /**
     * Maps attribute name to value. Iteration order of this map decides the order seen by the
     * iterators and by getAttributeNames.
     */
    private final Map attrValues;
    private final String objectType;
    private int hashCode;

    public PrimaryKey(String objType) {
        objectType = objType;
        // With no values the hash is just the type's hash. This matches the formula in
        // addAttrValue, because an empty HashMap hashes to 0 and x ^ 0 is x.
        hashCode = objectType.hashCode();
        attrValues = new HashMap();
    }

    /**
     * Answer the objects BioType name for this PrimaryKey
     *
     * @return objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Return the number of attributes in this key
     *
     * @return size() of attrValues
     */
    public int size() {
        return attrValues.size();
    }

    /**
     * Return an Iterator over the collection of attributes in this key
     * @return iterator over the attributes names as objects in this key
     */
    public Iterator getAttributeIterator() {
        return attrValues.keySet().iterator();
    }

    /**
     * Add a value for an attribute name in this key
     *
     */
    public void addAttrValue(Object name, Object value) {
        attrValues.put(name, value);
        // The hash changes with every add, so finish adding values before using the key in a
        // hashed collection, or it will not be found again. Adding a name again replaces its
        // value.
        hashCode = attrValues.hashCode() ^ objectType.hashCode();
    }

    /** get the value associated to <code>name<code> for this key
     */
    public Object getAttrValue(Object name) {
        return attrValues.get(name);
    }

    /** answer the attributes (names) for this key
     */
    public Set getAttributes() {
        // Returns the map's live key view.
        return attrValues.keySet();
    }

    /** hash code computed from the object type and the attribute values
     */
    public int hashCode() {
        return hashCode;
    }

    /**
     * String of each attribute in attrValues delimited by commas
     * @return the comma delimited attribute names
     */
    public String getAttributeNames() {
        StringBuffer sb = new StringBuffer();
        boolean start = true;
        // Names come out in HashMap order, not in the order they were added, so keys a and b may
        // give "a,b" or "b,a".
        Iterator itr=attrValues.keySet().iterator();
        while (itr.hasNext()) {
            if (start)
            {
                sb.append(itr.next());
                start=false;
            }
            else
            {
                sb.append(",").append(itr.next());
            }
        }
        return sb.toString();
    }

    /** two PrimaryKeys are equal if the same type and each value is equl
      * to the other.
     */
    public boolean equals(Object pk) {
        if ((pk == null) || !(pk instanceof PrimaryKey))
            return false;
        PrimaryKey inPK = (PrimaryKey) pk;
        // The cached hash is a cheap first reject. Equal types and equal maps always give equal
        // hashes, so this check never rejects an equal key.
        return ((hashCode == inPK.hashCode) &&
                (objectType.equals(inPK.objectType)) &&
                (attrValues.equals(inPK.attrValues)));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ObjectType: ").append(objectType).append(" ");
        Iterator itr = attrValues.keySet().iterator();
        Object key;
        Object value;
        while (itr.hasNext()) {
            key = itr.next();
            value = attrValues.get(key);
            sb.append("[").append(key).append("=").append(value).append("]");
        }
        return sb.toString();
    }
}
