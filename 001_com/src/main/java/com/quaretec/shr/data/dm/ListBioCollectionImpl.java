package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a DM BioCollection whose BO components are given as a
 * list of BioRefs rather than by a BioQuery.
 */
public class ListBioCollectionImpl extends IfcCollectionImpl
{
    /**
     * References making up this collection. After filtering they are rebuilt from the surviving
     * components.
     */
    private BioRef[] _bioRefs;

    /**
     * Constructs an instance of a ListBioCollectionImpl (BioCollection of
     * interface-based BOs)
     * 
     * @param uow
     *                the UOWImpl instance to use
     * @param ifcBioType
     *                the IfcBioType for the collection
     * @param colls
     *                the components of the collection
     * @param bioRefs
     *                an array of the BO reference keys to use
     */
    public ListBioCollectionImpl(UnitOfWorkImpl uow, BioType ifcBioType,
            BioCollectionInternal[] colls, BioRef[] bioRefs)
            throws EpiDataException
    {
        // No query is passed: the collection is defined by the given references until it is
        // resorted or refetched.
        super(uow, ifcBioType, colls, (Query) null);
        // save the original BioRef list (if this collection is
        // not reloaded or requeried)
        _bioRefs = bioRefs;
    }

    /*
     * Constructs an instance for a resorted or refetched collection
     */
    protected ListBioCollectionImpl(ListBioCollectionImpl prototype,
            BioCollectionInternal[] newComponents, List filters, String sortOrderStr)
            throws EpiDataException
    {
        super(prototype, newComponents, filters, sortOrderStr);
        // now, re-compute the BioRef list (which may be shorter than
        // the original list, if we have been filtered...)
        List bioRefs = new ArrayList();
        for (int i = 0; i < newComponents.length; i++) {
            Object[] results = newComponents[ i ]
                    .getAttributes(new String[] { "BioRef" });
            for (int j = 0; j < results.length; j++) {
                // Each result row is an array whose first element is the BioRef, so the list holds
                // only references still present after filtering.
                bioRefs.add(((Object[]) results[ j ])[ 0 ]);
            }
        }
        _bioRefs = (BioRef[]) bioRefs.toArray(new BioRef[ 0 ]);
        // if we have any BioRefs left, build a (BO-specific)
        // query with them
        if (_bioRefs.length == 0) {
            // With no references left there is nothing to query, and getBCRefImpl then builds from
            // the empty reference list.
            _query = null;
        } else {
            // For two references the text is the type name, " IN (", the first reference, ", ",
            // the second, then ")".
            StringBuffer sb = new StringBuffer();
            sb.append(_desc.getBioType().getName()).append(" IN (");
            for (int i = 0; i < _bioRefs.length; i++) {
                QueryHelper.appendBioString(sb, _bioRefs[ i ]);
                sb.append(i != _bioRefs.length - 1 ? ", " : ")");
            }
            _query = new Query(_desc.getBioType().getName(), sb.toString(),
                    sortOrderStr);
        }
    }

    protected BioCollectionRefImpl getBCRefImpl() throws EpiDataException
    {
        // Filters are passed on as queries, or null when none were applied.
        Query[] qs = (_filters != null) ? (Query[]) _filters
                .toArray(new Query[ 0 ]) : null;
        if (_query == null) {
            return new BioCollectionRefImpl(_desc.getBioType().getName(),
                    _bioRefs, qs);
        } else {
            return new BioCollectionRefImpl(_query, qs);
        }
    }

    /**
     * Creates the appropriate filtered/resorted collection for a collection of
     * this type (used by 'find' processing to create instances from filtered
     * components).
     * 
     * @param newComponents
     *                the list of BOs
     * @param filters
     *                the list of filters
     * @param sortOrderStr
     *                the interim sort order
     * @return a new filtered BO
     * @throws EpiDataException
     *                 on error
     */
    protected BioCollection createFilteredCollection(
            BioCollectionInternal[] newComponents, List filters, String sortOrderStr)
            throws EpiDataException
    {
        return new ListBioCollectionImpl(this, newComponents, filters,
                sortOrderStr);
    }
}
