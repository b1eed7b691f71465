package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dp.query.DPAggregateElement;
import com.quaretec.shr.data.dp.query.DPQueryElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.exception.InterfaceQueryException;
import com.quaretec.shr.data.query.transform.QueryTransform;
import com.quaretec.shr.data.query.transform.TransformableQueryElement;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.qa.Assert;

/**
 * An Aggregate query element represents a specific aggregate type imposed
 * on some underlying query element.
 *
 *           
 */
public class AggregateElement extends QueryElement implements DPAggregateElement {

//the element being aggregated
private QueryElement _element;

//The type of aggregate we are
private int _aggregateType;

/**
 * Constructor
 * @param element Element being aggregated.
 * @param aggregateType The type of aggregate.
 */
public AggregateElement(QueryElement element, int aggregateType, ParseDetail pd) {
  super(pd);
  _element = element;
  _aggregateType = aggregateType;
}

/**
 * Constructor
 * @param element Element being aggregated.
 * @param aggregateType The type of aggregate.
 */
public AggregateElement(QueryElement element, int aggregateType) {
  this(element, aggregateType, null);
}

/**
 * Compiles this element -- compiles the aggregated element and checks that
 * its type is valid for this aggregate.
 * @param ctxt CompilationContext for some compiled values.
 * @return The newly compiled element
 * @throws EpiDataException if the value is invalid.
 */
protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
  // Stops a shared node from being compiled twice. The mark is set before the operand is compiled,
  // so a path that leads back here returns early.
  if (ctxt.wasNodeCompiled(this)) return this;
  ctxt.setNodeCompiled(this);

  // Valid aggregate types are 0 to 5. Checking first keeps the AGGREGATE_TYPES lookups below in
  // bounds, including the one in the next error.
  if ((_aggregateType < OPERATOR_LOW_NUM) || (_aggregateType > OPERATOR_HIGH_NUM)) {
    throw new EpiDataException("EXP_DATA_QUERY_COMP_INVALID_AGGR_OP",
                               "Compilation failed because an aggregate element has invalid operator: {0}.",
                               new Object[]{new Integer(_aggregateType)});
  }

  if (_element == null) {
    throw new EpiDataException("EXP_DATA_QUERY_COMP_MISSING_AGGR_OPERAND",
                               "Compilation failed because an aggregate element of type {0} is missing its operand.",
                               new Object[]{ AGGREGATE_TYPES[_aggregateType]});
  }
  // The operand is replaced by its compiled form before its type is read. That form may be a
  // different element.
  _element = _element.compile(ctxt);
  if (_element instanceof IfcBranchingAttributeElement) {
    throw new InterfaceQueryException("EXP_DATA_QUERY_IFC_IN_AGGR",
                                      "Compilation failed becauise an aggregate element of type {0} involves a relation mapped interface.",
                                      new Object[]{AGGREGATE_TYPES[_aggregateType]});
  }

  boolean validType = false;
  int elemType = _element.getType();
  // element types 2, 3 and 4 are numeric, 1 is string, 6 is date
  boolean isElemNumeric = (elemType == BioAttributeTypes.INT_TYPE) ||
                          (elemType == BioAttributeTypes.FLOAT_TYPE) ||
                          (elemType == BioAttributeTypes.DECIMAL_TYPE);
  boolean isElemString = (elemType == BioAttributeTypes.STRING_TYPE);
  boolean isElemDate = (elemType == BioAttributeTypes.DATE_TYPE);
  // Types 0, 1 and 5 need a numeric operand. Types 2 and 3 also accept strings and dates. Type 4
  // accepts any type.
  switch (_aggregateType) {
    case SUM:
    case AVG:
    case MEDIAN:
      validType = isElemNumeric;
      break;
    case MIN:
    case MAX:
      validType = isElemNumeric || isElemString || isElemDate;
      break;
    case COUNT:
      validType = true;
      break;
    default:
      // This should never happen
      Assert.assertCondition(false, "Invalid aggregate type: " + _aggregateType);
      break;
  }

  if (!validType) {
    throw new EpiDataException("EXP_DATA_QUERY_COMP_INVALID_AGGR_OPERAND",
                                   "Compilation failed because an aggregate element of type {0} was "+
                                   "operating on an expression of an invalid type {1}.",
                                   new Object[]{ AGGREGATE_TYPES[_aggregateType], new Integer(elemType) });
  }

  return this;
}

/**
 * Returns the ElementTypeConstants type of this element.
 * @return The integer type of this element.
 */
public int getType() {
  // Delegates to the operand, so a null operand throws NullPointerException here.
  return _element.getType();
}

/**
 * Returns a specific time zone associated with data accessed via this element.
 * @return A specific time zone associated with data accessed via this element, or null if none.
 */
public TimeZoneInMeta getTimeZone() {
  return _element.getTimeZone();
}

/**
 * Do any necessary transformations.
 * @param queryTransform The query transformation passed in to do the actual work.
 * @return A QueryElement that might have been transformed.
 */
public QueryElement transform(QueryTransform queryTransform) throws EpiDataException {
  queryTransform.preTransform(this);
  TransformableQueryElement tqe = _element;
  _element = tqe.transform(queryTransform);
  queryTransform.postTransform(this);
  return queryTransform.transform(this);
}

/**
 * Returns the clone of this query element.
 * @return the clone of this query element.
 */
public Object clone() {
  // Built with the two-argument constructor, so the clone has no parse detail. The operand is
  // cloned, not shared.
  AggregateElement ae = new AggregateElement((_element != null) ? (QueryElement) _element.clone() : null, _aggregateType);
  return ae;
}
/**
 * Returns the hash code.
 * @return hash code.
 */
public int hashCode() {
  // Consistent with equals: the same type and equal operands give equal hashes.
  return _aggregateType + (_element != null ? _element.hashCode() : 0);
}

/**
 * allows for equality comparison with another query element
 * @param o object for equality comparison.
 * @return true if equal, false otherwise.
 */
public boolean equals(Object o) {
  //objects must be of the same type
  if ((o == null) || (!(this.getClass().equals(o.getClass())))) {
    return false;
  }
  if (o == this) {
    return true;
  } else {
    AggregateElement ae = (AggregateElement) o;
    boolean result = this._aggregateType == ae._aggregateType &&
                     (this._element == null ? ae._element == null : _element.equals(ae._element));
    return result;
  }
}

/**
 * Appends the string representations of itself.
 * @param sb the buffer to which this string representation is to be appended.
 */
public void appendString(StringBuffer sb) {
  sb.append(getAggregateString());
  sb.append("(");
  // Assumes a non-null operand, unlike clone, hashCode and equals.
  _element.appendString(sb);
  sb.append(")");
}
/**
 * Returns the proper @XXX notation for this aggregate operation.
 */
public String getAggregateString() {
  return AGGREGATE_TYPES[_aggregateType];
}
/**
 * Returns the type constant (see DPAggregateElement)
 * @return type of the aggregate element.
 */
public int getAggregateType() {
  return _aggregateType;
}
public DPQueryElement getDPQueryElement() {
  // After compile this is the compiled operand, not the one given to the constructor.
  return _element;
}

}
