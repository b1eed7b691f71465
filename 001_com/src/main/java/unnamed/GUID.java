package unnamed;

import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds 32 one-byte characters packed eight per long: characters 0-7 in _LL, 8-15 in _LH, 16-23 in
 * _HL and 24-31 in _HH. The first of each eight sits in the lowest byte.
 */
class GUID implements Serializable{
	private long _LL; //low-low
	private long _LH; //low-high
	private long _HL; //high-low
	private long _HH; //high-high

	private String _guidStringValue; //guidStringValue

	public GUID(){
		this(GUIDFactory.getGUIDStatic());
	}

	/**
	 * gets guid for insert in SQL DB
	 * @return the 32 characters held in the four longs, trimmed
	 */
	public String getStringForInsert(){
		char[] res=new char[32];
		long l;
		long toGetFrom;
		for (int i=0;i<32;i++){
			switch (i/8){
				case 0:
					l=_LL;
					break;
				case 1:
					l=_LH;
					break;
				case 2:
					l=_HL;
					break;
				case 3:
					l=_HH;
					break;
				default:
					l=0; //twilight zone. Impossible.
			}
			// Takes byte i%8 of the chosen long, so i=9 reads bits 8-15 of _LH.
			toGetFrom=l>>8*(i%8);
			toGetFrom=toGetFrom & 0xff;
			res[i]=(char)toGetFrom;
		}
		String id=new String(res);
		// trim drops the space padding added by GUID(byte[]) and the zero chars left by GUID(int),
		// so GUID(5) prints as "".
		return id.trim();
	}

	public static String getRandomGuidAsStringForInsert (){
		return new GUID().getStringForInsert();
	}

	public GUID(String stringFromDB){
		this(getBytesFromString(stringFromDB));
	}

	private static byte[] getBytesFromString (String s){
		byte[] bytes = s.getBytes();
		if (bytes.length > 32){
			bytes = (byte[]) Algorithms.resizeArray(bytes, byte.class, 32, 32);
		}
		return bytes;
	}

	/**
	 * creates GUID from a number.
	 */
	public GUID(int gNum) {
		_LL = gNum;
	}

	/**
	 * Creates GUID with _LH from magicPrefix.hashCode();
	 * _LL is the second passed value.
	 */
	public GUID(String magicPrefix,int x){
		_LH=magicPrefix.hashCode();
		_LL=x;
	}

	/**
	 * Reads the GUID bytes from the given column.
	 */
	public GUID(ResultSet rs,int colNumber) throws SQLException {
		// Only this constructor caches the string form; the other constructors leave
		// _guidStringValue null.
		this(rs.getBytes(colNumber));
		_guidStringValue=toString();
	}
	
	/**
	 * Reads the GUID bytes from the given column.
	 */
	public GUID(ResultSet rs,String colName) throws SQLException {
		this(rs.getBytes(colName));
	}

	/**
	 * constructs GUID from standard byte[] encoded in ASCII encoding,
	 * padding with spaces up to 32 bytes
	 * @param bs byte[] in ASCII encoding
	 */
	public GUID(byte[] bs){
		// A null array leaves all four longs zero. Arrays shorter than 32 are padded with spaces
		// (byte 32), and bytes past the 32nd are ignored.
		if (bs==null) return;
		long toAdd;
		byte b;
		for (int i=0;i<32;i++){
			if (i<bs.length)
				b=bs[i];
			else
				b=32;
			toAdd=((long)b)<<8*(i%8);
			switch (i/8){
				case 0:
					_LL=_LL|toAdd;
					break;
				case 1:
					_LH=_LH|toAdd;
					break;
				case 2:
					_HL=_HL|toAdd;
					break;
				case 3:
					_HH=_HH|toAdd;
					break;
			}
		}
	}

	public GUID(long HH,long HL,long LH,long LL){
		_HH=HH;
		_HL=HL;
		_LH=LH;
		_LL=LL;
	}

	public String toString() {
		return this.getStringForInsert();
	}

	/**
	 * Determines whether two GUIDs are equal.
	 */
	public boolean equals (
			Object o  ///a non-GUID object will cause this to return false.
	) {
		if (!(o instanceof GUID)) {
			return false;
		}
		GUID other = (GUID) o;
		return (
				this._HH == other._HH &&
				this._HL == other._HL &&
				this._LH == other._LH &&
				this._LL == other._LL
		);
	}


	/**
	 * Gets a hash code for this GUID.
	 */
	public int hashCode() {
		// Uses the low 32 bits of _HH, which are characters 24-27. Equal GUIDs share _HH, so this
		// agrees with equals.
		return (int) this._HH;
	}

	/**
	 * Serializer for binary formats
	 */
	private void writeObject (ObjectOutputStream out) throws IOException {
		// The field order must match readObject, GUID(DataInput) and writeToDataOutput.
		// _guidStringValue is not written, so it is null after reading.
		out.writeLong(this._HH);
		out.writeLong(this._HL);
		out.writeLong(this._LH);
		out.writeLong(this._LL);
	}

	/**
	 * Deserializer for binary formats
	 */
	private void readObject (ObjectInputStream in) throws IOException {
		this._HH = in.readLong();
		this._HL = in.readLong();
		this._LH = in.readLong();
		this._LL = in.readLong();
	}



	public static void main(String[] args) {
        // The x markers show whether any padding survived trim.
        System.out.println("x"+getRandomGuidAsStringForInsert()+"x");
	}

	public GUID(DataInput in) throws IOException{
		_HH = in.readLong();
		_HL = in.readLong();
		_LH = in.readLong();
		_LL = in.readLong();
	}

	public void writeToDataOutput(DataOutput out) throws IOException{
		out.writeLong(_HH);
		out.writeLong(_HL);
		out.writeLong(_LH);
		out.writeLong(_LL);
	}
}
