package com.calravio.dao;

import java.util.List;

/**
 * <p>
 * Page that stores the start and pageSize of a page so that a new
 * request can be fired to get the next page from the source, and not from this
 * page.
 * </p><p>
 * A query which requires a new request to get the next page, should use the
 * Page/PageCriteria API:
 * 
 * <pre>
 *    Page page = orderDAO.searchPage(0, 50);
 *    while(true) {
 * 		List orders = page.getList();
 *  	// do something with the orders in this page
 *  	// ...
 * 		if (page.isNextPageAvailable()) {
 * 			page = orderDAO.searchPage(page.getStart()+page.getPageSize(), page.getPageSize());
 * 	 	} else {
 * 			break;
 * 	 	}
 *    }
 * </pre>
 * 
 * Page objects do not depend on having a connection to the database.
 * </p>
 * 
 */
public class Page extends IPage {
	private int start;
	private int pageSize;

	/**
	 * Constructor.  
	 * @param list - <code>List</code> of page metadata 
	 * @param start <code>int</code> starting point
	 * @param pageSize <code>int</code> size of the page 
	 * @param totalResultSetSize <code>int</code> total result set size 
	 *
	 */
	public Page(List list, int start, int pageSize, int totalResultSetSize) {
		// More is available while the entries seen so far are fewer than the total: start 100, 50
		// entries, total 175 gives 150 < 175, so true. A null list throws here.
		super(list, start + list.size() < totalResultSetSize, totalResultSetSize);
		this.start = start;
		this.pageSize = pageSize;
	}

	/**
	 * Constructor.  
	 * @param page - <code>IPage</code>
	 * @param start <code>int</code> starting point
	 * @param pageSize <code>int</code> size of the page 
	 *
	 */
	public Page(IPage page, int start, int pageSize) {
		this(page.getList(), start, pageSize, page.getTotalResultSetSize());
	}
	
	/**
	 * Get the starting index
	 * @return <code>int</code>
	 */
	public int getStart() {
		return this.start;
	}

	/**
	 * Get the size of the page
	 * @return <code>int</code> 
	 */
	public int getPageSize() {
		// Returns the requested size, not the entry count that IPage.getPageSize returns.
		return this.pageSize;
	}
	
	/**
	 * Get the current page number
	 * @return <code>int</code> 
	 */	
	public int getCurrentPageNumber() {
		// 1-based and rounds down: start 100 with pageSize 50 gives 3. A pageSize of 0 throws
		// ArithmeticException.
		return this.start/this.pageSize+1;
	}

	/**
	 * Get the total number of pages
	 * @return <code>int</code>
	 */
	public int getNumberOfPages() {
		int trs = getTotalResultSetSize();
		// Uses the stored pageSize, so a pageSize of 0 throws ArithmeticException here as well.
		int numberOfPages = trs / pageSize;
		numberOfPages += trs % pageSize != 0 ? 1 : 0;
		return numberOfPages;
	}
}
