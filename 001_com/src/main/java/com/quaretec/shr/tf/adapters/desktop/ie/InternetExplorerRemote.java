/*
 * Combines the browser contract with Remote so that implementations can serve it over RMI.
 */
package com.quaretec.shr.tf.adapters.desktop.ie;

import java.rmi.Remote;

public interface InternetExplorerRemote extends Remote, InternetExplorer {
}
