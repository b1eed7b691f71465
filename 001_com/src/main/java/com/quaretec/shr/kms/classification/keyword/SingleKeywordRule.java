/*
 * Leaf rule for one word. The constructor runs the word through the token iterator from KSMapping
 * and keeps the first token as the form to look up, and evaluate checks whether that token appears
 * in the term vector. A word that yields no token counts as a stop word, and a stop word always
 * matches.
 */
package com.quaretec.shr.kms.classification.keyword;

import com.quaretec.shr.kms.classification.TermVector;
import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.LinkedList;
import java.util.List;

//---------------------------------------------------------------------------------

public class SingleKeywordRule extends KeywordRule 
{
	/**
	 * The word as written, kept only for output.
	 */
	protected String _originalWord;
	/**
	 * The normalized token; stays null when the iterator yields nothing.
	 */
	protected String _word; 
  
	//---------------------------------------------------------------
	
	public SingleKeywordRule(String word)
		throws ParseException
	{
		_originalWord = word;
	
		try 
		{
			List origList = new LinkedList();
			origList.add(word);
			Text text=new Text();
			text.appendMoreText(origList);
			KMSTokenIterator iterator = KSMapping.getKMSIterator(text);
			// Only the first token is kept, so if a word splits into several tokens the rest are
			// ignored.
			if(iterator.hasNext())
			{
				_word = iterator.next().getToken();
			}
		}
		catch (EpiException ex) 
		{
			// A tokenizer failure is rethrown as a ParseException with the same message, so it
			// surfaces as a rule parsing error.
			throw new ParseException(ex.getMessage());
		}
	}
	
  //---------------------------------------------------------------
  
  public boolean evaluate(TermVector termVector) 
  {
  	// A stop word returns true, so it never blocks an enclosing And rule and always satisfies an
  	// enclosing Or rule.
  	if(_word == null)  // All words are stop words
  		return true;
  		
    return termVector.termAppearsInVector(_word);
  }

  //---------------------------------------------------------------
  
  public void output(StringBuffer buf) 
  {
  	buf.append("\"").append(_originalWord).append("\"");
  	// Prints the original word in quotes and appends "(STOPWORD)" when no token was kept.
  	if(_word == null)
  		buf.append("(STOPWORD)");
  }
}
//---------------------------------------------------------------------------------
