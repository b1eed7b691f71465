/*
 * Resolves the classes and methods that Info metadata describes through reflection, caches the
 * results in each Info's extension slot and invokes the methods on objects that subclasses supply.
 * getMethod calls getClassOrMethod, which resolves the owning class, maps each parameter's domain
 * type to a Class in getDataClasses and then looks the method up by name. setMethod records the
 * chosen name and parameter types in instance fields that invoke's log lines read. invoke gets its
 * target from the subclass's getObject, calls the method and turns a Boolean result into success
 * or failure. The DataMapAdapter class is cached in a static field shared by all adapters.
 */
package com.quaretec.shr.tf.adapters;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class Adapter
{
    protected static Object _log = Reporter.getLog(Adapter.class);
    
    public static final String HASH_MAP_CLASS                = "java.util.HashMap";
    public static final String OBJECT_CLASS                  = "java.lang.Object";
    
    public static final String _ADAPTER_IMPLEMENTATION_NAME  = "_adapterImplementationName";
    public static final String _API_TYPE                     = "_apiType";
    public static final String _ATTRIBUTE_MAP                = "_attributeMap";
    public static final String _CLASS                        = "_class";
    public static final String _DATA_TYPE                    = "_dataType";
    public static final String _DESTINATION                  = "_destination";
    public static final String _IMPLEMENTATION               = "_implementation";
    public static final String _MAP                          = "_map";
    public static final String _MAP_GROUP                    = "_mapGroup";
    public static final String _MAPPED_ATTRIBUTE             = "_mappedAttribute";
    public static final String _METHOD                       = "_method";
    public static final String _TIER                         = "_tier";
    
    public static final String CLASS                         = "class";
    public static final String STUB                          = "Stub";
    public static final String METHOD_NOT_FOUND_ERROR        = "method not found error : ";

    protected static HashMap _objectByClass = new HashMap();
    
    /**
     * Supplies a live object whose runtime class is used in place of the Info-named class when
     * resolving a non-data class; null means the class comes from metadata.
     */
    protected abstract Object getObject(boolean isLocalService);
    
    /**
     * Supplies the target instance for invoke; null makes invoke report a failure.
     */
    protected abstract Object getObject(Class c, boolean isLocalService);
    
    public static String getKey(String type, Object object)
    {
        return null;
    }
    
    protected boolean invoke(Class c, Method method, Object[] arguments, boolean isLocalService)
    {
        boolean isOk = false;

        // A null class or method skips the call, so the result is false and an error is reported.
        if(c != null && method != null)
        {            
            try
            {
                Object object = getObject(c, isLocalService);
                if(object != null)
                {
                    // For local services the method is looked up again by name and parameter types
                    // on the object's runtime class, so the implementation's own method is called.
                    if(isLocalService)
                    {
                        c = object.getClass();
                        method = c.getMethod(method.getName(), method.getParameterTypes());
                    }

                    new Processor().report("TF_LOG_METHOD_INVOKE", "adapter = " +  (this instanceof ClassAdapter ? "ClassAdapter" : "ServiceAdapter") + " class = " + object.getClass().getName() + " method = " + method.getName() + " parameters" + getParameterString(_parameters), 2, _log);
                    Object r = method.invoke(object, arguments);
                    // Only a non-null Boolean result decides the outcome. A method returning
                    // Boolean.FALSE gives false, while void, a null return or any other type, such
                    // as a String, counts as success.
                    if(r != null && (method.getReturnType() == Boolean.class || method.getReturnType() == boolean.class))
                    {
                        isOk = ((Boolean)r).booleanValue();
                    }
                    else
                    {
                        isOk = true;
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception, including one the invoked method throws (which reflection wraps),
                // makes the result false.
                e.printStackTrace();
                isOk = false;
            }
        }
        if(!isOk)
        {
            // The error line shows both the method being invoked and _methodName as last recorded
            // by setMethod.
            new Processor().reportError("TF_LOG_METHOD_INVOKE_ERROR", "error : adapter = " +  (this instanceof ClassAdapter ? "ClassAdapter" : "ServiceAdapter") + " class = " + ((c != null)? c.getName() : "") + " method = " + ((method != null) ? method.getName() : "") + "/" +_methodName + "/" + " parameters" + getParameterString(_parameters), 2, _log);
        }

        return isOk;
    }
    
    /**
     * _methodName and _parameters are set through setMethod and read by invoke's reports.
     */
    protected Info _root;
    protected Info _info;
    protected Info _actionMap;
    protected String _methodName;
    protected Class[] _parameters;
    
    protected Method getMethod(Info classInfo, Info methodInfo, boolean isLocalService, int level, Processor processor)
    {
        return(Method)getClassOrMethod(classInfo, methodInfo, false, false, isLocalService, level, processor);
    }
    
    /**
     * The method Info's children describe the parameters in order. One child linked as
     * "_domainType" belongs to the method itself and is left out of the count.
     */
    protected Class[] getDataClasses(Info method, int level, Processor processor)
    {
        Class[] ret = null;
 
        int n = method.size();
        if(n > 0)
        {
            // Example: children p1 (domain type String) and p2 (Integer) plus a _domainType link
            // give n = 3 and an array of length 2, filled as {String.class, int.class}. A method
            // with no children returns null.
            ret = new Class[method.firstIndexed("_domainType") == null ? n : n - 1];
            Info data;
            Object[] domainType;
            String domainTypeName;
            for(int i = 0, j = 0; i < n; i++)
            {
                data = method.find(i);
                if(!"_domainType".equals(data.getLink()))
                {
                    // Each parameter child is dereferenced, and j advances only when the child
                    // resolves.
                    data = Info.byReference(data);
                    if(data != null)
                    {
                        domainType = Info.xResolve(data, "_domainType");
                        if(domainType != null && domainType[0] != null)
                        {
                            domainTypeName = (String)domainType[1];
                            if("String".equals(domainTypeName))
                            {
                                ret[j] = String.class;
                            }
                            else if("Integer".equals(domainTypeName))
                            {
                                // "Integer" maps to the primitive int, so the target method must
                                // declare int, not Integer, for getMethod to match it.
                                ret[j] = int.class;
                            }
                            else if("boolean".equals(domainTypeName))
                            {
                                ret[j] = boolean.class;
                            }
                            else if("ID".equals(domainTypeName))
                            {
                                ret[j] = com.quaretec.shr.util.GUID.class;
                            }
                            else
                            {
                                // Any other domain type is resolved as a class from its own Info.
                                // The parameter child is passed as parent, so a data adapter is
                                // attached to it.
                                ret[j] = getClass((Info)domainType[0], data, true, level, processor);
                            }
                        }
                        else
                        {
                            // A parameter without a domain type defaults to String.
                            ret[j] = String.class;
                        }
                        j++;
                    }
                }
            }
        }
        
        return ret;
    }

    /**
     * Resolves a data class. When a parent Info is given, a data adapter is first attached to that
     * parent. setDataAdapterClass returns true on every path, so the class is returned whenever it
     * resolves.
     */
    protected Class getClass(Info classInfo, Info parent, boolean isLocalService, int level, Processor processor)
    {
        Class c = (Class)getClassOrMethod(classInfo, null, true, false, isLocalService, level, processor);
        if(c != null)
        {
            if(parent == null || setDataAdapterClass(classInfo, parent, true, level, processor))
            {
                return c;
            }
        }

        return null;
    }

    protected boolean setDataAdapterClass(Info classInfo, Info adapter, boolean isAction, int level, Processor processor)
    {
        // Only a call on an adapter Info that has no extension does any work, because the stored
        // DataAdapter instance marks it done. Failures are swallowed, so the Info stays without an
        // adapter and a later call tries again.
        if(adapter.getExtension() == null)
        {
            try
            {
                // Passing isAdapterClass as true makes getClass read the adapter implementation
                // name and keeps the result out of classInfo's extension.
                Class c = (Class)getClassOrMethod(classInfo, null, true, true, true, level, processor);
                DataAdapter dataAdapter = ((DataAdapter)c.newInstance());
                adapter.setExtension(dataAdapter);
            }
            catch(Exception e)
            {
            }
        }
        
        return true;
    }
    
    /**
     * Resolves either a class (when methodInfo is null) or a method of classInfo, and caches the
     * result in that Info's extension. A class is cached as the Class itself, a method as {Method,
     * Class[] parameters}.
     */
    protected Object getClassOrMethod(Info classInfo, Info methodInfo, boolean isDataType, boolean isAdapterClass, boolean isLocalService, int level, Processor processor)
    {
        Object object = null;
        Class c = null;
        Class[] parameters = null;
        Info info;
        boolean isClass;
        if(methodInfo != null)
        {
            info = methodInfo;
            isClass = false;
            
        }
        else
        {
            // A non-data class is taken first from a live object that the subclass supplies, which
            // skips both the metadata and the cache.
            if(!isDataType)
            {
                object = getObject(isLocalService);          
                if(object != null)
                {
                    object = object.getClass();
                }
            }
            info = classInfo;
            isClass = true;
        }

        if(object == null && info != null)
        {
            // Adapter-class lookups skip the cache because classInfo's extension holds the data
            // class. Reading it would return the wrong class, and writing to it would overwrite
            // the data class.
            if(!isAdapterClass)
            {
                // cached class, or method and its parameter types
                object = info.getExtension();
                if(object != null && !isClass)
                {
                    parameters = (Class[])((Object[])object)[1];
                    object = (Method)((Object[])object)[0];
                    // A cache hit still calls setMethod, so _methodName and _parameters match the
                    // method about to be used.
                    setMethod(info.getLink(), parameters, level, processor);
                }
            }
            if(object == null)
            {
                try
                {
                    if(isClass)
                    {
                        object = getClass(info, isAdapterClass);
                    }
                    else
                    {
                        // A method lookup first resolves the owning class recursively, with
                        // methodInfo null. It then matches the Info's link name against the
                        // computed parameter types.
                        c = (Class)getClassOrMethod(classInfo, null, isDataType, isAdapterClass, isLocalService, level, processor);
                        if(c != null)
                        {
                            parameters = getDataClasses(info, level, processor);
                            setMethod(info.getLink(), parameters, level, processor);
                            object = c.getMethod(info.getLink(), parameters);
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any reflection failure, such as a missing class or a method with no match,
                    // leaves null, which is reported below.
                    object = null;
                }
                
                if(!isAdapterClass)
                {
                    info.setExtension(isClass ? object : new Object[] {object, parameters});
                }
            }
        }

        if(object != null)
        {
            if(processor.isTraceOn())
            {
                processor.reportTrace("TF_LOG_TRACE_ADAPTER_CLSORMTD", ((c != null) ? c.getName() : ""), "/" + ((info != null) ? info.getLink() : "null") + "/" + (object != null ? (isClass ? ((Class)object).getName() : ((Method)object).getName()) : "?"), null, getParameterString(parameters), null, level, _log);
            }
        }
        else
        {
            // A failed lookup is reported as an error prefixed with METHOD_NOT_FOUND_ERROR, and
            // null is returned.
            processor.reportError("TF_LOG_ADAPTER_CLSORMTD_ERR", METHOD_NOT_FOUND_ERROR + Reporter.compose((c != null) ? c.getName() : "", "/" + ((info != null) ? info.getLink() : "null") + "/" + (object != null ? (isClass ? ((Class)object).getName() : ((Method)object).getName()) : "?"), null, getParameterString(parameters), null), level, _log);
        }
        
        return object;
    }

    /**
     * Loads a class by name. Adapter lookups read _adapterImplementationName and, if it is absent,
     * fall back to _implementationName, in which case a HashMap or Object implementation gives
     * DataMapAdapter instead. Example: with no adapter name, java.util.HashMap gives
     * DataMapAdapter, while com.x.Order loads com.x.Order itself.
     */
    public static Object getClass(Info classInfo, boolean isAdapterClass) throws Exception
    {
        Object object = null;
        String className = classInfo.getValue(isAdapterClass ? _ADAPTER_IMPLEMENTATION_NAME : "_implementationName");
        if(isAdapterClass && className == null)
        {
            className = classInfo.getValue("_implementationName");
            if(HASH_MAP_CLASS.equals(className) || OBJECT_CLASS.equals(className))
            {
                // DataMapAdapter is loaded once and then reused from the static field.
                object = (dataMapAdapterClass == null) ? (dataMapAdapterClass = loadClass("com.quaretec.shr.tf.adapters.DataMapAdapter")) : dataMapAdapterClass;
            }
        }

        if(object == null)
        {
            object = Class.forName(className);
        }
        
        return object;
    }

    public Info getInfo()
    {
        return _info;
    }
    
    public String getMethodName()
    {
        return _methodName;
    }
    
    /**
     * Example: {String.class, int.class} gives "(java.lang.String, int)". A null array gives "()"
     * and null elements print as null.
     */
    protected static String getParameterString(Class[] parameters)
    {
        StringBuffer buffer = new StringBuffer("(");
        if(parameters != null)
        {
            int n = parameters.length;
            for(int i = 0; i < n; i++)
            {
                if(i > 0)
                {
                    buffer.append(", ");
                }
                buffer.append(parameters[i] != null ? parameters[i].getName() : "null");
            }
        }
        buffer.append(")");
        
        return buffer.toString();
    }
    
    /**
     * Records the method name and parameter types in the fields that invoke's reports read, so
     * callers must set them before invoke for the messages to name the right method.
     */
    public void setMethod(String name, Class[] parameters, int level, Processor processor)
    {
        _methodName = name;
        _parameters = parameters;
        if(processor.isTraceOn())
        {
            processor.reportTrace("TF_LOG_TRACE_ADAPTER_SET_MTD", _methodName, getParameterString(parameters), null, null, null, level, _log);
        }
    }

    /**
     * A map that references a _mapGroup uses that group; otherwise the map is its own group.
     */
    protected static Info getMapGroup(Info map)
    {
        Info mapGroup = Info.byReference(map, _MAP_GROUP);
        if(mapGroup == null)
        {
            mapGroup = map;
        }

        return mapGroup;
    }
    
    static Class dataMapAdapterClass;
    
    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError, which is an Error, so
     * catch(Exception) blocks in callers such as getClassOrMethod do not intercept it.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {

            throw new NoClassDefFoundError(e.getMessage());
            
        }
    }
}
