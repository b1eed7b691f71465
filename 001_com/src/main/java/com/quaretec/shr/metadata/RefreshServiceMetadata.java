/*
 * Command-line entry point that parses flags into a Metadata.RefreshInfo naming which metadata
 * parts to refresh. It then sends that info, with an application name, through
 * DistributedInvokerListener.globalCallByRemoteWithAcknowledge to Metadata's
 * triggerLocalMetadataRefresh. Failures are logged, not rethrown.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 This is a main routine for triggering a refresh of service metadata
 */
public class RefreshServiceMetadata {
    public static void main(String[] args) {
        ILoggerCategory log = LoggerFactory.getInstance(Metadata.class);
        try {
            Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo();
            boolean gcOnly = false;
            boolean permissionOnly = false;
            boolean dblOnly = false;
            // The default application name comes from the application.name system property; any
            // non-flag argument overrides it, and the last one wins.
            String applicationName = System.getProperty("application.name");
            for (int i=0;(args != null) && (i < args.length); i++) {
                // Flags match ignoring case.
                if ("-gconly".equalsIgnoreCase(args[i])) {
                    gcOnly = true;
                } else if ("-permissionOnly".equalsIgnoreCase(args[i])) {
                    permissionOnly = true;
                } else if ("-dblOnly".equalsIgnoreCase(args[i])) {
                    dblOnly = true;
                } else if ("-?".equalsIgnoreCase(args[i])) {
                    System.out.println("optional arguments: [-gconly] [-permissiononly] [applicationName]");
                    System.out.println("gcOnly:             global constant refresh only (default is false)");
                    System.out.println("permissionOnly:     permission refresh only (default is false)");
                    System.out.println("applicationName:    name of application (default is -Dapplication.name)");
                    System.exit(0);
                } else {
                    applicationName = args[i];
                }
            }
            if (dblOnly) {
                // dblOnly swaps in a RefreshInfo built with fixed settings; the gcOnly and
                // permissionOnly requests below then add to it.
                rInfo = new Metadata.RefreshInfo(true,false,false,true);
            }
            if (gcOnly) {
                rInfo.refreshGlobalConstants();
            }
            if (permissionOnly) {
                rInfo.refreshPermissions();
            }
            // Services are refreshed unless gcOnly or permissionOnly is given, so a dblOnly run on
            // its own also requests a service refresh.
            if (! (gcOnly || permissionOnly)) {
                rInfo.refreshServices();
            }
            // The info log below is written only if this call returns without throwing.
            DistributedInvokerListener.globalCallByRemoteWithAcknowledge(Metadata.class,"triggerLocalMetadataRefresh",new Object[] {applicationName,rInfo});
            log.info("LOG_RELOADINGSERVICEMETADATA","Refreshing metadata for application={0} ",0L,new Object[] {applicationName});
        } catch(Exception ex) {
            log.error("LOG_RELOADINGSERVICEMETADATA2","Error reloading service metadata",ex);
        }
    }
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// End:
