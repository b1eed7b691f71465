/*
 * Base for a document loaded from a file, recording its file name, locale, status and optional
 * expiration date. Subclasses collect content through processLine and build the document bio in
 * createDocBio. After the caller saves that bio, postSave keeps only its reference and drops the
 * bio object. createNewDocument chooses the subclass from a type name.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;

//---------------------------------------------------------------------------------

public abstract class Document 
{

  protected static ILoggerCategory _log = LoggerFactory.getInstance(Document.class);
  
  protected String _fileName;
  protected String _locale;
  protected String _documentStatus;
  /**
   * May be null; each subclass decides whether to set it on the bio.
   */
  protected Calendar _expirationDate; 

  /**
   * Null until postSave runs.
   */
  protected BioRef _docBioRef;
  /**
   * Set by a subclass in createDocBio and cleared by postSave.
   */
  protected Bio _docBio;
  
  //---------------------------------------------------------------
  
  public Document(String fileName,
  								String locale,
  								String documentStatus,
  								Calendar expirationDate)
  {
  	// fileName must not be null, because the constructor searches it for a path separator.
  	_fileName = fileName;
  	_locale = locale;
  	_documentStatus = documentStatus;
  	_expirationDate = expirationDate;
  	
  	int lastIndex = _fileName.lastIndexOf("\\");
  	if(lastIndex == -1)
  		lastIndex = _fileName.lastIndexOf("/");
  }
  
  //---------------------------------------------------------------
  
  public String getFileName()
  {
  	return _fileName;
  }

  //---------------------------------------------------------------
  
  public String getLocale()
  {
  	return _locale;
  }

  //---------------------------------------------------------------
  
  public abstract String getBioType();
  public abstract Bio createDocBio(UnitOfWork uow) throws EpiException;
  public abstract void processLine(String line) throws EpiException;

  //---------------------------------------------------------------
  
  public BioRef getBioRef()
  {
  	return _docBioRef;
  }

  //---------------------------------------------------------------
  
  public void postSave() throws EpiException
  {
  	// Must follow createDocBio: with _docBio still null this throws NullPointerException. Clearing
  	// the field releases the bio object once its reference is held.
  	_docBioRef = _docBio.getBioRef(); 
  	_docBio = null;
  }

  //---------------------------------------------------------------
  
  protected static Document createNewDocument(String fileName,
  																						String docType,
  																						String locale,
  																						String documentStatus,
  																						Calendar expirationDate)
  																						throws EpiException
  {
  	// Three type names are recognized, compared without regard to case, so "kbarticle" also yields
  	// KBArticleDocument; any other name throws EpiException, and a null docType throws
  	// NullPointerException.
  	if( docType.equalsIgnoreCase( KnowledgeDocument.KNOWLEDGE_DOC_TYPE)  )
  		return new KnowledgeDocument(fileName, locale, documentStatus, expirationDate);
  	else if( docType.equalsIgnoreCase( KBArticleDocument.KBCONTENT_DOC_TYPE)  )
  		return new KBArticleDocument(fileName, locale, documentStatus, expirationDate);
  	else if( docType.equalsIgnoreCase( "message")  )
  		return new MessageDocument(fileName, locale, documentStatus, expirationDate);
  	else
  		throw new EpiException("EXP_CLASSIFICATION_UNKNOWN_DOC_TYPE",
		  											 "Unknown doc type {0}",
		  											 SuggestedCategory.KMS,
		  											 new Object[] { docType});
  }
  
  //--------------------------------------------------------------------------------------
  
}
//---------------------------------------------------------------------------------
