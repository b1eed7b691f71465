/*
 * Negation node: it matches exactly when its single child does not, and prints as "! (child)".
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;

//---------------------------------------------------------------------------------

public class NotKeywordRule extends KeywordRule 
{
	/**
	 * Must be non-null: evaluate and output dereference it without a check.
	 */
	protected KeywordRule _expression; ;
  
  //---------------------------------------------------------------
  
  public NotKeywordRule(KeywordRule expression)
  {
  	_expression = expression;
  }
  
  //---------------------------------------------------------------
  
  public boolean evaluate(TermVector termVector) 
  {
    return !_expression.evaluate(termVector);
  }

  //---------------------------------------------------------------
  
  public void output(StringBuffer buf) 
  {
  	// Parentheses keep a compound child grouped, e.g. an And child prints as "! ((a && b))".
  	buf.append("! (");
  	_expression.output(buf);
  	buf.append(")");
  }
}
//---------------------------------------------------------------------------------
