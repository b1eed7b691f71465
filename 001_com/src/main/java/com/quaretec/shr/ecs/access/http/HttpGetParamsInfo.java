package com.quaretec.shr.ecs.access.http;

import java.util.ArrayList;

/*
 * The class implement the placeholder for possible paramters needed by HTTP Get method
 * It is used to store the name of the parameters and their values which are sent to the
 * ECS by its custom API
 */
public class HttpGetParamsInfo
{
    private ArrayList _paramNames;
    private ArrayList _paramValues;
    
    public HttpGetParamsInfo()
    {
        _paramNames = new ArrayList();
        _paramValues = new ArrayList();
    }
    
    public void setParamInfo(String name, Object value)
    {
        _paramNames.add(name);
        _paramValues.add(value);
    }
    
    public ArrayList getParamNames()
    {
        return _paramNames;
    }
    
    public ArrayList getParamValues()
    {
        return _paramValues;
    }
        
}
