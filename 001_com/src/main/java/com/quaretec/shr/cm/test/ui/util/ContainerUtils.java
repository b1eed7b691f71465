package com.quaretec.shr.cm.test.ui.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utils for java.util containers 
 */
public class ContainerUtils
{
    // platform line separator
    public static final String NEW_LINE = System.getProperty( "line.separator" );

    /**
     * Creates a new vector based in the elements of the array from 'start' to
     * 'end'
     */
    public static Vector makeVector( Object[] args, final int start, final int end )
    {
        Vector retVect = new Vector();

        // A null array yields an empty vector only in this overload. The shorter overloads read
        // args.length first, so they throw on null.
        if ( args != null )
        {
            // The range is half-open. For example, start 1 and end 3 copy args[1] and args[2].
            // Bounds outside the array throw ArrayIndexOutOfBoundsException.
            for ( int t = start; t < end; t++ )
                retVect.addElement( args[ t ] );
        }

        return retVect;
    }

    /**
     * Creates a new vector based in the elements of the array from 'start' to
     * the end of the array
     */
    public static Vector makeVector( Object[] args, final int start )
    { return makeVector( args, start, args.length ); }

    /**
     * Creates a new vector based in the elements of the array
     */
    public static Vector makeVector( Object[] args )
    { return makeVector( args, 0 ); }

    /**
     * Creates a new array from the given vector
     */
    public static Object[] makeArray( Vector vct )
    {
        // The result is always Object[], whatever the element types are.
        Object[] array = new Object[ vct.size() ];
        vct.copyInto( array );

        return array;
    }

    /**
     * Makes a new Object array from the elements of the given enumarator
     */
    public static Object[] makeArray( Enumeration en )
    { return makeArray( makeVector( en ) ); }

    /**
     * Makes new Vector from the elements of the given enumaration
     */
    public static Vector makeVector( Enumeration en )
    {
        // A null enumeration throws. An enumeration with no elements gives an empty vector.
        if ( en == null )
            throw new RuntimeException( "(makeVector) The enumaration was empty" );

        Vector retVect = new Vector();

        while ( en.hasMoreElements() )
            retVect.addElement( en.nextElement() );

        return retVect;
    }

    /**
     * Creates union of vector and array. Returns instance of vector
     */
    public static Vector combineList( Vector origVector, Object[] list )
    { return makeVector( origVector, makeVector( list ) ); }

    /**
     * Creates union of vectors. Returns instance of origVector
     */
    public static Vector makeVector( Vector origVector, Vector addVector )
    {
        // This changes origVector in place and returns it. Items already present by equals() are
        // skipped, so repeats inside addVector are added once, while duplicates already in
        // origVector stay. Each contains() scans the whole vector.
        Enumeration en = addVector.elements();
        while ( en.hasMoreElements() )
        {
            Object item = en.nextElement();
            if ( !origVector.contains( item ) )
                origVector.addElement( item );
        }

        return origVector;
    }

    /**
     * Converts long[] to Vector of Long objects. No duplicate entries
     * eliminated.
     */
    public static Vector makeVector( long[] list )
    {
        Vector retVectr = new Vector( list.length );
        for ( int t = 0; t < list.length; t++ )
        { retVectr.addElement( new Long( list[ t ] ) ); }
        return retVectr;
    }

    /**
     * Same as the long[] version. Duplicates are kept and order is preserved.
     */
    public static Vector makeVector( int[] list )
    {
        Vector retVectr = new Vector( list.length );
        for ( int t = 0; t < list.length; t++ )
        { retVectr.addElement( new Integer( list[ t ] ) ); }
        return retVectr;
    }

    /**
     * Prints the list of items one per line
     */
    public static String printList( Object[] list )
    { return printList( makeVector( list ) ); }

    /**
     * Print vector by Enumarating it's elements
     */
    public static String printList( Vector vc )
    { return printList( vc.elements() ); }

    /**
     * Print enumaration of objects one per line
     */
    public static String printList( Enumeration em )
    {
        StringBuffer sb = new StringBuffer();
        while ( em.hasMoreElements() )
        {
            // A null element throws NullPointerException.
            sb.append( em.nextElement().toString() );
            sb.append( NEW_LINE );
        }

        return sb.toString();
    }

    /**
     * Prints "key : value" pairs one per line
     */
    public static String printList( Hashtable em, Function keyExtr,
            Function bodyExtr )
    {
        StringBuffer sb = new StringBuffer();

        // Lines follow Hashtable key enumeration order, not insertion order.
        Enumeration en = em.keys();
        while ( en.hasMoreElements() )
        {
            Object key = en.nextElement();
            sb.append( keyExtr.map( key ) + " : " + bodyExtr.map( em.get( key ) ) );
            sb.append( NEW_LINE );
        }

        return sb.toString();
    }

    public static Function simple = new Function()
    {
        public Object map( Object obj )
        {
            // A null key or value throws NullPointerException here.
            return obj.toString();
        }
    };

    public static String printList( Hashtable em )
    { return printList( em, simple, simple ); }

    ////////////////////////////////////////////////
    /**
     * converts array to Vector with filtering.
     */
    public static Vector makeVector( Object[] array, Function extractor )
    { return makeVector( makeVector( array ).elements(), extractor ); }

    /**
     * Rebuild vector by filtering the supplied elements
     */
    public static Vector makeVector( Vector vctr, Function extractor )
    {
        return makeVector( vctr.elements(), extractor );
    }

    /**
     * Rebuild vector by filtering the supplied elements
     */
    public static Vector makeVector( Enumeration en, Function extractor )
    {
        Vector retVector = new Vector();
        while ( en.hasMoreElements() )
        {
            Object obj = en.nextElement();
            Object mappedVal = extractor.map( obj );
            // Null results are dropped, so the result can be shorter than the input.
            if ( mappedVal != null )
                retVector.addElement( mappedVal );
        }

        return retVector;
    }

    /**
     * Creates and fills new Hashtable from the supplied enumeration with the
     * supplied extractor
     */    
    public static Hashtable makeHashtable( Enumeration en, Function extractor )
    {
        Hashtable retHash = new Hashtable();
        while ( en.hasMoreElements() )
        {
            Object obj = en.nextElement();
            // Keyed by the extractor result and holding the original object. A repeated key keeps
            // the later element. A null key or element throws NullPointerException.
            retHash.put( extractor.map( obj ), obj );
        }

        return retHash;
    }

    /**
     * Converts vector to hastable using the extractor given.
     */
    public static Hashtable makeHashtable( Vector vctr, Function extractor )
    {
        return makeHashtable( vctr.elements(), extractor );
    }

    /**
     * Makes hash table from array of objects, keyed by the values the
     * extractor returns for them.
     */
    public static Hashtable makeHashtable( Object[] array, Function extractor )
    { return makeHashtable( makeVector( array ), extractor ); }

    /**
     * Returns the value stored under the given key. Throws if the key is
     * not present.
     */
    public static Object getKeyedValue( Hashtable hash, Object key ) throws Exception
    {
        // Throws a checked Exception naming the key instead of returning null.
        if ( !hash.containsKey( key ) )
            throw new Exception( "Can't find item by name: " + key );

        return hash.get( key );
    }

    public static Object getKeyedValue( Vector list, Function extr, Object key )
            throws Exception
    {
        // Builds a new table on every call. With duplicate keys, the last matching element is
        // returned.
        return getKeyedValue( makeHashtable( list, extr ), key );
    }


    ////////////////////////////////////////////////////////////////////////////
    /**
     * Converts Enumeration to string array.
     */
    public static String[] makeStringArray( Enumeration en )
    {
        return makeStringArray( makeVector( en ) );
    }

    /**
     * Converts vector containing objects to array of string by simply calling
     * toString method of every object for new string. Returns an array of
     * Strings
     */
    public static String[] makeStringArray( Vector vec )
    {
        String[] retString = new String[ vec.size() ];

        Enumeration en = vec.elements();
        int t = 0;
        while ( en.hasMoreElements() )
        {
            // A null element throws NullPointerException.
            retString[ t ] = en.nextElement().toString();
            t++;
        }
        return retString;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the elements of srcList that are not contained in newList.
     */
    public static Vector diffList( Vector srcList, Vector newList )
    {
        // Keeps srcList order and any duplicates within srcList.
        Vector retVectr = new Vector();

        Enumeration en = srcList.elements();
        while ( en.hasMoreElements() )
        {
            Object item = en.nextElement();
            if ( !newList.contains( item ) )
                retVectr.addElement( item );
        }
        return retVectr;
    }

    /**
     * Combines all values of two long arrays into a single long array.
     */
    public static long[] combineArrays( long[] array1, long[] array2 )
    {
        // A null array counts as empty. For example, {1,2} and {2} give {1,2,2}.
        final int size1 = ( array1 == null ) ? 0 : array1.length;
        final int size2 = ( array2 == null ) ? 0 : array2.length;
        final int newsize = size1 + size2;

        // Returns null, not an empty array, when both inputs are null or empty.
        if ( newsize == 0 ) return null;

        long[] newarray = new long[ newsize ];
        for ( int i = 0; i < size1; i++ )
            newarray[ i ] = array1[ i ];

        for ( int i = 0; i < size2; i++ )
            newarray[ size1 + i ] = array2[ i ];

        return newarray;
    }

    /**
     * Merge two long arrays so that the result does not contain duplicate
     * elements.
     */
    public static long[] mergeArrays( long[] array1, long[] array2 )
    {
        long[] combinedArray = combineArrays( array1, array2 );
        if ( combinedArray == null || combinedArray.length == 0 ) return combinedArray;

        // Hashtable keys collapse equal Long values. For example, {3,1} and {1} give two elements,
        // 3 and 1, in Hashtable order rather than input order.
        Hashtable mergedList = new Hashtable( combinedArray.length );
        for ( int i = 0; i < combinedArray.length; i++ )
        {
            Long value = new Long( combinedArray[ i ] );

            // put value Long object as key
            mergedList.put( value, value );
        }

        // The size equals the number of distinct values, so the loop fills every slot.
        long[] mergedArray = new long[ mergedList.size() ];
        Enumeration en = mergedList.elements();

        int i = 0;
        while ( en.hasMoreElements() )
        {
            //get value
            Long value = (Long) en.nextElement();

            // add value to the merged array
            mergedArray[ i ] = value.longValue();

            ++i;
        }

        return mergedArray;
    }
}
