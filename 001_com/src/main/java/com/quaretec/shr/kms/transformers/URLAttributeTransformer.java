package com.quaretec.shr.kms.transformers;

import com.quaretec.shr.kms.exceptions.IllegalTransformerAppliedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * This is to be used as the transformer for indexing URLs. This indexes the text of the URL and not the URL itself.
 */

public class URLAttributeTransformer extends KMSimpleAttributeTransformerBase {
    /**
     * @param subject This needs to be of type java.lang.String and that is treated as a URL
     * @param smargs No arguments are needed to be passed to this transformer
     * @return String The content of the URL, or null if the stream was empty or could not be read
     */
    public String transform(Object subject, Object[] smargs)
    throws TransformationFailedException, IllegalTransformerAppliedException, EpiException {
        if(subject instanceof String) {
            String urlStr = (String) subject;
            InputStream is = null;
            try {
                URL url = new URL(urlStr);
                is = url.openStream();
                
                int ch;
                int nBytes;
                Vector byteArrays = new Vector();
                int totalBytes = 0;
                // read one byte, then whatever else is available, into a new chunk
                while ((-1) != (ch = is.read())) {
                    totalBytes = totalBytes + (nBytes = is.available()) + 1;
                    byte[] newArray = new byte[nBytes + 1];
                    newArray[0] = (byte) ch;
                    if (0 != nBytes) {
                        is.read(newArray, 1, nBytes);
                    }
                    byteArrays.addElement(newArray);
                }
                if (0 == totalBytes) {
                    return null;
                } else {
                    byte[] bytes = new byte[totalBytes];
                    int bytesSoFar = 0;
                    for (int i=0; i < byteArrays.size(); i++) {
                        byte[] newBytes = (byte[]) byteArrays.elementAt(i);
                        System.arraycopy(newBytes, 0, bytes, bytesSoFar, newBytes.length);
                        bytesSoFar = bytesSoFar + newBytes.length;
                    }

                    String s = new String(bytes);
                    return s;
                }
            } catch (IOException iex) {
                iex.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException cex) {
                        cex.printStackTrace();
                    }
                }
            }
            return null;
        } else  {
            throw new TransformationFailedException("Attribute is not String", "Bio attribute passed into URLAttributeTransformer is not of String type.");
        }
    }
}
