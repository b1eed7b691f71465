package com.quaretec.shr.push.webserver;

import java.io.IOException;

public interface OutputObserver
{
/**
 * Action codes passed to outputNotify. The values are not contiguous, so compare against the
 * constants rather than a range.
 */
static public final int
__FIRST_WRITE=0,
__RESET_BUFFER=1,
__COMMITING=2,
__CLOSING=4,
__CLOSED=5;


/**
 * @param out ChunkableOutputStream that is being notified.
 * @param action one of the action constants above.
 * @exception IOException
 */
void outputNotify(ChunkableOutputStream out, int action, Object data)
throws IOException;
}
