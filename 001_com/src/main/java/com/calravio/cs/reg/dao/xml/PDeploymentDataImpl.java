/*
 * Adds to the PDeploymentData DTO the key it is stored under in PDeploymentDataDAOImpl: getDaoId
 * returns contextIDId followed by a fixed separator character, with "null" in front when
 * contextIDId is unset.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PDeploymentData;

public class PDeploymentDataImpl extends PDeploymentData
{
	private String contextIDId;

    public String getDaoId()
    {
        StringBuffer b = new StringBuffer();

        b.append( contextIDId );
        b.append( '\037' );
        
        return b.toString();
    }

    String getContextIDId() { return contextIDId; }
    void setContextIDId(String contextIDId) { this.contextIDId = contextIDId; }

}
