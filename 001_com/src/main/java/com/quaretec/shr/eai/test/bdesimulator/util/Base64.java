package com.quaretec.shr.eai.test.bdesimulator.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Simple base 64 encoder/decoder. Uses internal private methods for encoding & decoding.
 */
public class Base64 
{
//==========================================================================================
// Data Members
//==========================================================================================
    private static byte[] encodingMap = 
    {
// Total table size of 64
    'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
    'Q','R','S','T','U','V','W','X','Y','Z',
    'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p',
    'q','r','s','t','u','v','w','x','y','z',
    '0','1','2','3','4','5','6','7','8','9',
    '+','/'
    };
    static private byte padChar = 61;

 // Construct the decoding map for the entire byte table (all 256 possibilities set to -1)
 // Then use the encoding map above to decode back to the correct 64 entries.
    private static byte[] decodingMap = new byte[256];
    static
        {
        for(int i=0; i<decodingMap.length; i++)
            {
            decodingMap[i] = -1;
            }
        for(int i=0; i<encodingMap.length; i++)
            {
            decodingMap[encodingMap[i]] = (byte)i;
            }
        decodingMap[padChar] = 0;
        }

//==========================================================================================
// Constructors
//==========================================================================================

    public Base64()
        {
        super();
        }

//==========================================================================================
/**
 * Utility routine to return the size required for any given byte array.
 *
 * @param InputSize int The input buffer size
 *
 * @return int The Base64 encoded size for buffer
 */
    public static int getBase64Size(int InputSize)
        {
        int Base64Size = (int)Math.ceil((double)InputSize/3d) * 4;
        return Base64Size;
        }

//==========================================================================================
/**
 * encode the byte array in place. The raw data starts at Offset and runs to the end of the
 * array; the encoded output is written starting at index 0 of the same array.
 */

    public static void encode(byte[] Incoming, int Offset)
        {
        int len = Incoming.length;

        int WA, WB, WC;     // 3 bytes at a time

        int OutIndex=0;
        boolean ToEOF = true;
        boolean ThreeBytes = true;
        boolean TwoBytes = true;

        while (ToEOF)
            {
            WA = 0;
            WB = 0;
            WC = 0;
            ThreeBytes = true;
            TwoBytes = true;
// Get up to three complete 8-bit bytes & upcast them into ints
            if (Offset < len)
                {
                WA = Incoming[Offset++];
                WA &= 0xff;
                }
            else
                {
                ToEOF = false;  
                ThreeBytes = false; // Do not have 1st byte - so quit.
                TwoBytes = false;
                break;
                }
            if (Offset < len)
                {
                WB = Incoming[Offset++];
                WB &= 0xff;
                }
            else
                {
                ToEOF = false;
                ThreeBytes = false; // Do not have 2nd byte - So only 1 byte at end
                TwoBytes = false;
                }
            if (Offset < len)
                {
                WC = Incoming[Offset++];
                WC &= 0xff;
                }
            else
                {
                ToEOF = false;
                ThreeBytes = false; // Do not have 3rd byte - So only 2 bytes at end
                }
//--------------
// Total 24 bits of integer. Chop it into 4 6-bit entries

            int WL = 0;
            WL += WA;
            WL <<= 8;   // shift 8
            WL += WB;
            WL <<= 8;
            WL += WC;

            int WLO = 0;    // Index into the encoding map

            // Masks are high order bits 1st - so shift off the others first, then mask back
            WLO = WL;
            WLO>>=18;
            WLO &= 63;  // 63-Dec = 0x3f
            Incoming[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO>>=12;
            WLO &= 63; // 0x3f
            Incoming[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO>>=6;
            WLO &= 63;  // 0x3f
            Incoming[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO &= 63;  // 0x3f
            Incoming[OutIndex++] = encodingMap[WLO];
            
// If need padding do it now & fixup the buffer indexes
            if ( !TwoBytes )
                {
                OutIndex--;
                OutIndex--;
                Incoming[OutIndex++] = padChar;
                Incoming[OutIndex++] = padChar;
                }
            else
            if ( !ThreeBytes )
                {
                OutIndex--;
                Incoming[OutIndex++] = padChar;
                }
            }
        }
//==========================================================================================
/**
 * encode the byte array into a new array (output is larger than input.)
 */

    public static byte[] encode(byte[] Incoming)
        {
        int len = Incoming.length;
        int Base64Size = getBase64Size(len);
        byte[] Outgoing = new byte[Base64Size];

        int WA, WB, WC;     // 3 bytes at a time

        int inIndex = 0;
        int OutIndex=0;
        boolean ToEOF = true;
        boolean ThreeBytes = true;
        boolean TwoBytes = true;

        while (ToEOF)
            {
            WA = 0;
            WB = 0;
            WC = 0;
            ThreeBytes = true;
            TwoBytes = true;
// Get up to three complete 8-bit bytes & upcast them into ints
            if (inIndex < len)
                {
                WA = Incoming[inIndex++];
                WA &= 0xff;
                }
            else
                {
                ToEOF = false;  
                ThreeBytes = false; // Do not have 1st byte - so quit.
                TwoBytes = false;
                break;
                }
            if (inIndex < len)
                {
                WB = Incoming[inIndex++];
                WB &= 0xff;
                }
            else
                {
                ToEOF = false;
                ThreeBytes = false; // Do not have 2nd byte - So only 1 byte at end
                TwoBytes = false;
                }
            if (inIndex < len)
                {
                WC = Incoming[inIndex++];
                WC &= 0xff;
                }
            else
                {
                ToEOF = false;
                ThreeBytes = false; // Do not have 3rd byte - So only 2 bytes at end
                }
//--------------
// Total 24 bits of integer. Chop it into 4 6-bit entries

            int WL = 0;
            WL += WA;
            WL <<= 8;   // shift 8
            WL += WB;
            WL <<= 8;
            WL += WC;

            int WLO = 0;    // Index into the encoding map

            // Masks are high order bits 1st - so shift off the others first, then mask back
            WLO = WL;
            WLO>>=18;
            WLO &= 63;  // 63-Dec = 0x3f
            Outgoing[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO>>=12;
            WLO &= 63; // 0x3f
            Outgoing[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO>>=6;
            WLO &= 63;  // 0x3f
            Outgoing[OutIndex++] = encodingMap[WLO];

            WLO = WL;
            WLO &= 63;  // 0x3f
            Outgoing[OutIndex++] = encodingMap[WLO];
            
// If need padding do it now & fixup the buffer indexes
            if ( !TwoBytes )
                {
                OutIndex--;
                OutIndex--;
                Outgoing[OutIndex++] = padChar;
                Outgoing[OutIndex++] = padChar;
                }
            else
            if ( !ThreeBytes )
                {
                OutIndex--;
                Outgoing[OutIndex++] = padChar;
                }
            }
        return Outgoing;
        }
//==========================================================================================
/**
 * encode the a String. Pass in a String
 *
 * Result will be a Base64 encoded AscII String
 */
    public static String encode(String incoming)
        {
        byte[] result = Base64.encode(incoming.getBytes());
        String c_result = new String(result);
        return(c_result);
        }
//==========================================================================================
/**
 * decode the a byte array and manage empty space at the end. Pass in a byte array
 *
 * @param Incoming byte[] The input buffer AscII Base64 representation
 *
 * @return byte[] The output buffer now decoded
 *
 * @throws UnsupportedEncodingException
 */

    public static byte[] decode( byte[] Incoming) throws UnsupportedEncodingException
        {
        return(decode(Incoming,0));
        }

//==========================================================================================
/**
 * decode the a byte array and manage empty space at the end. Pass in a byte array & offset
 *
 * @param Incoming byte[] The input buffer AscII Base64 representation
 * @param Offset int The offset into the buffer of the data
 *
 * @return byte[] The output buffer now decoded
 *
 * @throws UnsupportedEncodingException
 */

    public static byte[] decode( byte[] Incoming, int Offset) throws UnsupportedEncodingException
        {
        return(decode(Incoming, Offset, Incoming.length - Offset));
        }

//==========================================================================================
/**
 * decode the a byte array and manage empty space at the end. Pass in a byte array & offset & length
 *
 * @param Incoming byte[] The input buffer AscII Base64 representation
 * @param Offset int The offset into the buffer of the data
 * @param Length int The length of the buffer of the data
 *
 * @return byte[] The output buffer now decoded
 *
 * @throws UnsupportedEncodingException
 */

    public static byte[] decode( byte[] Incoming, int Offset, int Length) throws UnsupportedEncodingException
        {
        if (Incoming.length == 0)
            {
            return(new byte[0]);
            }

        if (Length == 0)
            {
            return(new byte[0]);
            }

// Front spaces we already offset by
        int StartIndex = Offset;

// Skip trailing bytes that are not base 64 characters
        int EndIndex = Offset + Length - 1;
        boolean foundEnd = false;

// up to one pass through the incoming buffer, backwards. If we find the last
// entry that can be decoded exit with that index, else throw cannot decode message.
        for( int i=0; i<Length; i++)
            {
            byte WB = Incoming[EndIndex];
            if (decodingMap[WB & 0xff] != (byte) -1)
                {
                EndIndex++; // Add 1 to make the end index exclusive in the loop below
                foundEnd = true;
                break;
                }
            EndIndex--;
            }

        if ( !foundEnd )
            {
            throw new UnsupportedEncodingException("Error decoding base 64");
            }

        if ((EndIndex - StartIndex)%4 != 0)
            {
            throw new UnsupportedEncodingException("Error decoding base 64");
            }

// Calculate size of output buffer. Every 4 encoded characters hold 24 bits, i.e. 3 output bytes.
        int len = (EndIndex - StartIndex)/4;
        len *= 3;

// The last packet may end with 1 or 2 pad characters, each of which means one output byte less.
        boolean oneTerminator = false;
        boolean twoTerminator = false;

        if (Incoming[EndIndex-1] == padChar)
            {
            oneTerminator = true;
            len--;
            if (Incoming[EndIndex-2] == padChar)
                {
                twoTerminator = true;
                len--;
                }
        }

        byte [] OutGoing = new byte[len];

        int i = StartIndex;
        int dstIndex = 0;
        while (i<EndIndex)
            {
// Map each incoming character back to its 6 bit value
            byte WB0 = decodeChar(Incoming[i++]);
            byte WB1 = decodeChar(Incoming[i++]);
            byte WB2 = decodeChar(Incoming[i++]);
            byte WB3 = decodeChar(Incoming[i++]);

            boolean lastPacket=false;
            if (i==EndIndex)
                {
                lastPacket=true;
                }

            int WL = 0;
            WL += WB0;
            WL <<= 6;   // shift 6
            WL += WB1;
            WL <<= 6;   // shift 6
            WL += WB2;
            WL <<= 6;   // shift 6
            WL += WB3;

            int WLO = 0;

            byte WO0 = 0;
            byte WO1 = 0;
            byte WO2 = 0;

            WLO = WL;
            WLO>>=16;
            WLO &= 255;                 // 0xff
            WO0 = (byte)(WLO);

            WLO = WL;
            WLO>>=8;
            WLO &= 255;                 // 0xff
            WO1 = (byte)(WLO);

            WLO = WL;
            WLO &= 255;                 // 0xff
            WO2 = (byte)(WLO);


            if ( lastPacket )
                {
                if (twoTerminator)
                    {
                    OutGoing[dstIndex++] = WO0;
                    }
                else
                if (oneTerminator)
                    {
                    OutGoing[dstIndex++] = WO0;
                    OutGoing[dstIndex++] = WO1;
                    }
                else
                    {
                    OutGoing[dstIndex++] = WO0;
                    OutGoing[dstIndex++] = WO1;
                    OutGoing[dstIndex++] = WO2;
                    }
                }
            else
                {
                OutGoing[dstIndex++] = WO0;
                OutGoing[dstIndex++] = WO1;
                OutGoing[dstIndex++] = WO2;
                }
            }
        return (OutGoing);
        }

    private static byte decodeChar(byte c) throws UnsupportedEncodingException
        {
        byte v = decodingMap[c & 0xff];
        if (v == (byte) -1)
            {
            throw new UnsupportedEncodingException("Error decoding base 64");
            }
        return v;
        }

//==========================================================================================
/**
 * The main program - round trip test of random buffers through encode & decode
 *
 * @param arg String[] The command line arguments
 *
 * @throws Exception
 */

    public static void main( String arg[])
    throws Exception
        {
        int LoopCount = 100;

        if (arg.length>=1)
            {
            LoopCount = Integer.valueOf(arg[0]).intValue();
            }

        int MaxBytes = LoopCount;
        Random rd = new Random();

        int i=0;

        for( i=0; i<LoopCount; i++)
            {
            int InputSize = Math.abs(rd.nextInt() % MaxBytes);

// Get the required buffer size & create it
            int Base64Size = Base64.getBase64Size(InputSize);
            byte[] InputArray = new byte[InputSize];
            byte[] Base64Array = new byte[Base64Size];

// fill incoming array with data & set outgoing buffer to offset
            rd.nextBytes(InputArray);
            int InputStartIndex = Base64Size - InputSize;

            int j=0;
            int CopyIndex = InputStartIndex;
            for(;j<InputSize; j++, CopyIndex++)
                {
                Base64Array[CopyIndex] = InputArray[j];
                }

// encode the buffer in place. Output should be same length as incoming
            Base64.encode(Base64Array, InputStartIndex);

            byte [] DecodedArray = null;
// Now decode to get the original input buffer back; log the data if it fails.

            try
                {
                DecodedArray = Base64.decode(Base64Array, 0);
                }
            catch(UnsupportedEncodingException Ex)
                {
                displayMessage("Exception decoding: " + new String(Base64Array));
                throw Ex;
                }

            String InStr = new String(InputArray);
            String OutStr = new String(DecodedArray);

            if ( !InStr.equals(OutStr) )
                {
                displayMessage("Error in Encode/Decode: " + new String(Base64Array));
                displayMessage("Input Array.length = " + InputArray.length);
                displayMessage("Decoded Array.length = " + DecodedArray.length);

// Log information on faulting index.
                for(int k=0; k<InputArray.length; k++)
                    {
                    if ( InputArray[k] != DecodedArray[k] )
                        {
                        displayMessage("InputArray[" + k + "]=" + InputArray[k] + " DecodedArray[" + k + "]=" + DecodedArray[k]);
                        break;
                        }
                    }
                }
            }
        }
//==========================================================================================
//==========================================================================================
/**
	Display a message to stdout
	@param a_Msg String the message to display
	*/
	
	public static void displayMessage(String a_Msg)
		{
		System.out.println(a_Msg);
		}
//==========================================================================================

    }
