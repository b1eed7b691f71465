package com.quaretec.shr.util.message;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

/**
 * Resolves a token as a message_template shortcut. The template body is itself resolved with this
 * context, so shortcuts nested in a body are looked up the same way. Each resolved value is cached
 * per token for the life of this instance.
 */
public class TemplateMessageUtilContextImpl implements MessageUtilContext {
    /**
     * The type picks which body column is read. NOTYPE reads no body, so get returns null and
     * leaves the usage counter alone.
     */
    private static final int HTMLTYPE = 2;
    private static final int TEXTTYPE = 1;
    private static final int NOTYPE = 0;

    private int _resolveType = NOTYPE;
    private boolean _throwExceptIfUnresolved = false;
    private boolean _incrCounter = true;

    private String _delimiter = null;
    private HashMap _fetchedTemplates = null;
    private HashMap _result = null;
    private HashMap _bioParams = null;
    private HashMap _format = null;
    private Locale _locale = null;
    private Stack _ascendantShortcuts = null;

    /**
     * This form leaves _result, _bioParams, _format and _ascendantShortcuts null. setTemplate is
     * therefore never reached.
     */
    public TemplateMessageUtilContextImpl
	(boolean isResolvedAsHTML,
	 boolean throwExceptIfUnresolved,
	 String delimiter,
	 Locale locale) {

	_resolveType =
	    isResolvedAsHTML ? HTMLTYPE : TEXTTYPE;
	_throwExceptIfUnresolved = throwExceptIfUnresolved;
	_delimiter = delimiter;
	_locale = locale;
	_fetchedTemplates = new HashMap ();
    }

    public TemplateMessageUtilContextImpl
	(String resolveTypeStr,
	 boolean throwExceptIfUnresolved,
	 String delimiter,
	 Locale locale,
	 Stack ascendantShortcuts,
	 HashMap bioParams,
	 HashMap result) {

	// Only "textarea" and "html" pick a body, matched ignoring case. Null or any other string
	// gives NOTYPE.
	_resolveType =
	    resolveTypeStr == null ? NOTYPE :
	    resolveTypeStr.equalsIgnoreCase("textarea") ? TEXTTYPE :
	    resolveTypeStr.equalsIgnoreCase("html") ? HTMLTYPE :
	    NOTYPE;

	_throwExceptIfUnresolved = throwExceptIfUnresolved;
	_delimiter = delimiter;
	_locale = locale;
	_fetchedTemplates = new HashMap ();
	_ascendantShortcuts = ascendantShortcuts;
	_result = result;
	_bioParams = bioParams;
    }


    public TemplateMessageUtilContextImpl
	(String resolveTypeStr,
	 boolean throwExceptIfUnresolved,
	 String delimiter,
	 Locale locale,
	 Stack ascendantShortcuts,
	 HashMap bioParams,
	 HashMap result,
	 HashMap format) {

	_resolveType =
	    resolveTypeStr == null ? NOTYPE :
	    resolveTypeStr.equalsIgnoreCase("textarea") ? TEXTTYPE :
	    resolveTypeStr.equalsIgnoreCase("html") ? HTMLTYPE :
	    NOTYPE;

	_throwExceptIfUnresolved = throwExceptIfUnresolved;
	_delimiter = delimiter;
	_locale = locale;
	_fetchedTemplates = new HashMap ();
	_ascendantShortcuts = ascendantShortcuts;
	_result = result;
	_bioParams = bioParams;
	_format = format;
    }

    public TemplateMessageUtilContextImpl
	(String resolveTypeStr,
	 boolean throwExceptIfUnresolved,
	 String delimiter,
	 Locale locale,
	 Stack ascendantShortcuts,
	 HashMap bioParams,
	 HashMap result,
	 boolean incrCounter) {

	_incrCounter = incrCounter;
	_resolveType =
	    resolveTypeStr == null ? NOTYPE :
	    resolveTypeStr.equalsIgnoreCase("textarea") ? TEXTTYPE :
	    resolveTypeStr.equalsIgnoreCase("html") ? HTMLTYPE :
	    NOTYPE;

	_throwExceptIfUnresolved = throwExceptIfUnresolved;
	_delimiter = delimiter;
	_locale = locale;
	_fetchedTemplates = new HashMap ();
	_ascendantShortcuts = ascendantShortcuts;
	_result = result;
	_bioParams = bioParams;
    }



    public TemplateMessageUtilContextImpl
	(String resolveTypeStr,
	 boolean throwExceptIfUnresolved,
	 String delimiter,
	 Locale locale,
	 Stack ascendantShortcuts,
	 HashMap bioParams,
	 HashMap result,
	 boolean incrCounter,
	 HashMap format) {

	_incrCounter = incrCounter;
	_resolveType =
	    resolveTypeStr == null ? NOTYPE :
	    resolveTypeStr.equalsIgnoreCase("textarea") ? TEXTTYPE :
	    resolveTypeStr.equalsIgnoreCase("html") ? HTMLTYPE :
	    NOTYPE;

	_throwExceptIfUnresolved = throwExceptIfUnresolved;
	_delimiter = delimiter;
	_locale = locale;
	_fetchedTemplates = new HashMap ();
	_ascendantShortcuts = ascendantShortcuts;
	_result = result;
	_bioParams = bioParams;
	_format = format;
    }



  public String get
  (String token)
      throws ResolveShortcutException,
	     EpiException {

      String tokenValue = null;
      String templateBody = null;

      // A token is cached after its first lookup, with a null value unless its body was found and
      // resolved. Later calls only refresh sender, importance and locale.
      if (!_fetchedTemplates.containsKey (token)) {

	  // this template was not previously prefetched and stored in memory
	  try {
	      templateBody =
		  getTemplateBody (token, false, _incrCounter);
	      _fetchedTemplates.put (token, null);
	      if (templateBody != null) {

		  // find any embedded tokens in the template and resolve them
		  tokenValue =
		      MessageTemplateUtil.resolve
		      (templateBody,
		       this,
		       _delimiter,
		       _ascendantShortcuts);

		  // store it in memory
		  _fetchedTemplates.put (token, tokenValue);
	      }
	  }
	  catch (ResolveShortcutException re) {
	      // Rethrown as is, so it never reaches the EpiException handler below. That handler drops
	      // the error when _throwExceptIfUnresolved is false.
	      throw re;
	  }
	  catch (EpiException e) {
	      // shortcut could not be resolved
	      // or template could not be fully resolved

	      if (_throwExceptIfUnresolved)
		  throw new ResolveShortcutException
		      ("EXP_TEMPLATE_NOT_FULLY_RESOLVED",
		       "The email template from shortcut = {0} was not fully resolved",
		       token,
		       e);
	  }
      }
      else {
	  // this template was previously prefetched and
	  // stored in memory, so get it
	  // but we still have to retrieve the bio
	  // and set its template, so get the template body
	  // but indicate that it's already in memory

	  templateBody =
	      getTemplateBody (token, true, _incrCounter);
	  // The getTemplateBody call above always returns null here. It runs only so setTemplate
	  // refreshes sender, importance and locale in _result. It does not increment the counter or
	  // append fields again.
	  tokenValue = (String) _fetchedTemplates.get (token);
      }

      // Null when no template matched, no body type was chosen, or an error was suppressed.
      return tokenValue;
  }


    // gets template name and replacement fields' values
    // as specified by template shortcut, alreadyInMemory
    // indicates if template is already in memory

    private String getTemplateBody
	(String templateShortcut,
	 boolean alreadyInMemory,
	 boolean incrCounter)
	throws ResolveShortcutException, EpiException {

	String templateBody = null;
	BioService bioService = null;
	UnitOfWork uow = null;

	try {

	    // get a handle to the bioservice
	    bioService =
		BioServiceUtil.getBioService
		(System.getProperty ("application.name"));

	    uow = bioService.getUnitOfWork ();

	    // quotes in the shortcut are doubled so they stay inside the literal
	    String quotedShortcut =
		templateShortcut == null ? null : templateShortcut.replace ("'", "''");

	    BioCollection templateBios =
		uow.findByQuery (new Query ("message_template",
		  "message_template.shortcut = " + "'" + quotedShortcut + "'", null));

	    if (templateBios != null && templateBios.size() > 0) {
			
		// for now, assume only a single bio
		Bio templateBio = templateBios.elementAt (0);

		if (!alreadyInMemory) {

		    // With NOTYPE neither branch runs and the body stays null.
		    if (_resolveType == HTMLTYPE)
			templateBody =
			    (String)templateBio.get ("html_body");

		    else if (_resolveType == TEXTTYPE)
			templateBody =
			    (String)templateBio.get ("text_body");

		    // increment the usage_counter only when requested
		    // and a body type was chosen

		    if (incrCounter && _resolveType != NOTYPE ) {

			// update template bio's usage counter and save it
			try {
			    // A null counter counts as this first use and is stored as 1. Otherwise the stored
			    // value is raised by one, e.g. 4 becomes 5.
			    Object usageCounterObject =
				templateBio.get ("usage_counter");
			    int usageCounter = 1;
			    if (usageCounterObject != null) {
				usageCounter =
				((Integer) usageCounterObject).intValue();

				usageCounter ++;
			    }

			    templateBio.set
				("usage_counter",
				 new Integer (usageCounter));

			    // Only EpiDataException is ignored here, so a counter failure does not stop
			    // resolution. Other EpiExceptions go to the outer handler.
			    uow.save ();
			}

			catch (EpiDataException e) {
			    // couldn't read or update the usage count
			}
		    }
		}

		// Template fields are collected only when the caller passed a result map.
		if (_result != null)
		    setTemplate
			(templateBio,
			 alreadyInMemory);
	    }

	    else {

		// no template was found with the specified shortcut

		if (_throwExceptIfUnresolved)
		    throw new ResolveShortcutException
			("EXP_TEMPLATE_SHORTCUT_UNRESOLVED_NULL",
			 "The email template shortcut {0} could not be "
			 + "found or is incorrect.",
			 templateShortcut);
		// if we got here, continue
		// and return a null template body
	    }
	}

	catch (EpiException e) {

	    // couldn't get template bio collection or
	    // templateBody from bio

	    if (_throwExceptIfUnresolved)
		throw new ResolveShortcutException
		    ("EXP_TEMPLATE_SHORTCUT_UNRESOLVED",
		     "The email template shortcut {0} could not be "
		     + "found or is incorrect.",
		     templateShortcut,
		     e);
	    // if we got here, error was previously
	    // trapped so return a null template body
	}
    finally {
	// Cleanup runs on every path. Its failures are ignored so they cannot replace the returned
	// body or a pending exception.
	if (bioService != null)
	    try {
		bioService.cleanup ();
	    }
	    catch (Exception e) {
	    }
    }

	return templateBody;
    }


    /**
     * sender_address, importance_lkp and locale_id overwrite earlier values in _result, so the
     * last template fetched wins. Subject and recipients are added only on a template's first
     * fetch. This keeps a repeated token from duplicating them.
     */
    private void setTemplate
	(Bio templateBio,
	 boolean alreadyInMemory)
	throws ResolveShortcutException, EpiException {
                                    
	try {
	    Object senderAddress = templateBio.get ("sender_address");
	    Object importance = templateBio.get ("importance_lkp");
	    Object locale = templateBio.get ("locale_id");

	    if (senderAddress != null)
		_result.put ("sender_address", senderAddress);

	    if (importance != null)
		_result.put ("importance_lkp", importance);

	    if (locale != null)
		_result.put ("locale_id", locale);

	    if (!alreadyInMemory) {

		if (templateBio.get ("subject") != null )
		    setTemplateField ("subject", templateBio);

		if (templateBio.get ("recipient_address") != null )
		    setTemplateField ("recipient_address", templateBio);

		if (templateBio.get ("recipient_cc_address") != null )
		    setTemplateField ("recipient_cc_address", templateBio);

		if (templateBio.get ("recipient_bcc_address") != null )
		    setTemplateField ("recipient_bcc_address", templateBio);
	    }
	}
		 
	catch (EpiDataException e) {
	    // couldn't get this field value
	    throw new ResolveShortcutException
		("EXP_SETEMPLATE",
		 "Data error in setting template",
		 e);
	}
    }


    private void setTemplateField
	(String field, Bio templateBio)
	throws ResolveShortcutException, EpiException {

	try {
	    String fieldVal = (String)templateBio.get (field);
	    // Fields always use "%%" and resolve against _bioParams, independent of the delimiter
	    // given to this context.
	    String delimiter = "%%";

	    // if the field contains one or more embedded
	    // bio tokens, resolve them against the bio params

	    if (fieldVal.indexOf (delimiter) >= 0)
		fieldVal =
		    MessageTemplateUtil.resolve
		    (fieldVal,
		     new BioMessageUtilContextImpl
         (_bioParams,_locale,_throwExceptIfUnresolved, _format),
		     delimiter,
		     null);

	    // concatenate in the case of recipients if multiples

	    if (field.equalsIgnoreCase ("recipient_address") ||
		field.equalsIgnoreCase ("recipient_cc_address") ||
		field.equalsIgnoreCase ("recipient_bcc_address")) {

		// if multiple entries for any recipient list
		// add them in

		String oldVal = (String) _result.get (field);
		// Recipient lists from several templates are joined with "; ", e.g. "a" then "b" gives "a;
		// b".
		if (oldVal != null)
		    _result.put (field,  oldVal + "; " + fieldVal);
		else
		    _result.put (field,  fieldVal);
	    }

	    else {

		// for all other fields, append to any earlier value

		 if (fieldVal != null) {
		    // Other fields, such as subject, are joined with no separator.
		    String oldVal = (String)_result.get (field);
		    if (oldVal != null)
			_result.put (field,  oldVal + fieldVal);
		    else
			_result.put (field,  fieldVal);
		}
	    }
	}

	catch (EpiDataException e) {
	    // couldn't get this field value
	    throw new ResolveShortcutException
		("EXP_SETTEMPLATEFIELD_DATA",
		 "Data error in setting template fields",
		 e);
	}
    }
}
