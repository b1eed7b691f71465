/*
 * An immutable bundle of inputs for evaluating a query against in-memory data: a map of bios or a
 * single record, the unit of work, the user, an optional current bio and flags for old values,
 * permission checks and attribute labels. All public constructors pass through one private
 * constructor that fills the unset inputs with null or false. A shared instance with every input
 * null or false serves callers that need no data.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;

import java.util.Map;

public class EvaluationContext
{
    /**
     * All fields are final, so one instance can be shared by every caller of
     * getEmptyEvaluationContext.
     */
    private static final EvaluationContext _emptyEvaluationContext = new EvaluationContext();

    /**
     * Derived in the constructor: true exactly when a record was supplied.
     */
    private final boolean _isRecordEvaluation;
    private final Map _bioMap;
    private final Record _record;
    private final boolean _isOldValue;
    private final boolean _checkPermissions;
    private final UnitOfWorkImpl _uow;
    private final UserInfo _userInfo;
    private final Bio _thisBio;
    private final boolean _evaluateAttributeLabels;

    /**
     * The only public constructor that can turn on attribute-label evaluation; record and current
     * bio stay null.
     */
    public EvaluationContext(UnitOfWorkImpl uow, Map bioMap, boolean isOldValue, boolean checkPermissions, UserInfo userInfo, boolean evaluateAttributeLabels)
    {
        this(uow, bioMap, null, isOldValue, checkPermissions, userInfo, null, evaluateAttributeLabels);
    }

    public EvaluationContext(UnitOfWorkImpl uow, Map bioMap, boolean isOldValue, boolean checkPermissions, UserInfo userInfo)
    {
        this(uow, bioMap, null, isOldValue, checkPermissions, userInfo, null, false);
    }

    public EvaluationContext(UnitOfWorkImpl uow, Map bioMap, Record record, boolean isOldValue, boolean checkPermissions, UserInfo userInfo, Bio thisBio)
    {
        this(uow, bioMap, record, isOldValue, checkPermissions, userInfo, thisBio, false);
    }

    /**
     * Record-only form: the bio map and current bio are null, so isRecordEvaluation is true when
     * record is non-null.
     */
    public EvaluationContext(UnitOfWorkImpl uow, Record record, boolean isOldValue, boolean checkPermissions, UserInfo userInfo)
    {
        this(uow, null, record, isOldValue, checkPermissions, userInfo, null, false);
    }

    private EvaluationContext(UnitOfWorkImpl uow, Map bioMap, Record record, boolean isOldValue, boolean checkPermissions, UserInfo userInfo, Bio thisBio, boolean evaluateAttributeLabels)
    {
        _uow = uow;
        _bioMap = bioMap;
        _record = record;
        _isOldValue = isOldValue;
        _checkPermissions = checkPermissions;
        _userInfo = userInfo;
        _isRecordEvaluation = (_record != null);
        _thisBio = thisBio;
        _evaluateAttributeLabels = evaluateAttributeLabels;
    }

    public EvaluationContext()
    {
        this(null, null, null, false, false, null, null, false);
    }

    /**
     * Returns the shared instance with no unit of work, data or user and all flags false.
     */
    public static EvaluationContext getEmptyEvaluationContext()
    {
        return _emptyEvaluationContext;
    }

    public Map getBioMap()
    {
        return _bioMap;
    }

    public Record getRecord()
    {
        return _record;
    }

    public boolean isOldValue()
    {
        return _isOldValue;
    }

    public boolean checkPermissions()
    {
        return _checkPermissions;
    }

    public UserInfo getUserInfo()
    {
        return _userInfo;
    }

    public UnitOfWorkImpl getUnitOfWork()
    {
        return _uow;
    }

    public Bio getThisBio()
    {
        return _thisBio;
    }

    public boolean isEvaluateAttributeLabels()
    {
        return _evaluateAttributeLabels;
    }
}
