package com.quaretec.shr.kms.search.service;

import com.quaretec.shr.qa.Assert;

import java.io.UnsupportedEncodingException;

/**
 * Append-only bit set: bits must be written in order starting at 0, each write either extending
 * the set by exactly one bit or rewriting an earlier one. maxSetBit is the highest written index
 * and maxCount the number of ones, so counting up to the last bit needs no scan.
 */
public class BitSet
{
    int maxSetBit;
    int maxCount;
    byte[] data;
    int size; // number of bits reserved for data.
    
    public BitSet()
    {
        size = 128;
        // 128 bits take (128 >> 3) + 1 = 17 bytes.
        data = new byte[ ( size >> 3 ) + 1 ];
        // -1 means nothing written yet, so the first write must be bit 0.
        maxSetBit = -1;
        maxCount = 0;
    }

    public void setOn( int bit )
    {
        // It should be allowed to say setValue(setValue(bit)+1,0) which
        // should be no-op. So we assert that it is never bigger then
        // maxSetBit + 1.
        Assert.assertCondition( bit <= maxSetBit + 1 );

        // Writing maxSetBit + 1 extends the set; any lower index rewrites an existing bit and
        // changes maxCount only if the value flips.
        if( bit == maxSetBit + 1 )
        {
            // Setting a new bit.
            ensureCapacity(maxSetBit+1);
            ++maxSetBit;
            ++maxCount;
        }
        else
        {
            // Setting To On. If previous was on, noop.
            if( get( bit ) )
            {
                return;
            }
            // set maxCount
            ++maxCount;
        }
        // bit >> 3 picks the byte and bit & 7 the position in it, least significant first; bit 10
        // is byte 1, mask 0x04.
        data[bit >> 3] |= 1 << ( bit & 7 );
    }
    
    public void setOff( int bit )
    {
        // It should be allowed to say setValue(setValue(bit)+1,0) which
        // should be no-op. So we assert that it is never bigger then
        // maxSetBit + 1.
        Assert.assertCondition( bit <= maxSetBit + 1 );

        if( bit == maxSetBit + 1 )
        {
            // Setting a new bit.
            ensureCapacity(maxSetBit+1);
            // Appending an off bit advances maxSetBit but leaves maxCount as it is.
            ++maxSetBit;
        }
        else
        {
            // Setting To Off. If previous was off, noop.
            if( ! get( bit ) )
            {
                return;
            }
            // set maxCount
            --maxCount;
        }
        data[bit >> 3] &= ~( 1 << ( bit & 7 ) );
    }

    public boolean get( int bit )
    {
        return ( data[bit >> 3] & ( 1 << ( bit & 7 ) ) ) != 0;
    }
    
    /**
     * Grows by half the current size, so 128 bits become 192 (25 bytes). One step always covers
     * the request, because callers only ask for maxSetBit + 1.
     */
    private void ensureCapacity( int bit )
    {
        if( size > bit )
        {
            return;
        }
        
        // keep 1 1/2 of the previous size.
        size += size >> 1;
        
        byte[] temp = new byte[ ( size >> 3 ) + 1 ];
        // Old bytes are copied and the added bytes start as zero, so unwritten bits read as off.
        System.arraycopy( data, 0, temp, 0, data.length );
        data = temp;
    }
    
    /**
     * Sets bit and returns number of ones up to the index inclusive.
     * @param bit goes on the bit. Must set starting from the beginning.
     * @param on true to set on, false to set off this bit.
     * @return the number of true bits up to index bit, including bit.
     */
    public int set( int bit, boolean on )
    {
        if( on )
        {
            setOn( bit );
        }
        else
        {
            setOff( bit );
        }
        // The count includes this bit; after setOn or setOff, bit never exceeds maxSetBit, so the
        // count is always defined.
        return getCount4Index( bit );
    }
    
    /**
     * @param index number inclusive to get number of TRUE bit from range.
     * @return count of bits up to index inclusive.
     */
    public int getCount4Index( int index )
    {
        // Only written bits can be counted.
        Assert.assertCondition( maxSetBit >= index );

        // attempt to short circuit going through data based on cached values.
        if( index == maxSetBit )
        {
            return maxCount;
        }

        int count = 0;
        
        // Adds every whole byte below the byte that holds index.
        for( int i = ( index >> 3 )-1; i>=0; --i )
        {
            count += ONES_PER_BYTE[data[i] & 0x0ff];
        }
        // Get a byte in which all bits from 0 to index are set and all
        // others are clear, so the bits above index are not counted.
        int mask = (((255<<(index&7))<<1) ^ 0xFF) & 0xFF;
        
        // For index 10, index & 7 is 2 and the mask is 0x07, keeping bits 8 to 10 of byte 1.
        count += ONES_PER_BYTE[data[index >> 3] & mask];
        
        return count;
    }
    
    /**
     * @param count count of TRUE wanted bits inclusive. (1...)
     * @return last index of TRUE bit to satisfy the count.
     */
    public int getIndex4Count( int count )
    {
        // count is 1-based; asking for more ones than exist has no answer.
        Assert.assertCondition( count <= maxCount );
        
        int c = 0;
        
        for( int bitx8 = 0; bitx8 <= data.length; ++bitx8 )
        {
            // bytes in java are signed, so mask with 0xff before indexing.

            // optimization: get # of 1 in byte, and if it does not exceed,
            // then just check next byte.
            c += ONES_PER_BYTE[data[bitx8] & 0x0ff];
            // This byte holds the wanted one, so its share is backed out and its bits are walked
            // one at a time.
            if( c >= count )
            {
                // decrease by the value enhanced by the last byte.
                // The last byte must have some 1 set or we will not get here (c wont change).
                c -= ONES_PER_BYTE[data[bitx8] & 0x0ff];
                
                // check bit up to 8
                int mask = 1;
                // Scans from the least significant bit, matching the position used by setOn.
                for( int offset=0;
                     count != c;
                     ++offset, mask <<=1 )
                {
                    c += ( data[bitx8] & 0x0ff & mask ) != 0 ? 1 : 0;
                    if( count == c )
                    {
                        // With bits 0, 3, 6, 9 on, count 4 gives c = 3 after byte 0, then finds
                        // bit 9 at offset 1: 8 + 1.
                        return (bitx8<<3) + offset;
                    }
                }
            }
        }
        
        // BUG. This code must not be reached.
        Assert.assertCondition( false, "maxCount cached value is greater than possible");
        return 0;
    }

//----------------------------------------------------------------------
// Implementation details.
//----------------------------------------------------------------------
    /**
     * Fast determination of ones per byte.
     */
    private static final byte[] ONES_PER_BYTE;
    /**
     * Built once at class load, with one entry for every unsigned byte value 0 to 255.
     */
    static
    {
        ONES_PER_BYTE = new byte[256];
        for( int j = 0; j < 256; ++j)
        {
            ONES_PER_BYTE[j] = countOnes( (byte)j );
        }
    }
    /**
     * Counts the bits set in a byte.
     */
    private static final byte countOnes( byte x )
    {
        byte c = 0;
        // x &= x - 1 clears the lowest one, so the loop runs once per one. The compound assignment
        // narrows back to byte, so negative bytes (values 128 to 255) also reach zero.
        for ( ; x != 0; x &= (x-1) )
        {
            ++c;
        }
        return c;
    }

    public int getMaxSetBit()
    {
        return maxSetBit;
    }
    
    public int getMaxCount()
    {
        return maxCount < 0 ? -1 : maxCount;
    }

    /**
     * The data is written as ISO-8859-1 text, which maps each byte to one char and back, so
     * activate can restore the exact bytes.
     */
    public String passivate()
    {
        // format:
        // maxSetBit|maxCount|size|binary data
        StringBuffer sb = new StringBuffer();
        sb.append( maxSetBit ).append( '|' );
        sb.append( maxCount ).append( '|' );
        sb.append( size ).append( '|' );
        try { sb.append( new String( data, "8859_1" ) ); }
        catch( UnsupportedEncodingException e ) { throw new RuntimeException(); }
        return sb.toString();
    }

    /**
     * Expects exactly the passivate format; the data length comes from the text after the third
     * separator, not from size.
     */
    public void activate(String state)
    {
        int marker = state.indexOf( '|' );
        maxSetBit = Integer.decode( state.substring( 0, marker ) );
        
        int start = marker+1;
        marker = state.indexOf( '|', start );
        maxCount = Integer.decode( state.substring( start, marker ) );
        
        start = marker+1;
        marker = state.indexOf( '|', start );
        size = Integer.decode( state.substring(start, marker));
        
        try { data = state.substring( marker+1 ).getBytes( "8859_1" ); }
        catch( UnsupportedEncodingException e ) { throw new RuntimeException(); }
    }

    /**
     * Self-test: every third bit on for 100000 bits. 0 to 99999 holds 33334 multiples of 3; bits
     * 0, 3, 6, 9 give 4 up to 10; 0 to 10000 holds 3334.
     */
    public static void main( String[] args )
    {
        BitSet set = new BitSet();
        
        int myCount = 0;
        int TestSize = 100000;
        int Step = 3;
        
        for( int i=0; i < TestSize; ++i )
        {
            if( i % 3 == 0 )
            {
                int count = set.set( i, true );
                Assert.assertCondition( count == ++myCount );
            }
            else
            {
                int count = set.set( i, false );
                Assert.assertCondition( count == myCount );
            }
        }

        Assert.assertCondition( set.getCount4Index( 99999 ) == 33334 );
        Assert.assertCondition( set.getCount4Index( 10 ) == 4 );
        Assert.assertCondition( set.getCount4Index( 10000 ) == 3334 );

        String serial = set.passivate();
        BitSet set2 = new BitSet();
        set2.activate( serial );
        
        Assert.assertCondition( set2.getCount4Index( 99999 ) == 33334 );
        Assert.assertCondition( set2.getCount4Index( 10 ) == 4 );
        Assert.assertCondition( set2.getCount4Index( 10000 ) == 3334 );

        // Checks that getIndex4Count is the inverse of getCount4Index and lands on a one, since
        // the count just before it is one less.
        for( int i=1; i< set.getMaxCount(); ++i)
        {
            int index = set.getIndex4Count( i );
            Assert.assertCondition( i == set.getCount4Index( index ) );
            
            if( index > 0 )
            {
                Assert.assertCondition( i-1 == set.getCount4Index( index-1 ) );
            }
        }
        
        System.out.println( "OKAY" );
    }
}
