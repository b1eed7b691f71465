/*
 * Record class for the XML DAO, adding a package-private contextIDId that the DAO sets from
 * contextID.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PSolution;

public class PSolutionImpl extends PSolution {
   public String getDaoId() {
	  // Key is contextIDId plus one 0x1F character; a null contextIDId appends the text "null".
	  StringBuffer b = new StringBuffer();
	  b.append(contextIDId);
	  b.append('\u001f');
      return b.toString();
   }

   private String contextIDId;

   String getContextIDId() {
      return contextIDId;
   }
   void setContextIDId(String id) {
      contextIDId = id;
   }
}
