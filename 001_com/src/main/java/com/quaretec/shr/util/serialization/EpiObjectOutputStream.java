/*
 * Writes values in the tagged format that EpiObjectInputStream reads, taking the tag numbers from
 * its _classToIndex table. Null gets TYPE_NULL, and strings and boxed numbers are written inline
 * each time they occur. Each ArrayList or HashMap gets the next _curObjectCount number on its
 * first write. If the same collection is met again, it is written as TYPE_REFERENCE with that
 * number, so shared or cyclic collections come back from the reader as one object.
 */
package com.quaretec.shr.util.serialization;

import com.quaretec.shr.util.algorithm.EqualsOperatorHashMap;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.qa.Assert;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An ObjectOutputStream that's not dog slow.
 */

public class EpiObjectOutputStream
      extends DataOutputStream
      implements ObjectOutput
{
   private final EqualsOperatorHashMap _objectToIndexInStream;
   private int _curObjectCount;

   public EpiObjectOutputStream( OutputStream out, int approximateObjectCount )
         throws IOException
   {
      super( out );
      // A hint of 100 gives 201 slots, and a hint below 1 falls back to 500.
      _objectToIndexInStream = new EqualsOperatorHashMap( approximateObjectCount < 1 ? 500 : ( approximateObjectCount * 2 ) + 1 );
      _curObjectCount = 0;
   }

   public void writeObject( Object o )
         throws IOException
   {
      if( o == null )
      {
         writeShort( EpiObjectInputStream.TYPE_NULL );
         return;
      }

      // The lookup runs for every non-null value, but only collections are ever put into this map,
      // so only collections can come out as references.
      Integer writtenIndex = ( Integer ) _objectToIndexInStream.get( o );
      if( writtenIndex != null )
      {
         writeShort( EpiObjectInputStream.TYPE_REFERENCE );
         writeInt( writtenIndex );
         return;
      }

      Integer index = ( Integer ) EpiObjectInputStream._classToIndex.get( o.getClass() );
      // The class must match a CLASSES entry exactly, so any other type, including a subclass of a
      // listed class, fails this check.
      Assert.assertCondition( index != null, "Unknown type " + o.getClass().getName() );
      int indexInt = index;

      // The tag goes first because the reader reads the short before anything else.
      writeShort( indexInt );

      switch( indexInt )
      {
         case EpiObjectInputStream.TYPE_STRING:
         {
            writeUTF( ( String ) o );
            return;
         }
         case EpiObjectInputStream.TYPE_LONG:
         {
            writeLong( ( ( Long ) o ).longValue() );
            return;
         }
         case EpiObjectInputStream.TYPE_FLOAT:
         {
            writeFloat( ( ( Float ) o ).floatValue() );
            return;
         }
         case EpiObjectInputStream.TYPE_INTEGER:
         {
            writeInt( ( ( Integer ) o ).intValue() );
            return;
         }
         case EpiObjectInputStream.TYPE_DOUBLE:
         {
            writeDouble( ( ( Double ) o ).doubleValue() );
            return;
         }
         default:
            break;
      }

      // The collection is numbered before its contents are written, so a nested occurrence of
      // itself becomes a reference. Numbers follow the reader's registration order: the first
      // collection written is 0, the next is 1.
      _objectToIndexInStream.put( o, IntegerConstants.getInteger( _curObjectCount++ ) );

      switch( indexInt )
      {
         case EpiObjectInputStream.TYPE_ARRAYLIST:
         {
            ArrayList al = ( ArrayList ) o;
            int size = al.size();
            writeInt( size );
            for( int i = 0; i < size; i++ )
            {
               writeObject( al.get( i ) );
            }
            return;
         }
         case EpiObjectInputStream.TYPE_HASHMAP:
         {
            HashMap map = ( HashMap ) o;
            writeInt( map.size() );
            Iterator it = map.entrySet().iterator();
            while( it.hasNext() )
            {
               Map.Entry e = ( Map.Entry ) it.next();
               writeObject( e.getKey() );
               writeObject( e.getValue() );
            }
            return;
         }
         default:
            break;
      }

      Assert.notImplemented();
   }

}
