package com.quaretec.shr.rp.objects;

import java.util.ArrayList;

/**
 * This class defines a RPPackage object.
 */
public class RPPackage extends RPObject {

	/**
	 * The three lists are independent. A campaign's own events and offers are not added to _events
	 * or _offers here.
	 */
	private ArrayList _events = new ArrayList();
	private ArrayList _offers = new ArrayList();
	private ArrayList _campaigns = new ArrayList();
	
	/**
	 * Constructor of RPPackage
	 * @param name
	 */
	public RPPackage(String name) {
		super(name);
	}
	
	/**
	 * Adds an event to the RPPackage object. 
	 * @param event
	 * @see RPEvent
	 */
	public void addEvent(RPEvent event) {
		_events.add(event);
	}
	
	/**
	 * Adds an offer to the RPPackage object. 
	 * @see RPOffer
	 */
	public void addOffer(RPOffer offer) {
		_offers.add(offer);
	}
	
	/**
	 * Adds a campaign to the RPPackage object. 
	 * @param campaign
	 * @see RPCampaign
	 */
	public void addCampaign(RPCampaign campaign) {
		_campaigns.add(campaign);
	}
	
	/**
	 * Gets all the events out of the RPPackage object.
	 * @return an array of RPEvent
	 */
	public RPEvent[] getEvents() {
		// Returns null when empty, as getOffers and getCampaigns also do.
		RPEvent[] events = null;
		if(_events.size()>0) {
			events = (RPEvent[])_events.toArray(new RPEvent[_events.size()]);	
		}
		return events;
	}
	
	/**
	 * Gets all the offers out of the RPPackage object.
	 * @return an array of RPOffer
	 */
	public RPOffer[] getOffers() {
		RPOffer[] offers = null;
		if(_offers.size()>0) {
			offers = (RPOffer[])_offers.toArray(new RPOffer[_offers.size()]);	
		}
		return offers;
	}
	
	/**
	 * Gets all the campaigns out of the RPPackage object.
	 * @return an array of RPCampaign
	 */
	public RPCampaign[] getCampaigns() {
		RPCampaign[] campaigns = null;
		if(_campaigns.size()>0) {
			campaigns = (RPCampaign[])_campaigns.toArray(new RPCampaign[_campaigns.size()]);	
		}
		return campaigns;
	}
	
	/**
	 * Gets the Nth RPEvent instance out of RPPackage object.
	 * @return a RPEvent
	 */
	public RPEvent getEvent(int index) {
		// The index must be from 0 to getEventSize() - 1, or get throws IndexOutOfBoundsException.
		return (RPEvent)_events.get(index);
	}
	
	/**
	 * Gets the Nth RPOffer instance out of RPPackage object.
	 * @return a RPOffer
	 */
	public RPOffer getOffer(int index) {
		return (RPOffer)_offers.get(index);
	}
	
	/**
	 * Gets the Nth RPCampaign instance out of RPPackage object.
	 * @return a RPCampaign
	 */
	public RPCampaign getCampaign(int index) {
		return (RPCampaign)_campaigns.get(index);
	}
	
	/**
	 * Gets the number of RPEvent instances in the RPPackage object.
	 */
	public int getEventSize() {
		return _events.size();
	}
	
	/**
	 * Gets the number of RPOffer instances in the RPPackage object.
	 */
	public int getOfferSize() {
		return _offers.size();
	}
	
	/**
	 * Gets the number of RPCampaign instances in the RPPackage object.
	 */
	public int getCampaignSize() {
		return _campaigns.size();
	}
	
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("[RPPackage] name = " + getName() + "\n");
		stringBuffer.append("\n");
		for(int i=0; i<_events.size(); i++) {
			// Each nested toString already ends in a newline, so the extra one leaves a blank line
			// between entries.
			stringBuffer.append(((RPEvent)_events.get(i)).toString() + "\n");
		}
		for(int i=0; i<_offers.size(); i++) {
			stringBuffer.append(((RPOffer)_offers.get(i)).toString() + "\n");
		}
		// Campaigns are printed by name, with only the names of their events and offers, not
		// through RPCampaign.toString. Attribute and field detail is left out. A campaign with no
		// events or offers returns null arrays, hence the checks.
		for(int i=0; i<_campaigns.size(); i++) {
			stringBuffer.append("[RPCampaign] name = " + ((RPCampaign)_campaigns.get(i)).getName() + "\n");
			RPEvent[] events = ((RPCampaign)_campaigns.get(i)).getEvents();
			if(events != null) {
				for(int j=0; j<events.length; j++) {
					stringBuffer.append("\tEvent: " + events[j].getName() + "\n");
				}
			}
			RPOffer[] offers = ((RPCampaign)_campaigns.get(i)).getOffers();
			if(offers != null) {
				for(int j=0; j<offers.length; j++) {
					stringBuffer.append("\tOffer: " + offers[j].getName() + "\n");
				}
			}
			stringBuffer.append("\n");
		}
		
		return stringBuffer.toString();
	}
	
}
