package com.quaretec.shr.data.dp.util;

/*******************************************************************************
 * A DPSpecification represents an insert operation.  In general, this class follows 
 * the Command ( Gamma, Johnson, Helm, Vlissides -- Design Patterns ) pattern.  It differs
 * from the Query classes in that this set of classes represent explicit control changes
 * to the data rows, while queries represent a read-only view of the data.
 *
 * @see DPSpecification
 * @see DPFetchSpecification
 * @see DPUpdateSpecification
 * @see DPDeleteSpecification
 **************************************************************************** */

public interface DPInsertSpecification extends DPSpecification {
}
