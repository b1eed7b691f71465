/*
 * Loads service instance rows from metadata views into immutable ServiceInstance tables and
 * registers each one in Metadata as either an EJB or an ECS service. LoadMetadata drives the
 * sequence. It first builds a map of bridge protocols per service GUID, then reads the service
 * rows and gives each service its protocol array. It registers each service by its service_type
 * value, and last it reads dependency rows and links each dependent to the services it requires.
 * Every query is narrowed by a partition filter built from ConfigService, and that filter is
 * dropped on a mobile server.
 */
package com.quaretec.shr.metadata.objects.sf;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceInstance extends Table implements IMetadataConstants {
   /**
    * Set once from a single loaded row; _config is the only field that can change after
    * construction.
    */
   private final boolean _usesMetaDB, _usesDynamicMeta, _isStatefulEJB;
   private final String _startupClassName, _ejbClassName, _ejbInterfaceName;
   private final String[] _bridgeProtocols;
   /**
    * Holds names, not objects, of the services this one requires. Only loadDependencies fills it,
    * through addDependsOn.
    */
   private final List     _dependsOn = new ArrayList(5);
   private final GUID     _serviceDefinitionID;
   private final boolean  _isCritical;

   /**
    * The loader leaves this null; it stays null until setConfig is called.
    */
   private EpnyServiceConfig _config;   

   private static final String EJB_SERVICE_TYPE = "EJB";
   private static final String ECS_SERVICE_TYPE = "ECS";

   /**
    * Private, so instances come only from LoadMetadata, which passes row values in column order.
    * bridgeProtocols is null when the service has no bridge rows.
    */
   private ServiceInstance(Metadata metadata, GUID id, String serviceName, 
                           boolean usesMetaDB, boolean usesDynamicMeta,
                           String startupClassName,
                           String ejbClassName, String ejbInterfaceName, boolean isStatefulEJB,
                           String[] bridgeProtocols, GUID serviceDefinitionID, boolean criticalFlag) {
      super(metadata, id, serviceName);
      _usesMetaDB = usesMetaDB;
      _usesDynamicMeta = usesDynamicMeta;
      _startupClassName = startupClassName;
      _ejbClassName = ejbClassName;
      _ejbInterfaceName = ejbInterfaceName;
      _isStatefulEJB = isStatefulEJB;
      _bridgeProtocols = bridgeProtocols;
      _serviceDefinitionID = serviceDefinitionID;
      _isCritical = criticalFlag;
   }

   public GUID getServiceDefinitionID() {
      return _serviceDefinitionID;
   }

   public boolean usesMetadataDatabase() {
      return _usesMetaDB;
   }

   public boolean usesDynamicMetadata() {
      return _usesDynamicMeta;
   }
   
   /**
    * Returns the array as held, which is null for a service with no bridge protocol rows.
    */
   public String[] getBridgeProtocols() {
      return _bridgeProtocols;
   }

   public boolean isStateful() {
      return _isStatefulEJB;
   }

   /**
    * A service counts as EJB when an EJB class name was loaded, whatever its service_type column
    * held when it was registered.
    */
   public boolean isEJBService() {
      return _ejbClassName != null;
   }

   public boolean isStartupService() {
      return _startupClassName != null;
   }

   public String getStartupClassName() {
      return _startupClassName;
   }

   public String getEJBClassName() {
      return _ejbClassName;
   }
   
   public String getEJBInterfaceName() {
      return _ejbInterfaceName;
   }
   
   public boolean isCritical(){
   	return _isCritical;
   }

   /**
    * Wraps the name list so that each next() looks the name up through getMetadata().getService at
    * call time. remove is refused, so the list can't be changed through the iterator.
    */
   public Iterator getDependencies() {
      final Iterator i = _dependsOn.iterator();
      return new Iterator() {
         public boolean hasNext() {
            return i.hasNext();
         }
         public Object next() {
            return getMetadata().getService((String)i.next());
         }
         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
   }

   public EpnyServiceConfig getServiceConfig() {
      return _config;
   }
   
   public void setConfig(EpnyServiceConfig config) {
      _config = config;
   }

   /**
    * Stores the required service's name; getDependencies turns it back into a service through
    * getMetadata().getService.
    */
   private void addDependsOn(ServiceInstance service) {
      _dependsOn.add(service.getName());
   }

   /**
    * Column order fixes the row indexes read in LoadMetadata: index 8 is service_type, 9 is
    * service_definition_id and 10 is is_critical_flag. TYPES must keep the same length and order.
    */
   public static final String[] COLS = { "service_instance_id",
                                         "service_instance_name",
                                         "uses_metadata_db_flag",
                                         "uses_dynamic_metadata_flag",
                                         "startup_class_name",
                                         "ejb_class_name",
                                         "ejb_interface_name",
                                         "is_stateful_ejb_flag",
                                         "service_type",
                                         "service_definition_id",
                                         "is_critical_flag",
   };
   /**
    * Holds one type code per entry of COLS, at the same position, and is passed to the loader with
    * it.
    */
   public static final int[] TYPES = { 6,
                                        1,
                                        3,
                                        3,
                                        129,
                                        129,
                                        129,
                                        3,
                                        1,
                                        //This is PTN
                                        6,
                                        3,
   };
   //create the where clause to return records for the current partition
   public static String createClusterPartitionFilter(){
      // Returns null on a mobile server, and callers pass that null straight to the loader as the
      // filter.
      if(ConfigService.getInstance().isMobileServer()) return null;
      String myPartitionName = ConfigService.getInstance().getServerPartition();
      // Keeps a service_instance_id that has no cluster_partition mapping at all, or one whose
      // mapping names this server's partition. For example, on partition P1 a service mapped only
      // to P2 is left out, while an unmapped service stays.
      return new StringBuffer()
      .append(" (service_instance_id NOT IN (select object_id from object_target_mapping")
      .append(" where target_type = 'cluster_partition')")
      .append("  OR service_instance_id IN (select object_id from object_target_mapping o, service_partition s")
      .append(" where  o.target_type='cluster_partition'")
      .append(" AND o.service_partition_id = s.service_partition_id")
      .append(" AND s.service_partition_name = '")
      .append(myPartitionName)
      .append("'))")
      .toString();
   }
   //filter on required_service_instance_id as well
   public static String createSvcDepClusterPartitionFilter() {
   	// Reuses the service filter for the dependent side, so on a mobile server the null result
   	// skips both conditions.
   	String ret = createClusterPartitionFilter();
   	if (ret == null) return null;
   	// Adds the same test for required_service_instance_id, so a dependency row is kept only when
   	// both of its services pass the partition test.
   	return new StringBuffer()
      .append(ret)
      .append(" AND (required_service_instance_id NOT IN (select object_id from object_target_mapping")
      .append(" where target_type = 'cluster_partition') ")
      .append(" OR required_service_instance_id IN (select object_id from object_target_mapping o, service_partition s where ")
      .append(" o.target_type='cluster_partition'")
      .append(" AND o.service_partition_id = s.service_partition_id AND")
      .append(" s.service_partition_name = '").append(ConfigService.getInstance().getServerPartition()).append("'))")
      .toString();  
   }
   
   
   public static void LoadMetadata(Metadata metadata, MetadataLoader loader)
   throws EpiException {
      // Bridges are loaded first so that each service row can get its protocol array while it is
      // built.
      Map bridges = loadBridges(metadata, loader);

      // Rows are ordered by service_instance_listorder, which sets the order in which services are
      // added to metadata.
      List l = loader.loadMetadata(COLS, TYPES, "service_instance_view",
                                   createClusterPartitionFilter(),
                                   new String[] {"service_instance_listorder"});
                                   
      Iterator i = l.iterator();
      while (i.hasNext()) {
         List row = (List)i.next();
         String serviceType = (String) row.get(8);
         GUID guid = (GUID)row.get(0);
         String[] protocols = null;
         List bridgeProtocols = (List) bridges.get(guid);
         if (bridgeProtocols != null) {
            // Passing a correctly sized array to toArray yields a String[] holding exactly the
            // list's protocols, in sbp_listorder order.
            protocols = new String[bridgeProtocols.size()];
            protocols = (String[]) bridgeProtocols.toArray(protocols);
         }
 
         ServiceInstance si = new ServiceInstance(metadata,
                                                  guid,
                                                  (String)row.get(1),    // service name
                                                  (Boolean)row.get(2),   // uses metadata db
                                                  (Boolean)row.get(3),   // uses dynamic metadata
                                                  (String)row.get(4),    // startup class name
                                                  (String)row.get(5),    // ejb class name
                                                  (String)row.get(6),    // ejb interface name
                                                  (Boolean)row.get(7),   // is stateful ejb
                                                  protocols,             // bridge protocols
                                                  (GUID)row.get(9),      //PTN
                                                  (Boolean)row.get(10)   //critical flag
         );
         
         // A row whose service_type is neither EJB nor ECS is built but not added to metadata
         // here.
         if (serviceType.equals(EJB_SERVICE_TYPE)) {
            metadata.addService(si);
         } else if (serviceType.equals(ECS_SERVICE_TYPE)) {
            metadata.addEcsService(si);
         }
      }

      // Runs last because it finds both services through metadata.lookup, which needs the services
      // already added above.
      loadDependencies(metadata, loader);
   }
   
   private final static String[] DEP_COLS = {
   	"service_instance_id", 
   	"required_service_instance_id", 
   }; 
   private final static int[] DEP_TYPES = {
   	6,
   	6,
   };

   private static void loadDependencies(Metadata metadata, MetadataLoader loader)
      throws EpiException {

  	// The filter keeps only rows where both the dependent and the required service are visible in
  	// this partition.
  	List l = loader.loadMetadata(DEP_COLS, DEP_TYPES, "service_dependency_view",
         	                        createSvcDepClusterPartitionFilter(),
                                   new String[] {"service_dependency_listorder"});
                                   
      Iterator i = l.iterator();
      while (i.hasNext()) {
      	List row = (List)i.next();
      	GUID svc1 = (GUID)row.get(0);
      	GUID svc2 = (GUID)row.get(1);

      	ServiceInstance dependent = (ServiceInstance)metadata.lookup(svc1);
      	ServiceInstance dependedUpon = (ServiceInstance)metadata.lookup(svc2);

      	// Each message puts X or Y in place of the side that is null and gives both GUIDs. For
      	// example, a missing required service is reported with the dependent's name and Y.
      	Assert.assertCondition(dependent != null,
      	   "invalid service dependency:  service X (guid " + svc1 +
      	   ") requires service " + (dependedUpon == null ? "Y" : dependedUpon.getName()) +
      	   " (guid " + svc2 + ") but X is null.  Check that the service is enabled and " +
      	   "available in this partition.");   
      	Assert.assertCondition(dependedUpon != null,
      	   "invalid service dependency:  service " + dependent.getName() +
      	   " (guid " + svc1 + ") requires service Y (guid " + svc2 +
      	   ") but Y is null.  Check that the service is enabled and " + 
      	   "available in this partition.");
      	// A repeated dependency row adds the same name again, because the list does not check for
      	// duplicates.
      	dependent.addDependsOn(dependedUpon);
      }
   }


   private final static String[] BRIDGE_COLS = {
   	"service_instance_id",
   	"bridge_protocol",
   };
   private final static int[] BRIDGE_TYPES = {
   	6,
   	1,
   };

   /**
    * Groups bridge_protocol values by service GUID. A service with several rows gets one list
    * holding its protocols in sbp_listorder, and a service with no rows gets no entry.
    */
   private static Map loadBridges(Metadata metadata, MetadataLoader loader)
      throws EpiException {

      final Map bridges = new HashMap(5);

   	List l = loader.loadMetadata(BRIDGE_COLS, BRIDGE_TYPES, "service_bridge_protocol_view",
         	                        createClusterPartitionFilter(),
                                   new String[] {"sbp_listorder"});
                                   
      Iterator i = l.iterator();
      while (i.hasNext()) {
      	List row = (List)i.next();
      	GUID id = (GUID)row.get(0);
      	String protocol = (String)row.get(1);
      	// The first row for a GUID creates its list; later rows with that GUID append to the same
      	// list.
      	List protocols = (List)bridges.get(id);
      	if (protocols == null) {
      	   protocols = new ArrayList(5);
      	   bridges.put(id, protocols);
      	}
      	protocols.add(protocol);
      }

      return bridges;
   }

}
