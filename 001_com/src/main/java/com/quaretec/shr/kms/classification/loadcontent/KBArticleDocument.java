/*
 * Knowledge document variant that treats the first line starting with "Categories:" as a header
 * and leaves it out of the text; every other line is appended with CRLF as in the parent class.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import java.util.Calendar;

//---------------------------------------------------------------------------------

public class KBArticleDocument extends KnowledgeDocument 
{
	public final static String KBCONTENT_DOC_TYPE = "KBArticle";
	protected final static String CATEGORIES = "Categories:";
	
	
	/**
	 * Once true, every later line, including another "Categories:" line, goes into the text.
	 */
	protected boolean _headerProcessed = false;
	
	//---------------------------------------------------------------
	
	public KBArticleDocument(String fileName,
													 String locale,
													 String documentStatus,
													 Calendar expirationDate)
	{
		super(fileName, locale, documentStatus, expirationDate);
	}

  //---------------------------------------------------------------
  
  public String getBioType()
  {
  	return KBCONTENT_DOC_TYPE;
  }
	
  //---------------------------------------------------------------

  public void processLine(String line)
  {
  	// Lines before the header are kept too, so the lines "Title", "Categories: a", "Body" leave
  	// "Title" and "Body" in the text.
  	if(_headerProcessed || !line.startsWith(CATEGORIES) )
  	{
  		_text.append(line).append("\r\n");
  	}
  	else
  	{
  		String categoriesStr = line.substring(CATEGORIES.length()).trim();
  		_headerProcessed = true;
  	}
  }
  
}
//---------------------------------------------------------------------------------
