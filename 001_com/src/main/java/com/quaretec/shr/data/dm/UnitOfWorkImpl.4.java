package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.error.UoWUserException;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.async.DPOperationWrapper;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Writes modified records through their data providers. It observes ArtificialKeyField objects so
 * that dependent key fields can be filled in when a generated key is resolved after the insert.
 */
public class UnitOfWorkImpl extends DMLogger implements UnitOfWork, IConstants, Observer {

    //caches auto key dependencies tracked in a unit of work.
    protected AutoKeyDependencyList _autoKeyDependencies;

    //Provides access to the server-side metadata
    protected Application _application;

    //Contains information about the current user of the UnitOfWork
    protected UserInfo _userInfo;

    // Provides access to service context
    protected EpnyServiceContext _svcCtxt;
    
    /**
     * Orders records of the same depth by record set name, then by record state, lower state
     * first. Any two RecordComparator instances are equal.
     */
    private static class RecordComparator implements Comparator
    {

        public boolean equals(Object obj) {
            return obj instanceof RecordComparator;
        }

        public int compare(Object obj, Object obj1) {
            Assert.assertCondition(obj instanceof ModifiedRecord && obj1 instanceof ModifiedRecord);
            ModifiedRecord r1 = (ModifiedRecord)obj;
            ModifiedRecord r2 = (ModifiedRecord)obj1;
            RecordSetType rst1 = r1.getRecordSetType();
            RecordSetType rst2 = r2.getRecordSetType();
            
            int res = rst1.getName().compareTo(rst2.getName());
            if(res != 0)
                return res;
            
            else
            	res = r1.getRecordState() - r2.getRecordState();
            
            //Ignore the dependency on the same keys for delete.
            if(res == 0 && r1.getRecordState() == 4)
                return res;
                                
            return res;
        }
    }

    /**
     * Returns the records ordered by the relationship tree depth of their record sets
     * (ascending or descending).  Records of the same depth are sorted by their
     * record set names, then by record state.
     */
    ArrayList getDepthOrder(ArrayList unorderedRecords, boolean asc) {
        // Null, or a list with fewer than two records, is returned as the same list object, not a
        // copy.
        if(unorderedRecords == null || unorderedRecords.size() < 2)
            return unorderedRecords;

        HashMap recordOrder = new HashMap();
        int maxDepth = -1;

        // we need to put into one list all records whose RecordSetTypes have the same depth.  Will pass all these
        // records to a call to Arrays.sort to sort them by name, so that we have them sorted at each level.
        ModifiedRecord record;
        Iterator iter;

        // Records are grouped by the relationship tree depth of their record set, and maxDepth
        // tracks the deepest level seen.
        for(iter = unorderedRecords.iterator(), record = null; iter.hasNext(); ) {
            record = (ModifiedRecord)iter.next();
            RecordSetType rst = record.getRecordSetType();

            int depth = rst.getRelationshipTreeDepth();
            if(maxDepth < depth)
                maxDepth = depth;
            Integer key = IntegerConstants.getInteger(depth);
            ArrayList records = (ArrayList)recordOrder.get(key);

            if(records == null) {         // if there were no records at current level
                records = new ArrayList();
                recordOrder.put(key, records);
            }

            records.add(record);
        }

        ArrayList retval = new ArrayList(unorderedRecords.size());

        // store the records into array list, level by level
        for(int i = -1; i <= maxDepth; i++) {
            // Descending walks the same range backwards: with maxDepth 2, i = -1..2 gives k = 2,
            // 1, 0, -1. Either direction visits each depth from -1 to maxDepth once.
            int k = asc ? i : maxDepth - 1 - i;

            ArrayList depthRecords = (ArrayList)recordOrder.get(IntegerConstants.getInteger(k));

            if(depthRecords != null) {
                ModifiedRecord records[] = (ModifiedRecord[])depthRecords.toArray(new ModifiedRecord[0]);

                // sort all records of the same level by their RecordSetType names
                Arrays.sort(records, new RecordComparator());

                // add resulting levels to array list
                for(int j = 0; j < records.length; j++)
                    retval.add(records[j]);
            }
        }

        return retval;
    }

    /** This fires when an Artificial key has been resolved.  This occurs on the insertRecord call when an
     *  ArtificialKey field needs to be set.*/
    public void update(Observable o, Object arg) {
        // Only artificial key resolution is handled here; other observables are ignored. A failure
        // is logged and not passed back to the notifier.
        if (o instanceof ArtificialKeyField) {
            Field f = (Field) arg;
            ArtificialKeyField akf = (ArtificialKeyField) o;
            try {
                replaceArtificialField(akf, f, akf.getResolvedValue(), true);
            } catch (EpiDataException e) {
                _logger.warn("EXP_UPDATE_ARTIFICIAL_KEY", "Unable to update artificial field {0} with value {1}", 
                             524288L, new Object[] {(arg != null) ? f.getName() : null, akf});
            }
        }
    }

    /** This goes through the autoKeyDependencies and replaces the artificial ArtificialKey value that was
     * put into the simple or composite key field with the actual returned key value. */
    protected void replaceArtificialField(ArtificialKeyField oldValue, Field field, Object newValue, boolean calledFromSave)
    throws EpiDataIllegalTypeException, EpiDataException {
        Set deps = _autoKeyDependencies.getDependencies(oldValue, field);
        if (deps != null) {
            // The dependency set is locked while it is walked so it cannot change mid-iteration.
            synchronized (deps) {
                for (Iterator it = deps.iterator(); it.hasNext(); ) {
                    AutoKeyDependencyList.AutoKeyDependency dep = (AutoKeyDependencyList.AutoKeyDependency) it.next();
                    ModifiedRecord record = dep.getRecord();
                    int fieldIndex = dep.getDependentFieldIndex();
                    //Make sure that the key value has not already been replaced
                    if (oldValue.equals(record.getField(fieldIndex))) {
                        Object valueToSet = newValue;
                        //Check to see if the value is null and if so, it is an artificial key value.
                        if (newValue == null) {
                            Field recordField = record.getRecordSetType().getField(fieldIndex);
                            if (recordField.isPartOfAlternateKey() || recordField.isPartOfPrimaryKey()) {
                                //If the record is new, then the artificial key will be modified in a moment to the
                                //returned value since this method is called for new records after the insert operation
                                //is executed.  Otherwise, modifyField must not allow a null value to be set to a
                                //PK or AK field.
                                valueToSet = record.isNew() ? (Object) record.getRecordArtificialField() : NotFetchedObject.getInstance();
                            }
                        }
                        BioImpl.modifyRecordField(record, fieldIndex, valueToSet, this, false , !calledFromSave);
                    }
                }
            }
            // Dependencies are dropped once handled, so a later resolution of the same placeholder
            // and field finds nothing to replace.
            _autoKeyDependencies.removeDependencies(oldValue, field);
        }
    }

    /** delete the given record from the datasource */
    private void deleteRecord(ModifiedRecord record, HashMap conns) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        // The connection is looked up by the record set's data source, so conns must hold an entry
        // for every data source a saved record uses.
        DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

        // prepare for call to DP
        DPDeleteSupport deleteSupport = rst.getDeleteInstance();
        addDataProvider((DPDataProviderImpl) deleteSupport, record.getRecordSetType());
        // The session id is set only around the DP call and reset straight after it.
        setSessionId((DPDataProviderImpl) deleteSupport);

        // call the DP
        DPOperationWrapper.delete(deleteSupport, conn, new DPRecordWrapper(record), new DeleteSpecification(this, rst, null), _logger);

        resetSessionId();
    }

    private void obsoleteRecord(ModifiedRecord record, HashMap conns) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

        // Logical delete keeps the row in the data source. The record set must have a logical
        // delete field, which is set to 1 and written with an update instead of a delete.
        Assert.assertCondition(rst.getLogicalDeleteFieldIndex() >= 0);
        record.modifyField(rst.getLogicalDeleteFieldIndex(), IntegerConstants.getInteger(1));

        // prepare for call to DP
        DPUpdateSupport updateSupport = rst.getUpdateInstance();
        addDataProvider((DPDataProviderImpl) updateSupport, record.getRecordSetType());
        setSessionId((DPDataProviderImpl) updateSupport);

        // call the DP
        DPOperationWrapper.update(updateSupport, conn, new DPRecordWrapper(record), new UpdateSpecification(this, rst, null), _logger);

        resetSessionId();
    }


    /** insert the given record into the datasource and record the key resolved for its artificial key fields. */
    private void insertRecord(ModifiedRecord record, HashMap conns, HashMap newKeys) throws EpiException {
        try {
            RecordSetType rst = record.getRecordSetType();
            FieldSet pkFS = rst.getPrimaryKeyFieldSet();

            //Check for keys that exists before we execute the insert and put them into a list
            Object [] keyValues = (Object[]) record.getRecordKey(0).getKeyValues().clone();
            int numArtificialFields = record.getNumArtificialFieldsInPK();

            DPConnection conn = (DPConnection) conns.get(rst.getDataSource());

            // initialize logical delete field if it's not set
            if (rst.allowsLogicalDelete()) {
                // New records get 0 in the logical delete field unless the caller has already set
                // it.
                int ldFieldIndex = rst.getLogicalDeleteFieldIndex();
                if (!record.hasFieldChanged(ldFieldIndex))
                    record.modifyField(ldFieldIndex, IntegerConstants.getInteger(0));
            }

            //check to see if auto primary key of type GUID
            if (rst.isAutoPKGeneratedByDMLayer()) {
                // A primary key generated by the DM layer must consist of exactly one field.
                Assert.assertCondition(pkFS.getNumFields() == 1);
                Field kf = pkFS.getFieldAt(0);
                int pkIndex = kf.getFieldIndex();
                Object curValue = record.getField(pkIndex);

                // An existing GUID or String value is kept. Anything else, including null, is
                // replaced by a new GUID.
                if (!(curValue instanceof GUID) && !(curValue instanceof String)) {
                    // set the primary key automatically
                    BioImpl.modifyRecordField(record, pkIndex, new GUID(), this, true, false);
                    // The generated GUID fills one artificial key field, so that field no longer
                    // counts toward the ones the DP must resolve.
                    numArtificialFields--;
                }
            }

            //Iterate through record fields and see if default values should be set
            for(Iterator iter1 = rst.getFields().iterator();iter1.hasNext();) {
                String fieldName = (String) iter1.next();
                Field field = rst.getField(fieldName);
                if (field.hasDefaultValue() || field.isRequired()) {
                    int fieldIndex = rst.getFieldIndex(fieldName);

                    // An unset required field with no default fails the insert. An unset field
                    // that has a default gets that default evaluated now, before the DP call.
                    if(!record.hasFieldChanged(fieldIndex)) { //Field value isn't set
                        //if field doesn't have a default value, then we must throw exception indicating
                        //that required field isn't set
                        if (!field.hasDefaultValue()) {
                            throw new UoWUserException("EXP_DATA_UOW_REQUIRED_FIELD_NOT_SET_EXCEPTION", 
                                                            "A required field ''{0}.{1}'' is not set for a new record", 
                                                            new Object[]{rst.getRecordSetName(), fieldName});
                        }
                        
                        DefaultEvaluatorContext ctxt = DefaultEvaluatorFactory.getInstance().getDefaultEvaluatorContext(this, _svcCtxt, field, 0);

                        //set default value
                        record.modifyField(fieldIndex, field.getDefaultValue(ctxt));
                    }
                }

                // if it's not shadow field then check if we need to set a shadow value
                if (!field.isShadowField() && field.hasShadowColumn()) {
                    // The shadow column holds an upper-cased copy of the value, using the data
                    // source locale. A not-fetched value leaves the shadow unchanged, and a null
                    // value is copied as null.
                    Object val = record.getField(field.getFieldIndex());

                    if (val != NotFetchedObject.getInstance()) {
                        Field shadowField = field.getShadowField();
                        record.modifyField(shadowField.getFieldIndex(), val != null ? val.toString().toUpperCase(rst.getDataSource().getJavaLocale()) : null);
                    }
                }
            }

            // prepare for call to DP
            DPInsertSupport insertSupport = rst.getInsertInstance();
            addDataProvider((DPDataProviderImpl) insertSupport, record.getRecordSetType());
            setSessionId((DPDataProviderImpl) insertSupport);

            // call the DP
            DPRecordKey dprkey = DPOperationWrapper.insert(insertSupport, conn, new DPRecordWrapper(record), new InsertSpecification(this), _logger);

            resetSessionId();

            //Now, replace each of the artificial keys in the keys of the record with the authentic
            //returned key value.
            if (numArtificialFields > 0) {
                // Placeholders the DP has already resolved are swapped for their resolved values.
                // Only unresolved ones remain ArtificialKeyField in the loop below.
                Object [] keyValuesFromDP = dprkey.getKeyValues();
                for (int l = 0; l < keyValuesFromDP.length; l++) {
                    //Replace ArtificialKeyFields if they have been instantiated and set with a value.
                    if (keyValuesFromDP[l] instanceof ArtificialKeyField) {
                        if (((ArtificialKeyField)keyValuesFromDP[l]).hasBeenResolved()) {
                            keyValuesFromDP[l] = ((ArtificialKeyField)keyValuesFromDP[l]).getResolvedValue();
                        }
                    }
                }

                //Use the original set of keys before the insert for which we know which fields are Artificial key fields.
                //Use the keys from the datasource to get some valid values in there.
                RecordKey rkey = new RecordKey(keyValuesFromDP);
                int numResolvableKeys = 0;
                boolean foundFirstArtificialKey = false;
                for (int l = 0; l <  keyValues.length; l++) {
                    Field f = pkFS.getFieldAt(l);
                    if (keyValues[l] instanceof ArtificialKeyField) {
                        
                        // Only the first artificial key field maps its placeholder to the full
                        // returned key, so each inserted record adds at most one entry to newKeys.
                        if(!foundFirstArtificialKey) {
                            foundFirstArtificialKey = true;

                            // record new artificial key
                            newKeys.put(keyValues[l], rkey);
                        }
                        
                        if (keyValuesFromDP[l] instanceof ArtificialKeyField) {
                            // If the DP returns the very same placeholder instance, the key value
                            // is produced later, so dependents are tracked and this object
                            // observes the placeholder. A different placeholder instance is
                            // rejected.
                            if (keyValues[l] == keyValuesFromDP[l]) {
                                //Now it is possible that an artificial key field may never get resolved since for
                                //a by-reference key creation type, there may be no way to get the value back from the
                                //the datasource (a common example is an identity column type of primary key).
                                //Therefore, place an observer on the artificial key field so that if it is changed
                                //later, then the autokey dependent field in the created record can be
                                //updated.
                                addAutoKeyDependency(record, f.getFieldIndex(), (ArtificialKeyField) keyValues[l], f);
                                ((ArtificialKeyField)keyValues[l]).addObserver(this);
                                numResolvableKeys ++;
                            } else {
                                throw new UoWUserException("EXP_DATA_UOW_DP_RETURNED_ARTIFICIAL_KEY_NOT_SAME", 
                                          "DP returned a different ArtificialKeyField from what was passed to it." +
                                          "Key passed in={0}.  Key returned from DP={1}", 
                                          new Object[] {keyValues[l], keyValuesFromDP[l]});
                            }
                        } else {
                            //Now, also update the dependent fields with the key value returned from the datasource.
                            replaceArtificialField((ArtificialKeyField) keyValues[l], f,
                                    keyValuesFromDP[l], true);
                            numArtificialFields--;
                        }
                    }
                }
                // Any artificial key fields still unresolved here must be ones the DP returned
                // unchanged and that now have an observer. Anything beyond that means part of the
                // key has no value. Example: a two-field key with both fields artificial, where
                // one comes back resolved and one comes back as the same placeholder, leaves 1
                // remaining and 1 resolvable, so no exception is thrown.
                if (numArtificialFields > numResolvableKeys) {
                    OptimisticLockFailureException.BioInfo binfo = getBiosForRecord(record);
                    throw new UoWUserException("EXP_DATA_UOW_PARTIAL_KEY_EXCEPTION", 
                                               "All fields of the key are not specified for a record of type {0}, " + 
                                               "{1} of {2} fields in the key are not specified. The record is " + 
                                               "referenced in the unit of work by {3} BIO(s). The BIO(s) are listed in " + 
                                               "the following format\n\t(<bio type name> <key> <true/false " + 
                                               "(whether the record is primary record)>) {4}", 
                                               new Object[] {rst.getRecordSetName(), 
                                                             IntegerConstants.getInteger(numArtificialFields), 
                                                             IntegerConstants.getInteger(keyValues.length), 
                                                             IntegerConstants.getInteger(binfo.size()), 
                                                             binfo.toString()});
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Update the given record in the datasource
     */
    private void updateRecord(ModifiedRecord record, HashMap conns, HashMap deferredOptLockCheck) throws EpiException {
        RecordSetType rst = record.getRecordSetType();
        DataSource rstDS = rst.getDataSource();
        DPConnection conn = (DPConnection) conns.get(rstDS);

        ArrayList fieldsToCheck = (ArrayList) deferredOptLockCheck.get(record);

        // Only the shadows of changed fields are refreshed; unchanged fields keep their stored
        // shadow values.
        for (int i = 0; i < rst.getNumFields(); i++) {
            if (record.hasFieldChanged(i)) {
                Field field = rst.getField(i);

                // if it's not shadow field then check if we need to set a shadow value
                if (!field.isShadowField() && field.hasShadowColumn()) {
                    Object val = record.getField(i);

                    Field shadowField = field.getShadowField();
                    //The shadow value is uppercased so that indexing operates properly on case-sensitive
                    //databases, as in the insert method.
                    record.modifyField(shadowField.getFieldIndex(), val != null ? val.toString().toUpperCase(rstDS.getJavaLocale()) : null);
                }
            }
        }
        
        DPUpdateSpecification updateSpec = null;

        // Whether the update is guarded by original values depends on an entry in
        // deferredOptLockCheck, not on the record set's locking mode.
        if (fieldsToCheck != null) { // optimistic locking
            Record originalRecord = record.getOriginalRecord();
            ArrayList qes = new ArrayList(fieldsToCheck.size());
            for (int k = 0; k < fieldsToCheck.size(); k++) {
                Field f = (Field) fieldsToCheck.get(k);
                
                Object value = originalRecord.getField(f.getFieldIndex());
                QueryExpression qe;
                // A null original value is matched with IS_NULL, because an equality test against
                // null would match no row.
                if (value != null) {
                    qe = new ComparisonExpression(new FieldElement(f), 
                                                  BooleanOperator.EQUALS, 
                                                  new ConstantElement(value));
                } else {
                    qe = new ComparisonExpression(new FieldElement(f), BooleanOperator.IS_NULL);
                }
                qes.add(qe);
            }
            
            //add expression to lock on the current primary key
            Iterator iter1 = rst.getPrimaryKeyFieldSet().getFields();
            while(iter1.hasNext()) {
                Field f = (Field) iter1.next();
                ComparisonExpression qe = new ComparisonExpression(new FieldElement(f), 
                                                                   BooleanOperator.EQUALS, 
                                                                   new ConstantElement(originalRecord.getField(f.getFieldIndex()))); 
                qes.add(qe);
            }
            QueryExpression qe;
            // A single condition is used as is; two or more are combined with AND.
            if (qes.size() == 1) {
                qe = (QueryExpression) qes.get(0);
            } else {
                qe = new AndQueryExpression(qes);
            }
            RecordQuery query = new RecordQuery(this, _application.getMetadata(), rst, qe);
            query.compile(_userInfo);
            updateSpec = new UpdateSpecification(this, rst, query);
        } else { //pessimistic locking
            updateSpec = new UpdateSpecification(this, rst, null);
        }

        // prepare for call to DP
        DPUpdateSupport updateSupport = rst.getUpdateInstance();
        addDataProvider((DPDataProviderImpl) updateSupport, record.getRecordSetType());
        setSessionId((DPDataProviderImpl) updateSupport);

        // call the DP
        int numRecordsUpdated = DPOperationWrapper.update(updateSupport, conn, new DPRecordWrapper(record), updateSpec, _logger);

        resetSessionId();

        // check if the update succeeded
        if (numRecordsUpdated != 1) {
            if (numRecordsUpdated < 1) {
                if (rst.isLockingOptimistic()) {
                    throw new OptimisticLockFailureException(rst.getRecordSetName(), 
                                                             record.getOriginalRecord().getRecordKey(0).toString(), 
                                                             getBiosForRecord(record));
                }
            } else if (numRecordsUpdated > 1) {
                throw new UnitOfWorkException("EXP_DATA_UOW_MULTI_UPDATE", 
                                                               "Update operation that should have updated 0 or 1 row for record of type ''{0}'' updated {1} records", 
                                                               new Object[] {rst.getRecordSetName(), 
                                                                             IntegerConstants.getInteger(numRecordsUpdated)});
            }
        }
    }

    /**
     * THe list objects rtes is assumed to contain a list of RelationshipTypElement objects.
     */
    public Object getValueForRecord(Record record, List rtes, Field targetField, boolean isOldValue) throws EpiDataException {
        // Follows the relationship elements in order. Each hop passes the next element's source
        // field set, or null on the last hop.
        Record currRec = record;
        Record destRec = currRec;
        for (int i = 0; i < rtes.size(); i++) {
            RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get(i);
            destRec = BioDescriptor.getRelatedRecord(currRec, rte, isOldValue, this, true,
                             i < rtes.size() - 1 ? ((RelationshipTypeElement) rtes.get(i + 1)).getSourceFieldSet() : (FieldSet) null, null);
            // A missing related record ends the walk, and null is returned. An empty list reads
            // the field from the given record itself.
            if (destRec == null) {
                break;
            } else {
                currRec = destRec;
            }
        }
        if (destRec == null) {
            return null;
        }
        // fetch fields if necessary
        int fieldIndex = targetField.getFieldIndex();
        // The target field is fetched on demand unless the record is new, since a new record has
        // nothing stored to fetch.
        if (!destRec.fieldFetched(fieldIndex) && !destRec.isNew()) {
            record.fetchFields(new Field[] {destRec.getRecordSetType().getField(fieldIndex)}, this);
        }
        return destRec.getField(targetField.getFieldIndex());
    }
    
    /**
     * Formats a value for messages. Dates and calendars show milliseconds and time zone. Anything
     * else is cut to 40 characters plus "...", so a 50-character string becomes 43. Null gives
     * null.
     */
    private static String getValueStringTruncated(Object value) {
        String str=null;
        if (value != null) {
            if (value instanceof Calendar || value instanceof Date) {
                // A new formatter is made on each call because SimpleDateFormat instances are not
                // thread-safe.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS zzz");
                str =  dateFormat.format(value instanceof Calendar ? ((Calendar)value).getTime() : (Date) value);
            } else {
                str = value.toString();
                if (str.length() > 40)
                    str = str.substring(0, 40) + "...";
            }
        }
        return str;
    }
    

    /**
     * Traverse through each of the fields of the new and old record and determine if the fetched new values
     * differ from the old values.
     * @param record the modified record
     * @return true if at least one fetched field value differs from the original value.
     */
    private boolean hasNewValuesDifferentFromOldValues(ModifiedRecord record) {
        Record originalRecord = record.getOriginalRecord();
        boolean hasChangedFields = false;
        for (int i = 0; i < record.getRecordSetType().getNumFields(); i++) {
            Object newValue = record.getField(i);
            Object oldValue = originalRecord.getField(i);
            // Not-fetched fields are skipped. Identical or equal values count as unchanged, while
            // null against a non-null value counts as changed.
            if (newValue == NotFetchedObject.getInstance()) {
                continue;
            } else if (newValue != oldValue && (newValue == null || !newValue.equals(oldValue))) {
                hasChangedFields = true;
            } else {
                newValue = NotFetchedObject.getInstance();
            }
        }
        return hasChangedFields;
    }
}
