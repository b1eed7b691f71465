/*
 * Stamps the pimsync_modification_date of the e_pimsync_user_item rows linked to a bio after that
 * bio is updated. The bio's key string and the name of its type's primary key record set form the
 * query filter. The matching rows are changed and saved through the bio's own unit of work.
 * Service mode 2 is a guard: the method returns early when it is already set, and it holds the
 * mode while it does its own work.
 */
package com.quaretec.shr.pimsync.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.GregorianCalendar;

/**
 * PIMSync Related Item Bio Extension
 * <br><br>
 * If a related item is touched (updated) then the pimsync modification date
 * of its PIMSync user items will be touched.
 *
 * @category Classes_Data_Sync
 */
public class PIMSyncItemBioExtension extends BioExtensionBase
{
    private static ILoggerCategory _log    = LoggerFactory.getInstance( PIMSyncItemBioExtension.class );


    protected int bioAfterUpdate(EpnyServiceContext epnyServiceContext, Bio bio)
        throws EpiException
    {
        // This check also returns early for any update raised while the block below holds mode 2,
        // so the saves made here do not start this update again.
        if ( epnyServiceContext.getUserContext().isServiceModeSet(2)) {
            // If update was done by PIMSyncEngine then we may stop here
            return 0;
        }

        UnitOfWork uow = bio.getUnitOfWork();

        try {
            epnyServiceContext.getUserContext().setServiceMode(2, true);

            Metadata metadata = Metadata.getInstance();

            String type = bio.getTypeName();
            BioType bt = metadata.getBioType(type);
            String tableName = bt.getPrimaryKeyRecordSetType().getName();

            BioRef bioRef = bio.getBioRef();
            Object intID = bioRef.getKeyString();

            // For key string K1 on a type whose key record set is named contact, the filter reads
            // e_pimsync_user_item.related_id = 'K1' and e_pimsync_user_item.related_tbl_name =
            // 'contact'.
            String queryStr = "e_pimsync_user_item" + "." +
                              "related_id" + " = " + "'" + intID + "'" +" and " +
                              "e_pimsync_user_item" + "." +
                              "related_tbl_name" + " = " + "'" + tableName + "'";

            BioCollection coll = uow.findByQuery(new Query("e_pimsync_user_item", queryStr, null));

            // One timestamp is taken for the whole loop, so every matched item gets the same date.
            GregorianCalendar dateNow = new GregorianCalendar();

            Bio userItemBio;
            for (int i=0;i<coll.size();i++)
            {
                userItemBio = coll.elementAt(i);
                userItemBio.set("pimsync_modification_date", dateNow);
                // The save runs inside the loop, so an empty result saves nothing.
                uow.save();
            }
        }
        finally
        {
            // The mode is cleared even when an exception is thrown; it was unset on entry, because
            // the guard above returns otherwise.
            epnyServiceContext.getUserContext().setServiceMode(2, false);
        }

        return 0;
    }

}
