package com.quaretec.shr.rp.objects;

import java.util.ArrayList;

/**
 * This class defines RPCampaign object.
 */
public class RPCampaign extends RPObject {

	/**
	 * Both lists keep the order of the add calls and allow duplicates. getEvent and getOffer index
	 * into them directly.
	 */
	private ArrayList _events = new ArrayList();
	private ArrayList _offers = new ArrayList();
	
	/**
	 * Constructor of the RPCampaign, 
	 * @param name of the RPCampaign.
	 */
	public RPCampaign(String name) {
		super(name);
	}
	
	/**
	 * Adds an event to the RPCampaign object. 
	 * @see RPEvent
	 */
	public void addEvent(RPEvent event) {
		_events.add(event);
	}

	/**
	 * Adds an offer to the RPCampaign object. 
	 * @see RPOffer
	 */
	public void addOffer(RPOffer offer) {
		_offers.add(offer);
	}
	
	/**
	 * Gets all the events out of the RPCampaign object.
	 * @return an array of RPEvent
	 */
	public RPEvent[] getEvents() {
		// Returns null, not an empty array, when no event was added, so callers must check for
		// null.
		RPEvent[] events = null;
		if(_events.size()>0) {
			events = (RPEvent[])_events.toArray(new RPEvent[_events.size()]);	
		}
		return events;
	}
		
	/**
	 * Gets all the offers out of the RPCampaign object.
	 * @return an array of RPOffer
	 */
	public RPOffer[] getOffers() {
		// As with getEvents, this returns null when there are no offers.
		RPOffer[] offers = null;
		if(_offers.size()>0) {
			offers = (RPOffer[])_offers.toArray(new RPOffer[_offers.size()]);	
		}
		return offers;
	}
	
	/**
	 * Gets the Nth RPEvent instance out of RPCampaign object.
	 * @return a RPEvent
	 */
	public RPEvent getEvent(int index) {
		// Throws IndexOutOfBoundsException unless 0 <= index < getEventSize().
		return (RPEvent)_events.get(index);
	}
	
	/**
	 * Gets the Nth RPOffer instance out of RPCampaign object.
	 * @return a RPOffer
	 */
	public RPOffer getOffer(int index) {
		return (RPOffer)_offers.get(index);
	}
	
	/**
	 * Gets the number of RPEvent instances in the RPCampaign object.
	 */
	public int getEventSize() {
		return _events.size();	
	}
	
	/**
	 * Gets the number of RPOffer instances in the RPCampaign object.
	 */
	public int getOfferSize() {
		return _offers.size();	
	}
		
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[RPCampaign] name = " + getName() + "\n");
		stringBuffer.append("\n");
		for(int i=0; i<_events.size(); i++) {
			// The tab goes only before the first line of each nested string. The event's own text
			// supplies the trailing newline.
			stringBuffer.append("\t" + ((RPEvent)_events.get(i)).toString());
		}
		stringBuffer.append("\n");
		for(int i=0; i<_offers.size(); i++) {
			stringBuffer.append("\t" + ((RPOffer)_offers.get(i)).toString());
		}
		
		return stringBuffer.toString();
	}
}
