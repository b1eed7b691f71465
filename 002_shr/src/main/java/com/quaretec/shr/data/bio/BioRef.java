package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.util.serialization.EpiSerializer;
import com.quaretec.shr.util.sync.ISyncableParameter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Class which uniquely references a persisted, or persistable, Bio object.
 */
public class BioRef implements Serializable, ISyncableParameter {

    /* Class name of Bio type */
    private String _bioTypeName;

    /* Array of key values */
    private byte[] _keyBytes;  //bytes
    /**
     * Built on the first getKeyString call from the key bytes. Being transient, it is absent after
     * deserialization and rebuilt on demand.
     */
    private transient String _keyString; //string version cached for performance

    /* Flag indicating whether this BioRef points to a new, not yet persisted Bio */
    private boolean _isNewBio;
    
    /* State of the Bio object */
    private byte [] _stateBytes;           //bytes
    private transient String _stateString; //string version cached for performance
    
    /* Hash code */
    private int _hashCode = 0;
    /**
     * Neither hash field is written by writeObject, so a deserialized ref starts with this false
     * and recomputes the same value from the restored fields.
     */
    private boolean _hashCodeComputed = false;

    /**
     * Key and state text is hex only and never contains this character. The type name must not
     * contain it either, or parsing by delimiter position fails.
     */
    private static final String DELIM = "@";
	
    /** 
     * Constructs an empty reference.  Intended primarily for use by serialization.
     */
    public BioRef() { super(); }
    
    /**
     * BioRef constructor.
     * @param bioTypeName the name of the Bio type referenced by this BioRef.
     * @param keys the keys that uniquely identify the Bio persisted in the DataStore
     * @param isNewBio indicates whether this is a reference to a new Bio
     * @param stateBytes Byte array containing the saved state of Bio.  No interpretation done.
     */
    protected BioRef(String bioTypeName, byte[] keys, 
                  boolean isNewBio, byte[] stateBytes) {
    	_bioTypeName  = bioTypeName;
    	_keyBytes     = keys;
    	_isNewBio     = isNewBio;
        _stateBytes   = stateBytes;
    }
    
    /**
     * Copy constructor
     */
    protected BioRef(BioRef ref) {
    	// The copy shares the same key array and carries no state bytes, so its state string is
    	// null.
    	_bioTypeName  = ref._bioTypeName;
    	_keyBytes     = ref._keyBytes;
    	_isNewBio     = ref._isNewBio;
    }
    
    /**
     * Refs built this way are never new; the other overload never carries state bytes.
     */
    protected static BioRef createBioRefFromTypeString(String bioTypeName, 
                                           byte[] keys, byte[] stateBytes) {
    	return new BioRef(bioTypeName, keys, false, stateBytes);
    }
    
    protected static BioRef createBioRefFromTypeString(String bioTypeName, 
    	                                               byte[] keys, 
                                                       boolean isNewBio) {
        return new BioRef(bioTypeName, keys, isNewBio, null);
    }
    
    /**
     * Accessor for type name
     * @return the type name for the Bio type
     */
    public String getBioTypeName() {
        return _bioTypeName;
    }

    /**
     * The key array returned by getKeyBytes is the field itself. Changing it afterwards leaves
     * this cached string out of step.
     */
    public String getKeyString() {
        if(_keyString == null) {
            _keyString = new String(convertBytesToChars(_keyBytes));
        }
        return _keyString;
    }

    public String getStateString() {
        if (_stateString == null && _stateBytes != null) {
            _stateString = new String(convertBytesToChars(_stateBytes));
        }
        return _stateString;
    }

    
    /**
     * Accessor for key bytes
     * @return the key bytes
     */
    public byte[] getKeyBytes() {
        return _keyBytes;
    }
    
    /**
     * Accessor for a flag indicating whether the Bio is new, i.e. not yet persisted to the database.
     * @return the flag indicating whether the Bio is new
     */
    public boolean isNewBio() { 
        return _isNewBio;
    }
    
    /**
     * Accessor for the state bytes.
     * @return the byte array containing the saved state of the Bio, or null if not set.
     */
    public byte[] getStateBytes() {
        return _stateBytes;
    }
    
    public String getBioRefString() throws EpiDataError {
        return (new StringBuffer().append(_isNewBio ? '1' : '0')
                .append(DELIM).append(_bioTypeName)
                .append(DELIM).append(getKeyString()).append(
                        (_stateBytes == null) ? "" 
                            : new StringBuffer().append(DELIM)
                                                .append(getStateString()).toString()).toString());
    }

    /**
     * Parses the getBioRefString layout. Anything after a third delimiter is the state; with no
     * third delimiter the state stays null, matching a ref written without state.
     */
    public static BioRef createBioRefFromString(String s) throws EpiDataError {
        int d1 = s.indexOf(DELIM);
        int d2 = s.indexOf(DELIM, d1 + 1);
        int d3 = s.indexOf(DELIM, d2 + 1);
        if (d1 == -1 || d2 == -1) {
            throw new EpiDataError("EXP_DATA_BAD_BIOREFSTR", "Bad bio ref string ''{0}'', missing a delimeter", 
                    new Object[] { s });
        }
        String key = (d3 == -1) 
            ? s.substring(d2 + (DELIM.length()))
            : s.substring(d2 + (DELIM.length()), d3); 
        byte[] keyBytes = convertCharsToBytes(key.toCharArray());
        byte[] stateBytes = null;
        if(d3 != -1) {
            String stateString = s.substring(d3 + (DELIM.length()));
            stateBytes = convertCharsToBytes(stateString.toCharArray());
        }
        
        // Only a leading "1" marks a new Bio; any other flag text reads as not new.
        return new BioRef(s.substring(d1 + (DELIM.length()), d2), 
                keyBytes, s.substring(0, d1).equals("1"), stateBytes);
    }
    
    /**
     * Override of default Java serialization method for performance reasons.
     * @param in the ObjectInputStream used to read the serialized stream
     * @exception IOException thrown by reading from the ObjectInputStream
     * @exception ClassNotFoundException thrown if class can't be found/loaded
     */
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        // Fields must be read in exactly the order writeObject writes them. The flag travels as
        // the string "1" or "0".
        _bioTypeName  = (String)EpiSerializer.readObject(in);
        _keyBytes     = (byte[])EpiSerializer.readObject(in);
        _isNewBio     = EpiSerializer.readObject(in).equals("1");
        _stateBytes   = (byte[])EpiSerializer.readObject(in);
    }
    
    /**
     * Override of default Java serialization method for performance reasons.
     * @param out the ObjectOutputStream used to write the serialized stream
     * @exception IOException thrown by writing to the ObjectOutputStream
     */
    private void writeObject(ObjectOutputStream out) 
    throws IOException {
        EpiSerializer.writeObject(out, _bioTypeName);
        EpiSerializer.writeObject(out, _keyBytes);
    	EpiSerializer.writeObject(out, (_isNewBio)?"1":"0");
        EpiSerializer.writeObject(out, _stateBytes);
    }
    
    /**
     * Output is upper-case, but parsing goes through Character.digit and also accepts lower-case
     * hex.
     */
    final private static char digits[] = { 
        '0' , '1' , '2' , '3' , '4' , '5' , 
        '6' , '7' , '8' , '9' , 'A' , 'B' , 
        'C' , 'D' , 'E' , 'F' }; 
    	
    /**
     * Two hex digits per byte, high digit first. For example, {0x3F, -1} gives "3FFF"; null
     * returns null.
     */
    public static char[] convertBytesToChars(byte[] bytes) {
        if(bytes == null) return null;
        char[] chars = new char[bytes.length * 2];
        for (int i=0, j=0; i<bytes.length; i++, j+=2) { 
	       byte b = bytes[i]; 
	       chars[j+1] = digits[b & 0xf]; b >>>= 4; 
	       chars[j] = digits[b & 0xf]; 
        }
        return chars;
    }
    
    /**
     * Reverses convertBytesToChars, so the input needs an even length. For example, "3FFF" gives
     * {0x3F, -1}.
     */
    public static byte[] convertCharsToBytes(char[] chars) {
        if(chars == null) return null;
        byte[] bytes = new byte[chars.length / 2];
        for (int i=0, j=0; i<chars.length; i+=2, j++) { 
            int it = (Character.digit(chars[i], 16) << 4)+Character.digit(chars[i+1], 16);
            bytes[j] = (byte) it;
        }
        return bytes;
    }
   
	/**
	 * State bytes take no part in equality, so refs that differ only in state are equal. This must
	 * stay in step with hashCode.
	 */
	public boolean equals(Object o) {

        if ( !(o instanceof BioRef)) return false;

        BioRef ref = (BioRef)o;

        return _bioTypeName.equals(ref._bioTypeName)      &&
               (_keyBytes == ref._keyBytes || (_keyBytes != null && Arrays.equals(_keyBytes,ref._keyBytes))) &&
               _isNewBio == ref._isNewBio;
	}

	public int hashCode() {
		/*
		 * Cached combination of the type name hash, the key bytes weighted by powers of 31
		 * and the new-bio flag.
		 */
		
		if(! _hashCodeComputed) {
			// The % keeps the sign of the string hash, and the sum may overflow and wrap. Both are
			// harmless, since only consistency with equals matters.
			int hashCode = _bioTypeName.hashCode() % 32749 * 21763;
   
			int basePower = 1;
			// The last byte has weight 1 and bytes are signed. For example, keys {1, 2} add 2*1 +
			// 1*31 = 33.
			for (int i = _keyBytes.length-1; i >= 0; i--) {
				hashCode += _keyBytes[i] * basePower;
				basePower *= 31;
			}
	   
			hashCode += (_isNewBio)?1:0;
			_hashCodeComputed = true;
			_hashCode = hashCode;
		}
		
		return _hashCode;
	}

    /**
     * Paired with deconstructToString, so a ref survives the round trip through its string form.
     */
    public Object constructFromString(String refString) {
        return createBioRefFromString(refString);
    }

    public String deconstructToString() {
        return getBioRefString();
    }
}
