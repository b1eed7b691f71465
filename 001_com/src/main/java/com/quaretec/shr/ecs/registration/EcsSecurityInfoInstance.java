/*
 * Copies a service's user name, password, JAAS login module and callback handler from its
 * configuration into port properties keyed by the LoginUtil names; EcsJmsServerInstance merges
 * these port properties into its JMS server settings.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

public class EcsSecurityInfoInstance extends EcsServiceInstance {

    /**
     * Public configuration keys that processService reads.
     */
    public static String username_param = "username";
    public static String password_param = "password";
    public static String jaas_login_module_param = "jaas_login_module";
    public static String jaas_login_module_callback_handler_param = "jaas_login_module_callback_handler";

   public EcsSecurityInfoInstance() {
    }

    public void processService(String srvName, ServiceInstance srv) throws EpiException {
        setServiceName(srvName);
        EpnyServiceConfig srvConfig = srv.getServiceConfig();
        srvConfig.getProperties();
        new Properties();
        String userName = srvConfig.getStringProperty(username_param);
        String password = srvConfig.getStringProperty(password_param);
        String jaasLoginModule = srvConfig.getStringProperty(jaas_login_module_param);
        String jaasLoginModuleCallbackHandler = srvConfig.getStringProperty(jaas_login_module_callback_handler_param);
        // Values missing from the configuration are passed on as null.
        setPortProperty(LoginUtil.USER_NAME, userName);
        setPortProperty(LoginUtil.PASSWORD, password);
        setPortProperty(LoginUtil.LOGIN_MODULE, jaasLoginModule);
        setPortProperty(LoginUtil.CALLBACK_HANDLER, jaasLoginModuleCallbackHandler);
    }
}
