/*
 * Holds an ordered, in-memory list of BioRef objects that all share one Bio type, and moves
 * between that list and a compact reference string. The constructor parses a string shaped like
 * "type@key1@key2@". getRefStringInternal writes the list back in that same shape. Callers can
 * read the list by index or in slices, or grow it with single refs or a whole BioCollection.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.error.EpiDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies an ArrayList of BioRef objects
 */
public class ArrayListBioRefSupplier
        extends BioRefSupplier {

    /**
     * Holds BioRef elements in insertion order; every element added goes through add(BioRef).
     */
    protected ArrayList _bioRefList = new ArrayList();

    public ArrayListBioRefSupplier(String refString) {

        // The type name is the text before the first "@", or the whole string when it has no "@";
        // for "cust@1@2@" that is "cust".
        super(refString.substring(0, refString.indexOf("@") != -1 ? refString.indexOf("@") : refString.length()), null);

        int delimIndex = refString.indexOf("@");
        if (delimIndex != -1) {
            // Only keys that end in "@" are read, so in "cust@1@2" the trailing "2" is dropped and
            // just the ref built from "@cust@1" is added.
            refString = refString.substring(delimIndex+"@".length());

            delimIndex = refString.indexOf("@");
            BioRef bioRef;
            while (delimIndex != -1) {
                String keyString = refString.substring(0, delimIndex);
                String bioRefStr = "@" + _bioTypeName + "@" +(keyString);
                bioRef = BioRef.createBioRefFromString(bioRefStr);
                add(bioRef);
                refString = refString.substring(delimIndex + "@".length());

                delimIndex = refString.indexOf("@");
            }
        }
    }

    public BioRef[] getBioRefs(int startIndex, int numRefs) {
        int endIndex = startIndex + numRefs;
        // A start equal to size() gets past this check but yields an empty subList. For example,
        // with size 5, start 3 and count 4, endIndex is clamped from 7 to 5 and two refs come
        // back.
        if (startIndex > _bioRefList.size()) {
            return new BioRef[0];
        }
        if (endIndex > _bioRefList.size()) {
            endIndex = _bioRefList.size();
        }

        List subList = _bioRefList.subList(startIndex, endIndex);
        return (BioRef[]) subList.toArray(new BioRef[subList.size()]);
    }

    public BioRef getBioRef(int index) {
        return (BioRef) _bioRefList.get(index);
    }

    protected String getRefStringInternal() {

        // For keys 1 and 2 of type cust this builds "cust@1@2@", the shape the constructor parses;
        // an empty list gives "cust@".
        StringBuffer buf = new StringBuffer();
        buf.append(_bioTypeName);
        buf.append("@");

        BioRef bioRef;
        for (int i = 0; i < _bioRefList.size(); i++) {
            bioRef = (BioRef) _bioRefList.get(i);
            buf.append(bioRef.getKeyString()).append("@");
        }
        return buf.toString();
    }

    public String[] getTempAttributeNames() {
        return null;
    }

    public Object[] getTempAttributeValues(int i) {
        return null;
    }

    public int size() {
        return _bioRefList.size();
    }

    public void add(BioRef br) {
        _bioRefList.add(br);
    }

    /**
     * Adds the ref of each Bio in the collection in index order; errors from elementAt or
     * getBioRef reach the caller, and refs added before the failure stay in the list.
     */
    public void add(BioCollection bc) throws EpiDataException {
        for (int i = 0; i < bc.size(); i++) {
            Bio bio = bc.elementAt(i);
            add(bio.getBioRef());
        }
    }
}
