package com.calravio.cs.util.helpers;

import com.calravio.cs.util.algorithm.Algorithms;
import com.calravio.cs.util.exception.SSAException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class takes a guid string from the db or creates a new String
 * and removes any trailing whitespace.
 *
 * It also runs the GUIDFactory.getGUIDLongsStatic() method and stores the results
 * in the 4 longs
 *
 * Pre-generated GUIDS can be created using the  GUID(int) constructor.
 */
public final class GUID implements Serializable {

  //These are the 4 long values for the whole GUID
  private long _LL = 0;
  /**
   * _LL holds characters 0-7 of the string form, _LH 8-15, _HL 16-23 and _HH 24-31, each lowest
   * byte first.
   */
  private long _LH = 0;
  private long _HL = 0;
  private long _HH = 0;

  /**
   * The caches are transient and rebuilt lazily. A _hashCode of 0 means not yet computed.
   */
  private transient int _hashCode;

  private transient String _guidString;
  private transient byte[] _guidBytes;

  /**
   * Create a new instance of GUID with the GUIDFactory.
   */
  public GUID()
  {
    // The factory order is time, address hash, factory hash, random, so the string starts with the
    // time.
    long[] longs = GUIDFactory.getGUIDLongsStatic();

    _LL = longs[0];
    _LH = longs[1];
    _HL = longs[2];
    _HH = longs[3];
  }
            
  /**
   * Produces the GUID String representation which can be used for a database insert.
   * @return
   */
  public String getStringForInsert()
  {
    if( _guidString == null ){
      // each long holds 8 characters, lowest byte first
      char[] res = new char[32];
      for( int i = 0; i < 32; i++ ){
        long l;
        switch( i / 8 ){
          case 0: l = _LL; break;
          case 1: l = _LH; break;
          case 2: l = _HL; break;
          case 3: l = _HH; break;
          default:
            continue;
        }
        long toGetFrom = l >> (8 * (i % 8));
        toGetFrom &= 0xFF;
        res[i] = (char)toGetFrom;
      }
      // trim drops the space padding, and also any leading or trailing characters up to ' ', such
      // as the zero bytes around a GUID(int).
      _guidString = new String(res).trim();
    }
     return _guidString;
  }

  public static String getRandomGuidAsStringForInsert(){
     return GUIDFactory.getGUIDStatic();
  }


  public GUID(String s )
  {
    // Only the first 32 bytes count for equality, and shorter strings are space-padded, so "AB"
    // and "AB  " are equal. toString still returns s as given. A null s leaves all four longs
    // zero.
    this( s == null ? null : s.getBytes() ); //setup long values
    _guidString = s;   //keep the original string
  }


  public GUID(int gNum)
  {
    // gNum goes into _LL, so it forms the first characters. A negative value sign-extends into the
    // upper bytes.
    this(0, 0, 0, gNum);
  }

  public GUID(ResultSet rs, int colNumber) throws SQLException
  {
    // An SQL NULL gives null bytes and therefore the all-zero GUID.
    this( rs.getBytes( colNumber ) );
  }

  public GUID(ResultSet rs, String colName) throws SQLException
  {
    this( rs.getBytes( colName ) );
  }


  public static GUID createGUIDFromRawBytes(byte[] bs) {
    GUID guid = new GUID(String.valueOf(Algorithms.binHex(bs)));
    // The same array is kept and later returned by getByteValueOfGuid.
    guid._guidBytes = bs;
    return guid;
  }

  /**
   * Constructor for GUID from the bytes of its string form.
   * These are stored internally as 4 long values.  They are 64bits each.
   */
  public GUID(byte[] b) {
    if( b == null )
      return;

    //Pack up to 32 bytes into the longs, 8 per long.
    //Anything shorter than 32 bytes is padded with spaces.
    for (int i = 0; i < 32; i++) {
      byte b2 = 32; //32 is the space character
      // Bytes past the 32nd are ignored.
      if (i < b.length) b2 = b[i];
      long toAdd = (long)b2 << (8 * (i % 8));
      switch (i / 8) {
        case 0: _LL |= toAdd; break;
        case 1: _LH |= toAdd; break;
        case 2: _HL |= toAdd; break;
        case 3: _HH |= toAdd; break;
      }
    }
  }

  /**
   * Constructor from the four long values.
   */
  public GUID( long HH, long HL, long LH, long LL )
  {
    // Arguments run from the last eight characters (HH) to the first (LL).
    _HH = HH;
    _HL = HL;
    _LH = LH;
    _LL = LL;
  }

  /**
   * @return byte[] presentation of this guid, decoded from its hex string.
   */
  public byte[] getByteValueOfGuid() throws SSAException
  {
    if( _guidBytes != null )
      return _guidBytes;

    String hexString = getStringForInsert();
    if( !Algorithms.isValidGUID( hexString ) )
      throw new SSAException("EXP_INVALID_GUID", "Attempting to convert invalid GUID string ''{0}'' to binary.", new Object[] { hexString } );

    return _guidBytes = Algorithms.deBinHex( hexString );
  }

  /**
   * @return the hex string representation.
   */
  public String toString()
  {
    return getStringForInsert();
  }

  /**
   * Equals is implemented by doing equals on each long
   */
  public boolean equals( Object o )
  {
    // Only the four longs are compared; cached strings and bytes play no part.
    if( o == this ) return true;
    if( !(o instanceof GUID) ) return false;
    GUID other = (GUID)o;

    return _HH == other._HH && _HL == other._HL && _LH == other._LH && _LL == other._LL;
  }

  /**
   * HashCode() is implemented by MOD with a large prime number of each long and then mod that.
   * These are stored internally so only happen once
   */
  public int hashCode()
  {
    if( _hashCode == 0 ){
      // Java remainders keep the sign, so the hash lies in -16380..16380. For example, GUID(0, 0,
      // 0, 5) hashes to 5.
      final long prime = 16381;
      long calc = _HH % prime;
      calc += _HL;
      calc *= 16369;
      calc %= prime;
      calc += _LH;
      calc *= 16369;
      calc %= prime;
      calc += _LL;
      calc %= prime;

      _hashCode = (int)calc;
    }

    return _hashCode;
  }


  /**
   * Custom serialization writing the four longs
   */
  private void writeObject( ObjectOutputStream out )
  throws IOException
  {
    // The field order must match readObject and the DataInput constructor. The caches are not
    // written.
    out.writeLong( _HH );
    out.writeLong( _HL );
    out.writeLong( _LH );
    out.writeLong( _LL );
  }

  /**
   * Custom serialization reading the four longs
   */
  private void readObject( ObjectInputStream in )
  throws IOException
  {
    _HH = in.readLong();
    _HL = in.readLong();
    _LH = in.readLong();
    _LL = in.readLong();
  }

  public static void main( String[] args )
  {
    // The x markers make any leading or trailing whitespace visible.
    System.out.println("x" + getRandomGuidAsStringForInsert() + "x");
  }


  // to read/write a GUID directly without conversion to/from a string
  /**
   * I/O constructor
   * @see #writeToDataOutput(DataOutput)
   * @param in
   * @throws java.io.IOException
   */
  public GUID(DataInput in) throws IOException {
    _HH = in.readLong();
    _HL = in.readLong();
    _LH = in.readLong();
    _LL = in.readLong();
  }

  /**
   * Writes this GUID directly to the given output: the
   * matching read function is the constructor
   * @see #GUID(DataInput)
   * @param out
   * @throws java.io.IOException
   */
  public void writeToDataOutput(DataOutput out) throws IOException {
    out.writeLong(_HH);
    out.writeLong(_HL);
    out.writeLong(_LH);
    out.writeLong(_LL);
  }

    /**
     * Builds a GUID from its textual representation
     * @param p_arg textual representation
     * @return the constructed domain object
     */
    public Object constructFromString(String p_arg) {
        return new GUID(p_arg);
    }

    /**
     * Simply return the string representation
     * of this GUID
     * @return the string representation
     */
    public String deconstructToString() {
        return getStringForInsert();
    }
}
