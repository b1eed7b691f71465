/*
 * Runs AdminServiceBean operations with the test user's credentials: exporting a named deployment
 * and fetching instance displays for routing_rule, plus committing every stored deployment unit.
 * importExport and testGetInstances share one pattern: read the name and password from
 * EAITestUtils, load the deployment metadata cache, call the service, and on any exception log an
 * EpiException and fail with the exception text. testSyncLogging works through the service manager
 * and a BioService that is cleaned up in a finally block.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class AdminServiceTest extends ServerSideEpnyTestCase {
    
    public static final String IP_TEST_APPLICATION_VERSION = "1.0";
    public static boolean useEJBs  = true ;
    public static final String TEST_EXPORT_DEFINITION_NAME1 ="AdminService_Test1";
    public static final String TEST_EXPORT_DEFINITION_NAME2 ="AdminService_Test2";
    public static final String EXPORT_BIO_ELEMENT_BIO_NAME = "meta_export_bio_element";
    public static final String EXPORT_MODULE_ELEMENT_BIO_NAME = "meta_export_module_element";
    public static final String EXPORT_MODULE_ELEMENT_MODULE_ATTR = "app_module__export_module_id";
    public static final String EXPORT_BIO_ELEMENT_BIO_INFO_ATTR = "export_bio_info__export_bio_info_id";
    public static final String EXPORT_BIO_ELEMENT_FILTER_ATTR = "filter_string";
    public static final String EXPORT_BIO_ELEMENT_BIOREF_ATTR = "bioref_string";
    public static final String EXPORT_BIO_INFO_BIO_NAME = "meta_export_bio_info";
    public static final String APP_MODULE_BIO_NAME = "meta_app_module";
    public static final String APP_MODULE_BIO_NAME_ATTR = "app_module_name";
    public static final String EXPORT_BIO_INFO_BIO_BIO_NAME_ATTR = "meta_export_bio_info.bio_class__bio_class_id.bio_class_name";

    public static final String APPLICATION_NAME="WorkflowXMLTest";
    
    private static ILoggerCategory _log = LoggerFactory.getInstance(AdminServiceTest.class);
    private String _oldApplicationName = null;

    public AdminServiceTest(String name) {
        super(name);
    }

    public void setUp() throws Exception {
        super.setUp();
            
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Exports the same definition twice in a row, so the second call runs against whatever state
     * the first export left.
     */
    public void ttest1() {
        importExport(TEST_EXPORT_DEFINITION_NAME1);
        importExport(TEST_EXPORT_DEFINITION_NAME1); 
    }    
    
    public void donttest2() {
        importExport(TEST_EXPORT_DEFINITION_NAME2);
    }    
    
    /**
     * Calls only exportDeployment; the metadata cache is reloaded before every call, so each
     * export starts from freshly loaded metadata.
     */
    private void importExport(String deploymentName) {
        try {
            String user = EAITestUtils.getTestUserName();
            String password = EAITestUtils.getTestUserPassword();
            AdminServiceBean as = AdminServiceBean.getInstance();
            as.loadDeploymentMetadataCache();
            as.exportDeployment(user, password, deploymentName);

        } catch (Exception e) {
            // The caught exception is wrapped with the code EXP_ADMINSERVICE_IMPORT_EXPORT for the
            // log, and fail then reports e.toString(), so the test output still names the original
            // exception.
            _log.error(new EpiException("EXP_ADMINSERVICE_IMPORT_EXPORT","Error Importing or Exporting in AdminServiceTest", 0L,e));
            fail("Error: " + e.toString());
        }
    }
    
    public void testGetInstances() {
        try {
            String user = EAITestUtils.getTestUserName();
            String password = EAITestUtils.getTestUserPassword();
            AdminServiceBean as = AdminServiceBean.getInstance();
            as.loadDeploymentMetadataCache();
                
            String xml = null;
            // The returned XML is not inspected; the test passes whenever the call returns without
            // throwing, and fails through the catch below otherwise.
            xml = as.getInstanceDisplaysAndBioRefs(user, password, "routing_rule", null);

        } catch (Exception e) {
            _log.error(new EpiException("EXP_ADMINSERVICE_GETINSTANCES","Error calling getInstanceDisplaysAndBioRefs in AdminServiceTest", 0L,e));
            fail("Error: " + e.toString());
        }
    }    
   /**
    * Commits every e_deployment_unit row through the "DeploymentService" service. Unlike
    * testCommitDeploymentUnit there is no per-unit catch, so the first exception from
    * commitDeploymentUnit stops the loop and fails the test after cleanup has run.
    */
   public void testSyncLogging() throws Exception {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
        Query deploymentUnitQuery = new Query("e_deployment_unit",null,null);

        BioService bs = null;
        try {
            // The BioService is obtained inside the try, so the null check in finally skips
            // cleanup when getBioService itself throws.
            bs = DeploymentUtil.getBioService();
            UnitOfWork uow = DeploymentUtil.getUOW(bs);
            BioCollection deploymentUnits = uow.findByQuery(deploymentUnitQuery);
            if ((deploymentUnits != null) && (deploymentUnits.size() > 0)) {
                for(int i=0;i<deploymentUnits.size();i++) {
                    instance.commitDeploymentUnit(deploymentUnits.elementAt(i));
                }
            }
        } finally {
            if (bs != null) {
                bs.cleanup();
            }
        }
   }     

}
