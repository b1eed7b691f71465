package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.BioCollectionElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryMappedBioCollectionElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies elements on a query object, and prepends a relationship path
 * to the source record set to specific elements in 
 * the query. This allows a sub-query to a related record set
 * to extract data.
 */
public class RelatedRecordQueryTransform implements QueryTransform
{

    /** cached class used for the logger category */
    static Class pathSubstitutionTransformClass;

    /** logger category */
    private static final ILoggerCategory _log = LoggerFactory.getInstance(pathSubstitutionTransformClass == null ? (pathSubstitutionTransformClass = loadClass("com.quaretec.shr.data.query.transform.PathSubstitutionTransform")) : pathSubstitutionTransformClass);

    /** relationship type to follow to relate mine to the foreign record set*/
    private final List _rteList;

    /** metadata object */
    private final Metadata _metadata;

    /** scope of this query */
    private final String _scopeID;

    /**
     * Create a new transform that will prepend the relationship path to all
     * elements with this scope id
     * @param metadata metadata object
     * @param rteList relationship type elements to prepend
     * @param scopeID scope of the elements to change
     */
    public RelatedRecordQueryTransform(Metadata metadata, List rteList,
            String scopeID)
    {
        _metadata = metadata;
        _rteList = rteList;
        _scopeID = scopeID;
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryElement)
     */
    public void preTransform(QueryElement qe) throws EpiDataException
    {

    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#preTransform(com.quaretec.shr.data.query.QueryExpression)
     */
    public void preTransform(QueryExpression qe) throws EpiDataException
    {

    }

    /**
     * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(
     *      com.quaretec.shr.data.query.QueryElement)
     */
    public QueryElement transform(QueryElement qe) throws EpiDataException
    {
        // Only DPFieldElement carries a scope ID and a relationship path. Any other element is
        // returned unchanged.
        if (qe instanceof DPFieldElement)
        {
            DPFieldElement fe = (DPFieldElement) qe;

            // _scopeID is the receiver, so an element with a null scope ID simply does not match.
            // A null _scopeID would throw NullPointerException here.
            if (_scopeID.equals(fe.getScopeID()))
            {
                if (qe instanceof FieldElement)
                {
                    // The path is built in a fresh list so the shared _rteList is never modified
                    // by addAll. The transform's prefix comes first, then the element's own path.
                    // For example, prefix [A, B] and element path [C] give [A, B, C].
                    ArrayList rtes = new ArrayList(_rteList);

                    rtes.addAll(fe.getRelationshipTypeElementsToFollow());

                    // A new FieldElement is returned rather than changing qe. Target field, scope,
                    // binary-sort flag and parse detail are carried over, and the fifth argument
                    // is passed as null.
                    fe = new FieldElement(fe.getTargetField(), rtes, 
                            fe.getScopeID(), 
                            fe.useBinarySort(), null,
                            ((FieldElement)qe).getParseDetail());
                    return (FieldElement) fe;
                }
                else if (qe instanceof BioCollectionElement
                        && !(qe instanceof QueryMappedBioCollectionElement))
                {
                    // Query-mapped collections are excluded by the condition above and fall
                    // through unchanged even when their scope matches. Other collections get the
                    // same prefix-then-own-path list as fields.
                    ArrayList rtes = new ArrayList(_rteList);

                    rtes.addAll(fe.getRelationshipTypeElementsToFollow());

                    BioCollectionElement bce = new BioCollectionElement(
                            ((BioCollectionElement) qe).getTargetBioType(),
                            rtes, fe.getScopeID());
                    return bce;
                }
            }
        }

        // Non-matching elements come back as the same instance, which TransformableQueryElement
        // allows.
        return qe;
    }

    /**
     * @see com.quaretec.shr.data.query.transform.QueryTransform#transform(
     *      com.quaretec.shr.data.query.QueryExpression)
     */
    public QueryExpression transform(QueryExpression qe)
            throws EpiDataException
    {

        return qe;
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryElement)
     */
    public void postTransform(QueryElement qe) throws EpiDataException
    {

    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.data.query.transform.QueryTransform#postTransform(com.quaretec.shr.data.query.QueryExpression)
     */
    public void postTransform(QueryExpression qe) throws EpiDataException
    {

    }
    
    /**
     * Resolves the logger's class by name. A missing class is rethrown as NoClassDefFoundError, so
     * static initialization fails instead of leaving _log unset.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
