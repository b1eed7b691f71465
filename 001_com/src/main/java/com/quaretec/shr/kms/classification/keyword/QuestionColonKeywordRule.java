/*
 * Gives a rule its own scores. Matching is passed to the wrapped child, while getTrueScore and
 * getFalseScore return numbers fixed at construction instead of the base defaults of 1.0 and 0.0.
 * It prints as "(child) ? t : f".
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;

//---------------------------------------------------------------------------------

public class QuestionColonKeywordRule extends KeywordRule 
{
	protected KeywordRule _expression; ;
	protected double _trueScore;
	protected double _falseScore;
  
	//---------------------------------------------------------------
	
  public QuestionColonKeywordRule(KeywordRule expression, 
                                  String trueScore,
                                  String falseScore)
  {
  	_expression = expression;
  	// Both scores are parsed here, so a non-numeric string throws NumberFormatException and a null
  	// one throws NullPointerException from the constructor; "0.8" becomes 0.8.
  	_trueScore = Double.parseDouble(trueScore);
  	_falseScore = Double.parseDouble(falseScore);
  }
  
  //---------------------------------------------------------------
  
  public boolean evaluate(TermVector termVector) 
  {
    return _expression.evaluate(termVector);
  }

  //---------------------------------------------------------------
  
	public void output(StringBuffer buf) 
	{
		buf.append("(");
		_expression.output(buf);
		// The scores print as doubles, so a score given as "1" prints as 1.0.
		buf.append(") ? ").append(_trueScore).append(" : ").append(_falseScore);
	}
	
  //---------------------------------------------------------------
  
	public double getTrueScore()
	{
		return _trueScore;
	}
	
  //---------------------------------------------------------------
  
	public double getFalseScore() 
	{
		return _falseScore;
	}
}
//---------------------------------------------------------------------------------
