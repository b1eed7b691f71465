/*
 * Chooses the JMS provider once per process from the "jms" system property and configures entity
 * creation for it. setup() maps the four provider names to indexes 0 to 3 and stores the index in
 * type. It then passes the creator class name at that index of entityCreators to
 * EntityCreatorFactory. For the MQSeries index only, it also runs the MQSeries factory setup.
 * init() builds the singleton on its first call; later calls do nothing.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import java.util.HashMap;

public class JMSImplementationInfo  {
    
    private static final String WEBLOGIC = "weblogic"; 
    private static final String WEBLOGIC61 = "weblogic61"; 
    private static final String MQSERIES = "mqseries52";
    private static final String JBOSSMQ = "jbossmq";

    // Category for config.xml lookups
    public static final String JMS_JNDI_CATEGORY = "JMS::JNDI";
    

    private static JMSImplementationInfo instance = null;
    private HashMap TYPES = new HashMap();
    int type = -1;

    /**
     * The array order must match the indexes in setup(): "weblogic" maps to 0 and the generic
     * creator, "weblogic61" to 1, "mqseries52" to 2 and "jbossmq" to 3.
     */
    private final String[] entityCreators = {
        "com.quaretec.shr.aef.util.GenericEntityCreator",
        "com.quaretec.shr.aef.util.WLEntityCreator",
        "com.quaretec.shr.aef.util.MQSeriesEntityCreator",
        "com.quaretec.shr.aef.util.JBossMQEntityCreator"
    };
    
    /**
     * Constructor
     */
    private JMSImplementationInfo() throws AEFCatchableException {
        setup();
    }
    
    /**
     * Initialize and setup JMSImplementationInfo. Creates entity factories
     */
    public static void init() throws AEFCatchableException {
        if(instance == null) instance = new JMSImplementationInfo();
    }
    
    private void setup() throws AEFCatchableException {
        TYPES.put(WEBLOGIC, new Integer(0));
        TYPES.put(WEBLOGIC61, new Integer(1));
        TYPES.put(MQSERIES, new Integer(2));
        TYPES.put(JBOSSMQ, new Integer(3));
        
        String jmsType = System.getProperty("jms");
                
        type = ((Integer)TYPES.get(jmsType)).intValue();

        // The entity creator is registered before the MQSeries factories are set up.
        setEntityCreator();
        setupFactories();
    }
    
    private void setupFactories() throws AEFCatchableException {
        if(type == 2) {
            MQSeriesEntityCreator.setupMQSeriesFactories();
        }
    }
    
    
    private void setEntityCreator() throws AEFCatchableException {
        EntityCreatorFactory.getInstance().setEntityCreator(entityCreators[type]);
    }
}
