/*
 * Wraps a fixed reference to a bio, either a given BioRef or the @this bio, optionally narrowed to
 * an attribute path. During compile it resolves that reference once and swaps itself for a
 * BioElement or ConstantElement through the compilation context. getValue repeats the lookup at
 * evaluation time instead. DummyValidationContextBio supplies placeholder values built from bio
 * type metadata, so code that reads a bio can run without stored data.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;

public class StaticAttributeElement extends QueryElement implements TransientElement {
  final BioRef _bioRef;
  final String _attributePath;

  public StaticAttributeElement() {
    this(null, null, null);
  }

  public StaticAttributeElement(String attributePath) {
    this(null, attributePath, null);
  }

  public StaticAttributeElement(String attributePath, ParseDetail parseDetail) {
    this(null, attributePath, parseDetail);
  }

  public StaticAttributeElement(BioRef bioRef) {
    this(bioRef, null, null);
  }

  public StaticAttributeElement(BioRef bioRef, String attributePath, ParseDetail parseDetail) {
    super(parseDetail);
    // A path that is empty after trimming, such as "   ", is stored as null, so every other method
    // only has to test for null.
    if (attributePath != null && attributePath.trim().length() == 0)
      _attributePath = null;
    else
      _attributePath = attributePath;
    _bioRef = bioRef;
  }

  BioRef getBioRef() {
    return _bioRef;
  }

  String getAttributePath() {
    return _attributePath;
  }

  /**
   * fetch the values for bio type and doesn't fetch the data.
   */
  public static class DummyValidationContextBio extends BioImpl {
    /**
     * Every placeholder value is derived from this metadata; no record data is ever held.
     */
    private BioType bioType;

    public DummyValidationContextBio(BioType bioType) {
      this.bioType = bioType;
    }

    public String getTypeName() {
      return bioType.getName();
    }

    public RecordKey getRecordKey() {
      // Builds a key with one placeholder value per field of the primary key field set; the cache
      // flag is ignored.
      return getRecordKey(bioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet(), true);
    }

    public RecordKey getRecordKey(FieldSet fieldSet, boolean fetchIfNotInCache) {
      Object[] vals = new Object[fieldSet.getNumFields()];
      for (int i = 0; i < fieldSet.getNumFields(); i++) {
        Field field = fieldSet.getFieldAt(i);
        vals[i] = getDummyValue(field.getDataType(), field, null);
      }
      return new RecordKey(vals, fieldSet);
    }

    /**
     * fetch the values for attribute and doesn't fetch the data.
     */
    public Object get(String attrPath, boolean isOldValue, boolean checkPermissions) {
      // Only the type of the last step in the path is resolved, so any path ending in the same
      // attribute type gives the same placeholder.
      AttributeType attributeType = bioType.getBioDescriptor().getLastAttributeType(attrPath);
      return getDummyValue(attributeType.getAttributeType(), null, attributeType);
    }

    /**
     * returns sample value for validation Context
     */
    private static Object getDummyValue(int dataType, Field field, AttributeType attributeType) {

      // Data type codes 6, 9, 10 and 12 get fixed placeholder objects; code 6 yields a Calendar
      // holding the current time. Case 10 reads its target type from attributeType, which only get
      // passes in; getRecordKey passes null there.
      switch (dataType) {
      case 6:
        return Calendar.getInstance();
      case 9:
        return new GUID("00000000000000000000000000000000");
      case 10:
        // Nests another placeholder bio, so a path through a bio-typed attribute can keep
        // resolving.
        return new DummyValidationContextBio(attributeType.getTargetBioType());
      case 12:
        return BioRefImpl.createBioRef("", (byte[]) null); //virtual bio ref.
      default:
        // any other type is cast from "0"
        try {
          // For example, a numeric type would give that type's value of "0"; a type that cannot be
          // cast from "0" gives null.
          return BioImpl.typeCast("0", dataType, attributeType, field);
        }
        catch (EpiDataIllegalTypeException e) {
          return null;
        }
      }

    }
  }

  protected Object getFromBio(BioImpl bio, String attributePath, boolean isOldValue, boolean checkPermissions)
      throws EpiDataException {

    // Kept as a separate method so compile and getValue read attributes through a single
    // overridable call.
    return bio.get(attributePath, isOldValue, checkPermissions);
  }

  /**
   * Compile the QueryElement without using the DP layer. We just use faulting to derive the result of a
   * StaticAttributeElement, and then return the appropriate type.
   */
  protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
    QueryElement retval = this;

    // The node is marked compiled before any work, so reaching it again in the same compilation
    // returns it unchanged.
    if (ctxt.wasNodeCompiled(this)) {
      return this;
    }
    ctxt.setNodeCompiled(this);

    // there are two potential instance variables, BioRef and AttributePath.
    Object value = null;
    BioImpl bio = null;
    BioRef bioRef = null;

    /*
     * A BioRef with an AttributePath is fetched into a Bio; without a BioRef the @this Bio is used; a BioRef
     * without an AttributePath is kept as a reference.
     */
    if (_bioRef != null && _attributePath != null) {
      UnitOfWork uow = ctxt.getUnitOfWork();
      try {
        // The flag passed is the negation of checkPermissions, so the fetch is told to skip
        // permission checks only when the context does not check them.
        bio = (BioImpl) uow.fetchBio(_bioRef, !ctxt.checkPermissions());
      }
      catch (BioNotFoundException bnfe) {
        Assert.assertCondition(false, "No bio found for BioRef: " + _bioRef.getBioRefString());
      }
    }
    else if (_bioRef == null) {
      bio = (BioImpl) ctxt.getThisBio();
    }
    else {
      bioRef = _bioRef;
    }

    /*
     * We want to only fault if the AttributePath is specified - otherwise, we will be constructing a bio based
     * on the BioRef.
     */
    if (_attributePath != null) {
      Assert.assertCondition(bio != null, "No bio specified for @this.");

      // Compilation always reads the current value (isOldValue false), unlike getValue, which
      // follows the evaluation context.
      value = getFromBio(bio, _attributePath, false, ctxt.checkPermissions());
      // A BioCollection cannot be folded into a single constant, so it is rejected here.
      Assert.assertCondition(!(value instanceof BioCollection),
          "BioCollections cannot be referenced statically using @this.");
      if (value instanceof BioImpl) {
        retval = new BioElement((BioImpl) value);
      }
      else {
        retval = new ConstantElement(value);
      }
    }
    else {
      // Without a path the element becomes the bio itself: the @this bio, or a BioRefImpl built
      // from the stored BioRef and the context metadata without fetching.
      retval = (bio != null ? new BioElement(bio) : new BioElement(new BioRefImpl(bioRef, ctxt.getMetadata())));
    }
    // Registers the replacement so the compiled query uses retval in place of this node.
    ctxt.registerQueryChange(this, retval);
    return retval;
  }

  public Object getValue(EvaluationContext ctxt) throws EpiDataException {
    Object value = null;
    UnitOfWork uow = ctxt.getUnitOfWork();
    BioImpl bio = null;
    if (_bioRef != null) {
      // Unlike compile, a BioRef is fetched here even when no path is set, and the fetched bio is
      // returned whole.
      bio = (BioImpl) uow.fetchBio(_bioRef, !ctxt.checkPermissions());
    }
    else {
      bio = (BioImpl) ctxt.getThisBio();
    }

    if (bio == null) {
      // A missing @this bio yields null instead of failing.
      return null;
    }

    if (_attributePath != null) {
      value = getFromBio(bio, _attributePath, ctxt.isOldValue(), ctxt.checkPermissions());
    }
    else {
      value = bio;
    }

    return value;
  }

  /**
   * @see QueryElement#transform(QueryTransform)
   */
  public QueryElement transform(QueryTransform queryTransform) throws EpiDataException {
    // The element has no children, so pre and post transform run back to back before the transform
    // itself.
    queryTransform.preTransform(this);
    queryTransform.postTransform(this);
    return queryTransform.transform(this);
  }

  public void appendString(StringBuffer sb) {
    if (_bioRef != null) {
      sb.append("@BIO[");
      // For a BioRef whose string is R and the path "name", the output is @BIO['R'].name; with no
      // BioRef it is @THIS.name.
      sb.append("'").append(_bioRef.getBioRefString()).append("'");
      sb.append("]");
      if (_attributePath != null) {
        sb.append(".").append(_attributePath);
      }
    }
    else {
      sb.append("@THIS");
      if (_attributePath != null) {
        sb.append(".").append(_attributePath);
      }
    }
  }

  public Object clone() {
    // The copy shares the same BioRef instance and keeps the parse detail.
    StaticAttributeElement newElem = new StaticAttributeElement(_bioRef, _attributePath, getParseDetail());
    return newElem;
  }

  public int hashCode() {
    // Sums the two field hashes, treating null as 0, so elements that equals accepts get the same
    // hash.
    return ((_attributePath != null) ? _attributePath.hashCode() : 0) + ((_bioRef != null) ? _bioRef.hashCode() : 0);
  }

  public boolean equals(Object o) {
    if (o == null || !this.getClass().equals(o.getClass())) {
      return false;
    }
    else if (o == this) {
      return true;
    }
    else {
      StaticAttributeElement se = (StaticAttributeElement) o;
      boolean result = (_attributePath == null ? (se._attributePath == null) : _attributePath
          .equals(se._attributePath))
          && (_bioRef == null ? (se._bioRef == null) : _bioRef.equals(se._bioRef));
      return result;
    }
  }
}
