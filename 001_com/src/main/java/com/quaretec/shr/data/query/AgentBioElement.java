package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;

/*******************************************************************************
 *   <p>AgentBioElement</p>
 *
 *   <p>This element refers to attributes of the agent Bio held by the
 *   current user info.</p>
 **************************************************************************** */
public class AgentBioElement extends ContextBioElement {

/**
 * Constructor.
 */
public AgentBioElement(String attributePath, ParseDetail pd) {
  super(attributePath, pd);
}
/**
 * Gets the agent Bio from the userinfo.
 * @param userInfo context object from where to get the bio
 * @exception EpiDataException
 * @return the bio from which attribute values are to be fetched, or null if there is no userinfo.
 */
protected Bio getBio(UserInfo userInfo) throws EpiDataException {
  // A null user info yields a null Bio rather than an exception.
  return userInfo != null ? userInfo.getAgentBio() : null;
}

/**
 * gets the element name to be used for printing.
 */
protected String getElementName() {
  return "@AgentBio";
}

public Object clone() {
  // Only the attribute path and parse detail carry over to the clone.
  AgentBioElement newElem = new AgentBioElement(_attributePath, getParseDetail());
  return newElem;
}
protected String getBioName() {
  // This short name is distinct from the "@AgentBio" token printed by getElementName.
  return "agent";
}
}
