package com.quaretec.shr.util.sorting;

import java.text.Collator;
import java.util.Locale;

public class StringSortParallel extends SortParallel
{
	String[] ma_d;
	Collator m_collator;
	public StringSortParallel( String[] a_d , Object[] a_obj )
	{
	    this(a_d, a_obj, null);
	}
	public StringSortParallel( String[] a_d , int[] a_int )
	{
        this(a_d, a_int, null);
	}

    public StringSortParallel( String[] a_d , Object[] a_obj, Locale locale )
    {
        super( null , a_obj );
        ma_d = a_d;
        ma_obj = a_obj;
        ma_int = null;
        m_collator = locale == null ? Collator.getInstance() : Collator.getInstance(locale);
    }
    public StringSortParallel( String[] a_d , int[] a_int, Locale locale )
    {
        super( null , a_int );
        ma_d = a_d;
        ma_int = a_int;
        ma_obj = null;
        m_collator = locale == null ? Collator.getInstance() : Collator.getInstance(locale);
    }

    public boolean lessThan( int i1 , int i2 )
	{
		return m_collator.getCollationKey( ma_d[i1] ).compareTo(m_collator.getCollationKey(ma_d[i2])) < 0;
	}
	public boolean greaterThan( int i1 , int i2 )
	{
    	return m_collator.getCollationKey( ma_d[i1] ).compareTo(m_collator.getCollationKey(ma_d[i2])) > 0;
	}
	public void swap( int i1 , int i2 )
	{
		String d;
		Object obj;
		int i;

		d = ma_d[i1];
		ma_d[i1] = ma_d[i2];
		ma_d[i2] = d;
		if( ma_obj != null )
		{
			obj = ma_obj[i1];
			ma_obj[i1] = ma_obj[i2];
			ma_obj[i2] = obj;
		}
		if( ma_int != null )
		{
			i = ma_int[i1];
			ma_int[i1] = ma_int[i2];
			ma_int[i2] = i;
		}
	}
	public int getSize()
	{
		return ma_d.length;
	}

    /**
     * The Quick Sort (QSort) method performs Quick Sort algorithm and sorts the elements in the String array in alphanumeric order.
     * For example:
     *
     * INPUT: {"CAR", "Bus", "airplane", "APPLE", "ball", "dog"}
     *
     * RETURNS: {"airplane", "APPLE", "ball", "Bus", "CAR", "dog"}
     *
     *
     * @param toCompare String array referencing an array of Strings to be sorted.
     */
    public static void sort( String[] toCompare )
    {
        ISortable sortable  = new StringSortParallel( toCompare , (int[]) null );
        QSort sort = new QSort( sortable );
        sort.sort();
    }

}
