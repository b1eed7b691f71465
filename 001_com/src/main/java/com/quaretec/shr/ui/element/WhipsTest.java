/*
 * Interactive checks that buckets survive a byte-array serialization round trip, that the stream
 * classes keep shared object references, and how EscapingWriter renders a sample string. Each
 * public method returns true and reports its results by printing, so failures show only in the
 * output. Round trips go through compare(Bucket), which writes a bucket and reads it back, then
 * passes both copies to compare(left, right) for a field-by-field check.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.InteractiveTest;
import com.quaretec.shr.ui.util.EscapingWriter;
import com.quaretec.shr.ui.view.tags.UseFormTag;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.serialization.EpiObjectInputStream;
import com.quaretec.shr.util.serialization.EpiObjectOutputStream;
import com.quaretec.shr.util.serialization.SerializationUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

public class WhipsTest extends InteractiveTest implements ISerServerTest
{
	private byte[] write(Bucket b)
	{
		return SerializationUtil.serialize(b);
	}
	
	private Bucket read(byte[] b)
	{
		return (Bucket) SerializationUtil.deserialize(b);
	}
	
	/**
	 * Sets a static flag on UseFormTag, so the change lasts for every later reader of that flag in
	 * the same runtime, not just for this test.
	 */
	public boolean cww(boolean val)
	{
		UseFormTag.G_TURN_OFF_ENCODING_ON_TOP_LEVEL_ITEMS = val;
		return true;
	}
	
	
	
	
	public boolean writeAndLoad()
	{
		compare( new StringBucket( "Alex Morgan Reed" ) );
		compare( new DoubleBucket( new Double( 2.3 ) ) );
		compare( new FloatBucket( new Float( 1.2f ) ) );
		compare( new IntBucket( new Integer( 3232 ) ) );
		compare( new LongBucket( new Long( -93203 ) ) );
		
		compare( new StringArrayBucket( makeAL(new Object[]{"Visit", "All-star", " Puzzles!"}) ) );
		
		
		compare( new DoubleArrayBucket( makeAL(new Object[]{ new Double(32), new Double(3232), new Double(-323232) }) ) );
		compare( new FloatArrayBucket( makeAL(new Object[]{ new Float(-93232.23f), new Float(321321.3f), new Float(32.32323f) }) ) );
		compare( new IntArrayBucket( makeAL(new Object[]{ new Integer(1), new Integer(2), new Integer(3) }) ) );
		compare( new LongArrayBucket( makeAL(new Object[]{ new Long(98), new Long(9230), new Long(12121) }) ) );	
		
		
		
		// The three buckets are serialized as one array, so the locks that a[0] and a[1] hold on
		// a[2] are written in the same call as a[2] itself; each element is then compared with its
		// copy.
		Bucket[] a = new Bucket[3];
		a[0] = new StringBucket( "100" );
		a[1] = new StringBucket( "200" );
		a[2] = new StringBucket( "300" );
		a[0].lock(a[2], "CommonLock1", "500");
		a[1].lock(a[2], "CommonLock2", "-500");
		
		byte[] bytes = SerializationUtil.serialize(a);		
		
		Bucket[] a2 = (Bucket[]) SerializationUtil.deserialize( bytes );
		
		for (int i = 0; i < a.length; i++)
		{
			compare( a[i], a2[i] );
		}
	    
		return true;
	}
	
	/**
	 * Copies the array into a raw ArrayList presized to its length, keeping element order.
	 */
	private ArrayList makeAL(Object[] arr)
	{
	    ArrayList res = new ArrayList( arr.length );
	    
	    for (int i = 0; i < arr.length; i++)
	    {
	        res.add( arr[i] );
	    }
	    
	    return res;
	}
	
	
	private void compare( Bucket toLoad )
	{
		byte[] b = write( toLoad );
		Bucket b2 = read(b);
		
		compare( toLoad, b2 );
	}
	
	
	/**
	 * Checks run in a fixed order and only the first mismatch is printed before returning. Class
	 * comes first because the other getters are only meaningfully compared on buckets of the same
	 * class. The "Good!" line appears only when all five checks pass.
	 */
	private void compare( Bucket left, Bucket right )
	{
		if (left.getClass() != right.getClass())
		{
			outln( "Wrong classes : " + left.getClass().getName() + ", " + right.getClass().getName() );
			return;
		}
		
		if (!Algorithms.safeEquals(left.getValue(), right.getValue()))
		{
			outln( "Values bad " + left.getValue() + " AMR " + right.getValue() );
			return;
		}
		
		if (!Algorithms.safeEquals(left.getLockBucketName(), right.getLockBucketName()))
		{
			outln( "Lock bucks bad " + left.getLockBucketName() + " AMR " + right.getLockBucketName() );
			return;
		}
		
		if (left.getType() != right.getType())
		{
			outln( "Wrong types " + left.getType() + " AMR " + right.getType() );
			return;
		}
		
		if (!Algorithms.safeEquals(left.getSerializedValue(), right.getSerializedValue()))
		{
			outln( "Ser value bad " + left.getSerializedValue() + " AMR " + right.getSerializedValue() );
			return;
		}
		
		outln( "Good! Both had " + left.getValue() );
	}
	
	
	public boolean testStreams() throws Exception
	{
		ByteArrayOutputStream byter = new ByteArrayOutputStream( 2000 );
		EpiObjectOutputStream ostream = new EpiObjectOutputStream( byter, 0 );
		
		ArrayList al = new ArrayList( 100 );
		// Each new ArrayList(i) is empty, since i only sets the capacity, so all ten lists are
		// equal and only an identity check can tell them apart.
		for (int i = 0; i < 10; i++)
			al.add( new ArrayList(i) );
		
		// Entries 10 to 19 are the very same instances as entries 0 to 9, giving the stream shared
		// references to preserve.
		for (int i = 0; i < 10; i++)
			al.add( al.get(i) );
		
		
		ostream.writeObject( al );
		// Flush before toByteArray so that any buffered output reaches the byte array.
		ostream.flush();
		
		byte[] bytes = byter.toByteArray();
		
		ByteArrayInputStream inner = new ByteArrayInputStream( bytes );
		EpiObjectInputStream istream = new EpiObjectInputStream( inner, 0 );
		
		ArrayList al2 = (ArrayList) istream.readObject();
		
		for (int i = 0; i < 10; i++)
			System.out.println(al.get(i));
		
		for (int i = 0; i < 10; i++)
		{
			// True when the read side restored entry i and entry 10 + i as one shared object
			// rather than two separate copies.
			boolean same = al2.get(i) == al2.get(10 + i);
			System.out.println( i + " " + same );
		}
			
		
		
		
		return true;
	}
	
	
	public boolean man() throws Exception
	{
		StringWriter stringWriter = new StringWriter();
		EscapingWriter w = new EscapingWriter( stringWriter );
		
		w.setEscapeMode( 1 );
		w.write( "alex morgan reed\"'''\"'''\"\n\tx\n" );
		w.write( "  hoo'' boo", 2, 5 );
		w.flush();
		
		// The x markers make any leading or trailing whitespace in the escaped output visible.
		System.out.println( "x" + stringWriter.toString() + "x" );
		return true;
	}
	
	
	public boolean setEsc(int mode)
	{
		return true;			
	}
	
}
