/*
 * Rule behavior that moves server connect, disconnect and error events onto the telephony object
 * that should own them. evaluate takes the TeleEvent and the dispatching object out of the raw
 * work item, and alterTeleEventRawWorkItem picks a handler by event type. Each handler rewrites
 * the item in place. It replaces the 'tServerParam_TeleObject' parameter, may adjust the event's
 * DN, reference ID or connection ID, and renames the item type. Results are 0 or 2. A missing
 * input, an exception, an error on an unrelated dispatcher or an unresolved owner gives 2.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDNLink;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerTeleObject;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This rule behavior handles EventServerConnected/EventServerDisconnected/EventError raw work
 * items by setting the correct TServerTeleObject as the responsible TeleObject and changing the
 * raw item type accordingly.
 * <p>
 * EventServerConnected/EventServerDisconnected dispatched on a TServerDNLink become DN-linked /
 * DN-unlinked events of the linked TServerDN. EventError is assigned to a TServerConnection, the
 * TServerLine of the originating request or connection ID, or else the TServerDN.
 */
public class BhvrAlterEventForKnownResponsibleTeleObject extends CtiRuleBehaviorCommonImpl implements CtiBehavior {
	
	/**
	 * The logger.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance( BhvrAlterEventForKnownResponsibleTeleObject.class );
    
	/* (non-Javadoc)
	 * @see com.quaretec.shr.cti.ctirules.CtiBehavior#evaluate(com.quaretec.shr.cti.util.CtiWorkItem, com.quaretec.shr.cti.util.CtiDataAccess)
	 */
    public int evaluate( CtiWorkItem inRawItem, CtiDataAccess inTServerDataAccess ){
    	
    	// Starts at 2, so both null-input branches below return 2 without assigning it. Only a
    	// completed call to alterTeleEventRawWorkItem replaces this value.
    	int pass = 2;
    	
    	try{
    		
    		// The cast means a parameter of another type throws ClassCastException here. The catch
    		// below logs it and the method returns 2.
    		TeleEvent teleEvent = ( TeleEvent )inRawItem.getParameter("tServerParam_TeleEvent");
    		if( teleEvent == null ){
                _log.error( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_COULD_NOT_ALTER_RAWITEM_NULLTELEEVENT", "BhvrAlterEventForKnownResponsibleTeleObject could not alter raw work item. Found null reference for TeleEvent (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
            } else {
            	
            	// The TeleObject parameter is read before any handler overwrites it, so it is the
            	// object the event was dispatched on.
            	TServerTeleObject dispatchingTeleObject = ( TServerTeleObject )inRawItem.getParameter( "tServerParam_TeleObject" );
            	if( dispatchingTeleObject == null ){
                    _log.error( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_NOT_ALTER_RAWITEM_NULLDISPATCHINGTELEOBJECT", "BhvrAlterEventForKnownResponsibleTeleObject could not alter raw work item. Found null reference for dispatching TeleObject (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
                } else {
                	
                	_log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_WILL_ALTER_RAWITEM", "BhvrAlterEventForKnownResponsibleTeleObject will attempt to alter raw work item (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
                	// The handler's result becomes the behavior's result: 0 for a rewritten or
                	// untouched item, 2 for a stopped one.
                	pass = alterTeleEventRawWorkItem( inTServerDataAccess, inRawItem, teleEvent, dispatchingTeleObject );
                	
              }
              
            }
      
    	} catch( Throwable exc ){
    		// Catching Throwable keeps every failure inside this behavior, including the
    		// TeleAddressException declared by the error path and cast errors. The item is then
    		// reported with 2.
    		_log.error( new EpiException( "EXP_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_EXCEPTION_DURING_EVALUATE", "Exception while BhvrAlterEventForKnownResponsibleTeleObject was evaluating", exc ) );
    		pass = 2;
    	}
      
    	return pass;
     
    }
    
    /**
     * Alters the work item based on the TeleEvent type and, if it can be determined, sets the
     * responsible TeleObject.
     * 
     * @param inTServerDataAccess
     * @param inRawItem
     * @param inTeleEvent
     * @param inDispatchingTeleObject					The TServerTeleObject on which the event was dispatched.
     * @return int
     * @throws TeleAddressException 
     */
    protected int alterTeleEventRawWorkItem(
    		CtiDataAccess inTServerDataAccess, 
    		CtiWorkItem inRawItem,
    		TeleEvent inTeleEvent, 
    		TServerTeleObject inDispatchingTeleObject ) throws TeleAddressException{
        
        // Events other than the three handled types fall through every branch untouched, and this
        // 0 is returned.
        int result = 0;
       
        // The type is compared with equals against JTele's constants, so at most one branch runs.
        if( inTeleEvent.getEventType().equals( TeleEventType.EventServerConnected ) ){
        	
        	result = alterEventServerConnectedRawWorkItem( inTServerDataAccess, inRawItem, inTeleEvent, inDispatchingTeleObject );
            
        } else if( inTeleEvent.getEventType().equals( TeleEventType.EventServerDisconnected ) ){
        	
        	result = alterEventServerDisconnectedRawWorkItem( inTServerDataAccess, inRawItem, inTeleEvent, inDispatchingTeleObject );
            
        } else if( inTeleEvent.getEventType().equals( TeleEventType.EventError ) ){
        	
        	result = alterEventErrorRawWorkItem( inTServerDataAccess, inRawItem, inTeleEvent, inDispatchingTeleObject );
            
        }
    
        return result;
    }
    
    /**
     * Turns an EventServerConnected dispatched on a TServerDNLink into a DN-linked event of the
     * linked TServerDN.
     * 
     * @param inTServerDataAccess
     * @param inRawItem
     * @param inTeleEvent
     * @param inDispatchingTeleObject					The TServerTeleObject on which the event was dispatched.
     * @return int
     */
    protected int alterEventServerConnectedRawWorkItem(
    		CtiDataAccess inTServerDataAccess, 
    		CtiWorkItem inRawItem, 
    		TeleEvent inTeleEvent, 
    		TServerTeleObject inDispatchingTeleObject ){
        
        int result = 0;
        
        // Only a TServerDNLink dispatcher is rewritten. For any other dispatcher the item is left
        // as it is and 0 is returned.
        if( inDispatchingTeleObject instanceof TServerDNLink ){
            
            _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_WILL_GET_RESPONSIBLETSERVERDN_FROM_TSERVERDNLINK", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TServerDN from TServerDNLink (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
            
            TServerDN responsibleTServerDN = ( ( TServerDNLink )inDispatchingTeleObject ).getTServerDN();
            
            // Replaces the dispatching link with the DN it belongs to, so later rules see the DN
            // as the item's TeleObject.
            inRawItem.setParameter( "tServerParam_TeleObject", responsibleTServerDN );
            inTeleEvent.setThisDN( responsibleTServerDN.getDN() );
            // The reference ID comes from the DN's simulated value for a link, not from the server
            // event.
            inTeleEvent.setReferenceID( responsibleTServerDN.getSimulatedReferenceIDForLinkDN() );
            // The type is set exactly as written, trailing space included. Any rule matching on it
            // must use the same text.
            inRawItem.setType( "EventDNLinked " );
        }
        
        return result;
    }
    
/**
     * Turns an EventServerDisconnected dispatched on a TServerDNLink into a DN-unlinked event of
     * the linked TServerDN.
     * 
     * @param inTServerDataAccess
     * @param inRawItem
     * @param inTeleEvent
     * @param inDispatchingTeleObject					The TServerTeleObject on which the event was dispatched.
     * @return int
     */
    protected int alterEventServerDisconnectedRawWorkItem(
    		CtiDataAccess inTServerDataAccess, 
    		CtiWorkItem inRawItem, 
    		TeleEvent inTeleEvent, 
    		TServerTeleObject inDispatchingTeleObject ){
        
        int result = 0;

        if( inDispatchingTeleObject instanceof TServerDNLink ){
            
            _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_WILL_GET_RESPONSIBLETSERVERDN_FROM_TSERVERDNLINK", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TServerDN from TServerDNLink (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
            
            // Same steps as the connected case, but with the DN's simulated unlink reference ID
            // and the unlinked type.
            TServerDN responsibleTServerDN = ( ( TServerDNLink )inDispatchingTeleObject ).getTServerDN();
            
            inRawItem.setParameter( "tServerParam_TeleObject", responsibleTServerDN );
            inTeleEvent.setThisDN( responsibleTServerDN.getDN() );
            inTeleEvent.setReferenceID( responsibleTServerDN.getSimulatedReferenceIDForUnlinkDN() );
            inRawItem.setType( "EventDNUnlinked " );
        
        }
        
        return result;
    }
    
/**
     * Alters the EventError with the responsible TeleObject - Determines it based on the
     * dispatching TeleObject, the originating request, the Connection ID and the DN Address
     * sent in the TeleEvent
     * 
     * @param inTServerDataAccess
     * @param inRawItem
     * @param inTeleEvent
     * @param inDispatchingTeleObject					The TServerTeleObject on which the event was dispatched.
     * @return int
     * @throws TeleAddressException 
     */
    protected int alterEventErrorRawWorkItem(
    		CtiDataAccess inTServerDataAccess, 
    		CtiWorkItem inRawItem, 
    		TeleEvent inTeleEvent, 
    		TServerTeleObject inDispatchingTeleObject ) throws TeleAddressException{

        int result = 0;

        TServerTeleObject responsibleTeleObject = null;
        
        // A TServerConnection dispatcher is already the owner, so no request, connection ID or DN
        // lookup is done.
        if( inDispatchingTeleObject instanceof TServerConnection ){
            
            _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJ_GET_RESPONSIBLETELEOBJ_FROM_DISPATCHINGTELEOBJ", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TeleObject from dispatching TeleObject (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
            
            responsibleTeleObject = inDispatchingTeleObject; 

        } else {
            
            // A dispatcher that is neither a connection nor a DN link ends evaluation here with 2.
            // The item's parameter and type stay unchanged.
            if( !( inDispatchingTeleObject instanceof TServerDNLink ) ){
                
                //the raw item is extraneous for any other dispatching TeleObject
                _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJ_STOP_EVAL_EXTRANEOUSRAWITEMFROMDISPATCHINGTELEOBJ", "BhvrAlterEventForKnownResponsibleTeleObject will stop evaluating raw work item. Determined to be extraneous based on dispatching TeleObject (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
                result = 2;
                return result;
                
            }
            
            TServerDN tServerDN = ( ( TServerDNLink )inDispatchingTeleObject ).getTServerDN();
            
            // Fills in a missing ThisDN from the linked DN before the request lookup, which is
            // passed this same event. An event that already names a DN keeps it.
            if( inTeleEvent.getThisDN() == null ){
                
                //fall back to the DN of the linked TServerDN
                inTeleEvent.setThisDN( tServerDN.getDN() );
            
            }
            
            TServerRequest inTServerRequest = TServerProvider.getTServerRequest( inTServerDataAccess, inTeleEvent, tServerDN, false );
            
            // The original request is used only when three things hold: it exists, its responsible
            // object is a TServerLine, and its original work item carries 'epnyParam_Call_ID'.
            // Otherwise resolution falls back first to the event's connection ID, then to the DN.
            if( ( inTServerRequest != null )
                && ( inTServerRequest.getResponsibleTeleObject() instanceof TServerLine )
                && ( inTServerRequest.getOriginalWorkItem().containsParameter( "epnyParam_Call_ID" ) ) ){
                    
                _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_GET_RESPONSIBLETELEOBJECT_FROM_TSERVERREQUEST", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TeleObject from original TServerRequest (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
                
                responsibleTeleObject = inTServerRequest.getResponsibleTeleObject();
                // A connection ID already on the event is kept. Only a missing one is rebuilt from
                // the original item's call ID string, so the line and the event share an ID.
                if( inTeleEvent.getConnID() == null ){
                    
                    TeleConnectionID originalItemConnID = new TeleConnectionID( inTServerRequest.getOriginalWorkItem().getStringParameter( "epnyParam_Call_ID" ) );
                    inTeleEvent.setConnID( originalItemConnID );
                    
                }
                
            } else if( tServerDN.getTServerLine( inTeleEvent.getConnID() ) != null ){
                
                // Reached when no qualifying request was found but the DN has a line for the
                // event's connection ID. The same lookup is repeated below to take that line.
                _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_WILL_GET_RESPONSIBLETELEOBJECT_BY_CONNID", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TeleObject based on connID (rawItemType,dn,connID) ({0},{1},{2})", SuggestedCategory.CTI, inRawItem.getType(), tServerDN.getDN(), inTeleEvent.getConnID().toString() );
                
                responsibleTeleObject = tServerDN.getTServerLine( inTeleEvent.getConnID() );
                
            } else {
                
                _log.debug( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_WILL_GET_RESPONSIBLETELEOBJECT_BY_DN", "BhvrAlterEventForKnownResponsibleTeleObject will get responsible TeleObject based on DN (rawItemType,dn) ({0},{1})", SuggestedCategory.CTI, inRawItem.getType(), tServerDN.getDN() );
                
                // Final fallback: the linked DN itself owns the error.
                responsibleTeleObject = tServerDN;
                
            }

        }

        // A null owner here reaches the error log and returns 2.
        if( responsibleTeleObject != null ){
        	
            inRawItem.setParameter( "tServerParam_TeleObject", responsibleTeleObject );
            
            // Checks run in order: connection, then DN, then line. For example, a TServerLine
            // taken from the request ends with type "EventLineError ". An owner of none of these
            // types gets the new parameter but keeps its old type.
            if( responsibleTeleObject instanceof TServerConnection ){
            	
                inRawItem.setType( "EventConnectionError " );
                
            } else if( responsibleTeleObject instanceof TServerDN ){
            	
                inRawItem.setType( "EventDNError " );
                
            } else if( responsibleTeleObject instanceof TServerLine ){
            	
                inRawItem.setType( "EventLineError " );
                
            }
            
        } else {
        	
            _log.error( "LOG_CTI_BHVRALTEREVENTFORKNOWNRESPONSIBLETELEOBJECT_NOT_ALTER_RAWITEM_NULLRESPONSIBLETELEOBJECT", "BhvrAlterEventForKnownResponsibleTeleObject could not alter raw work item. Found null reference for responsible TeleObject (rawItemType) ({0})", SuggestedCategory.CTI, inRawItem.getType() );
            result = 2;
        }
        
        // 0 after a successful reassignment, 2 when no owner was set.
        return result;
    }

}
