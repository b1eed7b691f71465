package com.quaretec.rpbean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the offers server client's answer to a request (see RPManager): success or an
 * error message, and the offers, each a set of named string attributes.
 */
public class RPResponse
{
    private final boolean success;
    private final String errorMessage;
    private final List offers;
    private final boolean defaultOffer;

    RPResponse(boolean success, String errorMessage, List offers, boolean defaultOffer)
    {
        this.success = success;
        this.errorMessage = errorMessage;
        this.offers = offers == null ? new ArrayList() : offers;
        this.defaultOffer = defaultOffer;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public int getOfferCount()
    {
        return offers.size();
    }

    /**
     * True when the offers are default offers rather than offers the server chose.
     */
    public boolean isDefaultOffer()
    {
        return defaultOffer;
    }

    public String[] getAttributeNames(int offerIndex)
    {
        Map attributes = (Map) offers.get(offerIndex);
        return (String[]) attributes.keySet().toArray(new String[attributes.size()]);
    }

    public String getAttributeValue(int offerIndex, String attributeName)
    {
        return (String) ((Map) offers.get(offerIndex)).get(attributeName);
    }
}
