/*
 * Keeps the keys of the child records reached from one or more parent keys through a chain of
 * relationship type elements, as a RecordCollection that the unit of work keeps current. Index i
 * of the parent keys always pairs with index i of the elements. update recomputes a changed
 * record's foreign keys through the unit of work, compares them with the parent keys and applies
 * reverse-direction filters, then adds or removes the record's primary key. Temporary artificial
 * keys are swapped for saved ones by replaceArtificialKeysAfterSave and replaceKey. Equality and
 * hashing use only the two arrays, and writeObject and init write and read the same stream layout.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.EpiDataUnqueryableRelationshipException;
import com.quaretec.shr.data.query.Query;
import com.quaretec.shr.data.query.RecordQuery;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//-------------------------------------------------------------
public class Relationship extends RecordCollection implements IConstants, IRelationshipKey  {
    
    //---------------------------------------------------------
    public Relationship(UnitOfWorkImpl uow,
                        RelationshipTypeElement[] rtes,
                        RecordKey[] parentKeys,
                        RecordSetType childRecordSetType,
                        int numChildrenHint,
                        Query query,
                        BioDescriptor desc) {
        super(uow,childRecordSetType,numChildrenHint,query);
        // The arrays are kept by reference, so the getters return these same arrays and key
        // replacement changes them in place.
        this._rtes = rtes;
        this._parentKeys = parentKeys;
        this._desc = desc;
    }
    
    //---------------------------------------------------------
    protected Relationship(UnitOfWorkImpl uow, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        super(uow,null,DEFAULT_SIZE);
        // init has to run first because the loops below read the _rtes array that it rebuilds from
        // the stream.
        init(in);

        // We only want to register dependencies now, rather than in
        // 'init' we since we might get a Relationship object in a serialized stream without 
        // wanting to keep it around
        
        // dependencies from the relationships between parentkeys and
        // children info
        for (int j=0; j<_rtes.length; j++) {
            // Each destination field of each element registers this relationship under that field,
            // so a change to a foreign-key field finds it through getDependencies; a field shared
            // by two elements registers it twice, since addDependency only appends.
            FieldSet fkFieldSet = _rtes[j].getDestinationFieldSet();
            for (int i=0; i<fkFieldSet.getNumFields(); i++) {
                _uow._relDependencies.addDependency(fkFieldSet.getFieldAt(i),this);
            }
        }

        // dependencies from the relationship filters
        for (int j=0; j<_rtes.length; j++) {
            List constraints = _rtes[j].getRelationshipType().getConstraints();
            // A relationship type with no constraints adds no filter dependencies.
            if (constraints != null) {
                for (int i=0; i<constraints.size(); i++) {
                    _uow._relDependencies.addDependency(((RelationshipConstraint)constraints.get(i)).getField(),this);
                }
            }
        }

        // dependencies from the fieldset on the dest recordsettype
        // and records (deletes)
        _uow._relDependencies.addDependency(this._recordSetType,this);
    }
    
    //-----------------------------------------------------------
    protected boolean areParentKeysArtificial() {
        // Scans every field of every parent key and does not stop at the first hit; one
        // ArtificialKeyField anywhere makes the result true.
        boolean areParentKeysArtificial = false;
        for (int i=0; i<_parentKeys.length; i++) {
            RecordKey parentKey = _parentKeys[i];
            for (int j=0; j<parentKey.getNumFields(); j++) {
                Object field = parentKey.getValueForField(j);
                if (field instanceof ArtificialKeyField) {
                    areParentKeysArtificial = true;
                }
            }
        }
        return areParentKeysArtificial;
    }

    //-----------------------------------------------------------
    protected boolean replaceArtificialKeysAfterSave(HashMap newKeys) {
        // newKeys is looked up by the first field value of each old key. Returns true only when no
        // unmatched member key still holds an artificial field and no parent key is still
        // artificial afterwards.
        boolean hasNonReplaceableArtificialKeys = false;
        // don't mess around with the hashmaps until we finish the first loop
        List keysToReplace = null;
        // replaceKey removes from and adds to _keyLookup, which this loop is iterating, so matches
        // are only gathered here and applied after the loop.
        for (Iterator iter = _keyLookup.iterator(); iter.hasNext();) {
            RecordKey rkey = (RecordKey)iter.next();
            RecordKey newKey = (RecordKey)newKeys.get(rkey.getValueForField(0));
            if (newKey != null) {
                if (keysToReplace == null) {
                    keysToReplace = new ArrayList();
                }
                keysToReplace.add(new KeySet(rkey,newKey));
            } else {
                // Stops at the first artificial field found, because one is enough to make the
                // result false.
                for (int i=0; i<rkey.getNumFields() && !hasNonReplaceableArtificialKeys; i++) {
                    if (rkey.getValueForField(i) instanceof ArtificialKeyField) {
                        hasNonReplaceableArtificialKeys = true;
                    }
                }
            }           
        }
        
        if (keysToReplace != null) {
            for (int i=0; i<keysToReplace.size(); i++) {
                KeySet keySet = (KeySet) keysToReplace.get(i);
                // Passing true limits replaceKey to _keyLookup and _keys; parent keys are remapped
                // by the loop below instead.
                replaceKey(keySet._oldKey, keySet._newKey, true);
            }
        }
        
        for (int i=0; i<_parentKeys.length; i++) {
            RecordKey parentKey = _parentKeys[i];
            // Parent keys are matched through their first field value, the same lookup used for
            // member keys.
            RecordKey newKey = (RecordKey)newKeys.get(parentKey.getValueForField(0));
            if (newKey != null) {
                _parentKeys[i] = newKey;
            }
        }

        cleanupAddedAndRemoved();
        
        return !hasNonReplaceableArtificialKeys && !areParentKeysArtificial();
    }
        
    //-----------------------------------------------------------
    protected void replaceKey(RecordKey oldKey, RecordKey newKey, boolean isAfterSave) {
        
        // newKey is added only when oldKey was present, so _keyLookup and _keys change together or
        // not at all.
        if (this._keyLookup.remove(oldKey)) {
            this._keyLookup.add(newKey);
            this._keys.replace(oldKey,newKey);
        }
        
        // Before a save, the key is also swapped in _addedRecords and in every parent key equal to
        // oldKey.
        if (!isAfterSave) {
            // replace the key in _addedRecords
            if (_addedRecords.remove(oldKey)) {
                _addedRecords.add(newKey);
            }
            
            // replace parent keys in relationships, easy way
            for (int i=0; i<_parentKeys.length;i++) {
                RecordKey parentKey = _parentKeys[i];
                if (oldKey.equals(parentKey)) { 
                    _parentKeys[i] = newKey;
                }
            }
        }
    }

    //-----------------------------------------------------------
    public RecordKey[] getParentKeys() {
        return this._parentKeys;
    }
 
    //-----------------------------------------------------------
    public RelationshipTypeElement[] getRelationshipTypeElements() {
        return this._rtes;
    }
    
    //-----------------------------------------------------------
    public BioDescriptor getBioDescriptor() {
        return this._desc;
    }
    
    //---------------------------------------------------------
    protected void getMoreRecords(boolean getForward)
    throws EpiDataException {
        _uow.fetchRecordsForRelationship(this,getForward);
    }
    
    //---------------------------------------------------------
    public RecordQuery getQuery() 
    throws EpiDataUnqueryableRelationshipException, EpiDataException {
        // No query can be built while any parent key still holds an artificial field.
        if (areParentKeysArtificial()) {
            throw new EpiDataUnqueryableRelationshipException(this);
        }
           
        // Built on the first call and cached in _query; a query passed to the constructor is
        // returned unchanged.
        if (_query == null) {
            _query = _uow.getQuery(getRecordSetType(),_parentKeys,_rtes,_desc);
        }
        
        return this._query; 
    }
      
    //---------------------------------------------------------
    protected boolean isUnqueryable() {
        // Stricter than the test in getQuery: an artificial field in any member key also makes the
        // relationship unqueryable.
        if (areParentKeysArtificial()) {
            return true;
        }
        Iterator iter = this._keyLookup.iterator();
        while (iter.hasNext()) {
            RecordKey rkey = (RecordKey)iter.next();
            if (rkey.hasArtificialFields()) {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------
    public boolean equals(Object o) {
        // Accepts any IRelationshipKey, not only a Relationship. Both arrays are compared element
        // by element, so order matters.
        if (o == null || !(o instanceof IRelationshipKey)) {
            return false;
        } else {
            IRelationshipKey key = (IRelationshipKey)o;
            return  Arrays.equals(this._rtes,key.getRelationshipTypeElements()) &&
                    Arrays.equals(this._parentKeys,key.getParentKeys());
        }   
    }
    
    //---------------------------------------------------------
    public int hashCode() {
        // Array-based list hashes agree with the element-wise equals. Because % keeps the sign,
        // results range from -32748 to 32748; for example, hashes 2 and 5 give (2*21763+5) % 32749
        // = 43531 % 32749 = 10782.
        return (((Arrays.asList(this._rtes).hashCode() * 21763) + 
        Arrays.asList(this._parentKeys).hashCode()) % 32749);
    }

    //---------------------------------------------------------
    /**
     * called by UnitOfWorkImpl when records change.
     * 
     */
    public void update(Record record)
    throws EpiDataException {
        // A fieldNum of -1 leaves the clone of the record unmodified, so the check for former
        // membership sees current values.
        update(record,-1,null,null,false);
    }
    
    //---------------------------------------------------------
    /**
     * called by UnitOfWorkImpl when records change.
     * 
     */
    public void update(Record record,
                       int fieldNum,
                       Object valueBeforeUpdate,
                       Object valueAfterUpdate,
                       boolean deleteDependency)
    throws EpiDataException {
        RecordKey[] fks = null;
        try {
            // getFKs signals a record whose foreign keys are not yet set with
            // EpiDataReadUninitializedException.
            fks = _uow.getFKs(this,record);
        } catch (EpiDataReadUninitializedException e) { 
            return; // cannot be a member, fks not yet defined
        }
 
        RecordKey primaryKey = record.getRecordKey(0);
        
        // update the recordcollection.  Three possible states:
        // -> record is a new member
        // -> record is an existing member
        // -> record is not a member
        boolean isMember = isMember(record,fks);
        
        // A member that is marked deleted and has no delete dependency matches no branch and is
        // left as it is. The same holds for a non-member with a delete dependency.
        if (isMember && !record.isMarkedDeleted(true) && !deleteDependency) {
            // record is a new member
            addKey(primaryKey);
        } else if (isMember && deleteDependency) {
            // record is an existing member
            removeKey(primaryKey);
        } else if (!isMember && !deleteDependency) {
            // may have been a member before update, but now isn't.
            ModifiedRecord oldRecord = ((ModifiedRecord)record).cloneRecord();
            // The clone gets the pre-update value back only for the one changed field.
            if (fieldNum != -1) {
                oldRecord.modifyField(fieldNum,valueBeforeUpdate);
            }
            
            try {
                RecordKey[] oldFKs = _uow.getFKs(this,oldRecord);
                // The parent-key match uses the old foreign keys, and filters are evaluated on the
                // old record.
                if (isMember(oldRecord,oldFKs)) {
                    removeKey(primaryKey);
                }
            } catch (EpiDataReadUninitializedException e) {
                // this is okay -- we weren't a member before
            } 
        }
    }
    
    //---------------------------------------------------------
    protected boolean isMember(Record record, RecordKey[] fks)
    throws EpiDataException {
        // The foreign keys must equal the parent keys element by element. Each right-to-left
        // element with a filter must then also pass; &= evaluates every filter even after a false
        // result.
        boolean isMember  = Arrays.equals(getParentKeys(),fks);
        for (int i=0; i<this._rtes.length; i++) {
            RelationshipTypeElement rte = _rtes[i];
            if (!rte.isLeftToRight() && rte.getFilter() != null) {
                isMember &= rte.getFilter().evaluateExpression(_uow,record,false,false,_uow.getUserInfo());
            }
        }
        return isMember;
    }

    //---------------------------------------------------------
    public String toString() {
        // Pairs element i with parent key i and produces output such as "( a :  { k1 }, b :  { k2
        // } )", so both arrays must have the same length.
        StringBuffer sb = new StringBuffer();
        
        sb.append("( ");
        
        for (int i=0; i< _rtes.length; i++) {
            RelationshipTypeElement rte = _rtes[i];
            RecordKey recordKey = _parentKeys[i];
            sb.append(rte.getRelationshipType().getName()).append(" : ")
                .append(" { ").append(recordKey.toString()).append(" }");
            if (i != _rtes.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(" )");
        return sb.toString();
    }

    //===========================================================
    private static class KeySet {
        /**
         * Holds one old key and its replacement until the iteration over _keyLookup has finished.
         */
        RecordKey _oldKey;
        RecordKey _newKey;
        KeySet(RecordKey o, RecordKey n) {_oldKey = o; _newKey = n;}
    }
    
    /**
     * writes a RecordCollection to an object stream
     * 
     */
    protected void writeObject(ObjectOutputStream out)
    throws IOException {
        // init rebuilds both arrays from a single count, so their lengths must match. After the
        // superclass data come the bio type name or null, then the count, then one element
        // reference string and one parent key for each index.
        Assert.assertCondition(_parentKeys.length == _rtes.length);
        super.writeObject(out);
        EpiSerializer.writeObject(out, _desc != null ? _desc.getBioType().getName() : null);
        out.writeInt(_parentKeys.length);
        
        for (int i = 0; i < _parentKeys.length; i++) {
            EpiSerializer.writeObject(out, BioCollectionRefImpl.getRelationshipTypeElementRefStr(
            				BioCollectionRefImpl.getRelationshipTypeElementRecord(_rtes[i])));
            out.writeObject(_parentKeys[i]);
        }
    }
    
    /**
     * reads a from input stream and creates a recordcollection
     * 
     */
    protected void init(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        super.init(in);

        // A null name restores a null descriptor; otherwise the descriptor is looked up in the
        // unit of work's metadata by bio type name.
        String bioTypeName = (String) EpiSerializer.readObject(in);
        _desc = bioTypeName != null ? 
                _uow.getMetadata().getBioType(bioTypeName).getBioDescriptor() :
                    null;
        
        int numParentKeys = in.readInt();

        _rtes = new RelationshipTypeElement[numParentKeys];
        _parentKeys = new RecordKey[numParentKeys];
        
        for (int i = 0; i < numParentKeys; i++) {
        	String refStr = (String) EpiSerializer.readObject(in);
            // Each element is resolved against the current metadata from the reference string
            // written by writeObject.
            _rtes[i] =  BioCollectionRefImpl.getRelationshipTypeElement(
            				_uow.getMetadata(),
            				BioCollectionRefImpl.getRelationshipTypeElementRecordFromRefStr(refStr));
            _parentKeys[i] = (RecordKey) in.readObject();
        }
    }
    
    //===========================================================
    protected RelationshipTypeElement[] _rtes;
    /**
     * The parent key at index i belongs to element i. Entries are overwritten in place when
     * artificial keys are replaced.
     */
    protected RecordKey[] _parentKeys;
    
    /**
     * May be null. It is serialized only as its bio type name.
     */
    protected BioDescriptor _desc;
}
