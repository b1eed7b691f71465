package com.quaretec.shr.push.webserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The content and transfer codings the push HTTP server knows: gzip, deflate and identity.
 */
public class HttpEncoding
{
    /** True for a coding this server can apply and remove. */
    public boolean knows(String coding)
    {
        if (coding == null)
            return true;
        String c = coding.trim().toLowerCase();
        return c.length() == 0 || c.equals("identity") || c.equals("gzip") || c.equals("x-gzip") || c.equals("deflate");
    }

    /** A stream that removes the coding from in. */
    public InputStream decode(String coding, InputStream in) throws IOException
    {
        String c = coding == null ? "" : coding.trim().toLowerCase();
        if (c.equals("gzip") || c.equals("x-gzip"))
            return new GZIPInputStream(in);
        if (c.equals("deflate"))
            return new InflaterInputStream(in);
        if (c.length() == 0 || c.equals("identity"))
            return in;
        throw new HttpException(415, "Unsupported content encoding " + coding);
    }

    /** A stream that applies the coding to what is written to out. */
    public OutputStream encode(String coding, OutputStream out) throws IOException
    {
        String c = coding == null ? "" : coding.trim().toLowerCase();
        if (c.equals("gzip") || c.equals("x-gzip"))
            return new GZIPOutputStream(out);
        if (c.equals("deflate"))
            return new DeflaterOutputStream(out);
        if (c.length() == 0 || c.equals("identity"))
            return out;
        throw new HttpException(500, "Unsupported content encoding " + coding);
    }
}
