package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.consumer.GenericHeaderConsumer;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.qos.QOSImpl;
import com.quaretec.shr.eai.qos.QOSInterface;
import com.quaretec.shr.eai.qos.SecurityInterface;
import com.quaretec.shr.eai.qos.TransactionInterface;
import com.quaretec.shr.eai.qos.WarningImpl;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

/**
Class implementing the consumer for the EAIFrameworks defined generic XML header
*/
public class GenericXMLHeaderConsumer implements GenericHeaderConsumer{

  /**
    Processes USER_INFO elements  of the described subset of the EAI_GENERIC_HEADER
     Checks the received user name against the one already set in the QOS object
     @param userInfoRootElem - the JDOM Element for the USER_INFO, the parent of the USER_NAME element.
     @param secInfo - the security interface QOS object 
  */
  private void processUserInfo( Element userInfoRootElem, SecurityInterface secInfo) throws EAIError {

   // A header without USER_INFO passes with no user check.
   if (userInfoRootElem == null) {
      return;
   }
   // only the user name is processed
   String userName = null;


   userName = JDOMUtils.getChildNodeText(userInfoRootElem, GenericXMLHeaderConsumerElements.USER_NAME);

   // the received user name must match the one already set;
   // user names are case insensitive hence we do a normalization and compare
   if ((userName != null) && (! EAIUtils.normalizeLDAPName(userName).equalsIgnoreCase(secInfo.getUserName()))) {
	 // If no user name was set in the QOS object, equalsIgnoreCase(null) is false, so any received
	 // name throws here.
	 throw new EAIError("EAI_SECURITY_ERROR", "Mismatch in the received {0} and the one that is already set.", SuggestedCategory.EAI_FRAMEWORK, new Object[] {"userName"});
   }
   return;
 }
 
  /**
    Processes the Security elements of the described subset of the EAI_GENERIC_HEADER
    Sets the security Type to the QOS object and checks the received security ID
    @param securityRootElem - the JDOM Element for the SECURITY element
    @param qos - the QOS object 
  */
 private void processSecurityInfo(Element securityRootElem, QOSInterface  qos) throws EAIError {

   if (securityRootElem == null) {
	 return;
   }
   // A QOS object without security support skips all security processing, including the user name
   // check.
   if (! (qos instanceof SecurityInterface)) {
      return;
   }
   SecurityInterface  securityInfo = (SecurityInterface) qos;
   String securityType = null;
  
   securityType  = JDOMUtils.getChildNodeText(securityRootElem, GenericXMLHeaderConsumerElements.SECURITY_TYPE);
   // The type is stored before the SSO id and user name checks, so it is set even when one of
   // those checks throws.
   securityInfo.setSecurityType(securityType);
  
   String ssoId  = null;
   ssoId = JDOMUtils.getChildNodeText(securityRootElem, GenericXMLHeaderConsumerElements.SSO_ID);

   // The SSO id is compared only when both the received id and the stored id are present. If
   // either is absent, the check passes.
   if ( ssoId != null) {
      String securityID = securityInfo.getSSOId();
      if (securityID != null && !ssoId.equals(securityID)) {
		// throw an exception this is a fatal error...
		throw new EAIError("EAI_SECURITY_ERROR", "Mismatch in the received {0} and the one that is already set.", SuggestedCategory.EAI_FRAMEWORK, new Object[] {"SSOID"});
	  } 
   } 
	
   // process the user name as well
   processUserInfo(JDOMUtils.getChildNode(securityRootElem, GenericXMLHeaderConsumerElements.USER_INFO), securityInfo);
	
   return;

 }
 
 /**
   Processes the Transaction elements of the described subset of the EAI_GENERIC_HEADER
   Sets the transaction type to the QOS object
   @param txnRootElem - the JDOM Element for the TRANSACTION element
   @param qos - the QOS object 
 */
 private void processTxnInfo(Element txnRootElem, QOSInterface  qos) throws EAIError {

  if (txnRootElem == null) {
     return;
  }

  if (! (qos instanceof TransactionInterface)) {
    return;
  }

  TransactionInterface   txnInfo = (TransactionInterface) qos;
  String txnType = null;
  txnType = JDOMUtils.getChildNodeText(txnRootElem, GenericXMLHeaderConsumerElements.TRANSACTION_TYPE);
  txnInfo.setTransactionType(txnType);

  return;

 }

 /**
   Processes the ERRORS elements of the described subset of the EAI_GENERIC_HEADER
    throws an error exception that contains the errors information
    @param errorRootElem - the JDOM Element for the ERROR INFO element
    @exception EAIError if the error element contains a number, description or severity
 */
private void processErrors(Element errorRootElem) throws EAIError {
   if ( errorRootElem == null ) {
		return;
   }
	
   String errorNumber = null;
   String description = null;
   String severity = null;
	
   errorNumber = JDOMUtils.getChildNodeText(errorRootElem, GenericXMLHeaderConsumerElements.NUMBER);
   description = JDOMUtils.getChildNodeText(errorRootElem, GenericXMLHeaderConsumerElements.DESCRIPTION);
   severity = JDOMUtils.getChildNodeText(errorRootElem, GenericXMLHeaderConsumerElements.SEVERITY);
  
   // An ERROR element that has none of number, description or severity is ignored and not raised.
   if ((errorNumber == null) && (description == null) && (severity == null)) {
   	return;
   }

  // Only the parts that are present are listed. For example, number 42 with severity high gives
  // "\tExternal System returned: \n\n\t\tError Number: 42\n\t\tError Severity: high\n".
  String errorMessage = new StringBuffer ().append("\tExternal System returned: \n").
                               append  (((errorNumber == null)?"":new StringBuffer ().append      ("\n\t\tError Number: ").append(errorNumber).toString())).
                               append  (((description == null)?"":new StringBuffer ().append      ("\n\t\tError Description: ").append(description).toString())).
                               append  (((severity == null)?"":new StringBuffer ().append         ("\n\t\tError Severity: ").append(severity).toString())).append("\n").toString();

   // Any populated error element stops header processing, so the warnings and transaction info
   // after it are never read.
   throw new EAIError("EAI_EXTERNAL_SYSTEM_ERROR", "External System error - \n{0}", SuggestedCategory.EAI_FRAMEWORK, new Object[] {errorMessage});
 }
 
/** Processes a single warning element.
 * 
 * @param warningElem - the JDOM Element for the WARNING element
 * @return null if the warning should not be processed; otherwise, return the WARNING object (WarningImpl)
 */
 private WarningImpl processSingleWarning(Element warningElem)
 {
   if (warningElem == null) { 
   	 return null;
   }

   String warningNumber = null;
   String description = null;
	
   warningNumber = JDOMUtils.getChildNodeText(warningElem, GenericXMLHeaderConsumerElements.NUMBER);
   description = JDOMUtils.getChildNodeText(warningElem, GenericXMLHeaderConsumerElements.DESCRIPTION);
  
   // A warning with neither a number nor a description is dropped.
   if ((warningNumber == null) && (description == null)) {
   	 return null;
   }

   EAIFrameWorkLogger.debugLogPrint("EAI_FW_WARNING_DESCRIPTION", "***** WARNING detected: warningNumber: {0} , description: {1}", warningNumber,description);
   return new WarningImpl(warningNumber, description);
 }

 /** Process all warning elements and add them to the qos input parameter.
  * 
  * @param allWarnings   List containings all WARNING elements
  * @param qos,  QOSInterface that will contain the WARNING objects
  */
 private void processWarnings(List allWarnings, QOSInterface  qos)
 {
   if (allWarnings == null) {
      return;
   }
   if (allWarnings.isEmpty() ) {
      return;
   }
   // Warnings are kept only on a QOSImpl. Other QOS types ignore them.
   if (! (qos instanceof QOSImpl)) {
      return;
   }
   QOSImpl warnInfo = (QOSImpl) qos;

   Iterator allWarningsIter = allWarnings.iterator();
   Vector warnings = new Vector();
   while(allWarningsIter.hasNext()) {
      WarningImpl warning = processSingleWarning((Element)allWarningsIter.next());
      if (warning != null) {
          warnings.add(warning);
      }
   }
   // When no element produced a WarningImpl, the warnings are left unset instead of being set to
   // an empty list.
   if (!warnings.isEmpty() ) {
       warnInfo.setWarnings(warnings);
   }
   
 }
 /**
   Process the QOS set in the generic XML header
   @param genericHeader - the JDOM Element representing the GENERIC_HEADER
   @returns QOSImpl object that holds the information from the header
 */
 private QOSInterface processGenericHeader(Element genericHeader) throws EAIError{
    // Order matters here. The security checks and the error element can throw before the warnings
    // and transaction info are read.
    QOSImpl qos = new QOSImpl();
   
    processSecurityInfo(JDOMUtils.getChildNode(genericHeader, GenericXMLHeaderConsumerElements.SECURITY), qos);

    processErrors(JDOMUtils.getChildNode(genericHeader, GenericXMLHeaderConsumerElements.ERROR));
    processWarnings(JDOMUtils.getChildren(genericHeader, GenericXMLHeaderConsumerElements.WARNING), qos);

    processTxnInfo(JDOMUtils.getChildNode(genericHeader, GenericXMLHeaderConsumerElements.TRANSACTION), qos);
     
    return qos;
 }
 /**
   Implements the interface from GenericHeaderProcessor
   Picks up data from prevDataEx and sets the resulting return value also
   processes the header of the document and sets the result in a QOSImpl
  @ param preProcessed data and exception objects and the JDOM Document.
  @ throws an Error
 */   
public void genericHeaderProcess( EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData, Object dataToTranslate, Object inHelperData) throws EAIError, EAIWarning {

   Document jdomDoc = null;
   boolean preProcessedDataPresent = true;

   // If no earlier step produced a result, the raw input is taken as the document. It is stored as
   // the return value only after the header checks pass.
   if (preProcessedData.getReturnValue() == null) {
      EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Within GENERIC XML HEADER CONSUMER ... preprocessedData is NULL");
      // In that case dataToTranslate must itself be a JDOM Document.
      jdomDoc = (Document) dataToTranslate;
      preProcessedDataPresent = false;
   } else {
      jdomDoc = (Document) preProcessedData.getReturnValue();
   }
   // The guard ensures the document is serialised only when debug logging is on.
   if (EAIFrameWorkLogger.isDebugEnabled()) {
      EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", new StringBuffer ().append("Within GENERIC XML HEADER CONSUMER ... String is ").append(JDOMUtils.createStringForm(jdomDoc)).toString());
   }
   // process the generic header
   Element  rootElem = jdomDoc.getRootElement();

   Element  genericHdrRootElem = JDOMUtils.getChildNode(rootElem, GenericXMLHeaderConsumerElements.GENERIC_HEADER);

   if (genericHdrRootElem == null) {
	 // A document without GENERIC_HEADER under its root stops processing with this error.
	 throw new EAIError ("EAI_INVALID_XML_HEADER", "{0} document does not contain the generic header.", SuggestedCategory.EAI_FRAMEWORK, new Object[] { rootElem.getTextTrim()});
   }

   QOSInterface  qos = processGenericHeader(genericHdrRootElem);
   // This is set only after header processing succeeds, so a failing header leaves the return
   // value null.
   if (!  preProcessedDataPresent) {
      preProcessedData.setReturnValue(dataToTranslate);
   }
   preProcessedData.setQOS(qos);

 }
 

 /**
   Implements the interface from GenericHeaderProcessor
   processes the header of the document and sets the result in a QOSImpl.
   Used by external system unwrapper which retrieves it header separately.
  @ param preProcessed data and exception objects and the JDOM Document.
  @ throws an Error
 */   
 public QOSInterface genericHeaderProcess( Element header) throws EAIError{

    // Header-only entry point for callers that already hold the GENERIC_HEADER element. The same
    // checks and exceptions apply.
    return processGenericHeader(header);

 }

 
 
}
