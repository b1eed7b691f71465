/*
 * Conjunction node of a keyword rule tree: it matches a term vector only when every child rule
 * matches, and prints as its children joined by " && " inside parentheses.
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;

import java.util.ArrayList;

//---------------------------------------------------------------------------------

public class AndKeywordRule extends KeywordRule 
{
	protected ArrayList /*KeywordRule*/ _expressions;

  //---------------------------------------------------------------
	
	public AndKeywordRule(ArrayList expressions) 
	{
	  _expressions = expressions;
	}
	
  //---------------------------------------------------------------
  
	public boolean evaluate(TermVector termVector) 
	{
	  // Stops at the first child that is false, so later children are not evaluated; an empty list
	  // yields true.
	  for (int i = 0; i < _expressions.size(); i++)
	  {
	  	KeywordRule kr = (KeywordRule)_expressions.get(i);
	  	if(kr.evaluate(termVector) == false)
	  		return false;
	  }
	  
	  return true;
	}
	
  //---------------------------------------------------------------
	
	public void output(StringBuffer buf) 
	{
		buf.append("(");
		
	  for (int i = 0; i < _expressions.size(); i++)
	  {
	  	((KeywordRule)_expressions.get(i)).output(buf);
	  	// The separator goes only between children, e.g. three children print "(a && b && c)", and
	  	// an empty list prints "()".
	  	if(i < _expressions.size()-1)
	  		buf.append(" && ");
	  }
	  
		buf.append(")");
	}
};
