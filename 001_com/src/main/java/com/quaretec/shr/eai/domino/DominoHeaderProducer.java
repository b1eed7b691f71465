/*
 * Adds a generic header element under the root of the outgoing XML document and fills it with
 * security data from the exchange's QOS object. genericHeaderProcess picks the document to use:
 * the exchange's current return value if there is one, otherwise the raw input, which must then be
 * a JDOM Document. buildSecurityInfo appends a security element. When the QOS carries a non-empty
 * user name, it also adds the security type, SSO id, user name and role entries, then a second
 * server_security element built from that user's stored account preferences. The changed document
 * is stored back as the exchange's return value.
 */
package com.quaretec.shr.eai.domino;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.GenericHeaderProducer;
import com.quaretec.shr.eai.qos.QOSInterface;
import com.quaretec.shr.eai.qos.SecurityInterface;
import com.quaretec.shr.eai.qos.TransactionInterface;
import com.quaretec.shr.eai.xml.GenericXMLHeaderProducerElements;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.exceptions.EpiException;

import org.jdom.Document;
import org.jdom.Element;

public class DominoHeaderProducer
implements GenericHeaderProducer
{
	/**
	 * Returns the bare security element early when the QOS is not a SecurityInterface, or when its
	 * user name is null or empty; the header then holds an empty security element.
	 */
	private Element
	buildSecurityInfo(
		Element rootNode, QOSInterface qos)
	throws
		com.quaretec.shr.util.exceptions.EpiException
	{
		Element rootSecurityElem =
			JDOMUtils.appendNewJdomElement(
				rootNode, GenericXMLHeaderProducerElements.SECURITY);
		
		if( !(qos instanceof SecurityInterface) ) return rootSecurityElem;
			
		SecurityInterface securityInfo = (SecurityInterface) qos;
		String userName =  securityInfo.getUserName();
		
		if (userName == null || userName.equals("")) return rootSecurityElem;
		
		String securityType = securityInfo.getSecurityType().toString();
		JDOMUtils.appendNewJdomElement(rootSecurityElem,
							  	  GenericXMLHeaderProducerElements.SECURITY_TYPE, securityType);
		
		String ssoId = securityInfo.getSSOId();
		JDOMUtils.appendNewJdomElement(rootSecurityElem,
			GenericXMLHeaderProducerElements.SSO_ID, ssoId);
	
		
		// userId reads the same user name that was checked just above, so once the early return is
		// passed this branch runs.
		String userId = securityInfo.getUserName();
		if( (userId != null) && !(userId.equals("")) )
		{
			Element userInfoElem = JDOMUtils.appendNewJdomElement(
				rootSecurityElem, GenericXMLHeaderProducerElements.USER_INFO);
		
			JDOMUtils.appendNewJdomElement(userInfoElem,
				GenericXMLHeaderProducerElements.USER_NAME, userId);
			
			String [] userRoles = securityInfo.getCurrentUserRoles();
			if( userRoles != null )
			{
				// Adds one role element per entry, in array order; a null array adds none.
				for( int i = 0; i < userRoles.length; i ++) 
				{
					JDOMUtils.appendNewJdomElement(userInfoElem,
						GenericXMLHeaderProducerElements.USER_ROLE, userRoles[i]); 
				}
			}
			
			// read the user's domino account preferences and
			// create new security information with the necessary information
			// when calling the sync application for domino
			UserDataBio userDataHelper = UserDataBio.getUserDataBio(userName);
			String dominoUserName = userDataHelper.getPreference("pimsync_domino_username");
			String dominoPassword = userDataHelper.getPreference("pimsync_domino_password");
			// rootSecurityElem is reassigned to the new server_security sibling under rootNode, so
			// in this branch the method returns that element, not the first security element.
			rootSecurityElem =
				JDOMUtils.appendNewJdomElement(
					rootNode, "server_security");
		
			JDOMUtils.appendNewJdomElement(rootSecurityElem,
									  GenericXMLHeaderProducerElements.SECURITY_TYPE, "domino_servlet");
			JDOMUtils.appendNewJdomElement(rootSecurityElem,
									  "user_name", dominoUserName);
			// The password element is added only when the preference exists, and it holds the
			// Base64 encoding of the stored preference text.
			if (dominoPassword != null)
			{
				String dominoEncodedPassword = Base64.encode(dominoPassword);
				JDOMUtils.appendNewJdomElement(rootSecurityElem,
										  "password", dominoEncodedPassword);
			}
		}
		
		return rootSecurityElem;
	}

	/**
	 * Appends a transaction element and, only when the QOS is a TransactionInterface, a child
	 * holding the string form of the transaction type.
	 */
	private Element
	buildTxnInfo(
		Element rootNode, QOSInterface qos)
	{
		Element rootTxnElem =
			JDOMUtils.appendNewJdomElement(
				rootNode, GenericXMLHeaderProducerElements.TRANSACTION);
				
		if( !(qos instanceof TransactionInterface) ) return rootTxnElem;
		
		TransactionInterface txnInfo = (TransactionInterface) qos;
		
		String txnType = txnInfo.getTransactionType().toString();
		JDOMUtils.appendNewJdomElement(rootTxnElem,
			GenericXMLHeaderProducerElements.TRANSACTION_TYPE, txnType);
		
		return rootTxnElem;
		
	}

	public void genericHeaderProcess(
		EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData,
		Object dataToTranslate)
	throws EAIError, EAIWarning
	{
		try
		{
			QOSInterface qos = preProcessedData.getQOS();
			
			if( dataToTranslate != null )
			{
				EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE",
					"Within GENERIC HEADER PROCESSOR ... String is {0}",
					dataToTranslate.toString());
			}
			else
			{
				EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE",
					"Within GENERIC HEADER PROCESSOR ... ");
			}
				
			Document jdomDoc = null;
			boolean preProcessedDataPresent = true;
			// A null return value means no earlier stage produced a document, so the input itself
			// is cast to Document; preProcessedDataPresent records which source was used.
			if( preProcessedData.getReturnValue() == null)
			{
				jdomDoc = (Document) dataToTranslate;
				preProcessedDataPresent = false;
			}		
			else
			{
				jdomDoc =
					(Document) preProcessedData.getReturnValue();
			}
				
			Element rootElem = jdomDoc.getRootElement();
	
			Element genericHeaderElem =
				JDOMUtils.appendNewJdomElement(
					rootElem, GenericXMLHeaderProducerElements.GENERIC_HEADER);

			Element securityElem =
				buildSecurityInfo(genericHeaderElem, qos);
			
			preProcessedData.setReturnValue(jdomDoc);	
		}
		catch(EpiException e)
		{
			// EpiException from the preference lookup and the element building is wrapped in an
			// EAIError, so callers see only the framework's exception types.
			throw new EAIError(e);
		}

		return;
	}
}
