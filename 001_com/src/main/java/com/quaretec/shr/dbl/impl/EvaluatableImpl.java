/*
 * Shared base for the expression and statement wrappers. Subclasses supply the wrapped DBL object
 * through getStringSummarizable and implement evaluate, while this class derives the evaluation
 * state. getState walks every DBL object reachable from the wrapped one and collects the bio
 * attribute paths that evaluation may need old values for. A path comes either from a literal
 * passed to a has-changed function or from the dotted attribute names of a referenced bio
 * reference. The list is wrapped in an EvaluatableStateImpl.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2EvaluatableState;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.StringSummarizable;
import com.quaretec.shr.metadata.objects.dbl.function.BioAttributeHasChanged;
import com.quaretec.shr.metadata.objects.dbl.function.BioAttributeOldValue;
import com.quaretec.shr.metadata.objects.dbl.function.HasChanged;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

abstract public class EvaluatableImpl extends SummarizableImpl implements DBL2Evaluatable
{

    /*-------------------------------------------------------------------------
     * DBL2Evaluatable methods
     *-----------------------------------------------------------------------*/

    public DBL2EvaluatableState getState()
    {
        // The paths are recomputed by a fresh traversal on every call; nothing is kept between
        // calls.
        return new EvaluatableStateImpl(getOldBioAttrPaths(getStringSummarizable()));
    }

    /*-------------------------------------------------------------------------
     * Internal methods
     *-----------------------------------------------------------------------*/

    abstract Object evaluate(ContextImpl context, boolean oldValues) throws EpiException;

    /**
     * Uses ll as a first-in first-out work queue seeded with the root object. Each node is
     * removed, matched against the branches below in order, and may enqueue its children. Paths
     * are appended to ret in visiting order and are not de-duplicated, so a path referenced twice
     * appears twice.
     */
    private static List getOldBioAttrPaths(StringSummarizable evaluatable)
    {
        Metadata            metadata    = Metadata.getInstance();
        List                ret         = new ArrayList();
        LinkedList          ll          = new LinkedList();
        ll.add(evaluatable);

        while (!ll.isEmpty())
        {
            // Any null taken from the queue matches no instanceof test below and is dropped.
            Object obj  = ll.removeFirst();

            if (obj instanceof DBLStatement)
            {
                ll.addAll(((DBLStatement)obj).getPredicates());

                // The action lists form a list of lists: the actions of each inner list are
                // enqueued, and null inner lists are skipped.
                List actionListList = ((DBLStatement)obj).getActionLists();
                if (actionListList == null) continue;

                Iterator allIt = actionListList.iterator();

                while (allIt.hasNext())
                {
                    List actionList = (List) allIt.next();
                    if (actionList == null) continue;
                    ll.addAll(actionList);
                }
            }
            else if (obj instanceof DBLEvent)
            {
                DBLEvent dblevent = (DBLEvent) obj;
                Map parms = dblevent.getEventParams();

                if (parms == null) continue;

                Iterator exprIt = parms.entrySet().iterator();

                while (exprIt.hasNext())
                {
                    // Each event parameter value is a GUID resolved through metadata, so that
                    // objects passed to the event are traversed too; the map keys are ignored.
                    GUID id = (GUID) ((Map.Entry)exprIt.next()).getValue();

                    ll.add(metadata.lookup(id));
                }
            }
            else if (obj instanceof DBLAction)
            {
                Object enq;

                enq = ((DBLAction)obj).getExpression();

                // Both the action's expression and its nested statement are followed, whichever
                // are present.
                if (enq != null) ll.add(enq);
                
                enq = ((DBLAction)obj).getStatement();

                if (enq != null) ll.add(enq);
            }
            else if (obj instanceof HasChanged)
            {
                DBLExpression tmpconst = metadata.getDBLExpression(((DBLFunction)obj).getArgument(0));

                // only a literal attribute path is collected
                if (tmpconst instanceof DBLLiteral)
                {
                    try
                    {
                        // A literal is evaluated without a context, so null is passed, and its
                        // value is taken as the attribute path. Any EpiException becomes an
                        // unchecked EpiRuntimeException because getState declares no checked
                        // exceptions.
                        ret.add(tmpconst.evaluate(null));
                    }
                    catch (EpiException e)
                    {
                        throw new EpiRuntimeException("EXP_DBL2_CANNOT_EVAL", "Internal error", e);
                    }
                }
            }
            else if (obj instanceof BioAttributeOldValue || obj instanceof BioAttributeHasChanged
                      || obj instanceof DBLBioReference)
            {
                // This branch comes before the generic DBLFunction branch, so these functions
                // never have their arguments enqueued. Only argument 0 is inspected, and it counts
                // only when it is itself a bio reference.
                DBLBioReference dblbr = null;
                if (obj instanceof DBLBioReference) 
                {
                    dblbr = (DBLBioReference)obj;
                }
                else
                {
                  DBLFunction tmpfunc = (DBLFunction)obj;

                  // A function with no arguments, or whose first argument is not a bio reference,
                  // contributes no path.
                  if (tmpfunc.getNumArguments() == 0) 
                    continue;
                  DBLExpression expr = metadata.getDBLExpression(tmpfunc.getArgument(0));

                  if (expr instanceof DBLBioReference)
                  {
                    dblbr = (DBLBioReference)expr;
                  }
                  else
                  {
                    continue;
                  }
                }

                // now we have a dbl bio reference, so get the info we need
                GUID brefID = dblbr.getBioReferenceID();

                // A reference with no ID, or whose ID does not resolve, is skipped rather than
                // treated as an error.
                if (brefID == null)
                    continue;

                BioReference br = (BioReference)metadata.lookup(brefID);

                if(br == null)
                    continue;
                
                // get the string
                StringBuffer    sb          = new StringBuffer();
                Iterator        path        = br.getPath();
                String          refAttribute;
                BioReferencePath    refPath;

                // Joins the attribute name of each path step with dots. For example, steps with
                // attributes A, B and C give "A.B.C", and a single step gives just its name.
                while(path.hasNext())
                {
                    refPath = (BioReferencePath)path.next();
                    refAttribute = refPath.getAttribute().getName();
                    sb.append(refAttribute);
                    if(path.hasNext())
                        sb.append(".");
                }
                // add the string to the list
                ret.add(sb.toString());
            }
            else if (obj instanceof DBLFunction)
            {
                DBLFunction tmpfunc = (DBLFunction)obj;
                int size = tmpfunc.getNumArguments();
                
                for(int i=0;i<size;i++)
                {
                   // Any other function is transparent: each argument is resolved and enqueued, so
                   // paths nested inside arbitrary function calls are still found.
                   ll.add(metadata.getDBLExpression(tmpfunc.getArgument(i)));
                }
            }
        }

        return ret;
    }
}
