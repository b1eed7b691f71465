package com.calravio.dao.xml;

import com.calravio.dao.DAOException;
import com.calravio.dao.IPage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is IWMSIterator for XML Data Access.
 *
 */
public class XMLIterator
{

/**
 * Iterator to use for Fetching the results.
 */
protected Iterator iterator;

/**
 * Constructor for the XML Iterator.
 * 
 * @param list
 *            the objects to iterate over.
 */
public XMLIterator(ArrayList list) {
	iterator = list.iterator();
}

/**
 * Tells whether more objects remain in the iterator.
 * 
 * @return true if there are more objects.
 */
public boolean hasNext() {
	return iterator.hasNext();
}

/**
 * getPage() retrieves a section of a table. This can only be used when we are
 * guaranteed that the corresponding table fits into memory.
 * There is no way to go BACK a page yet.
 * 
 * @param offset
 *            offset is the offset from the first row of the result.
 * @param pageSize
 *            pagesize is the size of the page.
 * @exception DAOException
 * @return A Page object containing a sub section of the table.
 */
public IPage getPage(int offset, int pageSize) throws DAOException {
	ArrayList list = new ArrayList();
	int i = 0;
	int rows = 0;
	// Skip up to offset items. rows counts every item consumed, so the page can report the total.
	// Example: 10 items, offset 3, pageSize 4 skips 3, returns items 4 to 7, more is true and rows
	// is 10.
	while (i < offset && iterator.hasNext()) {
		rows++;
		iterator.next(); 
		i++;
	}
	i = 0;
	while (i < pageSize && iterator.hasNext()) {
		rows++;
		list.add(iterator.next());
		i++;
	}
	// more has to be read here, before the loop below drains the iterator. After getPage the
	// iterator is always exhausted, so a second call returns an empty page.
	boolean more = iterator.hasNext();
	while (iterator.hasNext()) {
		rows++;
		iterator.next();
	}		
	return new IPage(list, more, rows);
}

/**
 * used to close the iterator
 */
public void close() {
	// close the child iterator
	iterator = null;
}

} // XMLIterator
