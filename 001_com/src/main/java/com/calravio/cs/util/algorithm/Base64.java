package com.calravio.cs.util.algorithm;

import com.calravio.cs.util.exception.SSAException;

import java.util.Random;

public class Base64
{
    /**
     * Each started group of 3 input bytes becomes 4 characters, e.g. 10 bytes give ceil(3.33) = 4
     * groups, which is 16.
     */
    public static int getBase64Size(int inputSize)
    {

        int Base64Size = (int) Math.ceil((inputSize) / 3.0d) * 4;
        return Base64Size;
    }
    /**
     * Input occupies incoming[offset..length) and output overwrites from index 0. With length =
     * getBase64Size(n) and offset = length - n, group k writes indexes 4k..4k+3, and these are
     * only bytes already read. The output ends exactly at the array end. E.g. 4 bytes: length 8,
     * offset 4. Group 0 reads 4..6 and writes 0..3; group 1 reads 7 and writes 4..7. When offset
     * equals length, nothing is written.
     */
    public static void encode(byte[] incoming, int offset)
    {
    //
    // perform quick 'inplace' encode function on a skipped stream
    //
    // caution: this is only valid if the encoded output fits in the
    // incoming array starting at index 0
    //
    //////////////////////////
    // encode the char array
        int len      = incoming.length;
        int byte0    = 0;
        int byte1    = 0;
        int byte2    = 0;
        int srcIndex = offset;
        int dstIndex = 0;

        boolean byte1Present = true;
        boolean byte2Present = true;

        // define temporaries
        int   L0 = 0;
        int   L1 = 0;

        boolean MoreBytes = true;

        while(MoreBytes)
        {
            byte0 = 0;
            byte1 = 0;
            byte2 = 0;
            byte1Present = true;
            byte2Present = true;

            // Reached only when the input length is a multiple of 3. Shorter groups have already
            // cleared MoreBytes.
            if(srcIndex >= len)
            {
                // we have reached the end of the input stream
                MoreBytes = false;
                break;
            }

            // is there at least one more byte to retrieve?
            byte0 = incoming [srcIndex++] & 0xff;   // 11111111
            if(srcIndex < len)
            {
                // another byte is available
                byte1 = incoming [srcIndex++] & 0xff; // 11111111
            } else
            {
                byte1Present = false;
                byte2Present = false;
                MoreBytes = false;
            }

            if(srcIndex < len)
            {
                // another byte is available
                byte2 = incoming [srcIndex++] & 0xff;
            } else
            {
                byte2Present = false;
                MoreBytes = false;
            }

            // combine the three bytes to a 24 bit integer
            L0  = 0;    // 00000000 00000000 00000000 00000000
            L0  = L0 + byte0;   // 00000000 00000000 00000000 XXXXXXXX
            L0 <<= 8;   // 00000000 00000000 XXXXXXXX 00000000
            L0  = L0 + byte1;   // 00000000 00000000 XXXXXXXX YYYYYYYY
            L0 <<= 8;   // 00000000 XXXXXXXX YYYYYYYY 00000000
            L0  = L0 + byte2;   // 00000000 XXXXXXXX YYYYYYYY ZZZZZZZZ

            // split 24 bit integer to four 6 bit integers and encode them
            L1  = 0;
            L1  = L0;
            L1 >>= 18;
            L1 &= 0x3f;
            incoming [dstIndex++] = encodingMap [L1];

            L1  = L0;
            L1 >>= 12;
            L1 &= 0x3f;
            incoming [dstIndex++] = encodingMap [L1];

            L1  = L0;
            L1 >>= 6;
            L1 &= 0x3f;
            incoming [dstIndex++] = encodingMap [L1];

            L1  = L0;
            L1 &= 0x3f;
            incoming [dstIndex++] = encodingMap [L1];

            // One byte gives two characters plus "==", two bytes give three characters plus "=".
            // E.g. "M" encodes to "TQ==".
            if (byte1Present)
            {
                if (byte2Present == false)
                {
                    // only two bytes were present
                    // replace the last byte with the pad char
                    dstIndex--;
                    incoming [dstIndex++] = padChar;
                }
            } else
            {
                // only one byte was present
                // replace the last two bytes with pad chars
                dstIndex--;
                dstIndex--;
                incoming [dstIndex++] = padChar;
                incoming [dstIndex++] = padChar;
            }
        }
    }
    /**
     * Output is allocated at the exact encoded size. An empty input returns an empty array.
     */
    public static byte[] encode(byte[] Incoming)
	{
		int len      = Incoming.length;

        int Base64Size = getBase64Size(len);
        byte [] Outgoing = new byte[Base64Size];

		int inIndex  = 0;
		int dstIndex = 0;

		int byte0, byte1, byte2;

        boolean byte1Present;
		boolean byte2Present;
		boolean MoreBytes;

		int   L0;
		int   L1;

		MoreBytes = true;

		while(MoreBytes)
		{
			byte0 = 0;
			byte1 = 0;
			byte2 = 0;
			byte1Present = true;
			byte2Present = true;

			if(inIndex >= len)
			{
				// we have reached the end of the input stream
				MoreBytes = false;
				break;
			}

			// is there at least one more byte to retrieve?
			byte0 = Incoming [inIndex++] & 0xff;   // 11111111
			if(inIndex < len)
			{
				// another byte is available
				byte1 = Incoming [inIndex++] & 0xff; // 11111111
			} else
			{
				byte1Present = false;
				byte2Present = false;
				MoreBytes = false;
			}

			if(inIndex < len)
			{
				// another byte is available
				byte2 = Incoming [inIndex++] & 0xff;
			} else
			{
				byte2Present = false;
				MoreBytes = false;
			}

			// combine the three bytes to a 24 bit integer
			L0  = 0;    // 00000000 00000000 00000000 00000000
			L0  = L0 + byte0;   // 00000000 00000000 00000000 XXXXXXXX
			L0 <<= 8;   // 00000000 00000000 XXXXXXXX 00000000
			L0  = L0 + byte1;   // 00000000 00000000 XXXXXXXX YYYYYYYY
			L0 <<= 8;   // 00000000 XXXXXXXX YYYYYYYY 00000000
			L0  = L0 + byte2;   // 00000000 XXXXXXXX YYYYYYYY ZZZZZZZZ

			// split 24 bit integer to four 6 bit integers and encode them
			L1  = 0;
			L1  = L0;
			L1 >>= 18;
			L1 &= 0x3f;
			Outgoing [dstIndex++] = encodingMap [L1];

			L1  = L0;
			L1 >>= 12;
			L1 &= 0x3f;
			Outgoing [dstIndex++] = encodingMap [L1];

			L1  = L0;
			L1 >>= 6;
			L1 &= 0x3f;
			Outgoing [dstIndex++] = encodingMap [L1];

			L1  = L0;
			L1 &= 0x3f;
			Outgoing [dstIndex++] = encodingMap [L1];

			if(byte1Present == false)
			{
				// only one byte was present
				// replace the last two bytes with pad chars
				dstIndex--;
				dstIndex--;
				Outgoing [dstIndex++] = padChar;
				Outgoing [dstIndex++] = padChar;
				// MoreBytes is already false here, so the loop ends after this group.
				continue;
			}

			if(byte2Present == false)
			{
				// only two bytes were present
				// replace the last byte with the pad char
				dstIndex--;
				Outgoing [dstIndex++] = padChar;
			}
		}
		return Outgoing;
	}

	public static byte[] decode(byte[] Incoming, int Offset) throws SSAException
	{
		// Decodes from Offset through the end of the array.
		return decode(Incoming,Offset,Incoming.length-Offset);
	}
	public static byte[] decode(byte[] Incoming, int Offset, int Length) throws SSAException
	{
		// Empty input returns early, before EndIndex would index outside the array.
		if (Incoming.length == 0) {
			return new byte[0];
		}
		if (Length == 0) {
			return new byte[0];
		}
		int StartIndex = Offset;
		// find the terminating char, skipping trailing bytes that are not Base64 characters
		int EndIndex = (Offset+Length) - 1;
		int i = 0;
		boolean foundEnd = false;
		while (i < Length)
		{
			byte WB = Incoming[EndIndex];
			if (decodingMap[WB & 0xff] != -1) {
				foundEnd = true;
				EndIndex++;
				break;
			}
			i++;
			EndIndex--;
		}
		if (foundEnd == false)
		{
			throw new SSAException ("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");
		}
		// the encoded length must be a multiple of 4
		if ((EndIndex - StartIndex) % 4 != 0)
		{
			throw new SSAException ("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");
		}
        //
		int len = (EndIndex - StartIndex)/4;
		len = len*3;
		boolean oneTerminator = false;
		boolean twoTerminator = false;

		if (Incoming[EndIndex-1] == padChar) {
			oneTerminator = true;
			len--;
			if (Incoming[EndIndex-2] == padChar) {
				twoTerminator = true;
				len--;
			}
		}
        //
		int srcIndex,dstIndex;

        //
        // decode the Base64 bytes of 'Incoming'
        // and leave the decoded bytes in array 'OutGoing'

        // assumes a properly formed Base64 encoded incoming array


		byte WB0;            // 11111111
		byte WB1;            // 11111111
		byte WB2;            // 11111111
		byte WB3;            // 11111111
        //
		int WL;              // 00000000000000000000000000000000
		int WLO;             // 00000000000000000000000000000000
        //
		byte WO0;            // 11111111
		byte WO1;            // 11111111
		byte WO2;            // 11111111


		boolean lastPacket;
		byte [] OutGoing = new byte[len];


		srcIndex = StartIndex;
		dstIndex = 0;

		while(srcIndex < EndIndex)
		{
			lastPacket = false;

			// '=' maps to 0, so padded positions contribute zero bits. A byte outside the alphabet
			// maps to -1 and fails the decode.
			WB0 = decodingMap[Incoming[srcIndex++] & 0xff];
			WB1 = decodingMap[Incoming[srcIndex++] & 0xff];
			WB2 = decodingMap[Incoming[srcIndex++] & 0xff];
			WB3 = decodingMap[Incoming[srcIndex++] & 0xff];
			if ((WB0 | WB1 | WB2 | WB3) < 0)
				throw new SSAException ("EXP_ERROR_DECODING_BASE64_BASE641","Error decoding base 64");

			// is the next index the end of the input?
			if(srcIndex == EndIndex) lastPacket = true;

			// combine the four 6 bit values to a 24 bit integer
			WL  = 0;
			WL += WB0;
			WL <<= 6;
			WL += WB1;
			WL <<= 6;
			WL += WB2;
			WL <<= 6;
			WL += WB3;

			// split WL 3 bytes to 3 8 bit bytes WO0-WO2 and enclose them
			WLO = 0;
			WLO = WL;
			WLO >>= 16;
			WLO &= 0xff;
			WO0 = (byte)WLO;

			WLO = WL;
			WLO >>= 8;
			WLO &= 0xff;
			WO1 = (byte)WLO;

			WLO = WL;
			WLO &= 0xff;
			WO2 = (byte)WLO;


			// Only the final group drops bytes for the pads, so dstIndex ends exactly at len.
			if(lastPacket)
			{
				if(twoTerminator)
				{
					OutGoing[dstIndex++] = WO0;
				} else if(oneTerminator)
				{
					OutGoing[dstIndex++] = WO0;
					OutGoing[dstIndex++] = WO1;
				} else
				{
					OutGoing[dstIndex++] = WO0;
					OutGoing[dstIndex++] = WO1;
					OutGoing[dstIndex++] = WO2;
				}
			} else
			{
				OutGoing[dstIndex++] = WO0;
				OutGoing[dstIndex++] = WO1;
				OutGoing[dstIndex++] = WO2;
			}
		}
		return OutGoing;
	}



	//
	// statics for constructing a Base64 packet
	//


	private static byte[] encodingMap =
	{
		// the maximum encoding map values is 63 to prevent errors in bit handling of the byte

		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
		'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
		'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
		'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
		'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
		'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
		'w', 'x', 'y', 'z', '0', '1', '2', '3',
		'4', '5', '6', '7', '8', '9', '+', '/'
    };

	private static byte padChar          = '=';
	private static byte[] decodingMap    = new byte[256];

	/**
	 * Must follow the declarations of encodingMap and padChar, since static initialization runs in
	 * textual order.
	 */
	static
	{
		// construct decoding map
		for(int i=0; i < 256; i++) decodingMap[i] = -1;
		for(int i=0; i < encodingMap.length; i++) decodingMap[encodingMap[i]] = (byte)i;
		// '=' maps to 0 and not -1, so it counts as data when decode finds the end and yields zero
		// bits when decoded.
		decodingMap[padChar] = 0;
	}

	/**
	 * Round-trip self test over LoopCount random inputs of 0 to LoopCount-1 bytes, using the
	 * in-place encoder.
	 */
	public static void main(String[] args) throws Exception
	{
		int LoopCount = 100;
		if(args.length >= 1)
		{
			LoopCount = Integer.valueOf(args[0]).intValue();
		}
		int MaxBytes = LoopCount;
		Random rd = new Random();
		int InputSize;
		int Base64Size;
		byte[] InputArray;
		byte[] Base64Array;
		byte[] DecodedArray;
		int j;
		String InStr;
		String OutStr;
		for(int i=0; i < LoopCount; i++)
		{
			InputSize = rd.nextInt(MaxBytes);
			Base64Size = getBase64Size(InputSize);
			InputArray = new byte[InputSize];
			Base64Array = new byte[Base64Size];

			// create a random byte array
			rd.nextBytes(InputArray);

			// copy the input array to the Base64 array
			int InputStartIndex = Base64Size - InputSize;
			int CopyIndex = InputStartIndex;
			for(j = 0; j < InputSize; j++)
			{
				Base64Array[CopyIndex] = InputArray[j];
				CopyIndex++;
			}

			// encode the Base64 array
			Base64.encode(Base64Array, InputStartIndex);

			// decode the Base64 array into a decoded array
			try
			{
				DecodedArray = Base64.decode(Base64Array, 0);

				// compare the DecodedArray to the InputArray
				InStr  = new String(InputArray);
				OutStr = new String(DecodedArray);
				if(!InStr.equals(OutStr))
				{
					// the decoded array did not compare with the input
					// this is an error
					displayMessage("Error in Encode/Decode: " + new String(Base64Array));
					displayMessage("Input Array.length = "   + InputArray.length);
					displayMessage("Decoded Array.length = " + DecodedArray.length);

					for(int k=0; k < InputArray.length; k++)
					{
						if((InputArray[k] != DecodedArray[k]))
						{
							displayMessage("InputArray["+k+"]="   + InputArray[k] +
										   " DecodedArray["+k+"]=" + DecodedArray[k]);

							// to many messages display only the first.
							break;
						}
					}
				}
			} catch(SSAException Ex)
			{
				displayMessage("Exception decoding: " + new String(Base64Array));
				throw Ex;
			}
		}
	}


	public static void displayMessage(String a_Msg)
	{
		System.out.println(a_Msg);
	}
}
