package com.quaretec.shr.data.dp.shr;

import com.quaretec.shr.data.dp.query.DPBooleanOperator;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;

/**
 *
 * This is used to specify join between two RecordSet Type for the Query.
 *
 * For example offer_addr.addr_id = addr.addr_id
 *  - offer_addr table is specified as left side related recordsetType & addr table as right side related recordSetType
 *  - offer_addr.add-id is the left side expression and addr.addr_id is the right side expression
 *
 */

public class JoinExpression extends ComparisonExpression {
    /**
     * These duplicate the sides and operator passed to the superclass constructor. The getters
     * below read these fields, so both hold the same references.
     */
    protected  QueryElement _leftSide;
    protected QueryElement _rightSide;
    protected JoinOperator _operator;

    /**
     * Aliases and table names may be null. equals and hashCode treat null as a value that matches
     * only null.
     */
    protected String _rightSideAlias;
    protected String _leftSideAlias;

    protected String _rightSideTable;
    protected String _leftSideTable;

    public JoinExpression( String pLeftSideAlias, String pLeftSideTable, QueryElement pLeftSide, JoinOperator pOperator,
                           String pRightSideAlias, String pRightSideTable, QueryElement pRightSide) {
        super(pLeftSide, pOperator, pRightSide);

        _leftSideTable = pLeftSideTable;
        _leftSideAlias = pLeftSideAlias;
        _leftSide = pLeftSide;
        _operator = pOperator;
        _rightSide = pRightSide;
        _rightSideTable = pRightSideTable;
        _rightSideAlias = pRightSideAlias;
    }

    /**
     * Returns the left side expression.
     * This is a field in the table referred by this object or an expression involving fields in the table.
     * @return The left side expression.
     */
    public DPQueryElement getLeftSide() {
        return _leftSide;
    }

    /**
     * Returns the table name corresponding to the left side of the JoinExpression
     * @return table name for the left side of the JoinExpression
     */
    public String getLeftSideTableName() {
        return _leftSideTable;
    }

    public String getLeftSideTableAlias() {
        return _leftSideAlias;
    }

    /**
     * Returns the right side expression.
     * This is a field in the table referred by this object or an expression involving fields in the table.
     * @return The right side expression.
     */
    public DPQueryElement getRightSide() {
        return _rightSide;
    }

    /**
     * Returns the table name corresponding to the right side of the JoinExpression
     * @return table name for the right side of the JoinExpression
     */
    public String getRightSideTableName() {
        return _rightSideTable;
    }

    public String getRightSideTableAlias() {
        return _rightSideAlias;
    }

    /**
     * The DPBooleanOperator in this JoinExpression.
     * @return  The <code>DPBooleanOperator</code>.
     */
    public DPBooleanOperator getOperator() {
        return _operator;
    }

    /**
     * Clone this QueryExpression.
     * @return a copy of the expression with cloned left and right sides.
     */
    protected QueryExpression innerClone() {
        // Only the two sides are cloned; aliases, table names and the operator are shared with the
        // copy. Both sides must be non-null, or clone() throws a NullPointerException.
        JoinExpression newJoinExpression = new JoinExpression(_leftSideAlias, _leftSideTable, (QueryElement)_leftSide.clone(), _operator,
                _rightSideAlias, _rightSideTable, (QueryElement)_rightSide.clone() );
        return newJoinExpression;
    }

    public int hashCode() {
        // A null field adds 0. The sum ignores order, so swapping left and right gives the same
        // hash, but equals still tells the two apart. Equal objects always produce equal sums.
        return ((_leftSide!=null ? _leftSide.hashCode() : 0) + (_rightSide!=null ? _rightSide.hashCode() : 0) +
                (_operator!=null ? _operator.hashCode() : 0) + (_leftSideAlias!=null ? _leftSideAlias.hashCode() : 0) +
                (_rightSideAlias!=null ? _rightSideAlias.hashCode() : 0) + (_leftSideTable!=null ? _leftSideTable.hashCode() : 0) +
                (_rightSideTable!=null ? _rightSideTable.hashCode() : 0));
    }

    /**
     * override equals to compare all properties of this QueryExpression.
     * @param that The <code>QueryExpression</code> to compare with this.
     * @return true if this object is the same as the that argument otherwise false.
     */
    public boolean equals(Object that) {
        // getClass() is compared rather than instanceof, so a subclass instance never equals a
        // plain JoinExpression, even when all fields match.
        if ((that == null) || (getClass() != that.getClass()))
            return false;

        if (that == this)
            return true;


        JoinExpression je = (JoinExpression) that;


        // All seven fields must match. Aliases and table names are case-sensitive, so "ADDR" and
        // "addr" differ.
        boolean result = (_operator==null ? je._operator==null : _operator.equals(je._operator)) &&
                (_leftSide==null ? je._leftSide==null : _leftSide.equals(je._leftSide)) &&
                (_rightSide==null ? je._rightSide==null : _rightSide.equals(je._rightSide)) &&
                (_leftSideAlias ==null ? je._leftSideAlias==null : _leftSideAlias.equals(je._leftSideAlias)) &&
                (_rightSideAlias ==null ? je._rightSideAlias ==null : _rightSideAlias.equals(je._rightSideAlias)) &&
                (_leftSideTable ==null ? je._leftSideTable ==null : _leftSideTable.equals(je._leftSideTable)) &&
                (_rightSideTable ==null ? je._rightSideTable ==null : _rightSideTable.equals(je._rightSideTable));

        return result;
    }
}
