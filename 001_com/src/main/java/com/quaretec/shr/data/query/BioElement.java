/*
 * Represents a bio in a query comparison, either as a dynamic reference (a bio type reached
 * through a relationship path within a scope) or as a static bio given by a loaded bio or a bio
 * reference. The static replace method rewrites a comparison that involves bio elements into one
 * comparison per key field. Dynamic sides become field elements and static sides become constant
 * elements from getQueryElementsForStaticBioElement. The parts are joined with AND for equals and
 * with OR for the other allowed operators, and every substitution is recorded through the
 * compilation context. equals and hashCode identify an element by its record key when it is
 * static, or by its relationship path when it is dynamic.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.BioImpl;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a bio element in a compare statement
 */
public class BioElement extends QueryElement{
  /**
   * Set by every constructor; replace uses it to look up the BioType in the metadata and to check
   * whether the two sides' types are compatible.
   */
  private String _bioTypeName;
  /**
   * Passed on to each FieldElement and BioCollectionElement built from this element; it stays null
   * for the two static constructors.
   */
  private String _scopeID;
  /**
   * Relationship path to the bio; its last entry decides which field set supplies the key fields
   * in replace. It is null for static elements and is held as given, not copied.
   */
  private ArrayList _relationshipTypeElements;
  // at most one of _bioRefImpl or _bioImpl is non-null; set only for static
  // bio elements
  private BioRefImpl _bioRefImpl;
  private BioImpl _bioImpl;
   
  /**
   * Construct a bio element from a BioRef.
   */
  public BioElement(BioRefImpl bioRefImpl) {
    // Static element from a reference: only the type name is taken from the ref, and the path and
    // scope stay null.
    _bioTypeName = bioRefImpl.getBioTypeName();
    _bioRefImpl = bioRefImpl;
  }

  /**
   * Construct a bio element given a bio.
   */
  public BioElement(BioImpl bioImpl) {
    // Static element from a loaded bio; as with the reference form, the path and scope stay null.
    _bioTypeName = bioImpl.getTypeName();
    _bioImpl = bioImpl;
  }

  /**
   * Dynamic element; a null or empty path means the bio is the root object, and replace then uses
   * its primary key fields.
   */
  public BioElement(String bioTypeName, ArrayList relationshipTypeElements,
                    String scopeID) {
    _relationshipTypeElements = relationshipTypeElements;
    _bioTypeName = bioTypeName;
    _scopeID = scopeID;
  }
  
  String getBioTypeName() {
    return _bioTypeName;
  }

  /**
   * Debug text picks the first available source in this order: relationship path, bio, bio ref,
   * then the bare type name. A path renders as the record set names of each step's source field
   * set, joined with ':'.
   */
  public void appendString(StringBuffer sb) {
    sb.append("XX_DEBUG_BIO_ELEMENT[");
    if (_relationshipTypeElements != null) {
      Iterator i = _relationshipTypeElements.iterator();
      while(i.hasNext()) {
        RelationshipTypeElement rte = 
          (RelationshipTypeElement) i.next();
        sb.append(rte.getSourceFieldSet().getRecordSetType().getRecordSetName());
        if (i.hasNext()) {
          sb.append(":");
        }
      }
    } else if (_bioImpl != null) {
      try {
        sb.append(_bioImpl.getBioRef().getBioRefString());
      } catch (EpiDataRefOnUnsavedBioException e) {
        sb.append("UNSAVED_BIO");
      }
    } else if (_bioRefImpl != null) {
      sb.append(_bioRefImpl.getBioRefString());
    } else {
      sb.append(_bioTypeName);
    }
    sb.append("]");
  }

  /**
   * Builds a collection element for this type with an empty relationship list and the same scope;
   * it asserts that the type exists in the metadata.
   */
  protected BioCollectionElement getBioCollectionElement(Metadata metadata) {
    BioType targetBioType = metadata.getBioType(_bioTypeName);
    Assert.assertCondition(targetBioType != null,
                           "Bio type not found in the metadata.");
    return
      new BioCollectionElement(targetBioType, new ArrayList(0), _scopeID);
  }

  /**
   * If any bio elements exist within this target expression's left
   * side or right side, then those bio elements will be replaced with
   * the bio's key field elements (or the key values of a static bio),
   * and the comparison is expanded into one comparison per key field.
   * If one side of the expression has a bio element and the other side
   * has a transient element, this method will do nothing.  If the bio
   * types of both sides are incompatible, the expression is replaced
   * with FALSE.
   */
  protected static QueryExpression replace(CompilationContext ctxt,
                                           ComparisonExpression target) throws EpiDataException {
    // Stays the original target whenever neither side is a bio element, so such expressions pass
    // through untouched.
    QueryExpression result = target;
    QueryElement leftSide = (QueryElement)target.getLeftSide();
    QueryElement rightSide = (QueryElement)target.getRightSide();
    BooleanOperator op = (BooleanOperator)target.getOperator();

    if (leftSide instanceof BioElement ||
        rightSide instanceof BioElement) {
      QueryExpression transformedExp = null;

      // A bio compared with a transient element is left as is and is not expanded into key fields.
      if ((leftSide instanceof BioElement && rightSide instanceof TransientElement) ||
          (leftSide instanceof TransientElement && rightSide instanceof BioElement)) {
        return result;
      } else if(!(leftSide instanceof BioElement) || 
                  (!(rightSide instanceof BioElement) &&
                   !(rightSide instanceof NullElement))) {
        // Reached when the left side is not a bio (for example null = bio), or when the right side
        // is neither a bio nor a NullElement.
        throw new EpiDataException("EXP_QUERY_COMPILE_INVALID_BIO_COMPARISON",
                                   "Attempting to perform a bio comparison on two elements " +
                                   "\'\'{2}\'\' and \'\'{3}\'\', one of which is not a bio element. " +
                                   "bLine: {0} Column: {1}",
                                   new Object[] {
                                   new Integer
                                     (target.getParseDetail() != null ?
                                      target.getParseDetail().getRow() :
                                      0),
                                   new Integer
                                     (target.getParseDetail() != null ?
                                      target.getParseDetail().getCol() :
                                      0),
                                   leftSide.getString(),
                                   rightSide.getString()});

      } else if (op.getOperator() != BooleanOperator.OPERATOR_EQUALS &&
                 op.getOperator() != BooleanOperator.OPERATOR_NOT_EQUALS &&
                 op.getOperator() != BooleanOperator.OPERATOR_IS_NULL) {
        // Only equals, not-equals and is-null can be expanded per key field; every other operator
        // is rejected here.
        throw new EpiDataException("EXP_QUERY_COMPILE_INVALID_BIO_COMPARISON_OP",
                                   "Attempting to use an invalid comparison operator " +
                                   "\'\'{2}\'\' in a bio element comparison. The valid " +
                                   "operators are: \'\'{3}\'\', \'\'{4}\'\', \'\'{5}\'\'." +
                                   "Line: {0} Column: {1}",
                                   new Object[] {
                                   new Integer
                                     (target.getParseDetail() != null ?
                                      target.getParseDetail().getRow() :
                                      0),
                                   new Integer
                                     (target.getParseDetail() != null ?
                                      target.getParseDetail().getCol() :
                                      0),
                                   op.getOperatorString(),
                                   BooleanOperator.EQUALS.getOperatorString(),
                                   BooleanOperator.NOT_EQUALS.getOperatorString(),
                                   BooleanOperator.IS_NULL.getOperatorString()
                                   });
      }

      // The checks above guarantee the left side is a BioElement at this point.
      BioElement leftSideElem = (BioElement)leftSide;
      List leftSideElems = null;
      List rightSideElems = null;

      if(rightSide instanceof BioElement) {
        BioElement rightSideElem = (BioElement)rightSide;
        // Types match when the names are equal or when the left type can be cast to the right
        // type; only that direction of cast is checked.
        if (!leftSideElem._bioTypeName.equals(rightSideElem._bioTypeName) &&
            !ctxt.getMetadata().getBioType(leftSideElem._bioTypeName).
            canBeCastTo(ctxt.getMetadata().getBioType(rightSideElem._bioTypeName))) {
          if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_QUERY_MISMATCH_IN_BIO_ELEMENT",
                          "In BioElement.replace call for expression {0}, the left side BIO " +
                          "type {1} cannot be cast to right side BIO type {2}. Replacing " +
                          "expression with FALSE.",
                          SuggestedCategory.DATA_MAPPING,
                          target.getString(),
                          leftSideElem._bioTypeName,
                          rightSideElem._bioTypeName);
          }

          // Incompatible types can never be equal, so the whole comparison collapses to constant
          // FALSE.
          result = ConstantExpression.getFalse();
          ctxt.registerQueryChange(target, result);
          return result;
        }
        
        // An element counts as static when it was built from a bio or a bio ref, that is, when its
        // key values are known now.
        boolean leftStatic =
          leftSideElem._bioImpl != null || leftSideElem._bioRefImpl != null;
        boolean rightStatic =
          rightSideElem._bioImpl != null || rightSideElem._bioRefImpl != null;

        // Both static: each side becomes the constant values of its primary record key, in key
        // field order.
        if(leftStatic && rightStatic) {
          leftSideElems =
            getQueryElementsForStaticBioElement(ctxt, leftSideElem, null);
          rightSideElems =
            getQueryElementsForStaticBioElement(ctxt, rightSideElem, null);
        } else if((leftStatic && !rightStatic) || (!leftStatic && rightStatic)) {
          // Mixed case: the dynamic side supplies field elements and the static side supplies
          // matching key values.
          BioElement staticElem = leftStatic ? leftSideElem : rightSideElem;
          BioElement nonStaticElem = !leftStatic ? leftSideElem : rightSideElem;
          FieldSet nonPrimaryFS = null;
          int numFields;
          Iterator keyFields;
          ArrayList relationshipTypeElements = null;
          // A dynamic side with no path is a root object, so its type's primary key fields are
          // compared directly.
          if(nonStaticElem._relationshipTypeElements == null ||
             nonStaticElem._relationshipTypeElements.size() <= 0) {
            FieldSet fs = ctxt.getMetadata().getBioType(nonStaticElem._bioTypeName).
              getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
            numFields = fs.getNumFields();
            keyFields = fs.getFields();
          } else {
            // The last relationship is used: its source fields are referenced through the path
            // without that last step. If the destination field set is not a primary key, its
            // values are requested from the static bio so that they line up with those source
            // fields.
            RelationshipTypeElement rte = (RelationshipTypeElement)
              nonStaticElem._relationshipTypeElements.
              get(nonStaticElem._relationshipTypeElements.size() - 1);
            FieldSet sourceFieldSet = rte.getSourceFieldSet();
            FieldSet destinationFieldSet = rte.getDestinationFieldSet();
            numFields = sourceFieldSet.getNumFields();
            if(!destinationFieldSet.isPrimaryKey()) {
              nonPrimaryFS = destinationFieldSet;
            }
            keyFields = sourceFieldSet.getFields();
            relationshipTypeElements =
              new ArrayList(
                nonStaticElem._relationshipTypeElements.subList(
                  0,
                  nonStaticElem._relationshipTypeElements.size() - 1));
          }

          // Both lists get this capacity, but the static side's list is replaced by staticElems
          // below.
          leftSideElems = new ArrayList(numFields);
          rightSideElems = new ArrayList(numFields);
          // An alias for whichever list belongs to the dynamic side, so the loop fills the correct
          // side.
          List nonStaticElems = !leftStatic ? leftSideElems : rightSideElems;
          while(keyFields.hasNext()) {
            FieldElement fe =
              new FieldElement((Field)keyFields.next(), relationshipTypeElements,
                               nonStaticElem._scopeID, false, null, null);
            nonStaticElems.add(fe);
          }

          List staticElems =
            getQueryElementsForStaticBioElement(ctxt, staticElem, nonPrimaryFS);
          if(leftStatic) {
            leftSideElems = staticElems;
          } else {
            rightSideElems = staticElems;
          }
        } else {
          // Both sides dynamic: each side picks its key fields from its own path, but the choice
          // depends on the other side's last relationship.
          int numFields;
          Iterator keyFields;

          // Both sides are resolved in a similar way; the right side
          // additionally requires a non-outer join before using the source
          // field set.

          // First we take care of the LHS
          ArrayList relationshipTypeElements = leftSideElem._relationshipTypeElements;
          if(relationshipTypeElements == null ||
             relationshipTypeElements.size() <= 0) {
            // if the relationshp type elements is zero, then we are dealing
            // with a root object, and we really want to force the primary key
            // for it.
            FieldSet fs = ctxt.getMetadata().getBioType(leftSideElem._bioTypeName).
              getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
            numFields = fs.getNumFields();
            keyFields = fs.getFields();
          } else {
            RelationshipTypeElement rte = (RelationshipTypeElement)
              relationshipTypeElements.get(relationshipTypeElements.size() - 1);
            FieldSet sourceFieldSet = rte.getSourceFieldSet();
            FieldSet destinationFieldSet = rte.getDestinationFieldSet();
            // Here numFields is only a capacity hint; the loop below adds whatever the chosen
            // iterator yields.
            numFields = destinationFieldSet.getNumFields();

            // If the RHS has no relationship type elements and the
            // destination field set is the primary key, or the RHS ends in
            // the same destination field set, we force the key from the
            // source field set.
            List otherRelElts = rightSideElem._relationshipTypeElements;
            RelationshipTypeElement otherRte =
              otherRelElts != null && otherRelElts.size() > 0 ?
              (RelationshipTypeElement)otherRelElts.get(otherRelElts.size() - 1) :
              null;

            // Shorten the path to the source fields when the right side is a root object and the
            // destination is the primary key, or when both paths end in the same destination field
            // set.
            if((otherRte == null && destinationFieldSet.isPrimaryKey()) ||
               (otherRte != null && otherRte.getDestinationFieldSet() == destinationFieldSet)) {
              keyFields = sourceFieldSet.getFields();
              relationshipTypeElements =
                new ArrayList(
                  relationshipTypeElements.subList(0,
                                                   relationshipTypeElements.size() - 1));
            } else {
              // Otherwise keep the full path and compare the destination fields themselves.
              keyFields = destinationFieldSet.getFields();
            }
          }

          leftSideElems = new ArrayList(numFields);
          while(keyFields.hasNext()) {
            FieldElement fe =
              new FieldElement((Field)keyFields.next(), relationshipTypeElements,
                               leftSideElem._scopeID, false, null, null);
            leftSideElems.add(fe);
          }

          // now we take care of the RHS
          relationshipTypeElements = rightSideElem._relationshipTypeElements;
          if(relationshipTypeElements == null ||
             relationshipTypeElements.size() <= 0) {
            // if the relationshp type elements is zero, then we are dealing
            // with a root object, and we really want to force the primary key
            // for it.
            FieldSet fs = ctxt.getMetadata().getBioType(rightSideElem._bioTypeName).
              getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
            numFields = fs.getNumFields();
            keyFields = fs.getFields();
          } else {
            RelationshipTypeElement rte = (RelationshipTypeElement)
              relationshipTypeElements.get(relationshipTypeElements.size() - 1);
            FieldSet sourceFieldSet = rte.getSourceFieldSet();
            FieldSet destinationFieldSet = rte.getDestinationFieldSet();
            numFields = destinationFieldSet.getNumFields();

            List otherRelElts = leftSideElem._relationshipTypeElements;
            RelationshipTypeElement otherRte =
              otherRelElts != null && otherRelElts.size() > 0 ?
              (RelationshipTypeElement)otherRelElts.get(otherRelElts.size() - 1) :
              null;

            // The right side shortens to source fields only if, besides ending in the same
            // destination, at least one of the two last relationships does not allow left unjoined
            // rows. For example, when both allow them, the right side keeps the destination fields
            // and its full path.
            if((otherRte == null && destinationFieldSet.isPrimaryKey()) ||
               (otherRte != null && otherRte.getDestinationFieldSet() == destinationFieldSet
                && (!rte.getRelationshipType().areLeftUnjoinedRowsAllowed() ||
                    !otherRte.getRelationshipType().areLeftUnjoinedRowsAllowed()))) {
              keyFields = sourceFieldSet.getFields();
              relationshipTypeElements =
                new ArrayList(
                  relationshipTypeElements.subList(0,
                                                   relationshipTypeElements.size() - 1));
            } else {
              keyFields = destinationFieldSet.getFields();
            }
          }

          rightSideElems = new ArrayList(numFields);
          while(keyFields.hasNext()) {
            FieldElement fe =
              new FieldElement((Field)keyFields.next(), relationshipTypeElements,
                               rightSideElem._scopeID, false, null, null);
            rightSideElems.add(fe);
          }
        }
      } else if (rightSide instanceof NullElement) {
        if (leftSideElem._bioImpl != null || leftSideElem._bioRefImpl != null) {
          leftSideElems =
            getQueryElementsForStaticBioElement(ctxt, leftSideElem, null);
        } else {
          int numFields;
          Iterator keyFields;

          ArrayList relationshipTypeElements = leftSideElem._relationshipTypeElements;
          if(relationshipTypeElements == null ||
             relationshipTypeElements.size() <= 0) {
            // if the relationshp type elements is zero, then we are dealing
            // with a root object, and we really want to force the primary key
            // for it.
            FieldSet fs = ctxt.getMetadata().getBioType(leftSideElem._bioTypeName).
              getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
            numFields = fs.getNumFields();
            keyFields = fs.getFields();
          } else {
            RelationshipTypeElement rte = (RelationshipTypeElement)
              relationshipTypeElements.get(relationshipTypeElements.size() - 1);
            FieldSet destinationFieldSet = rte.getDestinationFieldSet();
            numFields = destinationFieldSet.getNumFields();
            keyFields = destinationFieldSet.getFields();

          }
          leftSideElems = new ArrayList(numFields);
          while(keyFields.hasNext()) {
            FieldElement fe =
              new FieldElement((Field)keyFields.next(), relationshipTypeElements,
                               leftSideElem._scopeID, false, null, null);
            leftSideElems.add(fe);
          }
        }
      }

      // Pairs left and right sub-elements in order. The loop stops at the shorter list; in the
      // null case each left field is compared with the original NullElement.
      ArrayList comparisons = new ArrayList();

      Iterator leftSideIterator = leftSideElems.iterator();
      Iterator rightSideIterator =
        rightSideElems == null ? null : rightSideElems.iterator();
      while(leftSideIterator.hasNext() &&
            (rightSideElems == null || rightSideIterator.hasNext())) {
        QueryElement leftSideSubElem = (QueryElement)leftSideIterator.next();
        QueryElement rightSideSubElem =
          rightSideElems != null ? (QueryElement)rightSideIterator.next() : null;
        comparisons.add(new ComparisonExpression(leftSideSubElem, op,
                                                 rightSideElems != null ? rightSideSubElem :
                                                 rightSide));
        // Records that the original side was split into this sub-element; in the null case the
        // right-side mapping is to null.
        ctxt.registerQueryChange(leftSide, leftSideSubElem);
        ctxt.registerQueryChange(rightSide, rightSideSubElem);
      }

      // Example with a two-field key: equals gives (a1 = b1) AND (a2 = b2), and not-equals gives
      // (a1 != b1) OR (a2 != b2).
      if(comparisons.size() > 1) {
        if(op.getOperator() == BooleanOperator.OPERATOR_EQUALS) {
          transformedExp = new AndQueryExpression(comparisons);
        } else {
          transformedExp = new OrQueryExpression(comparisons);
        }
      } else {
        // A single-field key needs no AND or OR wrapper, so the lone comparison is used directly.
        transformedExp = (QueryExpression)comparisons.get(0);
      }
      
      result = transformedExp;
      ctxt.registerQueryChange(target, result);
    }

    return result;
  }

  /**
   * Produces one ConstantElement per field of the static bio's record key, taken either over the
   * primary key or over nonPrimaryFS.
   */
  private static List getQueryElementsForStaticBioElement(CompilationContext ctxt, BioElement staticElem, FieldSet nonPrimaryFS) throws EpiDataException {
    RecordKey staticKey = null;
    // A bio ref supplies only its primary record key here. For another field set, the bio is first
    // fetched through ctxt._uow and its key is read from the loaded bio.
    if(nonPrimaryFS == null) {
      staticKey =
        staticElem._bioImpl != null ?
        staticElem._bioImpl.getRecordKey() :
        staticElem._bioRefImpl.getPrimaryRecordKey();
    } else {
      staticKey =
        staticElem._bioImpl != null ?
        staticElem._bioImpl.getRecordKey(nonPrimaryFS, true) :
        ((BioImpl)ctxt._uow.fetchBio(staticElem._bioRefImpl, true)).getRecordKey(nonPrimaryFS, true);
    }
    
    List staticElems = new ArrayList(staticKey.getNumFields());
    for(int i = 0; i < staticKey.getNumFields(); i++) {
      // note if a value in the middle of the key is null we still want to add it so that the list
      // size is consistent and equals the number of fields in the key
      staticElems.add(new ConstantElement(staticKey.getValueForField(i)));
    }

    return staticElems;
  }
  
  /**
   * Follows the same precedence as equals (bio ref key, then bio key, then relationship path, else
   * 0). Type name and scope do not affect the hash.
   */
  public int hashCode() {
    return _bioRefImpl != null ?
      _bioRefImpl.getPrimaryRecordKey().hashCode() : _bioImpl != null ?
      _bioImpl.getRecordKey().hashCode() : _relationshipTypeElements != null
      ? _relationshipTypeElements.hashCode() : 0;
  }

  /**
   * Two dynamic elements with equal paths are equal even if their type names or scopes differ. A
   * ref-based element is never equal to a bio-based one, even when both hold the same key.
   */
  public boolean equals(Object o) {
    if(o != null && this.getClass().equals(o.getClass())) {
      if(o == this) {
        return true;
      } else {
        BioElement be = (BioElement)o;
        if(_bioRefImpl != null) {
          return be._bioRefImpl != null && _bioRefImpl.getPrimaryRecordKey().equals(be._bioRefImpl.getPrimaryRecordKey());
        } else if(_bioImpl != null) {
          return be._bioImpl != null && _bioImpl.getRecordKey().equals(be._bioImpl.getRecordKey());
        } else if(_relationshipTypeElements != null) {
          return _relationshipTypeElements.equals(be._relationshipTypeElements);
        } else {
          return be._relationshipTypeElements == null;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * The relationship list is cloned shallowly, so editing the clone's list leaves the original's
   * list unchanged. The bio, bio ref and parse detail are shared with the original.
   */
  public Object clone() {
    BioElement clone =
      new BioElement(_bioTypeName,
                     _relationshipTypeElements != null ?
                     (ArrayList)_relationshipTypeElements.clone() : null,
                     _scopeID);
    clone._parseDetail = _parseDetail;
    clone._bioImpl = _bioImpl;
    clone._bioRefImpl = _bioRefImpl;
    return clone;
  }
}
