/*
 * Builds, from one BioType's metadata, lookup tables that give each attribute a descriptor (its
 * mapping kind, record number, storage slot, permission filters and the key fields it depends on),
 * and gives each distinct chain of relationship elements a record number, with the primary record
 * as record 0. The constructor does all of the precomputation. The runtime methods then use these
 * tables to walk from a bio's primary record along relationship chains. They fetch missing records
 * or fields through data providers in a unit of work and register dependencies on every record
 * they visit. Several descriptor values (superclass update filters, path indexes, target
 * descriptors) are resolved lazily on first use. Record numbers and attribute slots share one
 * "ref" numbering, in which records come first and slots are offset by the record count.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.bio.util.BioStreamWrapper;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.util.NotFetchedObject;
import com.quaretec.shr.data.error.EpiDataAccessException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.util.DMLogger;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioQueryExpressionList;
import com.quaretec.shr.metadata.objects.bio.BioSorting;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ComputedAttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.bio.IndirectFieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipTypeElement;
import com.quaretec.shr.metadata.objects.bio.PathMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.QueryMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedIfcAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipConstraint;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.async.DPOperationWrapper;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * A BioMetadata wrapper class that precomputes attribute and record mapping information.
 * Superclass attributes are actually defined on the superclass biotype, but are indexed
 * here as if they were defined on this biotype.
 */
@SuppressWarnings({"unchecked"})
public class BioDescriptor extends DMLogger implements IConstants {

    // Ref types returned by getRefType; getRefNum uses REF_ATTRIBUTE to shift a slot past the
    // record numbers.
    public static final int REF_ATTRIBUTE = 0;
    public static final int REF_RECORD = 1;

    protected BioType _bioType;
    // Number of own plus inherited attributes, taken from getNumAllAttributes; relationship
    // definitions appended for interface attributes are not counted, so _attributes can be longer
    // than this.
    protected int _numAttributes;

    // Indexed by attribute index: own attributes first, then every ancestor's attributes in
    // superclass order, then the definitions collected from relationship-interface attributes.
    protected final AttributeType[] _attributes;

    // Parallel to _attributes; each entry's subclass tells which mapping the attribute uses and
    // carries its precomputed data.
    protected final AttributeDescriptor[] _attributeMappings;

    // Indexed by storage slot (getAttrLoc); only relationship, many-to-many and interface
    // descriptors with a non-negative slot are placed here, and existsDependency reads it for
    // attribute refs.
    protected final AttributeDescriptor[] _locMappings;

    // Upper-cased name to index, used as the fallback for case-insensitive lookup; the first
    // attribute registered under a name keeps it, so own attributes hide inherited ones.
    protected HashMap _attributeNameToIndex;
    // Exact-case name to index, tried before the upper-cased map by getAttributeIndex.
    private HashMap _attributeNameCaseSensToIndex;

    // Count of distinct record paths; record 0 is the primary record and indirect attributes add
    // 1, 2, and so on.
    protected int _numRecords;

    // Indexed by record number, the inverse of _recordPathToIndex.
    protected final RecordPath[] _recordPaths; // records associated with direct mapped attributes

    // RecordPath to Integer record number; since RecordPath equality compares the relationship
    // elements by identity, attributes reached through the same chain share one record number.
    protected HashMap _recordPathToIndex; // used for lookup

    // Base descriptor: _attrLoc is the attribute's slot in non-record storage or -1 when it has
    // none, _attrIndex its position in _attributes, and the two filters hold the attribute's read
    // and update permission expressions.
    private class AttributeDescriptor {
        int _attrLoc;
        int _attrIndex;
        IBioQueryExpression _readQE = null;
        IBioQueryExpression _updateQE = null;

        AttributeDescriptor(int attrLoc, int attrIndex) {
            _attrLoc = attrLoc;
            _attrIndex = attrIndex;
        }

        int getAttrLoc() {
            return _attrLoc;
        }

        int getAttrIndex() {
            return _attrIndex;
        }

        void setReadQE(IBioQueryExpression bqe) {
            _readQE = bqe;
        }

        void setUpdateQE(IBioQueryExpression bqe) {
            _updateQE = bqe;
        }

        IBioQueryExpression getReadQE() {
            return _readQE;
        }

        /**
         * Declared to throw so that the superclass descriptor can compute its filter lazily by
         * walking metadata.
         */
        IBioQueryExpression getUpdateQE() throws EpiDataException {
            return _updateQE;
        }
    }

    // Descriptor for an inherited attribute: it has no slot of its own, and its update filter
    // combines the filters of every ancestor up to the one that declares the attribute.
    private class SuperclassAttributeDescriptor extends AttributeDescriptor {
        /**
         * The flag is written only after _updateQE is assigned, so a thread that reads it as true
         * through the volatile read also sees the finished list.
         */
        volatile boolean _updateQEComputed = false;

        SuperclassAttributeDescriptor(int attrIndex) {
            super(-1, attrIndex);
        }

        @Override
        IBioQueryExpression getUpdateQE() throws EpiDataException {
            // Each pass moves one level up and adds that superclass's update filter. The walk
            // stops at the first ancestor where the attribute is not itself inherited, and then
            // adds that attribute's own update filter. Example: C extends B extends A, with the
            // attribute declared on A; for C the list is B's filter, A's filter, then the
            // attribute's filter. Null filters are skipped.
            if (!_updateQEComputed) {
                // loop till non-superclass attribute is found; add-in permission filters as we go
                ArrayList qes = new ArrayList();
                String attrName = getAttributeName(_attrIndex);
                BioDescriptor desc = BioDescriptor.this;
                StringBuffer mapStr  = new StringBuffer();
                mapStr.append(getName());
                // Termination relies on some ancestor declaring the attribute, since each step
                // only goes further up the hierarchy.
                while (true) {
                    mapStr.append(".superclass");
                    BioType supBioType = desc.getBioType().getSuperclass();
                    BioDescriptor supDesc = supBioType.getBioDescriptor();
                    IBioQueryExpression supQE = supBioType.getUpdatePermissionsFilter();
                    if (supQE != null) {
                        qes.add(supQE);
                    }

                    int supIndex = supDesc.getAttributeIndex(attrName);
                    if (!supDesc.isSuperclassAttribute(supIndex)) {
                        IBioQueryExpression attrQE = supDesc.getAttributeType(supIndex).getUpdatePermissionsFilter();
                        if (attrQE != null) {
                            qes.add(attrQE);
                        }
                        _updateQE = new BioQueryExpressionList(qes);
                        _updateQEComputed = true;
                        break;
                    }
                    desc = supDesc;
                }
            }
            return _updateQE;
        }
    }

    // Descriptor for an attribute stored in a field of a record: _recordNum indexes _recordPaths
    // and _fieldNum is the field's position within that record.
    private class DirectMappedAttributeDescriptor extends AttributeDescriptor {
        Field _field;
        int _recordNum; // 0 indicates primarykeyrecordsettype
        int _fieldNum;

        DirectMappedAttributeDescriptor(Field field, int recordNum, int attrIndex) {
            super(-1, attrIndex);
            _field = field;
            _fieldNum = _field.getFieldIndex();
            _recordNum = recordNum;
        }
    }

    // Base for attributes whose value is another bio. The target descriptor is resolved on first
    // use, and _dependencies collects the fields whose change can alter the attribute's value,
    // which existsDependency consults.
    private abstract class DestBioAttributeDescriptor extends AttributeDescriptor{
        // the biometadata classes with Attr Mappings for destination class
        BioDescriptor _destBioDesc = null;
        HashSet _dependencies = new HashSet();

        DestBioAttributeDescriptor(int loc, int index) {
            super(loc, index);
        }

        BioDescriptor getDestBioDesc() {
            if (_destBioDesc == null) {
                // Lazily resolved, so target descriptors need not exist while this one is being
                // constructed; recursive or cyclic biotype references would otherwise be a
                // problem.
                _destBioDesc = _attributes[_attrIndex].getTargetBioType().getBioDescriptor();
            }
            return _destBioDesc;
        }

        protected HashSet getDependencies() {
            return _dependencies;
        }
    }

    // Dependencies are each source and destination key field of the relationship element, paired
    // by position, plus every constrained field of the relationship type; an element without a
    // relationship type contributes nothing.
    private class RelMappedAttributeDescriptor extends DestBioAttributeDescriptor {
        RelMappedAttributeDescriptor(RelMappedAttributeType attrType, int attrLoc, int attrIndex) {
            super(attrLoc, attrIndex);
            RelationshipTypeElement rte = attrType.getRelationshipTypeElement();
            if (rte.getRelationshipType() != null) {
                FieldSet srcFS = rte.getSourceFieldSet();
                FieldSet dstFS = rte.getDestinationFieldSet();
                for (int j = 0; j < srcFS.getNumFields(); j++) {
                    Field srcField = srcFS.getFieldAt(j);
                    Field dstField = dstFS.getFieldAt(j);
                    // TODO: Only add fields in edit mode.
                    _dependencies.add(srcField);
                    _dependencies.add(dstField);
                }
                // Reverse constraints not included
                List constraints = rte.getRelationshipType().getConstraints();
                for (int i = 0; i < constraints.size(); i++) {
                    RelationshipConstraint constraint = (RelationshipConstraint) constraints.get(i);
                    Field constrainedField = constraint.getField();
                    // TODO: Only add fields in edit mode.
                    _dependencies.add(constrainedField);
                }
            }
        }
    }

    // Dependencies come from the relationship element on this biotype's side of the many-to-many
    // relationship, plus the role attribute's field when a role attribute exists.
    private class ManyToManyRelMappedAttributeDescriptor extends DestBioAttributeDescriptor {
        ManyToManyRelMappedAttributeDescriptor(ManyToManyRelMappedAttributeType attrType, int attrLoc, int attrIndex) {
            super(attrLoc, attrIndex);
            ManyToManyRelationshipTypeElement relationship = attrType.getRelationshipElement();
            RelationshipTypeElement srcRTE = relationship.getSourceRelationshipTypeElement(getBioType());
            FieldSet srcFS = srcRTE.getSourceFieldSet();
            FieldSet dstFS = srcRTE.getDestinationFieldSet();
            for (int j = 0; j < srcFS.getNumFields(); j++) {
                Field srcField = srcFS.getFieldAt(j);
                Field dstField = dstFS.getFieldAt(j);
                // TODO: Only add fields in edit mode.
                _dependencies.add(srcField);
                _dependencies.add(dstField);
            }
            AttributeType roleAttrType = relationship.getRoleAttributeType();
            // Only a field-mapped role attribute is supported, because its field is taken by the
            // cast below.
            Assert.assertCondition(roleAttrType == null || roleAttrType instanceof FieldMappedAttributeType);
            if (roleAttrType != null) {
                Field f = ((FieldMappedAttributeType) roleAttrType).getField();
                _dependencies.add(f);
            }
        }
    }

    // Interface attribute holding one bio: its dependencies merge the key fields of every concrete
    // definition with the field that selects the implementation class. When that selector is
    // indirect, the fields along its relationship chain are included too.
    private class RMIAttrDescriptor extends DestBioAttributeDescriptor {
        int _implClassAttrIndex = -1;
        AttributeType _implClassAttr;

        RMIAttrDescriptor(RelMappedIfcAttributeType rmiAttr, int attrLoc, int attrIndex) {
            super(attrLoc, attrIndex);
            _implClassAttr = rmiAttr.getImplClassAttributeType();
            RelMappedAttributeType[] rattrs = rmiAttr.getDefs();
            for (int k = 0; k < rattrs.length; k++) {
                RelationshipTypeElement rte = rattrs[k].getRelationshipTypeElement();
                if (rte.getRelationshipType() != null) {
                    FieldSet srcFS = rte.getSourceFieldSet();
                    FieldSet dstFS = rte.getDestinationFieldSet();
                    for (int j = 0; j < srcFS.getNumFields(); j++) {
                        Field srcField = srcFS.getFieldAt(j);
                        Field dstField = dstFS.getFieldAt(j);
                        _dependencies.add(srcField);
                        _dependencies.add(dstField);
                    }
                }
            }

            // The implementation-class attribute must be field-mapped or indirect field-mapped;
            // these are the only two forms whose fields are gathered below.
            if (_implClassAttr != null) {
                Assert.assertCondition(_implClassAttr instanceof FieldMappedAttributeType ||
                                       _implClassAttr instanceof IndirectFieldMappedAttributeType);
                if (_implClassAttr instanceof FieldMappedAttributeType) {
                    Field f = ((FieldMappedAttributeType) _implClassAttr).getField();
                    _dependencies.add(f);
                } else if (_implClassAttr instanceof IndirectFieldMappedAttributeType) {
                    IndirectFieldMappedAttributeType iAttr = ((IndirectFieldMappedAttributeType) _implClassAttr);
                    ArrayList rtes = iAttr.getRelationshipTypeElements();
                    for (int i = 0; i < rtes.size(); i++) {
                        RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get(i);
                        if (rte.getRelationshipType() != null) {
                            FieldSet srcFS = rte.getSourceFieldSet();
                            FieldSet dstFS = rte.getDestinationFieldSet();
                            for (int j = 0; j < srcFS.getNumFields(); j++) {
                                Field srcField = srcFS.getFieldAt(j);
                                Field dstField = dstFS.getFieldAt(j);
                                _dependencies.add(srcField);
                                _dependencies.add(dstField);
                            }
                        }
                    }
                    _dependencies.add(iAttr.getField());
                }
            }
        }

        /**
         * -1 doubles as "not yet resolved", so a name that cannot be found is looked up again on
         * every call and the method keeps returning -1.
         */
        protected int getImplClassAttributeIndex() {
            if (_implClassAttr == null) {
                return -1;
            } else if (_implClassAttrIndex == -1) {
                _implClassAttrIndex = getAttributeIndex(_implClassAttr.getName());
            }
            return _implClassAttrIndex;
        }
    }

    // Interface attribute holding a collection: _rmIndexes receives, after construction, the
    // indexes at which the outer constructor appends each definition as its own relationship
    // attribute, filled in the order of addRMIndex calls.
    private class RMICollDescriptor extends DestBioAttributeDescriptor {
        int[] _rmIndexes;
        int _numIndexesAdded = 0;

        RMICollDescriptor(RelMappedIfcAttributeType rmiAttr, int numRMAttrs, int attrLoc, int attrIndex) {
            super(attrLoc, attrIndex);
            // Sized from the number of definitions; addRMIndex would overflow the array if called
            // more times than that.
            _rmIndexes = new int[numRMAttrs];
            RelMappedAttributeType[] rattrs = rmiAttr.getDefs();
            for (int k = 0; k < rattrs.length; k++) {
                RelationshipTypeElement rte = rattrs[k].getRelationshipTypeElement();
                if (rte.getRelationshipType() != null) {
                    FieldSet srcFS = rte.getSourceFieldSet();
                    FieldSet dstFS = rte.getDestinationFieldSet();
                    for (int j = 0; j < srcFS.getNumFields(); j++) {
                        Field srcField = srcFS.getFieldAt(j);
                        Field dstField = dstFS.getFieldAt(j);
                        // FIXME Only add fields in edit mode.
                        _dependencies.add(srcField);
                        _dependencies.add(dstField);
                    }
                }
            }
        }

        protected void addRMIndex(int attrIndex) {
            _rmIndexes[_numIndexesAdded++] = attrIndex;
        }

        protected int[] getRMIndexes() {
            return _rmIndexes;
        }
    }

    // Query-mapped attributes have no slot and register no field dependencies; their target
    // descriptor still comes from the base class.
    private class QueryMappedAttributeDescriptor extends DestBioAttributeDescriptor {
        QueryMappedAttributeDescriptor(int attrIndex) {
            super(-1, attrIndex);
        }
    }

    // Attribute read through a chain of bio attributes ending in a final attribute; the indexes
    // along the chain are resolved against each hop's descriptor on first use.
    private class PathMappedAttributeDescriptor extends AttributeDescriptor {
        AttributeType[] _path;
        int[] _pathIndexes = null;
        AttributeType _finalAttribute;
        int _finalAttributeIndex = -1;

        PathMappedAttributeDescriptor(PathMappedAttributeType pattr, int attrIndex) {
            super(-1, attrIndex);
            ArrayList path = pattr.getPathAttributes();
            _path = new AttributeType[path.size()];
            for (int i = 0; i < path.size(); i++) {
                _path[i] = (AttributeType) path.get(i);
            }
            _finalAttribute = pattr.getMappedAttributeType();
        }

        /**
         * Example: path [owner, address] with final attribute city. The code finds owner's index
         * here, moves to owner's target descriptor, finds address's index there, moves to
         * address's target, and finally finds city's index in that last descriptor.
         */
        void computeIndexes() {
            _pathIndexes = new int[_path.length];
            // A typed variable is needed because it is reassigned to other biotypes' descriptors
            // as the walk advances.
            BioDescriptor desc = BioDescriptor.this; // not 'this'
            for (int i = 0; i < _path.length; i++) {
                Assert.assertCondition(_path[i].isBio());
                AttributeType attr = _path[i];
                _pathIndexes[i] = desc.getAttributeIndex(attr.getName());
                Assert.assertCondition(_pathIndexes[i] != -1);
                desc = attr.getTargetBioType().getBioDescriptor();
            }
            _finalAttributeIndex =  desc.getAttributeIndex(_finalAttribute.getName());
            Assert.assertCondition(_finalAttributeIndex != -1);
        }

        int[] getAttributePathIndexes() {
            if (_pathIndexes == null) {
                computeIndexes();
            }
            return _pathIndexes;
        }

        int getFinalAttributeIndex() {
            // Both getters share computeIndexes, so whichever is called first fills both results.
            if (_finalAttributeIndex < 0) {
                computeIndexes();
            }
            return _finalAttributeIndex;
        }
    }

    // Computed attribute: the slot is a non-negative index when its value is cached, and -1
    // otherwise.
    private class ComputedAttributeDescriptor extends AttributeDescriptor {

        ComputedAttributeDescriptor(int loc, int attrIndex) {
            super(loc, attrIndex);
        }
    }

    // Identifies one record reachable from the primary record by a chain of relationship elements.
    // A null path means the primary record itself. The flags record whether the record is inserted
    // on update and deleted together with its bio.
    private class RecordPath implements IConstants{
        RelationshipTypeElement[] _path;
        RecordSetType _recordSetType;
        HashSet _dependencies ;

        boolean _insertOnUpdate = false;
        boolean _deleteOnBioDelete = false;

        /**
         * Collects, for each hop, its source and destination key fields and every constrained
         * field of its relationship type; unlike the relationship descriptor, it requires every
         * element to have a relationship type.
         */
        RecordPath(ArrayList path, RecordSetType recordSetType) {
            _dependencies = new HashSet();
            if (path == null) {
                _path = null;
            } else {
                _path = new RelationshipTypeElement[path.size()];
                for (int i = 0; i < path.size(); i++) {
                    _path[i] = (RelationshipTypeElement) path.get(i);
                    FieldSet srcFS = _path[i].getSourceFieldSet();
                    FieldSet dstFS = _path[i].getDestinationFieldSet();
                    for (int j = 0; j < srcFS.getNumFields(); j++) {
                        Field srcField = srcFS.getFieldAt(j);
                        Field dstField = dstFS.getFieldAt(j);
                        // TODO: Only add fields in edit mode.
                        _dependencies.add(srcField);
                        _dependencies.add(dstField);
                    }
                    // Reverse constraints not included
                    List constraints = _path[i].getRelationshipType().getConstraints();
                    for (int j = 0; j < constraints.size(); j++) {
                        RelationshipConstraint constraint = (RelationshipConstraint) constraints.get(j);
                        Field constrainedField = constraint.getField();
                        // TODO: Only add fields in edit mode.
                        _dependencies.add(constrainedField);
                    }
                }
            }
            _recordSetType = recordSetType;
        }

        protected HashSet getDependencies() {
            return _dependencies;
        }

        /**
         * Only meaningful for secondary records; record 0 has a null path.
         */
        protected RelationshipTypeElement getLastRTE() {
            return _path[_path.length - 1];
        }

        /**
         * Flags are OR-ed, so once any indirect attribute asks for insert or delete behaviour,
         * later attributes on the same record cannot clear it.
         */
        protected void setInfo(boolean insertOnUpdate, boolean deleteOnBioDelete) {
            // careful to avoid overwriting info
            _insertOnUpdate = _insertOnUpdate || insertOnUpdate;
            _deleteOnBioDelete = _deleteOnBioDelete || deleteOnBioDelete;
        }

        /**
         * Paths are equal when both are null or when they have the same elements in the same order
         * by identity; the record set type is not compared.
         */
        @Override
        public boolean equals(Object o) {
            if(o == null || !(o instanceof RecordPath)) {
                return false;
            }
            RecordPath rp = (RecordPath) o;
            RelationshipTypeElement[] path2 = rp._path;
            if(path2 == _path) {
                return true;
            } else if(_path == null || path2 == null) {
                return false;
            } else if(_path.length != path2.length) {
                return false;
            } else {
                for (int i = 0; i < _path.length; i ++) {
                    if(_path[i] != path2[i]) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 4678;
            if(_path != null) {
                for (int i = 0; i < _path.length; i ++) {
                    hash = ((hash * 21763) + (_path[i].hashCode() % 32749)) % 32749;
                }
            }
            return hash;
        }
    }

    // Next free storage slot; cached computed attributes, the mapping-10 attributes and the
    // case-11 many-to-many attributes each take one.
    protected int _numNonRecordAttributes = 0;
    // Indexes of relationship attributes marked cascade-delete, including those appended from
    // interface definitions.
    private int[] _cascadeDeleteIndexes;

    public BioDescriptor(BioType bioType) {
        int loc = 0;
        ArrayList cdList = new ArrayList();
        AttributeType attributes[];

        _bioType = bioType;

        // Only this biotype's own attributes; inherited ones are appended later, and the arrays
        // are sized for both from getNumAllAttributes.
        attributes = (AttributeType[]) bioType.getAttributeTypes().toArray(new AttributeType[0]);
        int numAllAttributes = bioType.getNumAllAttributes();
        _numAttributes = numAllAttributes;

        AttributeType[] attributesList = new AttributeType[numAllAttributes];
        AttributeDescriptor[] attributeMappingsList = new AttributeDescriptor[numAllAttributes];

        _attributeNameToIndex = new HashMap(attributes.length);
        _attributeNameCaseSensToIndex = new HashMap(attributes.length);

        _recordPathToIndex = new HashMap();

        HashMap rmiAttributes = new HashMap(); // used to map RM attributes from Rm interface attributes (RMI)
        // The primary path is registered as record 0 before the loop, so indirect attributes are
        // numbered from 1.
        RecordPath primaryPath = new RecordPath(null, getPrimaryRecordSetType());
        _recordPathToIndex.put(primaryPath, IntegerConstants.getInteger(0));
        _numRecords = 1;
        // loop through to find out what are the different record set types in
        // this biometadata obj
        for (int i = 0; i < attributes.length; i++) {
            AttributeType attr = attributes[i];
            attributesList[i] = attr;
            _attributeNameToIndex.put(attr.getName().toUpperCase(), IntegerConstants.getInteger(i));
            _attributeNameCaseSensToIndex.put(attr.getName(), IntegerConstants.getInteger(i));
            // The mapping type selects which descriptor is built; each case casts the attribute to
            // the metadata class that the case expects.
            switch(attr.getMappingType()) {
                case 1:
                    Field field = ((FieldMappedAttributeType) attr).getField();
                    RecordSetType rst = field.getRecordSetType();
                    // A field-mapped attribute must live in the primary record set, which is why
                    // its record number is 0.
                    Assert.assertCondition(rst.equals(getPrimaryRecordSetType()));
                    attributeMappingsList[i] = new DirectMappedAttributeDescriptor(field, 0, i);
                    break;
                case 2:
                    IndirectFieldMappedAttributeType indirectAttr = (IndirectFieldMappedAttributeType) attr;
                    field = indirectAttr.getField();
                    rst = field.getRecordSetType();
                    // Shared chains are deduplicated. Example: two indirect attributes through the
                    // same chain of relationship elements both get record 1, and a third attribute
                    // through a different chain gets record 2.
                    RecordPath path = new RecordPath(indirectAttr.getRelationshipTypeElements(), rst);
                    Integer recordNum = (Integer) _recordPathToIndex.get(path);
                    if (recordNum == null) {
                        recordNum = IntegerConstants.getInteger(_numRecords++);
                        _recordPathToIndex.put(path, recordNum);
                    }
                    attributeMappingsList[i] = new DirectMappedAttributeDescriptor(field, recordNum.intValue(), i);
                    break;
                case 3:
                    PathMappedAttributeType pattr = (PathMappedAttributeType) attr;
                    attributeMappingsList[i] = new PathMappedAttributeDescriptor(pattr, i);
                    break;
                case 4:
                    RelMappedAttributeType rattr= (RelMappedAttributeType) attr;
                    attributeMappingsList[i] = new RelMappedAttributeDescriptor(rattr, -1, i);
                    // Cascade-delete relationships are remembered so that getCascadeDeleteIndexes
                    // can list them.
                    if (rattr.isCascadeDelete()) {
                        cdList.add(IntegerConstants.getInteger(i));
                    }
                    break;
                case 5:
                    rattr= (RelMappedAttributeType) attr;
                    attributeMappingsList[i] = new RelMappedAttributeDescriptor(rattr, -1, i);
                    if (rattr.isCascadeDelete()) {
                        cdList.add(IntegerConstants.getInteger(i));
                    }
                    break;
                case 6:
                    RelMappedIfcAttributeType rmiAttr= (RelMappedIfcAttributeType) attr;
                    attributeMappingsList[i] = new RMIAttrDescriptor(rmiAttr, -1, i);
                    // Each definition is keyed to its interface descriptor so the definition can
                    // be appended as a standalone attribute after the loop.
                    RelMappedAttributeType[] defs = rmiAttr.getDefs();
                    for (int j = 0; j < defs.length; j++) {
                        rmiAttributes.put(defs[j], attributeMappingsList[i]);
                    }
                    break;
                case 7:
                    rmiAttr= (RelMappedIfcAttributeType) attr;
                    RelMappedAttributeType[] rattrs = rmiAttr.getDefs();
                    attributeMappingsList[i] = new RMICollDescriptor(rmiAttr, rattrs.length, -1, i);
                    for (int j = 0; j < rattrs.length; j++) {
                        rmiAttributes.put(rattrs[j], attributeMappingsList[i]);
                    }
                    break;
                case 8:
                    ComputedAttributeType cattr = (ComputedAttributeType) attr;
                    // Only cached computed attributes consume a slot, and loc is reused as the
                    // slot value for this case.
                    if (cattr.isCached()) {
                        loc = _numNonRecordAttributes++;
                    } else {
                        loc = -1;
                    }
                    attributeMappingsList[i] = new ComputedAttributeDescriptor(loc, i);
                    break;
                case 9:
                    Assert.assertCondition((attr.isBio() || attr.isBioCollection()), "Query mapped attribute needs to be a bio or a biocollection");
                    attributeMappingsList[i] = new QueryMappedAttributeDescriptor(i);
                    break;
                case 10:
                    // This mapping keeps its value in storage slot _numNonRecordAttributes, which
                    // is then advanced.
                    attributeMappingsList[i] = new AttributeDescriptor(_numNonRecordAttributes,i);
                    _numNonRecordAttributes++;
                    break;
                case 11:
                    ManyToManyRelMappedAttributeType m2mattr= (ManyToManyRelMappedAttributeType) attr;
                    // Case 11 takes a slot, while case 12 below gets -1; only slotted descriptors
                    // end up in _locMappings.
                    attributeMappingsList[i] = new ManyToManyRelMappedAttributeDescriptor(m2mattr, _numNonRecordAttributes++, i);
                    break;
                case 12:
                    m2mattr= (ManyToManyRelMappedAttributeType) attr;
                    attributeMappingsList[i] = new ManyToManyRelMappedAttributeDescriptor(m2mattr, -1, i);
                    break;
                default:
                    // Unknown mapping types are rejected only for concrete biotypes; for
                    // interfaces the entry stays null.
                    if (!_bioType.isInterface()) {
                        throw new EpiDataError("EXP_DATA_INVALID_MAPPING", "Unknown attribute type {0} for attribute ''{1}.{2}''",
                                new Object[] {IntegerConstants.getInteger(attr.getMappingType()), getName(), attr.getName()});
                    }
            }
            // Skipped for interfaces, which also avoids touching the null entries left by the
            // default case.
            if (!(bioType.isInterface())) {
                attributeMappingsList[i].setReadQE(attr.getReadPermissionsFilter());
                attributeMappingsList[i].setUpdateQE(attr.getUpdatePermissionsFilter());
            }
        }

        _recordPaths = new RecordPath[_numRecords];

        // Inverts the path map so record numbers index the RecordPath array directly.
        Iterator iter = _recordPathToIndex.keySet().iterator();
        while (iter.hasNext()) {
            RecordPath rpath = (RecordPath) iter.next();
            _recordPaths[((Integer) _recordPathToIndex.get(rpath)).intValue()] = rpath;
        }

        // flag that the primary record deletes on deleting the biotype
        _recordPaths[0]._deleteOnBioDelete = true;

        // reset Insert and delete on biodelete flags, using indirect attributes
        for (int i = 0; i < attributes.length; i++)  {
            if (attributes[i] instanceof IndirectFieldMappedAttributeType) {
                IndirectFieldMappedAttributeType ifma = (IndirectFieldMappedAttributeType) attributes[i];
                _recordPaths[((DirectMappedAttributeDescriptor) attributeMappingsList[i])._recordNum].
                        setInfo(ifma.isInsertOnUpdate(), ifma.isDeleteOnBioDelete());
            }
        }

        // add superclass attributes, if required
        int numAttrs = attributes.length;
        // Walks every ancestor, appending its attributes after the own ones. An inherited name
        // already known, whether from this type or a nearer ancestor, keeps its earlier index, but
        // still gets its own SuperclassAttributeDescriptor slot. Example: own "name" at 0 and an
        // inherited "name" at 5; lookups by name return 0.
        while (bioType.isSubclass()) {
            // Only the local variable advances; _bioType still refers to this descriptor's type.
            bioType = bioType.getSuperclass();
            // get superclass attribute types
            attributes = (AttributeType[]) bioType.getAttributeTypes().toArray(new AttributeType[0]);
            for (int j = 0; j < attributes.length; j++) {
                AttributeType attr = attributes[j];
                attributesList[numAttrs] = attr;
                String nameKey = attr.getName().toUpperCase();
                if (!_attributeNameToIndex.containsKey(nameKey)) {
                    _attributeNameToIndex.put(nameKey, IntegerConstants.getInteger(numAttrs));
                    _attributeNameCaseSensToIndex.put(attr.getName(), IntegerConstants.getInteger(numAttrs));
                }
                attributeMappingsList[numAttrs] = new SuperclassAttributeDescriptor(numAttrs);
                numAttrs++;
            }
        }

        // convert collects into arrays
        if (rmiAttributes.size() == 0) {
            // Without interface definitions, the working arrays become the final arrays unchanged.
            _attributes = attributesList;
            _attributeMappings = attributeMappingsList;
        } else {
            int numRMI = rmiAttributes.size();
            int numNonRMI = attributesList.length;
            _attributes = new AttributeType[numNonRMI + numRMI];
            _attributeMappings = new AttributeDescriptor[numNonRMI + numRMI];
            // Copies the own and inherited entries, then appends each interface definition as a
            // relationship attribute with no slot. Collection interface descriptors learn the
            // index that each definition receives.
            for (int i = 0; i < numNonRMI; i++) {
                _attributes[i] = attributesList[i];
                _attributeMappings[i] = attributeMappingsList[i];
            }
            int attrIndex = numNonRMI;
            // Appended indexes follow the HashMap's iteration order, so which definition gets
            // which index is not fixed by declaration order.
            Iterator rmiIter = rmiAttributes.keySet().iterator();
            while (rmiIter.hasNext()) {
                RelMappedAttributeType rattr = (RelMappedAttributeType) rmiIter.next();
                _attributes[attrIndex] = rattr;
                _attributeMappings[attrIndex] = new RelMappedAttributeDescriptor(rattr, -1, attrIndex);
                // add rmi index to rmi descriptor to create collection
                if (rmiAttributes.get(rattr) instanceof RMICollDescriptor) {
                    ((RMICollDescriptor) rmiAttributes.get(rattr)).addRMIndex(attrIndex);
                }
                if (rattr.isCascadeDelete()) {
                    cdList.add(IntegerConstants.getInteger(attrIndex));
                }
                attrIndex++;
            }
        }

        // Of the descriptors built here, only the case-11 many-to-many ones carry a non-negative
        // slot; the remaining entries stay null.
        _locMappings = new AttributeDescriptor[_numNonRecordAttributes + rmiAttributes.size()];
        for (int i = 0; i < _attributeMappings.length; i++) {
            AttributeDescriptor aDesc = _attributeMappings[i];
            if (aDesc instanceof ManyToManyRelMappedAttributeDescriptor ||
                        aDesc instanceof RelMappedAttributeDescriptor ||
                        aDesc instanceof RMIAttrDescriptor) {
                int loc1 = aDesc.getAttrLoc();
                if (loc1 >= 0) {
                    _locMappings[loc1] = aDesc;
                }
            }
        }

        _cascadeDeleteIndexes = new int[cdList.size()];
        
        for (int i = 0; i < cdList.size(); i++) {
            _cascadeDeleteIndexes[i] = ((Integer) cdList.get(i)).intValue();
        }
    }

    public BioType getBioType() {
        return _bioType;
    }

    public String getName() {
        return _bioType.getName();
    }

    // Delegates to the biotype, so inherited attributes are found only if the biotype's own lookup
    // includes them; compare getAttributeTypeIncludeSuperclasses.
    public AttributeType getAttributeType(String attrName) {
        return _bioType.getAttributeType(attrName);
    }

    public AttributeType getAttributeType(int attrIndex) {
        return _attributes[attrIndex];
    }

    /**
     * Returns the attribute type with the given name, also looking at superclass attributes.
     * Note: no subclass attribute will be returned.
     */
    public  AttributeType getAttributeTypeIncludeSuperclasses(String attrName) {
        int index = getAttributeIndex(attrName);
        return index != -1 ? _attributes[index] : null;
    }

    // A plain name parses to null and is looked up directly. A dotted path is walked hop by hop,
    // and a parse error yields null instead of propagating.
    public AttributeType getLastAttributeType(String attrPath) {
        try {
            List pathList = AttributePathParser.parsePath(attrPath);
            return pathList == null ? getAttributeTypeIncludeSuperclasses(attrPath) :
                    getLastAttributeType(AttributePathParser.parsePath(attrPath), 0);
        } catch(ParseException ex) {
            return null;
        }
    }

    // Resolves path item currIndex in this descriptor. It returns that type when it is the last
    // item or is unknown; otherwise it recurses into the target biotype's descriptor. Example:
    // "owner.address.city" resolves owner here, address in owner's target, then city. A cast item
    // (type 2) replaces the target with the named biotype first.
    protected AttributeType getLastAttributeType(List path, int currIndex) {
        AttributePathParser.AttributeItem item = (AttributePathParser.AttributeItem) path.get(currIndex);
        // if it is a path, then only bios are allowed.. so cast is allowed.

        String attrName = item.getAttributeName();
        AttributeType attrType = getAttributeTypeIncludeSuperclasses(attrName);
        if(attrType == null || (currIndex == (path.size() -1))) {
            return attrType;
        }
        BioType bioType = attrType.getTargetBioType();
        if(bioType == null) {
            return null;
        }
        if(item.getItemType() == 2) {
            AttributePathParser.CastItem citem = (AttributePathParser.CastItem) item;
            bioType = bioType.getMetadata().getBioType(citem.getBioTypeName());
            if(bioType == null) {
                return null;
            }
        }
        return bioType.getBioDescriptor().getLastAttributeType(path, currIndex + 1);
    }

    public String getAttributeName(int attrIndex) {
        return _attributes[attrIndex].getName();
    }

    public int getNumAttributes() {return _numAttributes;}

    public int getNumRecords() {return _numRecords;}

    public int getNumNonRecordAttributes() {return _numNonRecordAttributes;}

    /**
     * Case insensitive.
     */
    public int getAttributeIndex(String attrName) {
        // The exact-case map is tried first and the upper-cased map second. Example: "Name" hits
        // the first map if declared that way, otherwise "NAME" is tried.
        Object idx = _attributeNameCaseSensToIndex.get(attrName);
        if(idx == null) {
            idx = _attributeNameToIndex.get(attrName.toUpperCase());
        }
        return idx == null ? -1 : ((Integer) idx).intValue();
    }

    public boolean isAttributeTypeStringable(int index) {
        return _attributes[index].canBeConvertedToString();
    }

    public boolean isAttributeTypeBioCollection(int index) {
        return _attributes[index].isBioCollection();
    }

    public boolean isAttributeTypeBio(int index) {
        return _attributes[index].isBio();
    }

    public int getAttributeMapping(int index) {
        return _attributes[index].getMappingType();
    }

    public boolean isSuperclassAttribute(int index) {
        return (_attributeMappings[index] instanceof SuperclassAttributeDescriptor);
    }

    // Valid only for direct-mapped attributes (field or indirect field); any other descriptor
    // fails the cast.
    public int getRecordIndex(int index) {
        return ((DirectMappedAttributeDescriptor) _attributeMappings[index])._recordNum;
    }

    public int getFieldIndex(int index) {
        return ((DirectMappedAttributeDescriptor) _attributeMappings[index])._fieldNum;
    }

    // Valid only for indirect field-mapped attributes.
    public boolean getIsLookupOnUpdate(int index) {
        return ((IndirectFieldMappedAttributeType) _attributes[index]).isLookupAttribute();
    }

    public boolean getIsInsertOnUpdate(int recordNum) {
        return _recordPaths[recordNum]._insertOnUpdate;
    }

    public boolean getIsDeleteOnBioDelete(int recordNum) {
        return _recordPaths[recordNum]._deleteOnBioDelete;
    }

    public RelationshipTypeElement getLastRTE(int recordNum) {
        return _recordPaths[recordNum].getLastRTE();
    }

    protected RelationshipTypeElement[] getRTEs(int recordNum) {
        return _recordPaths[recordNum]._path;
    }

    // Fails for record 0, whose path is null.
    public int getNumRTE(int recordNum) {
        return _recordPaths[recordNum]._path.length;
    }

    public boolean isModifiable(int attrIndex) {
        return _attributes[attrIndex].isUpdateable();
    }

    // Valid only for path-mapped attributes; triggers lazy index resolution on first call.
    public int[] getAttributePath(int index) {
        return ((PathMappedAttributeDescriptor) _attributeMappings[index]).getAttributePathIndexes();
    }

    public int getFinalAttribute(int index) {
        return ((PathMappedAttributeDescriptor) _attributeMappings[index]).getFinalAttributeIndex();
    }

    // -1 means the attribute has no storage slot.
    public int getAttributeLocation(int index) {
        return _attributeMappings[index].getAttrLoc();
    }

    // Valid only for descriptors with a target bio: relationship, many-to-many, interface and
    // query-mapped ones.
    public BioDescriptor getTargetBioType(int index) {
        return ((DestBioAttributeDescriptor) _attributeMappings[index]).getDestBioDesc();
    }

    public RelationshipType getRelationshipType(int attrIndex) {
        return ((RelMappedAttributeType) _attributes[attrIndex]).getRelationshipTypeElement().getRelationshipType();
    }

    public ManyToManyRelationshipTypeElement getManyToManyRelationshipElement(int attrIndex) {
        return ((ManyToManyRelMappedAttributeType) _attributes[attrIndex]).getRelationshipElement();
    }
    
    public boolean getIsNavigationLeftToRight(int attrIndex) {
        return ((RelMappedAttributeType) _attributes[attrIndex]).getRelationshipTypeElement().isLeftToRight();
    }

    public RelationshipTypeElement getRelationshipTypeElement(int attrIndex) {
        return ((RelMappedAttributeType) _attributes[attrIndex]).getRelationshipTypeElement();
    }

    public int[] getRMIndexes(int attrIndex) {
        return ((RMICollDescriptor) _attributeMappings[attrIndex]).getRMIndexes();
    }

    public int getNumDefs(int attrIndex) {
        return ((RelMappedIfcAttributeType) _attributes[attrIndex]).getDefs().length;
    }

    public int getImplClassAttributeIndex(int attrIndex) {
        return ((RMIAttrDescriptor) _attributeMappings[attrIndex]).getImplClassAttributeIndex();
    }

    // Asks definition defIndex's target biotype for the value that identifies it as an
    // implementation of the interface attribute's target type.
    public Object getImplClassAttributeValue(int attrIndex, int defIndex) {
        RelMappedIfcAttributeType rmiAttr = (RelMappedIfcAttributeType) _attributes[attrIndex];
        return rmiAttr.getDefs()[defIndex].getTargetBioType().
                                    getImplClassAttributeValue(rmiAttr.getTargetBioType());
    }

    public BioDescriptor getTargetBioDesc(int attrIndex, int defIndex) {
        return ((RelMappedIfcAttributeType) _attributes[attrIndex]).getDefs()[defIndex].getTargetBioType().getBioDescriptor();
    }

    public RelationshipTypeElement getRelationshipTypeElement(int attrIndex, int defIndex) {
        return ((RelMappedIfcAttributeType) _attributes[attrIndex]).getDefs()[defIndex].getRelationshipTypeElement();
    }

    public String getQueryExpressionStr(int attrIndex) {
        return ((QueryMappedAttributeType) _attributes[attrIndex]).getQueryExpressionStr();
    }

    /** Returns a "," separated list of "attrName [ASC | DESC]" tuples.
     */
    public String getSortOrderStr(int attrIndex) {
        QueryMappedAttributeType aType = (QueryMappedAttributeType) _attributes[attrIndex];
        BioSorting sorting = aType.getBioSorting();
        if(sorting == null) {
            return null;
        }
        String prefix =  (aType.getTargetBioType()).getName() + ".";
        StringBuffer sb = new StringBuffer();
        ArrayList alist = (ArrayList) sorting.getBioSortingTuples();
        for(int i = 0; i < alist.size(); i++) {
            BioSorting.BioSortingElement elem = (BioSorting.BioSortingElement) alist.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(prefix).append(elem.getAttributeType().getName()).append(" ");
            sb.append((elem.isDescending() ? "DESC" : "ASC"));
        }
        return sb.toString();
    }

    // Example with _numRecords 3: records 0..2 are refs 0..2, and attribute slot 4 is ref 7.
    // getRefType(2) is REF_RECORD, getRefType(3) is REF_ATTRIBUTE, and getRefLocation(7) is 4.
    public int getRefNum(int refType, int loc) {
        return loc + (refType == REF_ATTRIBUTE ? _numRecords : 0);
    }

    public int getRefType(int refNum) {
        return (refNum < _numRecords ? REF_RECORD : REF_ATTRIBUTE);
    }

    public int getRefLocation(int refNum) {
        return refNum - ((refNum < _numRecords) ? 0 : _numRecords);
    }

    public FieldSet getPrimaryKeyFieldSet() {
        return getPrimaryRecordSetType().getPrimaryKeyFieldSet();
    }

    public final RecordSetType getPrimaryRecordSetType() {
        return _bioType.getPrimaryKeyRecordSetType();
    }

    public final RecordSetType getRecordSetType(int recordNum) {
        return _recordPaths[recordNum]._recordSetType;
    }

    // Returns the internal array; callers see and share the same instance.
    public final int[] getCascadeDeleteIndexes() {
        return _cascadeDeleteIndexes;
    }

    // These three return the biotype-level filters, while the int overloads below return
    // attribute-level ones.
    protected IBioQueryExpression getReadQE() {
        return _bioType.getReadPermissionsFilter();
    }

    protected IBioQueryExpression getUpdateQE() {
        return _bioType.getUpdatePermissionsFilter();
    }

    protected IBioQueryExpression getDeleteQE() {
        return _bioType.getDeletePermissionsFilter();
    }

    protected IBioQueryExpression getReadQE(int attrIndex) {
        return _attributeMappings[attrIndex].getReadQE();
    }

    // For inherited attributes this can walk the superclass chain on first call to build the
    // combined filter.
    protected IBioQueryExpression getUpdateQE(int attrIndex) throws EpiDataException {
        return _attributeMappings[attrIndex].getUpdateQE();
    }

    // Both currently report no attribute filters regardless of the descriptors' contents.
    protected boolean hasAttrReadFilters() {
        // TODO: we can precompute this each time?
        return false;
    }

    protected boolean hasAttrUpdateFilters() {
        // TODO: we can precompute this each time?
        return false;
    }

    // Two descriptors are equal exactly when they describe equal biotypes, matching hashCode.
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof BioDescriptor) {
            return _bioType.equals(((BioDescriptor) o)._bioType);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return _bioType.hashCode();
    }

    // just get the specified field and put the fetched value(s) into the 'record'.
    public Record fetch(int attrIndex, Record record, BioImpl bio)
        throws EpiDataAccessException, DPException, EpiDataException {
        // Requires a direct-mapped attribute; the record is refetched by its original record's
        // first key so that this one field gets filled in.
        return internalFetch(bio, record.getRecordSetType(), record.getOriginalRecord().getRecordKey(0), record,
                             new Field[] {((DirectMappedAttributeDescriptor) _attributeMappings[attrIndex])._field});
    }

    // call with null fields to trigger default key field fetch.
    protected Record internalFetch(BioImpl bio, RecordSetType rst, RecordKey rkey, Record record, Field[] fields)
        throws EpiDataAccessException, DPException, EpiDataException {
        return internalFetch(bio.getUnitOfWorkImpl(), rst, rkey, record, fields);
    }

    // Obtains a connection for the record set's data source and fetches. On success, each non-null
    // streamable value is wrapped together with the connection and stored as the field's old
    // value; the connection is then left open for the stream instead of closed. Any failure or
    // stream-free result closes it. Example: fields [photo] with a returned stream keeps the
    // connection open.
    protected static Record internalFetch(UnitOfWorkImpl uow, RecordSetType rst, RecordKey rkey, Record record, Field[] fields)
        throws EpiDataAccessException, DPException, EpiDataException {
        DPConnection conn = uow.getConnection(rst.getDataSource());
        Record r = null;
        boolean success = false;
        try {
            r = internalFetch(conn, uow, rst, rkey, record, fields);
            success = true;
        } finally {
            // close the connection if no stream is present 
            // always call close if an exception occurs while fetching

            boolean hasStreamable = false;
            // reset all stream fields at the end
            if(success && fields != null) {
                for(int i= 0; i < fields.length; i++) {
                    if(fields[i].getDataType() == BioAttributeTypes.STREAMABLE_TYPE) {
                        ImmutableRecord ir = r.getOriginalRecord();
                        int fieldIdx = fields[i].getFieldIndex();
                        InputStream is = (InputStream) r.getField(fieldIdx);
                        if(is != null) {
                            ir.setFieldOldValue(fieldIdx, new BioStreamWrapper(is, uow, conn));
                            hasStreamable = true;
                        }
                    }
                }
            }

            if(!hasStreamable) {
                uow.closeConnection(conn);
            }
        }
        return r;
    }

    protected static Record internalFetch(DPConnection conn, UnitOfWorkImpl uow, RecordSetType rst,
                                          RecordKey rkey, Record record, Field[] fields) 
        throws EpiDataAccessException, DPException {
        // special case... if record is null, and rkey contains non persistent
        // fields.. don't fetch... return non-existent record to prevent a fetch by artificial key
        if(record == null && rkey.hasArtificialFields()) {
            return ImmutableRecord.getNonExistentRecordInstance();
        }
        DPFetchSupport dpClass = rst.getFetchInstance();
        if (dpClass == null) {
            throw new EpiDataAccessException(EpiDataAccessException.FETCH, rst.getName());
        }
        // A null field list falls back to the first primary key field, so the fetch still has a
        // key to ask for.
        if (fields == null) {
            // use primary key
            fields = new Field[1];
            fields[0] =  rst.getPrimaryKeyFieldSet().getFieldAt(0);
        }
        // The hint starts from the non-lazy fields when the record set type has lazy ones; the
        // requested fields are then added so that lazy fields asked for explicitly are still
        // loaded.
        FieldSetHint fsh = (rst.hasLazyFields() ? new FieldSetHint(rst, rst.getNonLazyFields()) : 
                                                  new FieldSetHint(rst, true));

        for (int i = 0; i < fields.length; i++) {
            fsh.addField(fields[i]);
        }
        // add all records from local hint
        Map uowHints = uow.getHints(rst);
        ArrayList relatedHints = new ArrayList(uowHints != null ? uowHints.size() : 0);

        // Hints with no relationship path are merged into this record's field hint; hints with a
        // path travel as related hints in the same fetch specification.
        if(uowHints != null) {
            // we have to synchronize as we iterate over the list
            // other threads are adding and removing to the list
            Collection hintList = uowHints.values();
            synchronized (uowHints) {
                Iterator iter = hintList.iterator();
                while (iter.hasNext()) {
                    RelatedFieldSetHint rfsh = (RelatedFieldSetHint) iter.next();
                    if (rfsh.getRelationshipTypeElementsToFollow().size() == 0) {
                        // Lift all primary record fields
                        // TODO: relax this later on...
                        fsh.mergeFieldFieldSetHint(rfsh);
                    } else {
                        relatedHints.add(rfsh);
                    }
                }
            }
        }

        FetchSpecification spec = new FetchSpecification(fsh, (RelatedFieldSetHint[]) relatedHints.toArray(new RelatedFieldSetHint[0]), uow);
        // With an existing record, its original record is filled in place and returned; otherwise
        // a new immutable record built from the key receives the data.
        Record fetchRecord = (record != null ? record.getOriginalRecord() : new ImmutableRecord(rst, rkey));
        try {
            uow.addDataProvider((DPDataProviderImpl) dpClass, fetchRecord.getRecordSetType());
            uow.setSessionId((DPDataProviderImpl) dpClass);
            DPOperationWrapper.fetch(dpClass, conn, new DPRecordWrapper((ImmutableRecord) fetchRecord, uow), spec, _logger);
            uow.resetSessionId();

            return fetchRecord;
        } catch (DPRecordNotFoundException ex) {
            return ImmutableRecord.getNonExistentRecordInstance();
        }
    }

    // TODO: compress records for same session for the same field set
    protected Record getRecordUsingRecordNum(int recordNum, int attrIndex, boolean fetchIfNotInCache, boolean isOldValue, BioImpl bio)
        throws EpiDataException {
        // These overloads default penultimateNeeded to false, depRef to -1 and createRecords to
        // false.
        return getRecordUsingRecordNum(recordNum, attrIndex, fetchIfNotInCache, isOldValue, bio, false);
    }

    public Record getRecordUsingRecordNum(int recordNum, int attrIndex, boolean fetchIfNotInCache,
                                    boolean isOldValue, BioImpl bio, boolean penultimateNeeded) throws EpiDataException {
        return getRecordUsingRecordNum(recordNum, attrIndex, fetchIfNotInCache, isOldValue, bio, penultimateNeeded, -1);
    }

    public Record getRecordUsingRecordNum(int recordNum, int attrIndex, boolean fetchIfNotInCache,
                                    boolean isOldValue, BioImpl bio, boolean penultimateNeeded, int depRef) throws EpiDataException {
        return getRecordUsingRecordNum(recordNum, attrIndex, fetchIfNotInCache, isOldValue, bio, penultimateNeeded, depRef, false);
    }

    // Walks the record path from the bio's primary record one relationship element at a time,
    // stopping early when a record does not exist. On each visited record it registers a
    // dependency for this record's ref number and for depRef when that is not -1. Example: a
    // two-element path with penultimateNeeded returns the record after the first element; record 0
    // has no path and returns the primary record.
    public Record getRecordUsingRecordNum(int recordNum, int attrIndex, boolean fetchIfNotInCache,
                                   boolean isOldValue, BioImpl bio, boolean penultimateNeeded, int depRef,
                                   boolean createRecords) throws EpiDataException {
        UnitOfWorkImpl uow = bio.getUnitOfWorkImpl();

        RecordPath rpath = _recordPaths[recordNum];
        RelationshipTypeElement[] rels = rpath._path;
        Record currRecord = bio.getPrimaryRecord();

        int lastIter =  rels == null ? 0 : rels.length - (penultimateNeeded ? 1 : 0 );

        for (int i = 0; i < lastIter && currRecord.exists(); i++) {
            // Passes the next hop's foreign-key fields so that fetching this hop's record also
            // loads what the following hop needs.
            FieldSet nextFKFS = (i < (rels.length -1) ? rels[i + 1].getSourceFieldSet() : null);
            RelationshipTypeElement rel = rels[i];
            Record nextRecord = getRelatedRecord(currRecord, rel, isOldValue,
                                                 bio.getUnitOfWorkImpl(), fetchIfNotInCache, nextFKFS, null);
            // A null result means the record was not cached and fetching was not allowed.
            if(!createRecords && nextRecord == null) {
                return null;
            }
            // In create mode, a missing or non-existent record is created and linked back to the
            // current record through the reverse element, so the walk can continue.
            if ((createRecords) && (nextRecord == null || !nextRecord.exists())) {
                nextRecord = bio.createNewSecondaryRecord(rel.getDestinationFieldSet().getRecordSetType());
                nextRecord = bio.modifyRecordFieldSet(nextRecord, rel.getReverseElement(), currRecord, isOldValue, true);
            }

            uow.addDependency(currRecord.getRecordSetType(), currRecord.getRecordKey(0).getIndependentKey(), bio, getRefNum(REF_RECORD, recordNum));
            if(depRef != -1) {
                uow.addDependency(currRecord.getRecordSetType(), currRecord.getRecordKey(0).getIndependentKey(), bio, depRef);
            }

            currRecord = nextRecord;
        }

        if (currRecord.exists()) {
            uow.addDependency(currRecord.getRecordSetType(), currRecord.getRecordKey(0).getIndependentKey(), bio, getRefNum(REF_RECORD, recordNum));
            if(depRef != -1) {
               uow.addDependency(currRecord.getRecordSetType(), currRecord.getRecordKey(0).getIndependentKey(), bio, depRef);
            }
        }

        return currRecord;
    }

    // Finds the record that rte leads to from currRecord. It checks the local cache first, or the
    // loaded relationship collection for non-key destinations. Only if allowed does it fetch and
    // cache the outcome, including non-existence. Returns null when nothing is cached and fetching
    // is off.
    protected static Record getRelatedRecord(Record currRecord, RelationshipTypeElement rte, boolean isOldValue,
                                      UnitOfWorkImpl uow, boolean fetchIfNotInCache, FieldSet nextFKFS, DPConnection conn)
            throws EpiDataException {
        // currFK is the fk pointing to the destination of rte
        if (isOldValue && currRecord.isNew()) {
            throw new EpiDataReadUninitializedException(currRecord.getRecordSetType().getName(),
                    currRecord.getRecordSetType().getPrimaryKeyFieldSet().getFieldAt(0).getName(), true);
        }

        RecordKey currFK = getFK((isOldValue ? currRecord.getOriginalRecord() : currRecord),
                null, rte, conn, uow, fetchIfNotInCache);
        Assert.assertCondition(currFK != null || !fetchIfNotInCache); // if fetch flag is  true, then we have better have a non null key
        if (currFK == null) {
            return null;
        }
        // Any null key part means the relationship is not set, which is reported as a non-existent
        // record; the all-null key that getFK returns on a failed constraint ends up here.
        for (int j = 0; j < currFK.getNumFields(); j++) {
            if (currFK.getValueForField(j) == null) {
                return ImmutableRecord.getNonExistentRecordInstance(); // nonexistent record
            }
        }
        FieldSet destFS = rte.getDestinationFieldSet(); // key fs of the nextRecord
        RecordSetType destRST = destFS.getRecordSetType();
        Record nextRecord = null;

        // try the local cache.
        if (destFS.isPrimaryKey() || destFS.isAlternateKey()) {
            nextRecord = uow.getRecordFromLocalCache(destRST, currFK, destFS.getKeyNum());
            if (nextRecord != null) {
                return nextRecord;
            }
        } else {
            // m-m or m-1 relationships.
            Relationship rel = uow.getFromRecordCollection(rte, RecordKey.createRecordKey(currRecord.getPrimaryKey()), null);
            // Only a fully loaded relationship is trusted: exactly one key gives that record from
            // the cache, while zero or several keys count as non-existent.
            if(rel != null && rel.isComplete()) {
                List recordKeys = rel.getIterator(isOldValue).getMoreRecordKeys(1, true);
                if(recordKeys.size() == 1) {
                    return uow.getRecordFromLocalCache(destRST, (RecordKey) recordKeys.get(0), 0);
                } else {
                    return ImmutableRecord.getNonExistentRecordInstance(); // nonexistent
                }
            }
        }

        if (fetchIfNotInCache) {
            for(int j = 0; j < currFK.getNumFields(); j++) {
                if (currFK.getValueForField(j) instanceof ArtificialKeyField) {
                    // we cant fetch to look for it, since this key is not persistent
                    return ImmutableRecord.getNonExistentRecordInstance();
                }
            }
            if(destFS.isPrimaryKey()) {
                // When source rows may be unjoined, the record is fetched and loads the next hop's
                // key fields. Otherwise a record is built from the key alone, without a fetch.
                if(rte == null || rte.areSourceUnjoinedRowsAllowed()) {
                    Field[] fkFields = null;
                    if (nextFKFS != null) {
                        fkFields =  new Field[nextFKFS.getNumFields()];
                        for (int k =0; k < fkFields.length; k++) {
                            fkFields[k] = nextFKFS.getFieldAt(k);
                        }
                    }
                    nextRecord = conn != null ? internalFetch(conn, uow, destRST, currFK, null, fkFields) :
                            internalFetch(uow, destRST, currFK, null, fkFields);
                } else {
                    nextRecord = new ImmutableRecord(destRST, currFK);
                }

                // Non-existence is cached too, so the same key is not fetched again.
                if (nextRecord.exists()) {
                    uow.addRecordToLocalCache(destRST, nextRecord);
                } else {
                    uow.addNonExistentRecordToLocalCache(destRST, nextRecord, currFK, destFS.getKeyNum());
                }

                return nextRecord;
            } else  {
                // A destination that is neither a primary nor an alternate key is looked up with a
                // single-record query built from the key and relationship element.
                return uow.fetchSingleRecordFromQuery(destRST, uow.getQuery(destRST, currFK, rte, null), false, true, conn);
            }
        }
        return null;
    }

    // if fetch flag is false, we assume that the result has already been fetched from the dp.
    protected Record getRecordForAttribute(int attrIndex, boolean fetchIfNotInCache, boolean isOldValue, BioImpl bio) throws EpiDataException {
        return getRecordUsingRecordNum(getRecordIndex(attrIndex), attrIndex, fetchIfNotInCache, isOldValue, bio);
    }

    // get the record just before the last one on the attribute's record path
    public Record getPenultimateRecordForAttribute(int attrIndex, boolean isOldValue, BioImpl bio, boolean createRecords)
            throws EpiDataException {
        return getRecordUsingRecordNum(getRecordIndex(attrIndex), attrIndex, true, isOldValue, bio, true, -1, createRecords);
    }

    // get the natural key of the record specified
    // returns null if required fields are not loaded and fetchIfNotInCache is false
    protected static RecordKey getFK(Record record, FieldSet fkFieldSet, DPConnection conn, UnitOfWorkImpl uow,
            boolean fetchIfNotInCache)
                throws EpiDataException {
        return getFK(record, fkFieldSet, null, conn, uow, fetchIfNotInCache);
    }

    // Builds the key formed by fkFieldSet (or by rte's source fields) from the record's values.
    // Fields that were never loaded, including unloaded constraint fields, are fetched in one call
    // when allowed. A failed relationship constraint gives an all-null key instead.
    protected static RecordKey getFK(Record record, FieldSet fkFieldSet, RelationshipTypeElement rte, DPConnection conn,
            UnitOfWorkImpl uow, boolean fetchIfNotInCache)
                throws EpiDataException {
        Assert.assertCondition(fkFieldSet != null || rte != null);
        if (fkFieldSet == null) {
            fkFieldSet = rte.getSourceFieldSet();
        }
        int numFields = fkFieldSet.getNumFields();

        Object[] keyValues = new Object[numFields];
        ArrayList unfetchedRequiredFields = new ArrayList();

        if(!checkRelationshipConstraints(record, rte, unfetchedRequiredFields)) {
            return new RecordKey(new Object[fkFieldSet.getNumFields()], fkFieldSet);
        }

        // Constraint fields that still need loading are fetched with the key fields, and the
        // constraint is re-checked after the fetch.
        boolean needConstraintsCheck = unfetchedRequiredFields.size() > 0;

        // check if each field is present in the record.
        Iterator iter = fkFieldSet.getFields();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
            if (record.getField(field.getFieldIndex()) == NotFetchedObject.getInstance()) {
                unfetchedRequiredFields.add(field);
            }
        }

        // fields are missing and fetching is not allowed
        if ((unfetchedRequiredFields.size() > 0) && !fetchIfNotInCache) {
            return null;
        }

        if (unfetchedRequiredFields.size() > 0) {
            // A new record's unset fields have no stored value to fetch, so reading them is an
            // uninitialized read.
            if(record.isNewOrNewDeleted()) {
                // we should not fetch if the record is new, and the value was not set by the client
                throw new EpiDataReadUninitializedException(record.getRecordSetType().getName(),
                        ((Field) unfetchedRequiredFields.get(0)).getName(),
                        true);
            }
            Field[] fieldsToFetch = new Field[unfetchedRequiredFields.size()];
            for (int j = 0; j < fieldsToFetch.length; j++) {
                fieldsToFetch[j] = (Field) unfetchedRequiredFields.get(j);
            }
            // fetch from the DP, and populate the correct fields.
            {
                // A connection opened here is closed here; a caller-supplied connection is left
                // for the caller to close.
                DPConnection localConn = conn;
                Record fetchedRecord = record;
                if (localConn == null) {
                    localConn = uow.getConnection(record.getRecordSetType().getDataSource());
                }
                try {
                    fetchedRecord = internalFetch(localConn, uow, record.getRecordSetType(), record.getRecordKey(0), record,
                                                  fieldsToFetch);
                } finally {
                    if(conn == null) {
                        uow.closeConnection(localConn);
                    }
                }
                // The record was expected to exist, so finding no row is an error here.
                if(!fetchedRecord.exists()) {
                    throw new RecordNotFoundException(record.getRecordSetType().getRecordSetName(), record.getRecordKey(0).toString());
                }
            }
        }
        // the constrained fields have just been populated by the fetch, so the
        // relationship constraints need to be checked again.
        if(needConstraintsCheck && !checkRelationshipConstraints(record, rte, null)) {
            return new RecordKey(new Object[fkFieldSet.getNumFields()], fkFieldSet);
        }

        // fill in the FK.
        int i = 0;
        // Key values follow the field set's iteration order, matching the field set the RecordKey
        // is built with.
        iter = fkFieldSet.getFields();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
            keyValues[i++] = record.getField(field.getFieldIndex());
        }
        // TODO : add the optimization of closing the connection

        return new RecordKey(keyValues, fkFieldSet);
    }

    // Returns false when the record cannot satisfy rte's relationship constraints. Only left-side
    // fields of a left-to-right navigation are checked, and a field from another record set type
    // fails. When a list is given, unloaded fields are added to it; without a list they fail. A
    // null value or a value unequal to the constraint's value fails.
    private static boolean checkRelationshipConstraints(Record record, RelationshipTypeElement rte, List unfetchedRequiredFields) {
        if(rte == null) {
            return true;
        }
        // If the constraint is violated, return false. The RK will be for an artificial record.
        RecordSetType rst = record.getRecordSetType();
        List rcons = rte.getRelationshipType().getConstraints();
        for (int i = 0; i < rcons.size(); i++) {
            RelationshipConstraint rcon = (RelationshipConstraint) rcons.get(i);
            // only left side fields of a left to right navigation are checked
            if (!rte.isLeftToRight() || !rcon.isLeftSideField()) {
                continue;
            }
            Field f = rcon.getField();
            if (!f.getRecordSetType().equals(rst)) {
                return false;
            }
            Object v = rcon.getValue(); // the value is set
            Object fv = record.getField(f.getFieldIndex()); // the record field's value is set
            if (fv == NotFetchedObject.getInstance()) {
                if(unfetchedRequiredFields == null) {
                    // this record will fail the constraint check , since it is not set
                    return false;
                }
                unfetchedRequiredFields.add(f);
            } else {
                if (fv == null || !v.equals(fv)) {
                    return false; // record fails the relationship constraint
                }
            }
        }
        return true;
    }

    // The key comes from the relationship's source fields on the primary record.
    public RecordKey getKeyForRelMappedBio(int attrIndex, BioImpl bio, boolean fetchIfNotInCache, boolean isOldValue)
        throws EpiDataException {
        RelMappedAttributeType attrType = (RelMappedAttributeType) _attributes[attrIndex];
        FieldSet fkFieldSet = attrType.getRelationshipTypeElement().getSourceFieldSet();
        return getKeyForRelMappedBio(fkFieldSet, bio, fetchIfNotInCache, isOldValue);
    }

    public RecordKey getKeyForRelMappedBio(FieldSet fkFieldSet, BioImpl bio, boolean fetchIfNotInCache, boolean isOldValue)
        throws EpiDataException {
        Record record =  bio.getPrimaryRecord();
        // A null connection makes getFK open and close its own connection when it has to fetch.
        return getFK((isOldValue ? record.getOriginalRecord() : record), fkFieldSet, null, bio.getUnitOfWorkImpl(), fetchIfNotInCache);
    }

    public RecordKey getKeyForManyToManyRelMappedBio(int attrIndex, BioImpl bio, boolean fetchIfNotInCache, boolean isOldValue)
        throws EpiDataException {
        ManyToManyRelMappedAttributeType attrType = (ManyToManyRelMappedAttributeType) _attributes[attrIndex];
        ManyToManyRelationshipTypeElement relationship = attrType.getRelationshipElement();
        // For many-to-many, the key is read from the destination field set of the relationship
        // element on this biotype's side.
        FieldSet fkFieldSet = relationship.getSourceRelationshipTypeElement(getBioType()).getDestinationFieldSet();
        return getKeyForRelMappedBio(fkFieldSet, bio, fetchIfNotInCache, isOldValue);
    }

    public Object getComputedAttributeValue(int index, BioImpl bio, boolean isOldValue) throws EpiDataException {
        ComputedAttributeType cat = (ComputedAttributeType) _attributes[index];
        Object retval;
        String attributeName = getAttributeName(index);
        // A handle of -1 is used when monitoring is off; stopEvent runs in finally either way so
        // started events are closed even on failure.
        int hndl = (PerfMonitor.isEnabled() ? PerfMonitor.startEvent(getClass(), "getting computed attribute " + getBioType().getName() + "." + attributeName) : -1);

        try {
            if(cat.isBioCollection()) {
                // Collection-valued computed attributes go through a proxy; single values come
                // straight from the implementation class.
                retval = new ComputedBioCollectionProxy(this).get(bio, attributeName, isOldValue);
            } else {
                retval = cat.getImplementationClassInstance().get(bio, attributeName, isOldValue);
            }
        } finally {
            PerfMonitor.stopEvent(hndl, null, null);
        }
        return retval;
    }

    public void setComputedAttributeValue(int index, BioImpl bio, Object value, boolean isOldValue) throws EpiDataException {
        ComputedAttributeType cat = (ComputedAttributeType) _attributes[index];
        ComputedAttributeSupport impl = cat.getImplementationClassInstance();
        String bioTypeName = getBioType().getName();
        String attributeName = getAttributeName(index);

        // Setting is allowed only when the implementation reports support for this biotype and
        // attribute; otherwise an EpiDataException is thrown.
        if(impl.supportsSet(bioTypeName, attributeName)) {
            int hndl = (PerfMonitor.isEnabled() ? PerfMonitor.startEvent(getClass(), "setting computed attribute " + bioTypeName + "." + attributeName) : -1);
            try {
                impl.set(bio, attributeName, value, isOldValue);
            } finally {
                PerfMonitor.stopEvent(hndl, null, null);
            }
        } else {
            throw new EpiDataException("EXP_DATA_SET_COMPUTED_SET_NOT_SUPPORTED",
                                          "Error setting computed attribute {0} on biotype {1} " +
                                          "because implementation class {2} does not support set.",
                                          new Object[] {attributeName,
                                          getBioType().getName(), cat.getImplementationClassName()});
        }
    }

    // Decodes the ref: a record ref looks up that RecordPath's dependency fields, and an attribute
    // ref looks up the descriptor in that slot. Then it tests whether the field at fieldPosition
    // of rtype is among them. Example with _numRecords 3: ref 4 reads _locMappings[1].
    public boolean existsDependency(int refNum, RecordSetType rtype, int fieldPosition) {
        // TODO: change to not use type, but field index from the biodescriptor type
        int refLoc = getRefLocation(refNum);
        HashSet deps = (getRefType(refNum) == REF_RECORD ? _recordPaths[refLoc].getDependencies()
                                                         : ((DestBioAttributeDescriptor) _locMappings[refLoc]).getDependencies());
        return deps.contains(rtype.getField(fieldPosition));
    }

    // True only for record refs whose record path has exactly the given record set type; attribute
    // refs and a null type give false.
    public boolean existsModificationDependency(int refNum, RecordSetType rtype) {
        return ((getRefType(refNum) == REF_RECORD) && (rtype != null) &&
                       rtype.equals(_recordPaths[getRefLocation(refNum)]._recordSetType));
    }

    // Depends only on the record's own type and field metadata, not on this descriptor.
    public boolean isPartOfAnyKey(Record record, int fieldNum) {
        return record.getRecordSetType().getField(fieldNum).isPartOfAnyKey();
    }
}
