package com.quaretec.shr.dispatcher.extensions;

import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 *
 * Sync extension that refreshes dependent attribute domains after a sync.
 *
 * The attribute domains to refresh are read from the "attribute_domains" parameter; the cached
 * drop-down contents of each of them are cleared.
 *
 */
public class AD_RefreshAfterSync extends SyncExtensionBase
{
   /**
    * This method gets called after the sync end method.
    *
    * Allowable return value is 0.
    */
   protected int afterSyncEnd(EpnyServiceContext ctx, SyncContext sCtx, String msLastRun) throws EpiException
   {
      // Always returns 0, the only allowed value, unless the refresh throws.
      refreshDependentAttributeDomains();
      return 0;
   }

   protected void refreshDependentAttributeDomains() throws EpiException
   {
      // attribute domains stored as a parameter of the extension
      List attributeDomains = (List) getParameter("attribute_domains");

      // Without the parameter the extension does nothing and still returns 0.
      if (attributeDomains != null)
      {
         for (int i = 0; i < attributeDomains.size(); i++)
         {
            // Each entry must be an AttributeDomain, or this throws ClassCastException. Null
            // entries are skipped.
            AttributeDomain ad = (AttributeDomain) attributeDomains.get(i);
            if (ad != null)
            {
               // Cleared for both flag values, so neither cached variant survives the sync.
               ad.clearCachedDropdownContents(false);
               ad.clearCachedDropdownContents(true);
            }
         }
      }
   }
}
