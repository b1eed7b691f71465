/*
 * Describes a connector by its type and service interface, with links by id to a security info and
 * a JMS connector definition that are resolved through Metadata on each access. LoadMetadata reads
 * every ecs_connector_info row and registers one object per row with Metadata. insert writes the
 * row back. The connector type also serves as the name passed to the superclass.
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

public class EcsConnectorInfo extends Table implements IMetadataConstants
{
  public static String SEPARATOR = ":";

  public static String TABLE_NAME = "ecs_connector_info";
  public static String[] TABLE_COL_NAMES =
  {
    "ecs_connector_info_id",
    "ecs_connector_security_info_id",
    "jms_connector_definition_id",
    "ecs_connector_type",
    "service_interface",
    "app_module_id"
  };
  /**
   * Types pair with TABLE_COL_NAMES by position, six entries for six columns.
   */
  public static int[] TABLE_COL_TYPES =
  {
    6,
    134,
    134,
    1,
    1,
    134
  };

  private GUID _ecsConnectorSecurityInfoId;
  private GUID _jmsConnectorDefinitionId;
  private String _ecsConnectorType;
  private String _serviceInterface;

  public EcsConnectorInfo( Metadata metadata, GUID id, GUID ecsConnectorSecurityInfoId, GUID jmsConnectorDefinitionId, String ecsConnectorType, String serviceInterface )
  {
    // The connector type is passed to the superclass as the name and is also kept in
    // _ecsConnectorType.
    super(metadata, id, ecsConnectorType);
    _ecsConnectorSecurityInfoId = ecsConnectorSecurityInfoId;
    _jmsConnectorDefinitionId = jmsConnectorDefinitionId;
    _ecsConnectorType = ecsConnectorType;
    _serviceInterface= serviceInterface;
  }

  public EcsConnectorInfo( Metadata metadata, GUID ecsConnectorSecurityInfoId, GUID jmsConnectorDefinitionId, String ecsConnectorType,  String serviceInterface )
  {
    super( metadata, ecsConnectorType);
    _ecsConnectorSecurityInfoId = ecsConnectorSecurityInfoId;
    _jmsConnectorDefinitionId = jmsConnectorDefinitionId;
    _ecsConnectorType = ecsConnectorType;
    _serviceInterface= serviceInterface;
  }

  /**
   * Returns whatever Metadata holds for the id; the typed getters below cast it, so an object of
   * another class under that id raises ClassCastException.
   */
  private Object getObjectById(GUID objId)
  {
    return getMetadata().lookup(objId);
  }

  // Return Ecs Connector Security Info for this ecs connector.
  public EcsConnectorSecurityInfo getEcsConnectorSecurityInfo()
  {
    // The security info is looked up again on every call rather than held by reference.
    return (EcsConnectorSecurityInfo)getObjectById(_ecsConnectorSecurityInfoId);
  }

  // Return JMS Connector Definition for this Ecs Connector
  public JmsConnectorDefinition getJmsConnectorDefinition()
  {
    return (JmsConnectorDefinition)getObjectById(_jmsConnectorDefinitionId);
  }

  public String getEcsConnectorType()
  {
      return _ecsConnectorType;
  }

  public String getServiceInterface()
  {
      return _serviceInterface;
  }

  /**
   * Has no static map or flag: each call reads the whole table again and adds every row to
   * metadata.
   */
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
  {
    ArrayList row;
    ArrayList rows;

    GUID id;
    GUID ecsConnectorSecInfoId;
    GUID jmsConnectorDefnId;
    String ecsConnectorType;
    String serviceInterface;
    GUID app_module_id;
    EcsConnectorInfo ecsConInfo;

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

      // Row values are read in TABLE_COL_NAMES order; app_module_id comes last and is not passed
      // to the constructor.
      id = ((GUID)row.get(colCounter++));
      ecsConnectorSecInfoId = ((GUID)row.get(colCounter++));
      jmsConnectorDefnId = ((GUID)row.get(colCounter++));
      ecsConnectorType = (String)row.get(colCounter++);
      serviceInterface = (String)row.get(colCounter++);
      app_module_id = (GUID)row.get(colCounter++);


      ecsConInfo = new EcsConnectorInfo(metadata, id, ecsConnectorSecInfoId, jmsConnectorDefnId, ecsConnectorType, serviceInterface);

      metadata.addEcsConnectorInfo(ecsConInfo);
    }
  }

    public void insert() throws EpiException
    {
        // Lists five columns with five values in matching order; app_module_id has no field on
        // this object and is not written.
        insert("ecs_connector_info", //table_name
                new String[]{//column names
                        "ecs_connector_info_id",
                        "ecs_connector_security_info_id",
                        "jms_connector_definition_id",
                        "ecs_connector_type",
            "service_interface"
                        },
                        new Object[]{//column values
                                this.getID(),
                                _ecsConnectorSecurityInfoId,
                                _jmsConnectorDefinitionId,
                                _ecsConnectorType,
                                _serviceInterface
                        }
        );
    }
}
