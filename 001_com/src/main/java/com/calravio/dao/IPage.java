package com.calravio.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>IPage</code> represents the results of a paged query. It contains
 * exactly one page of objects that match a set of criteria. The size of the
 * page is determined by the length of the list.
 * 
 * <P>
 * Clients should check the nextPageAvailable flag to see if more objects are
 * available.
 * </P>
 * <P>
 * There are two ways to get the next page of an IPage. 
 * 		1. Call the DAO method, passing it the same criteria as for the original
 * 		query, and an indication of which page to return.
 * 		2. Ask the IPage for the page information you need, then call the DAO
 * 		to fetch the next page of objects matching all the original criteria.
 * 			e.g. IPage page = dao.search(criteria, 0, 100);
 * 			     IPage nextPage = dao.search(criteria, page.getStartOfPageN(2, 100), 100);
 * 			
 * The values returned by this class are adequate for either case.
 * </P>
 */
public class IPage {

	//Original number of records in the DB that satisfy the query
	private int totalResultSetSize;
	
	/**
	 * Taken from the caller; this class does not derive it from the list size or the total.
	 */
	private boolean nextPageAvailable;
	private List objects;

	/**
	 * @param pObjects The page
	 * @param pNextPageAvailable true if more objects are available.
	 * @param pTotalResultSetSize total number of records in the db that 
	 * 						satisfied the query for this page
	 */
	public IPage(List pObjects, boolean pNextPageAvailable, int pTotalResultSetSize) {
		// Copied, so later changes to the caller's list do not show here; getList returns this
		// copy itself.
		this.objects = new ArrayList(pObjects);
		this.nextPageAvailable = pNextPageAvailable;
		this.totalResultSetSize = pTotalResultSetSize;
	}

	/**
	 * Get the objects on the current page.
	 * 
	 * @return a List of one page of objects which is a subset of the original
	 *         results.
	 */
	public List getList() {
		return this.objects;
	}

	/**
	 * Method that returns the number of rows in the page
	 * 
	 * @return <code>int</code> - the actual number of entries
	 */
	public int getPageSize() {
		// The number of entries actually held, which may be fewer than the page size that was
		// requested; Page overrides this.
		return this.objects.size();
	}

	/**
	 * Is there a next set of objects in addition to the current page?
	 * 
	 * @return true if additional objects are available, else false.
	 */
	public boolean isNextPageAvailable() {
		return this.nextPageAvailable;
	}

	/**
	 * Get the number of pages available
	 * 
	 * @param entriesPerPage int
	 * @return int number of pages. This takes into account the total size of the
	 * query row set and the maximum number of entries allowed on a page
	 */
	public int getNumberOfPages(int entriesPerPage) {
		int numberOfPages = 0;

		// Returns 0 when the total or the page size is zero or negative.
		if (this.totalResultSetSize > 0 && entriesPerPage > 0) {
			// Ceiling division: 101 results at 50 per page gives 2 full pages plus 1 partial page,
			// so 3.
			numberOfPages = this.totalResultSetSize/entriesPerPage;
			if (this.totalResultSetSize % entriesPerPage > 0) {
				numberOfPages++;
			}
		}
		return numberOfPages;
	}

	/**
	 * Get the index of an item in the query row set which is the first one of page n
	 * @param pageNumber int indicating the page for which we want to find the start item
	 * @param entriesPerPage int indicating the maximum number of entries allowed on a page
	 * @return int indicating the item number of the first entry on page n or
	 * zero, if input params are erroneous
	 */
	public int getStartOfPageN(int pageNumber, int entriesPerPage) {
		int startOfPage = 0;
		// Out-of-range input returns 0, which cannot be told apart from the start of page 1.
		if (pageNumber > 0 && entriesPerPage > 0 &&
			pageNumber <= getNumberOfPages(entriesPerPage)) {
			
			// Pages are 1-based and the result is 0-based: page 3 at 50 per page starts at 100.
			startOfPage = (pageNumber - 1) * entriesPerPage;
		} 
		
		return startOfPage;
	}

	/**
	 * Get the number of objects found.
	 * 
	 * @return the number of objects returned by the criteria.
	 */
	public int getTotalResultSetSize() {
		return this.totalResultSetSize;
	}

	/** Empty page */
	public final static IPage EMPTY_PAGE = new IPage(Collections.EMPTY_LIST, false, 0);

}
