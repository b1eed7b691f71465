/*
 * Declares the remote contract for reading, creating, updating and deleting bio records. A record
 * is addressed either by a bio type name plus a query expression, or by a bio reference string.
 * Every operation takes a first string and a password, which the implementing bean validates as
 * credentials before it does any work. Reads return strings or string arrays, and metadata calls
 * return BioAttributeMetadataVO arrays. Each "WithLkpValues" method adds a lookupValues flag to
 * its plain counterpart, and each "UsingNames" method adds an array of attribute names to
 * retrieve.
 */
package com.quaretec.shr.eai.bio;

import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.sf.EpnyService;

import java.rmi.RemoteException;

public interface BioAccessService extends EpnyService {
	
	/**
	 * Returns metadata for a bio type by name. The ForBio variant below starts from a bio
	 * reference string instead, and the bean forwards each straight to BioWebServiceUtil once the
	 * credentials pass.
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributes (String ssoToken, String password, String bioTypeName) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	public BioAttributeMetadataVO[] getListOfBioAttributesForBio (String ssoToken, String password, String bioRefString) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * Operations that target one bio through a type name and an expression declare
	 * MultipleBiosFound. The bio-reference operations, deleteMultipleBios and getBioRefs do not
	 * declare it.
	 */
	public String getBioAttributeValues (String ssoToken, String password, String bioTypeName, String queryExpression, boolean lazyLoadedRollupCollectionsOnly) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * lookupValues is the only addition over getBioAttributeValues. The bean implements the plain
	 * form by calling this one with false.
	 */
	public String getBioAttributeValuesWithLkpValues (String ssoToken, String password, String bioTypeName, String queryExpression, boolean lazyLoadedRollupCollectionsOnly, boolean lookupValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * retrieveAttributes lists the attribute names to fetch. The other arguments match
	 * getBioAttributeValues.
	 */
	public String getBioAttributeValuesUsingNames (String ssoToken, String password, String bioTypeName, String queryExpression, boolean lazyLoadedRollupCollectionsOnly, String[] retrieveAttributes) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	public String getBioAttributeValuesUsingNamesWithLkpValues (String ssoToken, String password, String bioTypeName, String queryExpression, boolean lazyLoadedRollupCollectionsOnly, String[] retrieveAttributes, boolean lookupValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * Performs the same read as getBioAttributeValues, but the bio is addressed by a reference
	 * string instead of a type and expression, so MultipleBiosFound is not declared.
	 */
	public String getBioAttributeValuesForBioRef (String ssoToken, String password, String bioRefString, boolean lazyLoadedRollupCollectionsOnly) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException ;
	public String getBioAttributeValuesForBioRefWithLkpValues (String ssoToken, String password, String bioRefString, boolean lazyLoadedRollupCollectionsOnly, boolean lookupValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException ;
	public String getBioAttributeValuesForBioRefUsingNames (String ssoToken, String password, String bioRefString, boolean lazyLoadedRollupCollectionsOnly, String[] retrieveAttributes) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException ;
	public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues (String ssoToken, String password, String bioRefString, boolean lazyLoadedRollupCollectionsOnly, String[] retrieveAttributes, boolean lookupValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException ;
	
	/**
	 * Names and values arrive as two separate arrays, and the bean forwards both unchanged to
	 * BioWebServiceUtil.createBio.
	 */
	public void createBio (String ssoToken, String password, String bioTypeName, String[] attributeNames, Object[] attributeValues) throws com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * Takes the whole bio as a single document string. The bean also routes
	 * setBioAttributeValuesUsingXML through this same call.
	 */
	public void createBioUsingXML (String ssoToken, String password, String bioXml) throws com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	
	/**
	 * createBioIfNotExists is forwarded unchanged by the bean. The bio-reference update below
	 * takes no such flag.
	 */
	public void setBioAttributeValuesUsingExpression (String ssoToken, String password, String bioTypeName, String queryExpression, String[] attributeNames, Object[] attributeValues, boolean createBioIfNotExists) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	public void setBioAttributeValuesUsingBioRef (String ssoToken, String password, String bioRefString, String[] attributeNames, Object[] attributeValues ) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	public void setBioAttributeValuesUsingXML (String ssoToken, String password, String bioXml) throws com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	
	/**
	 * Deletes a bio matched by type and expression, and can fail with MultipleBiosFound like the
	 * other single-bio expression operations.
	 */
	public void deleteBioUsingExpression (String ssoToken, String password, String bioTypeName, String queryExpression) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException , RemoteException;
	public void deleteBioUsingBioRef (String ssoToken, String password, String bioRefString) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * Returns the int produced by BioWebServiceUtil.deleteMultipleBios. Unlike
	 * deleteBioUsingExpression, it does not declare MultipleBiosFound.
	 */
	public int deleteMultipleBios (String ssoToken, String password, String bioTypeName, String queryExpression ) throws BioNotFound, BioAccessException, RemoteException;
	
	/**
	 * sortOrders is taken only by getBioRefs and the getBios family, and the bean forwards it
	 * unchanged.
	 */
	public String[] getBioRefs (String ssoToken, String password, String bioTypeName, String queryExpression, String sortOrders ) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, RemoteException;
	/**
	 * getBios and getBiosWithLkpValues are the forms without attribute names. The bean implements
	 * both by passing null as the list of names to retrieve.
	 */
	public String[] getBios(String ssoToken, String password, String bioTypeName, String queryExpression, String sortOrders) throws BioNotFound, BioAccessException, RemoteException;
	public String[] getBiosWithLkpValues(String ssoToken, String password, String bioTypeName, String queryExpression, String sortOrders, boolean lookupValues) throws BioNotFound, BioAccessException, RemoteException;
	/**
	 * This method and the one below declare only BioNotFound and BioAccessException; they are the
	 * only operations here without RemoteException.
	 */
	public String[] getBiosUsingNames(String ssoToken, String password, String bioTypeName, String queryExpression, String sortOrders, String[] retrieveAttributes ) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException;
	public String[] getBiosUsingNamesWithLkpValues(String ssoToken, String password, String bioTypeName, String queryExpression, String sortOrders, String[] retrieveAttributes, boolean lookupValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException;
	
	
	
	
	

}
