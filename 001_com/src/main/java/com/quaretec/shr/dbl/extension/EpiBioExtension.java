/*
 * Lets a bio extension run configured DBL statements on before and after insert, update and delete
 * events, each read from its own extension parameter, and falls back to the base behaviour when
 * that parameter is empty. The before hooks run the statement on the Bio they are given.
 * After-insert and after-update instead fetch a fresh Bio through a unit of work, and after-update
 * also receives the old values that bioBeforeUpdate cached in savedBioAttrs. The attributes to
 * cache come from needsOldBioAttrs, a breadth-first walk over the after-update statement that
 * collects the paths used by old-value and has-changed functions.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.extensions.INonReloadable;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLEvent;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.metadata.objects.dbl.function.BioAttributeHasChanged;
import com.quaretec.shr.metadata.objects.dbl.function.BioAttributeOldValue;
import com.quaretec.shr.metadata.objects.dbl.function.HasChanged;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.List;

public class EpiBioExtension extends com.quaretec.shr.data.bio.extensions.BioExtensionBase implements INonReloadable
{
    public EpiBioExtension()
    {
        super();
    }

    /**
     * Answers from the boolean extension parameter named by AMCPA_PROPERTY.
     */
    protected boolean allowMultipleCallsPerAction()
    {
        return getParameterBoolean(EpiBioExtension.AMCPA_PROPERTY);
    }

    /**
     * Unlike the other hooks, the after-delete context is built without a Bio, since only the
     * service context arrives here; each hook passes its own numeric code to DBLContext.
     */
    protected int bioAfterDelete(EpnyServiceContext context) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterDeleteProp());

        if (stmt != null)
        {
            DBLContext dblContext = new DBLContext(this, context, 5);
            return dblContext.execute(stmt);
        }
        return super.bioAfterDelete(context);
    }

    /**
     * Runs the after-insert statement on a Bio re-fetched from the BioRef through a new unit of
     * work. When the system property application.name is unset, no service is obtained, the
     * statement is skipped and 0 is returned.
     */
    protected int bioAfterInsert(EpnyServiceContext context, com.quaretec.shr.data.bio.BioRef bioInserted) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterInsertProp());
        if (stmt == null)
        {
            return super.bioAfterInsert(context, bioInserted);
        }
        else
        {
            int ret = 0;
            com.quaretec.shr.data.beans.BioService bioService = null;
            com.quaretec.shr.data.bio.UnitOfWork uow = null;
            try
            {
                String appname = System.getProperty("application.name");
                if (appname != null)
                {
                    bioService = com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(appname);
                    uow = bioService.getUnitOfWork();
                    com.quaretec.shr.data.bio.Bio b = uow.fetchBio(bioInserted);
                    DBLContext dblContext = new DBLContext(this, context, b, 3);
                    ret = dblContext.execute(stmt);
                }
            }
            finally
            {
                // Runs even when fetching or executing throws: the unit of work is closed first
                // and the service cleaned up after it. Each is released only if it was acquired,
                // so when getBioService fails both stay null and both steps are skipped.
                if (uow != null)
                {
                    uow.close();
                }
                if (bioService != null)
                {
                    bioService.cleanup();
                }

            }
            return ret;
        }

    }

    /**
     * Uses the same fetch-and-release pattern as bioAfterInsert, but the context also gets
     * savedBioAttrs. Those are the old values cached by bioBeforeUpdate for this update, so the
     * statement's has-changed and old-value functions can still see them.
     */
    protected int bioAfterUpdate(EpnyServiceContext context, com.quaretec.shr.data.bio.BioRef bioChanged) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterUpdateProp());
        if (stmt == null)
        {
            return super.bioAfterUpdate(context, bioChanged);
        }
        else
        {
            int ret = 0;
            com.quaretec.shr.data.beans.BioService bioService = null;
            com.quaretec.shr.data.bio.UnitOfWork uow = null;
            try
            {
                String appname = System.getProperty("application.name");
                if (appname != null)
                {
                    bioService = com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(appname);
                    uow = bioService.getUnitOfWork();
                    com.quaretec.shr.data.bio.Bio b = uow.fetchBio(bioChanged);
                    DBLContext dblContext = new DBLContext(this, context, b, 4, savedBioAttrs);
                    ret = dblContext.execute(stmt);
                }
            }
            finally
            {
                if (uow != null)
                {
                    uow.close();
                }
                if (bioService != null)
                {
                    bioService.cleanup();
                }
            }
        return ret;
        }
    }

    /**
     * The before hooks run the statement directly on the Bio being changed, with no unit of work,
     * and return whatever the execution returns.
     */
    protected int bioBeforeDelete(EpnyServiceContext context, Bio bio) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getBeforeDeleteProp());
        if (stmt != null)
        {
            DBLContext dblContext = new DBLContext(this, context, bio, 2);
            return dblContext.execute(stmt);
        }
        else
        {
            return super.bioBeforeDelete(context, bio);
        }
    }

    protected int bioBeforeInsert(EpnyServiceContext context, Bio bio) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getBeforeInsertProp());
        if (stmt != null)
        {
            DBLContext dblContext = new DBLContext(this, context, bio, 0);
            return dblContext.execute(stmt);
        }
        else
        {
            return super.bioBeforeInsert(context, bio);
        }
    }

    /**
     * Caching happens before the before-update statement runs. savedBioAttrs is created on first
     * use and cleared at the start of each call, so it holds only this update's old values.
     */
    protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException
    {
        // Cache the old values of the changed attributes that the after-update statement
        // inspects, so they are still available once the update has been done.
        if (supportHasChanged())
        {
            if (savedBioAttrs == null)
            {
                savedBioAttrs = new java.util.HashMap();
            }
            else
            {
                savedBioAttrs.clear();
            }

            // The attribute list always comes from AFTER_UPDATE_PROPERTY rather than
            // getAfterUpdateProp, so a subclass that renames the after-update property does not
            // change what is cached. In this class supportHasChanged is true only when that
            // parameter is set.
            List afterinsertattrNames = needsOldBioAttrs((DBLStatement) getParameter(EpiBioExtension.AFTER_UPDATE_PROPERTY));
            if (afterinsertattrNames.size() > 0)
            {
                _log.debug(
                        "LOG_IBR_CACHE_BIOATTR_VALUES",
                        "EpiExtension may need to cache the values for these bio attributes {0} because in the afterupdate there is a function that needs to inspect the old value.",
                        SuggestedCategory.DBL,
                        new Object[] { String.valueOf(afterinsertattrNames) });
                for (Iterator it = afterinsertattrNames.iterator(); it.hasNext();)
                {
                    String attrPath = (String) it.next();
                    _log.debug("LOG_IBR_CACHE_BIOATTR_VALUES1", "EpiExtension: Considering adding {0}", SuggestedCategory.DBL,
                            new Object[] { attrPath });
                    // A path listed more than once in this call is cached only once.
                    if (savedBioAttrs.containsKey(attrPath))
                    {
                        continue;
                    }
                    // Both values are read through HasChanged with the dotted path built by
                    // internalNeedsOldBioAttrs, for example "customer.name".
                    Object oldval = HasChanged.getOldVal(bio, attrPath);
                    Object newval = HasChanged.getNewVal(bio, attrPath);
                    _log.debug(
                            "LOG_IBR_CACHE_BIOATTR_VALUES2",
                            "EpiExtension: Old Value was {0} and New Value is {1}",
                            SuggestedCategory.DBL,
                            new Object[] { String.valueOf(oldval), String.valueOf(newval) });

                    // Only attributes whose values differ are cached; when areDifferent returns
                    // FALSE or null the path is left out, so the after-update context has no entry
                    // for it. For example, old "A" and new "B" stores "A" under the path.
                    if (Boolean.TRUE.equals(HasChanged.areDifferent(oldval, newval)))
                    {
                        savedBioAttrs.put(attrPath, oldval);
                    }
                    _log.debug("LOG_IBR_CACHE_BIOATTR_VALUES3", "EpiExtension: Added it? {0}", SuggestedCategory.DBL,
                            new Object[] { String.valueOf(savedBioAttrs.containsKey(attrPath)) });
                }
            }
        }
        // Caching finishes before the before-update statement runs, so an exception while reading
        // old values stops the hook before the statement starts.
        DBLStatement stmt = (DBLStatement) getParameter(getBeforeUpdateProp());
        if (stmt != null)
        {
            DBLContext dblContext = new DBLContext(this, context, bio, 1);
            return dblContext.execute(stmt);
        }
        else
        {
            return super.bioBeforeUpdate(context, bio);
        }
    }

    protected String getAfterDeleteProp()
    {
        return AFTER_DELETE_PROPERTY;
    }

    protected String getAfterInsertProp()
    {
        return AFTER_INSERT_PROPERTY;
    }

    protected String getAfterUpdateProp()
    {
        return AFTER_UPDATE_PROPERTY;
    }

    protected String getBeforeDeleteProp()
    {
        return BEFORE_DELETE_PROPERTY;
    }

    protected String getBeforeInsertProp()
    {
        return BEFORE_INSERT_PROPERTY;
    }

    protected String getBeforeUpdateProp()
    {
        return BEFORE_UPDATE_PROPERTY;
    }

    /**
     * Caching in bioBeforeUpdate is on only when an after-update statement is configured, since
     * the after-update hook is where savedBioAttrs is handed on.
     */
    protected boolean supportHasChanged()
    {
        return null != getParameter(EpiBioExtension.AFTER_UPDATE_PROPERTY);
    }
    
    /**
     * With allAttrPaths true the walk also collects the path of every plain bio reference, not
     * only those inside old-value and has-changed functions.
     */
    public static List needsOldBioAttrs(DBLExpression expr, boolean allAttrPaths) throws EpiException
    {
        return internalNeedsOldBioAttrs(expr, allAttrPaths);
    }

    /**
     * Given a DBL statement, this method will walk the whole tree and
     * find if there is any function that need to access the old-value. If there
     * is one then it will be returned in the result. This is used to
     * know which attribute to keep in a cache for the after-update.
     * 
     * @param stmt statement to inspect
     * @return List of attributes name for which the old value should be kept
     * @throws EpiException
     */
    public static List needsOldBioAttrs(DBLStatement stmt) throws EpiException
    {
        return internalNeedsOldBioAttrs(stmt, false);
    }

    /**
     * Walks breadth-first, using the linked list as a queue. Statements, events, actions and
     * functions queue their children, and matching nodes add attribute paths to the result in
     * visit order. Nodes of any other type, such as literals, are dropped without being expanded.
     * The result is empty when nothing matches and may hold the same path more than once.
     */
    private static List internalNeedsOldBioAttrs(Table stmt, boolean allAttrPaths) throws EpiException
    {
        java.util.ArrayList ret = new java.util.ArrayList();
        java.util.LinkedList ll = new java.util.LinkedList();
        ll.add(stmt);
        while (!ll.isEmpty())
        {
            Object obj = ll.removeFirst();
            if (obj instanceof DBLStatement)
            {
                // Predicates are queued first; a null list of action lists leaves only them, and
                // null action lists inside it are skipped.
                ll.addAll(((DBLStatement) obj).getPredicates());
                List actionListList =  ((DBLStatement) obj).getActionLists();
                if (actionListList == null)
                {
                    continue;
                }
                for (java.util.Iterator allIt = actionListList.iterator(); allIt.hasNext();)
                {
                    List actionList = (List) allIt.next();
                    if (actionList == null)
                    {
                        continue;
                    }
                    ll.addAll(actionList);
                }
                continue;
            }
            if (obj instanceof DBLEvent)
            {
                DBLEvent dblevent = (DBLEvent) obj;
                // The values of the event parameter map are expression GUIDs, resolved through the
                // statement's metadata before being queued.
                java.util.Map parms = dblevent.getEventParams();
                if (parms == null)
                {
                    continue;
                }
                for (java.util.Iterator exprIt = parms.entrySet().iterator(); exprIt.hasNext();)
                {
                    GUID id = (GUID) ((java.util.Map.Entry) exprIt.next()).getValue();
                    ll.add(stmt.getMetadata().lookup(id));
                }
                continue;
            }            
            if (obj instanceof DBLAction)
            {                
                // An action may carry an expression, a nested statement, or both; each non-null
                // one is queued.
                Object enq = ((DBLAction)obj).getExpression();
                if (enq != null)
                {
                    ll.add(enq);
                }
                enq = ((DBLAction)obj).getStatement();
                if (enq != null)
                {
                    ll.add(enq);
                }
                continue;
            }
            // The following is "special" because we do not need to walk all of function's args to find out
            // if there is something about the has-changed.  That piece is already known. 
            if (obj instanceof HasChanged)
            {
                // HasChanged takes the attribute path as its first argument. Only a literal can be
                // evaluated here, with a null context, so a computed path is skipped and the
                // function's other arguments are never walked.
                DBLExpression tmpconst =  stmt.getMetadata().getDBLExpression(((DBLFunction) obj).getArgument(0));
                if (!(tmpconst instanceof DBLLiteral))
                {
                    continue;
                }               
                ret.add(tmpconst.evaluate(null));
                continue;
            }
            

            // Old-value and has-changed bio-attribute functions, and with allAttrPaths any bio
            // reference, are turned into a dotted path instead of being expanded further.
            if ((obj instanceof BioAttributeOldValue) || (obj instanceof BioAttributeHasChanged)
                    || (allAttrPaths && (obj instanceof DBLBioReference)))
            {
                // need the actual attribute path
                DBLBioReference dblbr = null;
                if (obj instanceof DBLBioReference)
                {
                    dblbr = (DBLBioReference) obj;
                }

                else
                {
                    // we know it is a DBLFunction
                    DBLFunction tmpfunc = (DBLFunction) obj;
                    // A function with no arguments, or whose first argument is not a bio
                    // reference, yields no path.
                    if (tmpfunc.getNumArguments() == 0)
                    {
                        continue;
                    }
                    DBLExpression expr = com.quaretec.shr.metadata.Metadata.getInstance().getDBLExpression(
                            tmpfunc.getArgument(0));
                    if (!(expr instanceof DBLBioReference))
                    {
                        continue;
                    }
                    dblbr = (DBLBioReference) expr;
                }
                // A reference with no ID, or whose ID is not found in metadata, is skipped without
                // error.
                GUID brefID = dblbr.getBioReferenceID();
                if (brefID == null)
                {
                    continue;
                }
                BioReference br = (BioReference) Metadata.getInstance().lookup(brefID);
                if (br == null)
                {
                    continue;
                }
                StringBuffer sb = new StringBuffer();

                // Joins the attribute names along the reference path with dots: attributes
                // customer then name give "customer.name", and a single-step path gives just the
                // name.
                for (Iterator path = br.getPath(); path.hasNext();)
                {
                    BioReferencePath refPath = (BioReferencePath) path.next();
                    String refAttribute = refPath.getAttribute().getName();
                    sb.append(refAttribute);
                    if (path.hasNext())
                    {
                        sb.append(".");
                    }
                }
                ret.add(sb.toString());
            }
            else
            {
                // Any other function is expanded by queuing all its argument expressions, so
                // old-value functions nested inside it are still found.
                if (obj instanceof DBLFunction)
                {
                    DBLFunction tmpfunc = (DBLFunction) obj;
                    int size = tmpfunc.getNumArguments();
                    for (int i = 0; i < size; i++)
                    {
                        ll.add(stmt.getMetadata().getDBLExpression(tmpfunc.getArgument(i)));
                    }
                }
            }
        }
        return ret;
    }

    

    /**
     * Names of the extension parameters that hold the statement for each event; the get...Prop
     * methods return these so subclasses can substitute other names.
     */
    public static final String BEFORE_UPDATE_PROPERTY = "Before Update EpiExtension";

    public static final String BEFORE_INSERT_PROPERTY = "Before Insert EpiExtension";

    public static final String BEFORE_DELETE_PROPERTY = "Before Delete EpiExtension";

    public static final String AFTER_UPDATE_PROPERTY = "After Update EpiExtension";

    public static final String AFTER_INSERT_PROPERTY = "After Insert EpiExtension";

    public static final String AFTER_DELETE_PROPERTY = "After Delete EpiExtension";

    public static final String AMCPA_PROPERTY = "Allow Multiple Calls Per Action";
    
    /**
     * Old attribute values cached before an update, keyed by attribute path
     */
    java.util.Map savedBioAttrs = null;
    public static ILoggerCategory _log = LoggerFactory.getInstance(EpiBioExtension.class);
}
