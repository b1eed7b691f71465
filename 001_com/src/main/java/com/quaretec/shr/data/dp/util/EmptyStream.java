package com.quaretec.shr.data.dp.util;

import java.io.IOException;
import java.io.InputStream;

/*******************************************************************************
 * An empty input stream.  This stream can be used where a stream is required
 * but no data is available.
 *
 * @see InputStream
 **************************************************************************** */

public class EmptyStream extends InputStream {
  public EmptyStream() {}
  /**
   * Always reports end of stream, so the inherited read(byte[]) calls also return -1 for any
   * non-zero length.
   */
  public int read() throws IOException { return -1; }
}
