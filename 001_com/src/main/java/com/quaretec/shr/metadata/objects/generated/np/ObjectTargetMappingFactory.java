package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * init() builds the object-id lists that isTargeted() checks, from the global constants, the
 * server config and every mapping row.
 */
public class ObjectTargetMappingFactory extends ObjectTargetMappingFactoryBase {
  public ObjectTargetMappingFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }

  private List _objectIdsForThisReplica = new ArrayList(5);
  private List _objectIdsForThisPartition = new ArrayList(5);
  private List _objectIdsForAllPartitions = new ArrayList(5);
  private List _objectIdsForAllReplicas = new ArrayList(5);

  public void init() {

    // Go figure out which objects should be pushed to this server

    String replicaId = metaFactory.getGlobalConstantFactory().getByName("ReplicaId").getGlobalConstantString();
    String replicaType = metaFactory.getGlobalConstantFactory().getByName("ReplicaType").getGlobalConstantString();
    String serverEnvName = metaFactory.getGlobalConstantFactory().getByName("ServerEnvironmentName").getGlobalConstantString();

    TargetTypeProfile[] ttp = metaFactory.getTargetTypeProfileFactory().getByReplicaTypeId(replicaType);

    // Turn list of TargetTypeProfile objects into just TargetTypes
    List targetTypes = new ArrayList();
    for (int i=0; i<ttp.length; i++){
      targetTypes.add(ttp[i].getTargetType());
    }

    ObjectTargetMapping[] all = getAll();

    for (int i=0; i<all.length; i++){
      ObjectTargetMapping otm = all[i];

      String rId = (String) otm.get("replica_id");
      TargetTypeLookup targetType = otm.getTargetType();
      ServerEnvironment se = otm.getServerEnvironment();

      // A mapping counts for this replica if any one dimension matches: the replica id, a target
      // type listed for this replica type, or the server environment name.
      if (    (rId != null && rId.equals(replicaId))
          ||  (targetType != null && targetTypes.contains(targetType))
          ||  (se != null && serverEnvName.equals(se.getServerEnvironmentName()))){

        // This object applies to this replica (by at least one targeting dimension)
        _objectIdsForThisReplica.add(otm.get("object_id"));  // Used by isTargeted call
      }

      // Every mapping goes into exactly one of the two lists, chosen by its target type. A row
      // with no target type goes into the replica list.
      if (targetType != null && targetType.getID().equals("cluster_partition")){
        _objectIdsForAllPartitions.add(otm.get("object_id"));
      }
      else {
        _objectIdsForAllReplicas.add(otm.get("object_id"));
      }

    } /* for all ObjectTargetMapping objects */


    // Also cache objects destined for this partition
    String serverPartition = ConfigService.getInstance().getServerPartition();
    _objectIdsForThisPartition = getObjectIdsByServicePartition(serverPartition);
  }

  /**
   * An object with no mapping at all is targeted by default. It is refused only when it is mapped
   * for replicas but not this one, or, on a fixed server, mapped for partitions but not this one.
   */
  public boolean isTargeted (String objectId){

    if (_objectIdsForAllReplicas.contains(objectId)
        && !_objectIdsForThisReplica.contains(objectId)){
      // This object is explicitly excluded from this replica
      return false;
    }

    // The partition rule applies only to non-mobile servers.
    if (!ConfigService.getInstance().isMobileServer() && _objectIdsForAllPartitions.contains(objectId)
        && !_objectIdsForThisPartition.contains(objectId)){
      // In a fixed server this object is explicitly excluded from this partition
      return false;
    }

    // Otherwise the object is targeted to this replica
    return true;
  }

  private List getObjectIdsByServicePartition(String serverPartition){

    ServicePartition sp = metaFactory.getServicePartitionFactory().getByServicePartitionName(serverPartition);

    // An unknown partition name gives an empty list. On a fixed server every partition-mapped
    // object is then refused.
    if (sp == null){
      return new ArrayList();
    }

    String partitionId = metaFactory.getServicePartitionFactory().getByServicePartitionName(serverPartition).getID();

    // Get all objects targeted at this partition
    ObjectTargetMapping[] otm = metaFactory.getObjectTargetMappingFactory().getByServicePartitionId(partitionId);

    return getObjectIds(otm);

  }

  private List getObjectIds(ObjectTargetMapping[] otm) {

        List objectIds = new ArrayList();
        for (int i=0; i<otm.length; i++){
          objectIds.add(otm[i].get("object_id"));
        }
        return objectIds;
  }

}
