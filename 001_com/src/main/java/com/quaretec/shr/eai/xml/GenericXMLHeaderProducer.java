package com.quaretec.shr.eai.xml;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.EAIFrameWorkLogger;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.GenericHeaderProducer;
import com.quaretec.shr.eai.qos.QOSInterface;
import com.quaretec.shr.eai.qos.SecurityInterface;
import com.quaretec.shr.eai.qos.TransactionInterface;
import com.quaretec.shr.sf.util.EpnyUserContext;

import org.jdom.Document;
import org.jdom.Element;

/**
Class implementing the producer for the EAIFrameworkS defined generic XML header
 */
 public class GenericXMLHeaderProducer
 implements GenericHeaderProducer
 {

   /**
     Builds the Security elements of the described subset of the EAI_GENERIC_HEADER
     Sets the EAIFrameWorks defined XML implementation for the described format
     @param rootNode - the JDOM Element that receives the SECURITY element
     @param qos - the QOS object
   */
  private Element buildSecurityInfo( Element rootNode, QOSInterface qos)      {
    // build the security information element even if this is not a security interface
    Element rootSecurityElem = JDOMUtils.appendNewJdomElement(rootNode, GenericXMLHeaderProducerElements.SECURITY);
    if (! (qos instanceof SecurityInterface)) {
      return rootSecurityElem;
    }
    SecurityInterface securityInfo = (SecurityInterface)qos;
    // getSecurityType() must not return null, because toString() on it would throw.
    String securityType = securityInfo.getSecurityType().toString();
    JDOMUtils.appendNewJdomElement(rootSecurityElem, GenericXMLHeaderProducerElements.SECURITY_TYPE, securityType);
    String ssoId = securityInfo.getSSOId();
    // SSO_ID is appended whatever the id's value. Only USER_INFO below is conditional.
    JDOMUtils.appendNewJdomElement(rootSecurityElem, GenericXMLHeaderProducerElements.SSO_ID, ssoId);
    String userId = securityInfo.getUserName();
    // USER_INFO is written only for a non-empty user name. Roles are written only inside it, so
    // roles are never sent without a user name.
    if( (userId != null) && (! userId.equals("") ) ) {
      Element userInfoElem = JDOMUtils.appendNewJdomElement(rootSecurityElem, GenericXMLHeaderProducerElements.USER_INFO);
      JDOMUtils.appendNewJdomElement(userInfoElem, GenericXMLHeaderProducerElements.USER_NAME, userId);
      String [] userRoles = securityInfo.getCurrentUserRoles();
      if (userRoles != null) { 
		 for (int i = 0; i < userRoles.length; i ++) {
		   // One USER_ROLE element is written per role, in array order.
		   JDOMUtils.appendNewJdomElement(userInfoElem, GenericXMLHeaderProducerElements.USER_ROLE, userRoles[i]);
		 }
      }
     
    }
    
    
    return rootSecurityElem;

  }
  
  
  /**
    Builds the Transaction elements of the described subset of the EAI_GENERIC_HEADER
    Sets the EAIFrameWorks defined XML implementation for the described format
    @param rootNode - the JDOM Element that receives the TRANSACTION element
    @param qos - the QOS object
  */
  private Element buildTxnInfo( Element rootNode, QOSInterface qos)      {
    // build the txn information mandatory element even if this is not a txn interface
    Element rootTxnElem = JDOMUtils.appendNewJdomElement(rootNode, GenericXMLHeaderProducerElements.TRANSACTION);
    if (! (qos instanceof TransactionInterface)) {
      return rootTxnElem;
    }
    TransactionInterface txnInfo = (TransactionInterface)qos;
    // getTransactionType() must not return null here.
    String txnType = txnInfo.getTransactionType().toString();
    JDOMUtils.appendNewJdomElement(rootTxnElem, GenericXMLHeaderProducerElements.TRANSACTION_TYPE, txnType);
    return rootTxnElem;

  }

/** 
  Implements the interface from GenericHeaderProcessor
  Picks up data from prevDataEx and sets the resulting return value also
  picks up and processes the QOS object from prevDataEx
  @ param previously processed data and exception objects and the JDOM Document.
  @ throws an Error
 */   

 public void genericHeaderProcess( EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData, Object dataToTranslate) throws EAIError, EAIWarning {

   // A null QOS fails both instanceof checks, so the header then gets empty SECURITY and
   // TRANSACTION elements.
   QOSInterface qos = preProcessedData.getQOS();

   if (dataToTranslate != null) {
      EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Within GENERIC HEADER PROCESSOR ... String is {0}", dataToTranslate.toString());
   } else {
      EAIFrameWorkLogger.debugLogPrint("EAI_FW_DEFAULT_MESSAGE", "Within GENERIC HEADER PROCESSOR ... ");
   }
   
   
   Document jdomDoc = null;
   boolean preProcessedDataPresent = true;
   
   // As in the consumer, the raw input is used as the document when no earlier step produced one.
   if (preProcessedData.getReturnValue() == null) {
      jdomDoc = (Document)dataToTranslate;
      preProcessedDataPresent = false;
   } else {
      jdomDoc = (Document)preProcessedData.getReturnValue();
   }

   Element rootElem = jdomDoc.getRootElement();

     
   Element genericHeaderElem = JDOMUtils.appendNewJdomElement(rootElem, GenericXMLHeaderProducerElements.GENERIC_HEADER);
     
   // Security is built before transaction, which fixes their order inside the header.
   buildSecurityInfo(genericHeaderElem, qos);

   buildTxnInfo(genericHeaderElem, qos);

   // The return value is set even when the document came from dataToTranslate, so later steps read
   // the document that carries the header.
   preProcessedData.setReturnValue(jdomDoc);

 }

}
