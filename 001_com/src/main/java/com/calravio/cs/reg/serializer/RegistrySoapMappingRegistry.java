/*
 * Builds a SOAP mapping registry that knows the nine registry types. Each type is bound under the
 * SOAP 1.2 encoding style URI to its QName from SerializerConstants and to its Java class. The
 * same serializer class handles both writing and reading each type.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.service.soap.encod.SOAPMappingRegistry;

public class RegistrySoapMappingRegistry extends SOAPMappingRegistry {

  public RegistrySoapMappingRegistry() {
    // Each call passes one fresh instance as the serializer and another as the deserializer.
    // ConfigurationSerializer and DeploymentDataSerializer hold no instance fields, so the two
    // instances behave alike. The Attributes mapping is what lets those serializers hand their
    // nested attributes back to the registry by Q_ATTRIBUTES.
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_SOLUTION, com.calravio.cs.reg.api.Solution.class, new SolutionSerializer(), new SolutionSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_COMPONENT, com.calravio.cs.reg.api.Component.class, new ComponentSerializer(), new ComponentSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_CONFIGURATION, com.calravio.cs.reg.api.Configuration.class, new ConfigurationSerializer(), new ConfigurationSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_DEPLOYMENTDATA, com.calravio.cs.reg.api.DeploymentData.class, new DeploymentDataSerializer(), new DeploymentDataSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_SERVICECONFIG, com.calravio.cs.reg.api.ServiceConfig.class, new ServiceConfigSerializer(), new ServiceConfigSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_TASK, com.calravio.cs.reg.api.Task.class, new TaskSerializer(), new TaskSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_TASKGROUP, com.calravio.cs.reg.api.TaskGroup.class, new TaskGroupSerializer(), new TaskGroupSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_ATTRIBUTES, com.calravio.cs.reg.api.Attributes.class, new AttributesSerializer(), new AttributesSerializer());
    super.mapTypes("http://www.w3.org/2003/05/soap-encoding", SerializerConstants.Q_ATTRIBUTE, com.calravio.cs.reg.api.Attribute.class, new AttributeSerializer(), new AttributeSerializer());

  }

}
