/*
 * Wraps an in-memory byte array, a name and a content type as a JavaBeans Activation Framework
 * DataSource, and each input stream reads the stored array from its start.
 */
package com.quaretec.shr.email.bio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class BinaryBioDataSource implements DataSource {

    private byte[] _bdata;
    String _name;
    String _contentType;

    /**
     * The array is kept by reference, not copied, so later edits to it show in streams opened
     * afterwards.
     */
    public BinaryBioDataSource(String name, String contentType, byte[] bdata)
    {
        _bdata = bdata;
        _name = name;
        _contentType = contentType;
    }

    public InputStream getInputStream() throws IOException
    {
        return new ByteArrayInputStream(_bdata);
    }

    /**
     * Returns a fresh buffer already holding the bytes, and writes to it never reach the stored
     * array.
     */
    public OutputStream getOutputStream() throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(_bdata, 0, _bdata.length);
        return os;
    }

    public String getContentType()
    {
        return _contentType;
    }

    public String getName()
    {
        return _name;
    }
}
