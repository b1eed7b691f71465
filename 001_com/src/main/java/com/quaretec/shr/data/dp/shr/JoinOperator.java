package com.quaretec.shr.data.dp.shr;

import com.quaretec.shr.data.query.BooleanOperator;

/**
 * This is an <code>JoinOperator</code> class. This class represents the join condition in a
 * SQL statement along with the JoinExpression.
 */

public class JoinOperator extends BooleanOperator {
    public boolean LeftOuterJoin;
    public boolean RightOuterJoin;

    public JoinOperator() {
        // The operator is always built from "=". Both outer-join flags start false.
        super(BooleanOperator.createOperator("=").getOperator());
        LeftOuterJoin = false;
        RightOuterJoin = false;
    }

    public JoinOperator(boolean leftJoin, boolean rightJoin) {
        super(BooleanOperator.createOperator("=").getOperator());
        LeftOuterJoin = leftJoin;
        RightOuterJoin = rightJoin;
    }

    /**
     * Always returns 0, whatever code the superclass holds; getOperatorString still comes from the
     * superclass.
     */
    public int getOperator () {
        return 0;
    }

    public String getOperatorString() {
        return super.getOperatorString();
    }

}
