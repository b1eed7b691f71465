package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.query.DPFieldElement;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.qa.Assert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Applies the logical delete field to a query expression.  If the structures
 * in query touch a record structure that allows logical delete, then its
 * logical delete field is automatically added to the query in an and clause.
 *
 *
 */
public class LogicalDeleteTransform
{

    /**
     * Holds data describing a DPFieldElement path that needs to be processed.
     */
    private class PathRecord
    {
        /**
         * This is a relationship path together with the scope it is read in. One record stands for
         * one logical delete test to add.
         */
        String _scopeID;
        List _path;


        PathRecord (String scopeID, List path)
        {
            _scopeID = scopeID;
            _path = path;
        }

        String getScopeID ()
        {
            return _scopeID;
        }

        List getPath ()
        {
            return _path;
        }

        public boolean equals (Object o)
        {
            // Paths must be equal as lists, while scope IDs are compared ignoring case.
            if ((o == null) || !(o instanceof PathRecord))
                { return false; }

            PathRecord pathRec = (PathRecord) o;

            return _path.equals (pathRec._path)
                && _scopeID.equalsIgnoreCase (pathRec._scopeID);
        }

        public int hashCode ()
        {
            return _scopeID.hashCode () + _path.hashCode ();
        }

    }

    /**
     * Paths that we have scheduled to be processed are placed here.
     * This is used to prevent paths from being generated and processed more
     * than once.
     */
    List _pathsProcessedStack = new ArrayList ();

    /**
     * Indicates if this transform is enabled or not.
     */
    boolean _enabled = true;

    /**
     * Creates a new transformer.
     */
    public LogicalDeleteTransform ()
    {
    }

    /**
     * Disables this transform object.
     */
    public void disable ()
    {
        // Once disabled, getPathRecordsToProcess returns null, and releaseContext and apply do
        // nothing.
        _enabled = false;
    }

    /**
     * The paths returned here stay reserved in _pathsProcessedStack until this context is passed
     * to releaseContext. Nested contexts therefore skip paths that an enclosing context already
     * covers.
     */
    public LogicalDeleteContext createContext (CompilationContext ctxt,
                                               List queryElems)
        throws EpiDataException
    {
        Set pathsToProcess = getPathRecordsToProcess (ctxt, queryElems);
        return new LogicalDeleteContext (pathsToProcess);
    }

    /**
     * This also carries the base record set type and scope. apply then adds a logical delete test
     * for the base with an empty relationship path.
     */
    public LogicalDeleteContext createInitialContext (CompilationContext ctxt,
                                                      RecordSetType rst,
                                                      List queryElems,
                                                      String scopeID)
        throws EpiDataException
    {
        Set pathsToProcess = getPathRecordsToProcess (ctxt, queryElems);
        return new LogicalDeleteContext (rst, scopeID, pathsToProcess, true);
    }

    protected Set getPathRecordsToProcess (CompilationContext ctxt,
                                           List queryElems)
        throws EpiDataException
    {
        // Disabled or empty input yields null, not an empty set. Contexts and apply both accept a
        // null path set.
        if (!_enabled)
            { return null; }

        if ((queryElems == null) || (queryElems.size () == 0))
            { return null; }

        // Compile the elements convert them to PathRecord elements
        Set pathsToProcess = new HashSet ();
        ListIterator i = queryElems.listIterator ();
        while (i.hasNext ())
        {
            QueryElement queryElem = (QueryElement) i.next ();

            // Compile the element and replace with clone.
            i.remove ();
            queryElem = queryElem.compile (ctxt);
            i.add (queryElem);

            // Only handle DPFieldElements of the compiled copies
            if (queryElem instanceof DPFieldElement)
            {
                DPFieldElement dpfElem = (DPFieldElement) queryElem;

                // Note that these are the run time paths, which may not be the same
                // as the compile time paths.
                List rtes = dpfElem.getRelationshipTypeElementsToFollow ();

                // If it is a BioCollectionElement, we remove the collection rte from
                // consideration, because the BioCollectionElement implicitly
                // refers to the logical delete field of the actual destination fs.
                if ((dpfElem instanceof BioCollectionElement)
                    && (!rtes.isEmpty ()))
                    { rtes = rtes.subList (0, rtes.size () - 1); }

                // Every prefix of the path is checked. A path [a, b, c] is tested as [a], [a, b]
                // and [a, b, c], and each prefix whose destination allows logical delete becomes
                // its own record. The prefixes are subList views of rtes;
                // addLogicalDeleteExpression copies them before use.
                for (int index = 0; index < rtes.size (); index++)
                {
                    List subList = rtes.subList (0, index + 1);

                    // Get the destRte and check the record type of the dest
                    RelationshipTypeElement lastRte = (RelationshipTypeElement)
                                                        subList.get (subList.size () - 1);
                    if (lastRte.getDestinationFieldSet ().getRecordSetType ().allowsLogicalDelete ())
                    {
                        // Add the DPFieldElement path to the set of paths to process.
                        PathRecord pathRecord = new PathRecord (dpfElem.getScopeID (), subList);
                        // Paths handed out by a context that has not yet been released are
                        // skipped. This keeps an outer query's test from being repeated inside
                        // nested ones.
                        if (!subList.isEmpty () &&
                            !_pathsProcessedStack.contains (pathRecord))
                            { pathsToProcess.add (pathRecord); }
                    }
                }
            }
        }

        // Because we return the results, and we do not know when the caller
        // will be done with these results, we must keep a list of the paths we
        // have already returned, so we do not return them again.
        _pathsProcessedStack.addAll (pathsToProcess);
        return pathsToProcess;
    }

    public void releaseContext (LogicalDeleteContext ctxt)
    {
        if (!_enabled)
            { return; }

        // We pop off all of the elements that were given out in this context
        // from the stack.
        // This assumes that the paths added in the context were added to the end
        // of the _pathProcessedStack, which should be the case unless weird
        // programming is going on.
        Set pathsToProcess = ctxt.getPathsToProcess ();
        if (pathsToProcess != null)
        {
            // This pops one entry per path in the context from the end of the stack. It relies on
            // contexts being released in reverse order of creation, and on the context's set being
            // the same set that was pushed. Each set entry was pushed exactly once, since
            // already-stacked paths never enter the set.
            for (int i = 0; i < pathsToProcess.size (); i++)
                { _pathsProcessedStack.remove (_pathsProcessedStack.size () - 1); }
        }
    }

    /**
     * Applies the transform to the expression and returns the newly transformed
     * query.  If the compilation context indicates that a record set type
     * allows logical delete and the query traverses the given record set type,
     * then the logical delete field of the record set type is automatically
     * added to the query as an and clause.
     *
     * @param ldctxt The LogicalDeleteContext for this transformation.
     * @param ctxt The compilation context,
     * @param target The source expression.
     * @return the transformed expression.
     * @throws EpiDataException if the result cannot be made compilable.
     */
    public QueryExpression apply (LogicalDeleteContext ldctxt,
                                  CompilationContext ctxt,
                                  QueryExpression target)
        throws EpiDataException
    {
        // Just return if we are  disabled
        if (!_enabled)
            { return target; }

        // We set this flag if we have to add null checks to the logical delete
        // query.
        boolean needNullChecks = ((target instanceof ComparisonExpression)
            && ((ComparisonExpression) target).getOperator ().getOperator ()
                    == 7);
        // When needNullChecks is set (target is a comparison with operator code 7), every logical
        // delete test added below also accepts null.
        QueryExpression retval = target;
        // Only the initial context tests the base record set itself. It does so through an empty
        // relationship path.
        if (ldctxt.isInitial ())
        {
            List relationshipPath = new ArrayList ();
            RecordSetType rst = ldctxt.getInitialRecordSetType ();
            String scopeID = ldctxt.getInitialScopeID ();
            if ((rst != null) && rst.allowsLogicalDelete ())
            {
                retval = addLogicalDeleteExpression (ctxt,
                                                     retval,
                                                     rst,
                                                     relationshipPath,
                                                     scopeID,
                                                     needNullChecks);
            }
        }

        // We process the list of paths, determining the LDFs to add
        Set pathsToProcess = ldctxt.getPathsToProcess ();
        if (pathsToProcess != null)
        {
            Iterator i = pathsToProcess.iterator ();
            while (i.hasNext ())
            {
                PathRecord pathRecord = (PathRecord) i.next ();
                // Records are built from prefixes of length at least 1, so the path is never empty
                // and the last element always exists.
                List relationshipPath = pathRecord.getPath ();
                String scopeID = pathRecord.getScopeID ();
                // Get the rst of the last RTE in the path.
                RelationshipTypeElement lastRte = (RelationshipTypeElement)
                        relationshipPath.get (relationshipPath.size () - 1);
                RecordSetType rst = lastRte.getDestinationFieldSet ().getRecordSetType ();

                // The tests are folded in one at a time. With two paths the result nests as ((T
                // AND ld1) AND ld2).
                retval = addLogicalDeleteExpression (ctxt,
                                                     retval,
                                                     rst,
                                                     relationshipPath,
                                                     scopeID,
                                                     needNullChecks);
            }
        }

        // retval is null only when target was null and no test was added.
        if (retval != null)
        {
            // Before compiling this, we disable the transform so that we do not
            // apply it more than once.
            // Plus, the structures we are creating contain the LDFs and were
            // deemed to do so intentionally.
            _enabled = false;
            // The transform is switched off around compile so that compiling the added tests does
            // not apply it again to itself.
            retval = retval.compile (ctxt);
            _enabled = true;
        }

        return retval;
    }

    /**
     * This adds a logical delete clause for the specified RecordSetType.
     * It handles both the uninverted and inverted cases.
     *
     * @param ctxt The compilation context
     * @param target The target expression
     * @param rst The RecordSetType to test
     * @param relationshipPath The relationship path to use
     * @param scopeID The scopeID to use for the field
     * @param addNullCheck indicates if null checks should be added
     * @return an updated query expression.
     */
    private QueryExpression addLogicalDeleteExpression (CompilationContext ctxt,
                                                        QueryExpression target,
                                                        RecordSetType rst,
                                                        List relationshipPath,
                                                        String scopeID,
                                                        boolean addNullCheck)
    {
        QueryExpression retval = target;

        // Get the field element to test
        Field field = getLogicalDeleteField (rst);
        // The path is copied so the field element does not hold a subList view of another list.
        FieldElement attrElem = new FieldElement (field,
                                                  new ArrayList (relationshipPath),
                                                  scopeID);

        // Initialize the necessary elements to build
        // QE:  attrElem EQUALS 0
        //      inverted:  attrElem EQUALS 1
        BooleanOperator op = BooleanOperator.EQUALS;
        // Normal logic gives T AND (ld = 0). Inverted logic gives T OR (ld = 1). With null checks
        // the test becomes (ld = 0) OR (ld IS NULL), and both comparisons share attrElem.
        ConstantElement constant = new ConstantElement (new Integer (ctxt.isLogicInverted () ? 1 : 0));

        // Create the comparison expression
        QueryExpression compExpr = new ComparisonExpression (attrElem, op, constant);

        // If requested, we create an is null expression for the field
        if (addNullCheck)
        {
            // Create the expression for IS NULL
            // QE:  attrElem IS NULL
            ComparisonExpression nullCheckExpr = new ComparisonExpression (attrElem,
                                                                           BooleanOperator.IS_NULL);

            // We now create the OR expression, because we do not want to "lose"
            // any of the null records.
            // QE:  (attrElem EQUALS 0) OR (attrElem IS NULL)
            compExpr = new OrQueryExpression (new QueryExpression []
                                                { compExpr, nullCheckExpr });
        }

        // If we have a target expression then we combine the LDF expressions
        // with the target query structure
        // QE:  (TarExpr) AND (compExpr)
        // or inverted:  (TarExpr) OR (compExpr)
        if (target != null)
        {
            // retval is still the target here, so the target always comes first in the combined
            // expression.
            QueryExpression [] operands = new QueryExpression [] {retval, compExpr};
            // We use and or or, based on whether it is inverted or not
            if (ctxt.isLogicInverted ())
                { retval = new OrQueryExpression (operands); }
            else
                { retval = new AndQueryExpression (operands); }
        }
        else
            { retval = compExpr; }
        return retval;
    }

    /**
     * Returns the logical delete field of the given record set type, asserting
     * that one exists.
     *
     * @param rst the record set type to test.
     * @return the field to test for logical delete.
     */
    public static Field getLogicalDeleteField (RecordSetType rst)
    {
        int ldfIndex = rst.getLogicalDeleteFieldIndex ();
        // An index of -1 means the record set type has no logical delete field, even though it
        // allows logical delete.
        Assert.assertCondition (ldfIndex != -1,
                                "RecordSetType " + rst.getRecordSetName ()
                                + " allows"
                                + " logical delete, but no logical delete field exists.");

        return rst.getField (ldfIndex);
    }

    /**
     * Returns the set of RecordSetTypes allowing logical delete that a field
     * element references directly.  This includes both ends of its
     * RelationshipTypeElements and its target record set type.
     *
     * @param fe the field element to test
     */
    private static Set getLogicalDeleteRecordSetTypes (DPFieldElement fe)
    {
        // Both ends of every relationship and the target type are collected. The set keeps each
        // record set type only once.
        Set recordSetTypes = new HashSet ();

        List relationships = fe.getRelationshipTypeElementsToFollow ();
        Iterator iter = relationships.iterator ();
        while (iter.hasNext ())
        {
            RelationshipTypeElement rte = (RelationshipTypeElement)iter.next ();

            // We need to check both directions (source and destination) of the relationship.
            RecordSetType destRST = rte.getDestinationFieldSet ().getRecordSetType ();
            if (destRST.allowsLogicalDelete ())
            {
                recordSetTypes.add (destRST);
            }
            RecordSetType srcRST = rte.getSourceFieldSet ().getRecordSetType ();
            if (srcRST.allowsLogicalDelete ())
            {
                recordSetTypes.add (srcRST);
            }
        }

        RecordSetType targetRST = fe.getTargetRecordSetType ();
        if ((targetRST != null) && targetRST.allowsLogicalDelete ())
        {
            recordSetTypes.add (targetRST);
        }

        return recordSetTypes;
    }

    /**
     * Applies the logical delete transform to an array of sort orders by adding
     * whatever sort orders are necessary to reflect the addition of the logical
     * delete field to the where clause.
     *
     * @param uow a UOW to use for compiling the new sort orders.
     * @param metadata the metadata to use for compiling the new sort orders.
     * @param sortOrders the array of sort orders to which the transform should be applied.
     * @return the modified array of sort orders with the logical delete field
     *         sort orders inserted.
     * @throws EpiDataException an error compiling a new sort order.
     */
    public static SortOrder[] applySortOrderLogicalDeleteTransform (UnitOfWork uow,
                                                                    Metadata metadata,
                                                                    SortOrder[] sortOrders)
        throws EpiDataException
    {
        // A null array comes back as null. When no sort order follows a relationship, the same
        // array instance is returned.
        SortOrder[] results = sortOrders;
        if (sortOrders != null)
        {
            // We pre-screen the structure, to minimize the impact for queries
            // that do not sort on related entities.
            boolean sortingOnRelated = false;
            // The scan stops at the first sort order that follows any relationship.
            for (int i = 0; !sortingOnRelated && (i < sortOrders.length); i++)
            {
                // Check to see if the sort order references any rtes.
                ArrayList rtes = sortOrders[i].getFieldElement ().getRelationshipTypeElementsToFollow ();
                if ((rtes != null) && (rtes.size () > 0))
                { sortingOnRelated = true; }
            }

            // We don't have to process anything if we are not sorting on related entities
            if (sortingOnRelated)
            {
                // The capacity assumes about one added sort order per original.
                ArrayList sos = new ArrayList (2 * results.length);
                Set rteSet = new HashSet ();
                for (int i = 0; i < sortOrders.length; i++)
                {
                    SortOrder so = sortOrders[i];
                    DPFieldElement fe = so.getFieldElement ();
                    ArrayList rtes = fe.getRelationshipTypeElementsToFollow ();
                    // We check for any rtes that may be logically deleted and
                    // create sort orders for them.  We may have already created
                    // them in another sort order and skip them instead.
                    for (int j = 0; j < rtes.size (); j++)
                    {
                        RelationshipTypeElement rte = (RelationshipTypeElement) rtes.get (j);
                        RecordSetType rst = rte.getDestinationFieldSet ().getRecordSetType ();
                        if (rst.allowsLogicalDelete ())
                        {
                            // The copied prefix is the key for de-duplication, using list
                            // equality. The same prefix reached from several sort orders therefore
                            // produces only one logical delete sort order, built from the first.
                            ArrayList currRtes = new ArrayList (rtes.subList (0, j + 1));
                            // Check if we have created the sort before
                            if (!rteSet.contains (currRtes))
                            {
                                rteSet.add (currRtes);
                                Field field = getLogicalDeleteField (rst);
                                FieldElement newFE = new FieldElement (field,
                                                                       currRtes,
                                                                       fe.getScopeID ());
                                // The new sort order takes its direction from the sort order it
                                // came from: 1 when ascending, else 0.
                                SortOrder newSortOrder = new SortOrder (uow,
                                                                        metadata,
                                                                        newFE,
                                                                        so.isAscending () ? 1 : 0);
                                // We compile the sort order to throw errors
                                // early and not later on when they are actually
                                // used.
                                newSortOrder.compile (null);
                                // The logical delete sort orders are placed before their
                                // originating sort order. For example, sorting descending by
                                // a.b.name, where both a and b reach logical delete types, gives
                                // ld(a) desc, then ld(a, b) desc, then name desc.
                                sos.add (newSortOrder);
                            }
                        }
                    }
                    // Add the original sort order
                    sos.add (so);
                }

                // We convert the list back to an array
                results = (SortOrder [])sos.toArray (new SortOrder [0]);
            }
        }
        return results;
    }

    /**
     * A context object for use with the LogicalDeleteTransform.
     */
    public class LogicalDeleteContext
    {
        /**
         * A set of the PathRecord paths that this context will process.
         */
        protected Set _pathsToProcess;

        /**
         * The initial RecordSetType for this context, if any.
         */
        protected RecordSetType _initialRecordSetType;

        /**
         * The initial ScopeID, if any
         */
        protected String _initialScopeID;

        /**
         * True if this context represents the initial context of a query,
         * including BioFilters
         */
        protected boolean _isInitial;

        /**
         * Creates a new LogicalDeleteContext with information as to what paths
         * to check.
         */
        protected LogicalDeleteContext (Set pathRecordsToProcess)
        {
            // A non-initial context carries no base record set type or scope, so apply only adds
            // tests for its paths.
            this (null, null, pathRecordsToProcess, false);
        }

        /*
         * Creates a new LogicalDeleteContext that also represents the initial
         * context.
         *
         * @param recordSetType the recordSetType to use at the initial path
         * @param scopeID the scopeID to use at the initial path
         * @param pathRecordsToProcess the set of RDV paths to process
         * @param isInitial set to true to indicate this is the first context.
         */
        protected LogicalDeleteContext (RecordSetType recordSetType,
                                        String scopeID,
                                        Set pathRecordsToProcess,
                                        boolean isInitial)
        {
            _initialRecordSetType = recordSetType;
            _initialScopeID = scopeID;
            _pathsToProcess = pathRecordsToProcess;
            _isInitial = isInitial;
        }

        /**
         * Returns the set of PathRecords for the RDV paths to process.
         */
        protected Set getPathsToProcess ()
        {
            return _pathsToProcess;
        }

        /**
         * Returns the initial RecordSetType for this context.
         */
        protected RecordSetType getInitialRecordSetType ()
        {
            return _initialRecordSetType;
        }

        /**
         * Returns the initial ScopeID for this context.
         */
        protected String getInitialScopeID ()
        {
            return _initialScopeID;
        }

        /**
         * Returns true if this is the initial query context.
         */
        protected boolean isInitial ()
        {
            return _isInitial;
        }
    }
}
