package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;

import java.util.List;

/**
 * A record held by a unit of work, read and written by attribute name. Many accessors come in
 * pairs, with and without a checkPerms flag. Bio extends BioAttributeTypes, so the type codes are
 * reachable as Bio.STRING_TYPE and so on.
 */
public interface Bio extends BioAttributeTypes
{
   // label types
   static final int LABEL_TYPE_CODE_STRING = 0;
   static final int LABEL_TYPE_CODE_INT = 1;
   static final int LABEL_TYPE_LOCALIZED_STRING = 2;
   static final int LABEL_TYPE_LOOKUP_ID = 3;

   //deletion behaviors
   static final int DELETE_DEFAULT_BEHAVIOR = 0;
   static final int DELETE_LOGICAL = 1;
   static final int DELETE_REMOVE = 2;

   UnitOfWork getUnitOfWork();

   String getTypeName();

   /**
    * getTypeName declares no exception, while getActualTypeName may throw EpiDataException. The
    * two are therefore not interchangeable in code that cannot handle it.
    */
   String getActualTypeName() throws EpiDataException;

   /**
    * Declares EpiDataRefOnUnsavedBioException, so code that may hold a freshly created Bio must
    * handle it. UnitOfWork.preserveNewBio is the other route to a BioRef for such a Bio.
    */
   BioRef getBioRef() throws EpiDataRefOnUnsavedBioException;

   // Super core methods for attributes.
   int getType(String attrName) throws EpiDataException;

   Object get(String attributeName) throws EpiDataException;

   /**
    * The checkPerms overloads let the caller choose whether permissions are checked for this
    * access. The shorter overloads pass no such choice, so their behavior is up to the
    * implementation.
    */
   Object get(String attributeName, boolean checkPerms) throws EpiDataException;

   Object[] get(String[] attributeNames) throws EpiDataException;

   Object[] get(String[] attributeNames, boolean checkPerms) throws EpiDataException;

   /**
    * Declared to return String where get returns Object, so callers need no cast.
    */
   String getString(String attributeName) throws EpiDataException;

   public Bio getBio(String attributeName) throws EpiDataException;

   public BioCollection getBioCollection(String attributeName) throws EpiDataException;

   public Object[] getCollectionAttributes(String collectionName, String[] subAttributes)
      throws EpiDataException;

   void set(String attributeName, Object attributeValue, boolean checkPerms) throws EpiDataException;

   void set(String attributeName, Object attributeValue) throws EpiDataException;

   void set(String[] attributeNames, Object[] updateValues, boolean checkPerms)
      throws EpiDataException;

   void set(String[] attributeNames, Object[] updateValues) throws EpiDataException;

   public void addToBioCollection(String attributeName, Bio bio) throws EpiDataException;

   /**
    * role is an Object of the caller's choosing. getRelationship's roleToMatch and
    * BioCollection.getRole use the same Object type.
    */
   public void addToBioCollection(String attributeName, Bio bio, Object role) throws EpiDataException;

   public void removeFromBioCollection(String attributeName, Bio bio) throws EpiDataException;

   public void removeFromBioCollection(String attributeName, Bio bio, Object role)
      throws EpiDataException;

   /**
    * <P> Get the <code>Bio</code> that is related to this <code>Bio</code> based on the 'related'
    * attribute that temporarily joined to <code>relatedBio</code> with <code>relatedBioToTempJoinWith</code>.
    *
    * <P> Example- to use this function, there must be some attribute of this<code>Bio</code> object with a joinTo 
    * to a related <code>Bio</code>- the "Orders" or "Items" attributes in the following examples:
    * 
    * <pre>
    * Bio order = uow.findByQuery(new Query("Order")).elementAt(i);
    * Bio orderRelatedToOrderItem = item.getRelationship("Items", order, null);
    * // orderRelatedToOrderItem is equal to order
    *
    * Bio order = uow.findByQuery(new Query("Order")).elementAt(i);
    * Bio itemRelatedToOrder = order.getRelationship("Items", item, null);
    * // itemRelatedToOrder is equal to item
    *
    * BioCollection items = order.getBioCollection("Items");
    * Bio itemRelatedToItemThroughOrder = items.elementAt(i).getRelationship("Items", item, null);
    * // itemRelatedToItemThroughOrder is equal to item
    *
    * BioCollection items = order.getBioCollection("Items");
    * BioCollections order = items.elementAt(i).getBioCollection("Orders");
    * Bio orderRelatedToItemThroughOrderCollection = orders.elementAt(i).getRelationship("Items", order), null;
    * // orderRelatedToItemThroughOrderCollection is equal to order
    * </pre>
    *
    * <P> This function is intended for use in iterative processing of lists of <code>Order</code>
    * and <code>Items</code> objects or similar data.  In the above examples, <code>orders</code>,
    * <code>items</code>, <code>order</code>, and <code>item</code> are all variables in sets of
    * loops, each referring to one of the elements in the collections returned by the getBioCollection()
    * function of the corresponding <code>Bio</code> object.
    * 
    * @param relatedAttributeName String An attribute of this <code>Bio</code> that can temporarily joinTo <code>relatedBio</code>
    * @param relatedBioToTempJoinWith Bio the <code>Bio</code> that is related to this one
    * @param roleToMatch Object if not <code>null</code>, will only match the related Bio with the given role as well
    * @return Bio the related bio or <code>null</code> if none can be found
    * @throws EpiDataException 
    */
   public Bio getRelationship(String relatedAttributeName, Bio relatedBioToTempJoinWith, Object roleToMatch)
      throws EpiDataException;

   /**
    * <P> Get all of the <code>Bio</code>s that is related to this <code>Bio</code> based on the 'related'
    * attribute that can temporarily joinTo <code>relatedBio</code> with <code>relatedBioToTempJoinWith</code>.
    * 
    * @param relatedAttributeName String An attribute of this <code>Bio</code> that can temporarily joinTo <code>relatedBio</code>
    * @param relatedBioToTempJoinWith Bio the <code>Bio</code> that is related to this one
    * @return BioCollection the related bios
    * @throws EpiDataException 
    */
   public BioCollection getRelationships(String relatedAttributeName, Bio relatedBioToTempJoinWith)
      throws EpiDataException;

   Object getLabel(String attributeName) throws EpiDataException;

   Object getLabel(String attributeName, boolean checkPerms) throws EpiDataException;

   /**
    * labelType takes one of the LABEL_TYPE_ codes declared at the top, 0 to 3.
    */
   Object getLabel(String attributeName, boolean checkPerms, int labelType)
      throws EpiDataException;

   void setLabel(String attributeTypeName, Object label, boolean checkPerms)
      throws EpiDataException;

   void setLabel(String attributeTypeName, Object label) throws EpiDataException;

   /**
    * labelType here uses the same 0 to 3 codes as getLabel.
    */
   void setLabel(String attributeName, Object label, boolean checkPerms, int labelType)
      throws EpiDataException;

   // Other standard core database object methods.
   /**
    * Mark this <code>Bio</code> object for deletion. Note that
    * the actual deletion will take place on the next database commit.
    *
    * @throws EpiDataException
    */
   void delete() throws EpiDataException;

   /**
    * deleteBehavior takes one of the DELETE_ codes, 0 to 2, where 0 is DELETE_DEFAULT_BEHAVIOR.
    */
   void delete(int deleteBehavior) throws EpiDataException;

   /**
    * Takes the same 0 to 2 DELETE_ codes, so a Bio can be asked whether it is deleted under one
    * particular behavior.
    */
   boolean isDeleted(int deleteBehavior);

   boolean isDeleted();

   Bio cast(String bioTypeName) throws BioClassCastException, EpiDataException;

   /**
    *
    * @param attrName
    * @return true if a modification has already been made to the
    *         attribute <code>attrName</code>.
    * @throws EpiDataInvalidAttrException
    */
   boolean hasBeenUpdated(String attrName) throws EpiDataInvalidAttrException;

   /**
    * This method will return a list of unique attribute names that have been
    * changed, set or updated on this <code>Bio</code> in this unit of work.
    *
    * @return <code>List</code> of attribute names
    */
   List getUpdatedAttributes();

   /**
    * Generate a Query that identifies (only) this Bio. The resulting Query can be used (in findByQuery calls, for example)
    * to locate the related Bio from subsequent UnitOfWorks.<P>
    * 
    * Specifically, this method creates a 'key' Query that identifies this Bio uniquely; that is, the sole result for a set-based
    * query of the Query created by this method is the Bio from which this Query was created.  For Bios of types
    * where a single defined key attribute exists, the generated query is key-based, of the form
    * 
    *    "{keyName} == '{keyvalue}'" 
    * 
    * For Bios of types where more than one key (PK or QAK) exists on the Bio's type, an AND-ed query is
    * generated, of the form
    * 
    *    "{keyName} == '{keyValue}' and {keyName2} == '{keyValue2}' ... "
    * 
    * For Bios with no key attributes defined on their type -- Bios with no way to identify themselves uniquely
    * in a query -- a query of the form
    *  
    *    "Id == '{bioID}'"
    * 
    * is generated.
    * 
    * @return Query A query that identifies this Bio directly.
    * @throws EpiDataException 
    */
   public Query getQuery() throws EpiDataException;

   /**
    * This method calls the getBioAttributeMetadata( String attributeName ) method 
    * on an unspecified <code>MetaClientAccessGateway</code> object.
    * @param attributeName String
    * @return BioAttributeMetadata
    */
   public BioAttributeMetadata getBioAttributeMetadata(String attributeName)
      throws EpiDataException;

   public BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException;

   /**
    * This method calls the getBioMetadata( String bioTypeName ) method 
    * on an unspecified <code>MetaClientAccessGateway</code> object.
    * @return BioMetadata
    */
   public BioMetadata getBioMetadata() throws EpiDataException;

   /**
    * This method calls the havePermissions( String permission ) method on an
    * unspecified <code>MetaClientAccessGateway</code> object.
    * @param permType int
    * @return boolean
    */
   public boolean havePermissions(int permType) throws EpiDataException;

   /**
    * This method calls the havePermissions( String attrName, String permission ) 
    * method on an unspecified <code>MetaClientAccessGateway</code> object.
    * @param attrName String
    * @param permType int
    * @return boolean
    */
   public boolean havePermissions(String attrName, int permType) throws EpiDataException;

   /**
    * This method calls the haveDynamicPermissions( String bioName, int permType, Query searchQuery ) method
    * on an unspecified <code> MetaClientAccessGateway</code> object.
    * 
    * @param permType int
    * @param accessControlBioName  String
    * @return boolean
    * @throws EpiDataException
    */
   public boolean haveDynamicPermissions(int permType, String accessControlBioName)
      throws EpiDataException;
}
