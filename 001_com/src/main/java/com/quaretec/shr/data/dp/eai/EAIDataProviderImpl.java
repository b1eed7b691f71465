/*
 * Turns the framework's fetch, query, insert, update and delete calls into EAI request messages,
 * then maps the consumer's reply back onto DPRecords, record keys and row counts. Each operation
 * looks up the EaiDataprovider configured for the record set and operation and builds a
 * producer-info object. It publishes a document whose root element is the producer name, runs the
 * configured consumer on the reply, and requires the consumer's value to be an EAIReplyInfo. When
 * the connection uses transactions, insert, update and delete only queue wrappers in the
 * connection's data graph, which beginTransaction creates; commitTransaction then sends them
 * through the protected overloads. Reply mapping recurses through child record sets, relationship
 * groups and many-to-many link records.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.ArtificialKeyField;
import com.quaretec.shr.data.dp.access.DPDataProviderImpl;
import com.quaretec.shr.data.dp.access.DPDeleteSupport;
import com.quaretec.shr.data.dp.access.DPFetchSupport;
import com.quaretec.shr.data.dp.access.DPInsertSupport;
import com.quaretec.shr.data.dp.access.DPQuerySupport;
import com.quaretec.shr.data.dp.access.DPUpdateSupport;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.connection.DPTransactionSupport;
import com.quaretec.shr.data.dp.eai.shr.EAIDataField;
import com.quaretec.shr.data.dp.eai.shr.EAIDataGraph;
import com.quaretec.shr.data.dp.eai.shr.EAIIdentity;
import com.quaretec.shr.data.dp.eai.shr.EAIMany2ManyStruct;
import com.quaretec.shr.data.dp.eai.shr.EAIProducerInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSet;
import com.quaretec.shr.data.dp.eai.shr.EAIRecordSetMap;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipField;
import com.quaretec.shr.data.dp.eai.shr.EAIRelationshipTypeMap;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyInfo;
import com.quaretec.shr.data.dp.eai.shr.EAIReplyRecordSet;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIDeleteRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIIdentityImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIInsertRecordSetImpl;
import com.quaretec.shr.data.dp.eai.shr.impl.EAIUpdateRecordSetImpl;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.exception.DPRecordNotFoundException;
import com.quaretec.shr.data.dp.properties.DPProperties;
import com.quaretec.shr.data.dp.query.DPQuery;
import com.quaretec.shr.data.dp.util.DPDeleteSpecification;
import com.quaretec.shr.data.dp.util.DPFetchSpecification;
import com.quaretec.shr.data.dp.util.DPInsertSpecification;
import com.quaretec.shr.data.dp.util.DPQueryResult;
import com.quaretec.shr.data.dp.util.DPRecord;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.data.dp.util.DPRecordSet;
import com.quaretec.shr.data.dp.util.DPRelatedRecordSet;
import com.quaretec.shr.data.dp.util.DPUpdateSpecification;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.messageConsumer.MessageConsumer;
import com.quaretec.shr.eai.messagePublisher.MessagePublisher;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.access.eai.EAIAccessUtils;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.TimeZoneInMeta;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipTypeElement;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.DpOperationLookup;
import com.quaretec.shr.metadata.objects.generated.np.EaiDataprovider;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.mi.exception.MIException;
import com.quaretec.shr.mi.shr.MetadataUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.jdom.DocType;
import org.jdom.Document;

/**
 * Data provider that performs its operations through EAI message producers
 * and consumers.
 */
public class EAIDataProviderImpl extends DPDataProviderImpl implements
        DPFetchSupport, DPQuerySupport, DPInsertSupport, DPDeleteSupport,
        DPUpdateSupport, DPTransactionSupport {

    /**
     * Passed to the superclass constructor as the name of every instance created by the
     * no-argument constructor.
     */
    public static final String EAI_DATA_PROVIDER_NAME = "EAIDataProviderImpl";

    /**
     * Operation labels used as the operation name given to publishDocuments and in exception
     * parameters. getServiceUri forwards the label to the connection when no service URI is
     * configured. Fetch and query both publish with SELECT, while their own error messages use the
     * literals "FETCH" and "QUERY".
     */
    public static final String INSERT = "INSERT";

    public static final String UPDATE = "UPDATE";

    public static final String DELETE = "DELETE";

    public static final String SELECT = "SELECT";

    /**
     * Key of the data source property read by getProperties; only a value equal to "TRUE",
     * ignoring case, changes the result.
     */
    private final static String SORT_IN_BIO_LAYER_PROP = "Sort in Bio Layer";

    /**
     * Get the modified data provider properties based on Data Source
     * configuration. Returns a constant set of values, except for SortInBio,
     * which depends on the value from the Data Source.
     * 
     * @param ds
     *            The data source.
     * 
     * @return the data provider properties
     */
    public DPProperties getProperties(DataSource ds) {
        // The superclass runs first, and the flags below are then set on the inherited _props
        // object, which is the object this method returns.
        super.getProperties(ds);

        // The property is cast to String, so a non-String value throws ClassCastException. A
        // missing property gives null, and "TRUE".equalsIgnoreCase(null) is false, so QUERY_SORT
        // is set. For example, "true" or "True" leave QUERY_SORT unset, while null, "false" or
        // "yes" set it.
        String sortInBioService = (String) ds
                .getProperty(SORT_IN_BIO_LAYER_PROP);

        // Property 7 is set unless the data source asks for sorting in the
        // bio layer.
        if (!"TRUE".equalsIgnoreCase(sortInBioService))
            _props.set(DPProperties.QUERY_SORT);

        // The remaining flags are set whatever the data source says. They advertise auto key
        // generation, multi-row deletes and updates without joins, the comparison and LIKE
        // operators, AND/OR/NOT/composite expressions, top-N and asynchronous access.
        _props.set(DPProperties.AUTO_KEY_GEN);
        _props.set(DPProperties.MULTI_DELETES_NO_JOIN);
        _props.set(DPProperties.MULTI_UPDATES_NO_JOIN);
        _props.set(DPProperties.OPERATOR_BETWEEN);
        _props.set(DPProperties.OPERATOR_EQUALS);
        _props.set(DPProperties.OPERATOR_GREATER);
        _props.set(DPProperties.OPERATOR_GREATER_EQUALS);
        _props.set(DPProperties.OPERATOR_LESS);
        _props.set(DPProperties.OPERATOR_LESS_EQUALS);
        _props.set(DPProperties.OPERATOR_NOT_EQUALS);
        _props.set(DPProperties.OPERATOR_STRING_LIKE);
        _props.set(DPProperties.QUERY_EXPR_AND);
        _props.set(DPProperties.QUERY_EXPR_COMPOSITE);
        _props.set(DPProperties.QUERY_EXPR_NOT);
        _props.set(DPProperties.QUERY_EXPR_OR);
        _props.set(DPProperties.QUERY_TOPN);
        _props.set(DPProperties.SUPPORT_ASYNC_ACCESS);

        return _props;
    }

    /**
     * Every public and protected operation calls this first. A null connection fails with
     * EAI_DP_NULL_CONNECTION_ERROR. Any other DPConnection type fails with
     * EAI_DP_INVALID_CONNECTION_OBJECT, whose {0} parameter is the runtime class name. Otherwise
     * the same object is returned, cast to EAIDPConnection.
     */
    private EAIDPConnection verifyConnection(DPConnection conn)
            throws DPException {
        if (conn == null) {
            throw new DPException("EAI_DP_NULL_CONNECTION_ERROR",
                    "DPConnection was null.", null, null);
        }
        if (!(conn instanceof EAIDPConnection)) {
            throw new DPException("EAI_DP_INVALID_CONNECTION_OBJECT",
                    "EAI: DPConnection was of type {0} while "
                            + "EAIDPConnection was expected.",
                    new Object[] { conn.getClass().getName() }, null);
        }
        return (EAIDPConnection) conn;
    }

    /**
     * A null provider counts as not JDBC-enabled. Callers then build producer info without a
     * target JDBC datasource type, either by choosing the shorter constructor or by passing null.
     */
    private boolean isJdbcEnabled(EaiDataprovider eaiDataProvider) {
        if (eaiDataProvider == null) {
            return false;
        }
        return eaiDataProvider.getJdbcEnabled();
    }

    /**
     * Precedence: a service URI on the provider wins. If metadata maps that URI to a
     * ServiceInstance, the instance name is used in its place; otherwise the raw URI string is
     * returned unchanged. With no provider or no URI, the connection's URI for the operation label
     * (for example "SELECT") is used.
     */
    private String getServiceUri(EAIDPConnection eaiConn,
            EaiDataprovider eaiDataProvider, Metadata metadata,
            String operation) {
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getServiceUri() != null)) {
            String serviceUri = eaiDataProvider.getServiceUri();
            ServiceInstance serviceInstance = EAIAccessUtils
                    .getServiceInstance(metadata, serviceUri);
            if (serviceInstance != null) {
                serviceUri = serviceInstance.getServiceInstanceName();
            }

            return serviceUri;
        }
        return eaiConn.getServiceURI(operation);
    }

    /**
     * An external operation name on the provider overrides the connection's method name. Both
     * values are passed to the publisher alongside the service URI.
     */
    private String getMethodName(EAIDPConnection eaiConn,
            EaiDataprovider eaiDataProvider) {
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getExternalOperationName() != null)) {
            return eaiDataProvider.getExternalOperationName();
        }
        return eaiConn.getServiceURIMethodName();
    }

    /**
     * The producer's name becomes the root element of the request document. null here, from a
     * missing provider or producer, makes publishDocuments fail before anything is published.
     */
    private String getRootXmlNode(EaiDataprovider eaiDataProvider) {
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getEaiProducer() != null)) {
            return eaiDataProvider.getEaiProducer().getEaiProducerName();
        }
        return null;
    }

    /**
     * The name of the consumer that turns the reply parameter into an EAIReplyInfo. A missing
     * provider or consumer throws EAIError, which the calling operation logs and wraps in a
     * DPException.
     */
    private String getConsumerName(EaiDataprovider eaiDataProvider,
            String recordsetName, String operationName) throws EAIError {
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getEaiConsumer() != null)) {
            return eaiDataProvider.getEaiConsumer().getEaiConsumerName();
        } else {
            // A consumer is required to read the response
            throw new EAIError("EAI_DP_NO_PRODUCER_DEFINED",
                    "No EAI Producer is defined for operation {0} "
                            + "on recordset {1}.", new String[] {
                            operationName, recordsetName });
        }
    }

    private String getPublicId(EaiDataprovider eaiDataProvider) {
        // Public ID of the DOCTYPE declaration in the XML document, taken
        // from the producer's handlers
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getEaiProducer().getProducerHandler(
                        "xml_public_id") != null)) {
            // Returns the value of the producer handler named xml_public_id, or null when there is
            // no provider or no such handler.
            return eaiDataProvider.getEaiProducer()
                    .getProducerHandler("xml_public_id")
                    .getEaiHandlerValue();
        }
        // A null public id means publishDocuments builds the document without a DOCTYPE.
        return null;
    }

    private String getSystemId(EaiDataprovider eaiDataProvider) {
        // System ID of the DOCTYPE declaration in the XML document, taken
        // from the producer's handlers
        if ((eaiDataProvider != null)
                && (eaiDataProvider.getEaiProducer().getProducerHandler(
                        "xml_system_id") != null)) {
            // Returns the value of the producer handler named xml_system_id, or null when there is
            // no provider or no such handler; the DOCTYPE needs both ids.
            return eaiDataProvider.getEaiProducer()
                    .getProducerHandler("xml_system_id")
                    .getEaiHandlerValue();
        }
        return null;
    }

    /**
     * Publishes the request message for an operation and returns the reply.
     */
    private Parameter publishDocuments(EAIDPConnection eaiConn,
            EaiDataprovider eaiDataProvider, Metadata metadata,
            Object producerInfo, String operationName, String recordsetName)
            throws DPException {
        // Tracing only; the provider branch names the producer the message goes through.
        if (eaiDataProvider != null) {
            EAIDPLogger.trace("Publishing message using message producer: "
                    + eaiDataProvider.getEaiProducer().getEaiProducerName());
        } else {
            EAIDPLogger
                    .trace("Publishing message using data provider: Default EAI data provider");
        }

        // All routing values are resolved before the try block. Only EAIError and EAIWarning
        // raised inside the block are turned into DPException here.
        String serviceUri = getServiceUri(eaiConn, eaiDataProvider, metadata,
                operationName);
        String methodName = getMethodName(eaiConn, eaiDataProvider);
        String rootNode = getRootXmlNode(eaiDataProvider);
        String publicId = getPublicId(eaiDataProvider);
        String systemId = getSystemId(eaiDataProvider);

        try {
            // A producer is required for the published message
            if (rootNode == null) {
                // The producer check comes before the publisher is obtained, so a record set
                // without a producer fails before any message is built or sent.
                throw new EAIError("EAI_DP_NO_PRODUCER_DEFINED",
                        "No EAI Producer is defined for operation {0} "
                                + "on recordset {1}.", new String[] {
                                operationName, recordsetName });
            }

            // The publisher is looked up per Metadata instance, so each operation uses the one
            // bound to the metadata it was given.
            MessagePublisher publisher = MessagePublisher.getInstance(metadata);

            Document jdomDoc = null;
            // A DOCTYPE is added only when both the public and the system id are present. If just
            // one handler is configured, the document is built with the bare root element.
            if (publicId != null && systemId != null) {
                // Wrap the root node into a document with a DOCTYPE
                jdomDoc = JDOMUtils.createNewDocument(JDOMUtils
                        .createJdomElement(rootNode), new DocType(rootNode,
                        publicId, systemId));
            } else {
                jdomDoc = JDOMUtils.createNewDocument(JDOMUtils
                        .createJdomElement(rootNode));
            }

            // The request carries the data integration session id from ECSSessionController
            // together with the producer info, service URI and method name. The returned Parameter
            // is the raw reply, which callers pass to a MessageConsumer.
            return publisher.publishMessageParameter(ECSSessionController
                    .getDataIntegrationSessionId(), jdomDoc, producerInfo,
                    serviceUri, methodName, true);
        } catch (EAIError e) {
            // Errors and warnings are treated the same way: logged at error level, then rethrown
            // as EAI_DP_EXCEPTION_IN_OPERATION with the operation label as {0} and the EAI
            // exception as cause.
            errorLogException(e);
            throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                    "Exception while performing a(n) {0} operation.",
                    new Object[] { operationName }, e);

        } catch (EAIWarning e) {
            errorLogException(e);
            throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                    "Exception while performing a(n) {0} operation.",
                    new Object[] { operationName }, e);
        }
    }

    /**
     * Logs through the logger of this class at error level. Every operation calls it before
     * wrapping an EAI exception, and it is public, so callers outside this class can use it too.
     */
    public void errorLogException(EpiException ex) {
        LoggerFactory.getInstance(EAIDataProviderImpl.class).error(ex);
    }

    /**
     * Creates a new EAIDataProvider with name
     * EAIDataProviderImpl.EAI_DATA_PROVIDER_NAME.
     */
    public EAIDataProviderImpl() {
        // The provider's name is fixed to EAI_DATA_PROVIDER_NAME.
        super(EAI_DATA_PROVIDER_NAME);
    }

    /**
     * Perform fetch operation with using an external Producer and Consumer.
     * FetchSpecification is required for all Producer for now.
     */
    public void fetch(DPConnection conn, DPRecord record,
            DPFetchSpecification fetchSpec) throws DPRecordNotFoundException,
            DPException {
        // The connection is checked before any metadata is read.
        EAIDPConnection eaiConn = verifyConnection(conn);
        // The loop below may replace record with a parent record to fetch through. The caller's
        // record is kept so processFetchReplyInfo fills the record that was asked for.
        DPRecord origRecord = record;
        RecordSetType recordSetType = record.getRecordSetType();

        EAIDPLogger.trace("Starting fetching from "
                + recordSetType.getRecordSetPhysicalName());
        // The handle is -1 when platform profiling is off. The finally block stops the event only
        // when profiling is enabled, on both success and failure.
        int _tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor
                .startEvent(EAIDataProviderImpl.class, "fetching record "
                        + recordSetType.getRecordSetPhysicalName()) : -1;
        try {
            // this is required to publish message
            Metadata metadata = recordSetType.getMetadata();
            // Providers are keyed by the record set's ID string and the SELECT operation; fetch
            // and query share the same lookup.
            EaiDataprovider eaiDataProvider = metadata
                    .getMetaFactory()
                    .getEaiDataproviderFactory()
                    .getEaiDataprovider(
                            recordSetType.getID().getStringForInsert(),
                            DpOperationLookup.DP_OPERATION_SELECT);

            // Walk up the parent record sets until one has a data provider
            // defined, moving the record to the matching parent record.
            while (eaiDataProvider == null) {
                // Each pass moves one level up the parent chain. For example, if child C has no
                // provider, parent P has none and grandparent G has one, the loop runs twice and
                // ends with record referring to a G record.
                String parentRecordSetName = null;

                // If we are not using transactions, then don't use
                // RelationshipTypeMap.
                EAIRelationshipTypeMap eaiRelationshipTypeMap = eaiConn
                        .getRelationshipTypeMap();
                // The relationship map is read even without transactions, but only consulted when
                // transactions are on. Without them parentRecordSetName stays null, so a record
                // set with no SELECT provider always fails below.
                if (eaiConn.useTransactions())
                    parentRecordSetName = eaiRelationshipTypeMap
                            .getParentRecordsetName(recordSetType
                                    .getRecordSetPhysicalName());

                // No parent record set to fetch through
                if (parentRecordSetName == null) {
                    // The message parameter is the logical record set name, not the physical name
                    // used for the lookup.
                    throw new DPException(
                            "EAI_DP_EXCEPTION_NO_EAI_DP",
                            "Cannot find the EAI data provider for {0} operation on recordset {1}",
                            new Object[] {
                                    "FETCH",
                                    recordSetType.getRecordSetName() });
                }// end

                // Relationship type element that associates this record set
                // with its parent.
                RelationshipTypeElement rte = eaiRelationshipTypeMap
                        .getParentRelationshipType(recordSetType
                                .getRecordSetPhysicalName());

                // Switch to the parent record set type and look for its data
                // provider.
                recordSetType = metadata
                        .getPhysicalRecordSetType(parentRecordSetName);
                // The lookup is repeated for the parent type; a null result keeps the loop going
                // from the parent.
                eaiDataProvider = metadata.getMetaFactory()
                        .getEaiDataproviderFactory().getEaiDataprovider(
                                recordSetType.getID().getStringForInsert(),
                                DpOperationLookup.DP_OPERATION_SELECT);

                // get the parent record set related to the current record
                ArrayList reverseRTEsFollow = new ArrayList();
                // The reverse of the child-to-parent element leads from the current record to its
                // parent. fetchSpec supplies the record set reached along that path.
                reverseRTEsFollow.add(rte.getReverseElement());
                DPRecordSet relRecordSet = fetchSpec.getRelatedRecordSet(
                        record, reverseRTEsFollow);
                // The record set type of the related set is read here but the result is not kept.
                relRecordSet.getRecordSetType();
                // The relationship map derives the parent's identity from the current record's
                // identity. Its key values become the key of the parent record.
                EAIIdentity eaiIdentity = EAIIdentityImpl
                        .createIdentity(record);

                // Use the relationship map object to find the identity of the
                // parent of the current record.
                EAIIdentity parentEAIIdentity = eaiRelationshipTypeMap
                        .getParentIdentity(eaiIdentity, record.getRecordSetType());

                // Look up the parent in relRecordSet and continue with it. If
                // it cannot be found, create it.
                DPRecordKey relRecordKey = relRecordSet
                        .createNewKey(parentEAIIdentity.getKeyValues());
                // An existing parent record is reused. Otherwise one is created, so the request
                // has a record carrying the parent key even though the parent was never loaded.
                record = relRecordSet.getRecord(relRecordKey);
                if (record == null) {
                    // create parent record!
                    record = relRecordSet.createNewRecord(relRecordKey);
                }// end creating the parent record
            }// end of finding the record set to fetch through

            // The producer info describes the record actually fetched, which after a climb is the
            // parent, together with fetchSpec and the relationship map.
            Parameter param = null;
            try {
                SelectProducerInfo producerInfo = null;
                // JDBC-enabled providers also pass their target JDBC datasource type to the
                // producer info.
                if (isJdbcEnabled(eaiDataProvider)) {
                    producerInfo = new SelectProducerInfo(record, fetchSpec,
                            eaiConn.getRelationshipTypeMap(), eaiDataProvider
                                    .getTargetJdbcDatasourceType());
                } else {
                    producerInfo = new SelectProducerInfo(record, fetchSpec,
                            eaiConn.getRelationshipTypeMap());
                }
                // The request is published under the record set that owns the provider, which
                // after a climb is not the caller's record set.
                param = publishDocuments(eaiConn, eaiDataProvider, metadata,
                        producerInfo, EAIDataProviderImpl.SELECT,
                        recordSetType.getRecordSetPhysicalName());

                EAIDPLogger
                        .trace("Received the response of fetching from "
                                + recordSetType.getRecordSetPhysicalName());

                // get the EAI consumer that transforms the XML into a
                // DPRecordSet.
                String consumerName = getConsumerName(eaiDataProvider,
                        recordSetType.getRecordSetPhysicalName(),
                        EAIDataProviderImpl.SELECT);

                // Run the consumer on the XML message returned by the system.
                MessageConsumer consumer = MessageConsumer
                        .getInstance(metadata);
                EAIDPLogger.trace("Consuming the response of fetching from "
                        + recordSetType.getRecordSetPhysicalName());
                // The connection decides what the consumer gets as helper data: the producer info
                // or the record being fetched.
                if (eaiConn.useProducerInfoAsHelperData())
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo);
                else
                    param = consumer.consumeMessageParameter(consumerName,
                            param, record);
            } catch (EAIError e) {
                errorLogException(e);

                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "FETCH" }, e);
            } catch (EAIWarning e) {
                errorLogException(e);

                // wrap the EAIWarning to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "FETCH" }, e);
            }
            // The consumer must return an EAIReplyInfo. The error names SelectReplyInfo as the
            // expected type and the class actually received.
            Object retVal = param.getValue();
            if (!(retVal instanceof EAIReplyInfo)) {
                throw new DPException(
                        "EAI_DP_INVALID_RETURN_TYPE",
                        "Unexpected object type returned from {0} Consumer. "
                                + "Expected of type {1}, received {2}.",
                        new Object[] { "FETCH",
                                SelectReplyInfo.class.getName(),
                                retVal.getClass().getName() });
            }
            try {
                // The reply is mapped onto the caller's record (origRecord). A false result means
                // no matching record in the reply. The DPRecordNotFoundException is built from
                // record, which after a climb refers to the parent record.
                if (!processFetchReplyInfo(origRecord, (EAIReplyInfo) retVal,
                        fetchSpec, eaiConn.getRelationshipTypeMap()))
                    throw new DPRecordNotFoundException(record);
                EAIDPLogger.trace("Finish fetching from "
                        + recordSetType.getRecordSetPhysicalName());
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "FETCH" }, e);
            }
        } finally {
            // Runs on success and on every exception, so a started profiling event is always
            // stopped.
            if (PerfMonitor.isPlatformEnabled()) {
                PerfMonitor.stopEvent(_tthndl, null, null);
            }
        }
    }

    /**
     * Perform query operation with using external producer and consumer
     */
    public DPQueryResult query(DPConnection conn, DPRecordSet recordSet,
            DPQuery query) throws DPException {
        // Same pattern as fetch: the connection is checked first, and the caller's record set is
        // kept because recordSet may be replaced by a parent record set below.
        EAIDPConnection eaiConn = verifyConnection(conn);
        DPRecordSet origRecordSet = recordSet;

        // If the record set has no data provider and transactions are used,
        // the query runs against the closest parent record set that has one.

        RecordSetType recordSetType = recordSet.getRecordSetType();
        EAIDPLogger.trace("Starting querying from "
                + recordSetType.getRecordSetPhysicalName());
        int _tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor
                .startEvent(EAIDataProviderImpl.class, "querying record "
                        + recordSetType.getRecordSetPhysicalName()) : -1;
        try {
            // this is required to publish message
            Metadata metadata = recordSetType.getMetadata();
            // SELECT provider lookup for the requested record set; a null result starts the climb
            // to parents.
            EaiDataprovider eaiDataProvider = metadata
                    .getMetaFactory()
                    .getEaiDataproviderFactory()
                    .getEaiDataprovider(
                            recordSetType.getID().getStringForInsert(),
                            DpOperationLookup.DP_OPERATION_SELECT);

            // Walk up the parent record sets until one has a data provider
            // defined.
            while (eaiDataProvider == null) {
                // Climbing is possible only with transactions. Without them parentRecordSetName
                // stays null and the query fails with EAI_DP_EXCEPTION_NO_EAI_DP.
                String parentRecordSetName = null;

                // If we are not using transactions, then don't use
                // RelationshipTypeMap.
                if (eaiConn.useTransactions())
                    parentRecordSetName = eaiConn.getRelationshipTypeMap()
                            .getParentRecordsetName(recordSetType
                                    .getRecordSetPhysicalName());

                // No parent record set to query through
                if (parentRecordSetName == null) {
                    // The message names "QUERY" and the logical record set name.
                    throw new DPException(
                            "EAI_DP_EXCEPTION_NO_EAI_DP",
                            "Cannot find the EAI data provider for {0} operation on recordset {1}",
                            new Object[] {
                                    "QUERY",
                                    recordSetType.getRecordSetName() });
                }// end

                // Relationship type element that associates the parent
                // record set with this one.
                Map rteMap = eaiConn.getRelationshipTypeMap()
                        .getChildrenRelationshipTypeMap(parentRecordSetName);
                // The element is found through the parent's children map, keyed by the child's
                // physical name.
                RelationshipTypeElement rte = (RelationshipTypeElement) rteMap
                        .get(recordSetType.getRecordSetPhysicalName());

                // Switch to the parent record set type and look for its data
                // provider.
                recordSetType = metadata
                        .getPhysicalRecordSetType(parentRecordSetName);
                // The parent's SELECT provider; null continues the climb one more level.
                eaiDataProvider = metadata.getMetaFactory()
                        .getEaiDataproviderFactory().getEaiDataprovider(
                                recordSetType.getID().getStringForInsert(),
                                DpOperationLookup.DP_OPERATION_SELECT);

                // A one-element list with the parent-to-child element is built on each pass.
                ArrayList rtes = new ArrayList();
                rtes.add(rte);
                // The record set for the parent type is obtained from the current record set, so
                // the request is framed against the parent.
                recordSet = recordSet.getRecordSet(recordSetType);
            }// end of finding the record set to query through

            Parameter param = null;
            try {
                SelectProducerInfo producerInfo = null;
                // The producer info wraps the record set being queried (possibly a parent) and the
                // caller's query; JDBC-enabled providers add the target datasource type.
                if (isJdbcEnabled(eaiDataProvider)) {
                    producerInfo = new SelectProducerInfo(recordSet, query,
                            eaiConn.getRelationshipTypeMap(), eaiDataProvider
                                    .getTargetJdbcDatasourceType());
                } else {
                    producerInfo = new SelectProducerInfo(recordSet, query,
                            eaiConn.getRelationshipTypeMap());
                }
                // Published with the SELECT label under the physical name of the record set that
                // owns the provider.
                param = publishDocuments(eaiConn, eaiDataProvider, metadata,
                        producerInfo, EAIDataProviderImpl.SELECT,
                        recordSetType.getRecordSetPhysicalName());

                EAIDPLogger.trace("Received the response of querying from "
                        + recordSetType.getRecordSetPhysicalName());

                // get the EAI consumer that transforms the XML into a
                // DPRecordSet.
                String consumerName = getConsumerName(eaiDataProvider,
                        recordSetType.getRecordSetPhysicalName(),
                        EAIDataProviderImpl.SELECT);

                // Run the consumer on the XML message returned by the system.
                MessageConsumer consumer = MessageConsumer
                        .getInstance(metadata);
                EAIDPLogger.trace("Consuming the response of querying from "
                        + recordSetType.getRecordSetPhysicalName());
                // Helper data is either the producer info or the record set the request was built
                // for, as the connection chooses.
                if (eaiConn.useProducerInfoAsHelperData())
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo);
                else
                    param = consumer.consumeMessageParameter(consumerName,
                            param, recordSet);
            } catch (EAIError e) {
                errorLogException(e);

                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "QUERY" }, e);
            } catch (EAIWarning e) {
                errorLogException(e);

                // wrap the EAIWarning to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "QUERY" }, e);
            }
            // As in fetch, any consumer value that is not an EAIReplyInfo ends the query with
            // EAI_DP_INVALID_RETURN_TYPE.
            Object retVal = param.getValue();
            if (!(retVal instanceof EAIReplyInfo)) {
                throw new DPException(
                        "EAI_DP_INVALID_RETURN_TYPE",
                        "Unexpected object type returned from {0} Consumer. "
                                + "Expected of type {1}, received {2}.",
                        new Object[] { "QUERY",
                                SelectReplyInfo.class.getName(),
                                retVal.getClass().getName() });
            }
            try {
                // Records are mapped into the caller's record set, not the parent the request went
                // through; processQueryReplyInfo searches the reply tree for that record set's
                // name.
                DPQueryResult queryResult = processQueryReplyInfo(
                        origRecordSet, (EAIReplyInfo) retVal, eaiConn
                                .getRelationshipTypeMap());
                EAIDPLogger.trace("Finish querying from "
                        + recordSetType.getRecordSetPhysicalName());
                return queryResult;
            } catch (EAIError e) {
                errorLogException(e);

                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { "QUERY" }, e);
            }
        } finally {
            if (PerfMonitor.isPlatformEnabled()) {
                PerfMonitor.stopEvent(_tthndl, null, null);
            }
        }
    }

    /**
     * 
     * Perform insert operation with using external producer and consumer
     */
    public DPRecordKey insert(DPConnection conn, DPRecord record,
            DPInsertSpecification insertSpec) throws DPException {

        // The wrapper is built from the record and spec in both branches. Only the transaction
        // branch defers sending.
        EAIDPConnection eaiConn = verifyConnection(conn);

        // Within a transaction the insert is queued in the data graph;
        // otherwise it is sent right away.
        EAIInsertRecordSetImpl eaiInsertRecordSet = new EAIInsertRecordSetImpl(
                record, insertSpec);
        // With transactions the insert only joins the data graph, and its identity is returned at
        // once as the record key, before anything is published.
        if (eaiConn.useTransactions()) {
            EAIDataGraph eaiDataGraph = eaiConn.getDataGraph();
            try {
                // The graph comes from getDataGraph, so beginTransaction is expected to have
                // created it first on this connection.
                eaiDataGraph.put(eaiInsertRecordSet);
                EAIIdentity identity = eaiInsertRecordSet.getEAIIdentity();
                return identity;
            } catch (EAIError e) {
                // Graph errors are wrapped as EXP_EAIDP_INSERT_DATAGRAPH without the error logging
                // that the sending paths do.
                throw new DPException("EXP_EAIDP_INSERT_DATAGRAPH",
                        "Exception while trying to insert into data graph",
                        null, e);
            }
        } else
            return insert(conn, eaiInsertRecordSet);
    }

    /**
     * Insert data into the back end system.
     * 
     * @param conn
     *            the EAI connection
     * @param eaiRecordSet
     *            the EAI record set wrapper of a DPRecordSet
     * @return the key of the inserted record
     * @throws DPException
     */
    protected DPRecordKey insert(DPConnection conn,
            EAIInsertRecordSetImpl eaiRecordSet) throws DPException {
        // Used directly without transactions and by commitTransaction for queued inserts.
        EAIDPConnection eaiConn = verifyConnection(conn);
        // Uses the global Metadata instance rather than metadata reached from a record set type;
        // the record set type is found by the wrapper's physical name.
        Metadata metadata = Metadata.getInstance();
        RecordSetType recordSetType = metadata
                .getPhysicalRecordSetType(eaiRecordSet.getName());

        EAIDPLogger.trace("Starting inserting into "
                + recordSetType.getRecordSetPhysicalName());
        int _tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor
                .startEvent(EAIDataProviderImpl.class, "inserting record "
                        + recordSetType.getRecordSetPhysicalName()) : -1;
        // There is no parent climb for insert: a record set without an INSERT provider fails at
        // once.
        try {
            // this is required to publish message
            EaiDataprovider eaiDataProvider = metadata
                    .getMetaFactory()
                    .getEaiDataproviderFactory()
                    .getEaiDataprovider(
                            recordSetType.getID().getStringForInsert(),
                            DpOperationLookup.DP_OPERATION_INSERT);
            // find the producer

            if (eaiDataProvider == null) {
                throw new DPException(
                        "EAI_DP_EXCEPTION_NO_EAI_DP",
                        "Cannot find the EAI data provider for {0} operation on recordset {1}",
                        new Object[] { EAIDataProviderImpl.INSERT,
                                recordSetType.getRecordSetName() });
            }
            Object request = null;
            Parameter param = null;
            InsertProducerInfo producerInfo = null;
            try {
                // The third argument is the JDBC target datasource type, or null when the provider
                // is not JDBC-enabled.
                producerInfo = new InsertProducerInfo(eaiRecordSet,
                        eaiConn.getRelationshipTypeMap(), isJdbcEnabled(eaiDataProvider)
                                ? eaiDataProvider.getTargetJdbcDatasourceType() : null);
                // The producer info becomes the request body under the INSERT label.
                param = publishDocuments(eaiConn, eaiDataProvider, metadata,
                        producerInfo, EAIDataProviderImpl.INSERT,
                        recordSetType.getRecordSetPhysicalName());

                EAIDPLogger.trace("Received the response of inserting into "
                        + recordSetType.getRecordSetPhysicalName());

                // /////////// Consumer Part
                String consumerName = getConsumerName(eaiDataProvider,
                        recordSetType.getRecordSetPhysicalName(),
                        EAIDataProviderImpl.INSERT);

                // This will run the consumer on the message
                MessageConsumer consumer = MessageConsumer
                        .getInstance(metadata);
                EAIDPLogger.trace("Consuming the response of inserting into "
                        + recordSetType.getRecordSetPhysicalName());
                // Helper data is the producer info or its record, depending on the connection
                // setting.
                if (eaiConn.useProducerInfoAsHelperData())
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo);
                else
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo.getRecord());
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.INSERT }, e);
            } catch (EAIWarning e) {
                errorLogException(e);
                // wrap the EAIWarning to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.INSERT }, e);
            }
            // The consumer's value must be an EAIReplyInfo; the error names InsertReplyInfo as the
            // expected type.
            Object retVal = param.getValue();
            if (!(retVal instanceof EAIReplyInfo)) {
                throw new DPException(
                        "EAI_DP_INVALID_RETURN_TYPE",
                        "Unexpected object type returned from {0} Consumer. "
                                + "Expected of type {1}, received {2}.",
                        new Object[] { EAIDataProviderImpl.INSERT,
                                InsertReplyInfo.class.getName(),
                                retVal.getClass().getName() });
            }
            DPRecordKey result;
            try {
                // The returned key comes from the identity in the reply, not from the record that
                // was sent.
                result = processInsertReplyInfo(producerInfo,
                        (EAIReplyInfo) retVal);
                EAIDPLogger.trace("Finish inserting into "
                        + recordSetType.getRecordSetPhysicalName());
                return result;
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.INSERT }, e);
            }
        } finally {
            if (PerfMonitor.isPlatformEnabled()) {
                PerfMonitor.stopEvent(_tthndl, null, null);
            }
        }
    }

    /**
     * 
     * Perform delete operation with using external producer and consumer
     */
    public int delete(DPConnection conn, DPRecord record,
            DPDeleteSpecification deleteSpec) throws DPRecordNotFoundException,
            DPException {
        // Delete follows the same deferral rule as insert.
        EAIDPConnection eaiConn = verifyConnection(conn);
        EAIDeleteRecordSetImpl eaiRecordSet = new EAIDeleteRecordSetImpl(
                record, deleteSpec);
        // Inside a transaction the delete is queued and 0 is returned as the row count, whatever
        // is later deleted on commit.
        if (eaiConn.useTransactions()) {
            EAIDataGraph eaiDataGraph = eaiConn.getDataGraph();
            try {
                eaiDataGraph.put(eaiRecordSet);
                return 0; // the delete is sent when the transaction commits
            } catch (EAIError e) {
                // Graph errors become EXP_EAIDP_DELETE_DATAGRAPH with the EAIError as cause.
                throw new DPException("EXP_EAIDP_DELETE_DATAGRAPH",
                        "Exception while trying to delete into data graph",
                        null, e);
            }
        } else
            return delete(conn, eaiRecordSet);
    }

    /**
     * Deletes an object using the external producer and consumer
     * @param conn
     *            Connection to data provider.
     * @param eaiRecordSet
     *            the EAI record set describing the records to delete.
     * @return the rows affected by deletion
     * @throws DPException
     */
    protected int delete(DPConnection conn, EAIDeleteRecordSetImpl eaiRecordSet)
            throws DPException {
        // Sends one delete at once; used without transactions and by commitTransaction.
        EAIDPConnection eaiConn = verifyConnection(conn);
        Metadata metadata = Metadata.getInstance();
        RecordSetType recordSetType = metadata
                .getPhysicalRecordSetType(eaiRecordSet.getName());

        EAIDPLogger.trace("Starting deleting from "
                + recordSetType.getRecordSetPhysicalName());
        int _tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor
                .startEvent(EAIDataProviderImpl.class, "deleting record "
                        + recordSetType.getRecordSetPhysicalName()) : -1;
        // A record set without a DELETE provider fails before any message is built.
        try {
            // this is required to publish message
            EaiDataprovider eaiDataProvider = metadata
                    .getMetaFactory()
                    .getEaiDataproviderFactory()
                    .getEaiDataprovider(
                            recordSetType.getID().getStringForInsert(),
                            DpOperationLookup.DP_OPERATION_DELETE);
            // find the producer
            if (eaiDataProvider == null) {
                throw new DPException(
                        "EAI_DP_EXCEPTION_NO_EAI_DP",
                        "Cannot find the EAI data provider for {0} operation on recordset {1}",
                        new Object[] { EAIDataProviderImpl.DELETE,
                                recordSetType.getRecordSetName() });
            }
            Parameter param = null;
            DeleteProducerInfo producerInfo = null;
            try {
                // As with insert, the datasource type is passed only for JDBC-enabled providers.
                producerInfo = new DeleteProducerInfo(eaiRecordSet,
                        eaiConn.getRelationshipTypeMap(), isJdbcEnabled(eaiDataProvider)
                                ? eaiDataProvider.getTargetJdbcDatasourceType() : null);
                param = publishDocuments(eaiConn, eaiDataProvider, metadata,
                        producerInfo, EAIDataProviderImpl.DELETE,
                        recordSetType.getRecordSetPhysicalName());

                EAIDPLogger.trace("Received the response of deleting from "
                        + recordSetType.getRecordSetPhysicalName());

                // /////////// Consumer Part
                // get the EAI consumer that transforms the XML into a
                // DPRecordSet.
                String consumerName = getConsumerName(eaiDataProvider,
                        recordSetType.getRecordSetPhysicalName(),
                        EAIDataProviderImpl.DELETE);

                // Run the consumer on the message
                MessageConsumer consumer = MessageConsumer
                        .getInstance(metadata);
                EAIDPLogger.trace("Consuming the response of deleting from "
                        + recordSetType.getRecordSetPhysicalName());
                // The consumer gets either the producer info or its record as helper data.
                if (eaiConn.useProducerInfoAsHelperData())
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo);
                else
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo.getRecord());
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.DELETE }, e);
            } catch (EAIWarning e) {
                errorLogException(e);
                // wrap the EAIWarning to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.DELETE }, e);
            }
            // The consumer's value must be an EAIReplyInfo; the error names DeleteReplyInfo as the
            // expected type.
            Object retVal = param.getValue();
            if (!(retVal instanceof EAIReplyInfo)) {
                throw new DPException(
                        "EAI_DP_INVALID_RETURN_TYPE",
                        "Unexpected object type returned from {0} Consumer. "
                                + "Expected of type {1}, received {2}.",
                        new Object[] { EAIDataProviderImpl.DELETE,
                                DeleteReplyInfo.class.getName(),
                                retVal.getClass().getName() });
            }
            try {
                // The row count comes from the first record set of the reply, after any artificial
                // keys are resolved.
                int rowsAffected = processUpdateDeleteReplyInfo(producerInfo,
                        (EAIReplyInfo) retVal);
                EAIDPLogger.trace("Finish deleting from "
                        + recordSetType.getRecordSetPhysicalName());
                return rowsAffected;
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.DELETE }, e);
            }
        } finally {
            if (PerfMonitor.isPlatformEnabled()) {
                PerfMonitor.stopEvent(_tthndl, null, null);
            }
        }
    }

    /**
     * Perform update operation with using external producer and consumer
     */
    public int update(DPConnection conn, DPRecord record,
            DPUpdateSpecification updateSpec) throws DPRecordNotFoundException,
            DPException {
        // Update follows the same deferral rule as insert and delete.
        EAIDPConnection eaiConn = verifyConnection(conn);
        EAIUpdateRecordSetImpl eaiUpdateRecordSet = new EAIUpdateRecordSetImpl(
                record, updateSpec);
        // Queued updates return 0 rows affected; the real count is known only when
        // commitTransaction sends them.
        if (eaiConn.useTransactions()) {
            EAIDataGraph eaiDataGraph = eaiConn.getDataGraph();
            try {
                eaiDataGraph.put(eaiUpdateRecordSet);
                return 0; // the update is sent when the transaction commits
            } catch (EAIError e) {
                // Graph errors become EXP_EAIDP_UPDATE_DATAGRAPH.
                throw new DPException("EXP_EAIDP_UPDATE_DATAGRAPH",
                        "Exception while trying to update into data graph",
                        null, e);
            }
        } else
            return update(conn, eaiUpdateRecordSet);
    }

    /**
     * Update an object using the external producer and consumer
     * @param conn
     *            Connection to data provider.
     * @param eaiUpdateRecordSet
     *            the EAI record set describing the records to update.
     * @return the rows affected by update
     * @throws DPException
     */
    protected int update(DPConnection conn,
            EAIUpdateRecordSetImpl eaiUpdateRecordSet)
            throws DPRecordNotFoundException, DPException {
        eaiUpdateRecordSet.getUpdateSpec();
        // Sends one update at once; used without transactions and by commitTransaction.
        EAIDPConnection eaiConn = verifyConnection(conn);
        Metadata metadata = Metadata.getInstance();
        RecordSetType recordSetType = metadata
                .getPhysicalRecordSetType(eaiUpdateRecordSet.getName());

        EAIDPLogger.trace("Starting updating "
                + recordSetType.getRecordSetPhysicalName());
        int _tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor
                .startEvent(EAIDataProviderImpl.class, "updating record "
                        + recordSetType.getRecordSetPhysicalName()) : -1;
        // A record set without an UPDATE provider fails before any message is built.
        try {
            // this is required to publish message
            EaiDataprovider eaiDataProvider = metadata
                    .getMetaFactory()
                    .getEaiDataproviderFactory()
                    .getEaiDataprovider(
                            recordSetType.getID().getStringForInsert(),
                            DpOperationLookup.DP_OPERATION_UPDATE);
            // find the producer
            if (eaiDataProvider == null) {
                throw new DPException(
                        "EAI_DP_EXCEPTION_NO_EAI_DP",
                        "Cannot find the EAI data provider for {0} operation on recordset {1}",
                        new Object[] { EAIDataProviderImpl.UPDATE,
                                recordSetType.getRecordSetName() });
            }
            Parameter param = null;
            UpdateProducerInfo producerInfo = null;
            try {
                // The producer info wraps the update wrapper, the relationship map and the
                // optional JDBC datasource type.
                producerInfo = new UpdateProducerInfo(eaiUpdateRecordSet,
                        eaiConn.getRelationshipTypeMap(), isJdbcEnabled(eaiDataProvider)
                                ? eaiDataProvider.getTargetJdbcDatasourceType() : null);
                param = publishDocuments(eaiConn, eaiDataProvider, metadata,
                        producerInfo, EAIDataProviderImpl.UPDATE,
                        recordSetType.getRecordSetPhysicalName());

                EAIDPLogger.trace("Received the response of updating "
                        + recordSetType.getRecordSetPhysicalName());

                // /////////// Consumer Part
                // get the EAI consumer that transforms the XML into a
                // DPRecordSet.
                String consumerName = getConsumerName(eaiDataProvider,
                        recordSetType.getRecordSetPhysicalName(),
                        EAIDataProviderImpl.UPDATE);

                // Run the consumer on the message
                MessageConsumer consumer = MessageConsumer
                        .getInstance(metadata);
                EAIDPLogger.trace("Consuming the response of updating "
                        + recordSetType.getRecordSetPhysicalName());
                // The consumer gets either the producer info or its record as helper data.
                if (eaiConn.useProducerInfoAsHelperData())
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo);
                else
                    param = consumer.consumeMessageParameter(consumerName,
                            param, producerInfo.getRecord());
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.UPDATE }, e);
            } catch (EAIWarning e) {
                errorLogException(e);
                // wrap the EAIWarning to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.UPDATE }, e);
            }
            // The consumer's value must be an EAIReplyInfo; the error names UpdateReplyInfo as the
            // expected type.
            Object retVal = param.getValue();
            if (!(retVal instanceof EAIReplyInfo)) {
                throw new DPException(
                        "EAI_DP_INVALID_RETURN_TYPE",
                        "Unexpected object type returned from {0} Consumer. "
                                + "Expected of type {1}, received {2}.",
                        new Object[] { EAIDataProviderImpl.UPDATE,
                                UpdateReplyInfo.class.getName(),
                                retVal.getClass().getName() });
            }
            try {
                // The same reply handling as delete: the reply name is checked, artificial keys
                // are resolved, and numRowsAffected is returned.
                int rowsAffected = processUpdateDeleteReplyInfo(producerInfo,
                        (EAIReplyInfo) retVal);
                EAIDPLogger.trace("Finish updating "
                        + recordSetType.getRecordSetPhysicalName());
                return rowsAffected;
            } catch (EAIError e) {
                errorLogException(e);
                // wrap the EAIError to DPException
                throw new DPException("EAI_DP_EXCEPTION_IN_OPERATION",
                        "Exception while performing a(n) {0} operation.",
                        new Object[] { EAIDataProviderImpl.UPDATE }, e);
            }
        } finally {
            if (PerfMonitor.isPlatformEnabled()) {
                PerfMonitor.stopEvent(_tthndl, null, null);
            }
        }
    }

    /**
     * Begin a transaction. The transaction isolation level is not used.
     */
    public void beginTransaction(DPConnection conn, int isolationLevel)
            throws DPException {
        // The isolation level is ignored.
        EAIDPLogger.trace("Starting transaction");
        EAIDPConnection eaiConn = verifyConnection(conn);

        // Without transactions no graph is created, and later inserts, updates and deletes are
        // sent immediately.
        if (eaiConn.useTransactions())
            eaiConn.createDataGraph();
    }

    public void commitTransaction(DPConnection conn) throws DPException {
        EAIDPLogger.trace("Commiting transaction");
        EAIDPConnection eaiConn = verifyConnection(conn);

        // Without transactions commit does nothing but trace.
        if (eaiConn.useTransactions()) {
            EAIDataGraph eaiDataGraph = eaiConn.getDataGraph();
            int numRowsAffected = 0;
            try {
                // Queued record sets are sent in the order of the graph's top iterator. Each goes
                // through the matching protected overload, which publishes and consumes right
                // away.
                Iterator it = eaiDataGraph.getTopIterator();
                while (it.hasNext()) {
                    EAIRecordSet eaiRecordSet = (EAIRecordSet) it.next();
                    // Only update, insert and delete wrappers are dispatched; any other
                    // EAIRecordSet type in the graph is passed over.
                    if (eaiRecordSet instanceof EAIUpdateRecordSetImpl)
                        numRowsAffected = update(conn,
                                (EAIUpdateRecordSetImpl) eaiRecordSet);
                    else if (eaiRecordSet instanceof EAIInsertRecordSetImpl)
                        insert(conn, (EAIInsertRecordSetImpl) eaiRecordSet);
                    else if (eaiRecordSet instanceof EAIDeleteRecordSetImpl)
                        delete(conn, (EAIDeleteRecordSetImpl) eaiRecordSet);

                }
            } catch (Exception e) {
                // Any exception, including a DPException from a send, ends the loop. Record sets
                // sent earlier in the loop have already been published, and the failure surfaces
                // as EXP_EAIDP_COMMIT_DATAGRAPH.
                throw new DPException("EXP_EAIDP_COMMIT_DATAGRAPH",
                        "Exception while trying to commit data graph", null, e);
            }
        }
    }

    /**
     * Only writes a trace message; nothing is sent, and the data graph is not touched here.
     */
    public void rollbackTransaction(DPConnection conn) throws DPException {
        EAIDPLogger.trace("Rolling back transaction");

    }

    private DPQueryResult processQueryReplyInfo(DPRecordSet recordSet,
            EAIReplyInfo replyInfo, EAIRelationshipTypeMap eaiRelationshipTypeMap)
            throws EAIError {
        // The reply's flag is passed unchanged into the DPQueryResult.
        boolean hasFetchedAllRecords = replyInfo.hasFetchedAllRecords();
        RecordSetType rst = recordSet.getRecordSetType();
        rst.getPrimaryKeyFieldSet();
        int numRecords = replyInfo.getNumRecords();
        // Collect the fetched records and return them.
        ArrayList fetchedRecordsList = new ArrayList();
        replyInfo.getRelationshipMap();
        replyInfo.getMany2ManyMap();

        // Only the first record set of each reply record is looked at, and null or empty entries
        // are passed over. For example, with three reply records where the second is empty, at
        // most the first and third contribute results.
        for (int i = 0; i < numRecords; i++) {
            EAIRecordSet[] eaiRecordSets = replyInfo.getRecord(i);
            if (eaiRecordSets == null || eaiRecordSets.length == 0)
                continue;
            // only the first record set of each reply record is used
            EAIRecordSet eaiRecordSet = eaiRecordSets[0];
            // One reply record can add several results if the requested record set appears more
            // than once below it.
            childProcessQueryReplyInfo(recordSet, replyInfo,
                    eaiRelationshipTypeMap, eaiRecordSet, fetchedRecordsList);

        }// end of loop through the eai recordsets
        // The list is copied into an array in the order records were added.
        int recordsFound = fetchedRecordsList.size();
        DPRecord[] fetchedRecords = new DPRecord[recordsFound];
        for (int i = 0; i < recordsFound; i++) {
            fetchedRecords[i] = (DPRecord) fetchedRecordsList.get(i);
        }

        return new DPQueryResult(fetchedRecords, hasFetchedAllRecords);
    }

    private void childProcessQueryReplyInfo(DPRecordSet recordSet,
            EAIReplyInfo replyInfo, EAIRelationshipTypeMap eaiRelationshipTypeMap,
            EAIRecordSet eaiRecordSet, ArrayList fetchedRecordsList)
            throws EAIError {
        // Depth-first search by physical name. A record set with another name is searched through
        // all its children. Once a match is found, that record set is processed and its children
        // are not searched for further matches.
        if (!eaiRecordSet.getName().equals(
                recordSet.getRecordSetType().getRecordSetPhysicalName())) {
            // look for the requested record set among the children
            Iterator it = eaiRecordSet.getChildrenMap().values().iterator();
            while (it.hasNext()) {
                EAIRecordSet childEAIRecordSet = (EAIRecordSet) it.next();
                childProcessQueryReplyInfo(recordSet, replyInfo,
                        eaiRelationshipTypeMap, childEAIRecordSet,
                        fetchedRecordsList);
            }
        } else {
            processQueryReplyRecordSet(recordSet, replyInfo, eaiRecordSet,
                    eaiRelationshipTypeMap, fetchedRecordsList);
        }
    }

    private void processQueryReplyRecordSet(DPRecordSet recordSet,
            EAIReplyInfo replyInfo, EAIRecordSet eaiRecordSet,
            EAIRelationshipTypeMap eaiRelationshipTypeMap, ArrayList fetchedRecordsList)
            throws EAIError {
        // The relationship map is keyed by the result's position. The position passed is the list
        // size before this record is added, so the first result reads groups under 0, the second
        // under 1, and so on.
        Hashtable recordGroupIdMap = replyInfo.getRelationshipMap();
        HashMap many2ManyMap = replyInfo.getMany2ManyMap();
        // Creates or reuses the DPRecord for this reply record set and fills its fields and child
        // record sets.
        DPRecord record = populateEAIRecordSet(eaiRecordSet, recordSet,
                eaiRelationshipTypeMap);
        Metadata metadata = recordSet.getRecordSetType().getMetadata();
        // Related records come from the record set, since no fetch specification is involved in a
        // query.
        populateRelatedRecords(metadata, record, recordSet, null, eaiRecordSet,
                recordGroupIdMap, new Integer(fetchedRecordsList.size()),
                many2ManyMap);
        fetchedRecordsList.add(record);
    }

    /**
     * Returns true when the reply holds a record for the requested record. false leads the caller
     * to throw DPRecordNotFoundException.
     */
    private boolean processFetchReplyInfo(DPRecord record,
            EAIReplyInfo replyInfo, DPFetchSpecification fetchSpec,
            EAIRelationshipTypeMap eaiRelationshipTypeMap) throws EAIError {
        boolean foundRecord = false;
        replyInfo.hasFetchedAllRecords();
        RecordSetType rst = record.getRecordSetType();
        rst.getPrimaryKeyFieldSet();
        Hashtable recordGroupIdMap = replyInfo.getRelationshipMap();
        HashMap many2ManyMap = replyInfo.getMany2ManyMap();
        // A fetch may return at most one record.
        if (replyInfo.getNumRecords() > 1) {
            throw new EAIError("EAI_FETCH_MORE_THAN_ONE_RECORD_ERROR",
                    "Cannot handle more than one record in fetch operation.",
                    SuggestedCategory.EAI_DP);
        }// end exception
        else {
            if (replyInfo.getNumRecords() == 1) {
                foundRecord = true;
                EAIRecordSet[] eaiRecordSets = replyInfo.getRecord(0);
                // only the first record set of the reply record is used
                EAIRecordSet eaiRecordSet = eaiRecordSets[0];
                String recordSetName = eaiRecordSet.getName();
                // When the reply's top record set is the requested one, its fields, children and
                // related records are all populated. Related records use group index 0, since a
                // fetch has a single reply record.
                if (recordSetName.equals(record.getRecordSetType()
                        .getRecordSetPhysicalName())) {
                    // recordSet is null here, so the related record sets for children come from
                    // fetchSpec.
                    populateEAIRecord(eaiRecordSet, null, record, fetchSpec,
                            eaiRelationshipTypeMap);
                    Metadata metadata = rst.getMetadata();
                    populateRelatedRecords(metadata, record, null, fetchSpec,
                            eaiRecordSet, recordGroupIdMap, new Integer(0),
                            many2ManyMap);
                }// end
                else {
                    // find the record set among the children of the reply
                    if (eaiRelationshipTypeMap == null) {
                        // Searching below the top record set needs the relationship map; without
                        // it the name mismatch is an error.
                        throw new EAIError("EAI_WRONG_RECORDSET",
                                "Receive the wrong record set {0}. "
                                        + "Expecting for record set {1}",
                                SuggestedCategory.EAI_DP,
                                new Object[] {
                                        recordSetName,
                                        record.getRecordSetType()
                                                .getRecordSetPhysicalName() });
                    }
                    // The search matches on the record's own identity as well as the physical
                    // name, so a child of the right type but another key is not taken.
                    EAIIdentity findIdentity = EAIIdentityImpl
                            .createIdentity(record);
                    eaiRecordSet = findChildRecordSet(record.getRecordSetType()
                            .getRecordSetPhysicalName(), findIdentity,
                            eaiRecordSet);
                    // No matching descendant means the record was not found.
                    if (eaiRecordSet == null)
                        return false;
                    // In this case only fields and child record sets are filled;
                    // populateRelatedRecords is not run for the found child.
                    populateEAIRecord(eaiRecordSet, null, record, fetchSpec,
                            eaiRelationshipTypeMap);
                    rst.getMetadata();
                }
            }
        }
        return foundRecord;
    }

    /**
     * Checks the direct children first by name and identity, then recurses child by child. The
     * first match in the children map's iteration order wins.
     */
    private EAIRecordSet findChildRecordSet(String findRecordSetPhysicalName,
            EAIIdentity findIdentity, EAIRecordSet eaiRecordSet) throws EAIError {
        // Find
        EAIRecordSet foundRecordSet = eaiRecordSet.getChildrenMap()
                .getRecordset(findRecordSetPhysicalName, findIdentity);
        if (foundRecordSet != null)
            return foundRecordSet;
        // not found, recurse deeper
        Iterator it = eaiRecordSet.getChildrenMap().values().iterator();
        while (it.hasNext()) {
            EAIRecordSet childRecordSet = (EAIRecordSet) it.next();
            foundRecordSet = findChildRecordSet(findRecordSetPhysicalName,
                    findIdentity, childRecordSet);
            if (foundRecordSet != null)
                return foundRecordSet;
        }
        return null;
    }

    private HashMap createValueTable(EAIRecordSet recordSet, RecordSetType rst)
            throws EAIError {
        // Each reply field is matched to metadata by physical name. An unknown name throws
        // EAI_WRONG_FIELD_NAME from getField.
        EAIDataField dataFields[] = recordSet.getFields();
        HashMap values = new HashMap();
        for (int i = 0; i < dataFields.length; i++) {
            String fieldPhysicalName = dataFields[i].getName();
            Field field = getField(rst, fieldPhysicalName);
            String fieldName = field.getName();
            String dataType = dataFields[i].getType();
            Object value = dataFields[i].getValue();
            // store the converted value under the logical field name
            values.put(fieldName, convertValueObject(field, dataType, value));
        }// end loop through all fields
        return values;
    }

    private DPRecord populateEAIRecordSet(EAIRecordSet eaiRecordSet,
            DPRecordSet recordSet, EAIRelationshipTypeMap relTypeMap)
            throws EAIError {
        DPRecord record;
        RecordSetType rst = recordSet.getRecordSetType();
        FieldSet primaryKeyFieldSet = rst.getPrimaryKeyFieldSet();

        // With no primary key in metadata, every reply record set becomes a new record and nothing
        // is merged.
        if (primaryKeyFieldSet == null
                || primaryKeyFieldSet.getNumFields() == 0) {
            // Without a primary key in metadata a new record is created
            // instead of looking up an existing one.
            record = recordSet.createNewRecordWithoutPK();
        } else {
            // populateKey checks the record set name and identity size before building the key.
            DPRecordKey key = populateKey(eaiRecordSet, recordSet);
            // Retrieve the record based on the key
            record = recordSet.getRecord(key);
            if (record == null) {
                record = recordSet.createNewRecord(key);
            }
        }

        // Now populate the object with non-key fields + children
        populateEAIRecord(eaiRecordSet, recordSet, record, null, relTypeMap);
        return record;
    }

    private void populateEAIRecord(EAIRecordSet eaiRecordSet,
            DPRecordSet recordSet, DPRecord record, DPFetchSpecification fetchSpec,
            EAIRelationshipTypeMap relTypeMap) throws EAIError {
        RecordSetType rst = record.getRecordSetType();

        rst.getPrimaryKeyFieldSet();

        // The values are keyed by logical name.
        HashMap values = createValueTable(eaiRecordSet, rst);
        Field dataField[] = rst.getFieldsArray();
        for (int i = 0; i < dataField.length; i++) {
            // Key fields are left alone, since the key already holds them. Every other field is
            // set, and a field missing from the reply is set to null.
            if (!dataField[i].isPartOfPrimaryKey()) {
                String fieldName = dataField[i].getName();
                record.setField(fieldName, values.get(fieldName));
            }
        }
        // Child relationship elements are looked up by the parent's physical name and then by each
        // child's name.
        Map childRelTypeMap = relTypeMap
                .getChildrenRelationshipTypeMap(eaiRecordSet.getName());
        Iterator it = eaiRecordSet.getChildrenMap().values().iterator();
        while (it.hasNext()) {
            EAIRecordSet eaiChildRecordSet = (EAIRecordSet) it.next();
            // get the relationshipTypeElement out of the Map
            RelationshipTypeElement rte = (RelationshipTypeElement) childRelTypeMap
                    .get(eaiChildRecordSet.getName());
            // Only one relationship is followed.
            ArrayList rtesToFollow = new ArrayList(1);
            rtesToFollow.add(rte);
            DPRelatedRecordSet childRecordSet;
            try {
                // A fetch passes fetchSpec and a null record set; a query passes a record set and
                // a null fetchSpec. One of the two must be non-null for this lookup.
                if (fetchSpec != null) {
                    childRecordSet = fetchSpec.getRelatedRecordSet(record,
                            rtesToFollow);
                } else
                    childRecordSet = recordSet.getRelatedRecordSet(record,
                            rtesToFollow);
            } catch (DPException e) {
                // A DPException while getting the related set is wrapped as EAIError, named after
                // the parent record's physical name.
                throw new EAIError(
                        "EAI_DP_GETTING_RELATED_RS_ERROR",
                        "Error on getting related record set for select "
                                + "operation on record set {0}.",
                        new Object[] { record.getRecordSetType()
                                .getRecordSetPhysicalName() }, e);
            }
            // The child is populated recursively, including its own children, before being bound
            // to the parent relationship by its primary key.
            DPRecord childRecord = populateEAIRecordSet(eaiChildRecordSet,
                    childRecordSet, relTypeMap);
            // Add the child record to the relationship
            childRecordSet.addToRelationship(childRecord.getPrimaryKey());
        }
    }

    // Generate a new key from the EAIRecordSet
    private static DPRecordKey populateKey(EAIRecordSet eaiRecordSet,
            DPRecordSet recordSet) throws EAIError {

        // Used for record sets with a primary key; builds the key from the reply's identity.
        RecordSetType rst = recordSet.getRecordSetType();

        // The reply record set must carry exactly the record set's physical name.
        if (!(rst.getRecordSetPhysicalName().equals(eaiRecordSet.getName()))) {
            throw new EAIError(
                    "LOG_EAIDP_IMPROPER_RETURNED_RECORD_SET_NAME",
                    "Improper record set name {0} returned for "
                            + "operation whose expected record set name is {1}.",
                    SuggestedCategory.EAI_DP, new Object[] { eaiRecordSet.getName(),
                            rst.getRecordSetPhysicalName() });

        }
        EAIIdentity eaiIdentity = eaiRecordSet.getEAIIdentity();

        // The identity must have one value per primary key field. For example, a two-field key and
        // a one-field identity fail; the message reports the expected count from getKeyFields.
        if (eaiIdentity.getNumFields() != rst.getPrimaryKeyFieldSet()
                .getNumFields()) {
            throw new EAIError("EXP_NUM_GENERATED_KEY_VALUES",
                    "Incorrect automatic generated keys for "
                            + "recordset type {0}.  Expecting {1} fields, got {2}",
                    SuggestedCategory.EAI_DP, new Object[] {
                            rst.getRecordSetPhysicalName(),
                            new Integer(rst.getKeyFields().length),
                            new Integer(eaiIdentity.getNumFields()) });
        }
        // Key values are taken in the identity's own order.
        DPRecordKey key = recordSet.createNewKey(eaiIdentity.getKeyValues());
        return key;

    }

    // Set the values of fieldNames in the record
    private static final void populateRecord(HashMap values, Set fieldNames,
            DPRecord record) {
        // Every name in the set is written. Names without a value in the table are set to null, so
        // the record is fully overwritten by the reply's values.
        Iterator itr = fieldNames.iterator();
        while (itr.hasNext()) {
            String fieldName = (String) itr.next();
            Object value = values.get(fieldName);
            record.setField(fieldName, value);
        }
    }

    // Populates the records related to the given record from the
    // relationship map of the reply
    private void populateRelatedRecords(Metadata metadata, DPRecord record,
            DPRecordSet parentRecordSet, DPFetchSpecification fetchSpec,
            EAIRecordSet eaiRecordSet, Hashtable eaiRecordMap,
            Integer eaiRecordIndex, HashMap many2ManyMap) throws EAIError {
        // Used only for the trace message below; "null" is printed when the caller passed no
        // parent record set.
        String parentRSStr = "null";
        if (parentRecordSet != null)
            parentRSStr = parentRecordSet.getRecordSetType()
                    .getRecordSetPhysicalName();

        EAIDPLogger.trace("populating related records record type="
                + record.getRecordSetType().getRecordSetPhysicalName()
                + " parentRecordSet type=" + parentRSStr);

        // Each relationship field in the reply record set names a group, the field sets on both
        // sides, the destination type and, for many-to-many, a link record set.
        EAIRelationshipField[] relationships = eaiRecordSet.getRelationships();
        if (relationships == null) // No relationships to populate!
            return;
        for (int i = 0; i < relationships.length; i++) {
            DPRecordSet relRecordSet = null;
            DPRecord relRecord = null;
            DPRecordKey relRecordKey = null;
            String groupId = relationships[i].getGroupId();
            String leftFSName = relationships[i].getLeftFieldsetName();
            String rightFSName = relationships[i].getRightFieldsetName();
            String sourceRSTName = eaiRecordSet.getName();
            String destinationRSTName = relationships[i].getType();
            String many2manyLinkRSName = relationships[i]
                    .getManyToManyLinkRecordName();

            RelationshipTypeElement relTypeElem = null;
            // get the RTE
            try {
                // A null link name selects a one-to-X lookup by source, destination and both field
                // sets. Otherwise the element from the source to the link record set is used.
                if (many2manyLinkRSName == null) {
                    // if name=null, it's a one2X
                    relTypeElem = MetadataUtil.getRelationshipTypeElement(
                            metadata, sourceRSTName, destinationRSTName,
                            leftFSName, rightFSName);
                } else {
                    // if name !=null, it's a many2many
                    relTypeElem = MetadataUtil.getRelationshipTypeElement(
                            metadata, sourceRSTName, many2manyLinkRSName);
                }
            } catch (MIException mie) {
                // A metadata lookup failure skips only this relationship; the rest are still
                // processed.
                EAIDPLogger.debugLogPrint("MIEXCEPTION_IN_EAI_DP",
                        "MIException in EAIDataProviderImpl");
                continue;
            }

            ArrayList relationshipTypeElementsToFollow = new ArrayList();

            // A lookup that returns no element is an error, unlike the skip on MIException.
            if (relTypeElem == null) {
                throw new EAIError(
                        "EAI_DP_N0_RELATION_FOUND_ERROR",
                        "No Relation is defined for leftFieldSetName= {1}, rightFSName={2}, sourceRSTName={3}, destinationRSTName={4} .For select "
                                + "operation on record set {0}.",
                        new Object[] {
                                record.getRecordSetType()
                                        .getRecordSetPhysicalName(),
                                leftFSName, rightFSName, sourceRSTName,
                                destinationRSTName });
            }
            relationshipTypeElementsToFollow.add(relTypeElem);
            // Anything that is not one-to-one is handled as one-to-many below; only one-to-one
            // gets the field copy.
            boolean isOneToMany = !(relTypeElem.getRelationshipType()
                    .isOneOne());
            try {
                // As in populateEAIRecord, fetchSpec serves fetches and parentRecordSet serves
                // queries and recursion.
                if (fetchSpec != null) {
                    relRecordSet = fetchSpec.getRelatedRecordSet(record,
                            relationshipTypeElementsToFollow);
                } else
                    relRecordSet = parentRecordSet.getRelatedRecordSet(record,
                            relationshipTypeElementsToFollow);
            } catch (DPException e) {
                throw new EAIError(
                        "EAI_DP_GETTING_RELATED_RS_ERROR",
                        "Error on getting related record set for select "
                                + "operation on record set {0}.",
                        new Object[] { record.getRecordSetType()
                                .getRecordSetPhysicalName() }, e);
            }

            if (relRecordSet == null) {
                throw new EAIError(
                        "EAI_DP_N0_RELATION_FOUND_ERROR",
                        "No Relation is defined for leftFieldSetName= {1}, rightFSName={2}, sourceRSTName={3}, "
                                + "destinationRSTName={4} and many2manyLinkRSName= {5}.For select "
                                + "operation on record set {0}.",
                        new Object[] {
                                record.getRecordSetType()
                                        .getRecordSetPhysicalName(),
                                leftFSName, rightFSName, sourceRSTName,
                                destinationRSTName, many2manyLinkRSName });
            }

            RecordSetType relatedRst = relRecordSet.getRecordSetType();
            FieldSet primaryKeyFieldSet = relatedRst.getPrimaryKeyFieldSet();

            // get related records! And populate
            Hashtable relEaiRecordsetMap = (Hashtable) eaiRecordMap
                    .get(eaiRecordIndex);
            // No groups for this result index: the relationship is marked complete and left empty.
            if (relEaiRecordsetMap == null) {
                if (relRecordSet != null)
                    ((DPRelatedRecordSet) relRecordSet)
                            .setRelationshipIsComplete();
                continue; // No Related records!
            }// end checking for empty set
            ArrayList relatedEaiRecordSets = (ArrayList) relEaiRecordsetMap
                    .get(groupId);
            // No records for this group: the relationship is likewise marked complete and left
            // empty.
            if (relatedEaiRecordSets == null) {
                if (relRecordSet != null)
                    ((DPRelatedRecordSet) relRecordSet)
                            .setRelationshipIsComplete();
                continue; // No Related records!
            }// end looking up the related record set

            // populate the children
            if (many2manyLinkRSName == null) { // one-to-X relationship
                // One-to-X: each related reply record set becomes a related record, bound to this
                // record's relationship.
                for (int j = 0; j < relatedEaiRecordSets.size(); j++) {
                    EAIRecordSet relatedEAIRecordSet = (EAIRecordSet) relatedEaiRecordSets
                            .get(j);
                    // get the value table out of the recordset
                    HashMap values = createValueTable(relatedEAIRecordSet,
                            relatedRst);
                    // Build the key from the identity of the related record
                    Object[] keyValues = new Object[primaryKeyFieldSet
                            .getNumFields()];
                    EAIIdentity relatedIdentity = relatedEAIRecordSet
                            .getEAIIdentity();
                    // Key values are read from the related identity by the physical name of each
                    // primary key field, in key field order.
                    for (int k = 0; k < keyValues.length; k++) {
                        keyValues[k] = relatedIdentity
                                .getIdentityField(
                                        primaryKeyFieldSet.getFieldAt(k)
                                                .getPhysicalName()).getValue();
                    }
                    relRecordKey = relRecordSet.createNewKey(keyValues);
                    relRecord = relRecordSet.getRecord(relRecordKey);
                    // Records already in the related set are reused, so the same related row
                    // reached twice is kept once.
                    if (relRecord == null) // It doesn't exist yet, create a
                        // new one
                        relRecord = relRecordSet.createNewRecord(relRecordKey);
                    // Now update in the relationship
                    ((DPRelatedRecordSet) relRecordSet)
                            .addToRelationship(relRecordKey);
                    // Now populate the record.
                    if (!isOneToMany) {
                        // do 1-1
                        populateOneToOneRelationship(relTypeElem, record,
                                relRecord);
                    }

                    populateRecord(values, relatedRst.getFields(), relRecord);
                    // Now we must populate all the children of the relRecord
                    // as well
                    populateRelatedRecords(metadata, relRecord, relRecordSet,
                            fetchSpec, (EAIRecordSet) relatedEaiRecordSets
                                    .get(j), eaiRecordMap, eaiRecordIndex,
                            many2ManyMap);

                }// done
            } else { // many-to-many through a link record set
                // Many-to-many: the structure for the link record set yields the right-hand reply
                // record sets tied to this record set, and the right-hand type name.
                EAIMany2ManyStruct struct = (EAIMany2ManyStruct) many2ManyMap
                        .get(many2manyLinkRSName);
                ArrayList eaiRSList = struct
                        .GetRelatedMany2ManyRecordSets(eaiRecordSet);
                String finalRSname = struct.getRightHandRSName();

                relatedRst.getPrimaryKeyFieldSet();

                RelationshipTypeElement linkToRightRSRelation = null;
                // The link-to-right element is needed to reach the right-hand record set; if
                // metadata cannot supply it, the relationship is skipped.
                try { // link record set to final record set
                    linkToRightRSRelation = MetadataUtil
                            .getRelationshipTypeElement(metadata,
                                    many2manyLinkRSName, destinationRSTName);
                } catch (MIException mie) {
                    continue;
                }

                // sourceToLinkFS holds the link fields that receive the left primary key;
                // linkToRightFS holds the link fields that receive the right primary key.
                FieldSet sourceToLinkFS = relTypeElem.getDestinationFieldSet();

                FieldSet linkToRightFS = linkToRightRSRelation
                        .getSourceFieldSet();
                ArrayList finalRelationshipTypeElementsToFollow = new ArrayList(
                        1);
                finalRelationshipTypeElementsToFollow
                        .add(linkToRightRSRelation);
                // The right-hand record set is taken from the parent record set, or from the
                // related record set when there is no parent, using the type named by the
                // structure.
                DPRecordSet finalRecordSetWithoutRel = (parentRecordSet != null ? parentRecordSet
                        : relRecordSet)
                        .getRecordSet(metadata.getRecordSetType(finalRSname));
                // This record set is used only for the right-hand type's primary key field set.
                FieldSet primaryKeyFieldSetFinalRS = finalRecordSetWithoutRel
                        .getRecordSetType().getPrimaryKeyFieldSet();
                DPRelatedRecordSet finalRecordSet = null;
                // Each right-hand reply record set gets its own new link record.
                for (int j = 0; j < eaiRSList.size(); j++) {
                    // Create an empty link record and get its PK
                    Object[] linkRSkeyValues = { new GUID() };
                    // The link key is a single new GUID, so every link record created here is new.
                    DPRecordKey linkRecordKey = relRecordSet
                            .createNewKey(linkRSkeyValues);
                    DPRecord linkRecord = relRecordSet
                            .createNewRecord(linkRecordKey);
                    // populate the link with the primary keys of the record
                    Object[] leftPKValues = record.getPrimaryKey()
                            .getKeyValues();
                    Iterator it = sourceToLinkFS.getFields();
                    int leftPKIndex = 0;
                    // Left key values are copied by position. For example, a key (A1, A2) and link
                    // fields (L1, L2) give L1=A1 and L2=A2.
                    while (it.hasNext()) {
                        Field f = (Field) it.next();
                        String name = f.getPhysicalName();
                        linkRecord.setField(name, leftPKValues[leftPKIndex]);
                        leftPKIndex++;
                    }
                    // get the final record set through the link
                    if (finalRecordSet == null) {
                        finalRecordSet = getRelatedRS(relRecordSet,
                                finalRelationshipTypeElementsToFollow,
                                linkRecord);
                    }
                    // set the right values and populate record
                    {
                        HashMap values = createValueTable(
                                (EAIRecordSet) eaiRSList.get(j), finalRecordSet
                                        .getRecordSetType());
                        // Build the key from the field values
                        Object[] keyValues = new Object[primaryKeyFieldSetFinalRS
                                .getNumFields()];
                        // Unlike one-to-X, the right-hand key is built from field values by the
                        // logical names of the primary key fields, not from the reply's identity.
                        for (int k = 0; k < keyValues.length; k++) {
                            keyValues[k] = values.get(primaryKeyFieldSetFinalRS
                                    .getFieldAt(k).getName());
                        }
                        DPRecordKey finalRecordKey = finalRecordSet
                                .createNewKey(keyValues);
                        DPRecord finalRecord = finalRecordSet
                                .getRecord(finalRecordKey);
                        // An existing right-hand record is reused; otherwise a new one is created
                        // under the built key.
                        if (finalRecord == null) // It doesn't exist yet,
                            // create a new one
                            finalRecord = finalRecordSet
                                    .createNewRecord(finalRecordKey);
                        populateRecord(values, finalRecordSet
                                .getRecordSetType().getFields(), finalRecord);
                        // Now update in the relationship
                        finalRecordSet.addToRelationship(finalRecordKey);
                        ArrayList relatedFinalEaiRecordSets = (ArrayList) relEaiRecordsetMap
                                .get(groupId);
                        // The right-hand record's own relationships are populated from its reply
                        // record set, with the same result index.
                        populateRelatedRecords(metadata, finalRecord,
                                finalRecordSet, fetchSpec, (EAIRecordSet) eaiRSList
                                        .get(j), eaiRecordMap, eaiRecordIndex,
                                many2ManyMap);
                        // update the right side of the link
                        Object[] rightPKValues = finalRecord.getPrimaryKey()
                                .getKeyValues();
                        Iterator itRight = linkToRightFS.getFields();
                        int rightPKIndex = 0;
                        // Right key values are copied by position into the link's right-side
                        // fields, completing the link record before it is bound.
                        while (itRight.hasNext()) {
                            Field f = (Field) itRight.next();
                            String name = f.getPhysicalName();
                            linkRecord.setField(name, rightPKValues[rightPKIndex]);
                            rightPKIndex++;
                        }
                        // binding!
                        ((DPRelatedRecordSet) relRecordSet)
                                .addToRelationship(linkRecordKey);
                    }

                }// end for each link record

                // The group is removed from this result's group map once its links are built.
                relEaiRecordsetMap.remove(groupId);
                if (finalRecordSet != null)
                    finalRecordSet.setRelationshipIsComplete();
            }// end many2many
            ((DPRelatedRecordSet) relRecordSet).setRelationshipIsComplete();
        }// end inner for
    }

    /**
     * Wraps the DPException from getRelatedRecordSet as EAIError, named after the parent set's
     * physical name.
     */
    private DPRelatedRecordSet getRelatedRS(DPRecordSet parentRS,
            ArrayList relationships, DPRecord record) throws EAIError {
        DPRelatedRecordSet relatedRS = null;
        try {
            relatedRS = parentRS.getRelatedRecordSet(record, relationships);
            return relatedRS;
        } catch (DPException dpe) {
            throw new EAIError(
                    "EAI_DP_GETTING_RELATED_RS_ERROR",
                    "Error on getting related record set for select "
                            + "operation on record set {0}.",
                    new Object[] { parentRS.getRecordSetType()
                            .getRecordSetPhysicalName() }, dpe);
        }

    }

    private void populateOneToOneRelationship(
            RelationshipTypeElement relTypeElem, DPRecord parentRecord,
            DPRecord relRecord) {

        EAIDPLogger
                .trace("populating OneToOneRelationship related record type="
                        + relRecord.getRecordSetType()
                                .getRecordSetPhysicalName()
                        + " parentRecordSet type="
                        + parentRecord.getRecordSetType()
                                .getRecordSetPhysicalName());

        // Source field values are read by physical name from the parent record, in field set
        // order.
        FieldSet parentKeys = relTypeElem.getSourceFieldSet();
        Iterator it = parentKeys.getFields();
        ArrayList values = new ArrayList(5);
        while (it.hasNext()) {
            Field field = (Field) it.next();
            String name = field.getPhysicalName();
            Object fieldVal = parentRecord.getField(name);
            values.add(fieldVal);
        }
        // now sets the values
        FieldSet secKeys = relTypeElem.getDestinationFieldSet();
        Iterator itDes = secKeys.getFields();
        int i = 0;
        // Values are assigned by position to the destination fields. The destination set must not
        // have more fields than the source, or values.get(i) throws IndexOutOfBoundsException.
        while (itDes.hasNext()) {
            Field field = (Field) itDes.next();
            String name = field.getPhysicalName();
            Object value = values.get(i);
            relRecord.setField(name, value);
            i++;
        }
    }

    private DPRecordKey processInsertReplyInfo(InsertProducerInfo producerInfo,
            EAIReplyInfo replyInfo) throws EAIError {
        DPRecord record = producerInfo.getRecord();
        DPRecordKey recordKey = record.getPrimaryKey();
        EAIRecordSet[] recordSets = replyInfo.getRecordSets();
        // An empty record set array would fail here; only the first reply record set is looked at.
        EAIRecordSet recordSet = recordSets[0]; // only the first one is used

        RecordSetType rst = record.getRecordSetType();
        // The reply's first record set must carry the inserted record's physical name.
        if (!(rst.getRecordSetPhysicalName().equals(recordSet.getName()))) {
            throw new EAIError(
                    "EAI_IMPROPER_RETURNED_RECORD_SET_NAME",
                    "Improper record set name {0} returned for"
                            + " operation {1} whose expected record set name is {2}.",
                    SuggestedCategory.EAI_DP, new Object[] { recordSet.getName(),
                            EAIDataProviderImpl.INSERT,
                            rst.getRecordSetPhysicalName() });

        }
        // The key of the inserted record is taken from the identity in the
        // reply.
        EAIIdentity eaiIdentity = recordSet.getEAIIdentity();
        // Automatic keys are checked only for DP-generated primary keys. The identity must have
        // one field per key field, and any artificial keys in the request are then resolved from
        // the reply.
        if (record.getRecordSetType().isDPAutomaticPrimaryKey()) {
            // check that the identity has as many fields as the primary key
            String[] keyNames = record.getRecordSetType()
                    .getPrimaryKeyFieldSet().getFieldNames();
            if (eaiIdentity.getNumFields() != keyNames.length) {
                throw new EAIError(
                        "EAI_INCORRECT_AUTO_GENERATED_KEYS",
                        "Incorrect automatic generated keys for inserting to {0}.",
                        SuggestedCategory.EAI_DP, new Object[] { rst
                                .getRecordSetPhysicalName() });
            }

            if (recordSet instanceof EAIReplyRecordSet)
                resolveIdentities((EAIReplyRecordSet) recordSet);
        }
        // The reply identity becomes the returned key, whether or not the key was generated
        // automatically.
        recordKey = eaiIdentity;

        return recordKey;
    }

    private int processUpdateDeleteReplyInfo(EAIProducerInfo producerInfo,
            EAIReplyInfo replyInfo) throws EAIError {

        EAIRecordSet[] recordSets = replyInfo.getRecordSets();
        // only the first one is used
        EAIRecordSet replyRecordSet = recordSets[0];
        // The expected name is the first record set of the producer info, compared with the first
        // reply record set.
        String recordSetName = producerInfo.getRecordSets()[0].getName();

        if (!(recordSetName.equals(replyRecordSet.getName()))) {
            throw new EAIError(
                    "EAI_IMPROPER_RETURNED_RECORD_SET_NAME",
                    "Improper record set name {0} returned for "
                            + "operation {1} whose expected record set name is {2}.",
                    SuggestedCategory.EAI_DP, new Object[] {
                            replyRecordSet.getName(),
                            EAIDataProviderImpl.UPDATE, recordSetName });

        }

        // Artificial keys are resolved for any reply record set that is an EAIReplyRecordSet.
        if (replyRecordSet instanceof EAIReplyRecordSet) {
            resolveIdentities((EAIReplyRecordSet) replyRecordSet);
        }

        // The row count is whatever the first reply record set reports.
        return replyRecordSet.numRowsAffected();
    }

    /**
     * Resolve identities for a reply record set page by resolving placeholder
     * values with resolved values.
     * 
     * @param replyRecordSet
     *            A reply's record set page
     */
    private void resolveIdentities(EAIReplyRecordSet replyRecordSet)
            throws EAIError {
        // Pairs each reply record set with the request record set it answers.
        EAIRecordSet requestRecordSet = replyRecordSet.getRequestRecordset();
        // A reply record set without a request is skipped.
        if (requestRecordSet != null) {
            Metadata metadata = Metadata.getInstance();
            RecordSetType recordSetType = metadata
                    .getPhysicalRecordSetType(requestRecordSet.getName());

            EAIIdentity requestIdentity = requestRecordSet.getEAIIdentity();
            // Only requests whose identity holds artificial fields need resolving.
            if (requestIdentity.hasArtificialFields()) {
                // The response must not contain artificial keys.
                if (replyRecordSet.getEAIIdentity().hasArtificialFields()) {
                    throw new EAIError("EAI_REPLY_HAS_ARTIFICIAL_FIELDS",
                            "The response message has artificial keys that "
                                    + "were not resolved. Response key = {0}",
                            SuggestedCategory.EAI_DP, new Object[] { replyRecordSet
                                    .getEAIIdentity().toString() });
                }

                // Now, let us resolve the ArtificialKeyFields in
                // the request with the corresponding values of the server.
                EAIDataField[] replyIdentityFields = replyRecordSet
                        .getEAIIdentity().getIdentity();
                EAIDataField[] requestIdentityFields = requestIdentity
                        .getIdentity();
                // Request and reply identity fields are paired by position. For example, a request
                // identity [ID=artificial, TYPE=X] and a reply [ID=1042, TYPE=X] resolve the
                // artificial ID with 1042 and leave TYPE alone.
                for (int i = 0; i < requestIdentityFields.length; i++) {
                    if (requestIdentityFields[i].getValue() instanceof ArtificialKeyField) {
                        ArtificialKeyField akf = (ArtificialKeyField) requestIdentityFields[i]
                                .getValue();
                        // The metadata Field is found by the request field's physical name and
                        // passed along so the resolved value can be interpreted.
                        int index = recordSetType
                                .getFieldIndexPhysicalSafe(requestIdentityFields[i]
                                        .getName());
                        Field field = recordSetType.getField(index);
                        akf.resolve(replyIdentityFields[i].getValue(), field);
                    }
                }
            }
        }
        // Recurse down the children to resolve the identities.

        EAIRecordSetMap replyChildrenMap = replyRecordSet.getChildrenMap();
        // Children are visited even when this level had no request record set. Every child must be
        // an EAIReplyRecordSet for the cast to succeed.
        Iterator it = replyChildrenMap.values().iterator();
        while (it.hasNext()) {
            EAIReplyRecordSet childReplyRecordSet = (EAIReplyRecordSet) it
                    .next();
            resolveIdentities(childReplyRecordSet);

        }
    }

    private Object convertValueWithKnownType(Field field, String dataType,
            Object value) throws EAIError {
        // The metadata type decides the conversion; the reply's dataType string is validated
        // against it first.
        int rstDataType = field.getDataType();
        Object convertedValue = value;
        // check that the returned data type matches the metadata
        EAIDataTypes.checkReturnedDataType(rstDataType, dataType);

        // For GUID fields, a STRING type means the value is parsed from a String; any other type
        // is treated as a byte array.
        if (rstDataType == BioAttributeTypes.GUID_TYPE)
            // GUID: check dataType, it can be string or binary
            if (dataType.equals(EAIDataTypes.STRING))
                convertedValue = new GUID((String) value);
            else
                convertedValue = new GUID((byte[]) value);
        else if (rstDataType == BioAttributeTypes.DATE_TYPE) {
            // Date values must arrive as Calendar objects.
            TimeZone timeZone = TimeZone.getTimeZone("GMT");
            ((Calendar) value).getTime();
            Calendar dateval = (Calendar) value;
            // compare the time zone with the field's time zone
            TimeZoneInMeta tz = field.getTimeZone();
            TimeZone fldTimeZone = null;
            // The expected zone is the field's own zone, or GMT when the field has none.
            if (tz != null) {
                fldTimeZone = tz.getTimeZone();
            } else {
                fldTimeZone = TimeZone.getTimeZone("GMT");
            }

            // Time zone does not match, throw an exception back
            if (!dateval.getTimeZone().getID().equals(fldTimeZone.getID())) {
                // A mismatched zone ID is rejected rather than converted. For example, a Calendar
                // in "PST" against a field with no zone fails, because GMT is expected.
                throw new EAIError(
                        "EAI_WRONG_TIME_ZONE",
                        "The returned time zone {0} does not match the required time zone {1}.",
                        SuggestedCategory.EAI_DP, new Object[] {
                                dateval.getTimeZone().getID(), fldTimeZone.getID() });
            }

            // Set it to GMT time zone
            dateval.setTimeZone(timeZone);
            // After the zone is switched to GMT the instant stays the same; only the calendar's
            // fields are read in GMT.
            dateval.getTime();
            convertedValue = dateval;
        }

        // Types other than GUID and date are returned as received.
        return convertedValue;
    }

    private Object convertValueWithUnknownType(Field field, Object value) {
        // With no reply type, the metadata type alone decides the conversion.
        int rstDataType = field.getDataType();
        Object convertedValue = value;
        // No data type was returned, so the metadata data type is used
        if (rstDataType == BioAttributeTypes.GUID_TYPE)
            // GUID: assume string
            convertedValue = new GUID((String) value);
        else if (rstDataType == BioAttributeTypes.DATE_TYPE) {
            // date given as milliseconds
            TimeZoneInMeta tz = field.getTimeZone();
            TimeZone fldTimeZone = null;
            // The result Calendar uses the field's zone, or GMT when the field has none.
            if (tz != null) {
                fldTimeZone = tz.getTimeZone();
            } else {
                fldTimeZone = TimeZone.getTimeZone("GMT");
            }
            Calendar dateval = Calendar.getInstance(fldTimeZone);
            // Dates arrive as a String of epoch milliseconds. For example, "0" gives 1 Jan 1970
            // 00:00 GMT; a non-numeric string throws NumberFormatException.
            dateval.setTime(new Date(Long.valueOf((String) value).longValue()));
            convertedValue = dateval;
        }

        return convertedValue;
    }

    private Object convertValueObject(Field field, String dataType, Object value)
            throws EAIError {
        // A null value stays null, and no type check is made for it.
        if (value == null)
            return null;

        // A reply that states a type takes the checked path; one without a type takes the
        // metadata-only path.
        if (dataType != null)
            return convertValueWithKnownType(field, dataType, value);
        else
            return convertValueWithUnknownType(field, value);
    }

    /**
     * Session ids come from ECSSessionController, per record set type.
     */
    public String beginSession(RecordSetType rst) {
        return ECSSessionController.generateSessionId(rst);
    }

    /**
     * Releases what ECSSessionController holds for the session id.
     */
    public void endSession(String sessionId) {
        ECSSessionController.cleanupSession(sessionId);
    }

    private Field getField(RecordSetType rst, String fieldName) throws EAIError {
        // -1 means the physical name is not a field of the record set type.
        int index = rst.getFieldIndexPhysicalSafe(fieldName);
        if (index == -1) {
            throw new EAIError("EAI_WRONG_FIELD_NAME",
                    "Cannot find field with physical field name as {0} in record set {1}",
                    SuggestedCategory.EAI_DP, new Object[] { fieldName,
                            rst.getRecordSetPhysicalName() });
        }

        return rst.getField(index);
    }

}
