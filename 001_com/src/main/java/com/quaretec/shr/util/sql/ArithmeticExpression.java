package com.quaretec.shr.util.sql;

/**
 * Serves as a facade for building arithmetic expressions for SQL statements.
 * Exist as wrappers filling in specific structure of the arithmetic expression 
 * and therefore hide details of the structure.
 *  
 */
public class ArithmeticExpression {
    
    /**
     * Null when the expression is empty. toSQLString and toSQLStringAndClose then return an empty
     * string.
     */
    protected StringBuffer _arithmeticExpression;
    protected SQLFactory _sqlFactory;
    protected String SQL_QUOTE;
    
    /**
     * Protected constructor.
     */
    protected ArithmeticExpression() {
    }
    
    /**
     * Initializes this object. Stores information passed in this operation. 
     * Used by the SQLFactory.
     * 
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( SQLFactory sqlFactory ) {
        _arithmeticExpression = null;
        _sqlFactory = sqlFactory;
        SQL_QUOTE = _sqlFactory.sqlQuote();
    }
    
    /**
     * Protected initializer for this class and its sub-classes. Stores 
     * information passed in this operation. Used by the SQLFactory.
     * 
     * @param predicate the pre-formatted predicate.
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( String predicate,
                                        SQLFactory sqlFactory ) {
        // The predicate is wrapped in parentheses so it stays one operand when combined: "a+b"
        // becomes "(a+b)".
        _arithmeticExpression = new StringBuffer().append( '(' )
                                                  .append( predicate )
                                                  .append( ')' );
        _sqlFactory = sqlFactory;
        SQL_QUOTE = _sqlFactory.sqlQuote();
    }
    
    /**
     * Protected initializer for this class and its sub-classes. Stores 
     * information passed in this operation. Used by the SQLFactory.
     * 
     * @param arithmeticExpression the ArithmeticExpression from which to reuse 
     *        the SQL string.
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( ArithmeticExpression arithmeticExpression, 
                                        SQLFactory sqlFactory ) {
        // The buffer is shared with the source expression, not copied. Appends through either
        // object show in both. Releasing one only nulls its own reference.
        _arithmeticExpression = arithmeticExpression._arithmeticExpression;
        _sqlFactory = sqlFactory;
        SQL_QUOTE = _sqlFactory.sqlQuote();
    }

    /**
     * Protected initializer for this class and its sub-classes. Stores 
     * information passed in this operation. Used by the SQLFactory.
     * Holds everything told to it into an arithmetic expression.
     * 
     * @param lhs the left hand side of the binary expression.
     * @param operator the operator of the binary expression.
     * @param rhs the right hand side of the binary expression.
     * @param lhsconst  if the left hand side is not a constant need
     * the quotes round.
     * @param rhsconst  if the right hand side is not a constant need
     * the quotes round.
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( String lhs, 
                                        String operator, 
                                        String rhs, 
										boolean lhsconst ,	
										boolean rhsconst, 
                                        SQLFactory sqlFactory ) {
        // Empty aliases add no "alias." prefix.
        initialize( "", lhs, operator, 
										"", rhs, lhsconst, rhsconst, sqlFactory );
    }
    
    /**
     * Protected initializer for this class and its sub-classes. Stores 
     * information passed in this operation. Used by the SQLFactory.
     * Holds everything told to it into an arithmetic expression.
     * 
     * @param lAlias the alias qualifying the left hand side of the binary expression.
     * @param lhs the left hand side of the binary expression.
     * @param operator the operator of the binary expression.
     * @param rAlias the alias qualifying the right hand side of the binary expression.
     * @param rhs the right hand side of the binary expression.
     * @param lhsconst  if the left hand side is not a constant need
     * the quotes round.
     * @param rhsconst  if the right hand side is not a constant need
     * the quotes round.
     * @param sqlFactory the SQL factory used to create this object.
     */
    protected void initialize( String lAlias, String lhs, 
                                        String operator, 
                                        String rAlias, String rhs, 
                                        boolean lhsconst, boolean rhsconst, 
                                        SQLFactory sqlFactory ) {
        // Aliases, operator, lhs and rhs must be non-null, and an empty alias means no prefix. An
        // operand is wrapped in SQL_QUOTE only when its const flag is false.
        _sqlFactory = sqlFactory;
        SQL_QUOTE = _sqlFactory.sqlQuote();
        // The modulo operator is not written inline. Both operands are built first, and the whole
        // text comes from the translator's modOperator for this database product. It does not get
        // the outer parentheses the other operators get.
        if (operator.equals("%")) {
        	_arithmeticExpression = new StringBuffer();
           	if (lAlias.length()>0) 
    		   _arithmeticExpression.append( lAlias ).append( '.' );
            // only quotes if we know it is not a constant
            _arithmeticExpression.append((lhsconst==false) ?SQL_QUOTE:"")
            		.append( lhs )
            		.append((lhsconst==false) ?SQL_QUOTE:"");
            String leftExp = _arithmeticExpression.toString();
        
        	// New buffer for the right operand; leftExp already holds the left text.
        	_arithmeticExpression = new StringBuffer();
            
           	if (rAlias.length()>0) 
    		   _arithmeticExpression.append( rAlias ).append( '.' );
            // only quotes if we know it is not a constant
            _arithmeticExpression.append((rhsconst==false) ?SQL_QUOTE:"")
	          .append( rhs )
                  .append((rhsconst==false) ?SQL_QUOTE:"");
            String rightExp = _arithmeticExpression.toString();
            
			_arithmeticExpression = new StringBuffer();
			_arithmeticExpression.append(sqlFactory.getSQLTranslator()
					.modOperator(leftExp, rightExp, sqlFactory.getDbProductName()));            
        } else {
			// Other operators give "(lhs operator rhs)" with the operator appended verbatim, so
			// any spacing must be part of it. Example: lhs "5" and rhs "2", both constant, with
			// operator "+" give "(5+2)".
			_arithmeticExpression = new StringBuffer();
			_arithmeticExpression.append( '(' );
			if (lAlias.length()>0) 
				_arithmeticExpression.append( lAlias ).append( '.' );
			// only quotes if we know it is not a constant
			_arithmeticExpression.append((lhsconst==false) ?SQL_QUOTE:"")
					.append( lhs )
					.append((lhsconst==false) ?SQL_QUOTE:"")
					.append( operator );
			if (rAlias.length()>0) 
				_arithmeticExpression.append( rAlias ).append( '.' );
			// only quotes if we know it is not a constant
			_arithmeticExpression.append((rhsconst==false) ?SQL_QUOTE:"")
					.append( rhs )
					.append((rhsconst==false) ?SQL_QUOTE:"");
			_arithmeticExpression.append( ')' );        	
        }
    }
    
    /**
     * Returns the SQL factory that created this object.
     * 
     * @return the SQL factory that created this object. 
     */
    public SQLFactory getSQLFactory() {
        return _sqlFactory;
    }
    
    /**
     * Converts this facade to a SQL string. Does not close this object but
     * leaves it as is, thus making it reusable.
     * 
     * @return the SQL string representation of this facade.
     */
    public String toSQLString() {
        return _arithmeticExpression == null ? "" :
                                               _arithmeticExpression.toString();
    }
    
    /**
     * Converts this facade to a SQL string and closes this
     * object.
     * 
     * @return the SQL string representation of this facade.
     */
    public String toSQLStringAndClose() {
        final String strReturn;
        
        strReturn = _arithmeticExpression == null ? "" :
                                                    _arithmeticExpression.toString();
        // The string is taken before the release, since after releaseExpression the object belongs
        // to the factory again.
        _sqlFactory.releaseExpression( this );
        
        return strReturn;
    }
    
    /**
     * Releases this object. Called by the SQL factory.
     */
    protected void releaseInternals() {
        // After release, toSQLString returns an empty string until initialize runs again.
        _arithmeticExpression = null;
    }
}
