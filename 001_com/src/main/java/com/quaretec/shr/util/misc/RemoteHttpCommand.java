/*
 * Dispatches a servlet request to a command handler: reads CMD and the consecutive PARAM0, PARAM1
 * values, picks an invoker by case-insensitive command name, and returns that invoker's status for
 * rootDir and those values, or a status of -1 with error text when CMD is missing or unknown.
 */
package com.quaretec.shr.util.misc;

import com.quaretec.shr.metadata.HttpMetadataReloadInvoker;
import com.quaretec.shr.ui.gen.RemoteGen;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteHttpCommand {
  /** This utility determines the remote command to be executed based on an HttpRequest. */
  public static final String CMD = "CMD";
  public static final String PARAM = "PARAM";

  public static final String MAKEJSP = "makejsp";
  private static final String RELOADMETA = "reloadmeta";
  
  public static RemoteHttpCommandStatus doCommand(String rootDir,HttpServletRequest request,HttpServletResponse response) {

    //CMD=makejsp&PARAM0=entity&PARAM1=chart_of_account
	String cmd = request.getParameter(CMD);

	if (cmd==null) return new RemoteHttpCommandStatus(-1,"CMD parameter must have a value");  	
  	
  	ArrayList params = new ArrayList();
  	int index = 0;
    while (true) {
        // Collection stops at the first missing index, so PARAM0 and PARAM2 without PARAM1 yield
        // only the PARAM0 value.
        String param = request.getParameter(PARAM+(index++));
        if (param==null) break;
        params.add(param);
    }

    RemoteHttpCommandInvoker invoker=null;

    if (cmd.equalsIgnoreCase(MAKEJSP)) {
      invoker = new RemoteGen();
	} else if (cmd.equalsIgnoreCase(RELOADMETA)) {
	  invoker = new HttpMetadataReloadInvoker();
	}

	if (invoker==null) return new RemoteHttpCommandStatus(-1,"CMD parameter value is not a known command");

	RemoteHttpCommandStatus status = invoker.invoke(rootDir, params);
	return status;
  }
}
