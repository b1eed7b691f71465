/*
 * Answers parameter lookups from _params, a map from an object's id to an inner map whose values
 * getParameters iterates. addToFactory treats each factory object as a ParameterIfc and reads the
 * id of the object it belongs to. A private Tuple3 class gives a three-part value with null-aware
 * equality and hashing.
 */
package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.framework.FactoryCustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Factory customization that keeps parameters
 * grouped by the id of the object they belong to.
 *
 */
public class ParameterFactoryCustomImpl extends FactoryCustomizationImpl {

    // keyed by Object ID (which is a parameterized element), then parameter Name
    private HashMap _params = new HashMap();

    public ParameterFactoryCustomImpl(MetadataObjectFactory factory) {
        super(factory);
    }

    public Iterator getParameters(GUID objectId) {
        Object obj = _params.get(objectId);
        // An id with no entry gives null rather than an empty iterator, so callers must check
        // before iterating.
        if (obj != null) {
        	HashMap map = (HashMap) obj;
        	return map.values().iterator();
        } else {
            return null;
        }

    }

    public void addToFactory(MetadataObject obj) {
        ParameterIfc param = (ParameterIfc) obj;
        // The key is the id of the object the parameter belongs to, not the parameter's own id.
        GUID key = param.getObjectId();

        _params.get(key);
    }

    /**
     * A value of three fields that compares and hashes by the fields' own equals and hashCode.
     */
    private static class Tuple3 {
        public Tuple3(Object first, Object second, Object third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public Object first;
        public Object second;
        public Object third;

        public int hashCode() {
            // Null fields count as hash 0, so a tuple of three nulls hashes to 0.
            int firstHash = (first != null ? first.hashCode() : 0);
            int secondHash = (second != null ? second.hashCode() : 0);
            int thirdHash = (third != null ? third.hashCode() : 0);

            // XOR ignores field order: (a, b, c) and (b, a, c) hash alike, though equals still
            // compares position by position; two equal fields cancel, so (a, a, c) hashes like c
            // alone.
            return (firstHash ^ secondHash ^ thirdHash);
        }

        public boolean equals(Object o) {
            // Anything that is not a Tuple3, including null, is unequal; two null fields in the
            // same position count as equal.
            if (o instanceof Tuple3) {
                Tuple3 obj = (Tuple3) o;

                // check both sides for null before calling equals
                return ((obj.first != null && this.first != null && obj.first.equals(this.first)) || (obj.first == null && this.first == null)) &&
                       ((obj.second != null && this.second != null && obj.second.equals(this.second)) || (obj.second == null && this.second == null)) &&
                       ((obj.third != null && this.third != null && obj.third.equals(this.third)) || (obj.third == null && this.third == null));
            } else {
                return false;
            }
        }
    }
}
