/*
 * Detail screen for one ranking list passed in intent extras: it shows participants grouped under
 * score sections, with a search header that filters rows by name, number or region. Loading runs
 * onCreate, then a thread that waits one second, then updateDataInList, then getIntentData, which
 * posts setRankingList to the UI thread. prepareRankingList groups the list's rankings by
 * formatted score into _sections and _rankingData, and setAllItemsFromRankingList flattens them
 * into section and row items in _allItems. _searchitems backs the adapter as a copy or filtered
 * subset of _allItems; each row keeps its section and row index so a tap can find its Ranking and
 * open the participant's scoreboard.
 */
package com.lorroria.esaf2013.activity.official_ranking_list;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.ScoreboardWithArrowList_Activity;
import com.lorroria.esaf2013.adapter.RankingListDetailAdapter;
import com.lorroria.esaf2013.adapter.listitem.EntryListItem;
import com.lorroria.esaf2013.adapter.listitem.RankingListItem;
import com.lorroria.esaf2013.adapter.listitem.SectionItem;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.Ranking;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.extra.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankingListList_Activity extends ESAF_Activity
{
	RankingList _rankingList = null ;
	boolean finalRankingList = false;
	
	PullToRefreshListView _listView = null;
	RankingListDetailAdapter adapter = null;
	
	/**
	 * _allItems holds every section and row in display order. _searchitems is the list the adapter
	 * shows, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<EntryListItem> _allItems = new ArrayList<EntryListItem>(); 
	ArrayList<EntryListItem> _searchitems = new ArrayList<EntryListItem>();
	
	/**
	 * Section names in the order their scores first appear; a row's _roundSection is an index into
	 * this list.
	 */
	ArrayList<String> _sections = new ArrayList<String>();
	/**
	 * Maps each section name to the ArrayList of its Ranking objects, stored as Serializable
	 * values in the Bundle.
	 */
	Bundle _rankingData = new Bundle();
	EditText inputSearch = null;
	ViewGroup listHeader = null;
    LayoutInflater inflater = null;
    ArrayList<Double> _pointlist = null;
    
    Button deleteBtn = null;
    RelativeLayout parentLayout = null;
    FrameLayout childLayout = null;
    ImageButton crossBtn = null;
    
	/**
	 * Set while the cross button clears the text, so the text change this causes skips the delete
	 * and cross button toggling in the watcher.
	 */
	boolean isCrossBtnPressed = false;
	Map<Double, Bundle> sections = new HashMap<Double, Bundle>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_rankinglist_detail);
        
        mDatabaseHandler = DatabaseHandler.getHelper();
        
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        setListHeader();
     
        setCentreTitle();
        
        Thread thread = new Thread(){
        	 public void run(){
        	        try {
        	            // The data load starts after a one-second wait; an interrupt only ends the
        	            // wait early.
        	            sleep(1000);
        	        } catch (InterruptedException e) {              
        	        }  
     	            RankingListList_Activity.this.runOnUiThread(new Runnable() 
     	            {
     	       		     public void run() 
     	        	     {
     	        	    	 updateDataInList();
     	        	     }
     	             });      
        	    }
        	};
        	
        	thread.start();
        
       }
    
    private void setListHeader() 
    {
    	_listView = (PullToRefreshListView) findViewById(R.id.listView);
        LayoutInflater inflater = getLayoutInflater();
        listHeader = (ViewGroup)inflater.inflate(R.layout.search_header, _listView, false);
        
        parentLayout = (RelativeLayout)listHeader.findViewById(R.id.parentLayout);
        childLayout = (FrameLayout)parentLayout.findViewById(R.id.childLayout);
        
        inputSearch = (EditText)listHeader.findViewById(R.id.inputSearch);
        deleteBtn = (Button)listHeader.findViewById(R.id.deleteBtn);
        crossBtn = (ImageButton)listHeader.findViewById(R.id.crossBtn);
        
        // The header is added as a non-selectable item above the rows.
        _listView.addHeaderView(listHeader, null, false);
        // The indicator stays visible until setItemsForAdapter finds at least one item.
        _listView.setRefreshing();
	}
    
	private void filterItemsFromSearch(String searchString)
	{
		// The watcher has already lowercased the search text; here accents are stripped from it,
		// and from the names and regions, which are lowercased too.
		String s = Common.stripAccents(searchString);
		_searchitems.clear();
		for (int i=0;i<_allItems.size();i++)
		{
			if (_allItems.get(i).isSection())
			{
				// A section is kept when any row of its group, up to the next section, matches the
				// search.
				if(addSectionIfRowIsThere(s, i+1))
					_searchitems.add(_allItems.get(i));
				
			}
		    else 
		    {
		    	RankingListItem listItem = (RankingListItem) _allItems.get(i);
		    	// The number is matched as its decimal string, so a search for "12" matches 12,
		    	// 112 and 120.
		    	String playerNumber = ""+listItem._playerNumber;
		    	String playerName = Common.stripAccents(listItem._playerTitle).toLowerCase();
		    	String playerRegion = Common.stripAccents(listItem._playerRegion).toLowerCase();
	            // search name, number and region
	            if(playerName.contains(s) ||  playerNumber.contains(s) || playerRegion.contains(s))
	            	_searchitems.add(_allItems.get(i));
		    }
		}
		// The adapter is still null if the search runs before setListAdapter.
		if(adapter!=null)
    		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks the rows from index i until the end of the list or the next section, and returns true
	 * if any row matches. Example: for items [S1, a, b, S2, c] and a search matching b, a call
	 * with i = 1 checks a and b, returns true, and stops at S2. It also tests the raw title,
	 * without stripping accents or lowercasing.
	 */
	private boolean addSectionIfRowIsThere(String searchString, int i)
	{
    	// search name, number and region of the rows following the section, up to the next one
    	boolean showSection = false;
    	
    	for (; i < _allItems.size() && !_allItems.get(i).isSection(); i++)
    	{
    		RankingListItem listItem = (RankingListItem) _allItems.get(i);
    		String playerNumber = ""+listItem._playerNumber;
    		if(Common.stripAccents(listItem._playerTitle).toLowerCase().contains(searchString)|| listItem._playerTitle.contains(searchString)|| playerNumber.contains(searchString) || Common.stripAccents(listItem._playerRegion).toLowerCase().contains(searchString))
    		{
    			showSection = true;
       		}
    	}
		return showSection;
	}

	private void  hideKeyBoardAndDeleteBtn()
    {
    	// hide keyboard
    	InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
    }
    
    /**
     * Gives the field its full width back and hides both the delete and cross buttons.
     */
    private void removeDeleteBtn()
	{
    	increaseSearchFieldLength();
    	
		if(deleteBtn!=null)
		{
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}
    
    private void removeCrossBtn()
    {
    	if(crossBtn!=null)
    	{
    		crossBtn.setVisibility(View.INVISIBLE);
    		isCrossBtnPressed = false;
    	}
    }
    
	private void addCrossBtn()
	{
		// The click listener is attached again each time the button turns visible.
		if(crossBtn.getVisibility()==View.INVISIBLE)
		{
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v)
	            {
	            	// The flag is set before clearing, so the onTextChanged caused by the clear
	            	// leaves the delete button as it is; removeCrossBtn then resets the flag.
	            	isCrossBtnPressed = true;
	            	inputSearch.getText().clear();
	            	removeCrossBtn();
	            }
	        });
		}
	}
	
	private void showDeleteBtn()
	{
		decreaseSearchFieldLength();
		addCrossBtn();
		if(deleteBtn.getVisibility()==View.INVISIBLE)
		{
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v)
		        {
		        	// Clearing with the flag still false lets onTextChanged see an empty string
		        	// and call removeDeleteBtn as well.
		        	inputSearch.getText().clear();
		        	isCrossBtnPressed = false;
		        	hideKeyBoardAndDeleteBtn();
		        	removeDeleteBtn();
		        }
		    });
		}
	}
	
	private void increaseSearchFieldLength()
	{
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams();
		// The 10 is raw pixels, while the narrow layout below scales its margin by screen density.
		lParams.rightMargin = 10;

		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;
	
		inputSearch.setLayoutParams(lParams);
	}
	
	private void decreaseSearchFieldLength()
	{
		ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams();
		// The margin is 80 units scaled by Splash_Activity.scale, for example 120 px at scale 1.5,
		// which leaves room for the buttons beside the field.
		lParams.rightMargin = (int) (80.0 * Splash_Activity.scale);
	
		lParams.width = ViewGroup.LayoutParams.FILL_PARENT;

		inputSearch.setLayoutParams(lParams);
	}
    
	private void setTextWatcher()
	{
		inputSearch.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count)
            {
                // The text is lowercased here; filterItemsFromSearch then strips accents from it.
                String searchString = inputSearch.getText().toString().toLowerCase();

                if(!isCrossBtnPressed)
        		{ 
	                if(searchString.length()>0)
	                {
	                	showDeleteBtn();
	                }
	                else
	                {
	                	removeDeleteBtn();
	                }
        		}
                // The filter runs even while the cross button is clearing the field, so the full
                // list comes back.
                filterItemsFromSearch(searchString);
                adapter.notifyDataSetChanged();
            }
  
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }
  
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
		
	    inputSearch.setOnEditorActionListener(new  TextView.OnEditorActionListener()
	    {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,  KeyEvent event)
	        {
	            if(actionId == EditorInfo.IME_ACTION_SEARCH)
	            {
	            	hideKeyBoardAndDeleteBtn();
	            }
	            // Returning false lets the editor's default handling of the action go on.
	            return false;
	        }
	    });   
	}
    
    private void setListAdapter()
    {
    	// we made _searchitems only to easily implement filter function 
    	adapter = new RankingListDetailAdapter(getApplicationContext(), _searchitems, finalRankingList);
        adapter.notifyDataSetChanged();
        adapter.setNotifyOnChange(false);
		_listView.setAdapter(adapter);
         
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// get rankingListItem from the list which was filtered
				RankingListItem listItem = (RankingListItem) _searchitems.get(position);
				
				// get the string for Section of selected listItem
				String sectionName = _sections.get(listItem._roundSection);
				// get the rankings by using section(sectionName) from the data
				@SuppressWarnings("unchecked")
				ArrayList<Ranking> rankings = (ArrayList<Ranking>) _rankingData.getSerializable(sectionName);
				// get the correct ranking object by using selected indexpathrow
				Ranking ranking = rankings.get(listItem._indexPathRow);
				// now finally get the correct participant from database
				Participant participant = mDatabaseHandler.getParticipant(ranking._participantId);
				
				Intent scoreboard = new Intent(RankingListList_Activity.this, ScoreboardWithArrowList_Activity.class);
				scoreboard.putExtra("Participant", participant);
				startActivity(scoreboard);
			}
		});
        
        setTextWatcher();
    }
    
    private void getIntentData()
    {
    	RankingList rList;
    	
    	// Falls back to false when the extra is missing.
    	finalRankingList = getIntent().getBooleanExtra("isFinalRankingList", false);
    	
    	rList= (RankingList) getIntent().getSerializableExtra("RankingList");
    	
		// The thread only posts to the UI thread, so setRankingList runs after the current UI
		// task. setItemsForAdapter and setListAdapter in updateDataInList therefore run first, and
		// run again once setAllItemsFromRankingList posts them with the items filled in.
		new Thread(new Runnable()
        {
            public void run()
            {
            	
                RankingListList_Activity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    	setRankingList(rList);
                    }
                });
            }
        }).start();
    }
    
    private void setCentreTitle()
    {
        TextView centreTitle = (TextView)findViewById(R.id.centreTitle);
        // Relies on the extras bundle being present; the title is set by the screen that opened
        // this one.
        centreTitle.setText(getIntent().getExtras().getString("RankingListTitle"));
    }

	private void setRankingList(RankingList rankingList)
	{
		_rankingList = rankingList;
		if (finalRankingList)
			prepareFinalRankingList();
		else
			prepareRankingList();
	}
	
	/**
	 * Groups the rows the same way as prepareRankingList; the final flag only changes what is
	 * passed to the adapter.
	 */
	private void prepareFinalRankingList()
	{
		prepareRankingList();
	}
	
	private void updateDataInList()
	{
		getIntentData();
		setItemsForAdapter();
        setListAdapter();
	}
	
	private void setItemsForAdapter()
    {
    	// Refilled in place because the adapter holds this same list object.
    	_searchitems.clear();
		_searchitems.addAll(_allItems);
		
		if(_searchitems.size()>0)
		{
			_listView.onRefreshComplete();
		}
    }

	private void prepareRankingList()
	{
		// 1. get all rankings for this list
		ArrayList<Ranking> rankings = mDatabaseHandler.getRankingsForRankingListId(_rankingList._id);
		// 2. go through the rankings and extract the different scores
		for (Ranking ranking : rankings)
		{
		    // 3. get all rankings for an individual score
		    // they get put into a dictionary with the scorename as key and the rankings as object
			
			
			double score = ranking._score;
			// The score is formatted to two decimals, so rankings with the same formatted score
			// share a section: 57.25 and 57.249 both become "57.25 " plus the points string.
			DecimalFormat df = new DecimalFormat("0.00");
			String s = df.format(score);
			String scoreName = s + " " + Main_Activity.mMainContext.getResources().getString(R.string.Punkte);
			
			@SuppressWarnings("unchecked")
			ArrayList<Ranking> rankingArrayList = (ArrayList<Ranking>) _rankingData.getSerializable(scoreName);
			// A score seen for the first time gets a new list, and its name is added to _sections
			// so the sections keep the order of first appearance.
			if(rankingArrayList == null)
				rankingArrayList = new ArrayList<Ranking>();
			
		    if (!_rankingData.keySet().contains(scoreName))
		    {
		         _sections.add(scoreName);
		         _rankingData.putSerializable(scoreName, rankingArrayList);
		    }
		    rankingArrayList.add(ranking);
		    _rankingData.putSerializable(scoreName, rankingArrayList);
		}
		
		setAllItemsFromRankingList();
	}
	
	private void setAllItemsFromRankingList()
	{
		// 1. now go through the scores and their rankings and create an array with all the items. SectionElements where necessary
		
		Resources res = getResources();
		
		_allItems.clear();
		// 2. then split it again into Section and Values
		for(int i=0; i<_sections.size(); i ++)
		{
			String sectionName = _sections.get(i);
			@SuppressWarnings("unchecked")
			ArrayList<Ranking> rankings = (ArrayList<Ranking>) _rankingData.getSerializable(sectionName);
			 // Each stored list already holds at least one ranking, because a ranking is appended
			 // right after its list is created.
			 if (rankings.size() > 0)
			 {
			     // take the score and append a section in front
				 _allItems.add(new SectionItem(_sections.get(i)));
			 }
			 
			 // then go through all rankings
			 for(int j=0; j< rankings.size(); j++)
			 {
			        // get the ranking
			        // initialize the elements in the list
				 	Ranking ranking = rankings.get(j);
				 	Participant participant = mDatabaseHandler.getParticipant(ranking._participantId);
					
					// true when the participant did not get a trophy
					boolean withoutTrophy = !ranking._gotTrophy;
					
					// The displayed rank is the position joined with its detail text.
					String rank = ranking._position + ranking._position_details;
					
					//prepare each item with values and add it to _allItems
					RankingListItem listItem = new RankingListItem(participant._name, participant._number, rank, withoutTrophy, res.getDrawable(Common.flagDrawableForCanton(participant._canton)), participant._city, participant._trophies + "", participant._extra);
					
					// These two indices let the click handler go back from a row to its Ranking
					// through _sections and _rankingData.
					listItem._roundSection = i;
			        listItem._indexPathRow = j;
					_allItems.add(listItem);
			   }
		}
		// 3. set _allitems which are filtered to _searchItems
		
		runOnUiThread(new Runnable()
        {
            public void run()
            {
                setItemsForAdapter();
            	setListAdapter();
            }
        });
	}
}
