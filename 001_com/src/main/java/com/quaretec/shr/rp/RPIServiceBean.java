package com.quaretec.shr.rp;

import com.quaretec.rpbean.RPManager;
import com.quaretec.rpbean.RPRequest;
import com.quaretec.rpbean.RPResponse;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.rp.error.EpiRPBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPDefaultOfferBioRefAttributeException;
import com.quaretec.shr.rp.error.EpiRPError;
import com.quaretec.shr.rp.error.EpiRPEventFailedInServerException;
import com.quaretec.shr.rp.error.EpiRPEventFieldBioAttributeNotSetException;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.error.EpiRPIllegalTypeBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPInvalidServiceInfoException;
import com.quaretec.shr.rp.error.EpiRPServerMetaException;
import com.quaretec.shr.rp.error.EpiRPServerOfflineException;
import com.quaretec.shr.rp.error.EpiRPServiceInfoException;
import com.quaretec.shr.rp.error.EpiRPUnknownBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPUnknownEventBioException;
import com.quaretec.shr.rp.objects.RPCampaign;
import com.quaretec.shr.rp.objects.RPEvent;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.RPPackage;
import com.quaretec.shr.rp.objects.metadata.RPBioType;
import com.quaretec.shr.rp.objects.metadata.RPServiceInfo;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.rp.objects.service.RPEventFieldStore;
import com.quaretec.shr.rp.objects.service.RPInfo;
import com.quaretec.shr.rp.util.RPLogger;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.Header;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The RPIServiceBean class implements the RPIService interface, and performs the
 * main logic of the EpiRP service.
 */
public class RPIServiceBean implements EpnyServiceBean, RPIService {

    /**
     * The logger calss instance.
     */
    private static RPLogger _log = new RPLogger(10,
                                                RPIServiceBean.class);

    /**
     * The list of manager objects.
     */
    private static HashMap _managers = new HashMap();

    /**
     * The maximum thread pool size.
     */
    private static int _maxThreadPoolSize = 30;

    /**
     * The idle thread timeout window.
     */
    private static long _idleThreadTimeout = 60 * 1000;

    /**
     * The jas service context.
     */
    private EpnyServiceContext _serviceContext;

    /**
     * Sets the EpnyServiceContext for the service object.
     *
     * @param serviceContext the service context object, which handles all transaction
     *                       requests.
     */
    public void setServiceContext(EpnyServiceContext serviceContext) {

        _serviceContext = serviceContext;
    }

    /**
     * Initializes the service.
     */
    public void init() {}

    /**
     * Cleans up resources used by the service.
     */
    public void cleanup() {}

    ////////////////////////////////////////////////////////////////////////
    ///                  RPIService methods                              ///
    ////////////////////////////////////////////////////////////////////////

    /**
     * Executes an rp request based on the given Event/Package names, an array of Bio
     * objects, and a single RPAttribute object. This method makes a network call to
     * the server to get the associated offers.
     *
     * <p> This method should only be used if there are no event fields to link
     * to the given Bio array. All required information is obtained form the transient
     * copy of the generated event bio for the given named Event/Package. The proper
     * default rp service information record is used to form the connection to the
     * rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller if
     * offer(s) are obtained from the rp server. A null will be returned to the caller if
     * no offers were generated by the rp service. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param eventName the Event to call.
     * @param packageName the Package associated with the Event.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @return an array of <code>RPOffer</code> objects (null if no offers are returned).
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPEventFailedInServerException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPOffer[] triggerEvent(String packageName,
                                  String eventName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        return triggerEvent(packageName,
                            RPMetadata.getDefaultServiceInfoName(_serviceContext),
                            eventName,
                            bios,
                            nonBioAttributes);
    }

    /**
     * Executes an rp request based on the given Event/Package names, rp service info
     * name, an array of Bio objects, and a single RPAttribute object. This method makes
     * a network call to the server to get the associated offers.
     *
     * <p> This method should only be used if there are no event fields to link
     * to the given Bio array. All required information is obtained form the transient
     * copy of the generated event bio for the given named Event/Package.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller if
     * offer(s) are obtained from the rp server. A null will be returned to the caller if
     * no offers were generated by the rp service. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param eventName the Event to call.
     * @param packageName the Package associated with the Event.
     * @param serviceInfoName the rp server information to be used during network call.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @return an array of <code>RPOffer</code> objects (null if no offers are returned).
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPEventFailedInServerException
     * @exception EpiRPException
     */
    public RPOffer[] triggerEvent(String packageName,
                                  String serviceInfoName,
                                  String eventName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        RPUnitOfWork uow = null;
        RPOffer offers[] = null;

        try {
            // Create a unit of work.
            uow = RPUtil.getUnitOfWork(_serviceContext);
            Bio rpEventBio = getEventBio(eventName, packageName, uow);
            offers = triggerEvent(rpEventBio,
                                  serviceInfoName,
                                  bios,
                                  nonBioAttributes);

        } finally {

            try {

                if (uow != null) {

                    uow.close();
                }
            } catch (Exception e) {

                _log.debug(2, new EpiRPException("LOG_RP_SERVICE_CLOSE_UOW_FOR_TRIGGER_EVENT_FAILED",
                                                 "The rp service failed to close a unit of work: event = {0}, package = {1}.",
                                                 new String[] { eventName, packageName },
                                                 e));
            }
        }

        return offers;
    }

    /**
     * Executes an rp request based on the given Event bio, an array of Bio objects, and
     * a single RPAttribute object. This method makes a network call to the server to get
     * the associated offers.
     *
     * <p> This signature is used when the user has all the required parameters for the
     * rp request. The proper default rp service information record is used to get an
     * offers from the remote rp server.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller if
     * offer(s) are obtained from the rp server. A null will be returned to the caller if
     * no offers were generated by the rp service. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param rpEventBio the Epi_RP_Event Bio.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @return an array of <code>RPOffer</code> objects (null c no offers are returned).
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPEventFailedInServerException
     * @exception EpiRPException
     */
    public RPOffer[] triggerEvent(Bio rpEventBio,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        return triggerEvent(rpEventBio,
                            RPMetadata.getDefaultServiceInfoName(_serviceContext),
                            bios,
                            nonBioAttributes);
    }

    /**
     * Executes an rp request based on the given Event bio, rp service info name, an
     * array of Bio objects, and a single RPAttribute object. This method makes a network
     * call to the server to get the associated offers.
     *
     * <p> This signature is used when the user has all the required parameters for the
     * rp request.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller if
     * offer(s) are obtained from the rp server. A null will be returned to the caller if
     * no offers were generated by the rp service. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param rpEventBio the Epi_RP_Event Bio.
     * @param serviceInfoName the rp server information to be used during network call.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @return an array of <code>RPOffer</code> objects (null c no offers are returned).
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPEventFailedInServerException
     * @exception EpiRPException
     */
    public RPOffer[] triggerEvent(Bio rpEventBio,
                                  String serviceInfoName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        return triggerEvent(rpEventBio,
                            serviceInfoName,
                            bios,
                            nonBioAttributes,
                            rpEventBio.getUnitOfWork(),
                            false);
    }

    /**
     * Executes an rp request in a separate thread; non-blocking. A valid return value
     * is not expected. Asynchronous execution of an rp request is useful when remote
     * tracking is required by the rp server.
     *
     * <p> The proper default rp service information record is used to form the connection
     * to the rp server.
     *
     * <p> This method should only be used if there are no event fields to link
     * to the given Bio array. All required information is obtained form the transient
     * copy of the generated event bio for the given named Event/Package.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> An exception is thrown if a connection to the rp server cannot be established, or
     * other processing exceptions occur.
     *
     * @param eventName the Event to call.
     * @param packageName the Package associated with the Event.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPException
     */
    public void triggerAsyncEvent(String packageName,
                                  String eventName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        triggerAsyncEvent(packageName,
                          RPMetadata.getDefaultServiceInfoName(_serviceContext),
                          eventName,
                          bios,
                          nonBioAttributes);
    }

    /**
     * Executes an rp request in a separate thread; non-blocking. A valid return value
     * is not expected. Asynchronous execution of an rp request is useful when remote
     * tracking is required by the rp server.
     *
     * <p> This method should only be used if there are no event fields to link
     * to the given Bio array. All required information is obtained form the transient
     * copy of the generated event bio for the given named Event/Package.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> An exception is thrown if a connection to the rp server cannot be established, or
     * other processing exceptions occur.
     *
     * @param eventName the Event to call.
     * @param packageName the Package associated with the Event.
     * @param serviceInfoName the rp server information to be used during network call.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPException
     */
    public void triggerAsyncEvent(String packageName,
                                  String serviceInfoName,
                                  String eventName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        RPUnitOfWork uow = null;

        try {
            // Create a unit of work.
            uow = RPUtil.getUnitOfWork(_serviceContext);
            Bio rpEventBio = getEventBio(eventName, packageName, uow);
            triggerAsyncEvent(rpEventBio,
                              serviceInfoName,
                              bios,
                              nonBioAttributes);

        } finally {

            try {

                if (uow != null) {

                    uow.close();
                }
            } catch (Exception e) {

                _log.debug(2, new EpiRPException("LOG_RP_SERVICE_CLOSE_UOW_FOR_TRIGGER_ASYNC_EVENT_FAILED",
                                                 "The rp service failed to close a unit of work: event = {0}, package = {1}.",
                                                 new String[] { eventName, packageName },
                                                 e));
            }
        }
    }

    /**
     * Executes an rp request in a separate thread; non-blocking. A valid return value
     * is not expected. Asynchronous execution of an rp request is useful when remote
     * tracking is required by the rp server.
     *
     * <p> The proper default rp service information record is used to form the connection
     * to the rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> An exception is thrown if a connection to the rp server cannot be established, or
     * other processing exceptions occur.
     *
     * @param rpEventBio the Epi_RP_Event Bio.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPException
     */
    public void triggerAsyncEvent(Bio rpEventBio,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        triggerAsyncEvent(rpEventBio,
                          RPMetadata.getDefaultServiceInfoName(_serviceContext),
                          bios,
                          nonBioAttributes);
    }

    /**
     * Executes an rp request in a separate thread; non-blocking. A valid return value
     * is not expected. Asynchronous execution of an rp request is useful when remote
     * tracking is required by the rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> An exception is thrown if a connection to the rp server cannot be established, or
     * other processing exceptions occur.
     *
     * @param rpEventBio the Epi_RP_Event Bio.
     * @param serviceInfoName the rp server information to be used during network call.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public void triggerAsyncEvent(Bio rpEventBio,
                                  String serviceInfoName,
                                  Bio bios[],
                                  RPAttribute nonBioAttributes[])
        throws EpiRPException {

        triggerEvent(rpEventBio,
                     serviceInfoName,
                     bios,
                     nonBioAttributes,
                     rpEventBio.getUnitOfWork(),
                     true);
    }

    /**
     * Gets metadata information about all the defined events associated with the given
     * package. The proper default rp service information record is used to form the
     * connection to the rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPEvent</code> object(s) will be returned to the caller if
     * they exist on the server. A null will be returned to the caller if no event(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @return an array of <code>RPEvent</code> objects (null if no events are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPException
     */
    public RPEvent[] getPackageEvents(String packageName)
        throws EpiRPException {

        return getPackageEvents(packageName,
                                RPMetadata.getDefaultServiceInfoName(_serviceContext));
    }

    /**
     * Gets metadata information about all the defined events associated with the given
     * package. The given rp service info name is used to form the connection to the
     * rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPEvent</code> object(s) will be returned to the caller if
     * they exist on the server. A null will be returned to the caller if no event(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @param serviceInfoName the rp server information to be used during network call.
     * @return an array of <code>RPEvent</code> objects (null if no events are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPEvent[] getPackageEvents(String packageName,
                                      String serviceInfoName)
        throws EpiRPException {

        RPServiceInfo serviceInfo = RPMetadata.getServiceInfo(serviceInfoName,
                                                              _serviceContext);

        return getPackageEvents(packageName, serviceInfo);
    }

    /**
     * Gets metadata information about all the defined offers associated with the given
     * package. The proper default rp service information record is used to form the
     * connection to the rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller if
     * they exist on the server. A null will be returned to the caller if no offer(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @return an array of <code>RPOffer</code> objects (null if no offers are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPOffer[] getPackageOffers(String packageName)
        throws EpiRPException {

        return getPackageOffers(packageName,
                                RPMetadata.getDefaultServiceInfoName(_serviceContext));
    }

    /**
     * Gets metadata information about all the defined offers associated with the given
     * package. The given rp service info name is used to form the connection to the
     * rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller
     * if they exist on the server. A null will be returned to the caller if no offer(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @param serviceInfoName the rp server information to be used during network call.
     * @return an array of <code>RPOffer</code> objects (null if no offers are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPBioTypeMetaException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPOffer[] getPackageOffers(String packageName,
                                      String serviceInfoName)
        throws EpiRPException {

        RPServiceInfo serviceInfo = RPMetadata.getServiceInfo(serviceInfoName,
                                                              _serviceContext);

        return getPackageOffers(packageName, serviceInfo);
    }

    /**
     * Gets metadata information about the given package. This includes information like
     * events, offers and campaigns. The proper default rp service information record is
     * used to form the connection to the rp server.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid <code>RPPackage</code> object will be returned to the caller if
     * it exists on the server. A null will be returned to the caller if no package
     * is returned from the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package metadata to obtain.
     * @return an <code>RPPackage</code> object (null if no package is returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPPackage getPackage(String packageName)
        throws EpiRPException {

        return getPackage(packageName,
                          RPMetadata.getDefaultServiceInfoName(_serviceContext));
    }

    /**
     * Gets metadata information about the given package. This includes information like
     * events, offers and campaigns. The given rp service info name is used to form the
     * connection to the rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid <code>RPPackage</code> object will be returned to the caller if
     * it exists on the server. A null will be returned to the caller if no package
     * is returned from the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package metadata to obtain.
     * @param serviceInfoName the rp server information to be used during network call.
     * @return an <code>RPPackage</code> object (null if no package is returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPPackage getPackage(String packageName,
                                String serviceInfoName)
        throws EpiRPException {

        RPServiceInfo serviceInfo = RPMetadata.getServiceInfo(serviceInfoName,
                                                              _serviceContext);

        return getPackage(packageName, serviceInfo);
    }

    /**
     * Gets the name of the specified rp service information record.
     *
     * @return the name of the specified rp service information record.
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public String getDefaultServiceInfoName()
        throws EpiRPException {

        String defaultServiceInfoName = null;

        try {
            defaultServiceInfoName = RPMetadata.getDefaultServiceInfoName(_serviceContext);

        } catch (Throwable e) {

            throw e;
        }

        return defaultServiceInfoName;
    }

    /**
     * Gets the specified rp service information record object.
     *
     * @param serviceInfoName the name of the rp service information record to get.
     * @return the specified rp service information record object.
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    public RPServiceInfo getServiceInfo(String serviceInfoName)
        throws EpiRPException {

        RPServiceInfo serviceInfo = null;

        try {
            serviceInfo = RPMetadata.getServiceInfo(serviceInfoName, _serviceContext);

        } catch (Throwable e) {

            throw e;
        }

        return serviceInfo;
    }

    /**
     * Gets the offer bio name field name as defined in rp metadata. This name is
     * used to get a bio name in a returned offer.
     *
     * @return the offer bio name field name.
     * @exception EpiRPOfferBioNameFieldException
     * @exception EpiRPException
     */
    public String getOfferBioNameFieldName()
        throws EpiRPException {

        String offerBioNameFieldName = null;

        try {
            offerBioNameFieldName = RPMetadata.getOfferBioNameFieldName(_serviceContext);

        } catch (Throwable e) {

            throw e;
        }

        return offerBioNameFieldName;
    }

    /**
     * Gets the offer bio type field name as defined in rp metadata. This name is
     * used to get a bio type name in a returned offer.
     *
     * @return the offer bio type field name.
     * @exception EpiRPOfferBioTypeFieldException
     * @exception EpiRPException
     */
    public String getOfferBioTypeFieldName()
        throws EpiRPException {

        String offerBioTypeFieldName = null;

        try {
            offerBioTypeFieldName = RPMetadata.getOfferBioTypeFieldName(_serviceContext);

        } catch (Throwable e) {

            throw e;
        }

        return offerBioTypeFieldName;
    }

    /**
     * Gets the specified bio type metadata object.
     *
     * @param bioTypeName the name of the bio type to get.
     * @return the specified bio type metadata object.
     * @exception EpiRPBioTypeMetaException
     * @exception EpiRPException
     */
    public RPBioType getBioType(String bioTypeName)
        throws EpiRPException {

        RPBioType rpBioType = null;

        try {
            rpBioType = RPMetadata.getRPBioType(bioTypeName, _serviceContext);

        } catch (Throwable e) {

            throw e;
        }

        return rpBioType;
    }

    /**
     * Loads one or more rp offer(s) based on the given interaction id. The interaction
     * id is a unique label associated with the offer set.
     *
     * <p> A valid <code>RPOffer</code> object array will be returned to the caller.
     * A null will be returned to the caller if no offer objects exist.
     *
     * @param interactionID the offer set's interaction id.
     * @return an array of <code>RPOffer</code> objects (null if no objects exist).
     * @exception EpiRPException
     */
    public RPOffer[] loadOffers(String interactionID)
        throws EpiRPException {

        RPOffer offers[] = null;
        RPUnitOfWork uow = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_LOAD_RP_OFFERS_STARTING",
                       "The rp service is loading rp offer objects for interaction id = {0}.",
                       interactionID);

            // Create a unit of work.
            uow = RPUtil.getUnitOfWork(_serviceContext);

            // Query for offer bios.
            String qryString = "rp_offer.interaction_id = " + toQueryLiteral(interactionID);
            qryString += " AND " + "rp_offer" + "." + "offer_extended_flag" + " = '0'";
            qryString += " AND " + "rp_offer" + "." + "offer_accepted_flag" + " = '0'";
            Query query = new Query("rp_offer", qryString, null);
            BioCollection offerBios = uow.findByQuery(query);

            // Fill the offer array with offer objects.
            if (offerBios != null && offerBios.size() > 0) {

                offers = new RPOffer[offerBios.size()];

                for (int index=0; index < offerBios.size(); index++) {

                    Bio offerBio = offerBios.elementAt(index);
                    offers[index] = createRPOffer(offerBio);
                }
            }
        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_LOAD_RP_OFFERS_FAILED",
                                     "The rp service failed to load one or more rp offers associated with interaction id = {0}.",
                                     new String[] { interactionID },
                                     ede);
        } finally {

            try {

                if (uow != null) {

                    uow.close();
                }
            } catch (Exception e) {

                _log.debug(2, new EpiRPException("LOG_RP_SERVICE_CLOSE_UOW_FOR_LOAD_OFFERS_FAILED",
                                                 "The rp service failed to close a unit of work when loading rp offers with interaction id = {0}.",
                                                 new String[] { interactionID },
                                                 e));
            }
        }

        return offers;
    }

    /**
     * Saves one or more rp offer(s) array based on the given interaction id.
     * The interaction id is a unique label associated with the offer set.
     *
     * @param interactionID the offer set's interaction id.
     * @param offers the array of offer objects to save (may be null).
     * @param deletePrevious if true, then delete the previous offer set.
     * @exception EpiRPException
     */
    public void saveOffers(String interactionID,
                           RPOffer offers[],
                           boolean deletePrevious)
        throws EpiRPException {

        saveOffers(interactionID, null, null, offers, deletePrevious);
    }

    /**
     * Saves one or more rp offer(s) array based on the given interaction id, and
     * customer or inidividual id. The interaction id is a unique label associated with
     * the offer set.
     *
     * @param interactionID the offer set's interaction id.
     * @param customerID the customer id associated with the offer set (may be null).
     * @param individualID the individual id associated with the offer set (may be null).
     * @param offers the array of offer objects to save (may be null).
     * @param deletePrevious if true, then delete the previous offer set.
     * @exception EpiRPException
     */
    public void saveOffers(String interactionID,
                           String customerID,
                           String individualID,
                           RPOffer offers[],
                           boolean deletePrevious)
        throws EpiRPException {

        RPUnitOfWork uow = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_SAVE_RP_OFFERS_STARTING",
                       "The rp service is saving rp offer objects for interaction id = {0}.",
                       interactionID);

            // Create a unit of work.
            uow = RPUtil.getUnitOfWork(_serviceContext);

            // Remove previous offers.
            if (deletePrevious) {

                deleteOfferBios(uow, interactionID);
            }

            // Save offer objects.
            if (offers != null) {

                for (int index=0; index < offers.length; index++) {

                    createOfferBio(uow, offers[index], interactionID, customerID, individualID);
                }
            }

            uow.save();

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_SAVE_RP_OFFERS_FAILED",
                                     "The rp service failed to save one or more rp offers associated with interaction id = {0}.",
                                     new String[] { interactionID },
                                     ede);
        } finally {

            try {

                if (uow != null) {

                    uow.close();
                }
            } catch (Exception e) {

                _log.debug(2, new EpiRPException("LOG_RP_SERVICE_CLOSE_UOW_FOR_SAVE_OFFERS_FAILED",
                                                 "The rp service failed to close a unit of work when saving rp offers with interaction id = {0}.",
                                                 new String[] { interactionID },
                                                 e));
            }
        }
    }

    /**
     * Deletes one or offer(s) based on the given interaction id. The interaction
     * id is a unique label associated with the offer set.
     *
     * @param interactionID the offer set's interaction id.
     * @exception EpiRPException
     */
    public void deleteOffers(String interactionID)
        throws EpiRPException {

        RPUnitOfWork uow = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_DELETE_RP_OFFERS_STARTING",
                       "The rp service is deleting rp offer objects for interaction id = {0}.",
                       interactionID);

            // Create a unit of work.
            uow = RPUtil.getUnitOfWork(_serviceContext);

            // Delete the offer set.
            deleteOfferBios(uow, interactionID);
            uow.save();

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_DELETE_RP_OFFERS_FAILED",
                                     "The rp service failed to delete one or more rp offers associated with interaction id = {0}.",
                                     new String[] { interactionID },
                                     ede);
        } finally {

            try {

                if (uow != null) {

                    uow.close();
                }
            } catch (Exception e) {

                _log.debug(2, new EpiRPException("LOG_RP_SERVICE_CLOSE_UOW_FOR_DELETE_OFFERS_FAILED",
                                                 "The rp service failed to close a unit of work when deleting rp offers with interaction id = {0}.",
                                                 new String[] { interactionID },
                                                 e));
            }
        }
    }

    /**
     * Gets the application that this object was instantiated with.
     *
     * @return the name of the appication that this object was instantiated with
     */
    public String getAppName() {

        return _serviceContext.getAppName();
    }

    /**
     * Gets the maximum thread pool size used for asynchronous rp execution.
     *
     * @return the maximum thread pool size.
     */
    public int getMaxThreadPoolSize() {

        return _maxThreadPoolSize;
    }

    /**
     * Gets the current thread pool size used for asynchronous rp execution.
     * 
     * It is not known what current thread pool size is, so simply return
     * the max thread pool size.
     *
     * @return the maximum thread pool size.
     */
    public int getCurrentThreadPoolSize() {

        return _maxThreadPoolSize;
    }

    /**
     * Sets the maximum thread pool size used for asynchronous rp execution.
     *
     * @param maxThreadPoolSize the new maximum thread pool size.
     */
    public void setMaxThreadPoolSize(int maxThreadPoolSize) {

        _maxThreadPoolSize = maxThreadPoolSize;
    }

    /**
     * Gets the idle thread timeout value which handles the removal of idle threads
     * from the asynchronous thread pool.
     *
     * @return the idle thread timeout value which handles the removal of idle
     *         threads from the asynchronous thread pool.
     */
    public long getIdleThreadTimeout() {

        return _idleThreadTimeout;
    }

    /**
     * Sets the idle thread timeout value which handles the removal of idle threads
     * from the asynchronous thread pool.
     *
     * @param idleThreadTimeout the new idle thread timeout value which handles the removal of
     *                          idle threads from the asynchronous thread pool.
     */
    public void setIdleThreadTimeout(long idleThreadTimeout) {

        _idleThreadTimeout = idleThreadTimeout;
    }

    /**
     * Reset's the rp server by removing this manager object from the list of managers.
     *
     * @param serviceInfoName the name of the rp server information record to be used to
     *                        reset the rp server.
     * @exception EpiRPException
     */
    public void resetRPService(String serviceInfoName)
        throws EpiRPException {

        ArrayList managerObject;
        synchronized (_managers) {
            managerObject = (ArrayList) _managers.remove(serviceInfoName);
        }

        if (managerObject != null) {

            RPManager manager = (RPManager) managerObject.get(0);

            try {
                manager.logout();
                manager = null;

            } catch (Exception e) {

                throw new EpiRPException("LOG_RP_SERVICE_SERVER_LOGOUT_FAILED",
                                         "The rp service was unable to logout of the remote rp server.",
                                         e);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ///                       Helper methods                             ///
    ////////////////////////////////////////////////////////////////////////

    /**
     * Executes an rp request based on the given Event bio, rp service info name, an
     * array of Bio objects, and a single RPAttribute object.
     *
     * <p> The <code>rpEventBio</code> parameter is used to obtain all the necessary
     * information about the given event to perform an rp request. If this bio is from
     * an rp campaign, then all database operations occur independent of any other open
     * units of work in the caller's thread of execution.
     *
     * <p> Any paramater may be null. Note: normal rp processing is totally dependent on
     * proper numbers of arguments passed into the rp service, packages and events configured
     * on the rp server, and proper connection information.
     *
     * <p> A null will always be returned if this request is performed asynchronously. Null
     * is a valid return from this method when executing requests asynchronously.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) may be returned to the caller if
     * offer(s) are obtained from the rp server. A null will be returned to the caller if
     * no offers were generated by the rp service. An exception is thrown if the service
     * fails the entire operation. A null will always be returned if the request is
     * performed asynchronously.
     *
     * @param rpEventBio the Epi_RP_Event Bio.
     * @param serviceInfoName the rp server information to be used during network call.
     * @param bios the array of Bio(s) to be used as arguments when executing an rp
     *             request.This parameter may be null.
     * @param nonBioAttributes the non-bio arguments (e.g. session info, etc.) to be used
     *                         when executing the rp request.This parameter may be null.
     * @param uow the Epi_RP_Event Bio unit of work which maybe independent of other
     *            units of work that the caller has opened.
     * @param isAsynchronous if true, then execute the rp request asynchronously
     *                       (non-blocking). False means to perform the request
     *                       synchronously and wait for a response from the
     *                       rp server (blocking).
     * @return an array of <code>RPOffer</code> objects (null c no offers are returned).
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPServerMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPEventFailedInServerException
     * @exception EpiRPException
     */
    private RPOffer[] triggerEvent(Bio rpEventBio,
                                   String serviceInfoName,
                                   Bio bios[],
                                   RPAttribute nonBioAttributes[],
                                   UnitOfWork uow,
                                   boolean isAsynchronous)
        throws EpiRPException {

        RPOffer offers[] = null;
        RPManager manager = null;

        try {
            String eventName = rpEventBio.getString("rp_event_name");
            String packageName = rpEventBio.getString("rp_package_name");

            RPInfo info = new RPInfo(eventName, packageName, serviceInfoName);
            _log.debug(1, "LOG_RP_SERVICE_SEND_EVENT_STARTING",
                       "The rp service is sending an rp event: event = {0}, package = {1}.",
                       eventName,
                       packageName);

            // Create/obtain the server conneciton manager object.
            manager = getManager(serviceInfoName, packageName, info);

            // Connnect to the rp server.
            boolean isLoggedIn = manager.login();

            if (!isLoggedIn) {

                _log.debug(2, "LOG_RP_SERVICE_SERVER_LOGIN_FALIED",
                           "The rp service failed to login to the remote rp server (server info name = {0}) for event = {1} and package = {2} with the following error: {3}",
                           serviceInfoName,
                           eventName,
                           packageName,
                           manager.getLastError());
            } else {

                _log.debug(2, "LOG_RP_SERVICE_SERVER_LOGIN_SUCCEEDED",
                           "The rp service successfully logged into the remote rp server (server info name = {0}) for event = {1} and package = {2}.",
                           serviceInfoName,
                           eventName,
                           packageName);
            }

            // Update the current server manager with default offers if necessary.
            if (!isAsynchronous) {

                synchronized (_managers) {
                ArrayList managerObject = (ArrayList) _managers.get(serviceInfoName);

                if (managerObject != null) {

                    Boolean isDefaultOffersSet = (Boolean) managerObject.get(2);

                    if (!isDefaultOffersSet.booleanValue()) {

                        // Reset the server connection in order to immediately add the offers.
                        try {

                            manager.logout();

                        } catch (Exception e) {

                            throw new EpiRPException("LOG_RP_SERVICE_SERVER_LOGOUT_FAILED",
                                                     "The rp service was unable to logout of the remote rp server.",
                                                     e);
                        }

                        isLoggedIn = manager.login();

                        if (!isLoggedIn) {

                            _log.debug(2, "LOG_RP_SERVICE_SERVER_LOGIN_FALIED",
                                       "The rp service failed to login to the remote rp server (server info name = {0}) for event = {1} and package = {2} with the following error: {3}",
                                       serviceInfoName,
                                       eventName,
                                       packageName,
                                       manager.getLastError());
                        }

                        setDefaultOffers(manager, rpEventBio, info);

                        isDefaultOffersSet = null;
                        managerObject.set(2, new Boolean(true));
                    }
                }
                }
            }

            // Transfer event bio values to the request object.
            RPRequest request = getRequest(manager, rpEventBio, bios, nonBioAttributes, info);

            // Perform the rp request (network call).
            RPResponse response = null;

            if (isAsynchronous) {

                request.sendRequestAsync();

            } else {

                response = request.sendRequest();
            }

            // Extract any returned offer objects.
            if (response != null) {

                if (!response.isSuccess()) {

                    if (!isLoggedIn) {

                        throw new EpiRPServerOfflineException("EXP_RP_SERVICE_SERVER_OFFLINE",
                                                              "The rp service could not connect to the rp server and no client side default offers are defined for Event = {0} and package = {1}. The rp error is: {2}. ",
                                                              new String[] { eventName,
                                                                             packageName,
                                                                             response.getErrorMessage() });
                    } else {

                        throw new EpiRPEventFailedInServerException("EXP_RP_SERVICE_RESPONSE_FAILED",
                                                                    "The rp service received a failed response from the rp server for event = {0} and package = {1} with the following error: {2}",
                                                                    new String[] { eventName,
                                                                                   packageName,
                                                                                   response.getErrorMessage() });
                    }
                }

                offers = getOffers(response, info, uow, manager.getLastError());
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_EVENT_PACKAGE_NAME_FAILED",
                                     "The rp service failed to get the event or package name of the rp event bio.",
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return offers;
    }

    /**
     * Gets metadata information about all the defined events associated with the given
     * package. The rp service information record is used to form the
     * connection to the rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPEvent</code> object(s) will be returned to the caller if
     * they exist on the server. A null will be returned to the caller if no event(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @param serviceInfo the rp server information to be used during network call.
     * @return an array of <code>RPEvent</code> objects (null if no events are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    private RPEvent[] getPackageEvents(String packageName,
                                       RPServiceInfo serviceInfo)
        throws EpiRPException {

        RPEvent events[] = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_GET_PACKAGE_EVENTS",
                       "The rp service is getting event metadata for package = {0} from the rp server.",
                       packageName);

            // Set the execution script
            String script = " var ret = \"\"; ";
            script += " var size = 0; ";
            // gather the size of the events
            script += " for ( var e in Package.Event ) size++; ";
            script += " ret = ret + size + \"::\"; ";
            // get a list of the events
            script += " for ( var e in Package.Event ) { ";
            script += "     ret = ret + e + \"::\"; ";
            script += "     var eList = new Array(); ";
            // get the field names for each event
            script += "     var eList = Package.Event[e].GetFieldNames(); ";
            // loop through the field names
            script += "     ret = ret + eList.length + \"::\"; ";
            script += "     for ( var eField in eList ) ";
            script += "         ret = ret + eList[eField] + \"::\"; ";
            script += " } return ret; ";

            // Execute the script
            String result = executeScript(packageName, script, serviceInfo);
            // Loop through the events
            StringTokenizer st = new StringTokenizer(result, "::");
            int numberOfEvents = Integer.parseInt(st.nextToken());
            if (numberOfEvents > 0) {
                events = new RPEvent[numberOfEvents];

                for (int eventIndex = 0; eventIndex < numberOfEvents; eventIndex++) {
                    // Get the next event
                    RPEvent event = new RPEvent(st.nextToken());
                    // loop through fields in this event
                    int numberOfFields = Integer.parseInt(st.nextToken());
                    for (int fieldIndex = 0; fieldIndex < numberOfFields; fieldIndex++)
                            event.addField(st.nextToken());
                    // add the event to the events
                    events[eventIndex] = event;
                }
            }
        } catch (EpiRPServerMetaException erpe) {

            throw erpe;

        } catch (Exception e) {

            throw new EpiRPServerMetaException("EXP_RP_SERVICE_GET_PACKAGE_EVENTS_FAILED",
                                               "The rp service failed to get package events for package = {0}",
                                               new String[] { packageName },
                                               e);
        } catch (Throwable e) {

            throw e;
        }

        return events;
    }

    /**
     * Gets metadata information about all the defined offers associated with the given
     * package. The rp service information record is used to form the
     * connection to the rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid array of <code>RPOffer</code> object(s) will be returned to the caller
     * if they exist on the server. A null will be returned to the caller if no offer(s)
     * were found in the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package associated with the Event.
     * @param serviceInfo the rp server information to be used during network call.
     * @return an array of <code>RPOffer</code> objects (null if no offers are returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPBioTypeMetaException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    private RPOffer[] getPackageOffers(String packageName,
                                       RPServiceInfo serviceInfo)
        throws EpiRPException {

        RPOffer offers[] = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_GET_PACKAGE_OFFERS",
                       "The rp service is getting offer metadata for package = {0} from the rp server.",
                       packageName);

            // Set the execution script
            String script = " var ret = \"\"; ";
            // get the static attributes
            script += " ret = ret + Package.StaticAttributes.length + \"::\"; ";
            script += " for ( var att in Package.StaticAttributes ) { ";
            script += "     ret = ret + Package.StaticAttributes[att] + \"::\"; ";
            script += " } ";
            // loop through the offer and build the result
            script += " ret = ret + Package.offers.length + \"::\"; ";
            script += " for ( var o in Package.Offer ) { ";
            script += "     ret = ret + o + \"::\"; ";
            script += "     var attNumber = 0; ";
            script += "     var attCount = 0; ";
            script += "     var tempRet = \"\"; ";
            script += "     for ( var att in Package.StaticAttributes ) { ";
            script += "         var value = Package.Offer[o].GetStaticAttribute( Package.StaticAttributes[att] ); ";
            script += "         if ( value != \"\" ) { ";
            script += "             tempRet = tempRet + attNumber + \"::\" + value + \"::\"; ";
            script += "             attCount = attCount + 1; ";
            script += "         } ";
            script += "         attNumber = attNumber + 1; ";
            script += "     } ";
            script += "     ret = ret + attCount + \"::\" + tempRet; ";
            script += " }  return ret; ";

            // Execute the script
            String result = executeScript(packageName, script, serviceInfo);
            // Loop through the returned information
            StringTokenizer st = new StringTokenizer(result, "::");
            // pick up the static attributes in the order we will need to look up the values
            int numberOfAttributes = Integer.parseInt(st.nextToken());
            String[] attributeNames = null;
            if (numberOfAttributes > 0)
                    attributeNames = new String[numberOfAttributes];
            for (int attributeIndex = 0; attributeIndex < numberOfAttributes; attributeIndex++)
                    attributeNames[attributeIndex] = st.nextToken();
            // Loop through the offers
            int numberOfOffers = Integer.parseInt(st.nextToken());
            if (numberOfOffers > 0) {
                offers = new RPOffer[numberOfOffers];

                for (int offerIndex = 0; offerIndex < numberOfOffers; offerIndex++) {
                    // Get the next offer
                    RPOffer offer = new RPOffer();
                    // Set the name
                    offer.setName(st.nextToken());
                    // loop through the static attribute values in the order found in
                    // our attribute name array
                    int numberOfOfferAttributes = Integer.parseInt(st.nextToken());
                    for (int offerAttributeIndex = 0; offerAttributeIndex < numberOfOfferAttributes; offerAttributeIndex++)
                            offer.addAttribute(attributeNames[Integer.parseInt(st.nextToken())],
                                               st.nextToken());
                    // add the offer to the offers
                    offers[offerIndex] = offer;
                }
            }
        } catch (EpiRPServerMetaException erpe) {

            throw erpe;

        } catch (Exception e) {

            throw new EpiRPServerMetaException("EXP_RP_SERVICE_GET_PACKAGE_OFFERS_FAILED",
                                               "The rp service failed to get package offers for package = {0}",
                                               new String[] { packageName },
                                               e);
        } catch (Throwable e) {

            throw e;
        }

        return offers;
    }

    /**
     * Gets metadata information about the given package. This includes information like
     * events, offers and campaigns. The rp service information record is used to form
     * the connection to the rp server.
     *
     * <p> This method always establishes a connection to the rp server.
     *
     * <p> A valid <code>RPPackage</code> object will be returned to the caller if
     * it exists on the server. A null will be returned to the caller if no package
     * is returned from the metadata results. An exception is thrown if the service
     * fails the entire operation.
     *
     * @param packageName the Package metadata to obtain.
     * @param serviceInfo the rp server information to be used during network call.
     * @return an <code>RPPackage</code> object (null if no package is returned).
     * @exception EpiRPServerMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServerOfflineException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    private RPPackage getPackage(String packageName,
                                 RPServiceInfo serviceInfo)
        throws EpiRPException {

        RPPackage rpPackage = null;

        try {
            _log.debug(1, "LOG_RP_SERVICE_GET_PACKAGE",
                       "The rp service is getting package metadata for package = {0} from the rp server.",
                       packageName);

            // Get the list of events and offers from both the metadata service and
            // the campaigns.
            rpPackage = new RPPackage(packageName);
            HashMap eventHash = new HashMap();
            // add the events to the package
            RPEvent events[] = getPackageEvents(packageName, serviceInfo);
            for (int i = 0; events != null && i < events.length; i++) {
                rpPackage.addEvent(events[i]);
                eventHash.put(events[i].getName(), events[i]);
            }
            HashMap offerHash = new HashMap();
            // add the offers to the package
            RPOffer offers[] = getPackageOffers(packageName, serviceInfo);
            for (int i = 0; offers != null && i < offers.length; i++) {
                rpPackage.addOffer(offers[i]);
                offerHash.put(offers[i].getName(), offers[i]);
            }

            // Set the execution script
            String script = " var ret = \"\"; ";
            // Start iterating through the package campaigns
            script += " var size = 0; ";
            script += " for ( var c in Package.Campaign ) size++; ";
            script += " ret = ret + size + \"::\"; ";
            script += " for ( var c in Package.Campaign ) { ";
            // add the campaign name
            script += "     ret = ret + c + \"::\"; ";
            // Loop through the events and match them up with the campaigns
            script += "     var eventSize = 0; ";
            script += "     var tempRet = \"\"; ";
            script += "     for ( var e in Package.Event ) { ";
            script += "         for ( var ec in Package.Event[e].campaigns ) { ";
            script += "             if ( c == Package.Event[e].campaigns[ec] ) { ";
            script += "                 tempRet += e + \"::\"; ";
            script += "                 eventSize++; ";
            script += "             } ";
            script += "         } ";
            script += "     } ";
            script += "    ret += eventSize + \"::\" + tempRet; ";
            // get the offers
            script += "     var oList = new Array(); ";
            script += "     var oList = Package.Campaign[c].offers; ";
            // loop through the offers
            script += "     ret = ret + oList.length + \"::\"; ";
            script += "     for ( var o in oList ) ";
            script += "         ret = ret + oList[o] + \"::\"; ";
            script += " } return ret; ";

            // Execute the script
            String result = executeScript(packageName, script, serviceInfo);
            // Loop through the campaigns
            StringTokenizer st = new StringTokenizer(result, "::");
            int numberOfCampaigns = Integer.parseInt(st.nextToken());
            if (numberOfCampaigns > 0) {

                for (int campaignIndex = 0; campaignIndex < numberOfCampaigns; campaignIndex++) {
                    // Get the next campaign
                    RPCampaign campaign = new RPCampaign(st.nextToken());
                    // loop through events in this campaign
                    int numberOfEvents = Integer.parseInt(st.nextToken());
                    for (int campaignEventIndex = 0; campaignEventIndex < numberOfEvents; campaignEventIndex++)
                            campaign.addEvent((RPEvent)eventHash.get(st.nextToken()));
                    // loop through the offers in the campaign
                    int numberOfOffers = Integer.parseInt(st.nextToken());
                    for (int campaignOfferIndex = 0; campaignOfferIndex < numberOfOffers; campaignOfferIndex++)
                            campaign.addOffer((RPOffer)offerHash.get(st.nextToken()));
                    // add the campaign if to the associated package
                    rpPackage.addCampaign(campaign);
                }
            }
        } catch (EpiRPServerMetaException erpe) {

            throw erpe;

        } catch (Exception e) {

            throw new EpiRPServerMetaException("EXP_RP_SERVICE_GET_PACKAGE_FAILED",
                                               "The rp service failed to get package = {0}",
                                               new String[] { packageName },
                                               e);
        } catch (Throwable e) {

            throw e;
        }

        return rpPackage;
    }

    /**
     * Gets a RealTime bio of type Epi_RP_Event with the given <code>eventName</code> and
     * <code>packageName</code> parameters.
     *
     * @param eventName the Epi_RP_Event bio's event name.
     * @param packageName the Epi_RP_Event bio's package name.
     * @param uow the unit of work to used to get the Epi_RP_Event bio.
     * @exception EpiRPUnknownEventBioException
     * @exception EpiRPException
     */
    private Bio getEventBio(String eventName,
                            String packageName,
                            RPUnitOfWork uow)
        throws EpiRPException  {

        Bio rpEventBio = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_GET_EVENT_BIO_STARTING",
                       "The rp service is fetching an rp event bio for event = {0} and package = {1}.",
                       eventName,
                       packageName);

            // Get a bio with the event and package names.
            Query query = new Query("rp_event", "rp_event" + "." + "rp_event_name"
                                    + "= " + toQueryLiteral(eventName)
                                  + " AND " + "rp_event" + "." + "rp_package_name"
                                    + "= " + toQueryLiteral(packageName), null);
            BioCollection rpEventBios = uow.findByQuery(query);
            if (rpEventBios == null || rpEventBios.size() <= 0) {

                throw new EpiRPUnknownEventBioException("EXP_RP_SERVICE_UNKNOWN_RP_EVENT_BIO",
                                                        "The rp service could not find an associated rp event bio for event = {0} and package = {1}.",
                                                        eventName,
                                                        packageName);
            } else {

                rpEventBio = rpEventBios.elementAt(0);
            }
        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_EVENT_BIO_FAILED",
                                     "The rp service failed to get the rp event bio for event = {0} and package = {1}.",
                                     new String[] { eventName, packageName },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return rpEventBio;
    }

    /**
     * Returns the initialized RPManager object based on the given package name.
     * If this object is not found in the list, then create and initialize one.
     *
     * @param serviceInfoName the rp server information name.
     * @param packageName the Package associated with the Event.
     * @param info the object storing info used for logging.
     * @return the initialized RPManager object based on the given package name.
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    private RPManager getManager(String serviceInfoName,
                                 String packageName,
                                 RPInfo info)
        throws EpiRPException {

        RPManager manager = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_CREATE_SERVER_CONNECTION_MANAGER_STARTING",
                       "The rp service is creating an rp server connection manager for service info = {0}. Event = {1} and package = {2}.",
                       info.getServiceInfoName(),
                       info.getEventName(),
                       info.getPackageName());

            RPServiceInfo serviceInfo = RPMetadata.getServiceInfo(serviceInfoName,
                                                                  _serviceContext);

            // Attempt to get the manager object from the list.
            synchronized (_managers) {
            ArrayList managerObject = (ArrayList) _managers.get(serviceInfoName);

            if (managerObject != null) {

                manager = (RPManager) managerObject.get(0);

                // Update the current manager if the server info has changed.
                RPServiceInfo savedServiceInfo = (RPServiceInfo) managerObject.get(1);

                if (!savedServiceInfo.equals(serviceInfo)
                 || !packageName.equals(manager.getCampaignPackageName())
                 || _maxThreadPoolSize != manager.getMaxThreadPoolSize()
                 || _idleThreadTimeout != manager.getIdleThreadTimeout()) {

                    // Must disconnect from the previous rp server in order
                    // to change properties.
                    try {
                        manager.logout();

                    } catch (Exception e) {

                        throw new EpiRPException("LOG_RP_SERVICE_SERVER_LOGOUT_FAILED",
                                                 "The rp service was unable to logout of the remote rp server.",
                                                 e);
                    }

                    // Remove the manager object.
                    _managers.remove(serviceInfoName);

                } else {

                    // Reuse the cached manager.
                    return manager;
                }

            } else {

                manager = new RPManager();
            }

            if (!serviceInfo.isValid()) {

                throw new EpiRPInvalidServiceInfoException("EXP_RP_SERVICE_SERVICE_INFO_INVALID",
                                                           "The rp service server information validation failed for service info = {0}. Event = {1} and package = {2}. One or more attributes of the service info are invalid (i.e. server name, port, etc.).",
                                                           new String[] { info.getServiceInfoName(),
                                                                          info.getEventName(),
                                                                          info.getPackageName() });
            }

            // Set the server properties in the manager object.
            manager.setServerName(serviceInfo.getServerName());
            manager.setServerPort(serviceInfo.getServerPort());
            manager.setUserName(serviceInfo.getUserName());
            manager.setPassword(serviceInfo.getPassword());
            manager.setSecureConnection(serviceInfo.isSecureConnection());

            if (serviceInfo.getBackupServerName() != null) {

                manager.setBackupServerName(serviceInfo.getBackupServerName());
                manager.setBackupServerPort(serviceInfo.getBackupServerPort());
            }

            manager.setLoginTimeout(serviceInfo.getLoginTimeout());
            manager.setTimeout(serviceInfo.getEventTimeout());
            manager.setServerAvailabilityPollingInterval(serviceInfo.getServerPollingInterval());

            manager.setCampaignPackageName(packageName);
            manager.setMaxThreadPoolSize(_maxThreadPoolSize);
            manager.setIdleThreadTimeout(_idleThreadTimeout);

            managerObject = null;

            managerObject = new ArrayList();
            managerObject.add(0, manager);
            managerObject.add(1, serviceInfo);
            managerObject.add(2, new Boolean(false));

            _managers.put(serviceInfoName, managerObject);
            }

        } catch (EpiRPException erpe) {

            throw erpe;

        } catch (Exception e) {

            throw new EpiRPServiceInfoException("EXP_RP_SERVICE_SET_CONNECTION_ATTRIBUTE_FALIED",
                                                "The rp service failed to set an attribute of the rp server connection for service info = {0}, event = {1}, and package = {2}.",
                                                new String[] { info.getServiceInfoName(),
                                                               info.getEventName(),
                                                               info.getPackageName() },
                                                e);
        } catch (Throwable e) {

            throw e;
        }

        return manager;
    }

    /**
     * Sets default offer(s) in the given manager object if any exist for the current
     * event being executed.
     * <p>
     * Default offers are defined by a bio type and instance. The bio data is mapped
     * directly to the corresponding default offer attributes.
     *
     * @param manager the rp service's manager object.
     * @param rpEventBio the event bio.
     * @param info the object storing info used for logging.
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPDefaultOfferBioRefAttributeException
     * @exception EpiRPException
     */
    private void setDefaultOffers(RPManager manager,
                                  Bio rpEventBio,
                                  RPInfo info)
        throws EpiRPException {

        String offerBioTypeName = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_SET_DEFAULT_OFFERS_STARTING",
                       "The rp service is setting default offers in the rp server connection manager for event = {0} and package = {1}.",
                       info.getEventName(),
                       info.getPackageName());

            // Check whether server side default offers exist for this event.
            if (manager.getDefaultOffer(info.getEventName())) {

                _log.debug(4, "LOG_RP_SERVICE_GOT_SERVER_SIDE_DEFAULT_OFFERS",
                       "The rp service has added server side default offers in the rp server connection manager for event = {0} and package = {1}.",
                       info.getEventName(),
                       info.getPackageName());
                
                // Server side only default offers exist.
                return;
            }

            // Query for a collection of Epi_RP_Event_DefaultOfferBios.
            BioCollection eventDefaultOffers = rpEventBio.getBioCollection("rp_event_default_offers");

            if (eventDefaultOffers != null && eventDefaultOffers.size() > 0) {

                for (int index=0; index < eventDefaultOffers.size(); index++) {

                    // Go through the associated Epi_DefaultOfferBios.
                    Bio rpEventDefaultOfferBio = eventDefaultOffers.elementAt(index);
                    Bio rpDefaultOfferBio = rpEventDefaultOfferBio.getBio("rp_default_offer");
                    String defaultOfferName = rpDefaultOfferBio.getString("name");

                    // ************************************************
                    // Collect the default offer attributes for this event.
                    Object defaultOfferAttribs[] = rpDefaultOfferBio.getBioMetadata().getAttributes().toArray();

                    // remove bio specific attribute and place in vector for easy use
                    String[] nonOfferAttribs = {
                        "revision_number",
                        "obsolete_flag",
                        "offer_related_id",
                        "rp_offer_type_bio_name",
                        "rp_default_offer_id"
                    };
                    Vector nonOfferAttribsArray = new Vector();
                    for (int i = 0; i < nonOfferAttribs.length; i++)
                        nonOfferAttribsArray.add(nonOfferAttribs[i].toUpperCase());

                    for (int z = 0; z < defaultOfferAttribs.length; z++) {

                        // Add attributes of mapping type 1 as default offer attributes.
                        if (rpDefaultOfferBio.getBioAttributeMetadata((String) defaultOfferAttribs[z]).getMappingType() == 1 &&
                            !nonOfferAttribsArray.contains(((String) defaultOfferAttribs[z]).toUpperCase())) {
                            manager.setDefaultOfferAttributeValue(info.getEventName(),
                                                                  index,
                                                                  (String) defaultOfferAttribs[z],
                                                                  rpDefaultOfferBio.getString((String) defaultOfferAttribs[z]));
                        }
                    }
                    // ************************************************

                    // query for the associated offer bios.
                    BioRef offerBioRef = (BioRef) rpDefaultOfferBio.get("offer_ref");

                    if (offerBioRef != null) {

                        UnitOfWork uow = rpDefaultOfferBio.getUnitOfWork();
                        Bio offerBio = uow.fetchBio(offerBioRef);
                        offerBioTypeName = offerBio.getTypeName();

                        // Get the alternate key name and value.
                        RPBioType offerBioTypeMeta = RPMetadata.getRPBioType(offerBioTypeName, _serviceContext);

                        validateOfferBioTypeMeta(offerBioTypeMeta, offerBioTypeName, info);

                        // If not an exception will be thrown.
                        String offerBioTypeAKName = offerBioTypeMeta.getAlternateKeyName();

                        manager.setDefaultOfferAttributeValue(info.getEventName(),
                                                              index,
                                                              "puma_offer_name",
                                                              offerBio.getString(offerBioTypeAKName));

                        // Set the default offer bio type name.
                        manager.setDefaultOfferAttributeValue(info.getEventName(),
                                                              index,
                                                              "puma_offer_type",
                                                              offerBioTypeName);
                    } else {

                        // Warning only.
                        _log.debug(5, "LOG_RP_SERVICE_DEFAULT_OFFER_HAS_NO_OFFER_BIO",
                                   "The rp service did not find an offer bio linked to client side default offer = {0} for event = {1} and package = {2}.",
                                   defaultOfferName,
                                   info.getEventName(),
                                   info.getPackageName());

                    }

                    _log.debug(5, "LOG_RP_SERVICE_DEFAULT_OFFER_ADDED",
                               "The rp service has added client side default offer = {0} to the rp server connection manager for event = {1} and package = {2}.",
                               defaultOfferName,
                               info.getEventName(),
                               info.getPackageName());
                }

                _log.debug(4, "LOG_RP_SERVICE_GOT_CLIENT_SIDE_DEFAULT_OFFERS",
                           "The rp service has added client side default offers in the rp server connection manager for event = {0} and package = {1}.",
                           info.getEventName(),
                           info.getPackageName());

            } else {

                    _log.debug(4, "LOG_RP_SERVICE_EVENT_DOES_NOT_HAVE_DEFAULT_OFFERS",
                       "The rp service did not add any default offers in the rp server connection since none were associated with event = {0} and package = {1}.",
                       info.getEventName(),
                       info.getPackageName());
            }

        } catch (EpiRPUnknownBioTypeMetaException erpe) {

            throw new EpiRPUnknownBioTypeMetaException("EXP_RP_SERVICE_OFFER_BIO_META_DOES_NOT_EXIST",
                                                       "The rp metadata for offer bio type = {0} does not exist. Event = {1} and package = {2}.",
                                                       new String[] { offerBioTypeName,
                                                                      info.getEventName(),
                                                                      info.getPackageName() },
                                                       erpe);
        } catch (RecordNotFoundException rnfe) {

            throw new EpiRPDefaultOfferBioRefAttributeException("EXP_RP_SERVICE_GET_DEFAULT_OFFER_BIOREF_ATTRIBUTE_FAILED",
                                                                "The rp service could not find the offer bio ref attribute for a default offer bio. Event = {0} and package = {1}.",
                                                                new String[] { info.getEventName(),
                                                                               info.getPackageName() },
                                                                rnfe);
        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_DEFAULT_OFFER_ATTRIBUTES_FAILED",
                                     "The rp service failed to get attributes for a default offer bio. Event = {0} and package = {1}.",
                                     new String[] { info.getEventName(),
                                                    info.getPackageName() },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }
    }

    /**
     * Constructs an RPRequest object based on the given required data.
     *
     * @param manager the rp service's server connection manager.
     * @param rpEventBio the rp event bio.
     * @param bios the array of bios passed in by the caller.
     * @param nonBioAttributes the array of non-bio objects passed in by the caller.
     * @param info the object storing info used for logging.
     * @return the constructed RPRequest object based on the given required data.
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPException
     */
    private RPRequest getRequest(RPManager manager,
                                 Bio rpEventBio,
                                 Bio bios[],
                                 RPAttribute nonBioAttributes[],
                                 RPInfo info)
        throws EpiRPException {

        RPRequest request = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_GET_RP_REQUEST_STARTING",
                       "The rp service is creating an rp request object for event = {0} and package = {1}.",
                       info.getEventName(),
                       info.getPackageName());

            // Store all the given parameters in an event field store.
            RPEventFieldStore eventFieldStore = new RPEventFieldStore(bios, nonBioAttributes);

            // Create a request for the current event.
            request = manager.newRequest(info.getEventName());

            // Query for a collection of Epi_RP_Event_Fields.
            BioCollection eventFields = rpEventBio.getBioCollection("rp_event_fields");

            if (eventFields != null && eventFields.size() > 0) {

                for (int index=0; index < eventFields.size(); index++) {

                    // Go through the associated Epi_RP_Event_Fields.
                    Bio rpEventFieldBio = eventFields.elementAt(index);
                    String eventFieldName = rpEventFieldBio.getString("rp_event_field_name");

                    String eventFieldValue = getNonBioAttribute(info,
                                                                eventFieldName,
                                                                rpEventFieldBio,
                                                                eventFieldStore);

                    // Fall back to a bio attribute value.
                    if (eventFieldValue == null) {

                        eventFieldValue = getBioAttribute(info,
                                                          eventFieldName,
                                                          rpEventFieldBio,
                                                          eventFieldStore);
                    }

                    // Add the event field to the request object.
                    if (eventFieldValue != null) {

                        request.setData(rpEventFieldBio.getString("rp_event_field_name"),
                                        eventFieldValue);

                        _log.debug(5, "LOG_RP_SERVICE_EVENT_FIELD_ADDED",
                                   "The rp service has added event field = {0} to the rp request object for event = {1} and package = {2}.",
                                   eventFieldName,
                                   info.getEventName(),
                                   info.getPackageName());
                    } else {

                        _log.debug(5, "LOG_RP_SERVICE_FAILED_TO_GET_EVENT_FIELD_VALUE",
                                   "The rp service failed to obtain a value for event field = {0} - for event = {1} and package = {2}.",
                                   eventFieldName,
                                   info.getEventName(),
                                   info.getPackageName());
                    }
                }
            } else {

                _log.debug(4, "LOG_RP_SERVICE_EVENT_DOES_NOT_HAVE_EVENT_FIELDS",
                           "The rp service did not set any event fields in the rp request since none were associated with event = {0} and package = {1}.",
                           info.getEventName(),
                           info.getPackageName());
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_EVENT_OR_EVENT_FIELD_ATTRIBUTES_FAILED",
                                     "The rp service failed to get attributes for either the event bio or an event field bio - for event = {0} and package = {1}.",
                                     new String[] { info.getEventName(),
                                                    info.getPackageName() },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return request;
    }

    /**
     * Creates RPOffer object(s) based on the given response object's content and the client's event bio.
     *
     * @param response the response object from the rp server.
     * @param info the object storing info used for logging.
     * @param uow the Epi_RP_Event Bio unit of work used to get returned offer bios.
     * @param lastError the last error returned from the server.
     * @return the array of created RPOffer objects.
     * @exception EpiRPException
     */
    private RPOffer[] getOffers(RPResponse response,
                                RPInfo info,
                                UnitOfWork uow,
                                String lastError)
        throws EpiRPException {

        RPOffer offers[] = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_GET_OFFERS_FROM_RESPONSE_STARTING",
                       "The rp service is attempting to extract any returned offers contained in the rp response object for event = {0} and package = {1}.",
                       info.getEventName(),
                       info.getPackageName());

            // Get the right offer attribute names to check against.
            String offerBioTypeFieldName = RPMetadata.getOfferBioTypeFieldName(_serviceContext);
            String offerBioNameFieldName = RPMetadata.getOfferBioNameFieldName(_serviceContext);

            if (response.getOfferCount() > 0) {

                offers = new RPOffer[response.getOfferCount()];

                // Check whether the offers are default offers or not.
                boolean isDefault = response.isDefaultOffer();

                for (int offerIndex=0; offerIndex < response.getOfferCount(); offerIndex++) {

                    String offerIndexString = (new Integer(offerIndex)).toString();
                    String[] offerAttributeNames = response.getAttributeNames(offerIndex);

                    // Construct an rp offer object for the given index.
                    RPOffer rpOffer = new RPOffer();
                    rpOffer.setDefault(isDefault);
                    rpOffer.setLastError(lastError);

                    String offerBioTypeName = null;
                    String offerBioName = null;

                    for (int attrIndex=0; attrIndex < offerAttributeNames.length; attrIndex++) {

                        // Go through all the offer attributes and possibly set the bio
                        // related ones after this loop terminates.
                        String offerAttributeName = offerAttributeNames[attrIndex];

                        if (offerAttributeName.equalsIgnoreCase("Name")) {

                            rpOffer.setName(response.getAttributeValue(offerIndex, offerAttributeName));

                        } else if (offerAttributeName.equalsIgnoreCase(offerBioTypeFieldName)) {

                            offerBioTypeName = response.getAttributeValue(offerIndex, offerAttributeName);
                            rpOffer.addAttribute(offerAttributeName, offerBioTypeName);

                        } else if (offerAttributeName.equalsIgnoreCase(offerBioNameFieldName)) {

                            offerBioName = response.getAttributeValue(offerIndex, offerAttributeName);
                            rpOffer.addAttribute(offerAttributeName, offerBioName);

                        } else {

                            String offerAttributeValue = response.getAttributeValue(offerIndex, offerAttributeName);
                            rpOffer.addAttribute(offerAttributeName, offerAttributeValue);
                        }

                        _log.debug(6, "LOG_RP_SERVICE_OFFER_ATTRIBUTE_EXTRACTED_FROM_RESPONSE",
                                   "The rp service has extracted offer attribute = {0} for offer index = {1} from the rp response object. Event = {2} and package = {3}.",
                                   offerAttributeName,
                                   offerIndexString,
                                   info.getEventName(),
                                   info.getPackageName());
                    }

                    // Set the returned offer bio if offer name and type are valid.
                    if (offerBioName != null && offerBioTypeName != null) {

                        Bio offerBio = getOfferBio(offerBioName, offerBioTypeName, uow, info);

                        if (offerBio != null) {

                            rpOffer.setOfferBioRef(offerBio.getBioRef());

                        } else {

                            _log.debug(5, "LOG_RP_SERVICE_FETCH_OFFER_BIO_FOR_RP_OFFER_FAILED",
                                       "The rp service was unable to fetch an offer bio with type = {0} and name = {1} from returned rp offer with index = {2}. Event = {3} and package = {4}.",
                                       offerBioTypeName,
                                       offerBioName,
                                       offerIndexString,
                                       info.getEventName(),
                                       info.getPackageName());
                        }

                    } else {

                        _log.debug(5, "LOG_RP_SERVICE_NO_OFFER_BIO_IN_RETURNED_OFFER",
                                   "The rp service did not find an offer bio reference in returned rp offer with index = {0} for event = {1} and package = {2}.",
                                   offerIndexString,
                                   info.getEventName(),
                                   info.getPackageName());
                    }

                    offers[offerIndex] = rpOffer;

                    _log.debug(4, "LOG_RP_SERVICE_OFFER_EXTRACTED_FROM_RESPONSE",
                               "The rp service has extracted an offer with index = {0} from the rp response object. Event = {1} and package = {2}.",
                               offerIndexString,
                               info.getEventName(),
                               info.getPackageName());
                }

            } else {

                _log.debug(4, "LOG_RP_SERVICE_NO_OFFERS_RETURNED",
                           "The rp service did not obtain any offers for event = {0} and package = {1}.",
                           info.getEventName(),
                           info.getPackageName());
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_SET_OFFER_BIO_IN_OFFER_OBJECT_FAILED",
                                     "The rp service failed to set offer bio attributes in an offer object for event = {0} and package = {1}.",
                                     new String[] { info.getEventName(),
                                                    info.getPackageName() },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return offers;
    }

    /**
     * Executes the given JavaScript scripplet on the server.
     *
     * @param packageName the name of the package associated with the scriplet.
     * @param script the scriplet to execute.
     * @param serviceInfo the server info used to create a connection with the server.
     * @return the JavaScript result.
     * @exception EpiRPServerMetaException
     * @exception EpiRPInvalidServiceInfoException
     * @exception EpiRPServiceInfoException
     * @exception EpiRPException
     */
    private String executeScript(String packageName, String script, RPServiceInfo serviceInfo) throws EpiRPException {
        String output = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_GET_RP_SERVER_METADATA",
                       "The rp service is attempting to get rp server metadata for package = {0}.",
                       packageName);


            Call call = new Call();
            call.setHeader(createRPSoapHeader(serviceInfo, packageName));
            call.setTargetObjectURI("http://www.rp.example/RP");
            call.setMethodName("ExecuteJS");
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            Vector parameters = new Vector();
            parameters.addElement(new Parameter("package", String.class, packageName, null));
            parameters.addElement(new Parameter("js", String.class, script, null));
            call.setParams(parameters);

            // Initiate the invoke method against the soap server
            String serviceURI = (serviceInfo.isSecureConnection() ? "https://" : "http://") + serviceInfo.getServerName() + ":" + serviceInfo.getServerPort() + "/SOAP/Command";

            // Invoke the soap server
            Response response = call.invoke(new URL(serviceURI), "");

            if (response.generatedFault() == true) {

                Fault fault = response.getFault();
                throw new EpiRPException("EXP_RP_SERVICE_EXECUTE_METADATA_CALL_FAILED",
                                         "The rp service failed to execute the rp server metadata call: " +
                                         "Code = {0}, Error = {1}. Package = {2}",
                                         new String[] {
                                            fault.getFaultCode(),
                                            fault.getFaultString(),
                                            packageName
                                         });
            }

            Parameter result = response.getReturnValue();
            _log.debug(4, "LOG_RP_SERVER_EXECUTE_METADATA_SCRIPT_RETURN_CODE",
                       "The rp server executed metadata script return code is {0} for package = {1}.",
                       ((Integer) result.getValue()),
                       packageName);


            Vector resultParameters = response.getParams();
            Parameter resultParameter = (Parameter)resultParameters.elementAt(0);
            output = (String)resultParameter.getValue();
            _log.debug(4, "LOG_RP_SERVER_EXECUTE_METADATA_SCRIPT_RETURN_RESULT",
                       "The rp server metadata script returned raw result for package = {0} is: {1}.",
                       packageName,
                       output);

        } catch (MalformedURLException me) {
            throw new EpiRPError("EXP_RP_SERVICE_CONNECT_TO_SERVER_FAILED",
                                 "The rp service failed to connect to the rp server via soap. "+
                                 "Package = {0}, ServiceInfo = {1}.",
                                 new String[] {
                                     packageName,
                                     serviceInfo.getName()
                                 },
                                 me);
        } catch (SOAPException se) {

            throw new EpiRPServerMetaException("EXP_RP_SERVICE_GET_SERVER_META_FAILED",
                                               "The rp service failed to get rp server metadata via soap. "+
                                               "Package = {0}, ServiceInfo = {1}.",
                                               new String[] {
                                                   packageName,
                                                   serviceInfo.getName()
                                               },
                                               se);
        } catch (Throwable e) {

            throw e;
        }
        return output;
    }

    /**
     * Creates an RPOffer object from the given offer bio.
     *
     * @param offerBio the offer bio to create the offer object from.
     * @return the newly created RPOffer object.
     * @exception EpiRPException
     */
    private RPOffer createRPOffer(Bio offerBio)
        throws EpiRPException {

        RPOffer offer = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_CREATE_RP_OFFER_OBJECT_STARTING",
                       "The rp service is creating an rp offer object from an rp offer bio.");

            offer = new RPOffer();
            offer.setName((String) offerBio.get("rp_offer_name"));
            offer.setOfferBioRef((BioRef) offerBio.get("offer_ref"));
            offer.setDefault((((Integer) offerBio.get("default_flag")).intValue() > 0));

            BioCollection offerAttributes = (BioCollection) offerBio.get("rp_offer_attributes");

            if (offerAttributes != null) {
                for (int index = 0; index < offerAttributes.size(); index++) {

                    Bio offerAttributeBio = offerAttributes.elementAt(index);
                    String name = (String) offerAttributeBio.get("attribute_name");
                    String value = (String) offerAttributeBio.get("attribute_value");

                    offer.addAttribute(name, value);
                }
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_CREATE_RP_OFFER_FROM_BIO_FAILED",
                                     "The rp service failed to create one an rp offer object from an rp offer bio.",
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return offer;
    }

    /**
     * Deletes rp offer bios associated with the given interaction id.
     *
     * @param uow the unit of work to delete the given offer set.
     * @param interactionID the interaction id associated with thr offer set.
     * @exception EpiRPException
     */
    private void deleteOfferBios(RPUnitOfWork uow,
                                 String interactionID)
        throws EpiRPException {

        try {
            _log.debug(3, "LOG_RP_SERVICE_DELETE_RP_OFFER_OBJECT_STARTING",
                       "The rp service is deleting rp offer bios associated with interaction id = {0}.",
                       interactionID);

            // Query for offer bios.
            String qryString = "rp_offer.interaction_id = " + toQueryLiteral(interactionID);
            Query query = new Query("rp_offer", qryString, null);
            BioCollection offerBios = uow.findByQuery(query);

            if (offerBios != null && offerBios.size() > 0) {

                for (int index=0; index < offerBios.size(); index++) {

                    Bio offerBio = offerBios.elementAt(index);
                    BioCollection offerAttributes = (BioCollection) offerBio.get("rp_offer_attributes");

                    if (offerAttributes != null) {
                        for (int subIndex = 0; subIndex < offerAttributes.size(); subIndex++) {

                            Bio offerAttributeBio = offerAttributes.elementAt(subIndex);
                            offerAttributeBio.delete();
                        }
                    }

                    offerBio.delete();
                }
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_DELETE_RP_OFFERS_FAILED",
                                     "The rp service failed to delete one or more rp offers associated with interaction id = {0}.",
                                     new String[] { interactionID },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }
    }

    /**
     * Creates an rp offer bio based on the given rp offer object and interaction id, and
     * customer or inidividual id.
     * The interaction id is a unique label associated with the offer set.
     *
     * @param uow the unit of work to save the given offer set.
     * @param offer the offer object to create an offer bio from.
     * @param interactionID the offer set's interaction id.
     * @param customerID the customer id associated with the offer set (may be null).
     * @param individualID the individual id associated with the offer set (may be null).
     * @return the newly created rp offer bio.
     * @exception EpiRPException
     */
    private Bio createOfferBio(RPUnitOfWork uow,
                               RPOffer offer,
                               String interactionID,
                               String customerID,
                               String individualID)
        throws EpiRPException {

        Bio offerBio = null;

        try {
            _log.debug(3, "LOG_RP_SERVICE_CREATE_RP_OFFER_BIO_STARTING",
                       "The rp service is creating an rp offer bio for interaction id = {0}.",
                       interactionID);

            // Recreate the offer bio.
            offerBio = uow.createBio("rp_offer");
            offerBio.set("interaction_id", interactionID);
            offerBio.set("customer_id", customerID);
            offerBio.set("individual_contact_id", individualID);
            offerBio.set("rp_offer_name", offer.getName());
            offerBio.set("offer_ref", offer.getOfferBioRef());
            offerBio.set("default_flag", new Boolean(offer.isDefault()));
            offerBio.set("revision_number", new Integer(0));
            offerBio.set("obsolete_flag", new Boolean(false));

            // Recreate offer attribute objects.
            String attributeNames[] = offer.getAttributeNames();

            if (attributeNames != null) {
                for (int index=0; index < attributeNames.length; index++) {

                    // Create an offer attribute bio.
                    Bio offerAttributeBio = uow.createBio("rp_offer_attribute");
                    offerAttributeBio.set("attribute_name", attributeNames[index]);
                    offerAttributeBio.set("attribute_value", offer.getAttributeValue(attributeNames[index]));
                    offerAttributeBio.set("rp_offer", offerBio);
                    offerAttributeBio.set("revision_number", new Integer(0));
                    offerAttributeBio.set("obsolete_flag", new Boolean(false));
                }
            }

        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_CREATE_BIO_FROM_RP_OFFER_FAILED",
                                     "The rp service failed to create an rp offer bio from an rp offer object.",
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return offerBio;
    }

    /**
     * Returns an event field attribute value based on the given event field bio and
     * RPEventFieldStore object. This method will return null if no value has been found
     * for the given event field bio, or if null has been passed to overwrite the current
     * value of the object's attribute.
     *
     * @param info the object storing info used for logging.
     * @param eventFieldName the name to of the event field.
     * @param rpEventFieldBio the associated bio which has the event field attribute and value stored in it.
     * @param eventFieldStore the object which has various attribute values stored in it keyed by event
     *                        field names.
     * @return an event field attribute value based on the given event field bio and
     *         RPEventFieldStore object.
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPEventFieldBioAttributeNotSetException
     * @exception EpiRPException
     */
    private String getBioAttribute(RPInfo info,
                                   String eventFieldName,
                                   Bio rpEventFieldBio,
                                   RPEventFieldStore eventFieldStore)
        throws EpiRPException {

        String bioAttribute = null;
        String visibleBioTypeName = null;

        try {
            _log.debug(7, "LOG_RP_SERVICE_GET_BIO_ATTRIBUTE_FOR_EVENT_FIELD_STARTING",
                       "The rp service is attempting to get a bio attribute from the given bios for event field = {0}. Event = {1} and package = {2}.",
                       eventFieldName,
                       info.getEventName(),
                       info.getPackageName());

            visibleBioTypeName = rpEventFieldBio.getString("rp_visible_bio_name");

            if (visibleBioTypeName != null) {
                // Check for metadta validity.
                RPBioType rpBioTypeMeta = RPMetadata.getRPBioType(visibleBioTypeName, _serviceContext);

                // Check if the metadata type is set to be visible to event fields.
                if (!rpBioTypeMeta.isVisible()) {

                    throw new EpiRPIllegalTypeBioTypeMetaException("EXP_RP_SERVICE_BIO_METADATA_NOT_VISIBLE",
                                                                   "The rp metadata for bio type = {0} linked to event field = {1} is not set to visible. Event = {2} and package = {3}.",
                                                                   new String[] { visibleBioTypeName,
                                                                                  eventFieldName,
                                                                                  info.getEventName(),
                                                                                  info.getPackageName() });
                }

                Bio bio = eventFieldStore.getBio(visibleBioTypeName);

                if (bio != null) {

                    String bioAttributeName = rpEventFieldBio.getString("rp_visible_bio_attribute");

                    if (bioAttributeName == null) {

                        throw new EpiRPEventFieldBioAttributeNotSetException("EXP_RP_SERVICE_EVENT_FIELD_BIO_BIO_ATTRIBUTE_NOT_SET",
                                                                             "The bio attribute name for bio type = {0} specified in event field bio = {1} was not set. Event = {2} and package = {3}.",
                                                                             new String[] { visibleBioTypeName,
                                                                                            eventFieldName,
                                                                                            info.getEventName(),
                                                                                            info.getPackageName() });
                    } else {

                        Object attribute = bio.get(bioAttributeName);
                        bioAttribute = attribute != null ? attribute.toString() : null;

                        _log.debug(8, "LOG_RP_SERVICE_GOT_BIO_ATTRIBUTE_FOR_EVENT_FIELD",
                                   "The rp service successfully obtained bio attribute = {0} for bio type = {1} specified in event field bio = {2}. Event = {3} and package = {4}.",
                                   bioAttributeName,
                                   visibleBioTypeName,
                                   eventFieldName,
                                   info.getEventName(),
                                   info.getPackageName());
                    }
                } else {

                    _log.debug(8, "LOG_RP_SERVICE_VISIBLE_BIO_TYPE_DOES_NOT_EXIST_IN_BIO_ARRAY",
                               "The visible bio type = {0} specified in event field bio = {1} does not exist in the given bio array. Event = {2} and package = {3}. ",
                               visibleBioTypeName,
                               eventFieldName,
                               info.getEventName(),
                               info.getPackageName());
                }
            } else {

                _log.debug(8, "LOG_RP_SERVICE_VISIBLE_BIO_TYPE_NOT_SET",
                           "The rp service could not obtain the visible bio type for event field = {0} since it was not set. Event = {1} and package {2}.",
                           eventFieldName,
                           info.getEventName(),
                           info.getPackageName());
            }

        } catch (EpiRPUnknownBioTypeMetaException erpe) {

            throw new EpiRPUnknownBioTypeMetaException("EXP_RP_SERVICE_VISIBLE_BIO_TYPE_METADATA_DOES_NOT_EXIST",
                                                       "The rp service was unable to obtain the rp metadata for visible bio type = {0} specified in event field bio = {1}. Event = {2} and package = {3}.",
                                                       new String[] { visibleBioTypeName,
                                                                      eventFieldName,
                                                                      info.getEventName(),
                                                                      info.getPackageName() },
                                                       erpe);
        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_EVENT_FIELD_OR_GIVEN_BIO_ATTRIBUTES_FAILED",
                                     "The rp service failed to get attributes from either event field bio = {0} or a given bio. Event = {1} and package = {2}.",
                                     new String[] { eventFieldName,
                                                    info.getEventName(),
                                                    info.getPackageName() },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return bioAttribute;
    }

    /**
     * Returns an event field non bio attribute value based on the given event field
     * bio and RPEventFieldStore object. This method will return null if no value has been
     * found for the given event field bio, or if null has been passed to overwrite the
     * current value of the object's attribute.
     *
     * @param info the object storing info used for logging.
     * @param eventFieldName the name to of the event field.
     * @param rpEventFieldBio the associated bio which has the event field attribute and value stored in it.
     * @param eventFieldStore the object which has various attribute values stored in it keyed by event
     *                        field names.
     * @return an event field non bio attribute value based on the given event field
     *         bio and RPEventFieldStore object.
     * @exception EpiRPException
     */
    private String getNonBioAttribute(RPInfo info,
                                      String eventFieldName,
                                      Bio rpEventFieldBio,
                                      RPEventFieldStore eventFieldStore)
        throws EpiRPException {

        String nonBioAttributeValue = null;

        try {
            _log.debug(7, "LOG_RP_SERVICE_GET_NON_BIO_ATTRIBUTE_FOR_EVENT_FIELD_STARTING",
                       "The rp service is attempting to get a non bio attribute for event field = {0}. Event = {1} and package = {2}.",
                       eventFieldName,
                       info.getEventName(),
                       info.getPackageName());

            RPAttribute nonBioAttribute = eventFieldStore.getNonBioAttribute(eventFieldName);

            if (nonBioAttribute != null && nonBioAttribute.getValue() != null) {

                nonBioAttributeValue = nonBioAttribute.getValue().toString();

                _log.debug(8, "LOG_RP_SERVICE_GOT_NON_BIO_ATTRIBUTE_FOR_EVENT_FIELD",
                           "The rp service successfully obtained a non bio attribute for event field = {0}. Event = {1} and package = {2}.",
                           eventFieldName,
                           info.getEventName(),
                           info.getPackageName());
            } else {

                // Log a warning only.
                _log.debug(8, "LOG_RP_SERVICE_EVENT_FIELD_NON_BIO_ATTRIBUTE_DOES_NOT_EXIST",
                           "The rp service failed to get a non bio attribute value for event field = {0}. Event = {1} and package = {2}.",
                           eventFieldName,
                           info.getEventName(),
                           info.getPackageName());
            }
        } catch (Throwable e) {

            throw e;
        }

        return nonBioAttributeValue;
    }

    /**
     * Gets an offer bio of the specified type and offer bio name.
     *
     * @param offerBioName the name of the offer bio to get.
     * @param offerBioTypeName the offer bio type associated with the offer object.
     * @param uow the unit of work to use to get the given offer bio.
     * @param info the object storing info used for logging.
     * @return the fetched offer bio.
     * @exception EpiRPUnknownBioTypeMetaException
     * @exception EpiRPException
     */
    private Bio getOfferBio(String offerBioName,
                            String offerBioTypeName,
                            UnitOfWork uow,
                            RPInfo info)
        throws EpiRPException {

        Bio offerBio = null;

        try {
            _log.debug(7, "LOG_RP_SERVICE_GET_OFFER_BIO_STARTING",
                       "The rp service is attempting to fetch offer bio = {0} of bio type = {1}. Event = {2} and package = {3}.",
                       offerBioName,
                       offerBioTypeName,
                       info.getEventName(),
                       info.getPackageName());

            // Get the alternate key name and value.
            RPBioType offerBioTypeMeta = RPMetadata.getRPBioType(offerBioTypeName, _serviceContext);

            // Each offer bio type defined by this service must have an alternate key name.
            validateOfferBioTypeMeta(offerBioTypeMeta, offerBioTypeName, info);

            // If not an exception will be thrown.
            String offerBioTypeAKName = offerBioTypeMeta.getAlternateKeyName();

            // Construct a bio query.
            Query query = new Query(offerBioTypeName, offerBioTypeName + "." + offerBioTypeAKName + "=" + toQueryLiteral(offerBioName), null);
            BioCollection offerBios = uow.findByQuery(query);

            if (offerBios != null && offerBios.size() > 0) {

                offerBio = offerBios.elementAt(0);

                _log.debug(8, "EPI_RP_SERVICE_GOT_OFFER_BIO",
                           "The rp service has successfully obtained offer bio = {0} of bio type = {1}. Event = {2} and package = {3}.",
                           offerBioName,
                           offerBioTypeName,
                           info.getEventName(),
                           info.getPackageName());

            } else {

                _log.debug(8, "LOG_RP_SERVICE_OFFER_BIO_DOES_NOT_EXIST",
                           "The rp service counld not obtain offer bio = {0} of bio type = {1}. Event = {2} and package = {3}.",
                           offerBioName,
                           offerBioTypeName,
                           info.getEventName(),
                           info.getPackageName());
            }

        } catch (EpiRPUnknownBioTypeMetaException erpe) {

            throw new EpiRPUnknownBioTypeMetaException("EXP_RP_SERVICE_OFFER_BIO_META_DOES_NOT_EXIST",
                                                       "The rp metadata for offer bio type = {0} does not exist. Event = {1} and package = {2}.",
                                                       new String[] { offerBioTypeName,
                                                                      info.getEventName(),
                                                                      info.getPackageName() },
                                                       erpe);
        } catch (EpiDataException ede) {

            throw new EpiRPException("EXP_RP_SERVICE_GET_OFFER_BIO_FAILED",
                                     "The rp service failed to get offer bio = {0} of bio type = {1}. Event = {2} and package = {3}.",
                                     new String[] { offerBioName,
                                                    offerBioTypeName,
                                                    info.getEventName(),
                                                    info.getPackageName() },
                                     ede);
        } catch (Throwable e) {

            throw e;
        }

        return offerBio;
    }

    /**
     * Returns the given value as a quoted string literal for a bio query,
     * with its quotes and backslashes escaped.
     *
     * @param value the value to quote.
     * @return the quoted string literal.
     */
    private static String toQueryLiteral(String value) {

        return "'" + QueryHelper.escape(String.valueOf(value)) + "'";
    }

    /**
     * Validates the given bio type's metadata. This function throws an exception
     * if the alternate key name is null, or if the bio is not an offer bio type.
     *
     * @param offerBioTypeMeta the metadata object associated with an offer bio.
     * @param offerBioTypeName the bio type name to validate.
     * @param info the object storing info used for logging.
     * @exception EpiRPIllegalTypeBioTypeMetaException
     * @exception EpiRPBioTypeMetaException
     */
    private void validateOfferBioTypeMeta(RPBioType offerBioTypeMeta,
                                          String offerBioTypeName,
                                          RPInfo info)
        throws EpiRPException {

        // Check that the given bio can be used as an offer bio type.
        if (!offerBioTypeMeta.isOfferType()) {

            throw new EpiRPIllegalTypeBioTypeMetaException("EXP_RP_SERVICE_OFFER_BIO_CANNOT_BE_OFFER_TYPE",
                                                           "The bio type = {0} cannot be used as an offer bio (as defined in rp metadata). Event = {1} and package = {2}.",
                                                           new String[] { offerBioTypeName,
                                                                          info.getEventName(),
                                                                          info.getPackageName() });
        }

        String offerBioTypeAKName = offerBioTypeMeta.getAlternateKeyName();

        if (offerBioTypeAKName == null || offerBioTypeAKName.length() == 0) {

            throw new EpiRPBioTypeMetaException("EXP_RP_SERVICE_OFFER_BIO_TYPE_AK_NOT_SET_IN_META",
                                                "The bio type = {0} does not have an alternate key defined in rp metadata. Event = {1} and package = {2}.",
                                                new String[] { offerBioTypeName,
                                                               info.getEventName(),
                                                               info.getPackageName() });
        }
    }

    /**
     * This method returns a Header object that contains Login info based on
     * serviceInfo parameters.
     *
     * @param serviceInfo the current service info class instance.
     * @param packageName the name of the package associated with the network call.
     * @return the soap call header object.
     */
    private Header createRPSoapHeader(RPServiceInfo serviceInfo,
                                      String packageName) {
        Header header = null;

        try {
            _log.debug(7, "LOG_RP_SERVICE_CREATE_RP_SOAP_HEADER",
                       "The rp service is creating an rp soap header. Package = {0}.",
                       packageName);


            // Create the SOAP Header
            header = new Header();
            Vector headerEntries = new Vector();
            Document document = DOMImplementationImpl.getDOMImplementation().createDocument("RealTime",
                                                                                            "RP",
                                                                                            null);
            Element loginElement = document.createElement("rp:Login");
            loginElement.setAttribute("xmlns:rp", "URI");
            Element userElement = document.createElement("User");
            Element passwordElement = document.createElement("Password");
            userElement.appendChild(document.createTextNode(serviceInfo.getUserName()));
            passwordElement.appendChild(document.createTextNode(serviceInfo.getPassword()));
            loginElement.appendChild(userElement);
            loginElement.appendChild(passwordElement);
            headerEntries.addElement(loginElement);
            header.setHeaderEntries(headerEntries);
        } catch (Throwable e) {

            throw e;
        }

        return header;
    }

    public Object getProperty(String name) throws EpiException {

        return _serviceContext.getConfigHandle().getProperty(name);
    }
}
