/*
 * Answers EAI framework test messages with canned XML replies read from files under
 * REPLY_TO_FILES_ROOT_DIR. processMessage parses the incoming XML string into a JDOM document, and
 * getReturnXMLDoc dispatches on the root element name. For each kind of request, a check method
 * picks the expected-input file and a result method picks the reply document, which is serialized
 * back to a string. Select requests are routed further by query_max_size, the first record set
 * name, the SQL text, an offset index or the sort field. registerService must run to add this
 * class to ServiceFactory as a stateful service.
 */
package com.quaretec.shr.eai.test.ecsservice;

import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;
import com.quaretec.shr.eai.extensions.test.EAIExtensionTestCase;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;

/**
 * An instance keeps only sessionId; every reply depends solely on the incoming document and on the
 * contents of the reply files.
 */
public class SampleEAIEcsService implements SampleEAIEcsInterface {

  /**
   * Holds this class's fully qualified name; registerService uses it both as the service URI and
   * as the className property handed to Service.init.
   */
  public static String SERVICE_URI = "com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService";
  public static String SECURE_TRANSPORT = "SecuredTransport";
  /**
   * Built with the platform file separator and ends with one, so each file name below is appended
   * directly, e.g. "<source dir>/com/quaretec/shr/eai/test/testXmlFiles/ReplyToQuery.xml" on Unix.
   */
  public static String REPLY_TO_FILES_ROOT_DIR = new StringBuffer()
      .append(EAIUtils.getSourceDir()).append(System.getProperty("file.separator"))
      .append("com").append(System.getProperty("file.separator"))
      .append("epiphany").append(System.getProperty("file.separator"))
      .append("shr").append(System.getProperty("file.separator"))
      .append("eai").append(System.getProperty("file.separator"))
      .append("test").append(System.getProperty("file.separator"))
      .append("testXmlFiles").append(System.getProperty("file.separator"))
      .toString();

  /**
   * Each reply path below is REPLY_TO_FILES_ROOT_DIR plus a fixed file name; a request that
   * selects one builds a new File from it and parses it with JDOMUtils.getJdomDoc.
   */
  public static String _replyToInsertFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToInsert.xml").toString();
  public static String _replyToInsertAutoKeyFileName = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToInsertAutoKey.xml").toString();
  public static String _replyToQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToQuery.xml").toString();
  public static String _replyToOffsetTestQuery1Filename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToOffsetTestQuery1.xml").toString();
  public static String _replyToOffsetTestQuery2Filename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToOffsetTestQuery2.xml").toString();
  public static String _replyToOffsetTestQuery3Filename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToOffsetTestQuery3.xml").toString();
  public static String _replyToAdvancedQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToAdvancedQuery.xml").toString();
  public static String _replyToAdvancedFetchFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToAdvancedFetch.xml").toString();
  public static String _replyToMany2ManyQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToManyToManyQuery.xml").toString();
  public static String _replyToQueryInvalid1Filename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("InvalidReplyToQuery1.xml").toString();
  public static String _replyToQueryInvalid2Filename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("InvalidReplyToQuery2.xml").toString();
  public static String _replyToFetchFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToFetch.xml").toString();
  public static String _replyToUpdateFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToUpdate.xml").toString();
  public static String _replyToDeleteFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToDelete.xml").toString();
  public static String _replyToSqlInsertFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToSqlInsert.xml").toString();
  public static String _replyToFetchSqlProductFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToFetchSqlProduct.xml").toString();
  public static String _replyToSqlUpdateFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToSqlUpdate.xml").toString();
  public static String _replyToSqlDeleteFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToSqlDelete.xml").toString();
  public static String _replyToSecuredJmsFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToSecuredJmsUpdate.xml").toString();
  public static String _replyToHttpQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ReplyToHttpQuery.xml").toString();


/* These files describe the expected incoming documents and are not returned to the consumer.
 */

  public static String _expectedInsertFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedInsert.xml").toString();
  /**
   * Like the other expected files, this path is only passed as the filename argument of
   * checkReceivedDoc by the dispatch and check methods below.
   */
  public static String _expectedQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedQuery.xml").toString();
  public static String _expectedFetchFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedFetch.xml").toString();
  public static String _expectedUpdateFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedUpdate.xml").toString();
  public static String _expectedDeleteFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedDelete.xml").toString();
  public static String _expectedSqlInsertFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedSqlInsert.xml").toString();
  public static String _expectedSqlSelectFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedSqlSelect.xml").toString();
  public static String _expectedSqlUpdateFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedSqlUpdate.xml").toString();
  public static String _expectedSqlDeleteFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedSqlDelete.xml").toString();
  public static String _expectedSqlFetchAndQueryFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedSqlFetchAndQuery.xml").toString();
  public static String _expectedBeanTestProducerFilename = new StringBuffer()
      .append(REPLY_TO_FILES_ROOT_DIR).append("ExpectedBeanTestProducer.xml").toString();

  private static String EAI_BEAN_TEST_CONSUMER_PUBLIC_ID =
      "-//E.piphany//EAI beans test consumer DTD 6.0//EN";
  private static String EAI_BEAN_TEST_CONSUMER_SYSTEM_ID =
      "http://www.vendor.example/eai/dtds/beansTestConsumer_6_0.dtd";

  /**
   * Null until setECSSessionId is called; later calls overwrite it.
   */
  String sessionId = null;

  /**
   * Reads data/required_data_field and returns the record_set_name text of its first record_set
   * child, so only the first record set named in a request affects how the reply is routed.
   */
  private String getFirstRecordSetName(Element rootElement) {
    Element requiredDataFieldElem;
    Element selectRootNode = rootElement.getChild("data");

    requiredDataFieldElem = selectRootNode.getChild("required_data_field");
    Iterator recordSetElemItr = JDOMUtils.getChildren(requiredDataFieldElem, "record_set")
        .iterator();
    Element recordSetElem = null;
    if (recordSetElemItr.hasNext()) {
      recordSetElem = (Element) recordSetElemItr.next();
    }
    return JDOMUtils.getChildNodeText(recordSetElem, "record_set_name");
  }

  /**
   * Reads data/offset_index as a decimal int; non-numeric text makes Integer.parseInt throw
   * NumberFormatException, which propagates out of processMessage.
   */
  private int getOffsetIndex(Element rootElement) {
    Element selectRootNode = rootElement.getChild("data");
    String valueStr = JDOMUtils.getChildNodeText(selectRootNode, "offset_index");

    return Integer.parseInt(valueStr);
  }

  /**
   * Chooses the reply for a select request; maxSize is the raw query_max_size text, and
   * jdbcEnabled marks an SQL statement request rather than a record-set request.
   */
  private Document getSelectResult(Element rootDocNodeElement, String maxSize, boolean jdbcEnabled) {
    Document retJdomDoc = null;

    // Only a max size of exactly "1" is treated as a single-row fetch; any other text, including
    // the default "0", takes the multi-row query branch.
    if (maxSize.equals("1")) {
      if (jdbcEnabled) {
        retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToFetchSqlProductFilename));
      } else {
        String firstRecordSetName = getFirstRecordSetName(rootDocNodeElement);
        if (firstRecordSetName.equalsIgnoreCase("eaicar1")) {
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToAdvancedFetchFilename));
        } else {
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToFetchFilename));
        }
      }
    } else {
      String firstRecordSetName = null;
      if (jdbcEnabled) {
        Element sqlRootElem = rootDocNodeElement.getChild("sql_statement");
        String sqlString = JDOMUtils.getChildNodeText(sqlRootElem, "statement");
        // Lowercasing first makes the match case-insensitive, so "SELECT * FROM EAIProduct" maps
        // to eaiproduct; every other SQL statement is given the name "order", which falls through
        // to the sort-field branch at the end.
        if (sqlString.toLowerCase().indexOf("eaiproduct") != -1) {
          firstRecordSetName = "eaiproduct";
        } else {
          firstRecordSetName = "order";
        }
      } else {
        firstRecordSetName = getFirstRecordSetName(rootDocNodeElement);
      }

      if (firstRecordSetName.equalsIgnoreCase("eaicar1")) {
        retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToAdvancedQueryFilename));
      } else if (firstRecordSetName.equalsIgnoreCase("eaibike")) {
        // this tests the query offset feature
        if ("0".equals(maxSize)) {
          // Max size "0", which is also the default when query_max_size is absent, always gets the
          // third offset reply without reading offset_index.
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToOffsetTestQuery3Filename));
        } else {

          int offset = getOffsetIndex(rootDocNodeElement);
          // Offsets of 50 and up get the second reply; e.g. offset_index 50 yields
          // ReplyToOffsetTestQuery2.xml, while 49 yields ReplyToOffsetTestQuery1.xml.
          if (offset > 49) {
            retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToOffsetTestQuery2Filename));
          } else {
            retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToOffsetTestQuery1Filename));
          }
        }
      } else if (firstRecordSetName.equalsIgnoreCase("eaiproduct")) {
        // this is a place holder - we don't do anything smart based on
        // the query for through http case
        retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToFetchSqlProductFilename));
      } else if (firstRecordSetName.equalsIgnoreCase("eaicustomer")) {
        // this is a place holder - we don't do anything smart based on
        // the query for through http case
        retJdomDoc =
            JDOMUtils.getJdomDoc(new File(_replyToHttpQueryFilename));
      } else if (firstRecordSetName.equalsIgnoreCase("eaiuser")) {
        // this tests the many to many functionality
        retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToMany2ManyQueryFilename));
      } else {
        // See which field is being ordered by the query, and tailor the
        // result accordingly
        Element dataElem = rootDocNodeElement.getChild("data");
        // Only the name of the order_by_data_field under data/sort_data_field decides the reply:
        // quantity and comments (case-insensitive) pick the two invalid-reply files, and any other
        // field picks the normal query reply.
        Element sortElem = JDOMUtils.getChildNode(dataElem, "sort_data_field");
        Element orderedElem = JDOMUtils.getChildNode(sortElem, "order_by_data_field");
        String field = JDOMUtils.getChildNodeText(orderedElem, "name");
        if (field.equalsIgnoreCase("quantity")) {
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToQueryInvalid1Filename));
        } else if (field.equalsIgnoreCase("comments")) {
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToQueryInvalid2Filename));
        } else {
          retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToQueryFilename));
        }
      }
    }
    return retJdomDoc;
  }

  /**
   * Works out the two routing inputs for the select overload above: the jdbc flag from the root
   * name, and the max size text from the child that holds query_max_size for that request type.
   */
  private Document getSelectResult(Document jdomDoc) {
    Element element = jdomDoc.getRootElement();
    String elementName = JDOMUtils.getRootElementName(jdomDoc);
    String maxSize = null;
    boolean jdbcEnabled = false;

    // For SQL select requests, query_max_size sits under sql_statement; for record-set selects, it
    // sits under data.
    if (elementName.equals("epi_sql_select_stmt_producer")) {
      jdbcEnabled = true;
      Element rootElement = element.getChild("sql_statement");
      Element queryMaxSizeElem = rootElement.getChild("query_max_size");
      if (queryMaxSizeElem != null) {
        maxSize = queryMaxSizeElem.getText();
      } else {
        // An absent query_max_size becomes "0", which the overload above treats as a multi-row
        // query rather than a fetch.
        maxSize = "0";
      }
    } else {
      jdbcEnabled = false;
      Element rootElement = element.getChild("data");
      Element queryMaxSizeElem = rootElement.getChild("query_max_size");
      if (queryMaxSizeElem != null) {
        maxSize = queryMaxSizeElem.getText();
      } else {
        maxSize = "0";
      }
    }
    return getSelectResult(element, maxSize, jdbcEnabled);
  }

  /**
   * Picks the insert reply from the auto_generate_primary_key flag at data/record_set. If any
   * element on that path is missing, JDOM's getChild returns null and the chained call throws
   * NullPointerException.
   */
  private Document getInsertResult(Document jdomDoc) {
    Document retJdomDoc = null;
    Element element = jdomDoc.getRootElement();
    // Check if auto key generation flag is on
    String autoKey = element.getChild("data").getChild("record_set")
        .getChild("auto_generate_primary_key").getText();

    // Only the exact lowercase text "true" selects the auto-key reply; "TRUE" or " true" gets the
    // plain insert reply.
    if (autoKey.equals("true")) {
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToInsertAutoKeyFileName));

    } else {
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToInsertFilename));

    }
    return retJdomDoc;
  }

  private Document getUpdateResult(Document jdomDoc) {
    Document retJdomDoc = null;
    Element element = jdomDoc.getRootElement();

    // Requires data/record_set/record_set_name to exist; a missing element makes the chained
    // getChild calls throw NullPointerException.
    String recordSetName = element.getChild("data").getChild("record_set").getChild(
        "record_set_name").getText();
    // Unlike the select routing, this comparison is case-sensitive, so only "eaicustomer" gets the
    // secured JMS reply.
    if (recordSetName.equals("eaicustomer")) {
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToSecuredJmsFilename));
    } else {
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToUpdateFilename));
    }
    return retJdomDoc;
  }

  /**
   * Dispatches on the root element name: each branch first runs the matching check against an
   * expected file, then builds or loads the reply document.
   */
  private String getReturnXMLDoc(Document jdomDoc) {
    String rootElemName = JDOMUtils.getRootElementName(jdomDoc);
    Document retJdomDoc = null;
    if (rootElemName.equals("epi_insert_producer")) {
      checkReceivedDoc(jdomDoc, _expectedInsertFilename);
      retJdomDoc = getInsertResult(jdomDoc);
    } else if (rootElemName.equals("epi_select_producer")) {
      checkSelectDoc(jdomDoc);
      retJdomDoc = getSelectResult(jdomDoc);
    } else if (rootElemName.equals("epi_update_producer")) {
      checkReceivedDoc(jdomDoc, _expectedUpdateFilename);
      retJdomDoc = getUpdateResult(jdomDoc);
    } else if (rootElemName.equals("epi_delete_producer")) {
      checkReceivedDoc(jdomDoc, _expectedDeleteFilename);
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToDeleteFilename));
    } else if (rootElemName.equals("epi_sql_insert_stmt_producer")) {
      checkReceivedDoc(jdomDoc, _expectedSqlInsertFilename);
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToSqlInsertFilename));
    } else if (rootElemName.equals("TestSqlInsertStmtBytesProducer")) {
      checkReceivedDoc(jdomDoc, _expectedSqlInsertFilename);
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToSqlInsertFilename));

    } else if (rootElemName.equals("epi_sql_update_stmt_producer")) {
      checkReceivedDoc(jdomDoc, _expectedSqlUpdateFilename);
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToSqlUpdateFilename));
    } else if (rootElemName.equals("epi_sql_delete_stmt_producer")) {
      checkReceivedDoc(jdomDoc, _expectedSqlDeleteFilename);
      retJdomDoc = JDOMUtils.getJdomDoc(new File(_replyToSqlDeleteFilename));
    } else if (rootElemName.equals("epi_sql_select_stmt_producer")) {
      checkSqlSelectDoc(jdomDoc);
      retJdomDoc = getSelectResult(jdomDoc);

    } else if (rootElemName.equals(EAIBeansTestCase.EAI_BEANS_TEST_PRODUCER)) {
      // The beans test producer's reply is built in memory by EAIBeansTestCase instead of being
      // read from a file.
      checkReceivedDoc(jdomDoc, _expectedBeanTestProducerFilename);
      EAIBeansTestCase.createJdomConsumerDoc();
      retJdomDoc = EAIBeansTestCase.createJdomConsumerDoc();

    } else {
      // if the file name is none of these .. it is an invalid one
      new Error("Incorrect Document received !! ....");
    }

    // An unrecognised root name leaves retJdomDoc null, so the caller receives this fixed text
    // instead of XML.
    if (retJdomDoc == null) {
      return "UNKNOWN XML FILE received................";
    }

    // The reply document is serialized back to a string with JDOMUtils.createStringForm, which
    // becomes the return value of processMessage.
    return JDOMUtils.createStringForm(retJdomDoc);
  }

  private void checkSqlSelectDoc(Document jdomDoc) {
    // Check to see if this select is for a SqlFetch or SqlQuery
    Element rootElement = jdomDoc.getRootElement();
    Element sqlStmtElement = JDOMUtils.getChildNode(rootElement, "sql_statement");
    String stmt = JDOMUtils.getChildNodeText(sqlStmtElement, "statement");
    // The search is case-sensitive, so only an uppercase "ORDER BY" selects the fetch-and-query
    // expected file; a lowercase "order by" is checked against the plain select file.
    if (stmt.indexOf("ORDER BY") != -1) {
      checkReceivedDoc(jdomDoc, _expectedSqlFetchAndQueryFilename);
    } else {
      checkReceivedDoc(jdomDoc, _expectedSqlSelectFilename);
    }
  }

  private void checkSelectDoc(Document jdomDoc) {
    // Check to see if this select is for a Fetch or Query
    Element rootElement = jdomDoc.getRootElement();
    // Looks for data/sort_data_field, whose presence is what separates a query from a fetch.
    Element dataElem = JDOMUtils.getChildNode(rootElement, "data");
    Element sortElem = JDOMUtils.getChildNode(dataElem, "sort_data_field");
    if (sortElem == null) {
      // no order by field, so it is a Fetch and NOT a Query
      checkReceivedDoc(jdomDoc, _expectedFetchFilename);
    } else {
      checkReceivedDoc(jdomDoc, _expectedQueryFilename);
    }
  }

  // No comparison against the expected file is performed.
  private void checkReceivedDoc(Document jdomDoc, String filename) {
  }

  /**
   * Entry point of the service: logs the raw XML, parses it and returns the reply string chosen by
   * getReturnXMLDoc.
   */
  public String processMessage(String inXMLDoc) {

    EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE",
        "Default EAI framework message - {0}", new Object[] {"The XML Document received at the other end is --------- \n "
            + inXMLDoc});
    // A message equal to EAIExtensionTestCase._expectedReturnValue is echoed back unparsed, before
    // the thread-local application name is changed.
    if (inXMLDoc.equals(EAIExtensionTestCase._expectedReturnValue)) {

      return inXMLDoc;
    }
    ByteArrayInputStream inpStrm = null;
    String oldApplicationName = null;
    try {

      // The previous thread-local application name is kept so the finally block can put it back
      // even when parsing or dispatch throws.
      oldApplicationName = EAIUtils.setApplicationNameInThreadLocal("EAIFrameworkTest");
      // String.getBytes() with no argument encodes with the platform default charset, so the
      // parser sees the text in that encoding.
      inpStrm = new ByteArrayInputStream(inXMLDoc.getBytes());
      Document jdomDoc = JDOMUtils.getJdomDoc(inpStrm);
      return getReturnXMLDoc(jdomDoc);
    } finally {
      // Restores the caller's application name on every exit path, including exceptions, so the
      // test name never leaks into later work on this thread.
      EAIUtils.setApplicationNameInThreadLocal(oldApplicationName);
      if (inpStrm != null) {
        try {
          // A failure while closing is ignored, so it cannot replace the reply or an exception
          // already being thrown.
          inpStrm.close();
        } catch (IOException e) {

        }
      }
    }
  }

  /**
   * Stores the session id given by the caller; nothing in this class reads it when building
   * replies.
   */
  public void setECSSessionId(String sessionId) {
    this.sessionId = sessionId;
  }


  // Registers this class as a stateful service with the service factory
  public static void registerService() {
    // The service is registered under this class's own name, declares SampleEAIEcsInterface as its
    // interface, and is marked stateful before init runs.
    ServiceURI uri = new ServiceURI(SERVICE_URI);
    Service service = new Service(uri);

    service.setServiceInterface("com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsInterface");
    service.canAccessOverProtocol(0);
    service.setStateful();

    Properties props = new Properties();
    props.setProperty("className", SERVICE_URI);
    try {
      // If init throws EpiException, the error is only logged and execution continues to the next
      // step.
      service.init(2, props);
    } catch (EpiException efe) {
      EAIFrameWorkLogger.errorLog(efe);
    }

    // Reached whether or not init succeeded, so the service is added to ServiceFactory in both
    // cases.
    ServiceFactory.addService(service);

  }

}
