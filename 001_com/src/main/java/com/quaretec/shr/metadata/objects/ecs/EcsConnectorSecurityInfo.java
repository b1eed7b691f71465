/*
 * Holds login details for a connector: user name, password, login module and callback handler
 * names. LoadMetadata reads every ecs_connector_security_info row and registers one object per row
 * with Metadata. EcsConnectorInfo reaches these objects by id through Metadata. insert writes the
 * row back.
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

public class EcsConnectorSecurityInfo extends Table implements IMetadataConstants
{
  public static String TABLE_NAME = "ecs_connector_security_info";
  public static String[] TABLE_COL_NAMES =
  {
    "ecs_connector_security_info_id",
    "user_name",
    "password",
    "login_module",
    "login_module_callback_handler",
    "app_module_id"
  };
  /**
   * Types pair with TABLE_COL_NAMES by position; the four text columns share one type code and the
   * id columns use others.
   */
  public static int[] TABLE_COL_TYPES =
  {
    6,
    129,
    129,
    129,
    129,
    134
  };

  private String _userName;
  private String _password;
  private String _loginModule;
  private String _loginModuleCallbackHandler;

  public EcsConnectorSecurityInfo(Metadata metadata, GUID id, String userName, String password, String loginModule, String loginModuleCallbackHandler )
  {
    // Passes null as the superclass name; the id is the only key given to the superclass.
    super(metadata, id, null);
    _userName = userName;
    _password = password;
    _loginModule = loginModule;
    _loginModuleCallbackHandler = loginModuleCallbackHandler;
  }

  public EcsConnectorSecurityInfo( Metadata metadata, String userName, String password, String loginModule, String loginModuleCallbackHandler )
  {
    // Takes no id, so the two-argument superclass constructor is used instead.
    super(metadata, null);
    _userName = userName;
    _password = password;
    _loginModule = loginModule;
    _loginModuleCallbackHandler = loginModuleCallbackHandler;
  }

  // return user name
  public String getUsername()
  {
    return _userName;
  }

  // return password
  public String getPassword()
  {
    return _password;
  }

  // return login module name
  public String getLoginModule()
  {
    return _loginModule;
  }

  // return login module callback handler
  public String getLoginModuleCallbackHandler()
  {
    return _loginModuleCallbackHandler;
  }

  /**
   * Reads the whole table on every call and adds each row to metadata; there is no static map or
   * flag here.
   */
  public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
  {
    ArrayList row;
    ArrayList rows;

    GUID id;
    String userName;
    String password;
    String loginModule;
    String loginModuleCallbackHandler;
    GUID app_module_id;
    EcsConnectorSecurityInfo ecsConSecInfo;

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

      // Values are read in column order; the fifth value is the callback handler, and
      // app_module_id, read last, is not passed to the constructor.
      id = ((GUID)row.get(colCounter++));
      userName = (String)row.get(colCounter++);
      password = (String)row.get(colCounter++);
      loginModule = (String)row.get(colCounter++);
      loginModuleCallbackHandler =  (String)row.get(colCounter++);
      app_module_id = (GUID)row.get(colCounter++);


      ecsConSecInfo = new EcsConnectorSecurityInfo(metadata, id, userName, password, loginModule, loginModuleCallbackHandler);
      metadata.addEcsConnectorSecurityInfo(ecsConSecInfo);
    }
  }

    public void insert() throws EpiException
    {
        // Writes five columns with values in matching order; app_module_id is left out because the
        // object holds no value for it.
        insert("ecs_connector_security_info", //table_name
                new String[]{//column names
                        "ecs_connector_security_info_id",
                        "user_name",
                        "password",
                        "login_module",
                        "login_module_callback_handler"

                        },
                        new Object[]{//column values
                                this.getID(),
                                _userName,
                                _password,
                                _loginModule,
                                _loginModuleCallbackHandler
                        }
        );
    }
}
