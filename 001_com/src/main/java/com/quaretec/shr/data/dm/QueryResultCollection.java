package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.util.TwoWayList;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * RecordCollection subclass that receives its records from a query.
 * When more records are needed they are fetched by calling
 * fetchRecordsForQueryResultCollection() on the unit of work.
 */
public class QueryResultCollection extends RecordCollection {

    public QueryResultCollection(UnitOfWorkImpl uow, Query query, RecordSetType recordSetType, int numElementsHint) {
        super(uow, recordSetType, numElementsHint, query);
    }
    
    public QueryResultCollection(UnitOfWorkImpl uow, Query query, RecordSetType recordSetType) {
        this(uow, query, recordSetType, DEFAULT_SIZE);
    }

    /**
     * Deserializing constructor. The rest of the state is read by init(in).
     */
    protected QueryResultCollection(UnitOfWorkImpl uow, Query query, ObjectInputStream in) throws IOException, ClassNotFoundException, EpiDataException {
        super(uow, query, DEFAULT_SIZE);
        init(in);
    }

    /**
     * Builds a complete collection from an already known list of keys.
     */
    protected QueryResultCollection(UnitOfWorkImpl uow, Query query, RecordSetType recordSetType, List keys) {
        // The collection is marked complete from the start, with its expected size equal to the
        // list size; for example, 3 keys give size 3. An empty list gives a complete, empty
        // collection.
        super(uow, recordSetType, DEFAULT_SIZE, query);
        _isComplete = true;
        _hasExpectedSize = true;
        _isFirstWindowLoaded = true;
        _expectedSize = keys.size();
        _keys = new TwoWayList(keys);
        // Keys go into both _keys and _keyLookup, which must hold the same set.
        _keyLookup.addAll(keys);
    }
    
    protected void getMoreRecords(boolean getForward) throws EpiDataException {
        // The unit of work does the fetch and fills this collection. getForward picks the
        // direction to fetch in.
        _uow.fetchRecordsForQueryResultCollection(this, getForward);
    }
}
