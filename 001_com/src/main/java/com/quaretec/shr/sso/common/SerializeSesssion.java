package com.quaretec.shr.sso.common;

import com.quaretec.shr.sso.exception.InvalidData;
import com.quaretec.shr.sso.exception.SSORuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Random;

/**
 * A helper class for issuing and materializing session objects
 * The session object has the following structure
 * [UUID ++ User ID] ++ Start Time ++ End Time ++ KeyedHash([UUID ++ User ID] ++ Start Time ++ End Time)
 *
 * The identification information ([UUID ++ User ID]) is separated from the expiration
 * information (Start Time ++ End Time), so the expiration time can be changed while keeping
 * the rest of the session id the same
 *
 */

public class SerializeSesssion {
    private static final char separator = ':';
    private static ILoggerCategory plog = LoggerFactory.getInstance(SerializeSesssion.class);
    /**
     * Charset for turning the UUID and user id into bytes and back; encoding and decoding must use
     * the same one.
     */
    public static final String defaultEncoding = "UTF-8";

    public SerializeSesssion () {
    }

    /**
     * Builds a session id from its parts and appends a keyed hash over them.
     *
     * @param SessionUUID just an id of the session,
     * @param UserID id of the user ( not login name but some global unique identifier)
     * @param ExpiryTimeStart start of the expiry window of the session
     * @param ExpiryTimeEnd end of the expiry window of the session
     * @param SharedSecret shared secret for hashing purposes.
     * @param a_Hash algorithmn used for hashing
     * @return the session id; the UUID and user id parts are Base64 encoded.
     * @throws GeneralSecurityException thrown if there is problem with hashing
     */
    static public byte[] serializeSession(
        String          SessionUUID,
        String          UserID,
        int             ExpiryTimeStart,
        int             ExpiryTimeEnd,
        byte[]          SharedSecret,
        ISecureHash     a_Hash
    ) throws GeneralSecurityException {

        //Encode SessionUUID and UserID in Base64
        byte [] UUIDBytes = base64Encode(SessionUUID);
        byte [] UserBytes = base64Encode(UserID);

        //Calculate the length of the immutable part and serialize it for appending later
        short UULen = (short) UUIDBytes.length;
        // Lengths are cast to short, so each must stay at or below 32767. A larger total decodes
        // as negative, and verifySessionID then rejects the id.
        short UserLen = (short) UserBytes.length;

        byte [] UULenStr = ShortSerializer.convertShort(UULen);
        byte [] UserLenStr = ShortSerializer.convertShort(UserLen);

        // Example: 8 Base64 bytes of UUID and 12 of user id give 4 + 8 + 4 + 12 = 28. The outer
        // 4-byte total prefix is not part of this count.
        int TotalImmutableLen = UULenStr.length + UUIDBytes.length + UserLenStr.length + UserBytes.length;
        byte [] TotalImmutableLenStr = ShortSerializer.convertShort( (short) TotalImmutableLen);

        //Calculate the Expiration time for appending later
        byte [] ExpiryStartStr = IntSerializer.convertInt(ExpiryTimeStart);
        byte [] ExpiryEndStr = IntSerializer.convertInt(ExpiryTimeEnd);

        // Sized exactly for prefix, immutable part, both expiry fields and hash. secureHash must
        // return getHashLength() bytes: more runs past the array, fewer leaves trailing zero
        // bytes.
        byte [] SessionID = new byte [TotalImmutableLenStr.length + TotalImmutableLen + ExpiryStartStr.length + ExpiryEndStr.length + a_Hash.getHashLength()];

        int Index = 0;

        // This field order is the layout every reader in this class assumes: total length, UUID
        // length, UUID, user length, user id, start, end, hash.
        Index = copyBytes (TotalImmutableLenStr,0,TotalImmutableLenStr.length,SessionID,Index);
        Index = copyBytes (UULenStr,0,UULenStr.length,SessionID,Index);
        Index = copyBytes (UUIDBytes,0,UUIDBytes.length,SessionID,Index);
        Index = copyBytes (UserLenStr,0,UserLenStr.length,SessionID,Index);
        Index = copyBytes (UserBytes,0,UserBytes.length,SessionID,Index);
        Index = copyBytes (ExpiryStartStr,0,ExpiryStartStr.length,SessionID,Index);
        Index = copyBytes (ExpiryEndStr,0,ExpiryEndStr.length,SessionID,Index);

        // The hash covers every byte written so far, from index 0 up to Index, so identity and
        // expiry fields are both protected. It is copied last, into the space left at the end.
        byte [] HashStr = a_Hash.secureHash(SessionID,0,Index,SharedSecret);

        Index = copyBytes (HashStr,0,HashStr.length,SessionID,Index);

        return SessionID;
    }

    /**
     * Verification step of the session id
     * The keyed hash at the end of the session id is recomputed over the preceding parts
     * (SessionUUID, UserID, ExpiryTime, etc.) and compared with the stored one.
     * If someone modifies any of those elements, the hash will no longer match.
     * @param SessionID
     * @param SharedSecret
     * @param a_Hash
     * @return true if the session id is verified (hash matched) and false if not
     * @throws GeneralSecurityException thrown when there is problem with the hashing
     */
    static public boolean verifySessionID (
        byte []  SessionID,
        byte[]   SharedSecret,
        ISecureHash   a_Hash
    ) throws GeneralSecurityException {
        // At least the 4-byte total prefix must be present before it can be read.
        if (SessionID == null || SessionID.length < ShortSerializer.STREAMED_LENGTH)
            return false;

        short TotalImmutableLen = ShortSerializer.convertToShort(SessionID);
        // A negative length would move the hash offset backwards, so it is refused before any
        // arithmetic uses it.
        if (TotalImmutableLen < 0)
            return false;

        // length prefix + immutable part + two 8 byte expiry fields
        int StartOfHash = 0;
        // With a total immutable length of 28, the hash starts at 4 + 28 + 8 + 8 = 48.
        StartOfHash += ShortSerializer.STREAMED_LENGTH + TotalImmutableLen + 8 + 8;

        // The id must end exactly where the hash ends. Any extra or missing byte fails without
        // hashing.
        if (SessionID.length != StartOfHash + a_Hash.getHashLength())
            return false;

        // Recomputed with the same secret over every byte before the stored hash.
        byte [] HashStr = a_Hash.secureHash(SessionID,0,StartOfHash,SharedSecret);

        int HashLength = HashStr != null? HashStr.length : -1;
        plog.debug ("LOG_SESSION_ID_IN_VERIFY_SESSION_ID1","value of session id during verifying session =  {0}",SuggestedCategory.SSO,
        new Object[]{SessionID != null? new String(SessionID): null});

        // A recomputed hash longer than the slot would read past the id, so it is rejected.
        if (HashStr == null || HashLength > a_Hash.getHashLength())
            return false;

        byte [] StoredHash = new byte [HashLength];
        copyBytes (SessionID,StartOfHash,HashLength,StoredHash,0);

        // MessageDigest.isEqual compares the whole arrays and returns false when their lengths
        // differ.
        return MessageDigest.isEqual(HashStr, StoredHash);
    }

    /**
     * Get the content of the session from the byte array
     * @param SessionID
     * @return SessionStruct, a container that holds the information of session struct
     * @throws InvalidData thrown when content of session id is corrupted
     */
    static public SessionStruct materializeSession (
        byte []  SessionID
    ) throws InvalidData {
        // Fields are read at fixed offsets with no hash check and no bounds check. A truncated id
        // can throw ArrayIndexOutOfBoundsException from ShortSerializer.
        int Index = 0;

        short TotalImmutableLen = ShortSerializer.convertToShort(SessionID);
        // Each part below is located by its own length prefix, not by the total.
        Index += ShortSerializer.STREAMED_LENGTH;

        short UUIDLength = ShortSerializer.convertToShort(SessionID,Index);
        Index += ShortSerializer.STREAMED_LENGTH;

        // The length read is the Base64 length, so Index advances by the encoded size, not the
        // decoded one.
        byte [] UUID = Base64.decode(SessionID,Index,UUIDLength);
        Index += UUIDLength;

        short UserLength = ShortSerializer.convertToShort(SessionID,Index);
        Index += ShortSerializer.STREAMED_LENGTH;

        byte [] UserID = Base64.decode(SessionID,Index,UserLength);
        Index += UserLength;

        int ExpiryStartTime = IntSerializer.convertToInt(SessionID,Index);
        // Each expiry field is taken to be 8 bytes wide, the same width verifySessionID and the
        // getters skip.
        Index += 8;

        int ExpiryEndTime = IntSerializer.convertToInt(SessionID,Index);
        Index += 8;

        SessionStruct ss = new SessionStruct();

        // The int times widen into the long fields of SessionStruct.
        ss.ExpiryStartTime = ExpiryStartTime;
        ss.ExpiryEndTime = ExpiryEndTime;
        try {
            ss.UUID = new String(UUID,defaultEncoding);

            ss.UserID = new String(UserID,defaultEncoding);
        } catch ( UnsupportedEncodingException Ex) {
            // UTF-8 is always available
        }
        return ss;
    }

    /**
     * Extract the UserID String from the session
     * @param SessionID
     * @return the UserID String
     * @throws InvalidData is thrown when the session id is corrupted
     */
    static public String getUserID (
        byte [] SessionID
    ) throws InvalidData {
        // Walks the same offsets as materializeSession but decodes only the user id.
        byte [] UserID = null;
        try {
            int Index = 0;
            // Skips the total length prefix without reading it.
            Index += ShortSerializer.STREAMED_LENGTH;

            short UUIDLength = ShortSerializer.convertToShort(SessionID,Index);
            // UUIDLength is the Base64 length, so this lands on the user length prefix.
            Index += ShortSerializer.STREAMED_LENGTH + UUIDLength;

            short UserLength = ShortSerializer.convertToShort(SessionID,Index);
            Index += ShortSerializer.STREAMED_LENGTH;

            UserID = Base64.decode(SessionID,Index,UserLength);

            return new String (UserID,defaultEncoding);
        } catch (UnsupportedEncodingException Ex) {
            // Only the charset failure is wrapped. Other exceptions, such as an index out of range
            // on a short id, pass through.
            throw new SSORuntimeException ("EXP_UNSUPPORTEDENCODING_SS1","Decoding SessionID {0}  to get userID {1} failed ",Ex,
            new Object[] {SessionID != null? new String(SessionID) :null, UserID != null? new String(UserID):null}
            );
        }
    }

    /**
     * extract the expiry start time from session id
     * @param SessionID
     * @return the expiry start time
     */
    static public int getExpirationStartTime(byte [] SessionID) {
        int Index = 0;
        short TotalImmutableLen = ShortSerializer.convertToShort(SessionID);
        // The expiry start sits right after the prefix and immutable part: with a total of 28 it
        // begins at byte 32.
        Index += ShortSerializer.STREAMED_LENGTH + TotalImmutableLen;

        return IntSerializer.convertToInt(SessionID,Index);
    }

    /**
     * extract the expiry end time from session id
     * @param SessionID
     * @return  the expiry end time
     */
    static public int getExpirationEndTime(byte [] SessionID) {
        int Index = 0;
        short TotalImmutableLen = ShortSerializer.convertToShort(SessionID);
        // The end field follows the 8-byte start field, at byte 40 in the same example.
        Index += ShortSerializer.STREAMED_LENGTH + TotalImmutableLen + 8;

        return IntSerializer.convertToInt(SessionID,Index);
    }

    /**
     * The immutable part of the session id, once generated, cannot be changed (well, it can changed but
     * if it is changed, the verification step will report bad session)

     * @param SessionID
     * @return immutable part of session id
     */
    static public byte [] getImmutablePart (
        byte [] SessionID
    ) {
        // The result includes the 4-byte total length prefix along with the UUID and user id
        // fields.
        int TotalImmutableLen = ShortSerializer.STREAMED_LENGTH + ShortSerializer.convertToShort(SessionID);
        byte [] Ret = new byte [TotalImmutableLen];

        copyBytes (SessionID,0,TotalImmutableLen,Ret,0);

        return Ret;
    }

    /**
     * The mutable part of the session id can be changed (such as start time and expiration time )
     *
     * @param SessionID
     * @return mutable part of session id
     */
    static public byte [] getMutablePart (
        byte [] SessionID
    ) {
        int TotalImmutableLen = ShortSerializer.STREAMED_LENGTH + ShortSerializer.convertToShort(SessionID);
        // Everything after the immutable part: both expiry fields and the trailing hash.
        int TotalMutableLen = SessionID.length - TotalImmutableLen;

        byte [] Ret = new byte [TotalMutableLen];

        copyBytes (SessionID,TotalImmutableLen,TotalMutableLen,Ret,0);

        return Ret;
    }

    /**
     * Renew a session by setting a new expiration time
     *
     * @param SessionID
     * @param ExpiryTimeStart start time of the expiration time
     * @param ExpiryTimeEnd end time of the expiration time
     * @param SharedSecret shared secret for hashing
     * @param a_Hash hashing algorithm
     * @throws GeneralSecurityException thrown when there is problem with hashing
     */
    static public void renewSession(
        byte []         SessionID,
        int             ExpiryTimeStart,
        int             ExpiryTimeEnd,
        byte[]          SharedSecret,
        ISecureHash     a_Hash
    ) throws GeneralSecurityException {
        // The id is rewritten in place. The array length does not change, so the new expiry fields
        // must be as wide as the old ones.
        byte [] ExpiryStartStr = IntSerializer.convertInt(ExpiryTimeStart);
        byte [] ExpiryEndStr = IntSerializer.convertInt(ExpiryTimeEnd);
        short TotalImmutableLen = ShortSerializer.convertToShort(SessionID);

        int Index = 0;
        // Writing starts at the expiry start field; the identity bytes before it are left as they
        // were.
        Index = ShortSerializer.STREAMED_LENGTH + TotalImmutableLen;

        Index = copyBytes (ExpiryStartStr,0,ExpiryStartStr.length, SessionID,Index);
        Index = copyBytes (ExpiryEndStr,0,ExpiryEndStr.length, SessionID, Index);

        // Rehash only after writing the new times, since the hash covers them. The new hash
        // overwrites the old one at the same offset.
        byte [] HashStr = a_Hash.secureHash (SessionID,0,Index, SharedSecret);

        Index = copyBytes (HashStr,0,HashStr.length,SessionID,Index);
    }

    /**
     * A simple wrapper around  Base64 encoding service.
     * @param InputStr
     * @return encoded of input string based on base64 algorithm
     */
    static byte [] base64Encode (
        String  InputStr
    ) {
        byte [] InputBytes = null;
        try {
            // A null InputStr throws NullPointerException here.
            InputBytes = InputStr.getBytes(defaultEncoding);
        } catch ( UnsupportedEncodingException Ex) {
        }

        int InputLen = InputBytes.length;
        int Base64Len = Base64.getBase64Size(InputLen);

        byte [] OutputBytes = new byte[Base64Len];

        // place the raw bytes at the end of the buffer so they can be encoded in place
        for (int SrcIndex = 0, DstIndex = Base64Len - InputLen; SrcIndex < InputLen; ) {
            OutputBytes[DstIndex++] = InputBytes [SrcIndex++];
        }

        Base64.encode(OutputBytes,Base64Len-InputLen);

        return OutputBytes;
    }

    /**
     * A simple copy of from one array to another
     * @param Source
     * @param SourceStartIndex
     * @param NumberOfBytes
     * @param Dest
     * @param DestStartIndex
     * @return the index in Dest following the last copied byte
     */
    static int copyBytes (
        byte [] Source,
        int     SourceStartIndex,
        int     NumberOfBytes,
        byte [] Dest,
        int     DestStartIndex
    ) {
        // No bounds checks of its own. An overrun throws ArrayIndexOutOfBoundsException after the
        // earlier bytes are already copied. A count of zero copies nothing.
        for (int i = 0; i < NumberOfBytes; i++)
            Dest [DestStartIndex++] = Source [SourceStartIndex++];

        // Returning the next free index lets callers chain copies without tracking offsets.
        return DestStartIndex;
    }

    /**
     * Randomized round-trip self-test. Failures are printed and the loop goes on. An optional
     * first argument sets the iteration count.
     */
    static public void main(String [] args) throws Exception {
        int LoopCount = 100;
        if (args.length >= 1)
            LoopCount = Integer.valueOf(args[0]).intValue();

        Random rd = new Random();
        ISecureHash hash = new MD5SecureHash();

        // Generate Shared Secret
        int SharedSecretSz = rd.nextInt(1000);
        // The secret may be zero-length, since nextInt(1000) can return 0.
        byte [] SharedSecret = new byte [SharedSecretSz];
        rd.nextBytes(SharedSecret);

        for (int i = 0; i < LoopCount; i++) {
            // Sizes run from 0 to 99, so empty UUID and user id values are exercised too.
            int                 UUIDInputSize = rd.nextInt(100);
            int                 UserInputSize = rd.nextInt(100);
            int                 ExpiryStartTime = rd.nextInt();
            int                 ExpiryEndTime = rd.nextInt();

            byte [] UUID = new byte[UUIDInputSize];
            byte [] UserID = new byte [UserInputSize];

            rd.nextBytes(UUID);
            rd.nextBytes(UserID);

            // Issue Session ID and verify
            byte [] SessionID = serializeSession(
                                new String(UUID),
                                new String(UserID),
                                ExpiryStartTime,
                                ExpiryEndTime,
                                SharedSecret,
                                hash
                                );

            // A failed verification skips the remaining checks for this id.
            if (!verifySessionID(SessionID,SharedSecret,hash)) {
                displayMessage ("Hash verification failed");
                continue;
            }

            try {
                SessionStruct ss = materializeSession(SessionID);

                if (ss.ExpiryStartTime != ExpiryStartTime ||
                ss.ExpiryEndTime != ExpiryEndTime ||
                !ss.UUID.equals(new String(UUID)) ||
                !ss.UserID.equals (new String(UserID))
                ) {
                    displayMessage ("Materialization failed");
                    if (ss.ExpiryStartTime != ExpiryStartTime)
                        displayMessage ("Source ExpiryStartTime = " + ExpiryStartTime + " Dest = " + ss.ExpiryStartTime);
                    if (ss.ExpiryEndTime != ExpiryEndTime)
                        displayMessage ("Source ExpiryEndTime = " + ExpiryEndTime + " Dest = " + ss.ExpiryEndTime);
                    if (!ss.UUID.equals (new String(UUID)))
                        displayMessage ("Src UUID = " + new String(UUID) + "\nDst UUID = " + ss.UUID);
                    if (!ss.UserID.equals (new String(UserID))) {
                        displayMessage ("Src UserID = " + new String(UserID) + "\nDst UserID = " + ss.UserID);
                    }
                }

                // Test GetTime
                if (getExpirationStartTime(SessionID) != ExpiryStartTime) {
                    displayMessage ("Expiration Time Materialization failed");
                    displayMessage ("Source ExpiryStartTime = " + ExpiryStartTime + " Dest = " + getExpirationStartTime(SessionID));
                }

                if (getExpirationEndTime(SessionID) != ExpiryEndTime) {
                    displayMessage ("Expiration Time Materialization failed");
                    displayMessage ("Source ExpiryEndTime = " + ExpiryEndTime + " Dest = " + getExpirationEndTime(SessionID));
                }

                // Test Renew Session
                int NewExpiryStartTime = rd.nextInt();
                int NewExpiryEndTime = rd.nextInt();
                // Renewal changes the array in place, so the getters below read the new times from
                // the same SessionID.
                renewSession (SessionID,NewExpiryStartTime,NewExpiryEndTime,SharedSecret,hash);

                if (getExpirationStartTime(SessionID) != NewExpiryStartTime) {
                    displayMessage ("New Expiration Time Materialization failed");
                    displayMessage ("Source ExpiryStartTime = " + NewExpiryStartTime + " Dest = " + getExpirationStartTime(SessionID));
                }

                if (getExpirationEndTime(SessionID) != NewExpiryEndTime) {
                    displayMessage ("New Expiration Time Materialization failed");
                    displayMessage ("Source ExpiryEndTime = " + NewExpiryEndTime + " Dest = " + getExpirationEndTime(SessionID));
                }

                // Test Extract User ID
                String ExUserID = getUserID(SessionID);
                if (!ExUserID.equals (new String (UserID))) {
                    displayMessage ("Extraction of UserID failed");
                    displayMessage ("Source UserID = " + new String(UserID) + "\n" + "Dest UserID   = " + ExUserID);
                }
            }
            catch (InvalidData Ex) {
                Ex.printStackTrace();

                displayMessage ("Invalid Data UUIDInputSize = " + UUIDInputSize + " UserInputSize = " + UserInputSize);
            }
        }
    }

    public static void displayMessage (
        String  msg
    ) {
        System.out.println (msg);
    }
}
