package com.quaretec.shr.aef.notification.element;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.util.config.ConfigService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to hold the properties for the different delivery types.
 * delivery types are loaded from the configuration on first use, from the 
 * parameters under AEF::DeliveryInfo. It also reads the properties which
 * are under AEF::DeliveryInfo::<del typ>, these contain delivery type 
 * specific properties.
 * 
 */
public class DeliveryType {
    
    /**
     * These are bit masks (EMAIL 1 is bit 0, WHATS_HOT 8 is bit 3, CALLBACK 128 is bit 7), while
     * the configuration and the lookup map use bit numbers.
     */
    public static final int EMAIL = 1;
    public static final int WIRELESS = 16;
    public static final int SMS = 32;
    public static final int CALLBACK = 128;
    public static final int WHATS_HOT = 8;

    private static String AEF_CATEGORY = "AEF";

    //constructors
    private DeliveryType(int bitnum, String typeName, String queueName, String infoClass, String processorClass){
        this.bitnum = bitnum;
        this.typeName = typeName;
        this.queueName = queueName;
        this.infoClass = infoClass;
        this.processorClass = processorClass;
    }
    
    private int bitnum = -1;
    private String typeName;
    private String queueName;
    private String infoClass;
    private String processorClass;

    /**
     * Keyed by bit number and filled once by readTypes. Configuration changes made after the first
     * call are not picked up.
     */
    private static volatile HashMap deliveryTypes = null;
    
    /**
     * This method is used to get the different supported delivery types based on
     * the bits set for the delivery notification
     * @param type - a number which holds the delivery type bit set.
     * @return an array of DeliveryType objects for further processing, null will be returned if no types are set.
     */
    public static DeliveryType[] getTypes(int type) {
        
        DeliveryType[] dtypeArr = null;
        readTypes();
        //get the configured types for each bit set in the type
        ArrayList types = new ArrayList();
        // Only bits 0 to 30 are examined. For example, type 17 (binary 10001) looks up keys 0 and
        // 4; set bits with no configured type are skipped.
        for(int i = 0; i< 31; i++){
            int shiftedType = type>>i;
            if((shiftedType & 1) == 1){
                DeliveryType dtype = (DeliveryType )deliveryTypes.get(Integer.valueOf(String.valueOf(i)));
                if(dtype != null){
                    types.add(dtype);
                }
            }
        }
        // An empty result is reported as null, not as an empty array.
        if(types.size() != 0){
            dtypeArr = new DeliveryType[types.size()];
            dtypeArr = (DeliveryType[])types.toArray(dtypeArr);
        }
       
        return dtypeArr;
    }
    
    private static void readTypes(){
        // Each name under AEF::DeliveryInfo holds an integer bit number; its queue and info class
        // come from AEF::DeliveryInfo::<name>.
        if(deliveryTypes == null){
            //read properties from AEF::DeliveryInfo
            ConfigService configService = ConfigService.getInstance();
            
            String []deliveryTypeNames = configService.getConfigParamNames(AEF_CATEGORY, "DeliveryInfo");
            String infoCat = AEF_CATEGORY + "::" + "DeliveryInfo";
            HashMap loadedTypes = new HashMap();
            DeliveryType delType = null;
            String processorClass = null;
            int bitNum = -1;
            for(int i=0; i< deliveryTypeNames.length; i++){
                bitNum = configService.getInt(infoCat, deliveryTypeNames[i]);
                String typeCat = infoCat + "::" + deliveryTypeNames[i];
                String queueName = configService.getProperty(typeCat, "QueueName");
                String infoClass = configService.getProperty(typeCat, "Info");
                delType = new DeliveryType(bitNum, deliveryTypeNames[i], queueName, infoClass, processorClass);
                // If two names share a bit number, only the later one is kept.
                loadedTypes.put(Integer.valueOf(String.valueOf(bitNum)), delType);
            }
            deliveryTypes = loadedTypes;
        }
    }
    
    /**
     * This method returns the name of the delivery type.
     * @return the type name
     */
    public String getName(){
        return typeName;
    }

    /**
     * This method returns the bit of the delivery type.
     * @return the bit number
     */
    public int getBitNum(){
        return bitnum;
    }

    /**
     * Equality is decided by bit number alone.
     */
    public boolean equals(Object obj){
        if(!(obj instanceof DeliveryType)){
            return false;
        }
        DeliveryType other = (DeliveryType)obj;
        return (this.bitnum == other.getBitNum());
    }

    /**
     * This method should be called to get the specific delivery info object
     * @param targetId primary address for this delivery
     * @return the delivery info object
     */
    public DeliveryInfo getDeliveryInfo(String targetId) throws AEFCatchableException{
        DeliveryInfo dInfo = null;
        // create a new instance of the class
        String className = infoClass;
        try {
            // infoClass must name a DeliveryInfo subclass with a public no-argument constructor.
            // Any failure, including a missing class, becomes an AEFCatchableException.
            dInfo = (DeliveryInfo)(Class.forName(className)).newInstance();
        } catch (Exception e){
            Object[] args = new Object[] { className };
            throw new AEFCatchableException("EXP_AEF_DELIVERY_INFO_CREATION", "Could not create delivery info object of type {0}", e, args);
        }
        // setTargetId also loads the subclass defaults through setProperties().
        dInfo.setTargetId(targetId);
        return dInfo;
    }

    /**
     * This method should be called to get the name of the queue for this delivery type.
     * @return the queue name
     */
    public String getDeliveryQueue(){
        return queueName;
    }
}
