package com.quaretec.shr.eai.bio;

import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;

import java.rmi.RemoteException;

/**
 * This web service delegates each call to the Bio Access bean.
 */
public class BioAccessWebService {
    /**
     * A single BioAccessServiceBean is built when the class loads and is shared by every instance
     * and every concurrent request, so any state the bean keeps is seen by all callers.
     */
    private static BioAccessServiceBean bioAccessBean = new BioAccessServiceBean();

    /**
     * Returns an array of BioAttributeMetadataVO objects containing information about the
     * attributes of the bio type named bioTypeName.
     */
    public BioAttributeMetadataVO[] getListOfBioAttributes(String userName, String password, String bioTypeName)
            throws BioNotFound, BioAccessException, RemoteException {
        // Credentials travel with every call instead of a session. This class passes them on
        // unchanged and adds no checks, so null or empty values reach the bean exactly as given.
        return bioAccessBean.getListOfBioAttributes(userName, password, bioTypeName);
    }

    /**
     * Returns an array of BioAttributeMetadataVO objects containing information about the
     * attributes of the bio type of the bio whose ref string is bioRef.
     */
    public BioAttributeMetadataVO[] getListOfBioAttributesForBio(String userName, String password, String bioRef)
            throws BioNotFound, BioAccessException, RemoteException {
        // bioRef is forwarded untouched. A ref that matches no bio surfaces as whatever the bean
        // throws, and BioNotFound is the declared case.
        return bioAccessBean.getListOfBioAttributesForBio(userName, password, bioRef);
    }

    /**
     * Returns an XML string containing the attribute names and values of the bio specified by the bioTypeName and queryExpression.
     * If there are multiple bios that satisfies the queryExpression, the first bio is used.
     */
    public String getBioAttributeValues(String userName, String password, String bioTypeName,
            String queryExpression, boolean onlyLazyLoadedAttributes) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
        // Whether several matches use the first bio or raise the declared MultipleBiosFound is
        // decided in the bean. This method only forwards.
        return bioAccessBean.getBioAttributeValues(userName, password, bioTypeName, queryExpression, onlyLazyLoadedAttributes);
    }

    /**
	 * Returns an XML string containing the attribute names and values of the bio specified by the bioTypeName and queryExpression.
	 * If there are multiple bios that satisfies the queryExpression, the first bio is used.
	 */
	public String getBioAttributeValuesWithLkpValues(String userName, String password, String bioTypeName,
			String queryExpression, boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
		// Same as getBioAttributeValues except for the changeToLookupValues flag, which is passed
		// through as the last argument.
		return bioAccessBean.getBioAttributeValuesWithLkpValues(userName, password, bioTypeName, queryExpression, onlyLazyLoadedAttributes, changeToLookupValues);
	}

	/**
     * Returns an XML string containing the attribute names and values of the specified attributes in the bio
     * specified by the bioTypeName and queryExpression. If there are multiple bios that satisfies the queryExpression
     * the first bio is used.
     */
    public String getBioAttributeValuesUsingNames(String userName, String password, String bioTypeName,
            String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
        // attributeNames is handed over as the same array reference. It is not copied or validated
        // here.
        return bioAccessBean.getBioAttributeValuesUsingNames(userName, password, bioTypeName, queryExpression, onlyLazyLoadedAttributes, attributeNames);
    }

	/**
	 * Returns an XML string containing the attribute names and values of the specified attributes in the bio
	 * specified by the bioTypeName and queryExpression. If there are multiple bios that satisfies the queryExpression
	 * the first bio is used.
	 */
	public String getBioAttributeValuesUsingNamesWithLkpValues(String userName, String password, String bioTypeName,
			String queryExpression, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
		// The two trailing parameters must stay in this order, attributeNames then
		// changeToLookupValues, to match the bean's signature.
		return bioAccessBean.getBioAttributeValuesUsingNamesWithLkpValues(userName, password, bioTypeName, queryExpression, onlyLazyLoadedAttributes, attributeNames, changeToLookupValues);
	}

	/**
     * Returns an XML string containing the attribute names and values of the bio whose ref string is specified by the bioRefString.
     */
    public String getBioAttributeValuesForBioRef(String userName, String password,
            String bioRefString, boolean onlyLazyLoadedAttributes) throws BioNotFound, BioAccessException, RemoteException {
        // Selection by ref string declares no MultipleBiosFound, unlike the expression-based
        // variants above.
        return bioAccessBean.getBioAttributeValuesForBioRef(userName, password, bioRefString, onlyLazyLoadedAttributes);
    }

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string is specified by the bioRefString.
	 */
	public String getBioAttributeValuesForBioRefWithLkpValues(String userName, String password,
			String bioRefString, boolean onlyLazyLoadedAttributes, boolean changeToLookupValues) throws BioNotFound, BioAccessException, RemoteException {
		// Ref-string counterpart of getBioAttributeValuesWithLkpValues, with changeToLookupValues
		// as the final argument.
		return bioAccessBean.getBioAttributeValuesForBioRefWithLkpValues(userName, password, bioRefString, onlyLazyLoadedAttributes, changeToLookupValues);
	}

	/**
     * Returns an XML string containing the attribute names and values of the bio whose ref string
     * is specified by the bioRefString. Only the attributes in the attributeNames array are included
     * in the returned XML String.
     */
    public String getBioAttributeValuesForBioRefUsingNames(String userName, String password,
            String bioRefString, boolean onlyLazyLoadedAttributes, String[] attributeNames) throws BioNotFound, BioAccessException, RemoteException {
        // Only the names in attributeNames are requested. The array is forwarded as the same
        // reference, without copying or validation.
        return bioAccessBean.getBioAttributeValuesForBioRefUsingNames(userName, password, bioRefString, onlyLazyLoadedAttributes, attributeNames);
    }

	/**
	 * Returns an XML string containing the attribute names and values of the bio whose ref string
	 * is specified by the bioRefString. Only the attributes in the attributeNames array are included
	 * in the returned XML String.
	 */
	public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues(String userName, String password,
			String bioRefString, boolean onlyLazyLoadedAttributes, String[] attributeNames, boolean changeToLookupValues) throws BioNotFound, BioAccessException, RemoteException {
		// Combines the ref-string selection, the name filter and the lookup-value flag. All six
		// arguments reach the bean in the same order.
		return bioAccessBean.getBioAttributeValuesForBioRefUsingNamesWithLkpValues(userName, password, bioRefString, onlyLazyLoadedAttributes, attributeNames, changeToLookupValues);
	}

	/**
     * Create a bio of type bioTypeName. The attribute values are set using attributeNames and attributeValues.
     * The two arrays are parallel. Some limitations exist in the types of values that can be set on attributes.<br>
     * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
     * Attribute Type (Object type)<br>
     * Text (String)<br>
     * Date (Date)<br>
     * Number (Number)<br>
     * Lookup (IEIBaseVO)<br>
     * Currency (BigDecimal)
     */
    public void createBio(String userName, String password, String bioTypeName,
            String[] attributeNames, Object[] attributeValues) throws BioAccessException,RemoteException {
        // attributeNames and attributeValues are parallel, so value i is set on attribute i and
        // both arrays need the same length and order. Value types must follow the table above,
        // which uses Date and BigDecimal here rather than the EpiDate and EpiCurrency of
        // BioWebService.
        bioAccessBean.createBio(userName, password, bioTypeName, attributeNames, attributeValues);
    }

    /**
     * Create a bio using an XML doc. Currently sub-types are not supported and some limitations exist in the
     * types of values that can be set on attributes.
     */
    public void createBioUsingXML(String userName, String password, String xmlBioDoc)
            throws BioAccessException, RemoteException {
        // The whole document travels as one string. Any parsing of it happens in the bean, not
        // here.
        bioAccessBean.createBioUsingXML(userName, password, xmlBioDoc);
    }

    /**
     * Set the attributes in the bio specified by the bioTypeName and the queryExpression with values supplied by the
     * attributeNames and attributeValues. If more than one bios are found that satisfies the queryExpression, the first one
     * is used. If the bio is not found, some limitations exist in the types of values that can be
     * set on attributes.
     * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
     * Attribute Type (Object type)<br>
     * Text (String)<br>
     * Date (Date)<br>
     * Number (Number)<br>
     * Lookup (IEIBaseVO)<br>
     * Currency (BigDecimal)
     */
    public void setBioAttributeValuesUsingExpression(String userName,
            String password, String bioTypeName, String queryExpression,
            String[] attributeNames, Object[] attributeValues, boolean createIfNotExists)
            throws BioNotFound, MultipleBiosFound, BioAccessException, RemoteException {
        // createIfNotExists is forwarded as given. What happens when no bio matches is decided by
        // the bean according to this flag.
        bioAccessBean.setBioAttributeValuesUsingExpression(userName, password, bioTypeName, queryExpression, attributeNames, attributeValues, createIfNotExists);
    }

    /**
     * Set the attributes in the bio specified by the bio ref string, bioRefString supplied by the
     * attributeNames and attributeValues. Some limitations exist in the types of values that can be
     * set on attributes.<br>
     * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
     * Attribute Type (Object type)<br>
     * Text (String)<br>
     * Date (Date)<br>
     * Number (Number)<br>
     * Lookup (IEIBaseVO)<br>
     * Currency (BigDecimal)
     */
    public void setBioAttributeValuesUsingBioRef(String userName, String password,
            String bioRefString, String[] attributeNames, Object[] attributeValues)
            throws BioNotFound, BioAccessException, RemoteException {
        // The same parallel-array rule as createBio applies: attributeNames[i] receives
        // attributeValues[i].
        bioAccessBean.setBioAttributeValuesUsingBioRef(userName, password, bioRefString, attributeNames, attributeValues);
    }

    /**
     * Set the attributes in the bio using an XML doc. Currently sub-types are not supported.
     * Some limitations exist in the types of values that can be set on attributes.<br>
     * Here is the attribute type with the corresponding object type in the attributeValues array.<br>
     * Attribute Type (Object type)<br>
     * Text (String)<br>
     * Date (Date)<br>
     * Number (Number)<br>
     * Lookup (IEIBaseVO)<br>
     * Currency (BigDecimal)
     */
    public void setBioAttributeValuesUsingXML(String userName, String password, String xmlBioDoc)
            throws BioAccessException, RemoteException {
        // Only the XML document identifies the bio, since no separate type name or ref string is
        // passed.
        bioAccessBean.setBioAttributeValuesUsingXML(userName, password, xmlBioDoc);
    }

    /**
     * Delete the bio specified by the bioTypeName and queryExpression.
     */
    public void deleteBioUsingExpression(String userName, String password,
            String bioTypeName, String queryExpression) throws BioNotFound, MultipleBiosFound, BioAccessException ,RemoteException {
        // This form declares MultipleBiosFound, while deleteMultipleBios below is the form that
        // deletes every match and returns a count.
        bioAccessBean.deleteBioUsingExpression(userName, password, bioTypeName, queryExpression);
    }

    /**
     * Delete the bio specified by the bio ref string.
     */
    public void deleteBioUsingBioRef(String userName, String password, String bioRefString)
            throws BioNotFound, BioAccessException, RemoteException {
        // Ref-string form of the delete. It declares no MultipleBiosFound.
        bioAccessBean.deleteBioUsingBioRef(userName, password, bioRefString);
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
     * lastModified|desc        -->> Sort on the attribute lastModified in descending order.<br>
     * company|asc            -->> Sort on the attribute company in ascending order.<br>
     * lastModified|desc;company|asc     -->> Sort on two attributes with different sort orders.<br>
     */
    public String[] getBioRefs(String userName, String password, String bioTypeName,
            String queryExpression, String sortOrders) throws BioNotFound, BioAccessException ,RemoteException {
        // No parsing happens here. A malformed queryExpression or sortOrders is reported by the
        // bean, and both strings reach it unchanged.
        return bioAccessBean.getBioRefs(userName, password, bioTypeName, queryExpression, sortOrders);
    }

    /**
     * Returns an array of strings containing the xml representation of the bios of type bioTypeName
     * that satisfy the queryExpression, sorted according to sortOrders.
     */
    public String[] getBios(String userName, String password, String bioTypeName,
            String queryExpression, String sortOrders) throws BioNotFound, BioAccessException {
        // Unlike the methods above, getBios and its variants declare no RemoteException, so
        // callers compiled against these signatures need not catch it.
        return bioAccessBean.getBios(userName, password, bioTypeName, queryExpression, sortOrders);
    }

    /**
     * Same as getBios, optionally replacing lookup attributes with their lookup values.
     */
    public String[] getBiosWithLkpValues(String userName, String password, String bioTypeName,
            String queryExpression, String sortOrders, boolean changeToLookupValues) throws BioNotFound, BioAccessException {
        // Same query as getBios, with changeToLookupValues as the only addition.
        return bioAccessBean.getBiosWithLkpValues(userName, password, bioTypeName, queryExpression, sortOrders, changeToLookupValues);
    }

    /**
     * Same as getBios, but only the attributes in the attributeNames array are included.
     */
    public String[] getBiosUsingNames(String userName, String password, String bioTypeName,
            String queryExpression, String sortOrders, String[] attributeNames) throws BioNotFound, BioAccessException {
        // attributeNames narrows each returned XML string to the named attributes. The array
        // reference is passed on uncopied.
        return bioAccessBean.getBiosUsingNames(userName, password, bioTypeName, queryExpression, sortOrders, attributeNames);
    }

    /**
     * Same as getBiosUsingNames, optionally replacing lookup attributes with their lookup values.
     */
    public String[] getBiosUsingNamesWithLkpValues(String userName, String password, String bioTypeName,
            String queryExpression, String sortOrders, String[] attributeNames, boolean changeToLookupValues)
            throws BioNotFound, BioAccessException {
        // Combines getBiosUsingNames with the lookup-value flag. The argument order matches the
        // bean exactly.
        return bioAccessBean.getBiosUsingNamesWithLkpValues(userName, password, bioTypeName, queryExpression, sortOrders, attributeNames, changeToLookupValues);
    }

    /**
     * Deletes the bios specified by the bioTypeName and queryExpression and returns the number of bios deleted.
     */
    public int deleteMultipleBios(String userName, String password, String bioTypeName,
            String queryExpression) throws BioNotFound, BioAccessException, RemoteException {
        // The int comes straight from the bean and is not adjusted here.
        return bioAccessBean.deleteMultipleBios(userName, password, bioTypeName, queryExpression);
    }
}
