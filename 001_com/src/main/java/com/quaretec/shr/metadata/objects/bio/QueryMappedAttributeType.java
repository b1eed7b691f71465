package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * An attribute that calculates a value from querying its target bio
 */
public class QueryMappedAttributeType extends AttributeType
{
    /**
     * The query mapped attribute's object id within the query_mapped_attribute table
     */
    protected GUID              _qmatID;

    /**
     * The expression used to query the target bio
     */
    protected String            _queryExpressionStr;

    /**
     * The sorting defined on the query
     */
    protected BioSorting        _bioSorting;

    /**
     * Constructs a new query mapped attribute type.  Used to load the bio type
     * from the database.
     * @param metadata The metadata
     * @param id Object id of the attribute type
     * @param qmatID Object id of row inserted into query_mapped_attribute during save()
     * @param bioType Bio type where the attribute is defined
     * @param attributeTypeName Name of attribute type
     * @param attributeType DB Type for the attribute
     * @param targetBioType The target bio type
     * @param queryExpressionStr The expression to query the bio
     * @param bioSorting BioSorting used by query
     * @param visible Whether this attribute is visible (ie not deleted)
     * @param updateable Whether this attribute can be updated
     * @param queryable Whether this attribute can be queried
     */
    protected QueryMappedAttributeType(Metadata metadata,
                                       GUID id,
                                       GUID qmatID,
                                       BioType bioType,
                                       String attributeTypeName,
                                       int attributeType,
                                       BioType targetBioType,
                                       String queryExpressionStr,
                                       BioSorting bioSorting,
                                       boolean visible,
                                       boolean updateable,
                                       boolean queryable)
    {
        // Super
        super(metadata,
              id,
              bioType,
              attributeTypeName,
              attributeType,
              targetBioType,
              null,
              visible,
              updateable,
              queryable);

        // Store data
        _qmatID = qmatID;
        _queryExpressionStr = queryExpressionStr;
        _bioSorting = bioSorting;
    }

    /**
     * Constructs a new query mapped attribute type from scratch.  This is
     * used when the user creates a query mapped attribute type.
     * @param metadata The metadata
     * @param bioType Bio type where the attribute is defined
     * @param attributeTypeName Name of attribute type
     * @param attributeType DB Type for the attribute
     * @param targetBioType The target bio type
     * @param queryExpressionStr The expression to query over
     * @param bioSorting Sorting used by query
     * @param visible Whether this attribute is visible (ie not deleted)
     * @param updateable Whether this attribute can be updated
     * @param queryable Whether this attribute can be queried
     */
    public QueryMappedAttributeType(Metadata  metadata,
                                    BioType    bioType,
                                    String    attributeTypeName,
                                    int        attributeType,
                                    BioType   targetBioType,
                                    String      queryExpressionStr, 
                                    BioSorting   bioSorting,
                                    boolean     visible,
                                    boolean     updateable,
                                    boolean     queryable)
    {
        // Delegates with a null id and qmatID. The qmatID is replaced right after with a generated
        // one.
        this(metadata,
             null,
             null,
             bioType,
             attributeTypeName,
             attributeType,
             targetBioType,
             queryExpressionStr, 
             bioSorting,
             visible,
             updateable,
             queryable);
        // Each type created from scratch gets its own query_mapped_attribute row id, which insert
        // writes as query_mapped_attribute_id.
        _qmatID = getMetadata().getGUID();
    }
    
    /**
     * Returns the mapping type code for this attribute type.
     */
    public int getMappingType()
    {
        // Constant code for this subclass. PathMappedAttributeType returns 3.
        return 9;
    }
    
    /**
     * Returns the query expression string
     * @return the query expression string
     */
    public String getQueryExpressionStr()
    {
        return _queryExpressionStr;
    }

    /**
     * Returns the sorting used
     * @return the sorting used
     */
    public BioSorting getBioSorting()
    {
        return _bioSorting;
    }

    /**
     * Loads all query mapped attributes from the database.
     * @param loader Metadata loader to load objects with
     * @param metadata Metadata object from the broker
     * @exception MetadataException Thrown when retrieving data from the database
     */
    public static void LoadMetadata(MetadataLoader loader,
                                    Metadata metadata)
                                    throws MetadataException, EpiException
    {
        // A null loader or null metadata throws MetadataException instead of loading anything.
        if ((loader != null) && (metadata != null)) {

            // Load all query mapped attribute types
            ArrayList rows = loader.loadMetadata(new String [] {
                                                                "ba.bio_attribute_id",
                                                                "qma.query_mapped_attribute_id",
                                                                "ba.bio_attribute_name",
                                                                "ba.bio_attribute_type",
                                                                "bc1.bio_class_name",
                                                                "bc1.bio_class_id",
                                                                "bc2.bio_class_name", 
                                                                "bc2.bio_class_id",
                                                                "qma.query_expression_str",
                                                                "qma.bio_sorting_id",
                                                                "ba.queryable_flag",
                                                                "ba.updateable_flag"},
                                                 new int [] {6,
                                                             6,
                                                             1,
                                                             1,
                                                             1,
                                                             6,
                                                             1,
                                                             6,
                                                             1,
                                                             134,
                                                             3,
                                                             3},
                                                 "query_mapped_attribute qma, " +
                                                 "bio_attribute ba, " +
                                                 "bio_class bc1, " +
                                                 "bio_class bc2",
                                                 "qma.bio_attribute_id=ba.bio_attribute_id AND " +
                                                 "ba.bio_class_id=bc1.bio_class_id AND " +
                                                 "ba.destination_bio_id=bc2.bio_class_id");

            // Store in metadata
            int len = rows.size();
            // One row per query mapped attribute. The target bio type is the class in the
            // attribute's destination_bio_id, so an attribute without a matching destination class
            // yields no row.
            for (int i=0; i < len; i++) {
                
                // Get row
                ArrayList row = (ArrayList) rows.get(i);
                // Row indexes follow the order of the column names passed to loadMetadata above.
                // The names, the type codes and these reads must change together.
                GUID id = (GUID) row.get(0);
                GUID qmatID = (GUID) row.get(1);
                String attributeTypeName = (String) row.get(2);
                String attributeTypeStr = (String) row.get(3);
                String bioTypeName = (String) row.get(4);
                GUID bioTypeID = (GUID) row.get(5);
                String targetBioTypeName = (String) row.get(6);
                GUID targetBioTypeID = (GUID) row.get(7);
                String queryExpressionStr = (String) row.get(8);
                GUID bioSortingKey = (GUID) row.get(9);
                Boolean queryableFlag = (Boolean) row.get(10);
                Boolean updateableFlag = (Boolean) row.get(11);

                // Look for the bio types
                BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());
                BioType targetBioType = metadata.lookupBioType(targetBioTypeID.getStringForInsert());
                // A null sorting key means the query has no sorting. Otherwise the object found
                // under that key in the metadata is cast to BioSorting.
                BioSorting bioSorting = (bioSortingKey == null)? null : 
                    (BioSorting) metadata.lookup(bioSortingKey);
                    
                // Check type before continuing
                int type = lookupType(attributeTypeStr);
                // Only types 10 and 11 are accepted. Any other type aborts the whole load with
                // EpiDataError, and rows already processed stay registered. The message names the
                // accepted types through TYPE_STRINGS at those same indexes.
                if ((type != 11) && 
                    (type != 10)) {
                    throw new EpiDataError("EPI_DATA_METADATA_WRONG_TYPE",
                "Expected type for query mapped attribute ''{0}'' was {1} or {2}, got {3}",
                new Object [] {attributeTypeName,
                               BioAttributeTypes.TYPE_STRINGS[10],
                               BioAttributeTypes.TYPE_STRINGS[11],
                               attributeTypeStr});
                }  
                
                // Create the attribute and put it into metadata
                QueryMappedAttributeType attributeType = 
                    new QueryMappedAttributeType(metadata,
                                                 id,
                                                 qmatID,
                                                 bioType,
                                                 attributeTypeName,
                                                 type,
                                                 targetBioType, 
                                                 queryExpressionStr,
                                                 bioSorting,
                                                 true,
                                                 updateableFlag.booleanValue(),
                                                 queryableFlag.booleanValue());
                
                // Loaded types are always created visible. Each is registered on its owning bio
                // type and in the metadata.
                bioType.addAttributeType(attributeType);
                metadata.addAttributeType(attributeType);
            }
        }
        else {
            // Bad arguments
            throw new MetadataException("Illegal argument for loadAttributeTypes.");
        }
    }

    /**
     * Inserts this attribute type into the database.  It also populates the
     * bio sorting definition information for the query mapped attribute.  
     */
    public void insert() throws EpiException
    {
        // Just do a normal field insert
        super.insert();
        
        // Insert into database; single quotes in the expression are doubled for SQL
        StringBuffer sql = new StringBuffer();
        // The column list must stay in the same order as the values appended below.
        sql.append("insert into query_mapped_attribute(query_mapped_attribute_id, bio_attribute_id, query_expression_str, bio_sorting_id)");
        sql.append("values (");
        sql.append("'" + _qmatID + "',");
        sql.append("'" + getID() + "',");
        sql.append("'" + (_queryExpressionStr == null ? null : _queryExpressionStr.replace("'", "''")) + "',");
        // When no sorting is set, SQL null is written for bio_sorting_id.
        sql.append((_bioSorting != null) ? "'" + _bioSorting.getBioSortingKey() + "'" : "null");
        sql.append(")");
        getMetadata().executeStatement(sql.toString());

        // Insert the BioSorting info
        if (_bioSorting != null) {
            // BioSorting
            sql = new StringBuffer();
            // The bio_sorting row and its def rows are written only when a sorting is set.
            sql.append("insert into bio_sorting(bio_sorting_id, bio_class_id)");
            sql.append("values (");
            sql.append("'" + _bioSorting.getBioSortingKey() + "',");
            sql.append("'" + _bioSorting.getBioType().getID() + "')");
            getMetadata().executeStatement(sql.toString());

            // BioSortingDef            
            for (int i = 0; i < _bioSorting.getNumBioSortingTuples(); i++) {
                BioSorting.BioSortingElement bse = _bioSorting.getBioSortingTuple(i);
                sql = new StringBuffer();
                sql.append("insert into bio_sorting_def(bio_sorting_def_id, bio_sorting_id, bio_attribute_id, bio_sorting_def_listorder, desc_flag) ");
                sql.append("values (");
                sql.append("'" + bse.getID() + "',");
                sql.append("'" + _bioSorting.getBioSortingKey() + "',");
                sql.append("'" +  getID() + "',"); 
                sql.append(i + 1 + ",");
                sql.append(getIntValue(bse.isDescending()) + ")");
                getMetadata().executeStatement(sql.toString());
            }
        }
    }

    /**
     * Retrieves the name of this type to be used by the metadata browser for
     * the property page name.
     */
    public String getObjectTypeName()
    {
        return "QUERY_MAPPED_ATTRIBUTE";
    }

    public boolean isSortable() {
        // Sortability here comes from the inherited bio-layer check rather than from the base
        // isSortable.
        return isSortableOnlyWhenSortingInBioLayer();
    }
}
