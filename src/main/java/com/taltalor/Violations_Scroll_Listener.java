/*
 * Requests further pages of violations as a list scrolls near its end, launching Load_Violations
 * with the next page number.
 */
package com.taltalor;

import android.app.Activity;
import android.widget.AbsListView;

public class Violations_Scroll_Listener implements AbsListView.OnScrollListener
{
	private int visibleThreshold = 8;
	private int currentPage = 0;
	private int previousTotal = 0;
	
	/**
	 * Starts true so the first growth in item count marks the initial page as loaded.
	 */
	private boolean loading = true;
	
	private int First_Scroll = 1;

	private Activity activity = null;

	public Violations_Scroll_Listener(Activity a)
	{
		activity = a;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// A page counts as loaded once the total grows past the last recorded total; currentPage
		// then advances.
		if (loading) 
		{
			if (totalItemCount > previousTotal) 
			{
				loading = false;
		        previousTotal = totalItemCount;
		        currentPage++;
			}
		}
		// Load the next page when nearing the end of the list, skipping the first trigger
		if (!loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem))
		{
			// The first call that meets the condition only clears First_Scroll, so the next page
			// is requested on a later one.
			if(First_Scroll == 0)
			{
				new Load_Violations(activity).execute(currentPage + 1);
				loading = true;
			}
			else
				First_Scroll = 0;
	    }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
