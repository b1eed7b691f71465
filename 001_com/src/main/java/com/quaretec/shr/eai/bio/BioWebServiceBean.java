package com.quaretec.shr.eai.bio;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.exceptions.EpiInvalidSessionException;
import com.quaretec.shr.util.exceptions.EpiSessionExpiredException;

import java.rmi.RemoteException;

/**
 * This class is the web service implementation of Bio Access. 
 * It calls the BioWebServiceUtil class and returns the result back to the respective Caller.
 */

public class BioWebServiceBean {

	/**
	 * Holds no fields, so the single shared instance in BioWebService carries no per-call state.
	 * Every public method first validates the session token, then calls BioWebServiceUtil with the
	 * renewed token.
	 */
	public BioWebServiceBean() {
	}

	/**
	 * Create a bio of type bioTypeName. The attribute values are set using attributeNames and attributeValues.
	 * The two arrays are parallel. Some limitations exist in the types of values that can be set on attributes.<br>
	 * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
	 * Attribute Type (Object type)<br>
	 * Text (String)<br>
	 * Date (EpiDate)<br>
	 * Number (Number)<br>
	 * Lookup (IEIBaseVO)<br>
	 * Currency (EpiCurrency)
	 */
	public void createBio(EpnySession epnySession, String bioTypeName, String[] attributeNames, Object[] attributeValues) throws BioAccessException {
		// The token is validated before anything else, so an invalid or expired session stops the
		// call before BioWebServiceUtil runs. The utility receives the renewed token, not the
		// session's old one.
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// The application is read from the same session after validation, so token and application
		// always come from one session object.
		BioWebServiceUtil.createBio(newSSOToken, epnySession.getApplication(), bioTypeName, attributeNames, attributeValues);
	}

	/**
	 * Create a bio using an XML doc. Currently sub-types are not supported and some limitations exist in the 
	 * types of values that can be set on attributes.
	 */
	public void createBioUsingXML(EpnySession epnySession, String xmlBioDoc) throws BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		BioWebServiceUtil.createBioUsingXML(newSSOToken, epnySession.getApplication(),xmlBioDoc);
	}

	/**
	 * Deletes the bio specified by the bioTypeName and queryExpression..
	 */
	public void deleteBioUsingExpression(EpnySession epnySession, String bioTypeName, String queryExpression)
	throws BioNotFound, MultipleBiosFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// BioNotFound and MultipleBiosFound can only come from BioWebServiceUtil, since the
		// session check raises only BioAccessException.
		BioWebServiceUtil.deleteBioUsingExpression(newSSOToken, epnySession.getApplication(),bioTypeName, queryExpression);
	}

	/**
	 * Deletes the bio specified by bioRefString.
	 */
	public void deleteBioUsingBioRef(EpnySession epnySession,
			String bioRefString) throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		BioWebServiceUtil.deleteBioUsingBioRef(newSSOToken, epnySession.getApplication(),bioRefString);
	}

	/**
	 * Returns an array of strings containing the bio ref strings of the bios of type bioTypeName. The strings
	 * in the array is sorted according to the sort string.
	 * If there are no bios that satisfies the queryExpression, return an array of zero length.<br> 
	 * A query expression looks something like the following.<br>
	 * Format: pageAttribute#ContractID|equal|CN123345#Supplier|equal|AV13000165&<br>
	 * Format: nonPageAttribute#ISOM_ItemSupplier|lookupGreaterThan|blah123&<br>
	 * Format: blah#blah|equal|blah|and|<br> 
	 * pageAttribute#ContractID|beginsWith|CN123345<br>
	 * The following are the operands.<br>
	 * equals<br>
	 * notEqualTo<br>
	 * contains<br>
	 * notContain<br>
	 * lookupLessThan<br>
	 * lookupLessEqual<br>
	 * lookupGreaterEqual<br>
	 * lookupGreaterThan<br>
	 * dateEqualTo<br>
	 * dateNotEqualTo<br>
	 * dateLessThan<br>
	 * dateGreaterThan<br>
	 * dateLessEqual<br>
	 * dateGreaterEqual<br>
	 * in<br>
	 * notIn<br>
	 * beginsWith<br>
	 * endsWith<br>
	 * isNull
	 * 
	 * Some examples of sort arguments.<br>
	 * lastModified|desc    		-->> Sort on the attribute lastModified in descending order.<br>
	 * company|asc				-->> Sort on the attribute company in ascending order.<br>
	 * lastModified|desc;company|asc 	-->> Sort on two attributes with different sort orders.<br>
	 */
	public String[] getBioRefs(EpnySession epnySession, String bioTypeName,
			String queryExpression, String sortOrders)
	throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// sortOrders is passed through unparsed.
		return BioWebServiceUtil.getBioRefs(newSSOToken, epnySession.getApplication(),bioTypeName, queryExpression, sortOrders);
	}

	/**
	 * Set the attributes in the bio specified by the bioTypeName and the queryExpression with values supplied by the
	 * attributeNames and attributeValues. If more than one bios are found that satisfies the queryExpression, the first one
	 * is used. If the bio is not found, some limitations exist in the types of values that can be 
	 * set on attributes.
	 * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
	 * Attribute Type (Object type)<br>
	 * Text (String)<br>
	 * Date (EpiDate)<br>
	 * Number (Number)<br>
	 * Lookup (IEIBaseVO)<br>
	 * Currency (EpiCurrency)
	 */
	public void setBioAttributeValuesUsingExpression(
			EpnySession epnySession, String bioTypeName,
			String queryExpression, String[] attributeNames,
			Object[] attributeValues, boolean createIfNotExists) throws BioNotFound, MultipleBiosFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// createIfNotExists goes through untouched, after the session check.
		BioWebServiceUtil.setBioAttributeValuesUsingExpression(newSSOToken, epnySession.getApplication(),bioTypeName, queryExpression,
				attributeNames, attributeValues, createIfNotExists);
	}
	/**
	 * Set the attributes in the bio specified by the bio ref string, bioRefString supplied by the
	 * attributeNames and attributeValues. Some limitations exist in the types of values that can be 
	 * set on attributes.<br>
	 * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
	 * Attribute Type (Object type)<br>
	 * Text (String)<br>
	 * Date (EpiDate)<br>
	 * Number (Number)<br>
	 * Lookup (IEIBaseVO)<br>
	 * Currency (EpiCurrency)
	 */
	public void setBioAttributeValuesUsingBioRef(EpnySession epnySession,
			String bioRefString, String[] attributeNames,
			Object[] attributeValues) throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		BioWebServiceUtil.setBioAttributeValuesUsingBioRef(newSSOToken, epnySession.getApplication(),bioRefString, attributeNames, attributeValues);
	}

	/**
	 * Deletes multiple bios specified by the bioTypeName and queryExpression. If
	 * no bios are found, no records are deleted.  Returns the number of bios
	 * deleted.
	 */
	public int deleteMultipleBios(EpnySession epnySession, String bioTypeName,
			String queryExpression) throws BioNotFound, BioAccessException, RemoteException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// RemoteException can only come from the utility call, because validateAndRetrieveToken
		// declares only BioAccessException.
		return BioWebServiceUtil.deleteMultipleBios(newSSOToken, epnySession.getApplication(), bioTypeName, queryExpression);
	}

	/**
	 * Returns an array of BioAttributeMetadataVO objects containing information about the
	 * attributes of the bio type named bioTypeName.
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributes(EpnySession epnySession, String bioTypeName)
	throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		return BioWebServiceUtil.getListOfBioAttributes(newSSOToken, epnySession.getApplication(), bioTypeName);
	}

	/**
	 * Returns an array of BioAttributeMetadataVO objects containing information about the
	 * attributes of the bio type of the bio whose ref string is bioRef.
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributesForBio(
			EpnySession epnySession, String bioRef) throws BioNotFound,
			BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		return BioWebServiceUtil.getListOfBioAttributesForBio(newSSOToken, epnySession.getApplication(),bioRef);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio specified by the bioTypeName and queryExpression.
	 * If there are multiple bios that satisfies the queryExpression, the first bio is used.
	 */
	public String getBioAttributeValues(EpnySession epnySession,
			String bioTypeName, String queryExpression,
			boolean onlyLazyLoadedAttributes) throws BioNotFound,
			MultipleBiosFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// The trailing true is fixed for every attribute read in this class, and callers of this
		// service cannot turn it off.
		return BioWebServiceUtil.getBioAttributeValues(newSSOToken, epnySession.getApplication(),bioTypeName, queryExpression, onlyLazyLoadedAttributes, true);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the specified attributes in the bio 
	 * specified by the bioTypeName and queryExpression. If there are multiple bios that satisfies the queryExpression
	 * the first bio is used.
	 */
	public String getBioAttributeValuesUsingNames(EpnySession epnySession,
			String bioTypeName, String queryExpression,
			boolean onlyLazyLoadedAttributes, String[] attributeNames)
			throws BioNotFound, MultipleBiosFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// Same fixed trailing true as getBioAttributeValues.
		return BioWebServiceUtil.getBioAttributeValuesUsingNames(newSSOToken, epnySession.getApplication(),bioTypeName, queryExpression, 
				onlyLazyLoadedAttributes, attributeNames, true);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string is specified by the bioRefString.
	 */
	public String getBioAttributeValuesForBioRef(EpnySession epnySession,
			String bioRefString, boolean onlyLazyLoadedAttributes)
			throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// Same fixed trailing true as the other attribute reads.
		return BioWebServiceUtil.getBioAttributeValuesForBioRef(newSSOToken, epnySession.getApplication(),bioRefString, 
				onlyLazyLoadedAttributes, true);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string
	 * is specified by the bioRefString. Only the attributes in the attributeNames array are included
	 * in the returned XML String.
	 */
	public String getBioAttributeValuesForBioRefUsingNames(EpnySession epnySession,
			String bioRefString, boolean onlyLazyLoadedAttributes,
			String[] attributeNames) throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		return BioWebServiceUtil.getBioAttributeValuesForBioRefUsingNames(newSSOToken, epnySession.getApplication(),bioRefString, 
				onlyLazyLoadedAttributes, attributeNames, true);
	}

	/**
	 * Set the attributes in the bio using an XML doc. Currently sub-types are not supported.
	 * Some limitations exist in the types of values that can be set on attributes.<br>
	 * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
	 * Attribute Type (Object type)<br>
	 * Text (String)<br>
	 * Date (EpiDate)<br>
	 * Number (Number)<br>
	 * Lookup (IEIBaseVO)<br>
	 * Currency (EpiCurrency)
	 */
	public void setBioAttributeValuesUsingXML(EpnySession epnySession,
			String xmlBioDoc) throws BioAccessException {
		// Delegates to createBioUsingXML, so setting attributes from XML runs the create path,
		// with the same token check and the same BioWebServiceUtil call.
		this.createBioUsingXML(epnySession, xmlBioDoc);
	}

	/**
	 * Returns an array of strings containing the bio ref strings of the bios of type bioTypeName. The strings
	 * in the array is sorted according to the sort string.
	 * If there are no bios that satisfies the queryExpression, return an array of zero length.<br> 
	 * A query expression looks something like the following.<br>
	 * Format: pageAttribute#ContractID|equal|CN123345#Supplier|equal|AV13000165&<br>
	 * Format: nonPageAttribute#ISOM_ItemSupplier|lookupGreaterThan|blah123&<br>
	 * Format: blah#blah|equal|blah|and|<br> 
	 * pageAttribute#ContractID|beginsWith|CN123345<br>
	 * The following are the operands.<br>
	 * equals<br>
	 * notEqualTo<br>
	 * contains<br>
	 * notContain<br>
	 * lookupLessThan<br>
	 * lookupLessEqual<br>
	 * lookupGreaterEqual<br>
	 * lookupGreaterThan<br>
	 * dateEqualTo<br>
	 * dateNotEqualTo<br>
	 * dateLessThan<br>
	 * dateGreaterThan<br>
	 * dateLessEqual<br>
	 * dateGreaterEqual<br>
	 * in<br>
	 * notIn<br>
	 * beginsWith<br>
	 * endsWith<br>
	 * isNull
	 * 
	 * Some examples of sort arguments.<br>
	 * lastModified|desc    		-->> Sort on the attribute lastModified in descending order.<br>
	 * company|asc				-->> Sort on the attribute company in ascending order.<br>
	 * lastModified|desc;company|asc 	-->> Sort on two attributes with different sort orders.<br>
	 */
	public String[] getBiosUsingNames(EpnySession epnySession,
			String bioTypeName, String queryExpression, String sortOrders,
			String[] attributeNames) throws BioNotFound, BioAccessException {
		String newSSOToken = validateAndRetrieveToken(epnySession);
		// The trailing true is fixed here too, and it also applies to getBios, which calls this
		// method.
		return BioWebServiceUtil.getBiosUsingNames(newSSOToken, epnySession.getApplication(),
				bioTypeName, queryExpression, 
				sortOrders, attributeNames, true);
	}

	/**
	 * Returns an array of strings containing the xml representation of bio records of the bios of type bioTypeName. The strings
	 * in the array is sorted according to the sort argument parameter.
	 * If there are no bios that satisfies the search expression, return an array of zero length.<br> 
	 * A search argument looks something like the following.<br>
	 * Format: pageAttribute#ItemNo|beginsWith|IECOL130033534&<br> 
	 * Format: pageAttribute#ItemDescription|equal|Computer on that page&pageAttribute#UOM|equal|USER_GEN_LPK3|or|<br> 
	 * The following are the operands.<br>
	 * equals<br>
	 * notEqualTo<br>
	 * contains<br>
	 * notContain<br>
	 * lookupLessThan<br>
	 * lookupLessEqual<br>
	 * lookupGreaterEqual<br>
	 * lookupGreaterThan<br>
	 * dateEqualTo<br>
	 * dateNotEqualTo<br>
	 * dateLessThan<br>
	 * dateGreaterThan<br>
	 * dateLessEqual<br>
	 * dateGreaterEqual<br>
	 * in<br>
	 * notIn<br>
	 * beginsWith<br>
	 * endsWith<br>
	 * isNull <br>
	 *
	 * Some examples of sort arguments.<br>
	 * lastModified|desc        -->> Sort on the attribute lastModified in descending order.<br>
	 * company|asc            -->> Sort on the attribute company in ascending order.<br>
	 * lastModified|desc;company|asc     -->> Sort on two attributes with different sort orders.<br>
	 */
	public String[] getBios(EpnySession epnySession, String bioTypeName, String queryExpression, String sortOrders)
			throws BioNotFound, BioAccessException {
			// getBios passes null for attributeNames, so its result depends on how
			// BioWebServiceUtil treats a null name list. The session check runs once, inside
			// getBiosUsingNames.
			return getBiosUsingNames(epnySession, bioTypeName, queryExpression, sortOrders,  null);
	}

	/*
	 *  Private method to validate the incoming session token and return a renewed token
	 *  that is used to call the various methods of SSOManager. 
	 *  This function also throws the exceptions which are exposed to the clients over internet 
	 *  and maps the respective SSOManager exceptions with the exceptions exposed over 
	 *  the internet.
	 */
	private static String validateAndRetrieveToken(EpnySession epnySession)	throws BioAccessException {
		
			// A null epnySession fails here with a NullPointerException. It is not caught, so it
			// is not mapped to BioAccessException.
			String oldToken = epnySession.getToken();
			try {
				// The returned token replaces the session's old one for the call that follows, and
				// callers pass only this value on.
				return SSOManager.validateToken(oldToken);
			}
			catch(EpiInvalidSessionException e) {    				
				// Both session failures are logged under the same EAI_BIO_ACCESS_ERROR code before
				// mapping, so a log entry is written even though the caller also receives an
				// exception.
				EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));	
				// Clients can tell an invalid session from an expired one only by the message
				// text. The stack trace travels as a string, not as the exception's cause.
				throw new BioAccessException("Invalid session.", e.getStackTraceAsString());				
			}
			catch(EpiSessionExpiredException e) {
				EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR", "Error on Bio Access Service.", e));	
				// Only these two exceptions are mapped. Unchecked exceptions from validateToken
				// propagate as they are.
				throw new BioAccessException("Session has expired. Please renew the session.", e.getStackTraceAsString());					
			}			
	}

}
