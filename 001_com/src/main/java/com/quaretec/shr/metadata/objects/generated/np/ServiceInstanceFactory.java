/*
 * Builds the configuration of each usable service instance and keeps those instances in two lists,
 * one per service type. init must run first: it loads every instance through getAll, keeps the
 * ones that are enabled and targeted, builds their config, and files them by service type string.
 * refreshServiceConfigs later rebuilds configs for the same filed instances without querying them
 * again. createServiceConfigs stores each order's property in the config keyed by its parent
 * order, or by the instance for top-level orders. buildTree then links each such config into its
 * parent's config under the order's parameter names.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.util.EpnyServiceConfigImpl;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceInstanceFactory
    extends ServiceInstanceFactoryBase
{
    /**
     * Compared with the definition's service type string in init. An instance whose type matches
     * neither constant still gets its config built, but it joins no list, so refreshServiceConfigs
     * never rebuilds it.
     */
    private static final String SERVICE_TYPE_EJB = "EJB";
    private static final String SERVICE_TYPE_ECS = "ECS";
    /**
     * Both lists stay null until init runs. The getters hand out these live lists themselves.
     */
    private List _ecsServices = null;
    private List _services = null;
    
    public ServiceInstanceFactory(MetaFactory metaFactory)
    {
        super(metaFactory);
    }
    
    
    public void init()
    {
        // Every call to init replaces both lists, so calling it again drops the earlier contents
        // and refills them from getAll.
        _services = new ArrayList(25);
        _ecsServices= new ArrayList(5);
        ServiceInstance [] all = getAll();
        for ( int i = 0 ; i < all.length ; i++ )
        {
            ServiceInstance si = all[i];
            if (isEnabledAndTargeted(si))
            {
                // The config is built before the type check, so it is built even for instances of
                // other types.
                createServiceConfigs(si);
                if(si.getServiceDefinition().getServiceType().getServiceType().equals(SERVICE_TYPE_EJB))
                    _services.add(si);
                else if(si.getServiceDefinition().getServiceType().getServiceType().equals(SERVICE_TYPE_ECS))
                    _ecsServices.add(si);
            }
        }
    }

  /** Call to when properties have changed and updates are required.
   */
  public void refreshServiceConfigs()
  {
    _log.info( "LOG_ServiceInstanceFactoryRefreshConfigs", "Refreshing the configurations for service instances", 
        SuggestedCategory.METADATA );
    // Iterating a list fails with NullPointerException if init has not run. The set of instances
    // is fixed at init, so an instance enabled or targeted since then is not picked up here.
    Iterator servicesIterator = _services.iterator();
    while ( servicesIterator.hasNext() )
    {
      ServiceInstance si = (ServiceInstance)servicesIterator.next();
      createServiceConfigs(si);
    }
    
    // refresh ECS services too
    Iterator ecsServicesIterator = _ecsServices.iterator();
    while ( ecsServicesIterator.hasNext() )
    {
      ServiceInstance si = (ServiceInstance)ecsServicesIterator.next();
      createServiceConfigs(si);
    }
  }

    /**
     * Only instances of a service definition that are
     * enabled and targeted are visible to the app.
     * All other instances are filtered out and hidden.
     * @param si   The service instance to test.
     * @return true if this service instance is enabled
     * and targeted, false otherwise.
     */
    public static boolean isEnabledAndTargeted(ServiceInstance si)
    {
        // The && short-circuits, so the targeting lookup runs only for enabled instances.
        return
            si.getIsEnabledFlag() &&
            si.getMetaFactory().getObjectTargetMappingFactory().isTargeted(si.getID() );
    }


    public List getServices() {
        return _services;
    }    

    public List getEcsServices() {
        return _ecsServices;
    }    
    
    //------------------------------------------------
    
    
    static String []  createBridgeProtocols(ServiceInstance si)
    {
        // Returns one name per bridge protocol row, in row order; an instance with no rows yields
        // an empty array.
        ServiceBridgeProtocol [] serviceBridgeProtocols = si.getServiceBridgeProtocolByServiceInstanceId();
        String [] bridgeProtocols = new String[serviceBridgeProtocols.length];
        for ( int j = 0 ; j < serviceBridgeProtocols.length ; j++ )
        {
            bridgeProtocols[j] = serviceBridgeProtocols[j].getBridgeProtocol().getBridgeProtocol();
        }
        return bridgeProtocols;
    }
    
    
    static List  createDependencies(ServiceInstance si)
    {
        ServiceDependency [] svcDep = si.getServiceDependencyByServiceInstanceId();
        List  dependencies =  new ArrayList( 5 );
        for ( int i = 0 ; i < svcDep.length ; i++ )
        {
            ServiceDependency  sd = svcDep[i];
            // The null check comes before isEnabledAndTargeted, which dereferences its argument.
            ServiceInstance  dependentOn = sd.getRequiredServiceInstance();
            
            // verify that there isn't something wrong in the meta		
            Assert.assertCondition (dependentOn != null,
                "Invalid service dependency:  service " +  si.getServiceInstanceName() + "" +
                " (guid " + si.getServiceInstanceId() + ") requires service Y (guid " +
                sd.get( "required_service_instance_id" ) + ") but Y is null.  " +
                "Check that the service is enabled and available in this partition.");
            
            // A dependency that is disabled or untargeted is dropped without any log message.
            if ( isEnabledAndTargeted( dependentOn ) )
                dependencies.add( dependentOn );
        }
        return dependencies;
    }
    
	
    static void createServiceConfigs(ServiceInstance si)
    {
        ServiceConfigOrder [] serviceConfigOrders = 
            si.getServiceConfigOrderByServiceInstanceId();
        // Each key is either a parent order id or, for top-level orders, the instance id. Each
        // value holds the properties of every order that shares that parent.
        Map  configMap = new HashMap( 500 );        
        for ( int i = 0 ; i < serviceConfigOrders.length ; i++ )
        {
            ServiceConfigOrder sco = serviceConfigOrders[i];
            Parameter [] parameters = 
                sco.getServiceConfig().getParameterByObjectId();
            if (parameters == null || parameters.length == 0)
            {
              // a service config that is not paired with an actual
              // "property" (parameter) is skipped
              _log.warn("WARN_ServiceInstanceFactory", "Service config with id {0} "+
                  "defined for service {1} does not have a corresponding parameter", 
                  SuggestedCategory.METADATA, 
                  new Object[]{ sco.getServiceConfig().getID(), 
                      si.getServiceInstanceName() } );
              continue;
            }
			
            // This skips only the order's own property. Its id can still key a config created by
            // its child orders, and buildTree links that config in when its parent has a config.
            if (!si.getMetaFactory().getObjectTargetMappingFactory().isTargeted(sco.getID()))
            {
                _log.debug("LOG_ServiceInstanceFactorySkipServiceConfigOrder",
                    "Skipping service config order with id {0} for service config" +
                    " with name {1}", SuggestedCategory.METADATA,
                    new Object[]{ sco.getID(), parameters[0].getParameterName() });
                continue;
            }

            boolean topLevel = false;
            String parentId =
                (String)sco.get("parent_service_config_order_id");
			
            // An order with no parent column is top level, and it writes into the config keyed by
            // the instance id.
            if (parentId == null)
            {
                topLevel = true;
                parentId = si.getServiceInstanceId();
            }
            // Example: order A has no parent, B's parent is A, and C's parent is B. A creates
            // config S under the instance id and puts its property there. B creates config CA
            // under A, and C creates config CB under B.
            EpnyServiceConfigImpl config =
                (EpnyServiceConfigImpl)configMap.get(parentId);
            if (config == null)
            {
                config = new EpnyServiceConfigImpl();
                configMap.put(parentId, config);
                // Only a top-level order can create the instance-keyed config, so it becomes the
                // instance's root config. If no top-level order is processed, the instance keeps
                // whatever config it had before.
                if (topLevel)
                {
                    si.setConfig(config);
                }
            }
            boolean multi = sco.getServiceConfig().getAllowMultipleValuesFlag();
            // Only the first parameter supplies the property. buildTree, by contrast, uses every
            // parameter name.
            setProperty(config, sco, parameters[0], multi);
        }
        // Runs after the whole loop because a parent order may come later in the array than the
        // child orders that create its config.
        buildTree(si, configMap);
    }
	
    /**
     * For each order whose id keys a config, links that config into its parent's config. In the
     * earlier example, CA is placed in S under A's parameter names and CB in CA under B's; C keys
     * no config, so it is skipped.
     */
    private static void buildTree(ServiceInstance si, Map configMap)
    {
        ServiceConfigOrder [] serviceConfigOrders =
            si.getServiceConfigOrderByServiceInstanceId();
        for (int i = 0; i < serviceConfigOrders.length; i++)
        {
            ServiceConfigOrder sco = serviceConfigOrders[i];
            EpnyServiceConfigImpl childConfig =
                (EpnyServiceConfigImpl)configMap.get(sco.getID());
            if (childConfig != null)
            {
                String parentId = (String)sco.get("parent_service_config_order_id");
                boolean topLevel = parentId == null;
                if (topLevel) parentId = si.getServiceInstanceId();
                EpnyServiceConfigImpl parentConfig =
                    (EpnyServiceConfigImpl)configMap.get(parentId);
                // Happens when the order itself was skipped, so no config was ever created for its
                // parent key.
                if (parentConfig == null) continue;
                Parameter [] parameters =
                    sco.getServiceConfig().getParameterByObjectId();
                // With multiple values allowed the child config is added under each parameter
                // name; otherwise it is set, replacing any earlier one.
                if (sco.getServiceConfig().getAllowMultipleValuesFlag())
                {
                    for (int paramIndex = 0;
                        paramIndex < parameters.length; paramIndex++)
                    {
                        parentConfig.addSubConfig(
                            parameters[paramIndex].getParameterName(), childConfig);
                    }
                }
                else
                {
                    for (int paramIndex = 0;
                        paramIndex < parameters.length; paramIndex++)
                    {
                        parentConfig.setSubConfig(
                            parameters[paramIndex].getParameterName(), childConfig);
                    }
                }
            }
        }
    }

    private static void setProperty(
        EpnyServiceConfigImpl config, ServiceConfigOrder sco,
        Parameter parameter, boolean multi )
    {
        // Sets nothing when the parameter has no value type or the stored value is null.
        PropertyValueType propertyValueType =
            parameter.getPropertyValueType();
        if (propertyValueType != null)
        {
            String parameterName = parameter.getParameterName();
            Object value =
                sco.getMetaFactory().getPropertyValueFactory().getProperty(sco, parameterName);
            if (value != null)
            {
                boolean isBoolean =
                    "BOOLEAN".equals(propertyValueType.getPropertyValueTypeName());
                // The value must be a String here. new Boolean gives true only for "true" in any
                // letter case; any other string gives false.
                if (isBoolean)
                    value = new Boolean((String)value);
                // Multi-valued configs accumulate values through addProperty, while single-valued
                // ones use setProperty.
                if (multi)
                {
                    config.addProperty(parameterName, value);
                }
                else
                {
                    config.setProperty(parameterName, value);
                }
            }
        }
    }
    
    /**
     * Shared by the static config builders; class initialization sets it before any of them can
     * run.
     */
    static private ILoggerCategory _log =
    LoggerFactory.getInstance(ServiceInstanceFactory.class);

}
