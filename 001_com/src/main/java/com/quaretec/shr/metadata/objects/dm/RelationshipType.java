package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The RelationshipType class represents a semantic relationship.  Typically, a relationship would represent a
 * *-to-1 or a 1-to-*, indicating a conceptual parent child type of relationship.
 * 
 */
public class RelationshipType extends Table {

    //constants defining the cascade actions for an RI constraint.
    public static final int RI_ACTION_NONE = 0;
    public static final int RI_ACTION_RESTRICT = 1;
    public static final int RI_ACTION_SETNULL = 2;
    public static final int RI_ACTION_CASCADE = 3;

    //the fieldset on the left side of the relationship
    protected FieldSet _leftSide;

    //the fieldset on the right side of the relationship
    protected FieldSet _rightSide;

    //a boolean indicating whether rows on the left side of the relationship may have no
    //rows that join to them on the right side of the relationship
    private boolean _leftUnjoinedRowsAllowedBasic = false;

    //a boolean indicating whether rows on the right side of the relationship may have no
    //rows that join to them on the left side of the relationship
    private boolean _rightUnjoinedRowsAllowedBasic = false;

    //a boolean indicating whether the left and right part of the relationship is 1-1.
    protected boolean _isOneToOne;

    //a boolean indicating whether the metadata can be used to enforce RI
    protected boolean _enforcedConstraints;

    /**
     * Null until computeUnjoinedAllowed fills it. After that it is never reset.
     */
    private Boolean _leftUnjoinedRowsAllowedComputed = null;

    private Boolean _rightUnjoinedRowsAllowedComputed = null;

    //the left-to-right representation of this relationship
    protected RelationshipTypeElement _leftToRightRTE;

    //the right-to-left representation of this relationship
    protected RelationshipTypeElement _rightToLeftRTE;

    //list of RelationshipConstraint objects attached to this relationship
    private List  _constraints  = Collections.EMPTY_LIST;

    /**
     * List of indirect attributes that use this relationship in their join
     */
    private List  _indirectAttrs = new ArrayList();

    /**
     * Array of indirect attributes that use this relationship in their join and
     * whose bio type defines a sync permissions filter; computed lazily.
     */
    private IndirectFieldMappedAttributeType[] _indirectAttrsSyncPerms = null;

    /**
     * Constructor for RelationshipType, except GUID is not provided
     */
    public RelationshipType(Metadata metadata, FieldSet leftSide, FieldSet rightSide, String roleName, boolean leftUnjoinedRowsAllowed, boolean rightUnjoinedRowsAllowed, boolean isOneToOne, boolean enforcedConstraints) {

        super(metadata, roleName);
        // This constructor takes a fresh GUID from metadata. The other constructor keeps the
        // stored key.
        setID(metadata.getGUID());

        _leftSide = leftSide;
        _rightSide = rightSide;
        _isOneToOne = isOneToOne;
        _leftUnjoinedRowsAllowedBasic = leftUnjoinedRowsAllowed;
        _rightUnjoinedRowsAllowedBasic = rightUnjoinedRowsAllowed;
        _enforcedConstraints = enforcedConstraints;
        // Must run after the fields above are set, because it reads _isOneToOne and the left
        // fieldset.
        initOneToOneConstraints();
    }

    /**
     * Constructor for RelationshipType
     */
    public RelationshipType(Metadata metadata, GUID Key, FieldSet leftSide, FieldSet rightSide, String roleName, boolean leftUnjoinedRowsAllowed, boolean rightUnjoinedRowsAllowed, boolean isOneToOne, boolean enforcedConstraints) {

        super(metadata, Key, roleName);
        _leftSide = leftSide;
        _rightSide = rightSide;
        _isOneToOne = isOneToOne;
        _leftUnjoinedRowsAllowedBasic = leftUnjoinedRowsAllowed;
        _rightUnjoinedRowsAllowedBasic = rightUnjoinedRowsAllowed;
        _enforcedConstraints = enforcedConstraints;
        initOneToOneConstraints();
    }

    /**
     * Create the left-to-right and right-to-left elements, and add them to the recordset types of their source
     * fieldsets.
     */
    private synchronized void initRTEs() {

        // Synchronized and checked once, so both elements are created and registered with their
        // recordset types exactly once. The right-to-left element is set only together with this
        // one.
        if (_leftToRightRTE == null) {
            _leftToRightRTE = new RelationshipTypeElement(this, true);
            _rightToLeftRTE = _leftToRightRTE.getReverseElement();
            _leftToRightRTE.getSourceFieldSet().getRecordSetType().addRTE(_leftToRightRTE);
            _rightToLeftRTE.getSourceFieldSet().getRecordSetType().addRTE(_rightToLeftRTE);
        }
    }                                   

    /**
     * Get the left side recordset type
     */
    public RecordSetType getLeftRecordSetType() {

        return _leftSide.getRecordSetType();
    }

    /**
     * Get the right side recordset type
     */
    public RecordSetType getRightRecordSetType() {

        return _rightSide.getRecordSetType();
    }

    /**
     * Get the left side fieldset
     */
    public FieldSet getLeftFieldSet() {

        return _leftSide;
    }

    /**
     * Get the right side fieldset
     */
    public FieldSet getRightFieldSet() {

        return _rightSide;
    }

    /**
     * Get the name of this relationship
     */
    public String getRoleName() {

        return getName();
    }

    /**
     * Determine the type of cardinality ratio
     */
    public boolean isOneOne() {

        return _isOneToOne;
    }

    /**
     * Return the Guid identifier of this relationship
     */
    public GUID getKey() {

        return getID();
    }

    /**
     * Auxilliary method that computes values for
     * left and right unjoined rows allowed flags.
     */

    private synchronized void computeUnjoinedAllowed() {

        //Unjoined rows are allowed if the basic flag is set,
        //or if any field of the side's fieldset is not required.

        if (_leftUnjoinedRowsAllowedComputed == null) {
            // The left and right values are computed independently. Each is the basic flag,
            // widened to true by the rules below.
            boolean computedValue = _leftUnjoinedRowsAllowedBasic;

            //If we have relationships constraints then we also should allow
            //unjoined rows.
            List cons = getConstraints();
            // Only the left side takes constraints into account. The logical-delete constraint
            // added by initOneToOneConstraints therefore always makes left unjoined rows allowed.
            if (cons != null) {
                if (cons.size() > 0) {
                    computedValue = true;
                }
            }
            if (!computedValue) {
                FieldSet fs = getLeftFieldSet();
                // Stops at the first field that is not required. A fieldset with no fields leaves
                // the basic flag unchanged.
                for (int i = 0; i < fs.getNumFields() && !computedValue; i++) {
                    if (!fs.getFieldAt(i).isRequired()) {
                        computedValue = true;
                    }
                }
            }
            _leftUnjoinedRowsAllowedComputed = computedValue ? Boolean.TRUE : Boolean.FALSE;

        }
        if (_rightUnjoinedRowsAllowedComputed == null) {
            boolean computedValue = _rightUnjoinedRowsAllowedBasic;
            if (!computedValue) {
                FieldSet fs = getRightFieldSet();
                for (int i = 0; i < fs.getNumFields() && !computedValue; i++) {
                    if (!fs.getFieldAt(i).isRequired()) {
                        computedValue = true;
                    }
                }
            }
            _rightUnjoinedRowsAllowedComputed = computedValue ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    /**
     * Determine if unjoined rows are allowed on the left side
     */
    public boolean areLeftUnjoinedRowsAllowed() {

        // The null check is unsynchronized, but computeUnjoinedAllowed checks again under the
        // lock, so each value is computed only once.
        if (_leftUnjoinedRowsAllowedComputed == null) {
            computeUnjoinedAllowed();
        }

        return _leftUnjoinedRowsAllowedComputed;

    }

    /**
     * Determine if unjoined rows are allowed on the right side
     */
    public boolean areRightUnjoinedRowsAllowed() {

        if (_rightUnjoinedRowsAllowedComputed == null) {
            computeUnjoinedAllowed();
        }

        return _rightUnjoinedRowsAllowedComputed;

    }

    /**
     * Determine if unjoined rows are allowed on the left side
     */
    public boolean areLeftUnjoinedRowsAllowedBasic() {

        // Returns the stored flag, ignoring constraints and field requirements. insert writes
        // these basic flags, not the computed ones.
        return _leftUnjoinedRowsAllowedBasic;

    }

    /**
     * Determine if unjoined rows are allowed on the right side
     */
    public boolean areRightUnjoinedRowsAllowedBasic() {

        return _rightUnjoinedRowsAllowedBasic;

    }

    /**
     * Get one of the two RelationshipTypeElements that represent this RelationshipType object.
     * 
     * @param isLeftToRight  Specify true to get the element that represents 1:* or left-to-right.  Specify false to get
     *      the element that represents *:1 or right-to-left.
     */
    public RelationshipTypeElement getElement(boolean isLeftToRight) {

        // The elements are built on first request rather than in the constructor.
        initRTEs();
        return isLeftToRight ? _leftToRightRTE : _rightToLeftRTE;

    }

    /**
     * Determine if the relationship indicates there are RI constraints
     */
    public boolean enforcedConstraints() {

        return _enforcedConstraints;
    }

    /**
     * Determine if this is a recursive type of relationship (i.e. for recordset x, field f1 has a foreign key to field
     * f2)
     */
    public boolean isSelfRelationship() {

        // Compares fieldsets, not recordsets. Two different fieldsets of one recordset are not a
        // self relationship here, although RelationshipForest skips them by recordset.
        return _leftSide.equals(_rightSide);
    }

    /**
     * Add a RelationshipConstraint to the list of constraints for this relationship
     */
    public void addConstraint(RelationshipConstraint constraint) {

        //replace the shared empty list on first use
        if (_constraints.equals(Collections.EMPTY_LIST)) {
            // equals matches any empty list, and once a constraint is added the list is never
            // empty again.
            _constraints = new ArrayList();
        }
        _constraints.add(constraint);
    }

    /**
     * Return a list of RelationshipConstraint objects
     */
    public List getConstraints() {

        return _constraints;
    }

    /**
     * Add an indirect attribute that uses this relationship
     * 
     * @param attr  IndirectFieldMappedAttributeType object that uses this relationship
     */
    public synchronized void addIndirectAttr(IndirectFieldMappedAttributeType attr) {

        _indirectAttrs.add(attr);
    }

    /**
     * Get the indirect attributes that use this relationship
     * and whose bio type defines a sync permissions filter.
     * 
     * @return Returns array of IndirectFieldMappedAttributeType objects
     */
    public synchronized IndirectFieldMappedAttributeType[] getIndirectAttrsSyncPerms() {
        // Computed once. Attributes added through addIndirectAttr after the first call are not
        // included.
        if (_indirectAttrsSyncPerms == null) {
            List permissionedAttrs = new ArrayList(_indirectAttrs.size());
            for (int i = 0; i < _indirectAttrs.size(); i++) {
                IndirectFieldMappedAttributeType attr = (IndirectFieldMappedAttributeType)_indirectAttrs.get(i);
                if (attr.getBioType().getSyncPermissionsFilter() != null) {
                    permissionedAttrs.add(attr);
                }
            }
            _indirectAttrsSyncPerms = (IndirectFieldMappedAttributeType[])permissionedAttrs.toArray(new IndirectFieldMappedAttributeType[0]);
        }
        return _indirectAttrsSyncPerms;
    }

    /**
     * Ask whether this relationship type is used by an indirect attribute
     * whose bio type defines a sync permissions filter.
     * 
     * @return true if there is at least one such attribute
     */
    public boolean usedInAnIndirectAttrWithSyncPerms() {
        // Calling this forces the cached array to be built.
        return getIndirectAttrsSyncPerms().length > 0;
    }

    /**
     * Pre-compute any patterns for constraint objects based on the properties of the type.
     */
    private void initOneToOneConstraints() {

        //logical delete in left recordset
        if (isOneOne() && !getLeftFieldSet().isPrimaryKey() && getLeftRecordSetType().allowsLogicalDelete()) {
            // Applies only to one-to-one relationships whose left fieldset is not the primary key
            // and whose left recordset allows logical delete.
            RecordSetType lsRST = getLeftRecordSetType();
            // Runs from the constructors, so the metadata must already be set by the superclass
            // constructor.
            addConstraint(new RelationshipConstraint(getMetadata(), new GUID(), lsRST.getField(lsRST.getLogicalDeleteFieldIndex()), "0", RI_ACTION_NONE, null, true));
        }
    }

    /**
     * Load metadata into the RelationShipType object.
     * 
     * @param loader - the metadataloader
     * @param metadata - the Metadata object being loaded
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException {

        Assert.assertCondition(loader != null && metadata != null);

        String[] cols = { "r.relationship_id",
                         "r.left_side_field_set_id",
                         "r.right_side_field_set_id",
                         "r.role_name",
                         "r.left_unjoined_flag",
                         "r.right_unjoined_flag",
                         "r.enforced_constraints_flag",
                         "r.is_one_one_flag" };
      // Each returned row holds its values in the order of cols.
      ArrayList a = loader.loadMetadata(cols,
                                        new int[] { 6,
                                                   6,
                                                   6,
                                                   129,
                                                   3,
                                                   3,
                                                   3,
                                                   3 },
                                        "relationship r");
        int len = a.size();
        for (int i = 0; i < len; i++) {
            ArrayList row = (ArrayList)a.get(i);
            GUID relationshipTypeKey          = (GUID)row.get(0);
            GUID leftSideFieldSetKey          = (GUID)row.get(1);
            GUID rightSideFieldSetKey         = (GUID)row.get(2);
            String roleName                   = (String)row.get(3);
            Boolean leftUnjoinedRowsAllowedFlag     = (Boolean)row.get(4);
            Boolean rightUnjoinedRowsAllowedFlag     = (Boolean)row.get(5);
            Boolean enforcedConstraintsFlag   = (Boolean)row.get(6);
            Boolean oneToOneFlag              = (Boolean)row.get(7);
            boolean error = false;
            FieldSet leftFieldSet = metadata.getFieldSet(leftSideFieldSetKey);
            // A relationship whose fieldsets are not already in metadata is skipped without error,
            // so fieldsets must be loaded first.
            if (leftFieldSet == null) {
                error = true;
            }
            FieldSet rightFieldSet = metadata.getFieldSet(rightSideFieldSetKey);
            if (rightFieldSet == null) {
                error = true;
            }
            if (!error) {
                // The flags are unboxed here, so a null flag value in a row throws a
                // NullPointerException.
                RelationshipType relationshipType = new RelationshipType(metadata,
                                                                         relationshipTypeKey,
                                                                         leftFieldSet,
                                                                         rightFieldSet,
                                                                         roleName,
                                                                         leftUnjoinedRowsAllowedFlag.booleanValue(),
                                                                         rightUnjoinedRowsAllowedFlag.booleanValue(),
                                                                         oneToOneFlag.booleanValue(),
                                                                         enforcedConstraintsFlag.booleanValue());
                metadata.addRelationshipType(relationshipType);
            }
        }                              
    }

    /**
     * Insert the RelationshipType into the metadata store.
     */
    public void insert() throws EpiException {

        StringBuffer sql = new StringBuffer();
        sql.append("insert into relationship (");
        sql.append("relationship_id, ");
        sql.append("left_side_field_set_id, ");
        sql.append("right_side_field_set_id, ");
        sql.append("role_name,");
        sql.append("left_unjoined_flag, ");
        sql.append("right_unjoined_flag, ");
        sql.append("enforced_constraints_flag, ");
        sql.append("is_one_one_flag");
        sql.append(") values (");
        // The IDs are quoted as SQL string literals.
        sql.append("'" + this.getID() + "',");
        sql.append("'" + _leftSide.getID() + "',");
        sql.append("'" + _rightSide.getID() + "',");
        // escape quotes in the role name so it stays a single SQL literal
        String roleName = getName();
        // Doubling each quote keeps the name a single literal. For example, it's becomes 'it''s'.
        sql.append("'" + (roleName == null ? null : roleName.replace("'", "''")) + "',");
        // The basic flags are stored, so a reload rebuilds the same inputs and recomputes the
        // derived values.
        sql.append(getIntValue(_leftUnjoinedRowsAllowedBasic) + ",");
        sql.append(getIntValue(_rightUnjoinedRowsAllowedBasic) + ",");
        sql.append(getIntValue(_enforcedConstraints) + ",");
        sql.append(getIntValue(_isOneToOne) + ")");

        this.getMetadata().executeStatement(sql.toString());

    }

    /**
     * Get the relationship type name
     */
    public String getObjectTypeName() {

        return "RELATIONSHIP";
    }

}
