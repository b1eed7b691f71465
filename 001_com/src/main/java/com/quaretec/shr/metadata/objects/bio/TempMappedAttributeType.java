package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * An attribute mapped to no storage: its value lives only in the bio while the bio is held, set
 * by code or by a BioRefSupplier's temp attributes (a search score, for example). Bio attributes
 * whose mapping type is TEMP load as this type; the bio descriptor gives each one a non-record
 * slot, and queries can sort on it only in memory.
 */
public class TempMappedAttributeType extends AttributeType
{
    /**
     * Constructs a temp mapped attribute type.
     * @param metadata The metadata
     * @param id Object id of the attribute type
     * @param bioType Bio type where the attribute is defined
     * @param attributeTypeName Name of attribute type
     * @param attributeType DB Type for the attribute
     * @param targetBioType The target bio type, for a bio valued attribute
     * @param visible Whether this attribute is visible (ie not deleted)
     * @param updateable Whether this attribute can be updated
     * @param queryable Whether this attribute can be queried
     */
    public TempMappedAttributeType(Metadata metadata,
                                   GUID id,
                                   BioType bioType,
                                   String attributeTypeName,
                                   int attributeType,
                                   BioType targetBioType,
                                   boolean visible,
                                   boolean updateable,
                                   boolean queryable)
    {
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
    }

    /**
     * Returns the mapping type code for this attribute type.
     */
    public int getMappingType()
    {
        return 10;
    }

    /**
     * Loads the bio attributes of mapping type TEMP. This runs before loadInterfaceAttributeTypes,
     * which leaves the attributes already loaded with a mapping in place.
     * @param loader Metadata loader to load objects with
     * @param metadata Metadata object from the broker
     * @exception MetadataException Thrown for a null loader or metadata
     */
    public static void LoadMetadata(MetadataLoader loader,
                                    Metadata metadata)
                                    throws MetadataException, EpiException
    {
        if ((loader == null) || (metadata == null)) {
            throw new MetadataException("Illegal argument for loadAttributeTypes.");
        }

        ArrayList rows = loader.loadMetadata(new String [] {
                                                            "ba.bio_attribute_id",
                                                            "ba.bio_attribute_name",
                                                            "ba.bio_attribute_type",
                                                            "bc.bio_class_name",
                                                            "bc2.bio_class_name",
                                                            "ba.queryable_flag",
                                                            "ba.updateable_flag"},
                                             new int [] {6, 1, 1, 1, 129, 3, 3},
                                             "(bio_attribute ba LEFT OUTER JOIN bio_class bc2 " +
                                             "ON ba.destination_bio_id = bc2.bio_class_id), bio_class bc",
                                             "ba.bio_class_id=bc.bio_class_id AND ba.mapping_type='TEMP'");

        int len = rows.size();
        for (int i = 0; i < len; i++) {
            // Row indexes follow the order of the column names passed to loadMetadata above.
            ArrayList row = (ArrayList) rows.get(i);
            GUID id = (GUID) row.get(0);
            String attributeTypeName = (String) row.get(1);
            String attributeTypeStr = (String) row.get(2);
            String bioTypeName = (String) row.get(3);
            String targetBioTypeName = (String) row.get(4);
            Boolean queryableFlag = (Boolean) row.get(5);
            Boolean updateableFlag = (Boolean) row.get(6);

            BioType bioType = metadata.getBioType(bioTypeName);
            BioType targetBioType = (targetBioTypeName != null) ? metadata.getBioType(targetBioTypeName) : null;

            TempMappedAttributeType attributeType =
                new TempMappedAttributeType(metadata,
                                            id,
                                            bioType,
                                            attributeTypeName,
                                            lookupType(attributeTypeStr),
                                            targetBioType,
                                            true,
                                            updateableFlag.booleanValue(),
                                            queryableFlag.booleanValue());

            bioType.addAttributeType(attributeType);
            metadata.addAttributeType(attributeType);
        }
    }
}
