package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.dp.util.DPInsertSpecification;

/**
 * An implementation of the DPInsertSpecification interface.
 * 
 * @see com.quaretec.shr.data.dp.util.DPInsertSpecification
 */

public class InsertSpecification extends Specification implements DPInsertSpecification {
	/**
	 * Adds nothing to Specification; the type alone marks the insert case.
	 */
	public InsertSpecification(UnitOfWorkImpl uow) {
		super(uow);
	}
}
