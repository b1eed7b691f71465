// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// an interaction (a call, an e-mail, ...) with its attached data. Listeners added here receive
// its events.
package com.genesyslab.ail;

import java.util.Map;

import com.genesyslab.ail.exception.RequestFailedException;

public interface AbstractInteraction extends IdObject
{
    Map getAttachedData();

    String getTConnectionId();

    void setAttachedData(Map data) throws RequestFailedException;

    void setAttachedData(String key, Object value) throws RequestFailedException;

    void removeAttachedData(String key);

    void saveAttachedData() throws RequestFailedException;

    void queryStatus() throws RequestFailedException;

    void addInteractionListener(Object listener);

    void removeInteractionListener(Object listener);
}
