package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
 * Interface for State Server accessor class used by Channel Agents.
 * 
 */
public interface ChannelStateServer
{
    /**
     * Save channel state data in State Server.
     * This method is using named datasources.
     * The DataID will be merged with provided channelID
     * to create the entry in the View/Segment Lookup.
     * The DataID will be used as the key into Lookup to retrieve whole set.
     * @param channelID the unique ID of the channel
     * @param DataID the view/segment ID of the data
     * @param dataName the name of the data
     * @param data the actual data
     */
    public void saveData(String channelID, String DataID, String dataName, byte[] data)
        throws EpiException;

    /**
     * Retrieve channel state data from State Server.
     * This method is using named datasources.
     * The DataID will be merged with provided channelID
     * to create the entry in the View/Segment Lookup.
     * The DataID will be used as the key into Lookup to retrieve whole set.
     * @param channelID the unique ID of the channel.
     * @param DataID the view/segment ID of the data.
     * @param dataName the name of the data.         
     * @return the data as byte array. NULL if no data was found.
     */
    public byte[] retrieveData(String channelID, String DataID, String dataName)
        throws EpiException;

    /**
     * Retrieve all channel state data from State Server.
     * This method is using named datasources.
     * The DataID will be merged with provided channelID
     * to create the entry in the View/Segment Lookup.
     * The DataID will be used as the key into Lookup to retrieve whole set.
     * @param channelID the unique ID of the channel.
     * @param DataID the view/segment ID of the data.
     * @return HashMap representation of a named datasource. Data name is key, byte[] value of data.
     */
    public Map retrieveAll(String channelID, String DataID) throws EpiException;
}
