package com.quaretec.shr.util.message;

import com.quaretec.shr.alerts.util.AppLinkParser;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.bio.MessageBio;
import com.quaretec.shr.email.bio.MessageTemplateBio;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class MessageTemplateUtil {
  
    private static ILoggerCategory _log = LoggerFactory.getInstance(MessageTemplateBio.class);

    public static BioCollection getTemplates(UnitOfWork uow) throws EpiDataException {
        Query query = new Query("message_template", null, null);
        return uow.findByQuery(query);
    }

    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings)
	throws EpiException {
	return resolveStatement(text,bioParams,varBindings,false,false,null);
    }

    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings, String localeId)
	throws EpiException {
	return resolveStatement(text,bioParams,varBindings,false,false,localeId);
    }

    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings,
	boolean isResolvedAsHTML, boolean throwExceptIfUnresolved) 
	throws EpiException {
	return resolveStatement(text,bioParams,varBindings,isResolvedAsHTML,throwExceptIfUnresolved,null);
    }

    /**
     * Resolution order matters: ## shortcuts first, then %% bio tokens, then $$ variables. Later
     * passes see text produced by earlier ones, so a shortcut may expand into bio or variable
     * tokens. A null or unknown locale id leaves javaLocale null.
     */
    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings,
	    boolean isResolvedAsHTML, boolean throwExceptIfUnresolved, String localeId) 
	    throws EpiException {
	String resolvedText = null;
    Locale javaLocale = null;
    if (localeId != null) {
      EpnyLocale epnyLocale = Metadata.getInstance().getRealLocale(localeId);
      if (epnyLocale != null) {
        javaLocale = epnyLocale.getJavaLocale();
      }
    }

	resolvedText = resolve(text,new TemplateMessageUtilContextImpl
		(isResolvedAsHTML, throwExceptIfUnresolved,"##",javaLocale),"##");

	if (bioParams != null) {
	    resolvedText = resolve(resolvedText,new BioMessageUtilContextImpl(bioParams,javaLocale),
			"%%");
	}

	if (varBindings != null) {
	    resolvedText = resolve(resolvedText,new VariableMessageUtilContextImpl(varBindings,javaLocale),
			"$$");
	}

	return resolvedText;
    }

    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings, 
	String strEditorType, boolean throwExceptIfUnresolved, String localeId, HashMap result)
	throws ResolveShortcutException, EpiException {
        return resolveStatement(text,bioParams,varBindings,strEditorType,throwExceptIfUnresolved,localeId,null,result);
    }

    /**
     * Same order as the other overload, but shortcut expansion tracks nested shortcuts on a stack
     * so loops raise ResolveShortcutException.
     */
    public static String resolveStatement(String text, HashMap bioParams, HashMap varBindings, 
		String strEditorType, boolean throwExceptIfUnresolved,String localeId, HashMap format, HashMap result)
		throws ResolveShortcutException, EpiException {
	String resolvedText = null;

	// This stack is used to detect circular references (loops)
   	Stack ascendantShortcuts = new Stack();

    Locale javaLocale = null;
    if (localeId != null) {
      EpnyLocale epnyLocale = Metadata.getInstance().getRealLocale(localeId);
      if (epnyLocale != null) {
        javaLocale = epnyLocale.getJavaLocale();
      }
    }

	resolvedText = resolve(text,new TemplateMessageUtilContextImpl
		(strEditorType, throwExceptIfUnresolved, "##", javaLocale,ascendantShortcuts, bioParams,
			result, format),
		"##",ascendantShortcuts);
		
	if (bioParams != null) {
	    resolvedText = resolve(resolvedText,new BioMessageUtilContextImpl
			(bioParams,javaLocale,throwExceptIfUnresolved,format), "%%");
	}

	if (varBindings != null) {
	    resolvedText = resolve(resolvedText,new VariableMessageUtilContextImpl(varBindings,javaLocale),
			"$$");
	}

	return resolvedText;

    }

    /**
     * Returns true or throws; failure is reported only by exception. Pushing shortCutName first
     * makes text that refers back to its own shortcut fail as a loop.
     */
    public static boolean validateStatement(String shortCutName,String text, 
	String strEditorType, String localeId)
	throws ResolveShortcutException, EpiException {
	String resolvedText = null;

	// This stack is used to detect circular references (loops)
   	Stack ascendantShortcuts = new Stack();

	// add the current shortcutname into the stack
	ascendantShortcuts.push(shortCutName);

    Locale javaLocale = null;
    if (localeId != null) {
      EpnyLocale epnyLocale = Metadata.getInstance().getRealLocale(localeId);
      if (epnyLocale != null) {
        javaLocale = epnyLocale.getJavaLocale();
      }
    }

	resolvedText = resolve(text,new TemplateMessageUtilContextImpl
		(strEditorType, true, "##", javaLocale, 
		ascendantShortcuts, null, null, false),
		"##",ascendantShortcuts);
		
	return true;
    }

    public static String resolveBioInstanceLink(int linkType,String text,BioRef bioInstanceRef, AppLinkParser appLinkParser) throws EpiException {
    	// Uses "####" as the delimiter, so these link tokens are not touched by the "##" shortcut
    	// pass.
    	return resolve(text,new BioLinkMessageUtilContextImpl(linkType, bioInstanceRef, appLinkParser),"####");
    }

    /**
     * The message bio is created in uow but not saved here. The caller must save it.
     */
    public static Bio createResolvedMessageFromTemplate(UnitOfWork uow, Bio messageTemplateBio,
	HashMap bioParams, HashMap varBindings,boolean throwExceptIfUnresolved) throws EpiException {

	String localeId = messageTemplateBio.getString("locale_id");

	EmailTemplate et = new EmailTemplate();
	et.init(messageTemplateBio);
	et.resolveEmailTemplate(bioParams,varBindings,localeId,throwExceptIfUnresolved);

	Bio messageBio = uow.createBio("message");
	et.copyTo(messageBio);

	messageBio.set("date_entered", new GregorianCalendar());
	messageBio.setLabel("importance_lkp","low");
	messageBio.set("outbound_flag",MessageBio.OUTBOUND_OUTGOING);

	return messageBio;

    }

    /**
     * Checks only %% and $$ tokens. Leftover ## shortcuts do not count.
     */
    public static boolean isStatementFullyResolved(String text) {
        boolean isResolved = isFullyResolved(text,"%%");
        isResolved = isResolved && isFullyResolved(text,"$$");
        return isResolved;
    }

    public static String resolve (String text, MessageUtilContext context, String delim) throws ResolveShortcutException, EpiException {
	return resolve(text,context,delim,null);
    }

    /**
     * Scans for pairs of delim and looks up the text between each pair. Example: delim "%%", "Hi
     * %%name%%!" with name mapped to "Bob" gives "Hi Bob!". Unresolved tokens keep their
     * delimiters. An opening delimiter with no closing one ends the scan, and the rest is copied
     * unchanged.
     */
    public static String resolve (String text, MessageUtilContext context, String delim, Stack ascendantShortcuts) throws ResolveShortcutException, EpiException {

        if (text.length() == 0) {
            return text;
        }

        StringBuffer resolvedText = null;
        int index = 0;

        while (index < text.length()) {
            int nextTokenIndexStart = text.indexOf(delim, index);
            if (nextTokenIndexStart == -1) {
                break;
            }

            int nextTokenIndexStop = text.indexOf(delim,
                nextTokenIndexStart + delim.length());
            if (nextTokenIndexStop == -1) {
                break;   // no closing delimiter.  Hence quit loop and return
            }

            if (resolvedText == null) {
                resolvedText = new StringBuffer();
            }

            String token = text.substring(
                nextTokenIndexStart + delim.length(), nextTokenIndexStop);
		
	    // A token already in the chain of enclosing shortcuts means a loop. The message lists the
	    // chain, for example A->B->A.
	    if (ascendantShortcuts != null) {
			// Check if the token is a ascendant. If it is a ascendant in the path, then it is a circular loop!
			if (ascendantShortcuts.search(token) != -1) {
				StringBuffer shortCutPath = new StringBuffer("This is a circular path. The path is: \r\n");
				for (int i = 0; i<ascendantShortcuts.size(); i++) {
					shortCutPath.append(ascendantShortcuts.elementAt(i));
					shortCutPath.append("->");
				}
				shortCutPath.append(token);
				throw new ResolveShortcutException("EXP_RESOLVESHORTCUT_LOOP","{0}",
					shortCutPath.toString());											
			}

			// If no conflicts with any ascendant, push current shortcut into ascendant path
			ascendantShortcuts.push(token);
	    }

            resolvedText.append(text.substring(index, nextTokenIndexStart));

            // The token is pushed before this lookup, so any nested resolution done by the context
            // sees it as an ancestor.
            String tokenValue = context.get(token);

	    // Popping here keeps the stack equal to the enclosing chain only. Sibling uses of the same
	    // shortcut are therefore not loops.
	    if (ascendantShortcuts != null) {
			// pop 1 element of ascendantShortcuts out
			ascendantShortcuts.pop();
	    }

            if (tokenValue == null) {
                resolvedText.append(new StringBuffer().append(delim).append(
					token).append(delim).toString());
            }
            else if (token.equalsIgnoreCase(tokenValue)) {
                resolvedText.append(new StringBuffer().append(delim).append(
					token).append(delim).toString());
            }
            else {			
					resolvedText.append(tokenValue);
            }

            // Resumes after the closing delimiter, so tokens never overlap. For "%%a%%b%%" only
            // "a" is a token, and "b%%" is copied as text.
            index = nextTokenIndexStop + delim.length();
        }

	// if no tokens found, just return the original text
        if (index == 0) {
            return text;
        }

	// add remaining text to the new message
	resolvedText.append(text.substring(index));

        return resolvedText.toString();
    }

    public static boolean isFullyResolved(String text,String delim) {
	// One delimiter, even an unmatched one, counts as unresolved.
	boolean isResolved = (text.indexOf(delim) == -1);
	return isResolved;
    }
	
	/**
	 * Resolve the given email template with the given sets of Bio tokens and Variable tokens.
	 * @param template
	 * @param bioParams
	 * @param varBindings
	 * @param locale_id
	 * @return the resolved copy of the template
	 * @throws EpiException
	 */

  public static WfEmailActivityPart resolveEmailTemplate(
	  WfEmailActivityPart template, HashMap bioParams, HashMap varBindings,String locale_id)  throws EpiException {
    // Builds the result as a new part from template rather than writing into template. Unresolved
    // tokens always throw here.
    WfEmailActivityPart resolved_template = new WfEmailActivityPart(template);
	EmailTemplate et = new EmailTemplate();
	et.init(template);
	et.resolveEmailTemplate(bioParams,varBindings,locale_id,true);
	et.copyTo(resolved_template);
		
	return resolved_template;
  }

    public static void resolveEmailTemplate(EmailTemplate template,HashMap bioParams, HashMap varBindings, 
	String locale_id,boolean throwExceptionIfUnresolved) throws EpiException {
	template.resolveEmailTemplate(bioParams,varBindings,locale_id,throwExceptionIfUnresolved);
    }

	/**
	 * Create a relationship between the email and the template used to create the email.
	 * The relationship can be "Suggested", "Manual", "Auto" or a custom value.
	 *
	 * Uses the global constant TrackMessageTemplateUsage.
	 * If this is TRUE, then any of the template relation types will create a relationship bio. Otherwise,
	 * only custom relation types will record the relationship.
	 *
	 * @param bioMsg
	 * @param bioMsgTmpl
	 * @param relationType
	 */
	public static void relateTemplateToEmail(Bio bioMsg, Bio bioMsgTmpl, String relationType)
		throws EmailException {

		UnitOfWork uow = null;
		boolean gblTrackUsage = false;
		boolean finalTrackSetting = false;

		try {
		uow = bioMsg.getUnitOfWork();

		EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
		gblTrackUsage = mgr.getGlobalConstantBoolean("TrackMessageTemplateUsage");

		// first, figure out if we are supposed to record this
		// if the setting is TRUE, always save it.
		if (gblTrackUsage) {
		  finalTrackSetting = true;
		}
		else {
			// If the setting is not true, then only record custom relation types
			if ((relationType == null) || (relationType.length() == 0) || relationType.equalsIgnoreCase("manual") 
		      || relationType.equalsIgnoreCase("auto")) {
			  finalTrackSetting = false;
			}
		  else {
			  finalTrackSetting = true;
		  }
		}

	    if (finalTrackSetting) {

		    // A relation type with no lookup id, including null, falls back to the "suggested"
		    // lookup id.
		    String suggestedRel = EmailUtil.getLookupIDFromValue("e_msg_tmpl_msg", "template_rel_lkp", relationType);
		    if ((suggestedRel == null) || (suggestedRel.length() <1)) {
			    suggestedRel = EmailUtil.getLookupIDFromValue("e_msg_tmpl_msg", "template_rel_lkp", "suggested");
		    }

			// first, find out if the relationship already exists based on message and template; if so, update it.
			String msgId = (String) bioMsg.get("message_id");
			String sTemplate = (String) bioMsgTmpl.get("message_template_id");

			// Matches on message and template, so repeated calls update one relationship row
			// instead of adding rows.
			HelperBio checkForDupsBio = uow.createHelperBio("e_msg_tmpl_msg");
			checkForDupsBio.set("message_template_id",sTemplate);
			checkForDupsBio.set("message_id",msgId);
			Query dupsQry = checkForDupsBio.getQuery();
			BioCollection dupsRelBC = uow.findByQuery(dupsQry);

			Bio relationshipRow;
			if ((dupsRelBC != null) && (dupsRelBC.size() < 1)) {
				// There is no dup; create the relationship row
				relationshipRow = uow.createBio("e_msg_tmpl_msg");
				relationshipRow.set("message_id",msgId);
				relationshipRow.set("message_template_id",sTemplate);
				relationshipRow.set("template_rel_lkp",suggestedRel);
			}
			else {
				// there is a dup; get it and update its relation type
				relationshipRow = dupsRelBC.elementAt(0);
				relationshipRow.set("template_rel_lkp",suggestedRel);
			}
			if (!"suggested".equalsIgnoreCase(relationType)) {
			}

			// Saves only when tracking applies; otherwise nothing is written.
			uow.save();
		}
		}
		catch (EpiException e) {
			// Any data error is rethrown as EmailException, with the cause kept.
			throw new EmailException("EXP_MSGTEMPLUTIL_RELATE_TEMPLATE_ERROR","Data exception when relating a template to an email", null, e);
		}

	}


	/**
	 * Increments the template's usage counter, starting at 1 when it is not set.
	 * @param bioMsgTmpl
	 */
	private static void incrementUsageCounter (Bio bioMsgTmpl) {

		try {
			Object obj = bioMsgTmpl.get("usage_counter");
			if (obj != null) {
				Integer currCount = (Integer)obj;
				bioMsgTmpl.set("usage_counter", (new Integer(currCount.intValue()+1)));
			}
			else {
				bioMsgTmpl.set("usage_counter", (new Integer(1)));
			}
		} catch (EpiDataException e) {
		                    _log.error("EXP_MESSAGE_TEMPLATE_UTIL_INCREMENT_COUNTER_ERROR", "Error in MessageTemplateUtil incrementing usage counter: {0}", 
				40000L, e.getMessage());
		}
	}


	/**
	 * Given a template ID, retrieve and return the Template.
	 * @param templateID
	 * @param uow
	 * @return the template bio, or null if none is found
	 */
	public static Bio getMessageTemplateByID(String templateID, UnitOfWork uow) {

		// An empty or null id returns null without querying. Lookup errors are logged, and null is
		// returned.
		if ((templateID == null) || (templateID.length() == 0)) {
				_log.debug("EXP_MESSAGE_TEMPLATE_UTIL_NO_TMPL_ID_ERROR", 
					"Unexpected parameter - Passed a null or 0-length template id.", 10000L);
				return null;
			}

		try {
			HelperBio helperBio = uow.createHelperBio("message_template");
			helperBio.set("message_template_id",templateID);
			Query qry = helperBio.getQuery();
			BioCollection sTemplates = uow.findByQuery(qry);
			if ((sTemplates != null) && (sTemplates.size() > 0)) {
				return sTemplates.elementAt(0);
			}
		}
		catch (EpiException e) {
		                    _log.error("EXP_MESSAGE_TEMPLATE_UTIL_GET_TMPL_ERROR", "Exception on MessageTemplateUtil finding a template by ID: {0}", 
					40000L, templateID);
		}
		 return null;			
	}
}
