package com.quaretec.shr.eai.bio.ejb;

import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.eai.bio.exception.BioAccessException;
import com.quaretec.shr.eai.bio.exception.BioNotFound;
import com.quaretec.shr.eai.bio.exception.MultipleBiosFound;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the public BioAccessService interface used to get a bio's 
 * XML representation.
 */
public interface BioAccessService extends EJBObject
{
  /**
  * <p> This method will return the attribute details for all attributes
  * that match the search criterion.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  *
  * @return a list of the Attributes in an array.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public BioAttributeMetadataVO[] getListOfBioAttributes( EpnyUserContext userContext, String bioType, String bioName, String bioCategory )
    throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

  /**
  * <p> This method will return an array of BioAttributeMetadataVOs for all the attributes
  * of the passed biobusinesskey
  *
  * @param biobusinesskey bio business key which is combination of bioType bioName and bioCategory
  *
  * @return a list of the Attributes in an array.
  *
  * @throws BioNotFound If there are no findBio objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  *
  */
  public BioAttributeMetadataVO[] getListOfBioAttributesForBio( EpnyUserContext userContext, String biobusinesskey, String nativekey, String dataStore )
    throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

 /**
  * <p> Returns the value of an attribute of a bio.  If more than one bio
  * matches the expression an exception is thrown.  If the attribute has
  * multiple values, they are concatenated together into a string.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find the bio
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  *
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValues( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, boolean roundTrippable )
    throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException, RemoteException;

 /**
  * <p> Returns the value of an attribute of a bio.  If more than one bio
  * matches the expression an exception is thrown.  If the attribute has
  * multiple values, they are concatenated together into a string.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find the bio
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  *
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesWithLkpValues( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, boolean roundTrippable, boolean lookupValues )
    throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException, RemoteException;

 /**
  * <p> Returns the value of an attribute of a bio.  If more than one bio
  * matches the expression an exception is thrown.  If the attribute has
  * multiple values, they are concatenated together into a string.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find the bio
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param attributeNames array containing the names of different attributes for search
  *
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesUsingNames( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, boolean roundTrippable, String[] attributeNames )
    throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException, RemoteException;

 /**
  * <p> Returns the value of an attribute of a bio.  If more than one bio
  * matches the expression an exception is thrown.  If the attribute has
  * multiple values, they are concatenated together into a string.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find the bio
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param attributeNames array containing the names of different attributes for search
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  *
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesUsingNamesWithLkpValues( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, boolean roundTrippable, String[] attributeNames, boolean lookupValues )
    throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException, RemoteException;

 /**
  * <p> given a bio reference, get its attribute values.
  * It is mostly useful for single valued attributes.
  *
  * @param bioRef the reference which identifies the business object
  * @param bioType The Type of the business object
  * @param bioCategory The Category of the business object
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesForBioRef(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, boolean roundTrippable )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException, RemoteException;

 /**
  * <p> given a bio reference, get its attribute values.
  * It is mostly useful for single valued attributes.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioRef the reference which identifies the business object
  * @param bioType The Type of the business object
  * @param bioCategory The Category of the business object
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesForBioRefWithLkpValues(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, boolean roundTrippable, boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException, RemoteException;

 /**
  * <p> given a bio reference, get its attribute values.
  * It is mostly useful for single valued attributes.
  *
  * @param bioRef the reference which identifies the business object
  * @param bioType The Type of the business object
  * @param bioCategory The Category of the business object
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param attributeNames array containing the names of different attributes for search
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesForBioRefUsingNames(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, boolean roundTrippable, String[] attributeNames )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException, RemoteException;

 /**
  * <p> given a bio reference, get its attribute values.  If the attribute has
  * multiple values, they are concatenated together into a string.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioRef the reference which identifies the business object
  * @param bioType The Type of the business object
  * @param bioCategory The Category of the business object
  * @param roundTrippable should values be roundtrippable ie when called for truncated 
  *                       values, it should return an empty string instead of 
  *                       abbreviated values with '...'
  * @param attributeNames array containing the names of different attributes for search
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  * @return the value of the attribute as a string.
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, boolean roundTrippable, String[] attributeNames,boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound,BioAccessException, RemoteException;

 /**
  * Create a bio
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param attributeNames A String array of attribute names
  * @param attributeValues An Object array of attribute values
  *
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public void createBio( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String[] attributeNames, Object[] attributeValues )
    throws RemoteException, EpiSecurityException, BioAccessException, RemoteException;

 /**
  * Create a bio from an XML string
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param xml XML formatted string containing bio attributes
  *
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public void createBioUsingXML( EpnyUserContext userContext, String bioType, String bioName, String xml )
    throws RemoteException, EpiSecurityException, BioAccessException, RemoteException;


 /**
  * Sets the values of attributes on a bio found by an expression.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find the bio
  * @param attributeNames The Names of the attributes to be set
  * @param attributeValues The new values of the attributes
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public void setBioAttributeValuesUsingExpression( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String[] attributeNames, Object[] attributeValues, boolean overwriteAll )
   throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException, RemoteException;


  /**
   * Sets the attributes for a known bio reference.
   *
   * @param bioRef the reference which identifies the business object
   * @param bioType The Type of the business object
   * @param bioCategory The Category of the business object
   * @param attributeName The Names of the attributes to be set
   * @param attributeValue The new values of the attributes
   */
   public void setBioAttributeValuesUsingBioRef(EpnyUserContext userContext, String bioRef, String bioType, String bioCategory, String[] attributeName, Object[] attributeValue )
           throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

 /**
  * Sets the values of attributes on a bio.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param xml XML formatted string containing the attributes to set values for
  *
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public void setBioAttributeValuesUsingXML( EpnyUserContext userContext, String bioType, String bioName, String xml )
    throws RemoteException, EpiSecurityException, BioAccessException, RemoteException;



 /**
  * Delete a bio
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression The match criterion used to find a bio
  *
  * @throws BioNotFound If there are no casemgmt objects that match the search criterion
  * @throws MultipleBiosFound If the parameters passed identifies more than one bio
  * @throws BioAccessException if it is impossible to check DCI access for the status change
  */
  public void deleteBioUsingExpression( EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression )
    throws RemoteException, EpiSecurityException, BioNotFound, MultipleBiosFound, BioAccessException,RemoteException;

 /**
  * <p> delete a bio given its reference.
  *
  * @param bioRef the reference which identifies the business object
  * @param bioType The Type of the business object
  * @param bioCategory The Category of the business object
  */
  public void deleteBioUsingBioRef( EpnyUserContext userContext, String bioRef, String bioType, String bioCategory )
    throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

 
 /**
  * Returns an array containing business keys of all the objects
  * matching the expression criterion.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression search criterion, can be null, for all objects
  * @param sortOrder sort order , comma delimited sort bioattrs
  *
  * @return string array of business keys
  * @throws BioNotFound if no objects found
  * @throws BioAccessException if access to search operation fails.
  * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
  * @throws java.rmi.RemoteException
  */
  public String[] getBioRefs(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortOrder )
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;



  /**
   * Returns an array containing business xml representations of all the objects
   * matching the search criterion.
   *
   * @param bioType The Type of the business object
   * @param bioName The Name of the business object
   * @param bioCategory The Category of the business object
   * @param expression expression search criterion, can be null, for all objects
   * @param sortOrder sort order , comma delimited sort bioattrs
   *
   * @return string array of object XML representations
   * @throws BioNotFound if no objects found
   * @throws BioAccessException if access to search operation fails.
   * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
   * @throws java.rmi.RemoteException
   */
  public String[] getBios(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortOrder )
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

 /**
  * Returns an array containing business xml representations of all the objects
  * matching the search criterion.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression expression search criterion, can be null, for all objects
  * @param sortOrder sort order , comma delimited sort bioattrs
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  *
  * @return string array of object XML representations
  * @throws BioNotFound if no objects found
  * @throws BioAccessException if access to search operation fails.
  * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
  * @throws java.rmi.RemoteException
  */
  public String[] getBiosWithLkpValues(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortOrder, boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

  /**
   * Returns an array containing business xml representations of all the objects
   * matching the search criterion.
   *
   * @param bioType The Type of the business object
   * @param bioName The Name of the business object
   * @param bioCategory The Category of the business object
   * @param expression expression search criterion, can be null, for all objects
   * @param sortOrder sort order , comma delimited sort bioattrs
   * @param attributeNames names of attributes that need
   *
   * @return string array of object XML representations
   * @throws BioNotFound if no objects found
   * @throws BioAccessException if access to search operation fails.
   * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
   * @throws java.rmi.RemoteException
   */
  public String[] getBiosUsingNames(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortOrder,String[] attributeNames )
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException;

 /**
  * Returns an array containing business xml representations of all the objects
  * matching the search criterion.
  * This method also looks up the values of attributes
  * if any based on id's passed in.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression expression search criterion, can be null, for all objects
  * @param sortOrder sort order , comma delimited sort bioattrs
  * @param attributeNames names of attributes that need
  * @param lookupValues  boolean value indicating whether values should be 
  *                      looked up when returning if any attributecodes
  *
  * @return string array of object XML representations
  * @throws BioNotFound if no objects found
  * @throws BioAccessException if access to search operation fails.
  * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
  * @throws java.rmi.RemoteException
  */
  public String[] getBiosUsingNamesWithLkpValues(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression, String sortOrder,String[] attributeNames, boolean lookupValues )
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException;

 /**
  * Delete the objects matching the business key qualified with expression.
  *
  * @param bioType The Type of the business object
  * @param bioName The Name of the business object
  * @param bioCategory The Category of the business object
  * @param expression search criterion, can be null for all objects
  *
  * @return number of objects deleted
  * @throws BioNotFound if no objects found
  * @throws BioAccessException if problem in deleting
  * @throws com.quaretec.shr.util.exceptions.EpiSecurityException
  * @throws java.rmi.RemoteException
  */
  public int deleteMultipleBios(EpnyUserContext userContext, String bioType, String bioName, String bioCategory, String expression)
          throws RemoteException, EpiSecurityException, BioNotFound, BioAccessException, RemoteException;

}
