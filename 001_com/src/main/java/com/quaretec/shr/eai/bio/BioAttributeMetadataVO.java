/*
 * Serializable holder for one bio attribute's name, type and default value, returned in arrays by
 * the attribute-listing web service calls.
 */
package com.quaretec.shr.eai.bio;

import java.io.Serializable;

public class BioAttributeMetadataVO implements Serializable {
    private String attributeName;
    private String attributeType;
    /**
     * Declared as Object, but its only setter takes a String, so it holds a String or null.
     */
    private Object defaultValue;

    public void setAttributeName(String in){
        attributeName = in;
    }

    public void setAttributeType(String in){
        attributeType = in;
    }

    public void setDefaultValue(String in){
        defaultValue = in;
    }

    public String getAttributeName(){
        return attributeName;
    }

    public String getAttributeType(){
        return attributeType;
    }

    public Object getDefaultValue(){
        return defaultValue;
    }

}
