package com.quaretec.shr.kms.admin;

import com.quaretec.shr.kms.search.service.SearchService;
import com.quaretec.shr.kms.search.service.log.IndexManager;
import com.quaretec.shr.kms.search.service.log.Log;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import javax.management.MBeanException;

/**
 * Epiphany Knowledge Management MBean. Sets the re-index flag in the log.
 */
public class KMSAdmin implements KMSAdminMBean {
    //mbean names
    public static String MBEAN_NAME = "KMSAdminConsoleMBean";
    /**
     * Yields epiphany:name=KMSAdminConsoleMBean,type=KMSAdminConsoleMBean. The console extensions
     * find it by domain epiphany and the name key.
     */
    public static String OBJECT_NAME = "epiphany:name=" + MBEAN_NAME + ",type=" + MBEAN_NAME;
    //mbean method names
    public static String METHOD_GET_INDEX_SIZE = "indexSize";    
    /**
     * The METHOD_ strings are operation names passed to MBeanServer.invoke. Renaming a method here
     * means changing its constant too.
     */
    public static String METHOD_GET_PENDING_DOCS = "pendingDocuments";    
    public static String METHOD_GET_DEFAULT_INDEX_DIR = "defaultIndexDirectory";    
    public static String METHOD_SET_DEFAULT_INDEX_DIR = "setDefaultIndexDirectory";    
    public static String METHOD_GET_REINDEX_FLAG = "reIndexFlag";    
    public static String METHOD_SET_REINDEX_FLAG = "updateReIndexFlag";    
    public static String METHOD_GET_PROGRESS_COUNT = "progressCount";
    public static String METHOD_CONFIGURE_SERVICE = "configureService";
    //service name under which the search engine service is configured
    public static String SERVICE_NAME = "KMSearchEngineService";
    
    /**
     * Returns the size of the KMS index
     * @return Integer
     * @throws MBeanException
     */
    public Integer indexSize() throws MBeanException {
        int size = 0;
        try {
            size = IndexManager.size();
        } catch (EpiException e) {
            // The checked EpiException is wrapped in MBeanException so it reaches the JMX caller
            // through invoke.
            throw new MBeanException(e);
        }        
        return new Integer(size); 
    }
 
   /**
    * Returns the number of docs pending indexing
    * @return Integer
    * @throws MBeanException
    */
   public Integer pendingDocuments() throws MBeanException {
       int size = 0;
       try {
           size = Log.size();
       } catch (EpiException e) {
           throw new MBeanException(e);
       }        
       return new Integer(size); 
   }

   /**
    * Returns the Search Engine Service configuration parameter index_dir
    * @return String.
    * @throws MBeanException
    */
   public String defaultIndexDirectory() throws MBeanException {
       Metadata meta = Metadata.getInstance();
       ServiceInstance si = meta.getServiceInstanceByName(SERVICE_NAME);
       EpnyServiceConfig sg = si.getServiceConfig();
       // index_dir is read from the configuration of the KMSearchEngineService instance.
       String dir = sg.getStringProperty("index_dir");
       return dir;
   }
   
   /**
    * Returns status of the re-index flag
    * @return Boolean
    * @throws MBeanException
    */
   public Boolean reIndexFlag() throws MBeanException {
       boolean on = false;
       try {
           on = Log.isReindexFlagOn();
       } catch (EpiException e) {
           throw new MBeanException(e);
       }          
       return new Boolean(on); 
   }   
    
   /**
    * Returns the progress count of the local search service.
    * @return Integer
    * @throws MBeanException
    */
   public Integer progressCount() throws MBeanException {
       Integer ans = new Integer(0);
       EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
       try {
           // The running service is looked up as KMSearchService, which is not the SERVICE_NAME
           // used for the configuration.
           SearchService searchService = (SearchService)mgr.getLocalService("KMSearchService");
           ans = new Integer (searchService.getProgressCount());
           return ans;
       } catch (EpiException e) {
           throw new MBeanException(e);
       }
   }

   /**
    * Updates the re-index flag in the log
    * @param reindex value to update
    * @throws MBeanException
    */
   public void updateReIndexFlag(Boolean reindex) throws MBeanException{
       try {
           // A null argument throws NullPointerException before the log is touched.
           Log.setReindexFlag(reindex.booleanValue());
       } catch (EpiException e) {
           throw new MBeanException(e);
       }       
   }
}
