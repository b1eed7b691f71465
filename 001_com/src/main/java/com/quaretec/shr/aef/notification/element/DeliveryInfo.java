package com.quaretec.shr.aef.notification.element;

import com.quaretec.shr.util.config.ConfigService;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class takes care of the informtion required to deliver a message.
 * For example the abstracts will include appropriate subclasses like - email, 
 * wireless and callback. eg email deliver will have mailto address, wireless 
 * delivery will have phone number and callback will have the call back URL.
 * 
 * This class just creates a HashMap to hold the properties and provides some 
 * setter and getter methods for adding properties.
 *  
 */

public abstract class DeliveryInfo implements Serializable{
    
    /**
     * this variable is used to hold the target of the notification.
     * Eg., if its email, then this will have the email address of the recipient.
     */
    protected String targetId = null;

    /**
     * this HashMap holds the different delivery info properties and the values of 
     * these properties.
     */
    protected HashMap properties = null;
    
    private static final String ROOT_CATEGORY = "AEF::DeliveryInfo";
    
    /**
     * Instances travel inside a JMS ObjectMessage, so every value put in properties must be
     * Serializable.
     */
    public DeliveryInfo(){
        properties = new HashMap();
    }
    
    /**
     * This reapplies the setProperties() defaults, overwriting any earlier value with the same
     * key, so overrides must be set afterwards.
     */
    protected void setTargetId(String targetId){
        this.targetId = targetId;
        setProperties();
    }
    
    /**
     * Return the main delivery address for this message
     * @return the target id
     */
    public String getTargetId(){
        return this.targetId;
    }
        
    /**
     * This method is used to set the properties that will be used to deliver the message.
     */
    protected abstract void setProperties();
    
    /**
     * This method is used to get a specific property value from the HashMap given 
     * the attribute name.
     * @param name - the name of the property
     * @return the property value
     */
    public Object getProperty(String name){
        return properties.get(name);
    }
    
    /**
     * Returns null when the name is absent, and throws ClassCastException if the stored value is
     * not a String.
     */
    public String getStringProperty(String name){
        return (String)properties.get(name);
    }
    
    /**
     * This method is used to set a specific property value to the HashMap given 
     * the name of the property. This method can be used to override the default 
     * property values set by the set properties method.
     * @param propName - the name of the property
     * @param propVal - the value of the property
     */
    public void setProperty(String propName, Object propVal){
        //override any existing values that were set in setProperies()!
        properties.put(propName, propVal);
    }
    
    /**
     * A null category reads from AEF::DeliveryInfo; a category of "Email" reads from
     * AEF::DeliveryInfo::Email.
     */
    protected String getConfigParameter(String category, String propertyName) {
        if (category == null) {
            category = ROOT_CATEGORY;
        } else {
            category = ROOT_CATEGORY + "::" + category;
        }
        String propertyValue = ConfigService.getInstance().
        									safeGetProperty(category, propertyName);
        return propertyValue;
    }

    /**
     * set multiple properties for the delivery, overriding any existing values.
     * 
     * @param map properties to add; ignored when null.
     */
    public void setProperties(HashMap map) {
        // Entries replace existing values with the same key; a null map changes nothing.
        if (map != null)
        {
            properties.putAll(map);
        }
    }
}
