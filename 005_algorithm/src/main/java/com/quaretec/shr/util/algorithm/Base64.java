/*
 * Converts bytes to and from the 64-character Base64 alphabet in encodingMap, padding with '=' so
 * every output group is four characters. Two encoders share one loop: one writes into a new array
 * sized by getBase64Size, and the other overwrites its own input buffer from index 0. The decode
 * overloads narrow down to the three-argument form, which trims trailing non-alphabet bytes,
 * checks the length, sizes the output from the pad count and unpacks four sextets into three
 * bytes. A static block builds decodingMap from encodingMap, and main round-trips random data
 * through the in-place encoder and decode.
 */
package com.quaretec.shr.util.algorithm;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Base64
{
	/**
	 * Rounds up to whole three-byte groups of four characters each; 5 bytes gives ceil(5/3.0)=2
	 * groups, so 8, and 0 gives 0.
	 */
	public static int getBase64Size(int InputSize)
	{
		int Base64Size = (int) Math.ceil(InputSize / 3.0) * 4;
		return Base64Size;
	} // getBase64Size()

	/**
	 * Writes the encoding over Incoming from index 0 while reading from Offset onward, so the
	 * input must sit at the end of a buffer of getBase64Size length, as main arranges. Then Offset
	 * is at least the group count, and each group's three reads stay ahead of its four writes.
	 * Bytes before Offset are overwritten, and nothing is returned.
	 */
	public static void encode(byte[] Incoming,
		int Offset)
	{
		int len = Incoming.length;

		int dstIndex = 0;
		boolean byte1Present, byte2Present;

		boolean MoreBytes = true;

		while (MoreBytes)
		{
			int byte0 = 0;
			int byte1 = 0;
			int byte2 = 0;
			byte1Present = true;
			byte2Present = true;

			if (Offset >= len)
			{
				MoreBytes = false;
				break; // while(MoreBytes)
			} // if(Offset>=len)

			byte0 = (Incoming[Offset++] & 0xff);

			if (Offset < len)
			{
				byte1 = (Incoming[Offset++] & 0xff);
			} // if(Offset<len)
			else
			{
				MoreBytes = false;
				byte1Present = false;
				byte2Present = false;
			} // else of(Offset<len)

			if (Offset < len)
			{
				byte2 = (Incoming[Offset++] & 0xff);
			} // if(Offset<len)
			else
			{
				MoreBytes = false;
				byte2Present = false;
			} // else of(Offset<len)

			int L0 = 0;
			L0 += byte0;
			L0 <<= 8;
			L0 += byte1;
			L0 <<= 8;
			L0 += byte2;

			int L1 = 0;

			L1 = L0;
			L1 >>= 18;
			L1 &= 63;
			Incoming[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 >>= 12;
			L1 &= 63;
			Incoming[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 >>= 6;
			L1 &= 63;
			Incoming[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 &= 63;
			Incoming[dstIndex++] = encodingMap[L1];

			if (!byte1Present)
			{
				dstIndex--;
				dstIndex--;
				Incoming[dstIndex++] = padChar;
				Incoming[dstIndex++] = padChar;
			} // if(!byte1Present)
			else if (!byte2Present)
			{
				dstIndex--;
				Incoming[dstIndex++] = padChar;
			} // if(!byte2Present)
		} // while(MoreBytes)
	} // encode()

	public static byte[] encode(byte[] Incoming)
	{
		int len = Incoming.length;

		int Base64Size = getBase64Size(len);
		byte[] Outgoing = new byte[Base64Size];

		int inIndex = 0;
		int dstIndex = 0;
		boolean byte1Present, byte2Present;

		boolean MoreBytes = true;

		while (MoreBytes)
		{
			int byte0 = 0;
			int byte1 = 0;
			int byte2 = 0;
			byte1Present = true;
			byte2Present = true;

			// Input ending exactly on a group boundary stops here, so no padding group is emitted;
			// empty input returns an empty array.
			if (inIndex >= len)
			{
				MoreBytes = false;
				break; // while(MoreBytes)
			} // if(inIndex>=len)

			byte0 = (Incoming[inIndex++] & 0xff);

			if (inIndex < len)
			{
				byte1 = (Incoming[inIndex++] & 0xff);
			} // if(inIndex<len)
			else
			{
				// Only byte0 was left: byte1 and byte2 stay zero, so the low sextets come out as
				// 'A' and are then replaced by two pads.
				MoreBytes = false;
				byte1Present = false;
				byte2Present = false;
			} // else of(inIndex<len)

			if (inIndex < len)
			{
				byte2 = (Incoming[inIndex++] & 0xff);
			} // if(inIndex<len)
			else
			{
				MoreBytes = false;
				byte2Present = false;
			} // else of(inIndex<len)

			// Packs the group big-endian into 24 bits; for "Ma" (77, 97, absent) L0 is 5071104,
			// giving sextets 19, 22, 4 and 0, i.e. "TWE" and then a pad in place of 'A'.
			int L0 = 0;
			L0 += byte0;
			L0 <<= 8;
			L0 += byte1;
			L0 <<= 8;
			L0 += byte2;

			int L1 = 0;

			L1 = L0;
			L1 >>= 18;
			L1 &= 63;
			Outgoing[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 >>= 12;
			L1 &= 63;
			Outgoing[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 >>= 6;
			L1 &= 63;
			Outgoing[dstIndex++] = encodingMap[L1];

			L1 = L0;
			L1 &= 63;
			Outgoing[dstIndex++] = encodingMap[L1];

			// Backs up over the characters built from the missing bytes and overwrites them with
			// '=', leaving dstIndex at the group end.
			if (!byte1Present)
			{
				dstIndex--;
				dstIndex--;
				Outgoing[dstIndex++] = padChar;
				Outgoing[dstIndex++] = padChar;
			} // if(!byte1Present)
			else if (!byte2Present)
			{
				dstIndex--;
				Outgoing[dstIndex++] = padChar;
			} // if(!byte2Present)
		} // while(MoreBytes)

		return Outgoing;
	} // encode()

	public static String encode(String incoming)
	{
		// getBytes and new String both use the platform default charset.
		byte[] result = encode(incoming.getBytes());
		return new String(result);
	} // encode

	public static byte[] decode(byte[] Incoming)
		throws
			UnsupportedEncodingException
	{
		return decode(Incoming, 0);
	}

	public static byte[] decode(byte[] Incoming,
		int Offset)
		throws
			UnsupportedEncodingException
	{
		return decode(Incoming, Offset, Incoming.length - Offset);
	}

	/**
	 * Decodes Length bytes from Offset. Trailing bytes outside the alphabet, such as line ends,
	 * are skipped, but '=' counts as inside it because decodingMap sends it to 0.
	 */
	public static byte[] decode(byte[] Incoming,
		int Offset,
		int Length)
		throws
			UnsupportedEncodingException
	{
		if (Incoming.length == 0)
		{
			return new byte[0];
		}
		if (Length == 0)
		{
			return new byte[0];
		}

		int StartIndex = Offset;
		int EndIndex = Offset + Length - 1;

		int i = 0;
		byte WB;
		boolean foundEnd = false;

		// Walks back from the last byte at most Length steps; on the first mapped byte EndIndex
		// moves one past it and becomes an exclusive end. If no byte is mapped, the method throws.
		while (i < Length)
		{
			WB = Incoming[EndIndex];
			if (decodingMap[WB & 0xff] != -1)
			{
				EndIndex++;
				foundEnd = true;
				break; // while(i<Length)
			} // if(decodingMap[WB]!=-1)
			i++;
			EndIndex--;
		} // while(i<Length)

		if (!foundEnd)
		{
			throw new UnsupportedEncodingException("Error decoding base 64");
		} // if(!foundEnd)

		// The trimmed text must be whole four-character groups.
		if (((EndIndex - StartIndex) % 4) != 0)
		{
			throw new UnsupportedEncodingException("Error decoding base 64");
		} // if(((EndIndex-StartIndex)%4)!=0)

		// Three bytes per group minus one per trailing pad: "TWE=" gives 3 - 1 = 2.
		int len = (EndIndex - StartIndex) / 4;
		len *= 3;

		boolean oneTerminator = false;
		boolean twoTerminator = false;

		if (Incoming[EndIndex - 1] == padChar)
		{
			oneTerminator = true;
			len--;

			if (Incoming[EndIndex - 2] == padChar)
			{
				twoTerminator = true;
				len--;
			} // if(Incoming[EndIndex-2]==padChar)
		} // if(Incoming[EndIndex-1]==padChar)

		byte[] OutGoing = new byte[len];

		i = StartIndex;
		int dstIndex = 0;

		while (i < EndIndex)
		{
			boolean lastPacket = false;

			// A byte outside the alphabet maps to -1 and fails the decode.
			byte WB0 = decodingMap[Incoming[i++] & 0xff];
			byte WB1 = decodingMap[Incoming[i++] & 0xff];
			byte WB2 = decodingMap[Incoming[i++] & 0xff];
			byte WB3 = decodingMap[Incoming[i++] & 0xff];
			// OR-ing keeps the sign bit if any lookup was -1, so one test covers all four.
			if ((WB0 | WB1 | WB2 | WB3) < 0)
			{
				throw new UnsupportedEncodingException("Error decoding base 64");
			}

			if (i == EndIndex)
			{
				lastPacket = true;
			} // if(i==EndIndex)

			// Rebuilds the 24-bit group from four sextets; a pad contributes 0.
			int WL = 0;
			WL += WB0;
			WL <<= 6;
			WL += WB1;
			WL <<= 6;
			WL += WB2;
			WL <<= 6;
			WL += WB3;

			int WLO = 0;

			WLO = WL;
			WLO >>= 16;
			WLO &= 255;
			byte WO0 = (byte) WLO;

			WLO = WL;
			WLO >>= 8;
			WLO &= 255;
			byte WO1 = (byte) WLO;

			WLO = WL;
			WLO &= 255;
			byte WO2 = (byte) WLO;

			// Only the final group drops bytes, by the pad count found above, which makes dstIndex
			// reach exactly len.
			if (lastPacket)
			{
				if (twoTerminator)
				{
					OutGoing[dstIndex++] = WO0;
				} // if(twoTerminator)
				else if (oneTerminator)
				{
					OutGoing[dstIndex++] = WO0;
					OutGoing[dstIndex++] = WO1;
				} // if(oneTerminator)
				else
				{
					OutGoing[dstIndex++] = WO0;
					OutGoing[dstIndex++] = WO1;
					OutGoing[dstIndex++] = WO2;
				} // else of(twoTerminator)
			} // if(lastPacket)
			else
			{
				OutGoing[dstIndex++] = WO0;
				OutGoing[dstIndex++] = WO1;
				OutGoing[dstIndex++] = WO2;
			} // else of(lastPacket)
		} // while(i<EndIndex)

		return OutGoing;
	} // decode()

	private static byte encodingMap[] = new byte[]
		{
			(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I',
			(byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
			(byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
			(byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
			(byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1',
			(byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+',
			(byte) '/'
		};

	private static byte padChar = (byte) '=';
	/**
	 * Indexed by the unsigned byte value; -1 marks bytes outside the alphabet.
	 */
	private static byte decodingMap[] = new byte[256];

	static
	{
		int i;

		for (i = 0; i < 256; i++)
		{
			decodingMap[i] = -1;
		} // for(i=0;i<256;i++)

		for (i = 0; i < encodingMap.length; i++)
		{
			decodingMap[encodingMap[i]] = (byte) i;
		} // for(i=0;i<encodingMap.length;i++)

		// Mapping '=' to 0 lets padded groups pass the sign check in decode, while the pad count
		// decides how many bytes are kept.
		decodingMap[padChar] = 0;
	} // static

	/**
	 * Round-trip test: args[0] sets both the number of trials and the exclusive bound on input
	 * size, with a default of 100.
	 */
	public static void main(String[] args)
		throws
			Exception
	{
		int LoopCount = 100;

		if (args.length >= 1)
		{
			LoopCount = Integer.valueOf(args[0]).intValue();
		} // if(args.length>=1)

		int MaxBytes = LoopCount;

		Random rd = new Random();

		for (int i = 0; i < LoopCount; i++)
		{
			// Sizes run from 0 to MaxBytes-1, so empty input is exercised too.
			int InputSize = Math.abs(rd.nextInt() % MaxBytes);

			int Base64Size = Base64.getBase64Size(InputSize);

			byte[] InputArray = new byte[InputSize];
			byte[] Base64Array = new byte[Base64Size];

			rd.nextBytes(InputArray);

			// place the input at the end so it can be encoded in place
			int InputStartIndex = Base64Size - InputSize;

			for (int j = 0, CopyIndex = InputStartIndex; j < InputSize; j++, CopyIndex++)
			{
				Base64Array[CopyIndex] = InputArray[j];
			} // for(int j=0,CopyIndex=InputStartIndex;j<InputSize;j++,CopyIndex++)

			Base64.encode(Base64Array, InputStartIndex);

			try
			{
				// Decodes the whole buffer because the in-place encoder filled it exactly from
				// index 0.
				byte[] DecodedArray = Base64.decode(Base64Array, 0);

				// Compares through Strings made with the default charset; the loop below reports
				// only the first differing index.
				String InStr = new String(InputArray);
				String OutStr = new String(DecodedArray);

				if (!InStr.equals(OutStr))
				{
					Base64.displayMessage("Error in Encode/Decode: " + new String(Base64Array));
					Base64.displayMessage("Input Array.length = " + InputArray.length);
					Base64.displayMessage("Decoded Array.length = " + DecodedArray.length);

					for (int k = 0; k < InputArray.length; k++)
					{
						if (InputArray[k] != DecodedArray[k])
						{
							Base64.displayMessage(
								"InputArray[" + k + "]=" + InputArray[k] + " DecodedArray[" + k + "]=" + DecodedArray[k]);
							break;
						} // if(InputArray[k]!=DecodedArray[k])
					} // for(int k=0;k<InputArray.length;k++)
				} // if(!InStr.equals(OutStr))
			} // try
			catch (UnsupportedEncodingException Ex)
			{
				Base64.displayMessage("Exception decoding: " + new String(Base64Array));
				// Rethrows after printing, so the run stops at the first buffer that fails to
				// decode.
				throw Ex;
			} // catch(UnsupportedEncodingException Ex)
		} // for(int i=0;i<LoopCount;i++)
	} // main()

	public static void displayMessage(String a_Msg)
	{
		System.out.println(a_Msg);
	} // displayMessage
} // class Base64
