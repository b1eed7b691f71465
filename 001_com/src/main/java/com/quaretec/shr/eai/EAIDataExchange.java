/*
 * Carries the data for one EAI call. The quality-of-service object, method name, connector URI,
 * timeout flag and return value sit in plain fields, and everything else goes into a property map
 * that is created on first write. The HTTP URL prefix and the HTTP GET parameters have no fields
 * of their own: they live in that map under the keys "HTTP_URL_Prefix" and "HTTP_Get_Params", so
 * they also show up in getCustomPropertiesMap.
 */
package com.quaretec.shr.eai;

import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.qos.QOSInterface;
import com.quaretec.shr.ecs.access.http.HttpGetParamsInfo;

import java.util.HashMap;
import java.util.Iterator;

public class EAIDataExchange{
    private QOSInterface _qos;
    private Object _returnValue;
    private String _methodName;
    private String _ecsConnectorURI;
    private HashMap _customPropertiesMap;
    private boolean _isTimeout;

    public EAIDataExchange(){}
    
    /**
     * Keeps the given map itself, not a copy, so properties set later also appear in the caller's
     * map; a null map is replaced on the first setCustomProperty.
     */
    public EAIDataExchange(HashMap customPropertiesMap)
    {
        _customPropertiesMap = customPropertiesMap;
    }

    public Object getReturnValue() { return _returnValue;}

    public String getHttpURLPrefix() { return (String)getCustomProperty("HTTP_URL_Prefix"); }    

    /**
     * Wraps the value in a new String, so a null URL throws NullPointerException here rather than
     * being stored.
     */
    public void setHttpURLPrefix(String httpURL) { setCustomProperty("HTTP_URL_Prefix", new String(httpURL)); }

    public void setReturnValue(Object returnValue) throws EAIError { this._returnValue = returnValue; }

    /**
     * Adds to one HttpGetParamsInfo created on first use, so repeated calls feed the same object
     * instead of replacing it; every key in paramList must be a String or the cast fails.
     */
    public void setHttpGetParams(HashMap paramList)
    {
      HttpGetParamsInfo httpGetParamsInfo = (HttpGetParamsInfo)getCustomProperty("HTTP_Get_Params");
      if(httpGetParamsInfo==null)
      {
          httpGetParamsInfo = new HttpGetParamsInfo();
          setCustomProperty("HTTP_Get_Params",httpGetParamsInfo);               
      }
      
      String name;
      Object value;
      Iterator itr = paramList.keySet().iterator();
      while (itr.hasNext())
      {
          name = (String)itr.next();
          value = paramList.get(name);
          httpGetParamsInfo.setParamInfo(name,value);
      }
    }

    public void setHttpGetParam(String name, Object value)
    {
        HttpGetParamsInfo httpGetParamsInfo = (HttpGetParamsInfo)getCustomProperty("HTTP_Get_Params");
        if(httpGetParamsInfo==null)
        {
            httpGetParamsInfo = new HttpGetParamsInfo();
            setCustomProperty("HTTP_Get_Params",httpGetParamsInfo);                
        }        
        httpGetParamsInfo.setParamInfo(name,value);
    }
    
    /**
     * Returns null until a GET parameter has been set or something was stored under that key
     * directly.
     */
    public HttpGetParamsInfo getHttpGetParamsInfo()
    {
        return (HttpGetParamsInfo)getCustomProperty("HTTP_Get_Params");   
    }

    public void setCustomProperty(String propertyName, Object value)
    {
        if(this._customPropertiesMap==null)
            this._customPropertiesMap = new HashMap();
        this._customPropertiesMap.put(propertyName,value);    
    }
    
    public Object getCustomProperty(String propertyName)
    {
        if(this._customPropertiesMap==null)
            return null;
        return this._customPropertiesMap.get(propertyName);        
    }

    /**
     * Returns the live map, or null if no map was passed in and no property was ever set.
     */
    public HashMap getCustomPropertiesMap()
    {
        return _customPropertiesMap;
    }

    public QOSInterface getQOS() { return _qos; }

    public void setQOS(QOSInterface qos) { this._qos = qos; }

    public String getMethodName() { return _methodName; }

    public void setMethodName(String methodName) { this._methodName = methodName; }

    public String getECSConnectorURI() { return _ecsConnectorURI; }

    public void setECSConnectorURI(String ecsConnectorURI) { this._ecsConnectorURI = ecsConnectorURI; }

    public void setIsTimeout(boolean isTimeout) { this._isTimeout = isTimeout; }    
    
    public boolean getIsTimeout() { return _isTimeout; }
    
}
