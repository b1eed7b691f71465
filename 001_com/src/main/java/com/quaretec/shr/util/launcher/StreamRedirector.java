/*
 * Runs as a thread that pumps bytes from an input stream, in chunks of up to 1000, to a
 * PrintStream and, when one is given, also to a PrintWriter. Both are flushed after every chunk,
 * so output appears as it arrives.
 */
package com.quaretec.shr.util.launcher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

class StreamRedirector extends Thread
{
   private final InputStream _is;
   private final String _type;
   private final PrintWriter _pw;
   private final PrintStream _ps;

   StreamRedirector(InputStream is, String type, PrintStream ps, PrintWriter pw)
   {
      _ps = ps;
      _is = new BufferedInputStream(is);
      _type = type;
      _pw = pw;
   }

   public void run()
   {
      try
      {
         byte buf[] = new byte[1000];
         while (true)
         {
            int numRead;
            numRead = _is.read(buf);
            // End of stream ends the thread after a final flush of the writer; an IOException is
            // printed and also ends it.
            if (numRead < 0)
            {
               if (_pw != null)
               {
                  _pw.flush();
               }
               return;
            }
            if (numRead > 0)
            {
               if (_pw != null)
               {
                  // The writer receives the bytes decoded with the platform default charset.
                  _pw.write(new String(buf, 0, numRead));
                  _pw.flush();
               }
               _ps.write(buf, 0, numRead);
               _ps.flush();
            }
         }
      }
      catch (IOException ioe)
      {
         ioe.printStackTrace();
      }
   }
}
