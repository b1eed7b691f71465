package com.quaretec.shr.data.query.transform;

import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.BioCollectionElement;
import com.quaretec.shr.data.query.FieldElement;
import com.quaretec.shr.data.query.QueryElement;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.QueryMappedBioCollectionElement;

/**
 * Substitute a new scope ID for an old scope ID in a query. The new scope id
 * only applies to those query elements that have a scope id matching the old
 * scope id. 
 */
public class ScopeSubstitutionTransform implements QueryTransform
{
    /** new scope id replacement */
    private final String _newScopeID;
    /** old scope id to be replaced */
    private final String _oldScopeID;
    /**
     * Create a new transform that will change all elements with this scope id
     * @param oldScopeId old scope id to be replaced
     * @param newScopeID new scope id replacement
     */
    public ScopeSubstitutionTransform(String oldScopeId, 
            String newScopeID)
    {
        _oldScopeID = oldScopeId;
        _newScopeID = newScopeID;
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
        // Only DPFieldElement instances whose scope equals the old scope ID are rewritten.
        // Everything else is returned as the same instance.
        if (qe instanceof DPFieldElement)
        {
            DPFieldElement dfe = (DPFieldElement) qe;

            // _oldScopeID is the receiver, so an element with a null scope never matches. A null
            // old scope ID would throw NullPointerException here.
            if (_oldScopeID.equals(dfe.getScopeID()))
            {
                if (qe instanceof FieldElement)
                {
                    // Only the scope changes. Target field, relationship path and binary-sort flag
                    // are carried over, while the last two arguments are null, so parse detail is
                    // not kept on the new element.
                    FieldElement fe = new FieldElement(
                            dfe.getTargetField(), 
                            dfe.getRelationshipTypeElementsToFollow(), 
                            _newScopeID,
                            dfe.useBinarySort(),
                            null, null);
                    return fe;
                }
                else if (qe instanceof BioCollectionElement
                        && !(qe instanceof QueryMappedBioCollectionElement))
                {
                    // Query-mapped collections are excluded by the condition above and keep their
                    // old scope. Plain collections are rebuilt with the same bio type and path
                    // under the new scope.
                    BioCollectionElement bce = (BioCollectionElement) qe;

                    bce = new BioCollectionElement(
                            bce.getTargetBioType(),
                            bce.getRelationshipTypeElementsToFollow(), 
                            _newScopeID);
                    return bce;
                }
            }
        }

        // Returning qe itself signals that no change was needed.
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

}
