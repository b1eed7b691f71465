package com.calravio.cs.reg.serializer;

import com.calravio.cs.service.soap.encod.SOAPMappingRegistry;

/**
 * Maps the nine registry bean types to their serializers under the SOAP 1.2 encoding style. These
 * mappings are found only when lookups use that same encoding style.
 */
public class RegistrySoapMappingRegistry extends SOAPMappingRegistry {

  public RegistrySoapMappingRegistry() {
    // Each mapping gets one instance for serializing and a separate one for deserializing.
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_SOLUTION, solutionClass == null ? (solutionClass = loadClass("com.calravio.cs.reg.api.Solution")) : solutionClass, new SolutionSerializer(), new SolutionSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_COMPONENT, componentClass == null ? (componentClass = loadClass("com.calravio.cs.reg.api.Component")) : componentClass, new ComponentSerializer(), new ComponentSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_CONFIGURATION, configurationClass == null ? (configurationClass = loadClass("com.calravio.cs.reg.api.Configuration")) : configurationClass, new ConfigurationSerializer(), new ConfigurationSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_DEPLOYMENTDATA, deploymentDataClass == null ? (deploymentDataClass = loadClass("com.calravio.cs.reg.api.DeploymentData")) : deploymentDataClass, new DeploymentDataSerializer(), new DeploymentDataSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_SERVICECONFIG, serviceConfigClass == null ? (serviceConfigClass = loadClass("com.calravio.cs.reg.api.ServiceConfig")) : serviceConfigClass, new ServiceConfigSerializer(), new ServiceConfigSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_TASK, taskClass == null ? (taskClass = loadClass("com.calravio.cs.reg.api.Task")) : taskClass, new TaskSerializer(), new TaskSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_TASKGROUP, taskGroupClass == null ? (taskGroupClass = loadClass("com.calravio.cs.reg.api.TaskGroup")) : taskGroupClass, new TaskGroupSerializer(), new TaskGroupSerializer());
    // Attributes must be mapped here. ConfigurationSerializer and DeploymentDataSerializer hand
    // their attributes field to the registry under Q_ATTRIBUTES in both directions.
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_ATTRIBUTES, attributesClass == null ? (attributesClass = loadClass("com.calravio.cs.reg.api.Attributes")) : attributesClass, new AttributesSerializer(), new AttributesSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_ATTRIBUTE, attributeClass == null ? (attributeClass = loadClass("com.calravio.cs.reg.api.Attribute")) : attributeClass, new AttributeSerializer(), new AttributeSerializer());

  }

  // Lazily resolved class references
  static Class solutionClass;
  static Class componentClass;
  static Class configurationClass;
  static Class deploymentDataClass;
  static Class serviceConfigClass;
  static Class taskClass;
  static Class taskGroupClass;
  static Class attributesClass;
  static Class attributeClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
