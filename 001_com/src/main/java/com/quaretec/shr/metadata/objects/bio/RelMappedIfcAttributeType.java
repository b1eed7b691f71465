/*
 * Models an attribute whose target is an interface bio type, backed by one relationship-mapped def
 * per implementing bio type. LoadMetadata works in three passes: it reads rel_mapped_ifc rows into
 * interface attributes keyed by rel_mapped_ifc_id, reads rel_mapped_ifc_def rows and builds one
 * def per implementor through createDef, and finally hands each attribute its list through
 * addDefs. Callers then pick a def by target bio type with getDef, filter defs by the caller's
 * permissions with getDefsForUser, or get a reverse attribute cached per implementing type.
 * Permission inheritance flags are pushed onto the reverse element of every def.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.dm.BioPermsImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Relationship mapped to an interface. The relationships themselves are held in defs;
 * a def is a relationship mapped to one BioType implementing the interface.
 *
 */

public class RelMappedIfcAttributeType extends AttributeType {


    /**
     * The implementation class type attribute which is used to determine the
     * class type mapped to this interface.  May be null.
     */
    protected AttributeType _implClassAttributeType;
    
    /**
     * Copied onto every def; selects mapping type 7 instead of 6.
     */
    protected boolean _isBioCollection;
    /**
     * All defs in load order, including any that share a target bio type; unset until addDefs
     * runs.
     */
    protected RelMappedAttributeType[] _defs;
    /**
     * Defs keyed by their target, the implementing bio type; getDef and getReverseAttributeType
     * look them up here.
     */
    protected Map _defsByBioType;


    /**
     * Only LoadMetadata creates instances, and defs are attached afterwards, so _defs and
     * _defsByBioType are unset right after construction.
     */
    protected RelMappedIfcAttributeType( Metadata metadata, GUID id, BioType bioType, String name, int attributeType, BioType targetBioType, AttributeType implClassAttributeType, boolean isBioCollection, boolean visible, boolean updateable, boolean queryable) {
        super(metadata, id, bioType, name, attributeType, targetBioType, null, visible, updateable, queryable);
        _implClassAttributeType = implClassAttributeType;
        _isBioCollection = isBioCollection;
    }

    /** 
     * @see com.quaretec.shr.metadata.objects.bio.AttributeType#getMappingType()
     */
    public int getMappingType() {
        return ( isBioCollection() ) ?
               7  :
               6;
    }

    public boolean isBioCollection() {
        return _isBioCollection;
    }


    public RelMappedAttributeType[] getDefs()
    {
        return _defs;
    }

    /**
     * For each def, computes the caller's permissions on the def's target bio type and keeps the
     * def only when access is allowed, preserving def order; the result is an empty array when
     * none pass. Reads _defs directly, so addDefs must already have run.
     */
    public RelMappedAttributeType[] getDefsForUser( EpnyServiceContext ctxt )
        throws EpiDataException
    {
        List defs = new ArrayList( _defs.length );
        for( int i = 0; i < _defs.length; i++ ) {
            RelMappedAttributeType rmat = _defs[ i ];
            BioPermsImpl perms = new BioPermsImpl( rmat.getTargetBioType().getBioDescriptor() );
            perms.computePerms( 0, ctxt );
            if( perms.isAccessAllowed( 0, -1 ) ) {
                defs.add( rmat );
            }
        }
        return ( RelMappedAttributeType[] )defs.toArray( new RelMappedAttributeType[ 0 ] );
    }

    /**
     * Returns null when no def targets the given bio type.
     */
    public RelMappedAttributeType getDef ( BioType bioType )
    {
        return ( RelMappedAttributeType )_defsByBioType.get( bioType );
    }


    public AttributeType getImplClassAttributeType() {
        return _implClassAttributeType;
    }


    // Make a def
    private RelMappedAttributeType createDef( Metadata metadata, RelationshipTypeElement rte, BioType ifcBioType, BioType targetBioType, boolean cascadeDelete )
    {
        // The def name joins this attribute's name and the implementor's name with a '#', e.g.
        // owner#Person for an attribute named owner and an implementor named Person.
        String attrName = getName() + "#" + targetBioType.getName();
        if( _implClassAttributeType != null ) {
            // Constrain the relationship to the implementation class value of the target bio type,
            // using the field behind the implClassAttributeType of this interface.
            Assert.assertCondition( _implClassAttributeType instanceof FieldMappedAttributeType, _implClassAttributeType.getClass().getName() );
            // The assertion above requires a field-mapped implementation attribute, whose field
            // mapping supplies both the target field and the relationship elements leading to it.
            FieldMapping fm = FieldMapping.getFieldMapping( _implClassAttributeType);
            Field targetField = fm.getTargetField();
            ArrayList rtes = fm.getRelationshipTypeElements();
            // The constraint pairs that field with the implementor's implementation class value
            // for the interface bio type, passed as a String.
            RelationshipConstraint constraint = new RelationshipConstraint( metadata,
                                                                            null,
                                                                            targetField, // field of implementing class, not interface !
                                                                            ( String )targetBioType.getImplClassAttributeValue( ifcBioType ),
                                                                            0,
                                                                            rtes );
            // rte is replaced locally by a new element wrapping it with the single constraint;
            // without an implementation class attribute the loaded element is used as is.
            rte = new RelationshipTypeElement( rte,
                                               Collections.singletonList( constraint ) );
        }
        // Owner bio type, attribute type, collection flag and the visible, updateable and
        // queryable flags all come from this interface attribute; only the name, element, target
        // and cascade delete differ per def.
        RelMappedAttributeType def = new RelMappedAttributeType( metadata,
                                                                 getBioType(),
                                                                 attrName,
                                                                 getAttributeType(),
                                                                 rte,
                                                                 targetBioType,
                                                                 _isBioCollection,
                                                                 cascadeDelete, isVisible(), isUpdateable(), isQueryable());
        // Marked pseudo and added to the owning bio type, but unlike the loaded attributes it is
        // not added to Metadata.
        def.setPseudo();

        // Register the def with the owning bio type
        getBioType().addAttributeType( def );

        return def;
    }


    /**
     * Runs once per attribute after all its defs exist. The map is created on first use; if two
     * defs share a target bio type, the later one wins in the map while both stay in the array.
     */
    private void addDefs( ArrayList defs )
    {
        if( _defsByBioType == null ) {
            _defsByBioType = new HashMap( 5 );
        }
        Iterator i = defs.iterator();
        while( i.hasNext() ) {
        // put a def in the _defsByBioType table
            RelMappedAttributeType rmat = ( RelMappedAttributeType )i.next();
            _defsByBioType.put( rmat.getTargetBioType(), rmat );
        }
        _defs = ( RelMappedAttributeType[] )defs.toArray( new RelMappedAttributeType[ 0 ] );
    }

    /**
     * Loads both tables and wires defs to interface attributes. The two maps are keyed by
     * rel_mapped_ifc_id and kept in step: each interface row gets an empty list, so addDefs later
     * receives a list even when no def rows exist.
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {
        Assert.assertCondition( loader != null && metadata != null );

        //  Load the rel_mapped_ifc table

        
        HashMap relMappedIfcs = new HashMap( 5 ); // Map of rel_mapped_ifc_ids to RelMappedIfcAttributeType objects
        HashMap relMappedIfcDefs = new HashMap( 5 );  // Map of rel_mapped_ifc_ids to Lists of RelMappedAttributeType objects

        ArrayList rows = loader.loadMetadata( new String[] { "ba.bio_attribute_name",
                                                             "ba.bio_attribute_id",
                                                             "ba.bio_attribute_type",
                                                             "bc1.bio_class_name",
                                                             "bc2.bio_class_name",
                                                             "ba2.bio_attribute_name",
                                                             "ba.queryable_flag",
                                                             "ba.updateable_flag",
                                                             "rmi.rel_mapped_ifc_id" },
                                              new int[] { 1,
                                                          6,
                                                          1,
                                                          1,
                                                          1,
                                                          129,
                                                          3,
                                                          3,
                                                          6 },
                                              "(rel_mapped_ifc rmi LEFT OUTER JOIN bio_attribute ba2 ON\t  rmi.class_type_attribute_id = ba2.bio_attribute_id),  bio_attribute ba, bio_class bc1, bio_class bc2",
                                              "rmi.bio_attribute_id=ba.bio_attribute_id AND" + " ba.bio_class_id=bc1.bio_class_id AND" + " ba.destination_bio_id=bc2.bio_class_id" );


        int len = rows.size();
        for( int i = 0; i < len; i++ ) {
            ArrayList row = ( ArrayList )rows.get( i );
            int col = -1;
            String attributeTypeName = ( String )row.get( ++col );
            GUID attributeTypeID = ( GUID )row.get( ++col );
            String attributeTypeStr = ( String )row.get( ++col );
            String bioTypeName = ( String )row.get( ++col );
            String targetBioTypeName = ( String )row.get( ++col );
            // Null when the LEFT OUTER JOIN finds no class type attribute, which leaves the
            // interface without an implementation class attribute.
            String implClassIdAttributeName = ( String )row.get( ++col );
            Boolean queryableFlag = ( Boolean )row.get( ++col );
            Boolean updateableFlag = ( Boolean )row.get( ++col );

            GUID rmiId = ( GUID )row.get( ++col ); // rel_mapped_ifc_id;

            // Get bioType and targetBioType
            BioType bioType = metadata.getBioType( bioTypeName );
            // Bio types are looked up by name here, so they must already be loaded into metadata.
            BioType targetBioType = metadata.getBioType( targetBioTypeName );
            int type = lookupType( attributeTypeStr );
            // Only types 10 and 11 are accepted; 11 makes the attribute and, through createDef,
            // all of its defs collections.
            Assert.assertCondition( type == 10 || type == 11 );
            // The implementation class attribute is resolved by name on the owning bio type;
            // visible is always true, the other two flags come from the row.
            RelMappedIfcAttributeType attributeType = new RelMappedIfcAttributeType( metadata,
                                                                                     attributeTypeID,
                                                                                     bioType,
                                                                                     attributeTypeName,
                                                                                     lookupType( attributeTypeStr ),
                                                                                     targetBioType,
                                                                                     ( implClassIdAttributeName != null
                                                                                           ? bioType.getAttributeType( implClassIdAttributeName )
                                                                                           : null ),
                                                                                     ( type == 11 ),
                                                                                     true, updateableFlag.booleanValue(), queryableFlag.booleanValue());
            bioType.addAttributeType( attributeType );
            metadata.addAttributeType( attributeType );

            // Registering the attribute in both maps ties later def rows with the same
            // rel_mapped_ifc_id to it.
            relMappedIfcs.put( rmiId, attributeType );
            relMappedIfcDefs.put( rmiId, new ArrayList( 5 ) );
        }

        //  Load the rel_mapped_ifc_def table
        rows = loader.loadMetadata( new String[] { "rmid.rel_mapped_ifc_id",
                                                   "bc.bio_class_name",
                                                   "rmid.relationship_id",
                                                   "rmid.left_to_right_flag",
                                                   "rmid.cascade_delete_flag" },
                                    new int[] { 6,
                                                1,
                                                6,
                                                3,
                                                3 },
                                    "rel_mapped_ifc_def rmid," + " bio_class bc",
                                    "rmid.interface_implementor_class_id=bc.bio_class_id" );

        // Second pass: each def row names the implementing bio class, the relationship and its
        // direction.
        len = rows.size();
        for( int i = 0; i < len; i++ ) {
            ArrayList row = ( ArrayList )rows.get( i );
            int col = -1;
            GUID rmiId = ( GUID )row.get( ++col ); // rel_mapped_ifc_id;
            String targetBioTypeName = ( String )row.get( ++col );
            GUID relationshipKey = ( GUID )row.get( ++col );
            Boolean isLeftToRightFlag = ( Boolean )row.get( ++col );
            Boolean cascadeDeleteFlag = ( Boolean )row.get( ++col );

            // The def's target is the implementing bio type named in the row, while the interface
            // bio type passed to createDef is this attribute's own target.
            BioType targetBioType = metadata.getBioType( targetBioTypeName );
            RelationshipType relationshipType = ( RelationshipType )metadata.lookup( relationshipKey );
            // Rows whose relationship is missing are skipped
            if( relationshipType != null ) {
                // The left-to-right flag picks which direction of the relationship the def
                // follows.
                RelationshipTypeElement rte = relationshipType.getElement( isLeftToRightFlag );
                RelMappedIfcAttributeType rmiAttr = ( RelMappedIfcAttributeType )relMappedIfcs.get( rmiId );
                RelMappedAttributeType def = rmiAttr.createDef( metadata,
                                                                rte, 
                                                                rmiAttr.getTargetBioType(),
                                                                targetBioType,
                                                                cascadeDeleteFlag );
                ( ( ArrayList )relMappedIfcDefs.get( rmiId ) ).add( def );
            }
        }

        // Add defs to the interface attributes.
        Iterator i = relMappedIfcs.keySet().iterator();
        // Third pass: every interface attribute receives its list, empty when it had no def rows,
        // so getDefs then returns an empty array rather than null.
        while( i.hasNext() ) {
            GUID rmiId = ( GUID )i.next();
            ( ( RelMappedIfcAttributeType )relMappedIfcs.get( rmiId ) ).addDefs( ( ArrayList )relMappedIfcDefs.get( rmiId ) );
        }
    }

    public String getObjectTypeName() {
        return "REL_MAPPED_IFC";
    }




    /**
     * @see com.quaretec.shr.metadata.objects.bio.AttributeType#initRelationshipPermissionInheritanceInfo()
     */
    protected void initRelationshipPermissionInheritanceInfo() {

        // Applies the same reverse-element flags as a single relationship attribute, once per def;
        // the two checks are independent, so both flags can be set.
        RelMappedAttributeType[] rmats = getDefs();
        for( int i = 0; i < rmats.length; i++ ) {
            if( areReadPermissionsInheritedByAttribute() ) {
                // Update the reverse element only
                rmats[i].getRelationshipTypeElement().getReverseElement().setPermsInheritedBySourceRecord();
            }
            if( permissionsInheritedByAttribute() ) {
                // Update the reverse element only
                rmats[i].getRelationshipTypeElement().getReverseElement().setSyncPermsInheritedBySourceRecord();
            }
        }
    }


    /**
     * Reverse attributes are cached per implementing bio type under the object lock. With no def
     * for bioType, null is returned and nothing is cached, so the lookup repeats on the next call.
     * For a def from Customer to Order the result is named revRel_OrderCustomer, owned by the
     * implementor and targeting this attribute's bio type, with its collection flag taken from
     * whether the reverse element is one-to-many.
     */
    public synchronized RelMappedAttributeType getReverseAttributeType( BioType bioType ) {
        RelMappedAttributeType revAttr = ( RelMappedAttributeType )_revAttrs.get( bioType );
        if( revAttr == null ) {
            RelMappedAttributeType rmat = getDef( bioType );
            if( rmat == null )
                return null;
            revAttr = new RelMappedAttributeType( getMetadata(),
                                                  rmat.getTargetBioType(),
                                                  "revRel_" + rmat.getTargetBioType().getName() + rmat.getBioType().getName(),
                                                  10,
                                                  rmat.getRelationshipTypeElement().getReverseElement(),
                                                  rmat.getBioType(),
                                                  rmat.getRelationshipTypeElement().getReverseElement().isOneToMany(),
                                                  false, true, true, true );
            _revAttrs.put( bioType, revAttr );
        }
        return revAttr;
    }


    /**
     * Cache of reverse attributes keyed by implementing bio type, filled only by
     * getReverseAttributeType.
     */
    protected HashMap _revAttrs = new HashMap();

}
