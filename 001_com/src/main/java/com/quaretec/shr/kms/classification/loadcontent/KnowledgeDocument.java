/*
 * Document type that buffers file lines as text and builds a knowledge_document bio. createDocBio
 * stores the file through the local content management service and fetches the resulting content
 * bio in the caller's unit of work. It then fills the document's title, locale, size, status,
 * expiration and version from that bio and from the constructor values. postSave drops the text
 * buffer after the parent keeps the bio reference.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.cm.service.CMService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;

//---------------------------------------------------------------------------------

public class KnowledgeDocument extends Document 
{
	public final static String KNOWLEDGE_DOC_TYPE = "knowledge_document";
	/**
	 * Every bio created here starts at content version "1".
	 */
	private final static String INITIAL_VERSION = "1";

	/**
	 * Lines joined with CRLF. The field is null after postSave, so a later processLine or getBytes
	 * throws NullPointerException.
	 */
	protected StringBuffer _text = new StringBuffer();

	
	//---------------------------------------------------------------
	
	public KnowledgeDocument(String fileName,
													 String locale,
													 String documentStatus,
													 Calendar expirationDate)
	{
		super(fileName, locale, documentStatus, expirationDate);
	}

  //---------------------------------------------------------------
  
  public Bio createDocBio(UnitOfWork uow)
  	throws EpiException
  {
    String fileName = getFileName();
  	int index = fileName.lastIndexOf("\\");
  	if(index == -1)
  		index = fileName.lastIndexOf("/");
  	// Drops the directory part, using the backslash first: "docs\a.txt" and "docs/a.txt" both give
  	// "a.txt", "x/y\z" gives "z", and with no separator the index is -1 and the whole name is
  	// kept.
  	String name = fileName.substring(index+1);
  	
  	byte[] bytes = getBytes();
  	
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		CMService s = null;
		Bio contentBio = null;

		try{
			
			s = (CMService)mgr.getLocalService("CMService");  	
			
			// The content is inserted by file path; the buffered text is not passed to the
			// service.
			BioRef contentBioRef = s.insertFile(fileName, null, null, null);
		
			// Fetched through the caller's unit of work so it can be set on a bio created in that
			// same unit.
			contentBio = uow.fetchBio(contentBioRef);
		}
		finally {
			// The service is cleaned up even when insertion or fetch fails; such a failure then
			// propagates before any document bio is created.
			if (s != null)
				s.cleanup();
		}

  	Calendar cal = Calendar.getInstance();
  	Bio knowledgeDocument = uow.createBio(KNOWLEDGE_DOC_TYPE);
  	knowledgeDocument.set("content", contentBio);
  	knowledgeDocument.set("title", name);
  	knowledgeDocument.set("locale_id", _locale);
  	// The size comes from the content bio's byte_size, not from the text buffer.
  	knowledgeDocument.set("document_size", contentBio.get("byte_size"));
  	knowledgeDocument.setLabel("document_status_lkp", _documentStatus);
  	if(_expirationDate != null)
  		knowledgeDocument.set("date_expiration", _expirationDate);
  	knowledgeDocument.set("original_file_name", name);
	  knowledgeDocument.set("content_version", INITIAL_VERSION);
	    	 
	  // Kept so postSave can take its reference after the caller saves it.
	  _docBio = knowledgeDocument;                                          
  	return _docBio;
  }

  //---------------------------------------------------------------
  
  public String getBioType()
  {
  	return KNOWLEDGE_DOC_TYPE;
  }
	
  //---------------------------------------------------------------

  public void processLine(String line)
  {
  	_text.append(line).append("\r\n");
  }

  //---------------------------------------------------------------

  public void postSave() throws EpiException
  {
  	super.postSave();
  	
  	_text = null;
  }

  //---------------------------------------------------------------
  
  public byte[] getBytes()
  {
  	// Encodes with the platform default charset, so the bytes depend on the JVM's default
  	// encoding.
  	return _text.toString().getBytes();
  }
  
}
//---------------------------------------------------------------------------------
