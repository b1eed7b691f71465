/*
 * Disjunction node of a keyword rule tree: it matches when any child rule matches a term vector,
 * and prints as its children joined by " || " inside parentheses.
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;

import java.util.ArrayList;

//---------------------------------------------------------------------------------

public class OrKeywordRule extends KeywordRule 
{
	protected ArrayList /*KeywordRule*/ _expressions;

	//---------------------------------------------------------------
	
	public OrKeywordRule(ArrayList expressions) 
	{
		_expressions = expressions;
	}
	
  //---------------------------------------------------------------
  
	public boolean evaluate(TermVector termVector) 
	{
	  // Returns at the first child that is true, so the order of children decides how many are
	  // evaluated; an empty list yields false.
	  for (int i = 0; i < _expressions.size(); i++)
	  {
	  	KeywordRule kr = (KeywordRule)_expressions.get(i);
	  	if(kr.evaluate(termVector) == true)
	  		return true;
	  }
	  
	  return false;
	}

  //---------------------------------------------------------------
  
	public void output(StringBuffer buf) 
	{
		buf.append("(");
	  
	  for (int i = 0; i < _expressions.size(); i++)
	  {
	  	((KeywordRule)_expressions.get(i)).output(buf);
	  	// The separator goes only between children, e.g. two children print "(a || b)", and an
	  	// empty list prints "()".
	  	if(i < _expressions.size()-1)
	  		buf.append(" || ");
	  }
		buf.append(")");
	}
}
//---------------------------------------------------------------------------------
