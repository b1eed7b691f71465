package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.OrQueryExpression;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An equality test on a field, reached through an optional path of relationship type elements,
 * that restricts a relationship.
 */
public class RelationshipConstraint extends Table {
    final private Field _field;
    private Object _value;
    final private ArrayList _rtes;
    final private boolean _isLeftSideField;

    /**
     * Creates a constraint whose field is on the left side of the relationship.
     * 
     * @param metadata The metadata
     * @param id The id
     * @param field The field
     * @param value The value of the field
     * @param rtes The rtes
     */
    public RelationshipConstraint(Metadata metadata, GUID id, Field field, String value, int maskedAttributes, ArrayList rtes) {
        this(metadata, id, field, value, maskedAttributes, rtes, true);
    }

    /*
     * isLeftSideField determines if the field is on the left side of the relationship or on the right side.
     */
    public RelationshipConstraint(Metadata metadata, GUID id, Field field, String value, int maskedAttributes, ArrayList rtes, boolean isLeftSideField) {
        // Constraints have no name.
        super(metadata, id, null);
       
        _field = field;
        // The string value is converted to the field's data type. If the field is null, or
        // conversion fails, the raw string is kept; a failure is also logged.
        try {
            if (_field != null) {
                _value = BioImpl.typeCast(value, _field.getDataType(), null, _field);
                // Marks the field as used by a constraint.
                _field.setPartOfConstraint();
            }
            else
                _value = value;
        }
        catch (EpiDataIllegalTypeException e) {
            // id may be null when this comes through the loader's prototype constructor.
            Metadata.logMetdadataLoadError(getTableName(), "relationship_constraint_id", id != null ? id.toString() : null);
            _value = value;
        }
        _rtes = rtes;
        _isLeftSideField = isLeftSideField;
    }

    public ArrayList getRelationshipTypeElements() {
        return _rtes;
    }

    public Field getField() {
        return _field;
    }

    public Object getValue() {
        return _value;
    }
    
    public boolean isLeftSideField() {
    	return _isLeftSideField;
    }

    public QueryExpression getQueryExpression() {
        return new ComparisonExpression(new FieldElement(getField(), getRelationshipTypeElements(), (String) null), BooleanOperator.EQUALS, new ConstantElement(getValue()));

    }

    /**
     * Same field and equal element paths; two null paths count as equal.
     */
    public boolean sameField(RelationshipConstraint nextConstraint) {
        ArrayList nextRtes = nextConstraint.getRelationshipTypeElements();
        Field nextField = nextConstraint.getField();
        ArrayList rtes = getRelationshipTypeElements();
        return
            getField().equals(nextField)
                && ((rtes == null && nextRtes == null) || (rtes != null && rtes.equals(nextRtes)));

    }

    /**
     * Given an ordered list of relationship constraints, forms the matching query expression: consecutive constraints on the
     * same field and rtes are or'ed (repeated equal values are used once), and the resulting terms are and'ed.
     * 
     * @param constraints the ordered constraints
     * @return the query expression, or null if the list is empty
     */
    static public QueryExpression getQueryExpression(List constraints) {
        // Only adjacent constraints are grouped, so callers pass them sorted, for example with
        // RelationshipConstraintComparator. A=1, A=2, B=3 gives (A=1 OR A=2) AND B=3. A=1, B=2,
        // A=3 gives A=1 AND B=2 AND A=3.
        int numConstraints = constraints.size();
        if (numConstraints == 0)
            return null;
        List comparisons = new ArrayList(numConstraints);
        List terms = new ArrayList(numConstraints);
        for (int i = 0; i < numConstraints; i++) {
            RelationshipConstraint constraint = (RelationshipConstraint) constraints.get(i);
            boolean isLastConstraint = (i == (numConstraints-1));
            boolean sameField = false;
            if (!isLastConstraint) {
                RelationshipConstraint nextConstraint = (RelationshipConstraint) constraints.get(i+1);
                // same field and join path: skip a repeated value, otherwise collect it for an or.
                sameField = constraint.sameField(nextConstraint);
                if (sameField) {
                    Object v1 = constraint.getValue();
                    Object v2 = nextConstraint.getValue();
                    // v1 == v2 also covers two nulls. For A=1, A=1 the first is skipped and the
                    // second still produces A=1.
                    if (v1 == v2 || (v1 != null && v1.equals(v2))) {
                        continue;
                    }
                } 
            }
            comparisons.add(constraint.getQueryExpression());
            
            // A group closes when the next constraint differs or this is the last one.
            if (!sameField || isLastConstraint) {
                // A single comparison is used directly, not wrapped in an or.
                QueryExpression nextTerm = comparisons.size() > 1 ? new OrQueryExpression(comparisons) : (QueryExpression) comparisons.get(0);
                terms.add(nextTerm);
                comparisons.clear();
            }
        }

        // A single term is returned directly, not wrapped in an and.
        return terms.size() > 1 ? new AndQueryExpression(terms) : (QueryExpression) terms.get(0);
    }

    /**
     * Used only as the prototype that drives tableEasyLoad.
     */
    private RelationshipConstraint(Metadata metadata) {
        this(metadata, null, null, null, 0, null);
    }
    
    /**
     * Column order fixes the row indices read in tableProcessOneRow.
     */
    static final private TableColumnDescriptor[] G_COLS =
        {
            new TableColumnDescriptor("relationship_constraint_id", GUID.class, true),
            new TableColumnDescriptor("relationship_id", GUID.class, true),
            new TableColumnDescriptor("data_field_id", GUID.class, true),
            new TableColumnDescriptor("constraint_value", String.class, true),
            new TableColumnDescriptor("masked_attributes", Integer.class, false) };

    public String getTableName() {
        return "relationship_constraint";
    }

    public TableColumnDescriptor[] getTableColumns() {
        return G_COLS;
    }

    static public void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
        (new RelationshipConstraint(metadata)).tableEasyLoad(metadata, loader);

    }

    /**
     * Loaded constraints have no element path (rtes is null). A null masked_attributes becomes 0.
     */
    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        GUID relationshipID = (GUID) row[1];
        GUID fieldID = (GUID) row[2];
        Field field = metadata.getField(fieldID);
        RelationshipType relationship = (RelationshipType) metadata.lookup(relationshipID);
        RelationshipConstraint constraint = new RelationshipConstraint(metadata, (GUID) row[0], field, (String) row[3], (row[4] != null ? ((Integer) row[4]).intValue() : 0), null);
        if (relationship == null) {
            Metadata.logMetdadataLoadError("relationship", "relationship_id", relationshipID.toString());
        }
        // Each loaded constraint whose relationship was found is added to it.
        if (relationship != null)
            relationship.addConstraint(constraint);
        return constraint;
    }

    /**
     * A simple Comparator that compares relationship constraints by the names of their associated fields,
     * then by the string forms of their values.
     */
    static public class RelationshipConstraintComparator implements Comparator {
        /**
         * Shared instance; the comparator keeps no state.
         */
        static RelationshipConstraintComparator _instance = new RelationshipConstraintComparator();
        public int compare(Object o1, Object o2) {
            RelationshipConstraint rc1 = (RelationshipConstraint) o1;
            RelationshipConstraint rc2 = (RelationshipConstraint) o2;
            int fieldComparison = rc1.getField().getName().compareTo(rc2.getField().getName());
            if (fieldComparison != 0)
                return fieldComparison;
            // Within one field name, null values sort first and the rest compare by their string
            // forms, so 10 sorts before 9.
            Object v1 = rc1.getValue();
            Object v2 = rc2.getValue();
            if (v1 == null) {
                return v2 == null ? 0 : -1;
            }
            else if (v2 == null) {
                return 1;
            }
            return v1.toString().compareTo(v2.toString());
        }
        
    }
}
