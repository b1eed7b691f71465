package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.SavedBioState;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.FieldSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *  Contains static methods for creating BioRefs.
 */
public class BioRefImpl extends BioRef implements IConstants {

    protected RecordKey _rkey;

    /**
     *  Creates a BioRef from the given one and resolves its primary record key
     *  using the metadata of its bio type.
     */
    public BioRefImpl(BioRef ref, Metadata metadata) {
        super(ref);
        BioType refBioType = metadata.getBioType(ref.getBioTypeName());
        if (refBioType == null)
            throw new EpiDataError("EXP_DATA_BIO_REF_INVALID_BIO_TYPE", "Attempt to create bio ref with invalid bio type name {0}.", new Object[] { ref.getBioTypeName()});
	    FieldSet fs = refBioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
        _rkey = getRecordKeyFromBytes(fs, getKeyBytes());
    }

    /**
     *  Creates a BioRef for a persistent Bio with the given type and primary
     *  key.
     *
     *@param  bioTypeName  Bio type name.
     *@param  keyBytes     Bio primary key.
     *@return              BioRef instance.
     */

    public static BioRef createBioRef(String bioTypeName, byte[] keyBytes) {
        return createBioRef(bioTypeName, keyBytes, false);
    }

    /**
     *  Creates a BioRef for a persistent Bio with the given type and primary
     *  key.
     *
     *@param  bioTypeName  Bio type name.
     *@param  keyString    Bio primary key.
     *@return              BioRef instance.
     */

    public static BioRef createBioRef(String bioTypeName, String keyString) {
        return createBioRef(bioTypeName, keyString, false);
    }

    /**
     *  Creates a BioRef for a Bio with the given type and primary
     *  key.
     *
     *@param  bioTypeName  Bio type name.
     *@param  keyString    Bio primary key string.
     *@param  isNewBio     If <CODE>true</CODE> then the BioRef refers to a
     *      Bio that is new.
     *@return              BioRef instance.
     */

    public static BioRef createBioRef(String bioTypeName, String keyString, boolean isNewBio) {
        return createBioRef(bioTypeName, convertCharsToBytes(keyString.toCharArray()), isNewBio);
    }



    /**
     *  Creates a BioRef for a Bio with the given type and primary
     *  key.
     *
     *@param  bioTypeName  Bio type name.
     *@param  keyBytes     Bio primary key byte array.
     *@param  isNewBio     If <CODE>true</CODE> then the BioRef refers to a
     *      Bio that is new.
     *@return              BioRef instance.
     */


	public static BioRef createBioRef( String bioTypeName, byte[] keyBytes, boolean isNewBio )
	{
		return createBioRefFromTypeString(bioTypeName,keyBytes,isNewBio);
	}

	/**
	 * Creates a BioRef for a Bio with the given type and record key.
	 */

	public static BioRef createBioRef( String bioTypeName, RecordKey rkey, Metadata metadata ) throws EpiDataError
	{
		return createBioRef(bioTypeName, rkey, metadata, null);
	}


	/**
	 * Creates a BioRef for a Bio with the given type, record key and
	 * saved state.
	 *  
	 * <p>Note: The <CODE>SavedBioState</CODE> must be Serializable.
	 */

	public static BioRef createBioRef( String bioTypeName, RecordKey rkey, Metadata metadata, SavedBioState sbs ) throws EpiDataError
	{
	    BioType refBioType = metadata.getBioType(bioTypeName);
	    FieldSet fs = refBioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet();
	    byte[] keyBytes = getBytesFromRecordKey( rkey, fs );
		byte[] stateBytes = null;

		if( sbs != null )
		{
			try
			{
	            ByteArrayOutputStream b = new ByteArrayOutputStream();
	            ObjectOutputStream o = new ObjectOutputStream(b);
	            o.writeObject(sbs);
	            stateBytes = b.toByteArray();
			}
			catch( IOException e )
			{
				throw new EpiDataError("EXP_BIO_REF_STATE_STRING_WRITE",
					"Unable to create BioRef State bytes for Bio of type {0}",
					new String[] {bioTypeName},e);
			}
		}

		return createBioRefFromTypeString(bioTypeName,keyBytes,stateBytes);
	}

	public RecordKey getPrimaryRecordKey() 
	{
		return _rkey;
	}    

	public String getSerializedKey()
	{
		return getKeyString();
	}

    protected static byte[] getBytesFromRecordKey( RecordKey rkey, FieldSet recordKeyFieldSet) {
      try {
        byte[] val = null;

        if (recordKeyFieldSet.getNumFields() == 1 && recordKeyFieldSet.getFieldAt(0).canBeConvertedToBinary()) {
            // a single binary-convertible key field is stored as its binary value
            val = (byte[]) BioImpl.typeCast(rkey.getValueForField(0), 5, null, recordKeyFieldSet.getFieldAt(0));
        } else {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            writeObject(out, rkey);
            val = byteOut.toByteArray();
        }
        return val;

	  } catch(Exception ex) {
        throw new EpiDataError(ex);
      }
	}

    protected static RecordKey getRecordKeyFromBytes(FieldSet fs,byte[] keyBytes) {
      try {	
        byte[] bytes = keyBytes;
        if (fs.getNumFields() == 1 && fs.getFieldAt(0).canBeConvertedToBinary()) {
          return new RecordKey(new Object[] { BioImpl.typeCast(bytes, fs.getFieldAt(0).getDataType(), null, fs.getFieldAt(0))}, fs);
        } else {
          ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
          return readObject(in);
        }
       } catch(Exception ex) {
         throw new EpiDataError(ex);
       }
    }

    private static RecordKey readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
          Object[] keyValues = (Object[]) in.readObject();
          return keyValues != null ?  new RecordKey(keyValues, null) : null ;
        }

    private static void writeObject(ObjectOutputStream out, RecordKey rkey)
        throws IOException, ClassNotFoundException {
            out.writeObject(rkey.getKeyValues());
        }

}
