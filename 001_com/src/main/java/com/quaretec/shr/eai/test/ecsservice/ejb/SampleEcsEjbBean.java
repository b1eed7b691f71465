/*
 * Session bean that prints each incoming payload to standard output and hands it to a
 * SampleEAIEcsService created in ejbCreate, returning that service's string result; getTemp
 * returns a fixed 70.0 for any postal code.
 */
package com.quaretec.shr.eai.test.ecsservice.ejb;

import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class SampleEcsEjbBean implements SessionBean {
    private SessionContext ctx;
    private SampleEAIEcsService _service;
 
  public void ejbActivate() {}
  public void ejbRemove() {}
  public void ejbPassivate() {}

  public void setSessionContext(SessionContext ctx) {
    this.ctx = ctx;
  }

  public void ejbCreate() throws CreateException {
      _service = new SampleEAIEcsService();
  }

  public String send(String inXMLDoc) 
  {
      System.out.println("*******payload = " + inXMLDoc);
      return _service.processMessage(inXMLDoc);
  }
  public Float getTemp(String postalCode)
  { return new Float(70.0f); }
}
