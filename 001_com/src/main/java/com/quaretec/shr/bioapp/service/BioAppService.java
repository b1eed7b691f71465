package com.quaretec.shr.bioapp.service;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.sf.EpnyService;

/**
 * The BioAppService is a service for the manipulation of Bio entities: fetching, inserting, updating and
 * deleting them, and reading the metadata of Bio types and their attributes.
 **/
public interface BioAppService extends EpnyService {

    //
    // constants
    //

    /**
    *   Default behavior for the delete method.
    */
    static final int DELETE_DEFAULT_BEHAVIOR = 0;

    /**
    *   Indicates that the delete method should perform a logical delete.
    */
    static final int DELETE_LOGICAL = 1;

    /**
    *   Indicates that the delete method should remove the record.
    */
    static final int DELETE_REMOVE = 2;


    //
    // instance methods
    //


     /**
     * The method <b>fetch</b> searches for and returns records of a Bio type matching the given attribute values.
     *
     * @param bioTypeShortName The Bio type short name to use in executing the query.
     * @param attributePaths The attribute paths to use in executing the query.
     * @param attributeValues The attribute value comparisons to use in executing the query.
     * @param attributePathsToReturn The attribute paths to return in the result set.
     * @param maxResults the maximum number of results to return
     * @param sortOnIDAttribute whether to sort on any ID attributes
     * @param fetchInactiveRecords whether to include deleted records
     * @return An array of <b>Object</b>[] with the fetched data.
     * @throws EpiBioAppException
     */
    Object[] fetch(String bioTypeShortName,
                   String[] attributePaths,
                   Object[] attributeValues,
                   String[] attributePathsToReturn,
                   int maxResults,
                   boolean sortOnIDAttribute,
                   boolean fetchInactiveRecords)
                   throws EpiBioAppException;

    /**
     * The method <b>fetch</b> uses a <b>Query</b> to search for and return records.
     *
     * @param query The Query to use in executing the fetch operation.
     * @param attributePathsToReturn The attribute paths to return in the result set.
     * @param maxResults the maximum number of results to return
     * @param sortOnIDAttribute whether to sort on any ID attributes
     * @return An array of <b>Object</b>[] with the fetched data.
     * @throws EpiBioAppException
     */
    Object[] fetch( Query query,
                    String[] attributePathsToReturn,
                    int maxResults,
                    boolean sortOnIDAttribute)
                    throws EpiBioAppException;

    /**
     * The <b>insert</b> method provides the ability to insert an entity of a Bio type with the given attribute values.
     *
     * @param bioTypeShortName The Bio type short name to use in executing the insert.
     * @param attributePaths The attribute paths to use in executing the insert.
     * @param attributeValues The attribute values to use in executing the insert.
     * @param initializeMetadataOnDemand initialize any metadata that was not previously initialized.
     * @throws EpiBioAppException
     **/
    void insert(String bioTypeShortName,
                String[] attributePaths,
                Object[] attributeValues,
                boolean initializeMetadataOnDemand)
                throws EpiBioAppException;

    /**
     * The <b>update</b> method provides the ability to update entries in the database that match the given conditions.
     * @param bioTypeShortName The Bio type short name to use in executing the update.
     * @param attributePaths The attribute paths to use in executing the update.
     * @param attributeValues The attribute values to use in executing the update.
     * @param attributeConditionPaths The attribute paths of the update conditions.
     * @param attributeConditionValues The attribute values of the update conditions.
     * @param updateObjectsNotMeetingValueCriteria whether to update objects not meeting the value criteria
     * @param initializeMetadataOnDemand initialize any metadata that was not previously initialized.
     * @throws EpiBioAppException
     **/
    void update(String bioTypeShortName,
                String[] attributePaths,
                Object[] attributeValues,
                String[] attributeConditionPaths,
                Object[] attributeConditionValues,
                boolean updateObjectsNotMeetingValueCriteria,
                boolean initializeMetadataOnDemand)
                throws EpiBioAppException;

     /**
     * The <b>update</b> method provides the ability to update entries in the database selected by a <b>Query</b>.
     * @param query The <b>Query</b> to use in executing the update operation.
     * @param attributePaths The attribute paths to use in executing the update.
     * @param attributeValues The attribute values to use in executing the update.
     * @param initializeMetadataOnDemand initialize any metadata that was not previously initialized.
     * @throws EpiBioAppException
     **/
    void update(Query query,
                String[] attributePaths,
                Object[] attributeValues,
                boolean initializeMetadataOnDemand)
                throws EpiBioAppException;

    /**
     * The <b>delete</b> method provides the ability to remove one or more entities matching the given attribute values.
     * @param bioTypeShortName - The Bio type short name to use in executing the delete
     * @param attributePaths -  The attribute paths to use in executing the delete
     * @param attributeValues The attribute values to use in executing the delete
     * @param deleteToExecute the kind of delete to perform (one of the DELETE_ constants)
     * @param initializeMetadataOnDemand a flag to initialize un-initialized metadata on demand
     * @throws EpiBioAppException
     */
    void delete(String bioTypeShortName,
                String[] attributePaths,
                Object[] attributeValues,
                int deleteToExecute,
                boolean initializeMetadataOnDemand)
                throws EpiBioAppException;
    /**
     * The <b>delete</b> method provides the ability to remove one or more entities based on a  <b>Query</b>.
     * @param query The Query filter to apply the delete to in the system.
     * @param deleteToExecute the kind of delete to perform (one of the DELETE_ constants)
     * @throws EpiBioAppException
     */
    void delete(Query query, int deleteToExecute) throws EpiBioAppException;



    /**
     * Returns an array of attribute paths in the given Bio.
     *
     * @param bio The Bio type name.
     * @param maximumResolutionDepth the maximum resolution depth for complex attributes.
     *
     * @return A string array of attribute paths.
     *
     * @throws EpiBioAppException
     */
    String[] getAttributePaths(String bio, int maximumResolutionDepth) throws EpiBioAppException;


    /**
     * Returns an array of attribute metadata objects for the given Bio.
     *
     * @param bio The Bio type name.
     *
     * @return An array of attribute metadata objects.
     *
     * @throws EpiBioAppException
     */
    BioAttributeMetadata[] getBioAttributeMetadata(String bio) throws EpiBioAppException;

    /**
     * Returns an array of attribute metadata objects for the given Bio and attribute paths
     *
     * @param bioTypeShortName The Bio type name.
     * @param attributePaths the attribute paths to get metadata for
     *
     * @return An array of attribute metadata objects.
     *
     * @throws EpiBioAppException
     */
    BioAttributeMetadata[] getBioAttributeMetadata(String bioTypeShortName, String[] attributePaths)
      throws EpiBioAppException;


    /**
     * Returns the metadata object for the given bio attribute.
     *
     * @param bioTypeShortName The Bio type name.
     * @param attributePath the attribute path to get metadata for
     *
     * @return The attribute metadata object.
     *
     * @throws EpiBioAppException
     */
    BioAttributeMetadata getBioAttributeMetadata(String bioTypeShortName, String attributePath)
      throws EpiBioAppException;

    /**
     * Return all of the Bio type names
     * @return the Bio type names
     * @throws EpiBioAppException
     */
    String[] getBioTypeNames() throws EpiBioAppException;


    /**
     * Return the Bio metadata for the given Bio type names
     * @param bioTypeNamesArr
     * @return the Bio metadata for each type name
     * @throws EpiBioAppException
     */
    BioMetadata[] getBioMetadata(String[] bioTypeNamesArr)  throws EpiBioAppException;

    /**
     * Return the Bio metadata type for a given Bio type name
     * @param bioTypeName
     * @return the Bio metadata
     * @throws EpiBioAppException
     */
    BioMetadata getBioMetadata(String bioTypeName) throws EpiBioAppException;
}
