/*
 * Presents a bio collection through a wrapper that forwards every read to the wrapped collection
 * and refuses both setAll overloads with an unchecked EpiRuntimeException. Single elements from
 * elementAt and filterFirst go through ReadOnlyBio.getReadOnlyBio, and collections from filter go
 * through getReadOnlyBioCollection, so results taken from the wrapper are wrapped again rather
 * than handed out as is. Attribute arrays, aggregates, the query, the reference and roles are
 * returned exactly as the wrapped collection gives them.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class ReadOnlyBioCollection implements BioCollection {

    /**
     * Create a wrapper ReadOnlyBioCollection around the given collection
     * 
     * @param coll the collection to wrap, must not be null
     */
    protected ReadOnlyBioCollection(BioCollection coll) {
        // The field is assigned before the non-null assertion runs; every forwarding method below
        // dereferences it without a further check.
        _coll = coll;
        Assert.assertCondition(coll != null, "null collection passed");
    }

    private void throwIllegalOperation() {
        // Being unchecked, this exception escapes methods that only declare EpiDataException, so a
        // catch of EpiDataException around setAll does not handle it.
        throw new EpiRuntimeException("EXP_ILLEGAL_ON_READONLY_COLL",
                "This operation is illegal on a readonly bio collection");
    }

    public String getBioTypeName() {
        return _coll.getBioTypeName();
    }

    public int size() throws EpiDataException {
        return _coll.size();
    }

    public int size(boolean async) throws EpiDataException {
        return _coll.size(async);
    }

    public Bio elementAt(int index) throws EpiDataException {
        // The wrapped element is passed to ReadOnlyBio.getReadOnlyBio rather than returned as is.
        return ReadOnlyBio.getReadOnlyBio(_coll.elementAt(index));
    }

    public BioCollection filter(Query query) throws EpiDataException {
        // The filtered result is rewrapped through the same path that ReadOnlyUnitOfWork uses for
        // the collections it hands out.
        return getReadOnlyBioCollection(_coll.filter(query));
    }

    public Bio filterFirst(Query query) throws EpiDataException {
        return ReadOnlyBio.getReadOnlyBio(_coll.filterFirst(query));
    }

    /**
     * Attribute values come back as the plain array from the wrapped collection, without any
     * wrapping.
     */
    public Object[] getAttributes(String[] attrPaths) throws EpiDataException {
        return _coll.getAttributes(attrPaths);
    }

    public Object[] getAttributes(
        String[] attrPaths,
        int startIndex,
        int size)
        throws EpiDataException {
        return _coll.getAttributes(attrPaths, startIndex, size);
    }

    public Object[] getAttributes(
        String[] attrPaths,
        BioAttributesInCollection[] sizeAttrs)
        throws EpiDataException {
        return _coll.getAttributes(attrPaths, sizeAttrs);
    }

    public Object[] getAttributes(
        String[] attrPaths,
        BioAttributesInCollection[] sizeAttrs,
        int startIndex,
        int size)
        throws EpiDataException {
        return _coll.getAttributes(attrPaths, sizeAttrs, startIndex, size);
    }

    public BioCollectionSizeAndAttributes getSizeAndAttributes(
        String[] attrPaths,
        int startIndex,
        int size,
        int batchSize) throws EpiDataException {
        return _coll.getSizeAndAttributes(attrPaths, startIndex, size, batchSize);
    }

    /**
     * Refused before the arguments are looked at, so even a null path raises the exception; the
     * method never returns normally.
     */
    public void setAll(String attributePath, Object value) throws EpiDataException {
        throwIllegalOperation();
    }

    public void setAll(
        String attributePath,
        Object value,
        int startIndex,
        int size)
        throws EpiDataException {
        throwIllegalOperation();
    }

    public Query getQuery() throws EpiDataException {
        return _coll.getQuery();
    }

    public BioCollectionRef getBioCollectionRef() throws EpiDataException {
        return _coll.getBioCollectionRef();
    }

    public Object sum(String attrName) throws EpiDataException {
        return _coll.sum(attrName);
    }

    public Object avg(String attrName) throws EpiDataException {
        return _coll.avg(attrName);
    }

    public Object min(String attrName) throws EpiDataException {
        return _coll.min(attrName);
    }

    public Object max(String attrName) throws EpiDataException {
        return _coll.max(attrName);
    }

    public Object median(String attrName) throws EpiDataException {
        return _coll.median(attrName);
    }

    public Object getRole(int pos) throws EpiDataException {
        return _coll.getRole(pos);
    }

    /**
     * A null collection maps to null; any other value must implement BioCollectionInternal, which
     * supplies the read-only view, so a collection of another type fails the assertion.
     */
    protected static BioCollection getReadOnlyBioCollection(BioCollection b) {
        if (b == null) {
            return null;
        } else {
            Assert.assertCondition(b instanceof BioCollectionInternal);
            return ((BioCollectionInternal) b).getReadOnlyBioCollection();
        }
    }

    private final BioCollection _coll;
}
