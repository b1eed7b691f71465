/*
 * Implements the bio access contract as a thin credential layer in front of the static
 * BioWebServiceUtil methods. Each method that does work first calls SSOManager.validate with the
 * user name and password to get a token. It then passes that token and the other arguments to the
 * matching BioWebServiceUtil method and returns the result unchanged. The convenience variants
 * have no logic of their own: they fill in lookupValues=false or a null attribute-name list and
 * call the full variant. Credential failures are logged and converted to BioAccessException, and
 * no state carries over between calls apart from the service context.
 */
package com.quaretec.shr.eai.bio;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.UserDoesNotExistException;

import java.rmi.RemoteException;

/**
 * EpnyServiceBean provides the setServiceContext, init, cleanup and getServiceContext hooks. No
 * bio operation reads instance state, because each call carries its own credentials and obtains
 * its own token.
 */
public class BioAccessServiceBean implements EpnyServiceBean,  BioAccessService {

	/**
	 * Read only by getServiceContext; no bio operation uses it. It remains null until
	 * setServiceContext is called.
	 */
	private EpnyServiceContext serviceContext;

	public void setServiceContext(EpnyServiceContext context) {
		serviceContext = context;
	}

	/**
	 * Does nothing, like cleanup: tokens are fetched per call, so there is nothing to open here or
	 * release later.
	 */
	public void init() {
	}

	public void cleanup() {
	}

	public EpnyServiceContext getServiceContext() {
		return serviceContext;
	}
	
	/**
	 * The first argument is used as a user name: it goes to SSOManager.validate together with the
	 * password. BioWebServiceUtil receives the returned token, not the argument itself.
	 */
	public void createBio (String userName,String password,String bioTypeName,String xmlBioElementList[],Object xmlBioAttributeValueList[]) throws BioAccessException {
		try {
			// Validation runs before any bio work, so a bad password or an unknown user ends the
			// call before BioWebServiceUtil.createBio is reached. A new token is requested on
			// every call; none is cached.
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.createBio(newSSOToken,bioTypeName,xmlBioElementList,xmlBioAttributeValueList);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * This method is also the target of setBioAttributeValuesUsingXML. Any change here therefore
	 * affects both the create path and the update path that use XML.
	 */
	public void createBioUsingXML (String userName,String password,String xmlBioDocString) throws BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.createBioUsingXML(newSSOToken,xmlBioDocString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Only the two credential exceptions are caught and translated. BioNotFound, MultipleBiosFound
	 * or BioAccessException raised inside BioWebServiceUtil propagate to the caller unchanged.
	 */
	public void deleteBioUsingExpression (String userName,String password,String bioTypeName,String xmlExpressionString) throws BioNotFound, MultipleBiosFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.deleteBioUsingExpression(newSSOToken,bioTypeName,xmlExpressionString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Follows the same validate-then-delegate sequence, addressing the bio by its reference
	 * string. Since no expression is involved, MultipleBiosFound is not declared.
	 */
	public void deleteBioUsingBioRef (String userName,String password,String bioRefString) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.deleteBioUsingBioRef(newSSOToken,bioRefString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Returns the array from BioWebServiceUtil as is; this layer applies no sorting or filtering
	 * of its own beyond passing xmlSortElementsString through.
	 */
	public String[] getBioRefs (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlSortElementsString) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getBioRefs(newSSOToken,bioTypeName,xmlExpressionString,xmlSortElementsString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * insertIfNotFound corresponds to the interface's createBioIfNotExists. It is forwarded
	 * unchanged along with the two attribute arrays.
	 */
	public void setBioAttributeValuesUsingExpression (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlBioElementList[],Object xmlBioAttributeValueList[],boolean insertIfNotFound) throws BioNotFound, MultipleBiosFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.setBioAttributeValuesUsingExpression(newSSOToken,bioTypeName,xmlExpressionString,xmlBioElementList , xmlBioAttributeValueList ,insertIfNotFound);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * The attribute arrays are passed through untouched. Any check on names and values happens
	 * inside BioWebServiceUtil, not in this layer.
	 */
	public void setBioAttributeValuesUsingBioRef (String userName,String password,String bioRefString,String xmlBioElementList[],Object xmlBioAttributeValueList[]) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			BioWebServiceUtil.setBioAttributeValuesUsingBioRef(newSSOToken,bioRefString,xmlBioElementList,xmlBioAttributeValueList);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Returns the int from BioWebServiceUtil.deleteMultipleBios unchanged. If the credentials
	 * fail, BioAccessException is thrown before any deletion is attempted.
	 */
	public int deleteMultipleBios(String userName,String password,String bioTypeName,String queryElementsString) throws BioNotFound, BioAccessException, RemoteException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.deleteMultipleBios(newSSOToken,bioTypeName,queryElementsString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	
	/**
	 * This method takes the security credentials the bio type name as arguments and returns the attribute metadata for the bio type.
	 * @param userName
	 * @param password
	 * @param bioTypeName
	 * @return
	 * @throws BioNotFound
	 * @throws BioAccessException
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributes (String userName,String password,String bioTypeName) throws BioNotFound, BioAccessException {
		// The metadata lookup is gated by the same credential check as the write operations.
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getListOfBioAttributes(newSSOToken,bioTypeName);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * This method takes the security credentials the bio reference string as arguments and returns the attribute metadata for the bio type.
	 * @param userName
	 * @param password
	 * @param bioRefString
	 * @return
	 * @throws BioNotFound
	 * @throws BioAccessException
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributesForBio (String userName,String password,String bioRefString) throws BioNotFound, BioAccessException {
		// Has the same shape as getListOfBioAttributes, but it resolves the metadata from a bio
		// reference instead of a type name.
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getListOfBioAttributesForBio(newSSOToken,bioRefString);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Fixes lookupValues to false. For example, getBioAttributeValuesForBioRef(u,p,ref,true) calls
	 * getBioAttributeValuesForBioRefWithLkpValues(u,p,ref,true,false), which validates u and p and
	 * then calls BioWebServiceUtil.getBioAttributeValuesForBioRef(token,ref,true,false).
	 */
	public String getBioAttributeValuesForBioRef (String userName,String password,String bioRefString,boolean onlyLazyLoadedAttributes) throws BioNotFound,  BioAccessException {
		return getBioAttributeValuesForBioRefWithLkpValues(userName,password,bioRefString, onlyLazyLoadedAttributes,false);
	}
	/**
	 * This full variant owns validation and error translation, while the wrapper above adds
	 * neither. Changes to credential handling for this read therefore belong here.
	 */
	public String getBioAttributeValuesForBioRefWithLkpValues (String userName,String password,String bioRefString,boolean onlyLazyLoadedAttributes,boolean lookupValues) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			// onlyLazyLoadedAttributes is the same value the interface calls
			// lazyLoadedRollupCollectionsOnly, passed through unchanged.
			return BioWebServiceUtil.getBioAttributeValuesForBioRef(newSSOToken,bioRefString,onlyLazyLoadedAttributes,lookupValues);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Works like getBioAttributeValuesForBioRef but adds a list of attribute names, with
	 * lookupValues fixed to false.
	 */
	public String getBioAttributeValuesForBioRefUsingNames (String userName,String password,String bioRefString,boolean onlyLazyLoadedAttributes,String xmlBioElementList[]) throws BioNotFound,  BioAccessException {
		return getBioAttributeValuesForBioRefUsingNamesWithLkpValues(userName,password,bioRefString, onlyLazyLoadedAttributes,xmlBioElementList,false);
	}	
	/**
	 * Terminal method for reference-based reads by name; it forwards xmlBioElementList and
	 * lookupValues to BioWebServiceUtil.getBioAttributeValuesForBioRefUsingNames.
	 */
	public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues (String userName,String password,String bioRefString,boolean onlyLazyLoadedAttributes,String xmlBioElementList[],boolean lookupValues) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getBioAttributeValuesForBioRefUsingNames(newSSOToken,bioRefString,onlyLazyLoadedAttributes,xmlBioElementList,lookupValues);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Passes lookupValues=false to getBioAttributeValuesWithLkpValues. A MultipleBiosFound raised
	 * by the lookup passes through both methods to the caller.
	 */
	public String getBioAttributeValues (String userName,String password,String bioTypeName,String xmlExpressionString,boolean onlyLazyLoadedAttributes) throws BioNotFound, MultipleBiosFound, BioAccessException {
		return getBioAttributeValuesWithLkpValues(userName,password,bioTypeName,xmlExpressionString,onlyLazyLoadedAttributes,false);
	}	

	/**
	 * Terminal method for expression-based reads; the flags arrive in the same order
	 * BioWebServiceUtil.getBioAttributeValues expects, lazy-load first and lookup second.
	 */
	public String getBioAttributeValuesWithLkpValues (String userName,String password,String bioTypeName,String xmlExpressionString,boolean onlyLazyLoadedAttributes,boolean lookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getBioAttributeValues(newSSOToken,bioTypeName,xmlExpressionString,onlyLazyLoadedAttributes,lookupValues);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Adds an attribute-name list to getBioAttributeValues, with lookupValues fixed to false.
	 */
	public String getBioAttributeValuesUsingNames (String userName,String password,String bioTypeName,String xmlExpressionString,boolean onlyLazyLoadedAttributes,String xmlBioElementList[]) throws BioNotFound, MultipleBiosFound, BioAccessException {
		return getBioAttributeValuesUsingNamesWithLkpValues(userName,password,bioTypeName,xmlExpressionString,onlyLazyLoadedAttributes,xmlBioElementList,false);
	}	
	/**
	 * Terminal method for expression-based reads by name. Both wrapper paths end here and share
	 * its credential handling.
	 */
	public String getBioAttributeValuesUsingNamesWithLkpValues (String userName,String password,String bioTypeName,String xmlExpressionString,boolean onlyLazyLoadedAttributes,String xmlBioElementList[],boolean lookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getBioAttributeValuesUsingNames(newSSOToken,bioTypeName,xmlExpressionString,onlyLazyLoadedAttributes,xmlBioElementList,lookupValues);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}

	/**
	 * Delegates to createBioUsingXML, so an update from XML follows exactly the same path as a
	 * create: the same validation, the same BioWebServiceUtil.createBioUsingXML call and the same
	 * error translation.
	 */
	public void setBioAttributeValuesUsingXML (String userName,String password,String xmlBioDocString) throws BioAccessException {
		createBioUsingXML(userName,password,xmlBioDocString);
	}
	/**
	 * Fixes lookupValues to false and keeps the caller's name list, which may be null when reached
	 * from getBios.
	 */
	public String[] getBiosUsingNames (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlSortElementsString,String xmlBioElementList[]) throws BioNotFound, BioAccessException {
		return getBiosUsingNamesWithLkpValues(userName,password,bioTypeName,xmlExpressionString,xmlSortElementsString,xmlBioElementList,false);
	}
	/**
	 * Terminal method of the getBios family: getBios, getBiosWithLkpValues and getBiosUsingNames
	 * all end here. xmlBioElementList is null when the caller gave no names, and it is forwarded
	 * to BioWebServiceUtil that way.
	 */
	public String[] getBiosUsingNamesWithLkpValues (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlSortElementsString,String xmlBioElementList[],boolean lookupValues) throws BioNotFound, BioAccessException {
		try {
			String newSSOToken = com.quaretec.shr.ui.login.SSOManager.validate(userName,password);
			return BioWebServiceUtil.getBiosUsingNames(newSSOToken,bioTypeName,xmlExpressionString,xmlSortElementsString,xmlBioElementList,lookupValues);
		}catch(PasswordInvalidException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user password given.",exe.getStackTraceAsString());	    
		}catch(UserDoesNotExistException exe){
			EAIFrameWorkLogger.errorLog(new EAIError("EAI_BIO_ACCESS_ERROR","Error on Bio Access Service.",exe));
			throw new BioAccessException("Invalid user name given",exe.getStackTraceAsString());	   
		}
	}
	/**
	 * Trace: getBios(u,p,T,expr,sort) calls getBiosUsingNames(u,p,T,expr,sort,null). That calls
	 * getBiosUsingNamesWithLkpValues(u,p,T,expr,sort,null,false), which validates and then calls
	 * BioWebServiceUtil.getBiosUsingNames(token,T,expr,sort,null,false).
	 */
	public String[] getBios (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlSortElementsString) throws BioNotFound, BioAccessException {
		return getBiosUsingNames(userName,password,bioTypeName,xmlExpressionString,xmlSortElementsString,null);
	}	
	/**
	 * Skips getBiosUsingNames and calls the terminal method directly, passing a null name list and
	 * the caller's lookupValues, so only one wrapper sits between the caller and the validation.
	 */
	public String[] getBiosWithLkpValues (String userName,String password,String bioTypeName,String xmlExpressionString,String xmlSortElementsString,boolean lookupValues) throws BioNotFound, BioAccessException {
		return getBiosUsingNamesWithLkpValues(userName,password,bioTypeName,xmlExpressionString,xmlSortElementsString,null,lookupValues);
	}	

}
