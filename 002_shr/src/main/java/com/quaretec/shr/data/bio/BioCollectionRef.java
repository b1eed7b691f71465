/*
 * Serializable reference to a collection of bios, held as a type name, an integer ref type and an
 * opaque refObjects string. It converts to and from a single string of the form
 * bioTypeName@refType@refObjects. Custom serialization writes only that string and parses it back,
 * so the string form is also the wire form. equals and hashCode use all three fields.
 */
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BioCollectionRef implements Serializable
{
    private static final String DELIM = "@";
    private String _bioTypeName;
    private String _refObjects;
    private int    _refType;
    
    /**
     * Leaves every field null or zero; createBioCollectionRefFromString relies on it and fills the
     * fields right after.
     */
    protected BioCollectionRef()
    {
    }
    protected BioCollectionRef(String bioTypeName, String refObjects, int refType)
    {
        init(bioTypeName, refObjects, refType);
    }
    protected BioCollectionRef(BioCollectionRef ref)
    {
        init(ref._bioTypeName, ref._refObjects, ref._refType);
    }
    
    private void init(String bioTypeName, String refObjects, int refType)
    {
        _bioTypeName = bioTypeName;
        _refObjects = refObjects;
        _refType = refType;
    }
    
    public static BioCollectionRef createBioCollectionRefFromTypeString(
                                                                        String bioTypeName, 
                                                                        String refObjects, 
                                                                        int refType)
    {
        return new BioCollectionRef(bioTypeName, refObjects, refType);
    }
    
    public String getBioTypeName()
    {
        return _bioTypeName;
    }
    public String getRefObjects()
    {
        return _refObjects;
    }
    public int getRefType()
    {
        return _refType;
    }
    
    /**
     * Builds type, ref type and refObjects joined by "@", e.g. "Order", 3, "xyz" gives
     * "Order@3@xyz". A null field is appended as the text null and parses back as that text, not
     * as null.
     */
    public String getBioCollectionRefString() throws EpiDataError
    {
        return new StringBuffer().append(_bioTypeName).append(DELIM).append(_refType).append(DELIM).append(_refObjects).toString();
    }
    
    public static BioCollectionRef createBioCollectionRefFromString(String refString) throws EpiDataError
    {
        BioCollectionRef ref = new BioCollectionRef();
        ref.populateFromString(refString);
        return ref;
    }
    
    /**
     * Splits on the first two "@" only. The type name must not contain "@", but refObjects may:
     * "Order@3@a@b" yields "Order", 3 and "a@b".
     */
    private void populateFromString(String refString)
    {
        int delimIndex = refString.indexOf(DELIM);
        if (delimIndex == -1)
        {
            throw new EpiDataError(
                                   "EXP_DATA_BAD_BCREFSTR",
                                   "Bad bio ref string ''{0}'', does not have enough delimeters",
                                   new Object[] { refString });
        }

        // The search starts just past the first delimiter, so "Order@3" has no second delimiter
        // and is rejected.
        int delimIndex2 = refString.indexOf(DELIM, delimIndex + DELIM.length());
        if (delimIndex2 == -1)
        {
            throw new EpiDataError(
                                   "EXP_DATA_BAD_BCREFSTR",
                                   "Bad bio ref string ''{0}'', does not have enough delimeters",
                                   new Object[] { refString });
        }
        
        // Integer.parseInt throws NumberFormatException on a non-numeric middle part, as in
        // "Order@x@y", and that exception is not converted to EpiDataError.
        init(
             refString.substring(0, delimIndex), 
             refString.substring(delimIndex2 + DELIM.length()),
             Integer.parseInt(refString.substring(delimIndex + DELIM.length(), delimIndex2)));
    }
    
    public boolean equals(Object other)
    {
        if (!(other instanceof BioCollectionRef))
        {
            return false;
        }
        BioCollectionRef ref = (BioCollectionRef)other;
        // Requires a non-null _bioTypeName on this instance. refObjects is compared null-safely,
        // with two nulls counting as equal.
        return (_bioTypeName.equals(ref._bioTypeName) && 
                _refType == ref._refType && 
                (_refObjects == ref._refObjects || (_refObjects != null && _refObjects.equals(ref._refObjects))));
    }
    
    public int hashCode()
    {
        // The type-name hash is reduced modulo 32749, multiplied by 21763, then the refObjects
        // hash (0 if null) and refType are added before a final modulo 32749. Example: reduced
        // type hash 1, null refObjects, refType 2 gives (21763 + 0 + 2) % 32749 = 21765. Java's %
        // keeps the sign, so results lie between -32748 and 32748.
        return (((_bioTypeName.hashCode() % 32749) * 21763) + (_refObjects == null ? 0 : _refObjects.hashCode()) + _refType) % 32749;
    }

    /**
     * Custom deserialization: reads the ref string written by writeObject and
     * populates this reference from it.
     * @param in ObjectInputStream the stream to read from
     * @throws IOException if the method can't finish properly
     */
    private void readObject(ObjectInputStream in) throws IOException
    {
        // No default field data is read. All three fields come solely from the one string, which
        // must be in the format populateFromString accepts.
        String refString = (String) EpiSerializer.readObject(in);
        populateFromString(refString);

    }

    /**
     * Custom serialization: writes this reference as its ref string.
     * @param out ObjectOutputStream the stream to write to
     * @throws IOException if the method can't finish properly
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only the ref string is written, so readObject must read exactly one object back.
        EpiSerializer.writeObject(out, getBioCollectionRefString());
    }
    
}
