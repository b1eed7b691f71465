/*
 * Runs as a thread that reads an input stream line by line until end of stream, writing each line
 * to the print writer when one is given and then to the print stream. Both outputs are flushed
 * once, after the last line.
 */
package com.quaretec.shr.ui.gen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Copies the lines of an input stream to a print stream and, if given, a print writer
 */
public class StreamRedirector extends Thread {
    InputStream is;
    String type;
    OutputStream os;
    BufferedReader br;
    PrintWriter pw;
    PrintStream ps;

    public StreamRedirector(InputStream is, String type, PrintStream ps) {
        this(is, type, ps, null);
    }

        public StreamRedirector(InputStream is, String type, PrintStream ps, PrintWriter pw) {
        this.ps = ps;
        this.is = is;
        this.type = type;
        // The reader decodes bytes with the platform's default charset.
        br = new BufferedReader(new InputStreamReader(is));
                this.pw = pw;
        }


    @Override
    public void run(){
        try {
            String line=null;

            while((line=br.readLine())!=null) {
                if(pw!=null) {
                    pw.println(line);
                }
                ps.println(line);
            }
            if(pw!=null) {
                pw.flush();
            }
            ps.flush();

        } catch(IOException ioe) {
            // An I/O error ends the copy; the stack trace is printed and the final flushes are
            // skipped.
            ioe.printStackTrace();
        }
    }
}
