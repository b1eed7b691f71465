package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * <p> A <code>BioCollection</code> is the means by which a unit of work passes around bunches of BIOs.
 * This container holds not only the BIOs, but also is capable of holding the <code>BioRef</code>'s to
 * those BIOs, as well as a <code>Query</code> that would return those BIOs.  For unsaved BIOs, the
 * <code>BioRef</code>s and the <code>Query</code> will be <code>null</code>.</p> 
 */
public interface BioCollection
{
   /**
    * The type name of the Bios in this collection. It is the same kind of name
    * UnitOfWork.fetchBioCollection takes alongside an array of BioRefs.
    */
   String getBioTypeName();

   /**
    * Unlike a java.util collection, size() declares EpiDataException. It cannot be called where
    * that checked exception is not handled.
    */
   int size() throws EpiDataException;

   /**
    * checkSecurity picks whether the count is taken with security checks; size() offers no such
    * choice.
    */
   int size(boolean checkSecurity) throws EpiDataException;

   /**
    * Takes the same kind of position as getRole(i). Each call declares EpiDataException, so
    * reading any single element can fail on its own.
    */
   Bio elementAt(int i) throws EpiDataException;

   /**
    * filter returns a BioCollection, while filterFirst returns a single Bio for the same Query.
    * Use filterFirst when one match is enough.
    */
   BioCollection filter(Query query) throws EpiDataException;

   Bio filterFirst(Query query) throws EpiDataException;

   /**
    * Reads the named attributes for the Bios in one call, instead of one get per Bio per
    * attribute.
    */
   Object[] getAttributes(String[] attrNames) throws EpiDataException;

   /**
    * The range forms take a startIdx and endIdx pair, the same pair used by setAll and
    * getSizeAndAttributes.
    */
   Object[] getAttributes(String[] attrNames, int startIdx, int endIdx) throws EpiDataException;

   /**
    * stdAttrNames lists plain attributes. subCollectionAttrNames, described by
    * BioAttributesInCollection, reaches into collection-valued attributes of each Bio.
    */
   Object[] getAttributes(String[] stdAttrNames, BioAttributesInCollection[] subCollectionAttrNames)
      throws EpiDataException;

   /**
    * Combines the sub-collection form with the startIdx and endIdx range.
    */
   Object[] getAttributes(
      String[] stdAttrNames,
      BioAttributesInCollection[] subCollectionAttrNames,
      int startIdx,
      int endIdx)
      throws EpiDataException;

   /**
    * Get the size of the <code>BioCollection</code> as well as the attribute values of the Bios for
    * <code>sizeLimit</code> number of Bios.
    * @param attrNames
    * @param startIdx
    * @param endIdx
    * @param sizeLimit If zero then size will not be returned.
    * @return A <code>BioCollectionSizeAndAttributes</code> containing size and attributes of the
    *         <code>BioCollection</code>.
    * @throws EpiDataException
    */
   BioCollectionSizeAndAttributes getSizeAndAttributes(
      String[] attrNames,
      int startIdx,
      int endIdx,
      int sizeLimit)
      throws EpiDataException;

   /**
    * Set the given attribute to the given value in all of the <code> Bio </code>
    * entities in this <code>UAM_BioCollection</code>.
    * 
    * @param attributeName String
    * @param value Object
    * @exception EpiDataException if there is a problem with setting the attributes of this
    *                             <code>BioCollection</code>.
    */
   public void setAll(String attributeName, Object value) throws EpiDataException;

   /**
    * Set the given attribute to the given value for the given range of values in this
    * <code>BioCollection</code>.
    * 
    * @param attributeName String
    * @param value Object
    * @exception EpiDataException if there is a problem with setting the attributes of this
    *                             <code>BioCollection</code>.
    */
   public void setAll(String attributeName, Object value, int startIdx, int endIdx)
      throws EpiDataException;

   /**
    * Generates a <code>Query</code> on this <code>BioCollection</code> that identifies
    * <em>only those <code>Bio</code>s that comprise this instance of <code>BioCollection</code></em.>.
    * The resulting <code>Query</code> can be used (in <code>UnitOfWork.findByQuery</code> calls, for example)
    * to locate the related Bios from <em>subsequent</em> units of work.
    * This collection's size must at least one, inasmuch as the query is presumed to be
    * key-based; that is, the sole result for a set-based query of the <code>Query</code>
    * is the Bios from which this query was created. The resulting <code>Query</code> can be used (in findByQuery calls, for example)
    * to locate the related Bio from subsequent UnitOfWorks.  For BreakoutCollections that are contained by
    * <code>Bio</code> objects -- breakouts (selections of subsets of a parent Bio's children), this query
    * will identify collection members and also identify the breakout selection from the parent Bio.
    *
    * <p>For <code>BioCollection</code>s  where a single defined key attribute exists, a key-based
    * <code>Query</code> is generated. The generated query is of the following form:
    *    "{keyName} in {keyValue, keyValue, ..., keyValue } 
    * where <code>keyName</code> can be one of: a standard defined key ("PrimaryKey"); a non-standard key
    * defined on the type of the <code>BioCollection</code>'s entities ("CompanyCode", for example); or
    * the internal, cross-type unique identifier, "Id". However, depending on whether or not 
    * this collection is a breakout selection from a parent Bio <em>and</em> there was a defined key
    * attribute on this collection or its child type, the generated <code>Query</code> may be OR-ed
    * with an appropriate join to the parent type.<p>
    *
    * <P>For <code>BioCollection</code>s that contain more than one key attribute and
    * no join-expansion is eligible, a multiple-key-based <code>Query</code> is generated
    * of the form
    *    "({keyName1} == {keyValue1} and {keyName2} == {keyValue2} {andOr} ...) (...)..."
    *
    * <p><p>For <code>BioCollection</code>s where a single join-expanded dimension exists -- that
    * is, where multiple keys of the collection's child Bios exist but a single parent key can
    * be used to identify them indirectly, a key-based Query is generated that looks like this:
    *    "{parentJoinAttrName} in {parentKeyValue, parentKeyValue, ..., parentKeyValue } 
    *
    * <p>where <code>parentJoinAttrName</code> is the name of the join attribute on the specific type of
    * the collection-ed Bios, independent of view type. The parent key values are checked for duplicates
    * prior to adding them to the query, resulting in a query with one entry per distinct parent key
    * value.
    * 
    *
    * <p>For <code>BioCollection</code>s where no defined key (standard, or defined on the child, or the cross-BioType id)
    * exists and no join-key can be used, a foreTypeName view-based query is generated:
    *    ([ForeTypeView] == [childFullBioType]) and (({foreTypeJoinAttr} in {'val1'...'val10'}) or...
    * The<code>ForeTypeView</code> is a defined attribute that contains the specific subtype name of
    * the collection-ed Bio, such as "Orders(MAndMOrder)". Note that the 'ForeTypeView' attribute is
    * not required and so this query may <em>not</em> be valid; in practice, however, this query
    * can be safely used in a findByQuery call to find the related collection.
    * @throws EpiDataException 
    */

   Query getQuery() throws EpiDataException;

   /**
    * The returned BioCollectionRef is serializable and can be passed to
    * UnitOfWork.fetchBioCollection(BioCollectionRef) to get a collection back. Its string form is
    * bioTypeName@refType@refObjects.
    */
   BioCollectionRef getBioCollectionRef() throws EpiDataException;

   /**
    * Get the sum of the values of the attribute <code>attributeName</code> of all of the
    * <code>Bio</code>s in this <code>BioCollection</code>
    * @param attributeName the name of the atrribute for which the sum is required.
    * @return the sum of the <code>attributeName</code> values of the <code>Bio</code>s in
    *         this <code>BioCollection</code>.
    * @throws EpiDataException if there is a problem getting the values of the attributes of this
    *                          <code>BioCollection</code>.
    */
   public Object sum(String attributeName) throws EpiDataException;

   /**
    * Get the average of the values of the attribute <code>attributeName</code> of all of 
    * the <code>Bio</code>s in this <code>BioCollection</code>
    * @param attributeName the name of the atrribute for which the average is required.
    * @return the average of the <code>attributeName</code> values of the <code>Bio</code>s 
    *         in this <code>BioCollection</code>.
    * @throws EpiDataException if there is a problem getting the values of the attributes of this
    *                          <code>BioCollection</code>.
    */
   public Object avg(String attributeName) throws EpiDataException;

   /**
    * Get the minimum value in this <code>BioCollection</code> of the attribute 
    * <code>attributeName</code>.
    * 
    * @param attributeName the name of the atrribute for which the minimum value is required.
    * @return the minimum value of the <code>attributeName</code> values of the <code>Bio</code>s 
    *                          in this <code>BioCollection</code>.
    * @throws EpiDataException if there is a problem getting the values of the attributes of this
    *                          <code>BioCollection</code>.
    */
   public Object min(String attributeName) throws EpiDataException;

   /**
    * Get the maximum value of the attribute <code>attributeName</code> of all of the
    * <code>Bio</code>s in this <code>BioCollection</code>
    * @param attributeName the name of the atrribute for which the maximum value is required.
    * @return the maximum value of the <code>attributeName</code> values of the <code>Bio</code>s 
    *                          in this <code>BioCollection</code>.
    * @throws EpiDataException if there is a problem getting the values of the attributes of this
    *                          <code>BioCollection</code>.
    */
   public Object max(String attributeName) throws EpiDataException;

   /**
    * Get the median of the values of the attribute <code>attributeName</code> of all of the
    * <code>Bio</code>s in this <code>BioCollection</code>
    * @param attributeName the name of the atrribute for which the median is required.
    * @return the median of the <code>attributeName</code> values of the <code>Bio</code>s in
    *         this <code>BioCollection</code>.
    * @throws EpiDataException if there is a problem getting the values of the attributes of this
    *                          <code>BioCollection</code>.
    */
   public Object median(String attributeName) throws EpiDataException;

   /**
    * Takes the same position as elementAt and returns an Object. That is the same type
    * Bio.addToBioCollection takes as role and getRelationship takes as roleToMatch.
    */
   Object getRole(int i) throws EpiDataException;
}
