/*
 * Returns bus names that match a one-character query, reading from MySharePreferences.busList. The
 * input is first normalised by HandleString. Results keep the order in which they are found, with
 * each name at most once.
 */
package com.telvadex.hnbus.ulti;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class SearchHelper {
	private String searchType;
	private String searchString;
	private Context c;
	
	public static final String BUS = "bus";
	
	public SearchHelper(String searchType, String searchString, Context c)
	{
		this.searchType = searchType;
		this.searchString = searchString;
		this.c = c;
	}
	
	public ArrayList<String> search()
	{
		searchString = HandleString.handleInputString(searchString);
		ArrayList<String> result = new ArrayList<String>();
		// Any other length, including empty, returns an empty list. For example, "3" lists buses
		// whose number starts with '3', then adds buses whose name starts with '3' that are not
		// already listed.
		if(searchString.length() == 1)
		{
			if(searchType.equals(SearchHelper.BUS))
			{
				// Match the first character against bus numbers first, then bus names
				for(int i=0; i<MySharePreferences.busList.size(); i++)
				{
					// The match is exact char equality, so it depends on how handleInputString
					// shaped the input.
					if(MySharePreferences.busList.get(i).getNumber().charAt(0) == searchString.charAt(0) && !result.contains(MySharePreferences.busList.get(i).getName()))
					{
						result.add(MySharePreferences.busList.get(i).getName());
						Log.d("Search result .........................", MySharePreferences.busList.get(i).getName());
					}
				}
				
				for(int i=0; i<MySharePreferences.busList.size(); i++)
				{
					if(MySharePreferences.busList.get(i).getName().charAt(0) == searchString.charAt(0) && !result.contains(MySharePreferences.busList.get(i).getName()))
					{
						result.add(MySharePreferences.busList.get(i).getName());	
						Log.d("Search result .........................", MySharePreferences.busList.get(i).getName());
					}
				}
				
			}
		}
		
		
		
		return result;
	}
}
