package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.IfcCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Epistub for BioCollection
 */
public class BioCollectionEpistub extends Epistub 
       implements BioCollection, IfcCollection {

    /**
     * The bean-side collection this stub stands for. It is passed as the first argument of every
     * bc_ call.
     */
    private int _id;

    /**
     * Construct the epistub, given the bean's remote object reference
     * and stub's ID
     * 
     * @param h the EJB object handle
     * @param id the bio collection's ID
     * @param stubID the stub's ID
     */
    public BioCollectionEpistub(EJBObject h, int id, int stubID) {
        // stubID belongs to the base class; only the collection id is kept here.
        super(h, stubID);
        _id = id;
    }

    /**
     * Returns the bio collection's ID
     */
    public int getId() {
        return _id;
    }

    /**
     * Returns the BioType name of the elements in the collection
     */
    public String getBioTypeName() {
        // Every delegate calls the inherited init() before using _stub. New methods should keep
        // that order.
        init();
        try{
            return _stub.bc_getBioTypeName(_id);
        }
        catch (RemoteException rex) {
            // This method declares no checked exception, so both the remote failure and the
            // security failure become the unchecked EpiDataError.
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the size of the collection
     */
    public int size() throws EpiDataException {
        init();
        try{
            // Size is computed by the bean. Each call is a remote round trip, so callers looping
            // on size() pay for it every time.
            return _stub.bc_size(_id);
        }
        catch (RemoteException rex) {
            // RemoteException and EpiSecurityException are rethrown as EpiDataError in every
            // delegate. Only EpiDataException raised by the bean reaches callers as a checked
            // exception.
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the size of the collection
     */
    public int size(boolean finalSize) throws EpiDataException {
        init();
        try{
            // finalSize is forwarded unchanged; what it changes is decided by the bean.
            return _stub.bc_size(_id, finalSize);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the n-th element in the collection, where 0 <= n < size
     * 
     * @param index the index of the bio to retrieve;
     */
    public Bio elementAt(int index) throws EpiDataException {
        init();
        try{
            // index is 0-based here, unlike startIndex in the ranged calls, which is 1-based.
            // Range checks are left to the bean.
            return _stub.bc_elementAt(_id, index);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns a new BioCollection filtered by the query on the one in the bean
     * 
     * @param query the Query to filter the BioCollection in the bean by
     */
    public BioCollection filter(Query query) throws EpiDataException {
        init();
        try{
            // The filtered collection comes straight from the bean; this stub adds no wrapping of
            // its own.
            return _stub.bc_filter(_id, query);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the first bio in the filtered BioCollection. This is a fast 
     * method to check the existence of qualified bios.
     * 
     * @param query the Query to filter the BioCollection in the bean 
     *        by to find the first qualified bio.
     */
    public Bio filterFirst(Query query) throws EpiDataException {
        init();
        try{
            // Returns only the first match, so callers testing for existence avoid building the
            // whole filtered collection.
            return _stub.bc_filterFirst(_id, query);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }
   
    /**
     * Retrieves the attributes of all Bios in the collection in one more
     * efficient operation.
     * 
     * @param attrPaths An array of Strings specifying the paths to the 
     * desired attributes in the Bios within the collection.
     * 
     * @return An 2-dimensional array containing the values of each Bio in
     * the collection. The returned value is a Object [n][m+2] array, where
     * n is the number of Bios in the array, and m is the number of attributes
     * specified in the attrPaths parameter. 
     * 
     * Each row contains the values of attributes specified for the same Bio.
     * Each Bio in the collection has its attribute values stored in a row. 
     * They are stored in the same order as in the attrPaths parameter. Plus 2 
     * more columns (the first 2 columns) that store the position of the Bio 
     * in the returned collection and the total number of the Bio in the 
     * collection.     
     */
    public Object[] getAttributes(String[] attrPaths) throws EpiDataException {
        init();
        try{
            // Example of the documented layout: with 3 attribute paths over 5 bios there are 5
            // rows of 5 columns. Each row holds position, total, then the 3 values in attrPaths
            // order.
            return _stub.bc_getAttributes(_id, attrPaths);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }
   
    /**
     * Retrieves the attributes of all Bios in the subset range of the 
     * collection in one more efficient operation. The intended usage is 
     * that, to explicitly specifying the range, so that one can screen
     * collections larger than memory
     * 
     * @param attrPaths An array of Strings specifying the paths to the 
     * desired attributes in the Bios within the collection.
     * 
     * @param startIndex starting index of the subset range. 1-based and
     *        inclusive.
     *        
     * @param numBios number of Bios in the subset. 
     * 
     * @return An 2-dimensional array containing the values of each Bio in
     * the collection. The returned value is a Object [n][m+2] array, where
     * n is the number of Bios in the array, and m is the number of attributes
     * specified in the attrPaths parameter. 
     * 
     * Each row contains the values of attributes specified for the same Bio.
     * Each Bio in the collection has its attribute values stored in a row. 
     * They are stored in the same order as in the attrPaths parameter. Plus 2 
     * more columns (the first 2 columns) that store the position of the Bio 
     * in the returned collection and the total number of the Bio in the 
     * collection.     
     */
    public Object[] getAttributes(String[] attrPaths, int startIndex,
                                  int numBios) throws EpiDataException {
        init();
        try{
            // startIndex is 1-based and inclusive. With startIndex 11 and numBios 10, the rows
            // cover bios 11 through 20.
            return _stub.bc_getAttributes(_id, attrPaths, startIndex, numBios);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Retrieves the attributes of all Bios in the collection in one more
     * efficient operation.
     * 
     * @param attrPaths An array of Strings specifying the paths to the 
     * desired attributes in the Bios within the collection.
     * 
     * @param collectionAttrs An array of BioAttributesInCollection specifying
     * the collection attributes in Bios
     *        
     * @return An 2-dimensional array containing the values of each Bio in
     * the collection. The returned value is a Object [n][m+2] array, where
     * n is the number of Bios in the array, and m is the number of attributes
     * specified in the attrPaths parameter. 
     * 
     * Each row contains the values of attributes specified for the same Bio.
     * Each Bio in the collection has its attribute values stored in a row. 
     * They are stored in the same order as in the attrPaths parameter. Plus 2 
     * more columns (the first 2 columns) that store the position of the Bio 
     * in the returned collection and the total number of the Bio in the 
     * collection.     
     */
    public Object[] getAttributes(String[] attrPaths, 
                                  BioAttributesInCollection[] collectionAttrs)
                           throws EpiDataException {
        init();
        try{
            // attrPaths and collectionAttrs travel together in one remote call, so both kinds of
            // attribute are read in a single round trip.
            return _stub.bc_getAttributes(_id, attrPaths, collectionAttrs);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Retrieves the attributes of all Bios in the subset range of the 
     * collection in one more efficient operation. The intended usage is
     * that, to explicitly specifying the range, so that one can screen
     * collections larger than memory
     * 
     * @param attrPaths An array of Strings specifying the paths to the 
     * desired attributes in the Bios within the collection.
     * 
     * @param collectionAttrs An array of BioAttributesInCollection specifying
     * the collection attributes in Bios
     *        
     * @param startIndex starting index of the subset range. 1-based and
     *        inclusive.
     *        
     * @param numBios number of Bios in the subset. 
     * 
     * @return An 2-dimensional array containing the values of each Bio in
     * the collection. The returned value is a Object [n][m+2] array, where
     * n is the number of Bios in the array, and m is the number of attributes
     * specified in the attrPaths parameter. 
     * 
     * Each row contains the values of attributes specified for the same Bio.
     * Each Bio in the collection has its attribute values stored in a row. 
     * They are stored in the same order as in the attrPaths parameter. Plus 2 
     * more columns (the first 2 columns) that store the position of the Bio 
     * in the returned collection and the total number of the Bio in the 
     * collection.     
     */
    public Object[] getAttributes(String[] attrPaths, 
                    BioAttributesInCollection[] collectionAttrs, 
                    int startIndex, int numBios) throws EpiDataException {
        init();
        try{
            // Same 1-based range rule as the ranged getAttributes. The range arguments are
            // forwarded without checking.
            return _stub.bc_getAttributes(_id, attrPaths, collectionAttrs, 
                   startIndex, numBios);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Retrieves the size and the attributes of all Bios in the collection 
     * in one more efficient operation.
     * 
     * @param attrPaths An array of Strings specifying the paths to the 
     * desired attributes in the Bios within the collection.
     *        
     * This method is similar to getAttributes(String[]) except returning both
     * the size and the attributes.
     * 
     * @param startIndex starting index of the subset range. 1-based and
     *        inclusive.
     *        
     * @param numBios number of Bios in the subset.
     * 
     * @return a BioCollectionSizeAndAttributes holding the size of the
     * collection and the requested attribute values.
     */
    public BioCollectionSizeAndAttributes getSizeAndAttributes(
                                String[] attrPaths, int startIndex,
             int numBios, int blockSize) throws EpiDataException {
        init();
        try{
            // blockSize is passed through untouched; this stub gives it no meaning of its own.
            return _stub.bc_getSizeAndAttributes(_id, 
                   attrPaths, startIndex, numBios, blockSize);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Sets the value for the specified attribute in all the objects in
     * the collection.
     * 
     * @param attrPath path of the attribute to set.
     * 
     * @param value the new attribute value to be set.       
     */
    public void setAll(String attrPath, Object value) throws EpiDataException {
        init();
        try{
            // Applies to the whole collection in one remote call rather than one call per bio.
            _stub.bc_setAll(_id, attrPath, value);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Sets the value for the specified attribute in a subset range of 
     * all the objects in the collection.
     * 
     * @param attrPath path of the attribute to set.
     * 
     * @param value the new attribute value to be set.       
     *
     * @param startIndex  starting index of the range to set.
     *   1-based index. 
     * 
     * @param numBios number of Bios in the range. We set continuously in
     * the range [startIndex, startIndex + numBios - 1].
     * @see getAttributes(String[], int, int)
     */
    public void setAll(String attrPath, Object value, 
             int startIndex, int numBios) throws EpiDataException {
        init();
        try{
            // Sets positions startIndex through startIndex + numBios - 1. For example, startIndex
            // 3 with numBios 4 sets bios 3, 4, 5 and 6.
            _stub.bc_setAll(_id, attrPath, value, startIndex, numBios);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the query used for filtering this collection
     */
    public Query getQuery() throws EpiDataException {
        init();
        try{
            // The query is returned as the bean gives it.
            return _stub.bc_getQuery(_id);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }
    
    /**
     * Returns a BioCollectionRef that is a serializable reference
     * to a collection on the server
     */
    public BioCollectionRef getBioCollectionRef() 
            throws EpiDataException {
        init();
        try{
            // Returns a serializable reference to the server-side collection, not this stub, so it
            // can be handed on where the stub cannot.
            return _stub.bc_getBioCollectionRef(_id);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }
    
    /**
     * Returns the sum for the specified attribute of the 
     * Bios in the collection.
     *  
     * @param attrPath the path of the attribute. The value of the
     *        attribute for each Bio should be numeric or null. 
     * 
     * @return a Double object representing the sum.
     */
    public Object sum(String attrPath) throws EpiDataException {
        init();
        try{
            // Declared as Object, though documented as a Double. Null attribute values are allowed
            // by the contract.
            return _stub.bc_sum(_id, attrPath);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the average for the specified attribute of the 
     * Bios in the collection.
     *  
     * @param attrPath the path of the attribute. The value of the
     *        attribute for each Bio should be numeric or null. 
     * 
     * @return a Double object representing the average.
     */
    public Object avg(String attrPath) throws EpiDataException {
        init();
        try{
            return _stub.bc_avg(_id, attrPath);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the minimum for the specified attribute of the 
     * Bios in the collection.
     *  
     * @param attrPath the path of the attribute. The value of the
     *        attribute for each Bio should be numeric, datetime, text, or null. 
     * 
     * @return a Double or Date object representing the minimum.
     */
    public Object min(String attrPath) throws EpiDataException {
        init();
        try{
            // min, max and median also accept text attributes per their contracts. The returned
            // type depends on the attribute, so callers must check it before casting.
            return _stub.bc_min(_id, attrPath);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }

    /**
     * Returns the maximum for the specified attribute of the 
     * Bios in the collection.
     *  
     * @param attrPath the path of the attribute. The value of the
     *        attribute for each Bio should be numeric, datetime, text, or null. 
     * 
     * @return a Double or Date object representing the maximum.
     */
    public Object max(String attrPath) throws EpiDataException {
        init();
        try{
            return _stub.bc_max(_id, attrPath);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }   

    /**
     * Returns the median for the specified attribute of the 
     * Bios in the collection.
     *  
     * @param attrPath the path of the attribute. The value of the
     *        attribute for each Bio should be numeric, datetime, text, or null. 
     * 
     * @return a Double or Date object representing the median.
     */
    public Object median(String attrPath) throws EpiDataException {
        init();
        try{
            return _stub.bc_median(_id, attrPath);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }   

    /**
     * Returns the role value at the given index for the collection.
     *  
     * @param roleId index of the role to retrieve
     */
    public Object getRole(int roleId) throws EpiDataException {
        init();
        try{
            // roleId is forwarded as an index; its bounds are checked, if at all, by the bean.
            return _stub.bc_getRole(_id, roleId);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }   
    
    /**
     * Returns the errors from failed interface-based queries associated 
     * with this collection.
     */
    public Map getInterfaceQueryErrors() throws EpiDataException {
        init();
        try{
            // The map comes back from the bean as is, with no copy made here.
            return _stub.bc_getInterfaceQueryErrors(_id);
        }
        catch (RemoteException rex) {
            throw new EpiDataError(rex);
        }
        catch (EpiSecurityException ese) {
            throw new EpiDataError(ese);
        }
    }   
    
}
