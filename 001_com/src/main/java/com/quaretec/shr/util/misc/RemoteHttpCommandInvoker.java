package com.quaretec.shr.util.misc;

import java.util.ArrayList;

/**
 * Handler contract for one remote command, given rootDir and ordered parameters.
 */
public interface RemoteHttpCommandInvoker {
  public RemoteHttpCommandStatus invoke(String rootDir, ArrayList parameters);
}
