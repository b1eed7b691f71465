/*
 * Gives evaluators the unit of work, the table, the service context and whether evaluation is LATE
 * (0) or EARLY (1).
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sf.EpnyServiceContext;

public interface DefaultEvaluatorContext {

    public UnitOfWork getUnitOfWork();

    public Table getTable();
    
    public EpnyServiceContext getEpnyServiceContext();
    
    public static final int LATE = 0;
    public static final int EARLY = 1;
    public int getEvaluationType();
}
