/*
 * Describes an attribute of a bio type whose value is reached by following one direction of a
 * relationship type, to either a single target bio or a collection. LoadMetadata reads
 * rel_mapped_bio rows joined to their attribute and class rows, builds one instance per row and
 * registers it with both its owning BioType and the Metadata, while insert writes a newly built
 * instance back. getFieldMapping feeds the relationship element into a FieldMapping, and
 * getReverseAttributeType lazily builds the opposite-direction attribute by swapping owner and
 * target bio types.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

public class RelMappedAttributeType extends AttributeType
{
    /**
     * Identifier of the rel_mapped_bio row, kept apart from the attribute's own id; insert writes
     * it as the first column of that row.
     */
    protected GUID _rmatID;
    /**
     * The directed side of the relationship this attribute follows; insert stores its relationship
     * id and left-to-right flag, and its reverse element drives getReverseAttributeType and the
     * permission inheritance flags.
     */
    protected RelationshipTypeElement _relationshipTypeElement;
    /**
     * True for collection-valued attributes; selects mapping type 5 instead of 4.
     */
    protected boolean _isBioCollection;
    protected boolean _cascadeDelete = false;

    /**
     * Used by LoadMetadata, where both ids already exist; the descriptor handed to the superclass
     * is always null here.
     */
    protected RelMappedAttributeType(Metadata metadata, GUID id, GUID rmatID, BioType bioType, String name, int attributeType, RelationshipTypeElement relationshipTypeElement, BioType targetBioType, boolean isBioCollection, boolean cascadeDelete, boolean visible, boolean updateable, boolean queryable) {
        super(metadata, id, bioType, name, attributeType, targetBioType, null, visible, updateable, queryable);
        _rmatID = rmatID;
        _relationshipTypeElement = relationshipTypeElement;
        _isBioCollection = isBioCollection;
        _cascadeDelete = cascadeDelete;
    }


    public RelMappedAttributeType( Metadata metadata,
                                   BioType bioType,
                                   String name,
                                   int attributeType,
                                   RelationshipTypeElement relationshipTypeElement,
                                   BioType targetBioType,
                                   boolean isBioCollection,
                                   boolean cascadeDelete,
                                   boolean visible, boolean updateable, boolean queryable ) {
        // Both ids reach the protected constructor as null, then a fresh rel_mapped_bio id is
        // drawn from Metadata so that a newly built attribute has a key for insert.
        this( metadata, null, null, bioType, name, attributeType, relationshipTypeElement, targetBioType, isBioCollection, cascadeDelete, visible, updateable, queryable );
        _rmatID = getMetadata().getGUID();
    }


    public int getMappingType() {
        return ( isBioCollection() ) ?
               5  :
               4;
    }

    public boolean isBioCollection() {
        return _isBioCollection;
    }

    public RelationshipTypeElement getRelationshipTypeElement() {
        return _relationshipTypeElement;
    }

    public boolean isCascadeDelete() {
        return _cascadeDelete;
    }

    protected FieldMapping getFieldMapping( FieldMapping fieldMapping ) {
        // A relationship type element needs to be added to fieldMapping, but not if the relationship type is self-referencing because
        // the intermediate bio class of the relationship type element will be the same as fieldMapping's destination class,
        // which would create a circular reference in the field mapping.
        ArrayList relationshipTypeElements = new ArrayList( 5 );
        // For a self-relationship the list stays empty and addMapping receives no element at all.
        if( !_relationshipTypeElement.getRelationshipType().isSelfRelationship() )
            relationshipTypeElements.add( _relationshipTypeElement );
        fieldMapping.addMapping( this, relationshipTypeElements );
        return fieldMapping;
    }

    /**
     * With isRevElem true the element is added even for a self-relationship, unlike the
     * one-argument form; with false this simply delegates to it.
     */
    protected FieldMapping getFieldMapping(FieldMapping fieldMapping, boolean isRevElem) {
        if(!isRevElem)
            return getFieldMapping(fieldMapping);
        ArrayList relationshipTypeElements = new ArrayList(5);
        relationshipTypeElements.add(_relationshipTypeElement);
        fieldMapping.addMapping(this, relationshipTypeElements);
        return fieldMapping;
    }

    /**
     * Each joined row yields one attribute. Bio types are resolved by the string form of their
     * GUIDs and the relationship by its key, so both must already be in metadata; the row's
     * left-to-right flag picks the relationship element.
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata ) throws MetadataException, EpiException {
        Assert.assertCondition( loader != null && metadata != null );
        HashMap relMappedBioMap = new HashMap( 5 );
        ArrayList rows = loader.loadMetadata( new String[] { "ba.bio_attribute_id", "rmb.rel_mapped_bio_id", "ba.bio_attribute_name", "ba.bio_attribute_type",
                                                             "bc1.bio_class_name", "bc1.bio_class_id", "rmb.relationship_id", "bc2.bio_class_name",
                                                             "bc2.bio_class_id", "rmb.left_to_right_flag", "ba.queryable_flag", "ba.updateable_flag", "rmb.cascade_delete_flag" },
                                              new int[] { 6, 6, 1,
                                                          1, 1, 6,
                                                          6, 1, 6,
                                                          3, 3, 3, 3 },
                                              "rel_mapped_bio rmb, bio_attribute ba, bio_class bc1, bio_class bc2",
                                              "rmb.bio_attribute_id=ba.bio_attribute_id AND ba.bio_class_id=bc1.bio_class_id AND ba.destination_bio_id=bc2.bio_class_id" );

        int len = rows.size();
        for( int i = 0; i < len; i++ ) {
            ArrayList row = ( ArrayList )rows.get( i );
            // col starts at -1 so the first pre-increment reads column 0; the reads must stay in
            // the same order as the column list above.
            int col = -1;
            GUID id = ( GUID )row.get( ++col );
            GUID rmbID = ( GUID )row.get( ++col );
            String attributeTypeName = ( String )row.get( ++col );
            String attributeTypeStr = ( String )row.get( ++col );
            String bioTypeName = ( String )row.get( ++col );
            GUID bioTypeID = ( GUID )row.get( ++col );
            GUID relationshipKey = ( GUID )row.get( ++col );
            String targetBioTypeName = ( String )row.get( ++col );
            GUID targetBioTypeID = ( GUID )row.get( ++col );
            Boolean isLeftToRightFlag = ( Boolean )row.get( ++col );
            Boolean queryableFlag = ( Boolean )row.get( ++col );
            Boolean updateableFlag = ( Boolean )row.get( ++col );
            Boolean cascadeDeleteFlag = ( Boolean )row.get( ++col );

            try {
                BioType bioType = metadata.lookupBioType( bioTypeID.getStringForInsert() );
                BioType targetBioType = metadata.lookupBioType( targetBioTypeID.getStringForInsert() );
                RelationshipType relationshipType = ( RelationshipType )metadata.lookup( relationshipKey );
                RelationshipTypeElement rte = relationshipType.getElement( isLeftToRightFlag );
                int type = lookupType( attributeTypeStr );
                // Only types 10 and 11 are accepted; 11 makes the attribute a collection through
                // the isBioCollection argument below.
                Assert.assertCondition( type == 10 || type == 11 );
                // Visible is always true here, while updateable, queryable and cascade delete come
                // from the row's flags.
                RelMappedAttributeType attributeType = new RelMappedAttributeType( metadata, id, rmbID, bioType, attributeTypeName, lookupType( attributeTypeStr ),
                    rte,
                    targetBioType,
                    ( type == 11 ),
                    cascadeDeleteFlag.booleanValue(),
                    true, updateableFlag.booleanValue(), queryableFlag.booleanValue() );
                bioType.addAttributeType( attributeType );
                metadata.addAttributeType( attributeType );
            }
            catch( RuntimeException e ) {
                Metadata.logMetdadataLoadError( "rel_mapped_bio", "rel_mapped_bio_id", rmbID.toString() );
                Metadata.logMetdadataLoadError( "bio_attribute", "bio_attribute_id", id.toString() );
                throw e;
            }
        }
    }

    /**
     * Writes the base attribute through the superclass first, then the rel_mapped_bio row that
     * links _rmatID to this attribute's id and relationship id; getIntValue turns the two booleans
     * into numbers.
     */
    public void insert() throws EpiException {
        super.insert();
        StringBuffer sql = new StringBuffer();
        sql.append( "insert into rel_mapped_bio(rel_mapped_bio_id, bio_attribute_id, relationship_id, left_to_right_flag, cascade_delete_flag)" );
        sql.append( "values (" );
        sql.append( "'" + _rmatID + "'," );
        sql.append( "'" + this.getID() + "'," );
        sql.append( "'" + _relationshipTypeElement.getRelationshipType().getID() + "'," );
        sql.append( getIntValue( _relationshipTypeElement.isLeftToRight() ) ).append( "," );
        sql.append( getIntValue( _cascadeDelete ) ).append( ")" );
        getMetadata().executeStatement( sql.toString() );
    }

    public String getObjectTypeName() {
        return "REL_MAPPED_BIO";
    }

    protected void initRelationshipPermissionInheritanceInfo() {
        // We need to indicate that this attribute inherits permissions
        if( areReadPermissionsInheritedByAttribute() ) {
            // Update the reverse element only
            getRelationshipTypeElement().getReverseElement().setPermsInheritedBySourceRecord();
        }
        // This check is independent of the one above, so the reverse element can receive both
        // flags.
        if( permissionsInheritedByAttribute() ) {
            // Update the reverse element only
            getRelationshipTypeElement().getReverseElement().setSyncPermsInheritedBySourceRecord();
        }
    }


    /**
     * Built once per instance under the object lock, so concurrent callers share one object. Roles
     * swap: the target becomes the owner and the reverse element is used. Example: an attribute on
     * Customer targeting Order yields revRel_OrderCustomer, typed 11 and a collection when the
     * reverse element is one-to-many, else 10; cascade delete is off and it is visible, updateable
     * and queryable.
     */
    public synchronized RelMappedAttributeType getReverseAttributeType()
    {
        if( _revAttr == null ) {
            // The reverse attribute is created lazily and is not registered with its bio type
            _revAttr = new RelMappedAttributeType( getMetadata(),
                getTargetBioType(),
                "revRel_" + getTargetBioType().getName() + getBioType().getName(),
                getRelationshipTypeElement().getReverseElement().isOneToMany()
                  ? 11
                  : 10,
                getRelationshipTypeElement().getReverseElement(),
                getBioType(),
                getRelationshipTypeElement().getReverseElement().isOneToMany(),
                false, true, true, true );
        }

        return _revAttr;
    }
    /**
     * Cache for getReverseAttributeType; null until its first call.
     */
    protected RelMappedAttributeType _revAttr = null;
}
