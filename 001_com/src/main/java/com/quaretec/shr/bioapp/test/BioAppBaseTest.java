/*
 * Shared assertions for the bio application tests. Three helpers query a caller-supplied
 * UnitOfWork for every bio of one type through a Query that carries only the type name. The fourth
 * compares nested arrays of values without touching the database. Each helper calls JUnit's fail
 * with the caller's message plus a bracketed detail. None of them opens or closes the unit of work
 * they are given.
 */
package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public abstract class BioAppBaseTest extends ServerSideEpnyTestCase {

  public BioAppBaseTest(String name) {
    super(name);
  }


  /**
   * Passes only when the count equals numberOfBios exactly. Finding three bios where two were
   * expected also fails, although the detail text says the bio could not be found.
   */
  public void checkBioExists(UnitOfWork uow, String bioTypeName, int numberOfBios, String errorMessage) throws Exception {
    BioCollection bioCollection = uow.findByQuery(new Query(bioTypeName, null, null));
    if (bioCollection.size() != numberOfBios) {
      fail(errorMessage + " [Unable to find bio of type '" + bioTypeName + "']");
    }
  }


  public void checkBioDoesntExist(UnitOfWork uow, String bioTypeName, String errorMessage) throws Exception {
    BioCollection bioCollection = uow.findByQuery(new Query(bioTypeName, null, null));
    if (bioCollection.size() != 0) {
      fail(errorMessage + " [Found bio of type '" + bioTypeName + "']");
    }
  }


  /**
   * The expected count is the length of attributeValues, so passing two values requires exactly
   * two bios of the type. After that, the check passes as soon as any one bio's value at
   * attributePath equals any one given string. It does not require each bio to match. For example,
   * bios holding "a" and "x" against {"a", "b"} pass because "a" matches.
   */
  public void checkBioAttributes(UnitOfWork uow, String bioTypeName, String attributePath, String[] attributeValues, String errorMessage) throws Exception {
    int numberOfBios = attributeValues.length;
    BioCollection bioCollection = uow.findByQuery(new Query(bioTypeName, null, null));
    if (bioCollection.size() != numberOfBios) {
      fail(errorMessage + " [Unable to find bio of type '" + bioTypeName + "']");
    }
    boolean failed = true;
    for (int i=0; i<bioCollection.size(); i++) {
      Bio bio = bioCollection.elementAt(i);
      Object value = bio.get(attributePath);
      for (int j=0; j<numberOfBios; j++) {
        // A bio whose value at attributePath comes back null makes this equals call throw a
        // NullPointerException rather than reach fail.
        if (value.equals(attributeValues[j])) {
          failed = false;
          break;
        }
      }
      if (! failed) break;
    }
    if (failed) {
      fail(errorMessage + " [No bios of type '" + bioTypeName + "' had an attribute '" + attributePath + "' with the given attribute values]");
    }
  }


  /**
   * Checks shape rather than content. Each element of attributeValues is cast to Object[], so a
   * non-array element throws ClassCastException. Its length must equal the expected length.
   */
  public void checkBioAttributeValuesMatch(Object[] attributeValuesExpected, Object[] attributeValues, String errorMessage) throws Exception {
    int attributeValuesExpectedLength = attributeValuesExpected.length;
    int attributeValuesLength = attributeValues.length;
    for (int i=0; i<attributeValuesLength; i++) {
      Object[] expectedBio = attributeValuesExpected;
      Object[] bio = (Object[])attributeValues[i];
      int expectedBioLength = expectedBio.length;
      int bioLength = bio.length;
      if (expectedBioLength != bioLength) {
        fail(errorMessage + " [Unexpected number of attribute values for bio. Expected '" + Integer.toString(expectedBioLength) + "', Got '" + Integer.toString(bioLength) + "']");
      }
      for (int j=0; j<expectedBioLength; j++) {
        Object expectedAttributeValue = expectedBio[j];
        Object attributeValue = bio[j];
        // Only nested arrays are checked, and only for length. Scalar expected values are never
        // compared with equals.
        if (expectedAttributeValue instanceof Object[]) {
          if (! (attributeValue instanceof Object[])) {
              fail(errorMessage + " [Unexpected number of sub attribute values for bio. Expected an array.");
          }
          Object[] expectedAttributeValueArray = (Object[])expectedAttributeValue;
          Object[] attributeValueArray = (Object[])attributeValue;
          if (expectedAttributeValueArray.length != attributeValueArray.length) {
              fail(errorMessage + " [Unexpected number of sub attribute values for bio. Expected '" + Integer.toString(expectedAttributeValueArray.length) + "', Got '" + Integer.toString(attributeValueArray.length) + "']");
          }
        }
      }
    }
  }


}
