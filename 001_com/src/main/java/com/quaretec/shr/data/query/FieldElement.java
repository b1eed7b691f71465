package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.bio.FieldMapping;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.Iterator;

/**
  *
  * Query element used for returning a field in a query.
  *
  */
public class FieldElement extends QueryElement implements DPFieldElement {


  /**
    * If not null name will be a dynamic field alias coming from the parent
    * context. The set name will be a reference to a subquery.
    */
  private String _scopeID;


  private String _recordSetName;


  private String _fieldName;


  /**
   * Elements in the path must be an instance of {@link RelationshipTypeElement}
   */
  private ArrayList _relationshipTypeElementsToFollow;

  private Field _targetField;



  /**
   * Used to determine if case-sensitive collation should be used.
   */
  private boolean _useBinarySort = false;




  /**
   * Constructor
   */
  public FieldElement(
    String recordSetName,
    String fieldName,
    ParseDetail parseDetail
  )
  {
    // The field is resolved later from these names, at compile time, through the metadata.
    this(null, new ArrayList(),  null, false, null, parseDetail);
    _recordSetName = recordSetName;
    _fieldName = fieldName;
  }

  public FieldElement(
    Field targetField,
    ArrayList relationshipTypeElements,
    ParseDetail parseDetail
  )
  {
    this(targetField, relationshipTypeElements, null, false, null, parseDetail);
  }


  /**
   * Constructor
   * @param targetField the field refereneced by this element.
   * @param relationshipTypeElements An optional list of relationships that identify
   * how the underlying field is mapped to another issue/test result. This must only
   * be specified when mapping to/from an issue or test result. Note that the last
   * relationship in this list must always reference the record set where the field is.
   * @param scopeID optional value denoting alias to subquery set. If not null this field
   * element should be executed against a sub query instead of the main sets.
   * @param useBinarySort true if comparisons using this field should be performed using
   * case sensitive collation.
   */
  public FieldElement(
    Field targetField,
    ArrayList relationshipTypeElements,
    String scopeID,
    boolean useBinarySort,
    TimeZoneInMeta timeZone,
    ParseDetail parseDetail
  )
  {
    super(parseDetail);

    // The relationship list is never null after construction. A null argument becomes an empty
    // list.
    _relationshipTypeElementsToFollow =
      relationshipTypeElements == null ? new ArrayList() : relationshipTypeElements;
    _targetField = targetField;
    _scopeID = scopeID;
    _useBinarySort = useBinarySort;

  }
  public FieldElement(
    FieldMapping fieldMapping
  )
  {
    this(fieldMapping.getTargetField(), fieldMapping.getRelationshipTypeElements(), null, false, null, null);
  }

  public FieldElement(Field targetField) {
    this(targetField, null, null, false, null, null);
  }



  /**
   * Constructor
   * @param targetField The field targeted by this field element. While null is accepted
   * at construction time, the queryACTUALLY target the recordset returned by the subquery using
   * the underlying field name. This is unfortunately not available at construction time.
   * @param scopeID optional value denoting alias to subquery set. If not null this field
   * element should be executed against a sub query instead of the main sets.
   */
  public FieldElement(
    Field targetField,
    String scopeID
  )
  {
    this(targetField, null, scopeID, false, null, null);
  }



  /**
   * Constructor
   * @param targetField The field targeted by this field element. While null is accepted
   * at construction time, the query ACTUALLY target the recordset returned by the subquery using
   * the underlying field name. This is unfortunately not available at construction time.
   * @param relationshipTypeElements An optional list of relationships that identify
   * how the underlying field is mapped to another issue/test result. This must only
   * be specified when mapping to/from an issue or test result. Note that the last
   * relationship in this list must always reference the record set where the field is.
   * @param scopeID optional value denoting alias to subquery set. If not null this field
   * element should be executed against a sub query instead of the main sets.
   */
  public FieldElement(
    Field targetField,
    ArrayList relationshipTypeElements,
    String scopeID
  )
  {
    this(targetField, relationshipTypeElements, scopeID, false, null, null);
  }



  /**
   * Compiles this element for later evaluation.
   * @param ctxt the compiler context.
   * @return the compiled version of this element or another element
   * if transformations were applied.
   */
  protected  QueryElement compile(CompilationContext ctxt)
  throws EpiDataException {

    // Return if already compiled
    if (ctxt.wasNodeCompiled(this)) {
      return this;
    }
    ctxt.setNodeCompiled(this);

    // An unscoped field takes the innermost set variable. For example, inside EXISTS t IN ..., it
    // gets "t". The stack is only peeked because other fields in the same condition need the same
    // entry. With an empty stack the scope stays null.
    if (_scopeID == null) {
      // When a field does not have a scope, pick it from the stack without popping.
      BioStack.BioStackTuple topBST = ctxt.getBioStack().peek();
      if (topBST != null) {
        _scopeID = topBST.getVarName();
      }
    }

    // The metadata is looked up by name only when no field was given. In that case both names are
    // required.
    if (_targetField == null) {
      if (_fieldName == null || _recordSetName == null) {
        throw new EpiDataException(
          "EXP_DATA_QUERY_COMP_INVALID_FIELD_ELEMENT",
          "Query compilation failed because a field element was referenced " +
          "with an invalid parameters.  Recordset: ''{2}'', " +
          "Field: ''{3}''. Line: {0} Column: {1}",
          new Object[] {
            new Integer(getParseDetail() != null ? getParseDetail().getRow() : 0),
            new Integer(getParseDetail() != null ? getParseDetail().getCol() : 0),
            _recordSetName,
            _fieldName
          }
        );

      }

      Metadata metadata = ctxt.getMetadata();

      RecordSetType rst = metadata.getRecordSetType(_recordSetName);
      if (rst == null) {
        throw new EpiDataException(
          "EXP_DATA_QUERY_COMP_RECORDSET_TYPE_NOT_FOUND",
          "Query compilation failed because no record set type" +
            "was found for the name ''{2}''.  Field: ''{3}''." +
            "  Line: {0} Column: {1}",
          new Object[] {
            new Integer(getParseDetail() != null ? getParseDetail().getRow() : 0),
            new Integer(getParseDetail() != null ? getParseDetail().getCol() : 0),
            _recordSetName,
            _fieldName
          }
        );

      }

      Field field = rst.getField(_fieldName);
      if (field == null) {
        throw new EpiDataException(
          "EXP_DATA_QUERY_COMP_FIELD_NOT_FOUND",
          "Query compilation failed because no field was found " +
            "for the name ''{3}'' in recordset ''{2}''.  " +
            "Line: {0} Column: {1}",
          new Object[] {
            new Integer(getParseDetail() != null ? getParseDetail().getRow() : 0),
            new Integer(getParseDetail() != null ? getParseDetail().getCol() : 0),
            _recordSetName, _fieldName
          }
        );

      }

      // The result is cached, so later compiles and evaluations skip the metadata lookup.
      _targetField = field;
    }


    Assert.assertCondition(_targetField != null);
    return this;
  }



  public int getType() {
    // This returns 0 until the target field has been set.
    return (_targetField != null) ? _targetField.getDataType() : BioAttributeTypes.UNKNOWN_TYPE;
  }


  public TimeZoneInMeta getTimeZone()
  {
    // This requires the target field to be set, either by a constructor or by compile.
    return _targetField.getTimeZone();
  }

  public void appendString(StringBuffer sb) {
    // Relationship source record sets are listed in order, then the field's record set and name.
    // For example, one relationship from A to field B.c gives "XX_DP_FIELD_ELEMENT:A:B:c". An
    // unresolved field falls back to the names it was constructed with.
    sb.append("XX_DP_FIELD_ELEMENT");
    if (_relationshipTypeElementsToFollow != null) {
      Iterator iterator = _relationshipTypeElementsToFollow.iterator();
      while (iterator.hasNext()) {
        RelationshipTypeElement rte =
          (RelationshipTypeElement)iterator.next();
        sb.append(":").append(rte.getSourceFieldSet().getRecordSetType().getRecordSetName());
      }
    }

    if (_targetField != null) {
      sb.append(":").append(_targetField.getRecordSetType().getRecordSetName()).append(":").append(_targetField.getName());
    } else {
      sb.append(":").append(_recordSetName).append(":").append(_fieldName);
    }
  }



  public ArrayList getRelationshipTypeElementsToFollow() {
    return _relationshipTypeElementsToFollow;
  }



  public Field getTargetField() {
    return _targetField;
  }



  public String getScopeID() {
    return _scopeID;
  }



  /**
   * The target recordset for this field. Not computed; always returns null.
   * @return null
   */
  public RecordSetType getTargetRecordSetType() {
    return null;
  }



  /**
   * Indicates if a binary comparison should be performed.
   */
  public boolean useBinarySort() {
    return _useBinarySort;
  }



  /**
   * Indicates if a case-insensitive comparison should be performed.
   * @return false if the field is not compiled, otherwise whether the field
   * needs a case-insensitive search.
   * @exception EpiDataException
   */
  public boolean useCaseInsensitiveComparison() throws EpiDataException {

    if (_targetField == null) {
      return false;
    }
    // This is false before compilation. After that it follows the field's metadata.
    return _targetField.needCaseInsensitiveSearch();

  }



  /**
   * Indicates if a case-insensitive comparison should be followed by a special case-insensitive comparison
   */

  public boolean useSpecialCaseInsensitiveComparison() throws EpiDataException {

    if (_targetField == null) {
      return false;
    }

    return _targetField.needSpecialCaseInsensitiveSearch();
  }



  /**
   * Transforms this query element and its sub-elements using
   * the specified transform.
   * @param queryTransform The query transform to apply, this applies
   * any pre and post transforms as well.
   * @return the transformed query element.
   * @exception EpiDataException
   */
  public QueryElement transform(QueryTransform queryTransform)
    throws EpiDataException{
      // Pre- and post-transform both run on this element before the main transform. Only the main
      // transform's result is returned.
      queryTransform.preTransform(this);
      queryTransform.postTransform(this);
      return queryTransform.transform(this);
  }



  /**
   * Returns the value of this field element for the inspected record
   * in the context.
   */
  public Object getValue(EvaluationContext ctxt) throws EpiDataException {

    // Just in case we are evaluating the predicate before it's compiled (for example in ExistsExpression)
    if (_targetField == null) {
      // Note that this will allow calling getValue over and over again, but then a compile at every
      // evaluation should be the least of our worries.
      compile(new CompilationContext(ctxt.getUnitOfWork(), ctxt.getUnitOfWork().getMetadata(), ctxt.getUserInfo()));
    }
    // The value is read from the record in the context, so a record must be present.
    Assert.assertCondition(ctxt.getRecord() != null, "Record unavailable in Field evaluation context.");
    Object value = ctxt.getUnitOfWork().getValueForRecord(ctxt.getRecord(),
      _relationshipTypeElementsToFollow,
      _targetField, ctxt.isOldValue());
    return value;
  }



  /**
   * Clones this expression.
   */
  public Object clone() {
    // The relationship list is shared by reference with the clone, not copied.
    FieldElement fe = new FieldElement(_recordSetName, _fieldName, this.getParseDetail());
    fe._targetField = _targetField;
    fe._relationshipTypeElementsToFollow = _relationshipTypeElementsToFollow;
    fe._scopeID = _scopeID;
    fe._useBinarySort = _useBinarySort;
    return fe;
  }



  public int hashCode() {
    // This uses the same fields as equals, so equal elements get equal hashes.
    return (_useBinarySort ? 1:0) +
      (_targetField  != null ? _targetField.hashCode():0) +
      (_relationshipTypeElementsToFollow  != null ?
        _relationshipTypeElementsToFollow.hashCode():0) +
      (_scopeID != null ? _scopeID.hashCode():0) +
      (_recordSetName != null ? _recordSetName.hashCode():0) +
      (_fieldName != null ? _fieldName.hashCode():0);
  }



  public boolean equals(Object o){
    if (o == null || !(this.getClass().equals(o.getClass()))) {
      return false;
    }
    if (o == this) {
      return true;
    }
    FieldElement fe = (FieldElement)o;
    boolean result =
      _useBinarySort == fe._useBinarySort &&
      ((_targetField == null) ?
        fe._targetField == null :
        _targetField.equals(fe._targetField)) &&
      ((_relationshipTypeElementsToFollow == null) ?
        fe._relationshipTypeElementsToFollow == null :
        _relationshipTypeElementsToFollow.equals(fe._relationshipTypeElementsToFollow)) &&
      ((_scopeID == null) ? fe._scopeID == null : _scopeID.equals(fe._scopeID)) &&
      ((_recordSetName == null) ?
        fe._recordSetName == null : _recordSetName.equals(fe._recordSetName)) &&
      ((_fieldName == null) ?
        fe._fieldName == null : _fieldName.equals(fe._fieldName));
    return result;
  }

}
