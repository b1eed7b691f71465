/*
 * Describes a deployed connector: a service URI, a destination, an enabled flag and the id of its
 * EcsConnectorInfo, which is resolved through Metadata when asked for. LoadMetadata reads every
 * ecs_connector_instance row and registers each instance with Metadata. For enabled rows it also
 * fetches the linked connector info and calls methods on it. Each enabled row's connector info
 * therefore has to be registered in Metadata before this loader runs.
 */
package com.quaretec.shr.metadata.objects.ecs;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class EcsConnectorInstance extends Table implements IMetadataConstants
{
  public static String TABLE_NAME = "ecs_connector_instance";
  public static String[] TABLE_COL_NAMES =
  {
    "ecs_connector_instance_id",
    "ecs_connector_info_id",
    "ecs_service_uri",
    "destination",
    "service_enabled",
    "app_module_id"
  };
  /**
   * Six types pair with the six names by position; the trailing comma after the last entry adds no
   * element.
   */
  public static int[] TABLE_COL_TYPES =
  {
    6,
    6,
    1,
    1,
    3,
    134,
  };

  private GUID _ecsConnectorInfoId;
  private String _ecsServiceUri;
  private String _destination;
  private boolean _serviceEnabled;

  public EcsConnectorInstance( Metadata metadata,
                               GUID id,
                               GUID ecsConnectorInfoId,
                               String ecsServiceUri,
                               String destination,
                               boolean serviceEnabled)
  {
    // The service URI is given to the superclass as the name and also kept in _ecsServiceUri.
    super(metadata, id, ecsServiceUri);
    _ecsConnectorInfoId = ecsConnectorInfoId;
    _ecsServiceUri = ecsServiceUri;
    _destination = destination;
    _serviceEnabled = serviceEnabled;
  }

  public EcsConnectorInstance( Metadata metadata,
                               GUID ecsConnectorInfoId,
                               String ecsServiceUri,
                               String destination,
                               boolean serviceEnabled)
  {
    super(metadata, ecsServiceUri);
    _ecsConnectorInfoId = ecsConnectorInfoId;
    _ecsServiceUri = ecsServiceUri;
    _destination = destination;
    _serviceEnabled = serviceEnabled;
  }

  private Object getObjectById(GUID objId)
  {
    return getMetadata().lookup(objId);
  }

  /**
   * Returns the superclass name, which both constructors set from the URI; insert writes the
   * _ecsServiceUri copy instead.
   */
  public String getEcsServiceUri()
  {
    return getName();
  }

  // Return Ecs Connector Info
  public EcsConnectorInfo getEcsConnectorInfo()
  {
    return (EcsConnectorInfo)getObjectById(_ecsConnectorInfoId);
  }

  // Return destination
  public String getDestination()
  {
    return _destination;
  }

  public boolean isServiceEnabled()
  {
    return _serviceEnabled;
  }

  /**
   * Has no static map or flag: each call reads the whole table again.
   */
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
  {
    ArrayList row;
    ArrayList rows;

    GUID id;
    GUID ecsConnectorInfoId;
    String ecsServiceUri;
    String destination;
    Boolean serviceEnabledBool;
    boolean serviceEnabled;
    GUID app_module_id;
    EcsConnectorInstance conInstance;

    if ((loader == null) || (metadata == null))
    {
      throw new MetadataException("Illegal argument for loadEAIDataProvider.");
    }

    rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

    int len = rows.size();
    for (int i = 0; i < len; i++)
    {
      row = (ArrayList)rows.get(i);

      int colCounter = 0;

      id = ((GUID)row.get(colCounter++));
      ecsConnectorInfoId = ((GUID)row.get(colCounter++));
      ecsServiceUri = (String)row.get(colCounter++);
      destination = (String)row.get(colCounter++);
      // The service_enabled column must come back as a Boolean; a null there fails with
      // NullPointerException when it is unboxed below.
      serviceEnabledBool = (Boolean)row.get(colCounter++);
      app_module_id = (GUID)row.get(colCounter++);


      serviceEnabled = serviceEnabledBool.booleanValue();
      conInstance = new EcsConnectorInstance(metadata, id, ecsConnectorInfoId, ecsServiceUri, destination, serviceEnabled);

      // Registration happens before the enabled check, so disabled instances are still added to
      // metadata.
      metadata.addEcsConnectorInstance(conInstance);

      if (serviceEnabled)
      {
        EcsConnectorInfo ecsConnectorInfo;
        String interfaceClass;
        String serviceHomeInterface;
        boolean stateful;

        String[] bridgeProtocols;

        String[] portTypes;
        int nativePortIndex;

        ecsConnectorInfo = conInstance.getEcsConnectorInfo();


        interfaceClass = ecsConnectorInfo.getServiceInterface();
        serviceHomeInterface = null;

        stateful = false;

        bridgeProtocols = new String[0];

        portTypes = new String[] {ecsConnectorInfo.getEcsConnectorType()};

        nativePortIndex = 0;
      }
    }
  }

    public void insert() throws EpiException
    {
        // Five column names with values in matching order; the flag is boxed as a Boolean, and
        // app_module_id is not written because the object keeps no value for it.
        insert("ecs_connector_instance", //table_name
                new String[]{//column names
                        "ecs_connector_instance_id",
                        "ecs_connector_info_id",
                        "ecs_service_uri",
                        "destination",
                        "service_enabled"

                        },
                        new Object[]{//column values
                                this.getID(),
                                _ecsConnectorInfoId,
                                _ecsServiceUri,
                                _destination,
                                new Boolean(_serviceEnabled)
                        }
        );
    }
}
