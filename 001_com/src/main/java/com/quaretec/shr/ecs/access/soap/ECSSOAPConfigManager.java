/*
 * Builds the Apache SOAP server's deployments at init from three sources: XML descriptor files in
 * the shared root's deployment/soap directory, the fixed descriptors of the Apache and MS SOAP
 * accesses, and whatever ECSDDStore holds at that moment. Each one is handed to the default
 * manager's deploy. loadRegistry and saveRegistry do nothing, so no deployment state is saved
 * between starts.
 */
package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;

import org.apache.soap.SOAPException;
import org.apache.soap.server.DefaultConfigManager;
import org.apache.soap.server.DeploymentDescriptor;

/**
 * Apache SOAP config manager that deploys the ECS deployment descriptors.
 */


public class ECSSOAPConfigManager extends DefaultConfigManager {

    private static ILoggerCategory _log = LoggerFactory.getInstance(ECSSOAPConfigManager.class);

    /**
     * Deploys the descriptors found in the soap deployment directory
     * together with the ECS ones.
     *
     * @exception  SOAPException  On error initializing
     */
    public void init() throws SOAPException {

        _log.info("LOG_ECS_SOAP_CONFIG_MGR_INIT", "Initializing ECS SOAP Server (ECS SOAP Config Manager)", SuggestedCategory.ECS);
        // With shared.root "/srv/shared" on Unix this gives "/srv/shared/deployment/soap"; an
        // unset shared.root yields "null/deployment/soap".
        String ddLocation = System.getProperty("shared.root") + System.getProperty("file.separator") + "deployment" + System.getProperty("file.separator") + "soap";
        File ddDir = new File(ddLocation);
        File[] ddFiles = ddDir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                // Only a case-sensitive ".xml" suffix is checked, so "svc.XML" is skipped.
                if (f.getName().endsWith(".xml"))
                    return true;
                else
                    return false;
            }

            public String getDescription() {
                return "SOAP DD Files";
            }

        });
        ArrayList ddList = new ArrayList();

        // listFiles returns null when the directory is missing
        if (ddFiles == null) {
            // A missing or unreadable directory just means no file descriptors.
            ddFiles = new File[0];
        }

        for (int i = 0; i < ddFiles.length; i++) {
            _log.info("LOG_ECS_SOAP_CONFIG_MGR_DD", "Attempting to get deployment descriptor from{0} ", SuggestedCategory.ECS, ddFiles[i].getName());
            FileReader fr = null;
            try {
                fr = new FileReader(ddFiles[i]);
                ddList.add(DeploymentDescriptor.fromXML(fr));
            } catch (Exception e) {
                // A file that cannot be read or parsed is logged and skipped; the remaining files
                // still load.
                _log.error("LOG_ECS_SOAP_CONFIG_MGR_ERROR", "Error while trying to read DD in {0}", e, new Object[]{ddFiles[i].getName()});
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {
                        // ignore close failure
                    }
                }
            }
        }

        DeploymentDescriptor dd = ApacheSOAPAccess.getDeploymentDescriptor();
        ddList.add(dd);

        dd = MSSOAPAccess.getDeploymentDescriptor();
        ddList.add(dd);

        // The store is read once here, so descriptors added to it later are not deployed by this
        // call.
        ArrayList al = ECSDDStore.getInstance().getDDList();
        ddList.addAll(al);

        // Deployment order is files first, then the Apache and MS access descriptors, then the
        // store's entries.
        for (int i = 0; i < ddList.size(); i++) {
            dd = (DeploymentDescriptor) ddList.get(i);
            super.deploy(dd);
        }

    }

    /**
     * Loads service/deployment settings.
     */
    public void loadRegistry() {
    }

    /**
     * Saves service/deployment settings.
     */
    public void saveRegistry() {
    }

}
