/*
 * Deletes expired state records stored as business objects through the logging template in
 * StateServerImplSuperClass. For each listed object type that has a metadata definition, it builds
 * a query for rows whose date column is before the cutoff, deletes every match through one unit of
 * work, and saves. A failure on one type is logged and the loop moves on to the next type. The
 * service is released in a finally block whatever happens, and one shared instance is exposed
 * through getInstance.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpSession;

public class StateServerBioImpl
    extends StateServerImplSuperClass
{
    protected byte[] getBytesInternal(String sessionId, String applicationId, String pageId, String interactionID,  HttpSession httpSession) throws EpiException
    {
        Assert.notImplemented();
        return null;
    }

    protected void saveBytesInternal(String sessionId, String applicationId, String pageId, String interactionID, byte[] byteArray, HttpSession httpSession)    throws EpiException
    {
        Assert.notImplemented();
    }

    /**
     * Object type names to purge; entry i pairs with BIOS_TO_CLEAN_DATE_COLUMN[i] by index.
     */
    private static final String[] BIOS_TO_CLEAN =
    {
    };

    /**
     * Date column for each entry of BIOS_TO_CLEAN, matched by index; a null entry falls back to
     * DEFAULT_DATE_COLUMN.
     */
    private static final String[] BIOS_TO_CLEAN_DATE_COLUMN =
    {
        "date_modified"
    };

    private static final String DEFAULT_DATE_COLUMN = "modified_date";

    protected void deleteStatesFromBeforeInternal(long cutoffTimeMillis) throws EpiException
    {
        // The cutoff is wrapped in a Calendar because QueryHelper.appendDateString takes one when
        // it renders the date literal.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(cutoffTimeMillis));
        // Opened with read-committed isolation for the application named in metadata; it is
        // released by cleanup in the finally block below.
        BioService b = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName(), UnitOfWork.TRANSACTION_READ_COMMITTED);
        try
        {
            UnitOfWork uow = b.getUnitOfWork();
            for (int i = 0; i < BIOS_TO_CLEAN.length; i++)
            {
                try
                {
                    String bioName = BIOS_TO_CLEAN[i];
                    // For a type X with a null column entry the filter becomes X.modified_date
                    // followed by " < " and the cutoff date; otherwise the listed column is used.
                    String colName = (BIOS_TO_CLEAN_DATE_COLUMN[i] == null)? DEFAULT_DATE_COLUMN : BIOS_TO_CLEAN_DATE_COLUMN[i];
                    // Types with no metadata definition are skipped rather than queried.
                    if (Metadata.getInstance().getBioType(bioName) != null)
                    {
                        StringBuffer queryExpression = new StringBuffer(1000);
                        queryExpression.append(bioName).append(".").append(colName).append(" < ");
                        QueryHelper.appendDateString(queryExpression, c);
                        BioCollection coll = uow.findByQuery(new Query(bioName, queryExpression.toString(), null));
                        // Size is read once, each element is deleted by index, and one save
                        // follows per type.
                        int size = coll.size();
                        for (int bioIndex = 0; bioIndex < size; bioIndex++)
                        {
                            coll.elementAt(bioIndex).delete();
                        }
                        uow.save();
                    }
                }
                catch (EpiException ex)
                {
                    // Logging per type here keeps one failing type from stopping the others.
                    _logger.error(ex);
                }
            }
        }
        finally
        {
            // Runs even when getUnitOfWork throws, so the service is always released.
            b.cleanup();
        }
    }

    /**
     * Eager singleton returned by getInstance and by the factory's BIO case.
     */
    private static final StateServerBioImpl _gStateServerBio = new StateServerBioImpl();

    public static StateServerBioImpl getInstance()
    {
        return _gStateServerBio;
    }
}
