/*
 * Runs a configured DBL2 statement around bio insert, update and delete events, and falls back to
 * the inherited handling when none is configured. Each hook reads a DBLStatement from an extension
 * parameter and passes its ID, with a hook-specific DBL2Category, to evaluate. evaluate looks the
 * statement up in the DBL2 factory, builds a context holding this extension, the service context
 * and the bio, and maps cancellation exceptions to return codes. Every property getter here
 * returns "EpiExtension", so the before-hooks inherited from EpiBioExtension read that same
 * parameter. supportHasChanged returns false, which switches off the old-value caching in the
 * inherited before-update hook.
 */
package com.quaretec.shr.dbl.extension;

import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.extensions.INonReloadable;
import com.quaretec.shr.metadata.objects.dbl.DBLStatement;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class EpiBioEventExtension extends com.quaretec.shr.dbl.extension.EpiBioExtension implements INonReloadable
{

    /**
     * With no statement the parent's after-delete handling runs; otherwise the statement runs
     * under the after-delete category and its cancel code is returned.
     */
    protected int bioAfterDelete(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bioDeleted) throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterDeleteProp());
        if (stmt == null)
        {
            return super.bioAfterDelete(context, bioDeleted);
        }
        else
        {
            return evaluate(DBL2Category.AFTER_DELETE_BIO_STATEMENT, stmt.getID(), context, bioDeleted);
        }

    }

    protected int bioAfterInsert(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bioInserted)
            throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterInsertProp());
        if (stmt == null)
        {
            return super.bioAfterInsert(context, bioInserted);
        }
        else
        {
            return evaluate(DBL2Category.AFTER_INSERT_BIO_STATEMENT, stmt.getID(), context, bioInserted);
        }

    }

    protected int bioAfterUpdate(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bioChanged)
            throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter(getAfterUpdateProp());
        if (stmt == null)
        {
            return super.bioAfterUpdate(context, bioChanged);
        }
        else
        {
            return evaluate(DBL2Category.AFTER_UPDATE_BIO_STATEMENT, stmt.getID(), context, bioChanged);
        }

    }

    /**
     * The final-before hooks read "EpiExtension" directly rather than through a property getter,
     * so overriding getBeforeDeleteProp and its siblings does not change which statement they run.
     */
    protected int bioFinalBeforeDelete(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bio)
            throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter("EpiExtension");
        if (stmt == null)
        {
            return super.bioFinalBeforeDelete(context, bio);
        }
        else
        {
            return evaluate(DBL2Category.FINAL_BEFORE_DELETE_BIO_STATEMENT, stmt.getID(), context, bio);
        }
    }

    protected int bioFinalBeforeInsert(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bio)
            throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter("EpiExtension");
        if (stmt == null)
        {
            return super.bioFinalBeforeInsert(context, bio);
        }
        else
        {
            return evaluate(DBL2Category.FINAL_BEFORE_INSERT_BIO_STATEMENT, stmt.getID(), context, bio);
        }
    }

    protected int bioFinalBeforeUpdate(com.quaretec.shr.sf.EpnyServiceContext context, com.quaretec.shr.data.bio.Bio bio)
            throws EpiException
    {
        DBLStatement stmt = (DBLStatement) getParameter("EpiExtension");
        if (stmt == null)
        {
            return super.bioFinalBeforeUpdate(context, bio);
        }
        else
        {
            return evaluate(DBL2Category.FINAL_BEFORE_UPDATE_BIO_STATEMENT, stmt.getID(), context, bio);
        }
    }

    /**
     * Turns the two cancel exceptions into return codes: 1 when processing is cancelled, 2 when
     * later extensions are cancelled, and 0 when the statement completes normally. Any other
     * exception from lookup or evaluation propagates to the caller.
     */
    protected int evaluate(DBL2Category cat, java.io.Serializable statementID,
            com.quaretec.shr.sf.EpnyServiceContext serviceContext, com.quaretec.shr.data.bio.Bio bio) throws EpiException
    {
        DBL2Evaluatable statement = DBL2FactorySingleton.getInstance().findEvaluatable(statementID);
        // These keys are the names under which the statement reads the running extension, the
        // service context and the bio being acted on.
        java.util.Map params = new java.util.HashMap();
        params.put("ParamExtension", this);
        params.put("ParamEpnyServiceContext", serviceContext);
        params.put("ParamInFocusBio", bio);

        // supportHasChanged is passed so a subclass can turn on has-changed support in the DBL2
        // context; in this class it is off.
        DBL2Context context = DBL2FactorySingleton.getInstance().getContext(cat, statement, params, supportHasChanged());
        try
        {
            DBL2FactorySingleton.getInstance().evaluate(statement, context);
        }
        catch (com.quaretec.shr.dbl.exception.EpiCancelProcessingException ep)
        {
            return 1; // Cancel processing
        }
        catch (com.quaretec.shr.dbl.exception.EpiCancelExtensionsException ee)
        {
            return 2; // Cancel extensions
        }
        return 0;
    }

    protected String getAfterDeleteProp()
    {
        return "EpiExtension";
    }

    protected String getAfterInsertProp()
    {
        return "EpiExtension";
    }

    protected String getAfterUpdateProp()
    {
        return "EpiExtension";
    }

    protected String getBeforeDeleteProp()
    {
        return "EpiExtension";
    }

    protected String getBeforeInsertProp()
    {
        return "EpiExtension";
    }

    protected String getBeforeUpdateProp()
    {
        return "EpiExtension";
    }

    /**
     * Returning false also makes the inherited bioBeforeUpdate skip caching old attribute values,
     * because that caching is guarded by this method.
     */
    protected boolean supportHasChanged()
    {
        return false;
    }

    private static ILoggerCategory _log = LoggerFactory.getInstance(EpiBioEventExtension.class);
}
