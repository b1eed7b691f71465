/*
 * Reads the tagged binary format written by EpiObjectOutputStream. The values can be nulls,
 * strings, boxed Integer/Long/Float/Double, ArrayLists and HashMaps. Each value starts with a
 * short type tag, and readObject dispatches on it, recursing for collection contents. Only
 * ArrayLists and HashMaps are added to _objectsRead, in the order they are met. A TYPE_REFERENCE
 * tag carrying n therefore returns the n-th collection read, which matches the number the writer
 * gave that collection.
 */
package com.quaretec.shr.util.serialization;

import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.qa.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Similar to ObjectInputStream, but not as slow.
 */

public class EpiObjectInputStream
      extends DataInputStream
      implements ObjectInput
{
   protected static final short TYPE_REFERENCE = -2;
   protected static final short TYPE_UNKNOWN = -1;
   protected static final short TYPE_NULL = 0;
   protected static final short TYPE_STRING = 1;
   protected static final short TYPE_ARRAYLIST = 2;
   protected static final short TYPE_HASHMAP = 3;
   protected static final short TYPE_INTEGER = 4;
   protected static final short TYPE_LONG = 5;
   protected static final short TYPE_FLOAT = 6;
   protected static final short TYPE_DOUBLE = 7;

   /**
    * Each class sits at the index equal to its TYPE_ constant, e.g. Long.class at 5, and the
    * writer relies on this to turn a class into its tag.
    */
   protected static final Object[] CLASSES = new Object[]
   {
      null, // TYPE_NULL
      String.class, // TYPE_STRING
      ArrayList.class, // TYPE_ARRAYLIST
      HashMap.class, // TYPE_HASHMAP
      Integer.class, // TYPE_INTEGER
      Long.class, // TYPE_LONG
      Float.class, // TYPE_FLOAT
      Double.class, // TYPE_DOUBLE
   };

   protected static final HashMap _classToIndex;
   private static final int MAX_INITIAL_CAPACITY = 1024;
   private final ArrayList _objectsRead;

   static
   {
      _classToIndex = new HashMap( CLASSES.length * 2 + 1 );
      // Starts at 1 so the null slot never becomes a key. Lookup is by the exact class, so a
      // subclass of ArrayList or HashMap has no entry.
      for( int i = 1; i < CLASSES.length; i++ )
      {
         _classToIndex.put( CLASSES[ i ], IntegerConstants.getInteger( i ) );
      }
   }

   public EpiObjectInputStream( InputStream in, int approximateObjectCount )
   {
      super( in );
      // A hint of 100 gives capacity (int)130.0 + 1 = 131, and a hint below 1 falls back to 500.
      _objectsRead = new ArrayList( approximateObjectCount < 1 ? 500 : ( int ) ( approximateObjectCount * 1.3 ) + 1 );
   }

   public Object readObject()
         throws IOException
   {
      int typeIndex = readShort();

      switch( typeIndex )
      {
         case TYPE_NULL:
         {
            return null;
         }
         case TYPE_STRING:
         {
            return readUTF();
         }
         case TYPE_ARRAYLIST:
         {
            int alSize = readInt();
            // The size comes from the stream and is capped before use: a declared size of 5000
            // gives capacity 1034, and a size of 3 gives 13.
            ArrayList al = new ArrayList( initialCapacity( alSize ) + 10 );
            // Register before reading elements so later references can resolve to it
            _objectsRead.add( al );
            for( int i = 0; i < alSize; i++ )
            {
               al.add( readObject() );
            }
            return al;
         }
         case TYPE_HASHMAP:
         {
            int mapSize = readInt();
            // Uses the same cap, doubled plus one: size 3 gives 7, and size 5000 gives 2049.
            HashMap map = new HashMap( initialCapacity( mapSize ) * 2 + 1 );
            // Register before reading entries so later references can resolve to it
            _objectsRead.add( map );
            for( int i = 0; i < mapSize; i++ )
            {
               Object key = readObject();
               Object value = readObject();
               map.put( key, value );
            }
            return map;
         }
         case TYPE_INTEGER:
         {
            return new Integer( readInt() );
         }
         case TYPE_LONG:
         {
            return new Long( readLong() );
         }
         case TYPE_FLOAT:
         {
            return new Float( readFloat() );
         }
         case TYPE_DOUBLE:
         {
            return new Double( readDouble() );
         }
         case TYPE_REFERENCE:
         {
            int index = readInt();
            // Only collections already registered can be referenced. A collection is registered
            // before its contents are read, so an element may refer to its own enclosing list or
            // map.
            if( index < 0 || index >= _objectsRead.size() )
            {
               throw new StreamCorruptedException( "Invalid object reference " + index );
            }
            return _objectsRead.get( index );
         }
         case TYPE_UNKNOWN:
         {
            Assert.notImplemented();
            return null;
         }
      }

      Assert.notImplemented();
      return null;
   }

   /**
    * Rejects a negative size as corruption and caps the rest at MAX_INITIAL_CAPACITY, so a huge
    * declared size does not preallocate. The list or map still grows as elements are actually
    * read.
    */
   private static int initialCapacity( int size )
         throws IOException
   {
      if( size < 0 )
      {
         throw new StreamCorruptedException( "Invalid collection size " + size );
      }
      return Math.min( size, MAX_INITIAL_CAPACITY );
   }
}
