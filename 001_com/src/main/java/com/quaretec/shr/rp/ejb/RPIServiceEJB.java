/*
 * Exposes the RP service as a stateless session bean: each remote method takes a user context,
 * authenticates it, installs it on the service manager and forwards the remaining arguments
 * unchanged to a proxy around an RPIServiceBean. The constructor builds the bean and doEjbCreate
 * wraps it in a proxy from the superclass, so every business method depends on that creation step.
 * Each forwarded call is bracketed by a container flag on the service manager, raised just before
 * the call and cleared in a finally block. Results and exceptions from the proxy reach the caller
 * unchanged.
 */
package com.quaretec.shr.rp.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.RPIServiceBean;
import com.quaretec.shr.rp.objects.RPEvent;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.RPPackage;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.sf.util.EpnyStatelessBean;

import javax.ejb.SessionBean;

/**
 * Every business method below repeats one fixed sequence: authenticate, set the user context,
 * raise the container flag, call the proxy, then clear the flag. A new method added here should
 * keep that order so the flag is never left raised and the context is never installed for a caller
 * that failed authentication.
 */
public class RPIServiceEJB extends EpnyStatelessBean implements SessionBean
{
   /**
    * Stays null until doEjbCreate assigns it, so a business method reached before creation would
    * fail with a NullPointerException on its forwarding line.
    */
   private com.quaretec.shr.rp.RPIService service_proxy = null;

   /**
    * The target bean is created eagerly in the inherited _service field, because doEjbCreate reads
    * that field to build the proxy.
    */
   public RPIServiceEJB()
   {
      super();
      _service = new RPIServiceBean();
   }

   /**
    * Runs after construction, since it needs the RPIServiceBean already stored in _service.
    */
   protected void doEjbCreate()
   {
      // The cast requires getProxy to return an object implementing
      // com.quaretec.shr.rp.RPIService; any other result fails here with a ClassCastException, at
      // creation rather than on the first business call.
      service_proxy = (com.quaretec.shr.rp.RPIService)super.getProxy(_service);
   }

   /**
    * Forwards only propertyName and returns whatever object the bean yields, null included. Unlike
    * most methods here it declares the general EpiException rather than EpiRPException.
    */
   public Object getProperty(com.quaretec.shr.sf.util.EpnyUserContext uc, String propertyName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException 
   {
      // Authentication runs first. If it throws, the context is never set and the flag is never
      // raised, so there is nothing to undo and the try block is never entered.
      getServiceManager().checkUserAuthentication(uc);
      // The context is installed outside the try, and the finally block resets only the flag, so
      // the context stays on the service manager after the call returns.
      getServiceManager().setUserContext(uc);

      try
      {
         // The flag is raised as late as possible, so it is true only for the duration of the
         // forwarded call.
         getServiceManager().setIsEJBContainer(true);
         Object result = service_proxy.getProperty(propertyName);
         // This clears the flag on the normal path. The finally block clears it again, which also
         // covers an exception thrown by the proxy, so the flag is false on every exit from the
         // try.
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * The overload with a serviceName names the service explicitly. The overload below passes only
    * packageName, and the bean decides which service applies.
    */
   public RPPackage getPackage(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPPackage result = service_proxy.getPackage(serviceName, packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Same sequence as the overload above, minus the serviceName argument.
    */
   public RPPackage getPackage(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPPackage result = service_proxy.getPackage(packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the first of four triggerEvent overloads. It identifies the target by a Bio plus an
    * event name and returns the proxy's offer array as is.
    */
   public RPOffer[] triggerEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, Bio bio, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.triggerEvent(bio, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This overload names the package by string and the event by name. The context bios and
    * parameters pass through without copying or checks here.
    */
   public RPOffer[] triggerEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.triggerEvent(packageName, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This overload takes no event name. It forwards a package Bio, the context bios and the event
    * attributes only, leaving the bean to work out the event from those.
    */
   public RPOffer[] triggerEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.Bio packageBio, com.quaretec.shr.data.bio.Bio[] contextBios, com.quaretec.shr.rp.objects.service.RPAttribute[] eventAttributes) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.triggerEvent(packageBio, contextBios, eventAttributes);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the fully qualified form: service, package and event all named, with context and
    * params forwarded as given.
    */
   public RPOffer[] triggerEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         // A null or empty result from the proxy is returned unchanged, because this wrapper
         // neither inspects nor replaces it.
         RPOffer[] result = service_proxy.triggerEvent(serviceName, packageName, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * The four triggerAsyncEvent overloads take the same argument shapes as triggerEvent but return
    * nothing. Only exceptions thrown by the proxy call itself reach the caller.
    */
   public void triggerAsyncEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, Bio bio, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         // The flag is cleared as soon as this call returns, whatever work the bean may still do
         // afterwards.
         service_proxy.triggerAsyncEvent(bio, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the async variant keyed by package name and event name.
    */
   public void triggerAsyncEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.triggerAsyncEvent(packageName, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the async variant with service, package and event all named explicitly.
    */
   public void triggerAsyncEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName, String eventName, Bio[] context, RPAttribute[] params) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.triggerAsyncEvent(serviceName, packageName, eventName, context, params);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the async variant without an event name, mirroring the packageBio form of
    * triggerEvent.
    */
   public void triggerAsyncEvent(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.Bio packageBio, com.quaretec.shr.data.bio.Bio[] contextBios, com.quaretec.shr.rp.objects.service.RPAttribute[] eventAttributes) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.triggerAsyncEvent(packageBio, contextBios, eventAttributes);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Returns the events of a package within the named service. The overload below omits the
    * service name.
    */
   public RPEvent[] getPackageEvents(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPEvent[] result = service_proxy.getPackageEvents(serviceName, packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Only packageName is passed, so the service is resolved by the bean.
    */
   public RPEvent[] getPackageEvents(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPEvent[] result = service_proxy.getPackageEvents(packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Returns the offers of a package by name. The next overload adds a serviceName qualifier.
    */
   public RPOffer[] getPackageOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.getPackageOffers(packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Same as the overload above, with the service named explicitly.
    */
   public RPOffer[] getPackageOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.getPackageOffers(serviceName, packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Takes nothing beyond the user context. The name comes straight from the bean with no caching
    * in this class, so each call is a separate authenticated round trip.
    */
   public java.lang.String getDefaultServiceInfoName(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         String result = service_proxy.getDefaultServiceInfoName();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Looks up service metadata by serviceName. A null name or a null result is passed along
    * untouched.
    */
   public RPServiceInfo getServiceInfo(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPServiceInfo result = service_proxy.getServiceInfo(serviceName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Returns a field name from the bean. Together with getOfferBioTypeFieldName it gives callers
    * the names the bean reports for offer bio fields, each fetched on its own authenticated call.
    */
   public java.lang.String getOfferBioNameFieldName(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         String result = service_proxy.getOfferBioNameFieldName();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Same pattern as getOfferBioNameFieldName, fetching the type field name instead.
    */
   public java.lang.String getOfferBioTypeFieldName(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         String result = service_proxy.getOfferBioTypeFieldName();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Looks up bio type metadata by name and returns it as the bean gives it.
    */
   public RPBioType getBioType(com.quaretec.shr.sf.util.EpnyUserContext uc, String bioTypeName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPBioType result = service_proxy.getBioType(bioTypeName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Takes only a package name. The service is not named here, as with the other single-name
    * overloads.
    */
   public RPOffer[] loadOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         RPOffer[] result = service_proxy.loadOffers(packageName);
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * The offers array is handed to the proxy as the same reference the caller passed. The logging
    * flag is forwarded without interpretation.
    */
   public void saveOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName, String packageName, String bioTypeName, RPOffer[] offers, boolean logging) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         // If saving throws, the finally block still clears the flag, but this class does not roll
         // back anything the bean may have written before the failure.
         service_proxy.saveOffers(serviceName, packageName, bioTypeName, offers, logging);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This is the short form of saveOffers, without service or bio type names.
    */
   public void saveOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName, RPOffer[] offers, boolean logging) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.saveOffers(packageName, offers, logging);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Deletes by package name only. Since the method is void, the caller learns of a failure only
    * through a thrown exception.
    */
   public void deleteOffers(com.quaretec.shr.sf.util.EpnyUserContext uc, String packageName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.deleteOffers(packageName);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * This method and the thread pool methods after it declare no EpiRPException, only remote and
    * security exceptions.
    */
   public java.lang.String getAppName(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         String result = service_proxy.getAppName();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Returns the bean's configured limit as an int, read fresh on every call.
    */
   public int getMaxThreadPoolSize(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         int result = service_proxy.getMaxThreadPoolSize();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Reads the current size through the same sequence, so two calls can return different values if
    * the pool changes between them.
    */
   public int getCurrentThreadPoolSize(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         int result = service_proxy.getCurrentThreadPoolSize();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * No range check happens here, so zero, negative or very large values reach the bean unchanged,
    * and any limits are up to the bean.
    */
   public void setMaxThreadPoolSize(com.quaretec.shr.sf.util.EpnyUserContext uc, int newSize) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.setMaxThreadPoolSize(newSize);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Returns the timeout as a long. Its unit is decided by the bean, and this class converts
    * nothing.
    */
   public long getIdleThreadTimeout(com.quaretec.shr.sf.util.EpnyUserContext uc) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         long result = service_proxy.getIdleThreadTimeout();
         getServiceManager().setIsEJBContainer(false);
         return result;
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * newTimeout is forwarded as given, with no validation or unit conversion, mirroring
    * setMaxThreadPoolSize.
    */
   public void setIdleThreadTimeout(com.quaretec.shr.sf.util.EpnyUserContext uc, long newTimeout) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.setIdleThreadTimeout(newTimeout);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
   /**
    * Resets the named service in the bean. As with every other method, the caller must first pass
    * authentication, and the flag is cleared on every exit from the try.
    */
   public void resetRPService(com.quaretec.shr.sf.util.EpnyUserContext uc, String serviceName) 
      throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.rp.error.EpiRPException 
   {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);

      try
      {
         getServiceManager().setIsEJBContainer(true);
         service_proxy.resetRPService(serviceName);
         getServiceManager().setIsEJBContainer(false);
      }
      finally
      {
         getServiceManager().setIsEJBContainer(false);
      }
   }
}
