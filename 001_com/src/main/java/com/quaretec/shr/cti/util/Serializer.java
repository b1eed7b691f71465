/*
 * Converts objects to and from byte arrays with Java serialization and returns null for null input
 * in either direction. Passing an object through objectToByteArray and then byteArrayToObject
 * yields a deserialized copy.
 */
package com.quaretec.shr.cti.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer
{
    public byte[] objectToByteArray ( Object obj )
        throws IOException
    {
        byte[] retV = null;

        // A null object gives null rather than an empty array.
        if ( obj != null )
        {
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            ObjectOutputStream objectOS = new ObjectOutputStream(byteOS);
            // Throws NotSerializableException, an IOException, when obj or anything it references
            // is not serializable.
            objectOS.writeObject(obj);
            // Pushes data buffered inside ObjectOutputStream into byteOS; without it toByteArray
            // could miss the tail of the object.
            objectOS.flush();

            if ( byteOS.size() > 0 ) 
            {
                retV = byteOS.toByteArray();
                byteOS.close();
            }
            objectOS.close();
        }

        return retV;
    }
    

    public Object byteArrayToObject ( byte[] arr )
        throws IOException, ClassNotFoundException
    {
        Object retV = null;
        
        if ( arr != null )
        {
            ByteArrayInputStream byteIS = new ByteArrayInputStream(arr);
            
            if ( byteIS != null )
            {
                ObjectInputStream objectIS = new ObjectInputStream(byteIS);
                
                if ( objectIS != null )
                {
                    // Throws ClassNotFoundException when a class in the stream cannot be loaded
                    // here, and IOException for a corrupt or truncated array.
                    retV = objectIS.readObject();
                    objectIS.close();
                }
            }
            
            byteIS.close();
        }

        return retV;
    }
    

}
