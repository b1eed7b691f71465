/*
 * Holds the state of a unit of work: an application name, bio states filled in order, a set of
 * removed bio refs, an optional helper object and a session cache byte array.
 * getUnitOfWorkStateString writes these fields through Java object serialization and encodes the
 * bytes as uppercase hex text, two characters per byte. createUnitOfWorkStateFromString reverses
 * both steps and reads the fields back in the same order. Any failure on either path is wrapped in
 * an EpiDataError.
 */
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.bio.util.UoWStateHelper;
import com.quaretec.shr.data.error.EpiDataError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

/**
 * This class represents the state of a Unit Of Work within a server invocation.
 * It is the encapsulation of the actions taken within the Unit Of Work.
 *
 * The state can be written out as a hex string and read back in again.
 */
public class UnitOfWorkState implements Serializable
{
   protected String _applicationName;
   protected BioState[] _bioStates;
   /**
    * Counts the filled slots of _bioStates; being transient, it is not serialized itself and is
    * rebuilt from the array length on read.
    */
   protected transient int _numStates;
   protected UoWStateHelper _extraState;
   protected HashSet _removedRefs;
   protected byte[] _sessionCacheByteStream;
   
   /** 
    * Used when reading in one from an input stream.
    */
   protected UnitOfWorkState() {}
   
   protected UnitOfWorkState(String applicationName, int numBios)
   {
      // The array is sized up front; addBioState fills it slot by slot from index 0.
      _bioStates = new BioState[numBios];
      _applicationName = applicationName;
      _removedRefs = new HashSet();
      _numStates = 0;
   }
   
   /**
    * Shallow copy of the given state; the extra state is not copied.
    */
   protected UnitOfWorkState(UnitOfWorkState uows)
   {
      // The arrays and the removed-ref set are shared with the source rather than copied, so a
      // removeFromState on either object is seen by both; _extraState stays null.
      this._bioStates = uows._bioStates;
      this._applicationName = uows._applicationName;
      this._removedRefs = uows._removedRefs;
      this._numStates = uows._numStates;
      this._sessionCacheByteStream = uows._sessionCacheByteStream;
   }
   
   protected static UnitOfWorkState createCopy(UnitOfWorkState uows)
   {
      return new UnitOfWorkState(uows);
   }
   
   /** 
    * Assumes that the bio states are entered in order 0,1,2,... numBios-1,
    * and that you get this right.
    */
   protected void addBioState(BioState bioState)
   {
      // Adding more than numBios states throws ArrayIndexOutOfBoundsException.
      _bioStates[_numStates++] = bioState;
   }
   
   public void setExtraState(UoWStateHelper extraState)
   {
      this._extraState = extraState;
   }
   
   public void removeFromState(BioRef bioRef)
   {
      _removedRefs.add(bioRef);
   }
   
   public BioState getBioState(int bioNum)
   {
      return _bioStates[bioNum];
   }
   
   public int getNumBioStates()
   {
      return _numStates;
   }
   
   public String getUnitOfWorkStateString() throws EpiDataError
   {
      try
      {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         ObjectOutputStream stream  = new ObjectOutputStream(byteStream);
         // Calls the private writeObject directly, so the stream holds five separate objects in a
         // fixed order rather than one UnitOfWorkState.
         writeObject(stream);
         return new String(convertBytesToChars(byteStream.toByteArray()));
      }
      catch (Exception ex)
      {
         EpiDataError err = new EpiDataError(ex);
         throw err;
      }
   }
   
   public static UnitOfWorkState createUnitOfWorkStateFromString(String s) throws EpiDataError
   {
      try
      {
         byte[] bytes = convertCharsToBytes(s.toCharArray());
         ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes));
         // The fields are read back in exactly the order writeObject wrote them; changing one
         // method requires changing the other.
         UnitOfWorkState uows = new UnitOfWorkState();
         uows.readObject(stream);
         return uows;
      }
      catch (Exception ex)
      {
         EpiDataError err = new EpiDataError(ex);
         throw err;
      }
   }
   
   private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException
   {
      _applicationName = (String)in.readObject();
      _bioStates = (BioState[])in.readObject();
      // writeObject wrote only the filled slots, so the array length equals the number of states
      // added.
      _numStates = _bioStates.length;
      _removedRefs = new HashSet();
      // The set was written as an array and is rebuilt into a fresh HashSet here.
      BioRef[] removedRefs = (BioRef[])in.readObject();
      for (int i=0; i<removedRefs.length; i++)
      {
         _removedRefs.add(removedRefs[i]);
      }
      _extraState = (UoWStateHelper)in.readObject();
      _sessionCacheByteStream = (byte[])in.readObject();
   }
   
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.writeObject(_applicationName);
      BioState[] states;
      // Unfilled trailing slots are dropped, e.g. with numBios 3 and two states added, a
      // two-element array is written.
      if (_numStates == _bioStates.length)
      {
         states = _bioStates;
      }
      else
      {
         states = new BioState[_numStates];
         for (int i=0; i<_numStates; i++)
         {
            states[i] = _bioStates[i];
         }
      }
      out.writeObject(states);
      out.writeObject(_removedRefs.toArray(new BioRef[0]));
      out.writeObject(_extraState);
      out.writeObject(_sessionCacheByteStream);
   }
   
   private static final char[] digits = {
      '0' , '1' , '2' , '3' , '4' , '5' ,
        '6' , '7' , '8' , '9' , 'A' , 'B' ,
        'C' , 'D' , 'E' , 'F'
   };
   
   protected static char[] convertBytesToChars(byte[] bytes)
   {
      if (bytes == null)
         return null;
      
      int length = bytes.length;
      
      char[] chars = new char[length * 2];
      
      byte b;
      
      for (int i = 0, j = 0; i < length; i++)
      {
         b = bytes[i];
         
         // The low nibble goes second and the high nibble first, so the byte 0x3C becomes "3C".
         chars[j + 1] = digits[b & 0xF];
         
         // The shift widens the byte to int and narrows it back; the sign bits never reach the low
         // four bits, so 0x80 still yields '8'.
         b >>>= 4;
         
         chars[j] = digits[b & 0xF];
         
         j += 2;
      }
      
      return chars;
   }
   
   protected static byte[] convertCharsToBytes(char[] chars)
   {
      if (chars == null)
         return null;
      
      int length = chars.length;
      
      // Input is expected to have even length; an odd length makes the loop read past the end and
      // throw.
      byte[] bytes = new byte[length / 2];
      
      for (int i = 0, j = 0; i < length;)
      {
         // Character.digit also accepts lowercase, so "3C" or "3c" gives 3 << 4 plus 12, which is
         // 60.
         byte b = (byte) ((Character.digit(chars[i++], 16) << 4) + Character
                          .digit(chars[i++], 16));
         
         bytes[j++] = b;
      }
      
      return bytes;
   }
}
