/*
 * Shows participants with bets in a pull-to-refresh list with a search header, fed from the local
 * database and kept current by periodic downloads. The constructor builds the list and header and
 * loads the database rows into a participant list and a parallel list of key-value maps. It then
 * starts a runnable that launches a download and reposts itself each update interval. When a
 * download completes, the new timestamp and interval are saved and the lists are rebuilt from the
 * database on the UI thread. Typing filters both lists in step, and tapping a row opens that
 * participant's scoreboard.
 */
package com.lorroria.esaf2013.activity.games.kings_bet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.lorroria.esaf2013.AppContent;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.TabBar_Base_SubActivity;
import com.lorroria.esaf2013.activity.participants.ScoreboardWithArrowList_Activity;
import com.lorroria.esaf2013.adapter.KingsBetScoreboardAdapter;
import com.lorroria.esaf2013.custominterface.OnDownloadCompleted;
import com.lorroria.esaf2013.custominterface.PopulateFavoriteList;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.extra.PullToRefreshListView;
import com.lorroria.esaf2013.objectclass.ParticipantWithBets;
import com.lorroria.esaf2013.service.DownloadDataAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Implements OnDownloadCompleted so the DownloadDataAsync started in downloadDataFromAPI reports
 * back through onDownloadCompleted or onDownloadFailed.
 */
public class KingsBetsScoreboard_Activity extends TabBar_Base_SubActivity implements
		                                                         OnDownloadCompleted
{
	public static PopulateFavoriteList _listener       = null;
	PullToRefreshListView              _listView       = null;  //List which is shown from extended ListView class
	KingsBetScoreboardAdapter          _adapter        = null;
	
	//List of all participants with bets
	ArrayList<ParticipantWithBets>     _participantsWithBets =
			                                                 new ArrayList<ParticipantWithBets>();
	//List of participants with bets after filtering
	ArrayList<ParticipantWithBets>                         _searchParticipantsWithBets =
			                                                                            new ArrayList<ParticipantWithBets>();
	/**
	 * One map per participant, built in the same order as _participantsWithBets so index i in both
	 * lists refers to the same participant; null until settingSearchHashMap runs.
	 */
	ArrayList<HashMap<String, Object>>                     originalValues              =
			                                                                            null;
																						
	/**
	 * Filtered maps that the adapter renders; kept index-aligned with _searchParticipantsWithBets.
	 */
	ArrayList<HashMap<String, Object>>                     searchResults               =
			                                                                            null;
	Boolean                                                Festbet;
	Button                                                 deleteBtn                   =
			                                                                            null;
	RelativeLayout                                         parentLayout                =
			                                                                            null;
	FrameLayout                                            childLayout                 =
			                                                                            null;
	ImageButton                                            crossBtn                    =
			                                                                            null;
	/**
	 * Set while the cross button clears the text, so the resulting text change skips the
	 * delete-button show/hide logic.
	 */
	boolean                                                isCrossBtnPressed           =
			                                                                            false;
	ViewGroup                                              searchHeader                =
			                                                                            null;
	EditText                                               inputSearch                 =
			                                                                            null;
	public KingsBetsScoreboard_Activity(Main_Activity activity, View view)
	{
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		dummyGraphics = (FrameLayout) mView.findViewById(R.id.dummy_graphics);
		mDatabaseHandler = DatabaseHandler.getHelper();
		
		// Must run before setTextListener: setSearchHeader creates inputSearch, and the first
		// refreshView creates the _adapter that the text watcher notifies.
		setUpLayouts();
		retrieveUpdateInterval_TimeStampFromPreferences();
		// startHandler runs the first tick synchronously, so a download is already launched during
		// construction.
		getEventInfoToShowLayout();
		setTextListener();
		getEventInfoToShowLayout();
	}
	
	private void setTextListener()
	{
		inputSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The query is lowercased here, while the name, place and club fields are
				// lowercased in filterItemsFromSearch; the start number is compared as stored.
				String searchString = inputSearch.getText().toString().toLowerCase();
				if (!isCrossBtnPressed)
				{
					if (searchString.length() > 0)
					{
						showDeleteBtn();
					}
					else
					{
						removeDeleteBtn();
					}
				}
				// An empty query keeps every row, because contains("") is true for any field.
				filterItemsFromSearch(searchString);
				_adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{}
			
			@Override
			public void afterTextChanged(Editable s)
			{}
		});
		// Listener for Keyboard Search button
		inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					hideKeyBoardAndDeleteBtn();
				}
				
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}
	
	private void hideKeyBoardAndDeleteBtn()
	{
		InputMethodManager inputMgr =  
	            (InputMethodManager) mActivity.getSystemService(  
	                Context.INPUT_METHOD_SERVICE);  
	          // Only the soft keyboard is hidden here; the delete button is left as it is.
	          inputMgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
	}
	
	private void increaseSearchFieldLength()
	{
		// Increasing search field length
		ViewGroup.MarginLayoutParams lParams =  
	            (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams(); 
		// Raw 8 pixels, unlike the density-scaled margin in decreaseSearchFieldLength.
		lParams.rightMargin = 8;  	
	       lParams.width = lParams.MATCH_PARENT;  
	       inputSearch.setLayoutParams(lParams); 
	}
	
	/**
	 * This method maintains a list after filtering which is the source
	 * of data rendering in the ListView
	 * @param searchString
	 */
	private void filterItemsFromSearch(String searchString)
	{
		// Clears and refills the same searchResults instance that reloadListView handed to the
		// adapter, so notifyDataSetChanged in the watcher picks up the new rows.
		searchResults.clear();
		_searchParticipantsWithBets.clear();
		// With the stripped query "zurich", a stored place "Zürich" also matches once its accents
		// are stripped and it is lowercased.
		searchString = Common.stripAccents(searchString);
		for (int i = 0; i < originalValues.size(); i++)
		{
			String playerName = Common.stripAccents(originalValues.get(i).get("Name").toString()).toLowerCase();
			String playerNumber = originalValues.get(i).get("Startnummer").toString();
			String playerOrt = Common.stripAccents(originalValues.get(i).get("Ort").toString()).toLowerCase();
			String playerKlub = Common.stripAccents(originalValues.get(i).get("Klub").toString()).toLowerCase();
			if (playerName.contains(searchString) ||  
				playerNumber.contains(searchString) ||  
				playerKlub.contains(searchString) || 
				playerOrt.contains(searchString))
			{
				searchResults.add(originalValues.get(i));
				// Adds the participant at the same index i, so position p in searchResults and
				// position p in _searchParticipantsWithBets stay the same person.
				_searchParticipantsWithBets.add(_participantsWithBets.get(i));
			}
		}
	}
	
	private void decreaseSearchFieldLength()
	{
		// Decreasing search field length
		ViewGroup.MarginLayoutParams lParams =  
	            (ViewGroup.MarginLayoutParams)inputSearch.getLayoutParams(); 
		// The right margin leaves room for the visible buttons; with Splash_Activity.scale 1.5 it
		// is (int)(80.0*1.5) = 120 pixels.
		lParams.rightMargin = (int) (80.0*Splash_Activity.scale) ;  	
	       lParams.width = lParams.MATCH_PARENT;  
	       inputSearch.setLayoutParams(lParams); 
	}
	
	/**
	 * This method displays dummy graphics
	 */
	private void showDummyGraphics()
	{
		dummyGraphics.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This method hides dummy graphics
	 */
	private void hideDummyGraphics()
	{
		dummyGraphics.setVisibility(View.GONE);
	}
	
	private void getEventInfoToShowLayout()
	{
		startHandler();
	}
	
	private void refreshView()
	{
		settingSearchHashMap(); // Hashmap used to show data on ListView
		
		// The refreshing indicator set in setUpListView is only completed once the database
		// returns at least one participant.
		if (_participantsWithBets.size() > 0)
		{
			_listView.onRefreshComplete();
		}
		try
		{
			reloadListView();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void reloadListView() throws JSONException
	{
		if (_adapter != null)
		{
			_adapter = null;
		}
		
		// A new adapter is built over the searchResults list that settingSearchHashMap just
		// created, so this must run after it, never before.
		_adapter = new KingsBetScoreboardAdapter(mContext, searchResults);
		_adapter.notifyDataSetChanged();
		_adapter.setNotifyOnChange(true);
		_listView.setAdapter(_adapter);
	}
	
	private void settingSearchHashMap()
	{
		// Replaces the participant list with a fresh database read, which drops any active filter
		// even though the search text stays in the field.
		_participantsWithBets = mDatabaseHandler.getAllParticipantsWithBets();
		originalValues = new ArrayList<HashMap<String, Object>>();
		int noOfPlayers = _participantsWithBets.size();
		for (int i = 0; i < noOfPlayers; i++)
		{
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("Name", _participantsWithBets.get(i)._name);
			temp.put("Startnummer", _participantsWithBets.get(i)._number);
			temp.put("Ort", _participantsWithBets.get(i)._city);
			temp.put("Klub", _participantsWithBets.get(i)._association);
			temp.put("Trophies", _participantsWithBets.get(i)._trophies);
			temp.put("Canton", _participantsWithBets.get(i)._canton);
			temp.put("Extra", _participantsWithBets.get(i)._extra);
			temp.put("Bets", _participantsWithBets.get(i)._bets);
			temp.put("Text", _participantsWithBets.get(i)._text);
			temp.put("ParticipantId", _participantsWithBets.get(i)._id);
			temp.put("PortraitUrl", _participantsWithBets.get(i)._portraitUrl);
			temp.put("Status", _participantsWithBets.get(i)._status);
			// "Trophies" is put a second time with the same value, so the map holds one entry for
			// it.
			temp.put("Trophies", _participantsWithBets.get(i)._trophies);
			temp.put("Type", _participantsWithBets.get(i)._type);
			originalValues.add(temp);
		}
		initializeWithAllData();
		
	}
	
	/**
	 * Initializes the filtered lists with all data
	 */
	private void initializeWithAllData()
	{
		 // Copies into new lists so filtering, which clears these lists, never empties
		 // originalValues or _participantsWithBets.
		 searchResults = new ArrayList<HashMap<String, Object>> (originalValues);
		 _searchParticipantsWithBets = new ArrayList<ParticipantWithBets>(_participantsWithBets);
	}

	
	
	private void setUpListView()
	{
		_listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
		setSearchHeader();
		// Shows the refresh indicator until refreshView finds data.
		_listView.setRefreshing();
		_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			
			@Override
			public void onRefresh()
			{
				// A pull only ends the indicator after 1000 ms; it does not reload the database or
				// start a download.
				_listView.postDelayed(new Runnable()
				{
					
					@Override
					public void run()
					{
						_listView.onRefreshComplete();
					}
				}, 1000);
				
			}
		});
		
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				showScoreboardScreen(pos);
			}
		});
		
	}
	
	private void showScoreboardScreen(int pos)
	{
		// pos indexes the filtered list, so the tapped row maps to the participant shown, not to
		// the unfiltered order.
		String participantId = _searchParticipantsWithBets.get(pos)._id;
		Participant participant = mDatabaseHandler.getParticipant(participantId);
		Intent scoreboard = new Intent(mActivity,
				ScoreboardWithArrowList_Activity.class);
		scoreboard.putExtra("Participant", participant);
		mActivity.startActivity(scoreboard);
	}
	
	/**
	 * This method starts handler for first time
	 */
	public void startHandler()
	{
		Common.initializeHandlerAndRunnable();
		Common.mHandler = new Handler();
		// The runnable rereads the interval from preferences on each tick, so an interval saved by
		// onDownloadCompleted takes effect on the following tick.
		Common.mRunnable = new Runnable()
		{
			public void run()
			{
				retrieveUpdateInterval_TimeStampFromPreferences();
				
				Log.e("Handler",
						"Handler is running  "
								+ mUpdateInterval
								* MILLI_SECONDS);
				
				try
				{
					
					downloadDataFromAPI();
					// Reposts itself after mUpdateInterval*MILLI_SECONDS; if downloadDataFromAPI
					// throws, this line is skipped and no further tick is scheduled.
					Common.mHandler.postDelayed(this, mUpdateInterval
							* MILLI_SECONDS);
				} catch (Exception e1)
				{
					Log.e("Handler exception", e1.toString());
				}
				
			}
		};
		// Runs the first tick directly on the calling thread rather than through the handler.
		Common.mRunnable.run();
	}
	
	/**
	 * This method retrieves value of update interval and time stamp value from
	 * shared prefernces
	 */
	private void retrieveUpdateInterval_TimeStampFromPreferences()
	{
		// Both values use the preference keys that onDownloadCompleted writes to, so a saved
		// timestamp is sent with the next download request.
		mUpdateInterval = getUpdateIntervalFromPreferences(AppContent._betKoenigsRanglisteUpdateInterval);
		mTimeStamp = getTimeStampFromPreferences(AppContent._betKoenigsRanglisteTimeStamp);
	}
	
	private void setUpLayouts()
	{
		//Method for intializing the listView object 
		setUpListView();
		
		refreshView();
		
	}
	
	/**
	 * This method is responsible for downloading data from API
	 */
	private void downloadDataFromAPI()
	{
		// Calls the base class's cancelAsyncTask before each new task is created and started.
		super.cancelAsyncTask();
		 _downloadDataAsync = new DownloadDataAsync("getKoenigsRangliste",
				this, 10, mTimeStamp);
		//Starting the AsyncTask
		_downloadDataAsync.execute();
	}

	private void setSearchHeader()
	{
		LayoutInflater inflater = mActivity.getLayoutInflater();
		searchHeader = (ViewGroup) inflater.inflate(
                R.layout.search_header, _listView, false);
        
		parentLayout = (RelativeLayout) searchHeader.findViewById(R.id.parentLayout);
		childLayout = (FrameLayout) parentLayout.findViewById(R.id.childLayout);
		inputSearch = (EditText) searchHeader.findViewById(R.id.inputSearch);
		deleteBtn = (Button) searchHeader.findViewById(R.id.deleteBtn);
		crossBtn = (ImageButton) searchHeader.findViewById(R.id.crossBtn);
		// Added as a non-selectable header, with the search field inside the list's scroll area.
		_listView.addHeaderView(searchHeader, null, false);
		
	}
	
	private void removeDeleteBtn()
	{
		increaseSearchFieldLength();
		if (deleteBtn != null)
		{
			deleteBtn.setVisibility(View.INVISIBLE);
			removeCrossBtn();
		}
	}
	
	private void removeCrossBtn()
	{
		if (crossBtn != null)
		{
			crossBtn.setVisibility(View.INVISIBLE);
			// Resetting the flag here lets later typing show or hide the delete button again.
			isCrossBtnPressed = false;
		}
	}
	
	private void addCrossBtn() 
	{
		// The click listener is attached only when the button goes from INVISIBLE to VISIBLE.
		if (crossBtn.getVisibility() == View.INVISIBLE)
		{
			crossBtn.setVisibility(View.VISIBLE);
			crossBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// clear() fires onTextChanged with an empty query while the flag is true, so
					// the full list is restored but the delete button and the narrowed field stay;
					// removeCrossBtn then hides the cross and resets the flag.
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
		if (deleteBtn.getVisibility() == View.INVISIBLE)
		{
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With the flag false, clearing fires onTextChanged, which restores all rows
					// and calls removeDeleteBtn, widening the field and hiding both buttons; the
					// next two calls hide the keyboard and repeat that removal.
					inputSearch.getText().clear();
					isCrossBtnPressed = false;
					hideKeyBoardAndDeleteBtn();
					removeDeleteBtn();
				}
			});
		}
	}
	
	@Override
	public void onDownloadCompleted(int downloadId, String tStamp,
			int uInterval)
	{
		System.out.println(" DownloadCompleted ");
		mTimeStamp = tStamp;
		mUpdateInterval = uInterval;
		
		//Saving Update Interval and lastUpadte TimeStamp to preferences 
		saveUpdateIntervalAndLastUpdateTimestamp(
				AppContent._betKoenigsRanglisteUpdateInterval, mUpdateInterval,
				AppContent._betKoenigsRanglisteTimeStamp, mTimeStamp);
		// refreshView reads the database and replaces the list's adapter, so it is posted to the
		// UI thread rather than run on the thread that delivered this callback.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshView();
				
			}
		});
	}
	
	@Override
	public void onDownloadFailed(int downloadId)
	{
		// Only logs; the handler's next tick, already scheduled, starts another download.
		System.out.println(" DownloadFailed ");
		
	}
}
