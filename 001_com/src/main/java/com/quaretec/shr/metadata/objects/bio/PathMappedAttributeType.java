package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Definition of a path mapped attribute.  A path mapped attribute
 * is an attribute whose value is retrieved by following a path of attributes
 * to a final bio type and taking the value of a mapped attribute there.
 */
public class PathMappedAttributeType extends AttributeType
{
    ///////////////////////////////////////////////////////////////////////////
    // Protected data members
    ///////////////////////////////////////////////////////////////////////////
    /**
     * The path mapped attribute's object id within the path_mapped_attribute table
     */
    protected GUID              _pmatID;

    /**
     * The path attributes used to map this attribute
     */
    protected ArrayList         _pathAttributes = new ArrayList(5);

    /**
     * Path mapped attribute definitions, keyed by path attribute, contains
     * id of corresponding definition in path_mapped_attribute_def
     */
    protected Map               _pmatDefs;

    /**
     * The mapped attribute type
     */
    protected AttributeType     _mappedAttributeType;

    /**
     * The bio type that contains the attribute this PathMappedAttributeType is
     * mapping to.
     */
    protected BioType			_finalBioType;

    /**
     * The name of the attribute in the bio type after following all the
     * path attributes, this PathMappedAttributeType is representing.
     */
    protected String			_mappedAttributeName;

    /**
     * Whether this attribute is a lookup attribute
     */
    protected boolean           _isLookupAttribute;

    /**
     * Constructs a new path mapped attribute type with a known mapped attribute type.
     * @param metadata The metadata
     * @param id Object id of the attribute type
     * @param pmatID Object id of row inserted into path_mapped_attribute during save()
     * @param bioType Bio type where the attribute is defined
     * @param attributeTypeName Name of attribute type
     * @param attributeType DB Type for the attribute
     * @param mappedAttributeType Mapped attribute type
     * @param isLookupAttribute Whether this is a lookup attribute
     * @param visible Whether this attribute is visible (ie not deleted)
     * @param updateable Whether this attribute can be updated
     * @param queryable Whether this attribute can be queried
     */
    protected PathMappedAttributeType(Metadata metadata,
                                      GUID id,
                                      GUID pmatID,
                                      BioType bioType,
                                      String attributeTypeName,
                                      int attributeType,
                                      AttributeType mappedAttributeType,
                                      boolean isLookupAttribute,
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
              null,
              null,
              visible,
              updateable,
              queryable);

        // Store data
        _pmatID = pmatID;
        // When a non-null mapped type is passed here, _finalBioType and _mappedAttributeName stay
        // null and getMappedAttributeType never reads them, because the cached field is already
        // set.
        _mappedAttributeType = mappedAttributeType;
        _isLookupAttribute = isLookupAttribute;

    }

    /**
     * Constructs a new path mapped attribute type from scratch.  This is
     * used when the user creates a path mapped attribute type.
     * @param metadata The metadata
     * @param bioType Bio type where the attribute is defined
     * @param attributeTypeName Name of attribute type
     * @param attributeType DB Type for the attribute
     * @param mappedAttributeType Mapped attribute type
     * @param isLookupAttribute Whether this is a lookup attribute
     * @param visible Whether this attribute is visible (ie not deleted)
     * @param updateable Whether this attribute can be updated
     * @param queryable Whether this attribute can be queried
     */
    public PathMappedAttributeType(Metadata metadata,
                                   BioType bioType,
                                   String attributeTypeName,
                                   int attributeType,
                                   AttributeType mappedAttributeType,
                                   boolean isLookupAttribute,
                                   boolean visible,
                                   boolean updateable,
                                   boolean queryable)
    {
        // Delegates with a null id and pmatID. The pmatID is replaced right after, and the id is
        // left to the superclass as passed.
        this(metadata,
             null,
             null,
             bioType,
             attributeTypeName,
             attributeType,
             mappedAttributeType,
             isLookupAttribute,
             visible,
             updateable,
             queryable);
        // Each type created from scratch gets its own fresh path_mapped_attribute row id from the
        // metadata, so two new instances never share one.
        _pmatID = getMetadata().getGUID();
    }

    /**
     * Constructs a new path mapped attribute type whose mapped attribute type
     * is resolved lazily by name from the final bio type.  Used to load the
     * type from the database.
     * @param finalBioType Bio type that contains the mapped attribute
     * @param mappedAttributeName Name of the mapped attribute in the final bio type
     */
    protected PathMappedAttributeType(Metadata metadata,
                                      GUID id,
                                      GUID pmatID,
                                      BioType bioType,
                                      String attributeTypeName,
                                      int attributeType,
                                      BioType finalBioType,
                                      String mappedAttributeName,
                                      boolean isLookupAttribute,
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
              null,
              null,
              visible,
              updateable,
              queryable);

        // Store data
        _pmatID = pmatID;
        // Resolving here is deferred because LoadMetadata may run before the final bio type is
        // fully loaded, as its own lookup notes. The first call to getMappedAttributeType does the
        // lookup instead.
        _mappedAttributeType = null; // that's taken care of by getMappedAttributeType();
        _finalBioType = finalBioType;
        _mappedAttributeName = mappedAttributeName;

        _isLookupAttribute = isLookupAttribute;
    }

    /**
     * Returns the mapping type code for this attribute type.
     * @return The mapping type
     */
    public int getMappingType()
    {
        // Constant code for this subclass. QueryMappedAttributeType returns 9, so the two mapping
        // kinds stay distinguishable by this value.
        return 3;
    }

    /**
     * Retrieves the default value for this attribute.  Where no default may be
     * provided by any bio, this method returns null.
     * @return null.
     */
    public Object getTargetDefaultValue(DefaultEvaluatorContext ctxt)
        throws EpiException
    {
        // This type doesn't provide an inherint default
        return null;
    }
   
    /**
     * Returns the mapped attribute type
     * @return the mapped attribute type
     */
    public AttributeType getMappedAttributeType()
    {
    	// Resolution happens only once. After the first successful lookup the result is cached,
    	// and later changes to the final bio type's attributes are not seen here.
    	if(_mappedAttributeType == null)
    	{
    		_mappedAttributeType = _finalBioType.getAttributeType(_mappedAttributeName);
    		// A name that cannot be found in the final bio type fails the assertion. The message
    		// names both the owning attribute and the missing final attribute.
    		Assert.assertCondition(_mappedAttributeType != null, "While looking for mapping of path mapped attribute '" +
    					getBioType().getName() + "." + getName() + "', unable to find final attribute '" +
    					_finalBioType.getName() + "." + _mappedAttributeName);
    	}
        return _mappedAttributeType;
    }

    /**
     * Returns the is-lookup-attribute flag
     * @return the is-lookup-attribute flag
     */
    public boolean isLookupAttribute()
    {
        return _isLookupAttribute;
    }

    /**
     * Whether this attribute type is sortable.
     */
    public boolean isSortable()
    {
        // Sorting needs the base check, the mapped attribute and every path attribute to agree.
        // One unsortable link makes the whole path unsortable. With an empty path only the first
        // two checks count. This call may trigger the lazy lookup of the mapped type.
        if ((super.isSortable()) && (getMappedAttributeType().isSortable())) {
            for (int i = 0; i < _pathAttributes.size(); i++) {
                if (!((AttributeType) _pathAttributes.get(i)).isSortable()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the path attributes
     * @return the path attributes
     */
    public ArrayList getPathAttributes()
    {
        // The live list is returned, not a copy. Changing it alters the path without touching
        // _pmatDefs.
        return _pathAttributes;
    }

    /**
     * Adds a path attribute to this attribute
     * @param pmatDefID Id to use for new path mapped attribute def, if unspecified one is generated
     * @param attributeType The path attribute
     */
    protected void addPathAttribute(GUID pmatDefID, AttributeType attributeType)
    {
        // A null path attribute is ignored, so null never enters either the list or the map.
        if (attributeType == null) return;
        // The map is created on first use and stays null for a type that never gets a path
        // attribute.
        if (_pmatDefs == null) {
            _pmatDefs = new HashMap(5);
        }
        // Insertion order is the path order. The second pass of LoadMetadata adds rows sorted by
        // pmad_listorder, so a loaded path keeps its stored order.
        _pathAttributes.add(attributeType);
        if (pmatDefID == null) {
            pmatDefID = getMetadata().getGUID();
        }
        // The map is keyed by the attribute type itself. Adding the same attribute twice appends
        // it twice to the list but keeps only the last def id, so both list entries resolve to
        // that one id.
        _pmatDefs.put(attributeType, pmatDefID);
    }

    protected void addPathAttribute(AttributeType attributeType)
    {
        // Always lets the other overload generate a fresh def id.
        addPathAttribute(null, attributeType);
    }

    /**
     * Adds this attribute as an indirect mapping and returns the field
     * mapping of the mapped attribute.
     * @param fieldMapping The field mapping to add to
     * @return the field mapping of the mapped attribute.
     */
    protected FieldMapping getFieldMapping(FieldMapping fieldMapping)
    {
        // We need to add a mapping for this path mapped attribute as well
        // as for the target attribute
        fieldMapping.addIndirectMapping(this);

        // This may be the first call that resolves the mapped type by name.
        AttributeType mappedAttributeType = getMappedAttributeType();
        // This attribute is registered as an indirect mapping before delegating, so the mapping
        // returned belongs to the target attribute. A target that is itself path mapped repeats
        // the same step.
        return mappedAttributeType.getFieldMapping(fieldMapping);
    }

    /**
     * Loads all path mapped attributes and their path attributes from the database.
     * @param loader Metadata loader to load objects with
     * @param metadata Metadata object from the broker
     * @exception MetadataException Thrown when retrieving data from the database
     */
    public static void LoadMetadata(MetadataLoader loader,
                                    Metadata metadata)
                                    throws MetadataException, EpiException
    {
        // Both arguments must be non-null. A null fails the assertion before any query runs.
        Assert.assertCondition((loader != null) &&
                               (metadata != null));
        
        // Load all path mapped attribute types
        ArrayList rows = loader.loadMetadata(new String [] {"pma.bio_attribute_id",
                                                            "pma.path_mapped_attribute_id",
                                                            "ba1.bio_attribute_name",
                                                            "ba1.bio_attribute_type",
                                                            "bc1.bio_class_name",
                                                            "bc1.bio_class_id",
                                                            "ba2.bio_attribute_name",
                                                            "bc2.bio_class_name",
                                                            "bc2.bio_class_id",
                                                            "ba1.queryable_flag",
                                                            "ba1.updateable_flag"},
                                             new int [] {6,
                                                         6,
                                                         1,
                                                         1,
                                                         1,
                                                         6,
                                                         1,
                                                         1,
                                                         6,
                                                         3,
                                                         3},
                                             "path_mapped_attribute pma, " +
                                             "bio_attribute ba1, " +
                                             "bio_class bc1, " +
                                             "bio_attribute ba2, " +
                                             "bio_class bc2",
                                             "pma.bio_attribute_id=ba1.bio_attribute_id AND " +
                                             "ba1.bio_class_id=bc1.bio_class_id AND " +
                                             "pma.mapped_attribute_id=ba2.bio_attribute_id AND " +
                                             "ba2.bio_class_id=bc2.bio_class_id");

        // Store in metadata
	    int len = rows.size();
	    // One row per path mapped attribute. Loaded types are always created visible and with the
	    // lookup flag false. Their path attributes are attached in the second pass below, after
	    // every type from this pass has been registered.
	    for (int i = 0 ; i < len; i++) {
	        
            // Get row
            ArrayList row = (ArrayList) rows.get(i);
            // Row indexes follow the order of the column names passed to loadMetadata above.
            // Reordering one means changing the names, the type code array and these reads
            // together.
            GUID id = (GUID) row.get(0);
            GUID pmatID = (GUID) row.get(1);
            String attributeTypeName = (String) row.get(2);
            String attributeTypeStr = (String) row.get(3);
            String bioTypeName = (String) row.get(4);
            GUID bioTypeID = (GUID) row.get(5);
            String mappedAttributeTypeName = (String) row.get(6);
            String finalBioTypeName = (String) row.get(7);
            GUID finalBioTypeID = (GUID) row.get(8);
            // Both flags arrive as Boolean objects and are unboxed with booleanValue() when the
            // type is built.
            Boolean queryableFlag = (Boolean) row.get(9);
            Boolean updateableFlag = (Boolean) row.get(10);
   	        
	        // Look for the bio types
	        BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());
	        // this bio type may not be in metadata, if metadata is not fully loaded yet
	        BioType finalBioType = metadata.lookupBioType(finalBioTypeID.getStringForInsert());
	        
	        // Create the attribute and put it into metadata
	        PathMappedAttributeType attributeType = 
	            new PathMappedAttributeType(metadata,
	                                        id,
	                                        pmatID,
	                                        bioType,
	                                        attributeTypeName,
	                                        lookupType(attributeTypeStr),
	                                        finalBioType,
	                                        mappedAttributeTypeName,
	                                        false,
	                                        true,
	                                        updateableFlag.booleanValue(),
	                                        queryableFlag.booleanValue());
	        
	        // Registering on the owning bio type is what lets the second pass find this attribute
	        // by name through getAttributeType.
	        bioType.addAttributeType(attributeType);
	        metadata.addAttributeType(attributeType);
	    }

        // Load all path attributes
        rows = loader.loadMetadata(new String [] {
                                                  "ba1.bio_class_id",
                                                  "ba1.bio_attribute_name",
                                                  "ba.bio_class_id",
                                                  "ba.bio_attribute_name",
                                                  "ba2.bio_class_id",
                                                  "ba2.bio_attribute_name",
                                                  "pmad.path_mapped_attribute_def_id"
                                                  },
                                   new int [] {6,
                                               1,
                                               134,
                                               129,
                                               134,
                                               129,
                                               6},
                                   "((path_mapped_attribute_def pmad " +
                                   "LEFT OUTER JOIN bio_attribute ba " +
                                   "ON (pmad.bio_attribute_id = ba.bio_attribute_id)) " +
                                     "LEFT OUTER JOIN rel_mapped_bio rmb " +
                                     "ON rmb.rel_mapped_bio_id = pmad.rel_mapped_bio_id) " +
                                   "LEFT OUTER JOIN bio_attribute ba2 " +
                                   "ON rmb.bio_attribute_id = ba2.bio_attribute_id, " +
                                   "path_mapped_attribute pma, " +
                                   "bio_attribute ba1",
                                   "pmad.path_mapped_attribute_id = pma.path_mapped_attribute_id " +
                                   "AND pma.bio_attribute_id = ba1.bio_attribute_id",
                                   new String [] {
                                                  "pmad.path_mapped_attribute_id",
                                                  "pmad.pmad_listorder"});

        // Store in metadata
        len = rows.size();
        // Rows come sorted by path_mapped_attribute_id, then pmad_listorder, so each path mapped
        // attribute receives its path attributes in list order.
        for (int i = 0 ; i < len; i++) {
            // Get row
            ArrayList row = (ArrayList) rows.get(i);
            // Because of the outer joins, a def row carries either a direct bio attribute (indexes
            // 2 and 3) or one reached through rel_mapped_bio (indexes 4 and 5). The unused pair
            // comes back null.
            GUID ownerBioTypeID = (GUID) row.get(0);
            String ownerAttributeName = (String) row.get(1);
            GUID pathBioTypeID = (GUID) row.get(2);
            String pathAttributeName = (String) row.get(3);
            GUID rmbBioTypeID = (GUID) row.get(4);
            String rmbAttributeName = (String) row.get(5);
            GUID pmatDefID = (GUID) row.get(6);
            
            // Look for the owner and path types
            BioType bType = metadata.lookupBioType(ownerBioTypeID.getStringForInsert());
            // A missing owner bio type is only logged here, not thrown.
            if (bType == null) {
                Metadata.logMetdadataLoadError("bio_class", "bio_class_id",
                                               ownerBioTypeID.toString());
            }

            // Get the target Path mapped attribute
            PathMappedAttributeType pmat = null;
            // An owner attribute with this name that is not path mapped raises ClassCastException.
            // It is printed, and pmat stays null, so the row is logged below instead of aborting
            // the load.
            try {
                pmat = (PathMappedAttributeType) bType.getAttributeType(ownerAttributeName);
            }
            catch(ClassCastException cce)
            {
                cce.printStackTrace();
            }
            
            // Rows whose owner cannot be found as a path mapped attribute are logged and skipped.
            if (pmat == null) {
                Metadata.logMetdadataLoadError("bio_attribute", 
                                        "bio_attribute_id",
                                        ownerAttributeName);
            }
            else {
                // Add the path definition
                if (pathBioTypeID != null) {
                    // The direct bio attribute takes precedence. The rel_mapped_bio attribute is
                    // used only when no bio_attribute was joined. A row with neither aborts the
                    // load with MetadataException.
                    BioType pathBioType = metadata.lookupBioType(pathBioTypeID.getStringForInsert());
                    AttributeType pathAttribute = pathBioType.getAttributeType(pathAttributeName);
                    pmat.addPathAttribute(pmatDefID, pathAttribute);
                }
                else if (rmbBioTypeID != null) {
                    BioType pathBioType = metadata.lookupBioType(rmbBioTypeID.getStringForInsert());
                    AttributeType pathAttribute = pathBioType.getAttributeType(rmbAttributeName);
                    pmat.addPathAttribute(pmatDefID, pathAttribute);
                }
                else {
                    // Unsupported path attribute type
                    throw new MetadataException("EXP_META_LOAD_PMA",
                     "The def for path mapped attribute with id ''{0}.{1}'' " +
                     "doesn't contain a valid path attribute. "+ 
                     "Both rel_mapped_bio_id and bio_attribute_id are null",
                      new Object [] {pmat.getBioType().getName(), 
                      pmat.getName()});
                }
            }
        }
    }

    /**
     * Inserts this attribute type into the database.  It also populates the
     * path mapped attribute table  
     */
    public void insert() throws EpiException
    {
        Assert.notImplemented();
        
        // Insert into database
        super.insert();
        StringBuffer sql = new StringBuffer();
        sql.append("insert into path_mapped_attribute(path_mapped_attribute_id, bio_attribute_id,mapped_attribute_id) values (");
        sql.append("'").append(_pmatID).append("',");
        sql.append("'").append(getID()).append("',");
        sql.append("'").append(getMappedAttributeType().getID()).append("')");
        getMetadata().executeStatement(sql.toString());

        // Defs
        for (int i = 0; i < _pathAttributes.size(); i++) {
            RelMappedAttributeType rmat = (RelMappedAttributeType) _pathAttributes.get(i);
            GUID pmatDefID = (GUID) _pmatDefs.get(rmat);
            
            sql = new StringBuffer();
            sql.append("insert into path_mapped_attribute_def(path_mapped_attribute_def_id, path_mapped_attribute_id, pmad_listorder, rel_mapped_bio_id) values (");
            sql.append("'").append(pmatDefID).append("',");
            sql.append("'").append(getID()).append("',");
            sql.append((i + 1)).append(",");
            sql.append("'").append(rmat.getID()).append("')");
            getMetadata().executeStatement(sql.toString());
        }
    }

    /**
     * Retrieves the name of this type to be used by the metadata browser for
     * the property page name.
     */
    public String getObjectTypeName()
    {
        return "PATH_MAPPED_ATTRIBUTE";
    }
}
