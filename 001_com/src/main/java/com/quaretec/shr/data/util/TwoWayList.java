/*
 * Holds a sequence of known total length, the capacity, that can be filled from both ends. The
 * forward list holds positions from 0 upward, and the optional reverse list holds positions
 * counted back from capacity - 1, so rev.get(0) is the last position. A reverse list is created
 * only when the capacity is at least TWO_WAY_THRESHOLD and the forward part does not yet fill it.
 * mergeIfPossible folds the reverse list into the forward list once the two parts together cover
 * the capacity. Counters track net removals per side, and additions made by addIncrCapacity, for
 * callers of delta.
 */
package com.quaretec.shr.data.util;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TwoWayList implements Serializable
{
    /** 
     * Minimum capacity at which a reverse list is kept.
     * Read from a system property, never less than 50.
     */
    public static final int TWO_WAY_THRESHOLD;
	
    public TwoWayList()
    {
        this( -1, -1 );
    }

    public TwoWayList( int numElementsHint )
    {
        this( numElementsHint, -1 );
    }

    /**
     * A capacity of -1 skips setCapacity and leaves _capacity at 0, so isFull reports true for any
     * size and no reverse list is made.
     */
    public TwoWayList( int numElementsHint, int capacity )
    {
        if ( numElementsHint > 0 )
        {
            _forward = new ArrayList( numElementsHint );
        }
        else
        {
            _forward = new ArrayList();
        }

        if ( capacity != -1 )
        {
            setCapacity( capacity );
        }
    }

    /**
     * Uses the given list itself as forward storage, with capacity 0 and no reverse list.
     */
    public TwoWayList( List forwardList )
    {
        _forward = forwardList;
    }

    /**
     * Zeroes the removal counters for both sides; _forwardDelta, counted by addIncrCapacity, is
     * not reset here.
     */
    public void clearDeltas()
    {
        _forwardNegativeDelta = 0;
        _revDelta = 0;
    }

    public int size()
    {
        // Counts the elements stored in both parts, not the capacity.
        return _forward.size() + ( _rev == null ? 0 : _rev.size() );
    }

    public int getSize( boolean isForward )
    {
        return isForward ? _forward.size() :
               ( _rev == null ? 0 : _rev.size() );
    }
	
    public boolean isFull()
    {
        return _forward.size() >= _capacity;
    }

    public void add( Object o, boolean isForward )
    {
        if ( isForward )
        {
            _forward.add( o );
        }
        else // reverse
        {
            // Without a reverse list the element is not stored. The assertion checks that the
            // forward part already covers the capacity.
            if ( _rev == null )
            {
                Assert.assertCondition( isFull() );
                return;
            }
            _rev.add( o );
        }
        mergeIfPossible();
    }

    public void addAll( List l, boolean isForward )
    {
        if ( isForward )
        {
            _forward.addAll( l );
        }
        else // reverse
        {
            Assert.assertCondition( _rev != null );
            _rev.addAll( l );
        }

        mergeIfPossible();
    }

    /**
     * Appends to the forward part and grows the capacity by one when it is not -1, counting the
     * addition in _forwardDelta.
     */
    public void addIncrCapacity( Object o )
    {
        _forward.add( o );
        _forwardDelta++;
        if( _capacity != -1 )
        {
            _capacity++;
        }
    }

    public boolean removeDecrCapacity( Object o )
    {
        boolean removed = false;

        // Searches the forward part first, then the reverse part, and removes only the first equal
        // element. Each removal lowers that side's counter and the capacity.
        int index = _forward.indexOf( o );
        if ( index >= 0 )
        {
            _forward.remove( index );
            _forwardNegativeDelta--;
            if ( _capacity != -1 )
            {
                _capacity--;
            }
            return true;
        }

        if ( _rev != null )
        {
            index = _rev.indexOf( o );
            if ( index >= 0 )
            {
                _rev.remove( index );
                _revDelta--;

                if ( _capacity != -1 )
                {
                    _capacity--;
                }
                return true;
            }
        }

        return false;
    }

    public boolean replace( Object oldVal, Object newVal )
    {
        int index = _forward.indexOf( oldVal );
        if ( index >= 0 )
        {
            _forward.set( index, newVal );
            return true;
        }

        if ( _rev != null )
        {
            index = _rev.indexOf( oldVal );
            if ( index >= 0 )
            {
                _rev.set( index, newVal );
                return true;
            }
        }

        return false;
    }

    public int delta( boolean isForward )
    {
        // The forward delta is additions minus removals; for example, three addIncrCapacity calls
        // and one forward removal give 2.
        return isForward ? _forwardDelta + _forwardNegativeDelta : _revDelta;
    }

    public List subList( int start, int end, boolean isForward )
    {
        if ( isForward )
        {
            return _forward.subList( start, end );
        }

        if ( _rev != null )
        {
            return _rev.subList( start, end );
        }

        // rev list is not populated.  We have to generate the list from
        // the forward list
        Assert.assertCondition( _forward.size() >= _capacity );
        // Reverse positions start to end map to forward indices capacity-1-start down to
        // capacity-listEnd, with end clamped to capacity. For example, capacity 10, start 0 and
        // end 3 copies forward[9], [8] and [7] into a new list, whereas the two branches above
        // return views.
        int listEnd = end < _capacity ? end : _capacity;
        ArrayList ret = new ArrayList( listEnd - start );

        for ( int i = _capacity - start - 1; i >= _capacity - listEnd; i-- )
        {
            ret.add( _forward.get( i ) );
        }
        return ret;
    }

    /**
     * An existing reverse list is merged when possible. A new one is created only for a capacity
     * of at least TWO_WAY_THRESHOLD that the forward part does not already fill, with an initial
     * size of half the capacity.
     */
    public void setCapacity( int capacity )
    {
        _capacity = capacity;
        if ( _rev != null )
        {
            // Already two way.  mergeIfPossible will take care of transition
            // from two way to one way
            mergeIfPossible();
        }
        else if ( ( _capacity >= TWO_WAY_THRESHOLD ) &&
                  ( _forward.size() < _capacity ) )
        {
            _rev = new ArrayList( capacity / 2 );
        }
    }

    public int getCapacity()
    {
        return _capacity;
    }

    public List getList()
    {
        // Valid only once every element sits in the forward part; the list returned is the field
        // itself.
        Assert.assertCondition( _rev == null ||
                                _rev.size() == 0 );
        return _forward;
    }

    public List getList( boolean isForward )
    {
        // The reverse list may be null here.
        return isForward ? _forward : _rev;
    }

    private final void mergeIfPossible()
    {
        if ( ( _rev != null ) &&
             ( _rev.size() + _forward.size() >= _capacity ) )
        {
            // For example, capacity 300 with 100 forward elements copies rev[199] (position 100)
            // down to rev[0] (position 299). Reverse elements beyond index capacity -
            // forward.size() - 1 are not copied.
            for ( int i = _capacity - _forward.size() - 1; i >= 0; i-- )
            {
                _forward.add( _rev.get( i ) );
            }
            _rev = null;
        }
    }

    public final boolean hasElementAt( int index )
    {
        // A position is in the reverse part when its distance from the end, capacity - 1 - index,
        // is below rev.size().
        return ( index < _forward.size() ) ||
               ( ( _rev != null ) &&
                 ( _capacity - 1 - index < _rev.size() ) );
    }

    public Object get( int index ) throws IndexOutOfBoundsException
    {
        try
        {
            // Forward positions are tried first, and an out-of-range index falls through to the
            // reverse part; for example, capacity 300 and index 299 reads rev[0]. Without a
            // reverse list, the original exception is rethrown.
            return _forward.get( index );
        }
        catch( IndexOutOfBoundsException ex )
        {
            if ( _rev != null )
            {
                return _rev.get( _capacity - 1 - index );
            }
            throw ex;
        }
    }

    private void writeObject( ObjectOutputStream out ) 
            throws IOException
    {
        // This write order must match the read order in readObject; TWO_WAY_THRESHOLD is static
        // and is not written.
        out.writeInt( _capacity );
        out.writeInt( _forwardDelta );
        out.writeInt( _forwardNegativeDelta );
        out.writeInt( _revDelta );

        EpiSerializer.writeObject( out, _forward );
        EpiSerializer.writeObject( out, _rev );
    }

    private void readObject( ObjectInputStream in ) 
            throws IOException
    {
        _capacity = in.readInt();
        _forwardDelta = in.readInt();
        _forwardNegativeDelta = in.readInt();
        _revDelta = in.readInt();

        _forward = (List) EpiSerializer.readObject( in );
        _rev = (List) EpiSerializer.readObject( in );
    }

    // ---- fields ----
    private List _forward;
    private List _rev;
    private int _capacity;
    private int _forwardDelta = 0;
    private int _forwardNegativeDelta = 0;
    private int _revDelta = 0;
    
    static
    {
        // 200 is kept when the system property is missing or not an integer, since the exception
        // from parseInt is swallowed.
        int thresh = 200;
        try
        {
			thresh = Integer.parseInt( System.getProperty(
				"com.quaretec.shr.data.util.TwoWayList.twoWayListThreshold" ) );
        }
        catch ( Throwable t ) {}
        if ( thresh < 50 )
        {
            thresh = 50;
        }
        TWO_WAY_THRESHOLD = thresh;
    }
}
