package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row of bio_row_permissions: a permission filter (a bio query expression) that limits the
 * rows of a bio class, or of one bio attribute, a user may READ, UPDATE, DELETE or SYNC. A user
 * with the EXEMPT permission on the expression is not limited by it.
 * <p>
 * LoadMetadata reads the rows; computeBioRowPermissions then gives every bio type its basic
 * filters (its own rows, ANDed) and its effective ones: the read and sync filters also take in,
 * through BioQueryExpressionInherited, the filters of the bios whose permissions it inherits (its
 * superclass and the bios at the far end of relationships flagged to pass permissions on). The
 * sync side also yields the alignment paths (relationship paths from a bio's record to the
 * records whose sync filters decide its slice).
 */
public class RowPermissions extends Table
{
    public static final String PERM_READ   = "READ";
    public static final String PERM_UPDATE = "UPDATE";
    public static final String PERM_DELETE = "DELETE";
    public static final String PERM_SYNC   = "SYNC";

    /** Exactly one of the two is set: the filter limits a bio class or one bio attribute. */
    private final BioType _bioType;
    private final AttributeType _attributeType;
    private final String _permission;
    private final IBioQueryExpression _filter;

    protected RowPermissions(Metadata metadata, GUID id, BioType bioType, AttributeType attributeType,
                             String permission, IBioQueryExpression filter)
    {
        super(metadata, id, null);
        _bioType = bioType;
        _attributeType = attributeType;
        _permission = permission;
        _filter = filter;
    }

    public BioType getBioType()
    {
        return _bioType;
    }

    public AttributeType getAttributeType()
    {
        return _attributeType;
    }

    public String getPermission()
    {
        return _permission;
    }

    public IBioQueryExpression getFilter()
    {
        return _filter;
    }

    /**
     * Loads the rows of bio_row_permissions. The filter is the row's bio query expression, or,
     * without one, its own query_expression_str (permissioned under the row's id). Rows whose
     * object is neither a loaded bio class nor a loaded bio attribute are skipped with a warning.
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws MetadataException, EpiException
    {
        if ((loader == null) || (metadata == null)) {
            throw new MetadataException("Illegal argument for loadRowPermissions.");
        }

        ArrayList rows = loader.loadMetadata(new String[] {
                                                 "brp.bio_row_permissions_id",
                                                 "brp.object_id",
                                                 "up.user_permission_name",
                                                 "brp.query_expression_str",
                                                 "brp.bio_query_expression_id"},
                                             new int[] {6, 6, 1, 129, 134},
                                             "bio_row_permissions brp, user_permission up",
                                             "brp.user_permission_id=up.user_permission_id");

        int len = rows.size();
        for (int i = 0; i < len; i++) {
            ArrayList row = (ArrayList) rows.get(i);
            GUID id = (GUID) row.get(0);
            GUID objectID = (GUID) row.get(1);
            String permission = ((String) row.get(2)).trim().toUpperCase();
            String queryString = (String) row.get(3);
            GUID bqeID = (GUID) row.get(4);

            IBioQueryExpression filter = (bqeID != null)
                ? metadata.getBioQueryExpression(bqeID)
                : new BioQueryExpression(metadata, id, null, queryString);

            BioType bioType = metadata.lookupBioType(objectID);
            AttributeType attributeType = null;
            if (bioType == null) {
                Object obj = metadata.lookup(objectID, false);
                if (obj instanceof AttributeType) {
                    attributeType = (AttributeType) obj;
                }
            }
            if (bioType == null && attributeType == null) {
                MetadataLoader.getLog().warn("LOG_ROWPERM_NO_OBJECT",
                                             "Row permission {0} names object {1}, which is neither a bio class nor a bio attribute; it is ignored",
                                             SuggestedCategory.METADATA, new Object[] {id, objectID});
                continue;
            }
            metadata.addRowPermission(new RowPermissions(metadata, id, bioType, attributeType, permission, filter));
        }
    }

    /**
     * Hands every row's filter to its bio type or attribute, then sets each bio type's effective
     * filters and sync alignment paths. Runs once, after LoadMetadata and after all bio types,
     * attributes and relationships are loaded.
     */
    public static void computeBioRowPermissions(Metadata metadata)
    {
        for (Iterator it = metadata.getRowPermissions(); it.hasNext();) {
            ((RowPermissions) it.next()).addBasicFilter();
        }

        new Computer(metadata).computeAll();
    }

    private void addBasicFilter()
    {
        if (_filter == null) {
            return;
        }
        if (_bioType != null) {
            if (PERM_READ.equals(_permission)) {
                _bioType.addReadPermissionsFilterBasic(_filter);
            } else if (PERM_UPDATE.equals(_permission)) {
                _bioType.addUpdatePermissionsFilterBasic(_filter);
            } else if (PERM_DELETE.equals(_permission)) {
                _bioType.addDeletePermissionsFilterBasic(_filter);
            } else if (PERM_SYNC.equals(_permission)) {
                _bioType.addSyncPermissionsFilterBasic(_filter);
            }
        } else {
            if (PERM_READ.equals(_permission)) {
                _attributeType.addReadPermissionsFilter(_filter);
            } else if (PERM_UPDATE.equals(_permission)) {
                _attributeType.addUpdatePermissionsFilter(_filter);
            }
        }
    }

    /**
     * A bio whose permissions another bio inherits: the relationship attribute between them, its
     * direction, and whether it is the superclass link.
     */
    private static class Direct
    {
        final BioType _parent;
        final RelMappedAttributeType _rmat;
        final boolean _reverse;
        final boolean _isSuperclass;

        Direct(BioType parent, RelMappedAttributeType rmat, boolean reverse, boolean isSuperclass)
        {
            _parent = parent;
            _rmat = rmat;
            _reverse = reverse;
            _isSuperclass = isSuperclass;
        }

        /** The element leading from the inheriting bio's record to the parent's. */
        RelationshipTypeElement getPathElement()
        {
            RelationshipTypeElement rte = _rmat.getRelationshipTypeElement();
            return _reverse ? rte.getReverseElement() : rte;
        }

        IBioQueryExpression inherit(IBioQueryExpression parentFilter)
        {
            return new BioQueryExpressionInherited(parentFilter, _rmat, _reverse, _isSuperclass);
        }
    }

    /**
     * Computes the effective filters bio by bio, each parent before the bios that inherit from
     * it. A bio reached again while its own computation is under way (a cycle of inheriting
     * relationships) contributes nothing on that path.
     */
    private static class Computer
    {
        private final Metadata _metadata;
        /** BioType -> List of Direct, for read and for sync inheritance. */
        private final Map _readDirects = new HashMap();
        private final Map _syncDirects = new HashMap();

        private final Map _read = new HashMap();
        private final Map _sync = new HashMap();
        private final Map _mslice = new HashMap();
        /** BioType -> List of RelationshipTypeElement[]; the paths to records with no sync filter. */
        private final Map _alignment = new HashMap();
        private final Map _noPermsAlignment = new HashMap();
        private final Set _inProgress = new HashSet();
        /** Keys of bios still under way that a cycle has reached; results depending on them are not kept. */
        private final Set _cutKeys = new HashSet();

        Computer(Metadata metadata)
        {
            _metadata = metadata;
        }

        void computeAll()
        {
            collectDirects();
            for (Iterator it = _metadata.getBioTypes(); it.hasNext();) {
                BioType bioType = (BioType) it.next();
                if (bioType.isInterface()) {
                    continue;
                }
                bioType.setReadPermissionsFilter(read(bioType));
                bioType.setUpdatePermissionsFilter(bioType.getUpdatePermissionsFilterBasic());
                bioType.setDeletePermissionsFilter(bioType.getDeletePermissionsFilterBasic());
                bioType.setSyncPermissionsFilter(sync(bioType));
                bioType.setMSlicePermissionsFilter(mslice(bioType));

                List paths = alignment(bioType);
                for (int i = 0; i < paths.size(); i++) {
                    bioType.addAlignmentPath(toList((RelationshipTypeElement[]) paths.get(i)));
                }
                List noPerms = (List) _noPermsAlignment.get(bioType);
                for (int i = 0; i < noPerms.size(); i++) {
                    bioType.addNoPermsAlignmentPath(toList((RelationshipTypeElement[]) noPerms.get(i)));
                }
            }
        }

        /**
         * A bio inherits from its superclass, from the target of each of its relationship
         * attributes whose destination record passes its permissions on, and from the bio at the
         * source of each relationship attribute whose source record passes them on to its target.
         */
        private void collectDirects()
        {
            for (Iterator it = _metadata.getBioTypes(); it.hasNext();) {
                BioType bioType = (BioType) it.next();
                if (bioType.isInterface()) {
                    continue;
                }
                if (bioType.getSuperclass() != null && bioType.getSuperclassAttributeType() != null) {
                    Direct d = new Direct(bioType.getSuperclass(), bioType.getSuperclassAttributeType(), false, true);
                    directs(_readDirects, bioType).add(d);
                    directs(_syncDirects, bioType).add(d);
                }
                for (Iterator attrs = bioType.getAttributeTypes().iterator(); attrs.hasNext();) {
                    Object attr = attrs.next();
                    if (!(attr instanceof RelMappedAttributeType) || attr == bioType.getSuperclassAttributeType()) {
                        continue;
                    }
                    RelMappedAttributeType rmat = (RelMappedAttributeType) attr;
                    RelationshipTypeElement rte = rmat.getRelationshipTypeElement();
                    BioType target = rmat.getTargetBioType();
                    if (rte == null || target == null || target.isInterface()) {
                        continue;
                    }
                    if (rte.arePermsInheritedByDestinationRecord()) {
                        directs(_readDirects, bioType).add(new Direct(target, rmat, false, false));
                    }
                    if (rte.areSyncPermsInheritedByDestinationRecord()) {
                        directs(_syncDirects, bioType).add(new Direct(target, rmat, false, false));
                    }
                    if (rte.arePermsInheritedBySourceRecord()) {
                        directs(_readDirects, target).add(new Direct(bioType, rmat, true, false));
                    }
                    if (rte.areSyncPermsInheritedBySourceRecord()) {
                        directs(_syncDirects, target).add(new Direct(bioType, rmat, true, false));
                    }
                }
            }
        }

        private static List directs(Map map, BioType bioType)
        {
            List list = (List) map.get(bioType);
            if (list == null) {
                list = new ArrayList(2);
                map.put(bioType, list);
            }
            return list;
        }

        private IBioQueryExpression read(BioType bioType)
        {
            return effective(bioType, _read, _readDirects, bioType.getReadPermissionsFilterBasic(), 0);
        }

        private IBioQueryExpression sync(BioType bioType)
        {
            return effective(bioType, _sync, _syncDirects, bioType.getSyncPermissionsFilterBasic(), 1);
        }

        private IBioQueryExpression mslice(BioType bioType)
        {
            return effective(bioType, _mslice, _syncDirects, bioType.getMSlicePermissionsFilterBasic(), 2);
        }

        /**
         * The bio's own filter ANDed with the inherited effective filter of each direct parent
         * that has one. kind selects which effective filter of the parents is inherited.
         */
        private IBioQueryExpression effective(BioType bioType, Map done, Map directsMap,
                                              IBioQueryExpression basic, int kind)
        {
            if (done.containsKey(bioType)) {
                return (IBioQueryExpression) done.get(bioType);
            }
            Object key = kind + ":" + bioType.getName();
            if (!_inProgress.add(key)) {
                _cutKeys.add(key);
                return null;
            }
            List filters = new ArrayList(2);
            if (basic != null) {
                filters.add(basic);
            }
            List directs = (List) directsMap.get(bioType);
            if (directs != null) {
                for (int i = 0; i < directs.size(); i++) {
                    Direct d = (Direct) directs.get(i);
                    IBioQueryExpression parentFilter = (kind == 0) ? read(d._parent)
                        : (kind == 1) ? sync(d._parent) : mslice(d._parent);
                    if (parentFilter != null) {
                        filters.add(d.inherit(parentFilter));
                    }
                }
            }
            _inProgress.remove(key);
            _cutKeys.remove(key);
            IBioQueryExpression result = BioType.getAndQuery(filters);
            if (_cutKeys.isEmpty()) {
                done.put(bioType, result);
            }
            return result;
        }

        /**
         * The paths from the bio's record to the records whose sync filters decide its slice: the
         * empty path when the bio has a sync filter of its own, then each sync parent's paths
         * behind the element leading to that parent. A parent without any sync filter on its side
         * gives a no-permission path instead.
         */
        private List alignment(BioType bioType)
        {
            List paths = (List) _alignment.get(bioType);
            if (paths != null) {
                return paths;
            }
            Object key = "align:" + bioType.getName();
            if (!_inProgress.add(key)) {
                return new ArrayList(0);
            }
            paths = new ArrayList(2);
            List noPerms = new ArrayList(0);
            if (bioType.getSyncPermissionsFilterBasic() != null) {
                paths.add(new RelationshipTypeElement[0]);
            }
            List directs = (List) _syncDirects.get(bioType);
            if (directs != null) {
                for (int i = 0; i < directs.size(); i++) {
                    Direct d = (Direct) directs.get(i);
                    RelationshipTypeElement first = d.getPathElement();
                    List parentPaths = alignment(d._parent);
                    List parentNoPerms = (List) _noPermsAlignment.get(d._parent);
                    if (parentPaths.isEmpty()) {
                        noPerms.add(new RelationshipTypeElement[] { first });
                    }
                    for (int j = 0; j < parentPaths.size(); j++) {
                        paths.add(prepend(first, (RelationshipTypeElement[]) parentPaths.get(j)));
                    }
                    if (parentNoPerms != null) {
                        for (int j = 0; j < parentNoPerms.size(); j++) {
                            noPerms.add(prepend(first, (RelationshipTypeElement[]) parentNoPerms.get(j)));
                        }
                    }
                }
            }
            _inProgress.remove(key);
            _alignment.put(bioType, paths);
            _noPermsAlignment.put(bioType, noPerms);
            return paths;
        }

        private static RelationshipTypeElement[] prepend(RelationshipTypeElement first, RelationshipTypeElement[] rest)
        {
            RelationshipTypeElement[] path = new RelationshipTypeElement[rest.length + 1];
            path[0] = first;
            System.arraycopy(rest, 0, path, 1, rest.length);
            return path;
        }

        private static List toList(RelationshipTypeElement[] path)
        {
            List list = new ArrayList(path.length);
            for (int i = 0; i < path.length; i++) {
                list.add(path[i]);
            }
            return list;
        }
    }
}
