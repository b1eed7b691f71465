package com.quaretec.shr.eai.bio;

import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.sf.util.EpnySession;

import java.rmi.RemoteException;

/**
 * This class is the web service implementation of Bio Access. 
 * It delegates each call to the BioWebServiceBean.
 */

public class BioWebService {

	/**
	 * One BioWebServiceBean, held in a field named bioAccessBean, is created at class load and
	 * shared by every instance and every concurrent call.
	 */
	private static BioWebServiceBean bioAccessBean = new BioWebServiceBean();

	/**
	 * Returns an array of BioAttributeMetadataVO objects containing information about the
	 * attributes of the bio type named bioTypeName.
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributes(EpnySession epnySession, String bioTypeName)
			throws BioNotFound, BioAccessException, RemoteException {
		// Every method takes an EpnySession instead of credentials. The bean validates its token
		// before each call, so an invalid or expired session fails as BioAccessException before
		// any bio is read.
		return bioAccessBean.getListOfBioAttributes(epnySession, bioTypeName);
	}

	/**
	 * Returns an array of BioAttributeMetadataVO objects containing information about the
	 * attributes of the bio type of the bio whose ref string is bioRef.
	 */
	public BioAttributeMetadataVO[] getListOfBioAttributesForBio(EpnySession epnySession, String bioRef)
			throws BioNotFound, BioAccessException, RemoteException {
		// A null epnySession is not checked here. The bean reads its token first and would fail
		// with a NullPointerException that is not mapped to BioAccessException.
		return bioAccessBean.getListOfBioAttributesForBio(epnySession, bioRef);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio specified by the bioTypeName and queryExpression.
	 * If there are multiple bios that satisfies the queryExpression, the first bio is used.
	 */
	public String getBioAttributeValues(EpnySession epnySession, String bioTypeName,
			String queryExpression, boolean onlyLazyLoadedAttributes) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
		// This service has no WithLkpValues variants. The bean always passes true as the final
		// flag to BioWebServiceUtil for attribute reads, so callers cannot change it.
		return bioAccessBean.getBioAttributeValues(epnySession, bioTypeName, queryExpression, onlyLazyLoadedAttributes);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the specified attributes in the bio 
	 * specified by the bioTypeName and queryExpression. If there are multiple bios that satisfies the queryExpression
	 * the first bio is used.
	 */
	public String getBioAttributeValuesUsingNames(EpnySession epnySession, String bioTypeName,
			String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
		// attributeNames is forwarded as the same array reference, unchecked and uncopied.
		return bioAccessBean.getBioAttributeValuesUsingNames(epnySession, bioTypeName, queryExpression, onlyLazyLoadedAttributes, attributeNames);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string is specified by the bioRefString.
	 */
	public String getBioAttributeValuesForBioRef(EpnySession epnySession,
			String bioRefString, boolean onlyLazyLoadedAttributes) throws BioNotFound, BioAccessException, RemoteException {
		// Selection by ref string declares no MultipleBiosFound.
		return bioAccessBean.getBioAttributeValuesForBioRef(epnySession, bioRefString, onlyLazyLoadedAttributes);
	}

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string
	 * is specified by the bioRefString. Only the attributes in the attributeNames array are included
	 * in the returned XML String.
	 */
	public String getBioAttributeValuesForBioRefUsingNames(EpnySession epnySession,
			String bioRefString, boolean onlyLazyLoadedAttributes, String[] attributeNames) throws BioNotFound, BioAccessException, RemoteException {
		return bioAccessBean.getBioAttributeValuesForBioRefUsingNames(epnySession, bioRefString, onlyLazyLoadedAttributes, attributeNames);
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
	public void createBio(EpnySession epnySession, String bioTypeName, String[] attributeNames, Object[] attributeValues) throws BioAccessException, RemoteException {
		// Value types here are EpiDate and EpiCurrency, not the Date and BigDecimal of
		// BioAccessWebService. The arrays are parallel, so attributeValues[i] goes to
		// attributeNames[i].
		bioAccessBean.createBio(epnySession, bioTypeName, attributeNames, attributeValues);
	}

	/**
	 * Create a bio using an XML doc. Currently sub-types are not supported and some limitations exist in the 
	 * types of values that can be set on attributes.
	 */
	public void createBioUsingXML(EpnySession epnySession, String xmlBioDoc) throws BioAccessException, RemoteException {
		// A failed session check raises BioAccessException before BioWebServiceUtil is called, so
		// nothing is created.
		bioAccessBean.createBioUsingXML(epnySession, xmlBioDoc);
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
	public void setBioAttributeValuesUsingExpression(EpnySession epnySession, String bioTypeName,
			String queryExpression, String[] attributeNames, Object[] attributeValues, boolean createIfNotExists)
			throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
		// createIfNotExists is forwarded as given. The bean validates the session before it
		// reaches BioWebServiceUtil.
		bioAccessBean.setBioAttributeValuesUsingExpression(epnySession, bioTypeName, queryExpression, attributeNames, attributeValues, createIfNotExists);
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
	public void setBioAttributeValuesUsingBioRef(EpnySession epnySession, String bioRefString, String[] attributeNames, Object[] attributeValues)
	throws BioNotFound, BioAccessException, RemoteException {
		// The same parallel-array rule as createBio applies here.
		bioAccessBean.setBioAttributeValuesUsingBioRef(epnySession, bioRefString, attributeNames, attributeValues);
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
	public void setBioAttributeValuesUsingXML(EpnySession epnySession, String xmlBioDoc) throws BioAccessException, RemoteException {
		// In the bean this runs the same code as createBioUsingXML, so setting by XML and creating
		// by XML behave alike.
		bioAccessBean.setBioAttributeValuesUsingXML(epnySession, xmlBioDoc);
	}

	/**
	 * Delete the bio specified by the bioTypeName and queryExpression.
	 */
	public void deleteBioUsingExpression(EpnySession epnySession, String bioTypeName, String queryExpression)
			throws BioNotFound, MultipleBiosFound, BioAccessException ,RemoteException {
		// This form declares MultipleBiosFound. deleteMultipleBios is the form that removes every
		// match.
		bioAccessBean.deleteBioUsingExpression(epnySession, bioTypeName, queryExpression);
	}

	/**
	 * Delete the bio specified by the bio ref string.
	 */
	public void deleteBioUsingBioRef(EpnySession epnySession, String bioRefString) throws BioNotFound, BioAccessException, RemoteException {
		bioAccessBean.deleteBioUsingBioRef(epnySession, bioRefString);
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
			String queryExpression, String sortOrders) throws BioNotFound, BioAccessException ,RemoteException {

		// Query and sort strings are forwarded unparsed. Malformed input is reported by the bean
		// or by the code it calls.
		return bioAccessBean.getBioRefs(epnySession, bioTypeName, queryExpression, sortOrders);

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
	public String[] getBios(EpnySession epnySession, String bioTypeName,
			String queryExpression, String sortOrders) throws BioNotFound, BioAccessException  {

		// In the bean, getBios is getBiosUsingNames with a null name list, so both share one
		// session check and one query path. Neither declares RemoteException.
		return bioAccessBean.getBios(epnySession, bioTypeName, queryExpression, sortOrders);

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
	public String[] getBiosUsingNames(EpnySession epnySession, String bioTypeName,
			String queryExpression, String sortOrders, String[] attributeNames) throws BioNotFound, BioAccessException {

		// attributeNames is forwarded as the same array reference, unchecked and uncopied.
		return bioAccessBean.getBiosUsingNames(epnySession, bioTypeName, queryExpression, sortOrders, attributeNames);

	}

	/**
	 * Deletes multiple bios specified by the bioTypeName and queryExpression. If
	 * no bios are found, no records are deleted.  Returns the number of bios
	 * deleted.
	 */
	public int deleteMultipleBios(EpnySession epnySession, String bioTypeName,
			String queryExpression) throws BioNotFound, BioAccessException, RemoteException {
		// The count comes straight from the bean. A session failure raises BioAccessException
		// before anything is deleted.
		return bioAccessBean.deleteMultipleBios(epnySession, bioTypeName, queryExpression);
	}
}
