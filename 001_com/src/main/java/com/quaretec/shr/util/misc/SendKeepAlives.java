/*
 * Keeps an HTTP response alive by writing and flushing a single space every five seconds on its
 * own thread, which the constructor starts at once. After disable() the loop ends once its current
 * sleep finishes, and isDone() then reports true.
 */
package com.quaretec.shr.util.misc;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

class SendKeepAlives implements Runnable {
  HttpServletResponse response = null;
  boolean enabled = true;
  boolean done = false;
  
  public SendKeepAlives(HttpServletResponse response) {
    this.response = response;
    Thread t = new Thread(this);
    t.start();
  }
  
  public void disable() {
    enabled = false;
  }
  
  public boolean isDone() {
    return done;
  }
  
  public void run() {
    response.setHeader("Cache-Control", "no-cache");
    response.setHeader("Expires", "1 Jan 1971");
    response.setContentType("text/html");
    PrintWriter writer = null;
    try {
      writer = response.getWriter();
    } catch (Exception ex) {
      //writer is already set to null to let us know...
    }   

    // Disabling here skips the loop, which would otherwise call write on a null writer.
    if (writer==null) {
      //no writer available, so there is nothing to send
      disable();
    }
    
    while (enabled) {
      try { writer.write(" "); writer.flush(); } catch (Exception ex) {}
      try { Thread.currentThread().sleep(5000); } catch (Exception ex) {}
    }

    done = true;
  }
}
