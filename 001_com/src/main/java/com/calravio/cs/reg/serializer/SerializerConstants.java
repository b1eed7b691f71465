/*
 * Holds the namespace and the local names of the registry's XML elements, plus the QNames built
 * from them. As interface fields, all of them are implicitly public, static and final.
 */
package com.calravio.cs.reg.serializer;

import com.calravio.cs.service.xml.QName;

public interface SerializerConstants {

  String NS_REGISTRY_URI = "http://www.calravio.com/tech/cs/registry";

  String SOLUTION = "solution";

  String COMPONENT = "component";

  String CONFIGURATION = "configuration";

  String DEPLOYMENTDATA = "deploymentdata";

  String SERVICECONFIG = "serviceconfig";

  String TASK = "task";

  String TASKGROUP = "taskgroup";

  String ATTRIBUTES = "attributes";

  String ATTRIBUTE = "attribute";

  /**
   * Each QName pairs NS_REGISTRY_URI with one local name. Serializers use the same QName both to
   * create their root element and to match it when reading.
   */
  QName Q_SOLUTION = new QName(NS_REGISTRY_URI, SOLUTION);

  QName Q_COMPONENT = new QName(NS_REGISTRY_URI, COMPONENT);

  QName Q_CONFIGURATION = new QName(NS_REGISTRY_URI, CONFIGURATION);

  QName Q_DEPLOYMENTDATA = new QName(NS_REGISTRY_URI, DEPLOYMENTDATA);

  QName Q_SERVICECONFIG = new QName(NS_REGISTRY_URI, SERVICECONFIG);

  QName Q_TASK = new QName(NS_REGISTRY_URI, TASK);

  QName Q_TASKGROUP = new QName(NS_REGISTRY_URI, TASKGROUP);

  QName Q_ATTRIBUTES = new QName(NS_REGISTRY_URI, ATTRIBUTES);

  QName Q_ATTRIBUTE = new QName(NS_REGISTRY_URI, ATTRIBUTE);
}
