/*
 * Holds the values the factory's getDefaultEvaluatorContext passes in and hands them back
 * unchanged.
 */
package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sf.EpnyServiceContext;

class DefaultEvaluatorContextImpl implements DefaultEvaluatorContext {

    private UnitOfWork _uow;
    private EpnyServiceContext _svcCtxt;
    private Table _table;
    private int _type;

    DefaultEvaluatorContextImpl(UnitOfWork uow, EpnyServiceContext svcCtxt, 
        Table table, int type)
    {
        _svcCtxt = svcCtxt;
        _uow = uow;
        _table = table;
        //determine the evaluation type
        _type = type;
    }

    public UnitOfWork getUnitOfWork() {
        return _uow;
    }

    public Table getTable()
    {
        return _table;
    }
    
    public EpnyServiceContext getEpnyServiceContext()
    {
        return _svcCtxt;
    }

    public int getEvaluationType() {
        return _type;
    }

}
