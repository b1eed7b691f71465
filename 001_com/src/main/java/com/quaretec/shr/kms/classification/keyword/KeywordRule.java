/*
 * Base of a keyword rule expression tree: each subclass decides whether a term vector matches and
 * prints itself back as text. createKeyword builds a tree by feeding a rule string to
 * KeywordParser. The score methods give the value of a match or a miss, which subclasses may
 * override.
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

//---------------------------------------------------------------------------------

public abstract class KeywordRule 
{
  abstract public boolean evaluate(TermVector termVector);

  abstract public void output(StringBuffer buf);

  //---------------------------------------------------------------
  
  public static KeywordRule createKeyword(String keywordStr) 
  	throws EpiException
  {
  	// A null string yields a null rule instead of an exception, so callers must check the result.
  	if(keywordStr == null)
  		return null;
  	
  	try
  	{
			// The parser reads from a stream, so the string is first encoded as UTF-8 bytes.
			InputStream buffer = new ByteArrayInputStream(keywordStr.getBytes(StandardCharsets.UTF_8));
			KeywordParser parser = new KeywordParser(buffer);
			KeywordRule rule = parser.parse();
			return rule;
  	}
  	catch(ParseException pex)
  	{
  		// A parse failure becomes an EpiException that carries both the rule text and the parser's
  		// message.
  		throw new EpiException("EXP_KMS_CLASSIFICATION_KEYWORD_RULE_PARSING_EXCEPTION",
  													 "Error while parsing keyword rule {0}. Parse error msg {1}",
  													 new Object[] {keywordStr, pex.getMessage()});
  	}
  }
  
  //---------------------------------------------------------------
  
  public double getTrueScore()
  {
  	// Default value of a match; QuestionColonKeywordRule overrides this and the false score.
  	return 1.0;
  }

  //---------------------------------------------------------------
  
	public double getFalseScore() 
	{
		return 0.0;
	}

}
//---------------------------------------------------------------------------------
