/*
 * Encodes and decodes standard Base64 (A–Z, a–z, 0–9, '+', '/', with '=' padding) over byte
 * arrays. Encoding packs each three input bytes into four alphabet characters, either into a new
 * array sized by getBase64Size or in place inside the caller's array. Decoding takes a slice,
 * drops trailing non-alphabet bytes, checks that whole four-character groups remain and unpacks
 * them, throwing InvalidData on bad input. Both directions share two static tables, and
 * decodingMap is built from encodingMap in the static initializer. main round-trips random data
 * through in-place encode and decode as a self-test.
 */
package com.quaretec.shr.sso.common;

import com.quaretec.shr.sso.exception.InvalidData;

import java.util.Random;

public class Base64
{

    /**
     * Returns the encoded length for InputSize raw bytes: four characters for each started group
     * of three, padding included.
     */
    public static int getBase64Size ( int InputSize )
    {
        // The ternary rounds n/3 up by testing for a fraction: 4 bytes give 1.33 > 1, so 4*(1+1) =
        // 8; 3 bytes give exactly 1, so 4; 0 gives 0. Past about 1.6 billion input bytes the
        // product leaves int range.
        int Base64Size = ( ( ( ( ( double ) InputSize ) / ( 3.0 ) ) ) > ( ( int ) ( ( ( ( double ) InputSize ) / ( 3.0 ) ) ) ) ) ? ( 4 * ( ( int ) ( ( ( ( double ) InputSize ) / ( 3.0 ) ) ) + 1 ) ) : ( 4 * ( ( int ) ( ( ( ( double ) InputSize ) / ( 3.0 ) ) ) ) );
        return Base64Size;
    }

    // Encodes the bytes from Offset to the end in place; the result is written from the start of the array.
    public static void encode ( byte[] Incoming, int Offset )
    {
        // Reader and writer share one array: after k groups the writer is at 4k and the next
        // unread byte is at Offset+3k, so each group's writes land only on bytes already read
        // while k < Offset. main meets this by putting n bytes at the tail of an array of
        // getBase64Size(n) bytes, e.g. 3 bytes at offset 1 of 4.
        int WLOffset = Offset;
        int WROffset = 0;
        int len = Incoming.length;
        boolean MoreBytes = true;
        while ( MoreBytes )
        {
            int byte0 = 0, byte1 = 0, byte2 = 0;
            boolean byte1Present = true, byte2Present = true;
            // Ends the loop when the input ran out exactly at a group boundary; an empty range
            // writes nothing.
            if ( WLOffset >= len )
            {
                MoreBytes = false;
                break;
            }
            byte0 = Incoming[ WLOffset++ ] & 0xff;
            // A missing second byte means no third byte either, so both flags drop and this is the
            // last group.
            if ( WLOffset < len )
            {
                byte1 = Incoming[ WLOffset++ ] & 0xff;
            }
            else
            {
                MoreBytes = false;
                byte1Present = false;
                byte2Present = false;
            }
            if ( WLOffset < len )
            {
                byte2 = Incoming[ WLOffset++ ] & 0xff;
            }
            else
            {
                MoreBytes = false;
                byte2Present = false;
            }
            // Packs the three bytes, with absent ones as zero, into a 24-bit value that is split
            // from the top into four 6-bit alphabet indices.
            int L0 = 0;
            L0 = L0 + byte0;
            L0 = L0 << 8;
            L0 = L0 + byte1;
            L0 = L0 << 8;
            L0 = L0 + byte2;
            int L1 = 0;
            L1 = L0;
            L1 = L1 >> 18;
            L1 = L1 & 0x3F;
            Incoming[ WROffset++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 >> 12;
            L1 = L1 & 0x3F;
            Incoming[ WROffset++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 >> 6;
            L1 = L1 & 0x3F;
            Incoming[ WROffset++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 & 0x3F;
            Incoming[ WROffset++ ] = encodingMap[ L1 ]; 
            // Padding overwrites characters that carry only zero fill: one leftover byte 0x4D
            // packs to 0x4D0000, indices 19,16,0,0, giving "TQ" then "=="; two leftover bytes keep
            // three characters and add one '='.
            if ( !byte1Present )
            {
                WROffset--;
                WROffset--;
                Incoming[ WROffset++ ] = padChar;
                Incoming[ WROffset++ ] = padChar;
            }
            else if ( !byte2Present )
            {
                WROffset--;
                Incoming[ WROffset++ ] = padChar;
            }
        }
        return; 
    }

    /**
     * Uses the same packing as the in-place form, but reads from index 0 into a fresh array of
     * getBase64Size bytes and only reads Incoming; empty input gives an empty array.
     */
    public static byte[] encode ( byte[] Incoming )
    {
        int len = Incoming.length;
        int Base64Size = getBase64Size ( len );
        byte[] Outgoing = new byte[ Base64Size ];
        int inIndex = 0;
        int dstIndex = 0;
        boolean MoreBytes = true;
        while ( MoreBytes )
        {
            int byte0 = 0, byte1 = 0, byte2 = 0;
            boolean byte1Present = true, byte2Present = true;
            if ( inIndex >= len )
            {
                MoreBytes = false;
                break;
            }
            byte0 = Incoming[ inIndex++ ] & 0xff;
            if ( inIndex < len )
            {
                byte1 = Incoming[ inIndex++ ] & 0xff;
            }
            else
            {
                MoreBytes = false;
                byte1Present = false;
                byte2Present = false;

            }
            if ( inIndex < len )
            {
                byte2 = Incoming[ inIndex++ ] & 0xff;
            }
            else
            {
                MoreBytes = false;
                byte2Present = false;
            }
            int L0 = 0;
            L0 = L0 + byte0;
            L0 = L0 << 8;
            L0 = L0 + byte1;
            L0 = L0 << 8;
            L0 = L0 + byte2;
            int L1 = 0;
            L1 = L0;
            L1 = L1 >> 18;
            L1 = L1 & 0x3F;
            Outgoing[ dstIndex++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 >> 12;
            L1 = L1 & 0x3F;
            Outgoing[ dstIndex++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 >> 6;
            L1 = L1 & 0x3F;
            Outgoing[ dstIndex++ ] = encodingMap[ L1 ]; 
            L1 = L0;
            L1 = L1 & 0x3F;
            Outgoing[ dstIndex++ ] = encodingMap[ L1 ]; 

            if ( !byte1Present )
            {
                dstIndex--;
                dstIndex--;
                Outgoing[ dstIndex++ ] = padChar;
                Outgoing[ dstIndex++ ] = padChar;
            }
            else if ( !byte2Present )
            {
                dstIndex--;
                Outgoing[ dstIndex++ ] = padChar;
            }
        }
        return Outgoing;
    }

    /**
     * Decodes everything from Offset to the end of the array.
     */
    public static byte[] decode ( byte[] Incoming, int Offset ) throws InvalidData
    {
        return decode ( Incoming, Offset, Incoming.length - Offset );
    }

    /**
     * Returns only the data bytes; throws InvalidData when the slice holds no alphabet byte, the
     * trimmed span is not whole groups, or a group contains a byte outside the alphabet.
     */
    public static byte[] decode ( byte[] Incoming, int Offset, int Length ) throws InvalidData
    {
        if ( Incoming.length == 0 )
            return new byte[0];
        if ( Length == 0 )
            return new byte[0];
        int StartIndex = Offset;
        int EndIndex = Offset + Length - 1;
        int i = 0;
        boolean foundEnd = false;
        // Scans backwards from the slice's last byte for the last one mapping to an alphabet value
        // or '=', so trailing bytes such as line ends or zero fill are ignored; EndIndex then
        // becomes an exclusive end.
        while ( i < Length )
        {
            byte WB = Incoming[ EndIndex ];
            if ( decodingMap[ WB & 0xff ] != -1 )
            {
                EndIndex++;
                foundEnd = true;
                break;
            }
            i++;
            EndIndex--;
        }
        if ( !foundEnd )
        {
            throw new InvalidData("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");
        }
        // The trimmed span must be whole four-character groups: "TQ==" followed by a newline trims
        // to 4 and passes, while "TQ=" fails.
        if ( ( ( EndIndex - StartIndex ) % 4 ) != 0 )
        {
            throw new InvalidData("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");
        }
        // Three bytes per group, less one for each '=' in the last two positions: "TQ==" gives
        // 3-1-1 = 1 byte.
        int len = ( EndIndex - StartIndex ) / 4;
        len = len * 3;
        boolean oneTerminator = false;
        boolean twoTerminator = false;
        if ( Incoming[ EndIndex - 1 ] == padChar )
        {
            oneTerminator = true;
            len--;
            if ( Incoming[ EndIndex - 2 ] == padChar )
            {
                twoTerminator = true;
                len--;
            }
        }
        byte[] OutGoing = new byte[ len ];
        i = StartIndex;
        int dstIndex = 0;
        while ( i < EndIndex )
        {
            boolean lastPacket = false;
            // A byte outside the alphabet maps to -1 and fails the decode. Because '=' maps to 0,
            // padded positions add zero bits.
            byte WB0 = decodingMap [ Incoming[ i++ ] & 0xff ];
            byte WB1 = decodingMap [ Incoming[ i++ ] & 0xff ];
            byte WB2 = decodingMap [ Incoming[ i++ ] & 0xff ];
            byte WB3 = decodingMap [ Incoming[ i++ ] & 0xff ];
            // The OR is negative only if some entry is -1, because valid entries are 0..63 and
            // have no sign bit.
            if ( ( WB0 | WB1 | WB2 | WB3 ) < 0 )
                throw new InvalidData("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");
            // Only the group ending at EndIndex may drop bytes for padding; earlier groups always
            // emit three.
            if ( i == EndIndex )
                lastPacket = true;
            // Four 6-bit values rebuild the 24-bit group, which is cut into three bytes from the
            // top: "TQ==" gives 19,16,0,0, i.e. 0x4D0000, so WO0 = 0x4D.
            int WL = 0;
            WL = WL + WB0;
            WL = WL << 6;
            WL = WL + WB1;
            WL = WL << 6;
            WL = WL + WB2;
            WL = WL << 6;
            WL = WL + WB3;
            int WLO = 0;
            WLO = WL;
            WLO = WLO >> 16;
            WLO = WLO & 0xff;
            byte WO0 = ( byte ) WLO;
            WLO = WL;
            WLO = WLO >> 8;
            WLO = WLO & 0xff;
            byte WO1 = ( byte ) WLO;
            WLO = WL;
            WLO = WLO & 0xff;
            byte WO2 = ( byte ) WLO;
            if ( lastPacket )
            {
                if ( twoTerminator )
                    OutGoing[ dstIndex++ ] = WO0;
                else if ( oneTerminator )
                {
                    OutGoing[ dstIndex++ ] = WO0;
                    OutGoing[ dstIndex++ ] = WO1;
                }
                else
                {
                    OutGoing[ dstIndex++ ] = WO0;
                    OutGoing[ dstIndex++ ] = WO1;
                    OutGoing[ dstIndex++ ] = WO2;
                }
            }
            else
            {
                OutGoing[ dstIndex++ ] = WO0;
                OutGoing[ dstIndex++ ] = WO1;
                OutGoing[ dstIndex++ ] = WO2;
            }
        }
        return OutGoing;
    }

    /**
     * The 64 Base64 symbols in order; each entry's position is its 6-bit value.
     */
    private static byte[] encodingMap = 
    {
                'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
                'c', 'd', 'e', 'f', 'g', 'h', 'i',
                'j', 'k', 'l', 'm', 'n', 'o', 'p',
                'q', 'r', 's', 't', 'u', 'v', 'w',
                'x', 'y', 'z', '0', '1', '2', '3',
                '4', '5', '6', '7', '8', '9', '+',
        '/',
    };

    private static byte padChar = ( byte ) '=';
    /**
     * Reverse table indexed by unsigned byte value: the 6-bit value for alphabet bytes, 0 for '=',
     * -1 for every other byte.
     */
    private static byte[] decodingMap = new byte [ 256 ];
    static
    {
        // Runs after the three fields above are set, since Java initialises statics in textual
        // order; every byte starts invalid before the alphabet and '=' are filled in.
        for ( int i = 0; i < 256; i++ )
            decodingMap[ i ] = -1;
        for ( int i = 0; i < encodingMap.length; i++ )
        {
            decodingMap[ encodingMap[ i ] ] = ( byte ) i;
        }
        // '=' decodes as zero so padded groups go through the same arithmetic; the decoder drops
        // the extra bytes through the output length.
        decodingMap[ padChar ] = ( byte ) 0;
    }

    /**
     * Round-trip self-test: LoopCount iterations (first argument, default 100), each with a random
     * size below LoopCount, encoding in place and decoding again.
     */
    public static void main ( String args[] ) throws Exception
    {

            int LoopCount = 100;
            if ( args.length >= 1 )
                LoopCount = Integer.valueOf( args[ 0 ] );
            int MaxBytes = LoopCount;
            Random rd = new Random ( );
            for ( int i = 0; i < LoopCount; i++ )
            {
                // nextInt can be negative, so abs makes the remainder non-negative, giving a size
                // in 0..MaxBytes-1.
                int InputSize = Math.abs ( rd.nextInt ( ) % MaxBytes );
                int Base64Size = getBase64Size ( InputSize );
                byte[] InputArray = new byte[ InputSize ];
                byte[] Base64Array = new byte[ Base64Size ];
                rd.nextBytes ( InputArray );
                // Input goes at the tail so the in-place encoder's writes from index 0 stay behind
                // its reads.
                int InputStartIndex = ( Base64Size - InputSize );
                int j = 0;
                int CopyIndex = InputStartIndex;
                while ( j < InputSize )
                {
                    Base64Array[ CopyIndex ] = InputArray[ j ];
                    j++;
                    CopyIndex++;
                }

                encode ( Base64Array, InputStartIndex );
                try
                {
                    byte[] DecodedArray = decode ( Base64Array, 0 );
                    // Compares through Strings built with the platform default charset; on a
                    // mismatch it prints the encoded text, both lengths and the first differing
                    // index.
                    String InStr = new String (InputArray );
                    String OutStr = new String ( DecodedArray );
                    if (!InStr.equals( OutStr ) )
                    {
                        displayMessage( "Error in Encode/Decode: " + new String ( Base64Array ) );
                        displayMessage( "Input Array.length = " + InputArray.length );
                        displayMessage( "Decoded Array.length = " + DecodedArray.length );
                        for ( int k = 0; k < InputArray.length; k++ )
                        {
                            if ( InputArray[ k ] != DecodedArray[ k ] )
                            {
                                displayMessage( "InputArray[" + k + "]=" + InputArray[ k ] + " DecodedArray[" + k + "]=" + DecodedArray[ k ] );
                                break;
                            }
                        }
                    }
                }
                catch ( InvalidData Ex )
                {
                    // A decode failure is printed and rethrown, which ends the test run.
                    displayMessage( "Exception decoding: " + new String ( Base64Array ) );
                    throw Ex;
                }
            }
        }

    /**
     * Writes one line to standard output.
     */
    public static void displayMessage( String a_Msg )
    {
        System.out.println( a_Msg );
    }
}
