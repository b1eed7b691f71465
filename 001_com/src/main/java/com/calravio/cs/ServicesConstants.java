/*
 * Collects the string identifiers shared across the services layer: the IDs that services are
 * registered under, element and attribute names for the registry XML, names of registry objects
 * and their iterators, registry property and resource names, and method names for a
 * service-locator proxy factory. Every field is a public static final String literal, so the
 * values are compile-time constants copied into the code that reads them. Several constants in
 * different groups hold the same string, so code that compares by value cannot tell them apart.
 */
package com.calravio.cs;

/**
 * The class only holds constants and declares no constructor, so Java gives it a public
 * no-argument one and it can still be instantiated or subclassed.
 */
public class ServicesConstants {
   /**
    * Constants used with the Services
    */
   // Registry Service Registered ID
   public static final String REGISTRY_SERVICEID = "RegistryService";

   // Generic Services registered IDs
   public static final String UMS_SERVICEID = "UserManagementService";
   public static final String AUTHENTICATION_SERVICEID = "AuthenticationService";
   public static final String AUTHORIZATION_SERVICEID = "AuthorizationService";
   public static final String COLLABORATION_SERVICEID = "CollaborationService";
   public static final String COLLABORATION_ADMIN_SERVICEID = "CollaborationAdminService";
   public static final String COLLABORATION_DELIVERY_DETAIL_SERVICEID = "CollaborationDeliveryDetailService";
   public static final String COLLABORATION_DOCUMENT_SERVICEID = "CollaborationDocumentService";
   public static final String BIO_APP_SERVICEID = "BioAppService";
   public static final String BIO_EXTENDED_SERVICEID = "BioExtendedService";
   public static final String BIO_SERVICEID = "BioService";
   public static final String BIO_TRANSFORM_SERVICEID = "BioTransformService";
   public static final String CM_SERVICEID = "CMService";
   public static final String CURRENCY_CONVERSION_RATE_SERVICEID = "CurrencyConversionRateService";
   public static final String CURRENCY_CONVERSION_SERVICEID = "CurrencyConversionService";
   public static final String DEPLOYMENT_SERVICEID = "DeploymentService";
   public static final String EMAIL_SERVICEID = "EmailService";
   public static final String IMPORT_SERVICEID = "ImportService";
   public static final String JOB_SCHEDULER_SERVICEID = "JobSchedulerService";
   public static final String KM_SEARCH_SERVICEID = "KMSearchService";
   public static final String MESSAGE_CONSUMER_SERVICEID = "MessageConsumerService";
   public static final String MESSAGE_NOTIFICATION_SERVICEID = "MessageNotificationService";
   public static final String MESSAGE_PUBLISHER_SERVICEID = "MessagePublisherService";
   public static final String MESSAGING_SERVICEID = "MessagingService";
   public static final String PUSH_SERVICEID = "PushService";
   public static final String QUEUING_SERVICEID = "QueuingService";
   public static final String SUBSCRIPTION_SERVICEID = "SubscriptionService";
   /**
    * Unlike every other ID in this group, whose values all end in "Service", this value is
    * "AuthenticationContext".
    */
   public static final String AUTHENTICATION_CONTEXT = "AuthenticationContext";

   // Proxy service parameter
   public static final String PROXY_GETNAME = "getServiceName";

   // Registry XML constants
   public static final String REGISTRY_XML_CMN_ADMIN_ROOT = "CACRoot";
   public static final String REGISTRY_XML_PLATFORMID = "platformID";
   /**
    * Equal to REGISTRY_PLATFORM_OBJECT, both "Platform"; likewise REGISTRY_XML_COMPONENT_ROOT
    * matches REGISTRY_COMPONENT_OBJECT and REGISTRY_XML_COMPONENT_STORE_ROOT matches
    * REGISTRY_APPLICATION_OBJECT.
    */
   public static final String REGISTRY_XML_PLATFORM_ROOT = "Platform";
   /**
    * PLATFORM_DESC, BUSINESSVIEW_DESC and COMPONENT_DESC are all "Description", and
    * BUSINESSVIEW_NAME and COMPONENT_NAME are both "Name"; which XML item a lookup means comes
    * from where it is used, not from the string.
    */
   public static final String REGISTRY_XML_PLATFORM_DESC = "Description";
   public static final String REGISTRY_XML_BUSINESSVIEW_ID = "viewID";
   public static final String REGISTRY_XML_BUSINESSVIEW_ROOT = "View";
   public static final String REGISTRY_XML_BUSINESSVIEW_NAME = "Name";
   public static final String REGISTRY_XML_BUSINESSVIEW_DESC = "Description";
   public static final String REGISTRY_XML_COMPONENT_ID = "componentID";
   public static final String REGISTRY_XML_COMPONENT_ROOT = "Component";
   public static final String REGISTRY_XML_COMPONENT_NAME = "Name";
   public static final String REGISTRY_XML_COMPONENT_DESC = "Description";
   public static final String REGISTRY_XML_COMPONENT_VERSION = "Version";
   public static final String REGISTRY_XML_COMPONENT_STORE_ROOT = "Application";

   // Registy default properties
   public static final String REGISTRY_DAO_PROPERTIES = "registryadmin";
   public static final String REGISTRY_DEFAULT_DAO_FACTORY = "Registry";
   public static final String REGISTRY_DEFAULT_SSACONTEXT_REGISTRY_ELEM = "SSACommonRegistry";
   public static final String REGISTRY_DEFAULT_PLATFORM_NAME = "SSAPlatform";
   /**
    * A dotted name ending in "registryadmin", the same base as REGISTRY_DAO_PROPERTIES, under the
    * "com.calravio.cs.registry" prefix.
    */
   public static final String REGISTRY_DEFAULT_PLATFORM_PROPERTY = "com.calravio.cs.registry.registryadmin";

   // Registy Objects
   public static final String REGISTRY_ITERATOR_OBJECT = "Iterator";
   public static final String REGISTRY_PLATFORM_OBJECT = "Platform";
   /**
    * Each iterator value is its object's value plus "Iterator", e.g. "AdminView" and
    * "AdminViewIterator"; the constant names end in either _ITER or _ITERATOR.
    */
   public static final String REGISTRY_PLATFORM_OBJECT_ITER = "PlatformIterator";
   public static final String REGISTRY_SOLUTION_OBJECT = "Solution";
   public static final String REGISTRY_SOLUTION_OBJECT_ITERATOR = "SolutionIterator";
   public static final String REGISTRY_COMPONENT_OBJECT = "Component";
   public static final String REGISTRY_COMPONENT_OBJECT_ITER = "ComponentIterator";
   public static final String REGISTRY_APPLICATION_OBJECT = "Application";
   public static final String REGISTRY_APPLICATION_OBJECT_ITER = "ApplicationIterator";
   public static final String REGISTRY_SERVICE_OBJECT = "Service";
   public static final String REGISTRY_SERVICE_OBJECT_ITER = "ServiceIterator";
   public static final String REGISTRY_ADMIN_OBJECT = "AdminView";
   public static final String REGISTRY_ADMIN_OBJECT_ITER = "AdminViewIterator";
   /**
    * The values spell out the layer that the constant names shorten: REGISTRY_COMPONENT_ADMIN is
    * "SolutionComponentAdmin" and REGISTRY_COMPONENT_SERVICE is "SolutionComponentService".
    */
   public static final String REGISTRY_SOLUTION_ADMIN = "SolutionAdmin";
   public static final String REGISTRY_COMPONENT_ADMIN = "SolutionComponentAdmin";
   public static final String REGISTRY_APPLICATION_ADMIN = "ApplicationAdmin";
   public static final String REGISTRY_APPLICATION_COMP = "ApplicationComponent";
   public static final String REGISTRY_SOLUTION_COMP = "SolutionComponent";
   /**
    * Same value as REGISTRY_SOLUTION_OBJECT, "Solution".
    */
   public static final String REGISTRY_SOLUTION = "Solution";
   public static final String REGISTRY_PLATFORM_SERVICE = "PlatformService";
   public static final String REGISTRY_COMPONENT_SERVICE = "SolutionComponentService";
   public static final String REGISTRY_APPLICATION_SERVICE = "ApplicationService";

   // Registry framework constants
   public static final String REGISTRY_FACTORY_PROPERTY =
      "com.calravio.cs.registry.runtime.dao.RegistryFactory";

   /**
    * A slash-separated resource path rather than a dotted name, ending in the file
    * "registryadmin.properties".
    */
   public static final String REGISTRY_PACKAGE_FACTORY_PROPERTY =
       "com/calravio/cs/registry/cfg/registryadmin.properties";

   /**
    * Same value as REGISTRY_DAO_PROPERTIES; with PROPERTY_SUFFIX it forms
    * "registryadmin.properties", the file name at the end of REGISTRY_PACKAGE_FACTORY_PROPERTY.
    */
   public static final String REGISTRY_FACTORY_PROPERTIES = "registryadmin";
   public static final String REGISTRY_SYSTEM_REGISTRY_PROPERTY = "com.calravio.cs.registry.properties";
   public static final String PROPERTY_SUFFIX = ".properties";

   // Proxy service parameter
   public static final String SERVICELOCATOR_PROXY_FACTORY_INITIALIZE_METH = "initialize";
   /**
    * These values are bare method names, with no class or signature attached.
    */
   public static final String SERVICELOCATOR_PROXY_FACTORY_GETPROXY_METH = "getServiceProxy";
   public static final String SERVICELOCATOR_PROXY_FACTORY_RELEASEPROXY_METH = "releaseServiceProxy";
   
}
