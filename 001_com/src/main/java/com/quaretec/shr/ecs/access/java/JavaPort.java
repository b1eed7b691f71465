/*
 * Runs service calls against a plain Java object that is loaded by the class name held in the
 * port's handle. makeConstructorCall supplies that object. A stateful port builds it once and
 * keeps it, and a stateless port builds a new one on each call. createJavaObject builds it through
 * a named static factory method or through a constructor. A non-empty runtime property map is
 * passed in place of the call arguments. makeCall finds the target method by exact declared
 * signature or else by assignable public parameter types, invokes it between start and end log
 * messages, and wraps the result in a ReturnValue.
 */
package com.quaretec.shr.ecs.access.java;

import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

public class JavaPort extends Port
{
  /**
   * Reused across calls only when the port is stateful; a stateless port does not keep its
   * objects here.
   */
  private Object _javaObject = null;

  public JavaPort()
  {
  }

  public JavaPort(ServiceURI uri, java.util.Properties props)
  {
    super(uri, 2, props);
  }

  public JavaPort(ServiceURI uri, String fileName)
  {
    super(uri, 2, fileName);
  }

  protected Object makeConstructorCall(Call call)
  {
    // Double-checked creation: the unsynchronized null test skips the lock once the object exists,
    // and the second test inside the lock stops two threads that both saw null from each building
    // one.
    if (isStateful())
    {
      if (_javaObject == null)
        synchronized (this)
        {
          if (_javaObject == null)
            _javaObject = createJavaObject(call);
        }
    } else
      return createJavaObject(call);

    return _javaObject;
  }

  /**
   * Creates the service object, either through the static factory method named
   * in the handle or through a constructor.
   * 
   * @param call
   * @return the new service object
   */
  private Object createJavaObject(Call call)
  {
    String class_name = getHandle().get(JavaHandle.CLASS_NAME);
    String methodName = getHandle().get(JavaHandle.DEFAULT_CONSTRUCTOR);
    Object[] args = call.getParams();
    Class[] argTypes = call.getParamTypes();
    // When this map is non-empty it replaces the call arguments entirely: the factory or
    // constructor must take a single java.util.Map, and args and argTypes are ignored.
    HashMap runtimeProperty = (HashMap) getHandle().getObjectProperty(Handle.RUNTIME_PROPERTY);

    Class javaClass = null;

    try
    {
      javaClass = Class.forName(class_name);
    } catch (ClassNotFoundException cnfe)
    {
      throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_INVALID_CLASS",
          "Class name not found {0}", cnfe, new String[]
          { class_name });
    }

    Object newObj = null;

    //A null methodName means proxy will call a constructor
    if (methodName != null)
    {
      Method[] methods = null;
      Method staticMethod = null;

      try
      {
        if (runtimeProperty != null && runtimeProperty.size() != 0)
        {
          // Call the factory method that takes in a Map as a argument
          staticMethod = javaClass.getDeclaredMethod(methodName, new Class[]
          { java.util.Map.class });
        } else
        {
          // Needs an exact parameter-type match on a method declared by this class itself;
          // reflection treats a null argTypes as an empty list, selecting a no-argument factory.
          staticMethod = javaClass.getDeclaredMethod(methodName, argTypes);
        }
      } catch (NoSuchMethodException nsme)
      {
        throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_INVALID_METHOD",
            "Cannot find method {0}.{1}()", nsme, new String[]
            { class_name, methodName });
      }
      try
      {

        if (runtimeProperty != null && runtimeProperty.size() != 0)
        {
          // The null target only works for a static factory; invoking an instance method this way
          // throws, and that is reported as EXP_ECS_JAVA_PORT_INVOKE_ERROR.
          newObj = staticMethod.invoke(null, new Object[]
          { runtimeProperty });
        } else
          newObj = staticMethod.invoke(null, args);
      } catch (Exception ite)
      {
        throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_INVOKE_ERROR",
            "Failed to execute {0}.{1}()", ite, new String[]
            { class_name, methodName });
      }

    } else
    { // null methodName, call a constructor

      try
      {
        // If the HashMap contains any information, then call the constructor that takes in a Map
        // as a argument, otherwise call the constructor with the usual stuff                              		
        if (runtimeProperty != null && runtimeProperty.size() != 0)
        {
          try
          {
            Constructor constructor = javaClass.getDeclaredConstructor(new Class[]
            { java.util.Map.class });
            newObj = constructor.newInstance(new Object[]
            { runtimeProperty });
          } catch (NoSuchMethodException nsme)
          {
            // throw an exception if there is no constructor defined
            throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_CONSTRUCTOR_ERROR_NO_MAP_CONSTRUCTOR",
                "constructor with one param java.util.Map not found in class {0}", nsme, new String[]
                { class_name });
          }
        } else
        {

          // getDeclaredConstructor matches argument types exactly, so a constructor declared with
          // a supertype, such as Number for an Integer argument, is not found and the call fails.
          Constructor constructor = javaClass.getDeclaredConstructor(argTypes);
          newObj = constructor.newInstance(args);
        }
      } catch (Exception nsme)
      {
        throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_CONSTRUCTOR_ERROR",
            "Cannot call constructor {0}", nsme, new String[]
            { class_name });
      }
    }
    return newObj;
  }

  protected Parameter makeCall(Call call, Object instance)
  {
    String class_name = getHandle().get(JavaHandle.CLASS_NAME);
    String constructor_name = getHandle().get(JavaHandle.DEFAULT_CONSTRUCTOR);

    if (instance == null)
      throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_LOST_INSTANCE",
          "The instance of Java Port is null");

    Class[] argTypes = call.getParamTypes();
    Object[] args = call.getParams();
    Method callMethod = null;

    try
    {
      // getDeclaredMethod sees only methods declared by the instance's own class and needs an
      // exact type match; inherited methods or wider parameter types fall through to the search
      // below.
      callMethod = instance.getClass().getDeclaredMethod(call.getMethodName(), argTypes);

    } catch (NoSuchMethodException nsme)
    {
      // Fall back to a public method whose parameters accept the argument types
      try
      {
        Method[] methods = instance.getClass().getMethods();
        Method m = null;
        Class[] paramTypes = null;
        for (int i = 0; i < methods.length; i++)
        {
          m = methods[i];

          if (m.getName().equals(call.getMethodName()))
          {
            paramTypes = m.getParameterTypes();

            //If params length differ, continue
            int argLength = 0;
            if (argTypes != null)
              argLength = argTypes.length;
            // A candidate needs as many parameters as there are arguments, and each parameter must
            // accept its argument type. For argTypes {Integer}, a public method taking Number
            // matches, but one taking String or two parameters is skipped. The first match in
            // getMethods order wins.
            if (paramTypes.length == argLength)
            {
              //Compare parameter types;
              boolean found = true;
              for (int j = 0; j < paramTypes.length; j++)
              {
                if (!paramTypes[j].isAssignableFrom(argTypes[j]))
                {
                  found = false;
                  break;
                }
              }
              if (found)
              {
                callMethod = m;
                break;
              }
            }
          }
        }
      } catch (Exception ex)
      {
        throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_METHOD_CHECK_ERROR",
            "Exception when setting up call to {0}.{1}()", nsme, new String[]
            { class_name, constructor_name });
      }
      if (callMethod == null)
      {
        // Builds a readable parameter list for the message: {String, Integer} gives
        // (java.lang.String, java.lang.Integer), while with no arguments the buffer holds only the
        // opening bracket, nothing is trimmed, and it gives ().
        StringBuffer signature = new StringBuffer("(");
        if (argTypes != null)
        {
          for (int i = 0; i < argTypes.length; i++)
          {
            signature.append(argTypes[i].getName());
            signature.append(", ");
          }
        }
        if (signature.length() > 1)
          signature.setLength(signature.length() - 2);
        signature.append(")");

        throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_METHOD_NOT_FOUND",
            "Cannot find method {0} with parameter list {1} in class {2}.", new Object[]
            { call.getMethodName(), signature.toString(), class_name });
      }
    }

    Object retObj = null;
    try
    {
      String serviceName = getService().getURI().getURI();
      ECSLogger.printStartingMsg(serviceName, call);
      // The ending message is logged only when invoke returns normally; any exception from the
      // target skips it and is rethrown wrapped.
      retObj = callMethod.invoke(instance, args);
      ECSLogger.printEndingMsg(serviceName, call, retObj);
    } catch (Exception ite)
    {
      throw new EEWSRuntimeException("EXP_ECS_JAVA_PORT_RUNTIME_INVOKE_ERROR",
          "Exception when calling {0}.{1}()", ite, new String[]
          { class_name, constructor_name });
    }

    return new ReturnValue(retObj);
  }
}
