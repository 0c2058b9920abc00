/*
 * Shows the user's favourite participants in a list inside a host activity's view, lets them be
 * removed in an edit mode or by swiping a row, and keeps a push service registration in step. The
 * constructor wires the top bar, list, footer and listeners, then loads favourites from the
 * database into the static selectedParticipant list that the adapter displays. Tapping the footer
 * opens the selection screen, which calls back through PopulateFavoriteListOnClick to refresh the
 * screen and post a registration. Deleting posts an unregistration, removes the database row and
 * reloads the list. One SwipeDetector, shared by the list and the delete buttons, decides whether
 * each click was a swipe or a tap.
 */
package com.lorroria.esaf2013.activity.favorite_participants;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.Base_SubActivity;
import com.lorroria.esaf2013.Common;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.Splash_Activity;
import com.lorroria.esaf2013.activity.participants.Participant_Activity;
import com.lorroria.esaf2013.adapter.FavoriteListAdapter;
import com.lorroria.esaf2013.custominterface.PopulateFavoriteList;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.extra.SwipeDetector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteParticipantsList_Activity extends Base_SubActivity implements PopulateFavoriteList {
	
	/**
	 * Static, so it outlives this instance and other classes can reach it. Each reload clears and
	 * refills this same list object rather than replacing it, so the adapter built from it stays
	 * current.
	 */
	public static ArrayList<Participant> selectedParticipant= new ArrayList<Participant>();
	/**
	 * Filled when edit mode is turned on, one entry per row then shown on screen, in list order.
	 * hideAllDeleteButtons walks these themselves, as rows may have been added or scrolled since.
	 */
	public static ArrayList<Button> deleteBtnsArray= new ArrayList<Button>();
	/**
	 * Parallel to deleteBtnsArray: the same index holds the arrow of the same row, because
	 * showAllDeleteButtons adds to both in pairs.
	 */
	public static ArrayList<ImageView> arrowsArray= new ArrayList<ImageView>();
	/**
	 * Reassigned with the database's list of favourite IDs on every load and every registration.
	 */
	public static ArrayList<String> favPar = new ArrayList<String>();
	
	SwipeDetector swipeDetector;
	ListView _favList=null;
	FavoriteListAdapter adapter=null;
	/**
	 * Once the list reaches this size, the add footer is hidden. With 10 favourites it is
	 * invisible; at 9 it shows again.
	 */
	private int maxFavoriteParticipants=10;
	
	/**
	 * The single row whose delete button was revealed by a swipe, or by the edit-mode button's own
	 * handler. It is null when none is tracked, and showDeleteBtn and hideDeleteBtn need it set
	 * first.
	 */
	private Button btn_delete=null;
	private ImageView arrowView=null;
	
	private String _edit=null;
	private String _done=null;
	private Button _rightBtn=null;
	
	RelativeLayout rl;
	/**
	 * Order matters here. setUpLayouts must find rl and _favList before setOnClickListener
	 * attaches listeners to them, and loading from the database needs both the adapter and rl. The
	 * last line stores this instance in a static field, so the selection screen can call
	 * PopulateFavoriteListOnClick.
	 */
	public FavoriteParticipantsList_Activity(ESAF_Activity activity, View view,View topBar) {
		mView = view;
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mTopBar = topBar;
		mDatabaseHandler = DatabaseHandler.getHelper();
		setUpLayouts();
		setOnClickListener();
		getAllParticipantsFromDb();
		ParticipantSelectionList_Activity._listener=FavoriteParticipantsList_Activity.this;
	}

	private void setCentreTitleAndRightBtn() {
		_edit=mContext.getResources().getString(R.string.Bearbeiten);
		_done=mContext.getResources().getString(R.string.Fertig);
		TextView centreTitle = (TextView) mTopBar.findViewById(R.id.centreTitle);
		centreTitle.setText(mContext.getResources().getString(R.string.Lieblingsbose));
		
		_rightBtn = (Button) mTopBar.findViewById(R.id.rightBtn);
		_rightBtn.setVisibility(View.VISIBLE);
		_rightBtn.setText(_edit);
		_rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's current text is the mode flag. Showing _edit means normal mode, so
				// the tap enters edit mode; any other text leaves it.
				if (_rightBtn.getText().equals(_edit)) {
					setListInEditMode();
				}else{
					setListInNonEditMode();
				}
			}
		});
		
	}
	
	/**
	 * Restores every arrow and hides every delete button collected in the last edit-mode pass.
	 */
	private void hideAllDeleteButtons(){
		for (int i = 0; i < deleteBtnsArray.size(); i++) {
			deleteBtnsArray.get(i).setVisibility(View.INVISIBLE);
			arrowsArray.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds both arrays from scratch, covering only the rows currently on screen.
	 */
	private void showAllDeleteButtons(){
		System.out.println("delete btn array size "+deleteBtnsArray.size());
		
		arrowsArray.clear();
		deleteBtnsArray.clear();
		// The last visible position can be the footer, whose position equals the participant
		// count, so the second bound stops there. For example, with rows 3 to 6 visible and 6
		// participants, i runs 3, 4, 5.
		for (int i = _favList.getFirstVisiblePosition(); i <= _favList.getLastVisiblePosition() && i < selectedParticipant.size(); i++) {
			final int position=i;
			// getChildAt counts only on-screen children, so list position 3 with first visible 3
			// is child 0.
			final View v= _favList.getChildAt(i - _favList.getFirstVisiblePosition());
			final ImageView arrow = (ImageView) v.findViewById(R.id.Arrow);
			arrowsArray.add(arrow);
			arrow.setVisibility(View.INVISIBLE);
			
			final Button deleteBtn = (Button) v.findViewById(R.id.btn_delete);
			deleteBtnsArray.add(deleteBtn);
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnTouchListener(swipeDetector);
			
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					System.out.println("Click Delete Btn position");
					// The shared detector reports on the touch that came just before this click. A
					// left-to-right swipe hides this row's button, a right-to-left swipe does
					// nothing, and a plain tap deletes the captured position.
					if (swipeDetector.swipeDetected()) {
						System.out.println("B Swipe");
							initializeBtnAndArrow();
							btn_delete = deleteBtn;
							arrowView=arrow;
						if (swipeDetector.getAction() == SwipeDetector.Action.LR){
							System.out.println("B Swipe Left to Right");
							hideDeleteBtn();
						}
						if (swipeDetector.getAction() == SwipeDetector.Action.RL){
							System.out.println("B Swipe Right to Left");
						}
					}else{
						System.out.println("B Clicked");
						removeSelectionWhenDeleteBtnIsClicked(position);
					}
					
				}
			});
		}
	}
	
	/**
	 * The guard makes repeat calls harmless while already in edit mode; setListInNonEditMode
	 * mirrors it.
	 */
	private void setListInEditMode() {
		if (_rightBtn.getText().equals(_edit)) {
			_rightBtn.setText(_done);
			showAllDeleteButtons();
		}
	}

	private void setListInNonEditMode() {
		if (!_rightBtn.getText().equals(_edit)) {
			_rightBtn.setText(_edit);
			hideAllDeleteButtons();
		}
	}
	
	private void setUpLayouts() {
		setCentreTitleAndRightBtn();
		_favList=(ListView) mView.findViewById(R.id.listView);
		
		swipeDetector=new SwipeDetector();
		// The same detector is later attached to each delete button, so every click handler reads
		// the most recent gesture from one place.
		_favList.setOnTouchListener(swipeDetector);
		_favList.setVisibility(View.VISIBLE);
		LayoutInflater inflater  = mActivity.getLayoutInflater();
		ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_favoriteparticipant,_favList,false);
		LinearLayout linear = (LinearLayout)footer.findViewById(R.id.footerLayout);
		rl = (RelativeLayout) linear.findViewById(R.id.rl);
		// Passing false makes the footer unselectable, so taps on it never reach onItemClick; only
		// rl's own listener reacts.
		_favList.addFooterView(footer,null,false);
		
		setEnableDisableOfEditButton();
		
	}
	
	/**
	 * The adapter is built once and reused on every refresh; later calls only reattach it. The
	 * Edit button is enabled in white only when at least one favourite exists, and greyed out
	 * otherwise.
	 */
	private void setEnableDisableOfEditButton() {
		if (adapter==null) {
			adapter= new FavoriteListAdapter(mContext,selectedParticipant);
		}
		
		adapter.setNotifyOnChange(true);
		_favList.setAdapter(adapter);
		if (selectedParticipant.size()>0) {
			_rightBtn.setEnabled(true);
			_rightBtn.setTextColor(Color.WHITE);
		}else{
			_rightBtn.setEnabled(false);
			_rightBtn.setTextColor(Color.DKGRAY);
		}
	}

	/**
	 * position is captured for the tap branch, which deletes that participant.
	 */
	private void showDeleteBtn(final int position){
		System.out.println("Show Delete Btn "+position+" "+btn_delete);
		arrowView.setVisibility(View.INVISIBLE);
		btn_delete.setVisibility(View.VISIBLE);
		btn_delete.setOnTouchListener(swipeDetector);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				System.out.println("Click Delete Btn");
				
				if (swipeDetector.swipeDetected()) {
					System.out.println("B Swipe");

					if (swipeDetector.getAction() == SwipeDetector.Action.LR){
						System.out.println("B Swipe Left to Right");
						hideDeleteBtn();
					}
					if (swipeDetector.getAction() == SwipeDetector.Action.RL){
						System.out.println("B Swipe Right to Left");
						
					}
				}else{
					System.out.println("B Clicked Single");
					removeSelectionWhenDeleteBtnIsClicked(position);
				}
			}
			
		});
	}
	
	/**
	 * Leaving edit mode comes first, while the two arrays still hold the row that goes.
	 */
	private void removeSelectionWhenDeleteBtnIsClicked(int position){
		setListInNonEditMode();
		// The removal only happens when position falls inside both arrays.
		if(position < arrowsArray.size() && position < deleteBtnsArray.size()){
			arrowsArray.remove(position);
			deleteBtnsArray.remove(position);
		}
		// The participant's ID is read before the reload below clears selectedParticipant, and the
		// unregistration is posted before the database row goes. If building the JSON fails, the
		// exception is only printed and the delete still proceeds.
		unregisterForPushNotifications(selectedParticipant.get(position)._id);
		mDatabaseHandler.DeleteFromTableFavParticipant(selectedParticipant.get(position)._id);
		// Reloading also refreshes the Edit button state and the footer visibility.
		getAllParticipantsFromDb();
		adapter.notifyDataSetChanged();
	}
	private void hideDeleteBtn(){
		btn_delete.setVisibility(View.INVISIBLE);
		arrowView.setVisibility(View.VISIBLE);
	}

	private void setOnClickListener() {
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent participantSelection = new Intent(
							mActivity,
							ParticipantSelectionList_Activity.class);
					
					mActivity.startActivity(participantSelection);
					mActivity.overridePendingTransition(R.anim.slide_in_up,
							R.anim.slide_out_up);
			}
		});
		
		// A swipe first drops the previously tracked row, then tracks this one: left-to-right
		// hides its delete button, right-to-left reveals it. A plain tap opens the participant's
		// detail screen with showRightBtn set.
		_favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0,
					final View view, final int position, long arg3) {
				if (swipeDetector.swipeDetected()) {
					System.out.println("Swipe");
						initializeBtnAndArrow();
						btn_delete = (Button) view.findViewById(R.id.btn_delete);
						arrowView = (ImageView) view.findViewById(R.id.Arrow);
					if (swipeDetector.getAction() == SwipeDetector.Action.LR){
						System.out.println("Swipe Left to Right");
						hideDeleteBtn();
					}
					if (swipeDetector.getAction() == SwipeDetector.Action.RL){
						System.out.println("Swipe Right to Left");
						showDeleteBtn(position);
					}
				}else{
					System.out.println("Click");
					Intent Liebling = new Intent(mActivity,Participant_Activity.class);
					Liebling.putExtra("showRightBtn", true);
					Liebling.putExtra("Participant",selectedParticipant.get(position));
					mActivity.startActivity(Liebling);
				}
				
			}
			
		});
		
	}
	
	/**
	 * Hides the previously tracked button and arrow and forgets them, so that at most one row's
	 * delete button stays revealed by a swipe.
	 */
	private void initializeBtnAndArrow(){
		if (btn_delete!=null) {
			btn_delete.setVisibility(View.INVISIBLE);
			btn_delete=null;
		}
		if(arrowView!=null){
			arrowView.setVisibility(View.INVISIBLE);
			arrowView=null;
		}
	}

	/**
	 * Fetches one Participant per stored ID, keeping the database's order. An empty table yields
	 * an empty list, which disables Edit and shows the footer.
	 */
	private void getAllParticipantsFromDb(){
		selectedParticipant.clear();
		favPar=mDatabaseHandler.getAllFavParticipant();
		for(String f:favPar)
		{
			Participant p = mDatabaseHandler.getParticipant(f);
			selectedParticipant.add(p);
		}
		refreshEditButtonAndRL();
	}
	
	
	/**
	 * Hides the footer at exactly maxFavoriteParticipants entries and shows it otherwise.
	 */
	private void refreshEditButtonAndRL() {
		
		setEnableDisableOfEditButton();
		// the "add" footer is hidden once the maximum number of favourites is reached
		if (selectedParticipant.size()==maxFavoriteParticipants) {
			rl.setVisibility(View.INVISIBLE);
		}else {
			rl.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Called by the selection screen. It refreshes from the current contents of
	 * selectedParticipant, then posts a registration.
	 */
	@Override
	public void PopulateFavoriteListOnClick() {
		
		refreshEditButtonAndRL();
		
		boolean enableAllAbosForFirstParticipant = enableAllAbosForVeryFirstParticipantSelection();
		
	  	registerForPushNotifications(enableAllAbosForFirstParticipant);
	}

	/**
	 * True only when both conditions hold. For example, on the first start after an update, the
	 * list growing from 0 to 1 gives true; adding a second gives false.
	 */
	private boolean enableAllAbosForVeryFirstParticipantSelection() {		
		boolean enableAllAbosForFirstParticipant;
		if ((Splash_Activity.isFirstStartAfterUpdate)&&(selectedParticipant.size()==1))
		{
			enableAllAbosForFirstParticipant = true;
		}
		else
			enableAllAbosForFirstParticipant = false;
		return enableAllAbosForFirstParticipant;
	}

	/**
	 * Sets the same three preference slots that the register and unregister calls read, so later
	 * posts carry all three as true.
	 */
	private void setAllPushAbosForFirstParticipantSelection()
	{
		Common.saveDataInPreferencesPushNotification(0,true);
		Common.saveDataInPreferencesPushNotification(1,true);
		Common.saveDataInPreferencesPushNotification(2,true);

	}
	private void callApiToRegister(boolean enableAllAbosForFirstParticipant) throws JSONException
	{
		boolean first_live_division_for_a_favorite_evil = Common.retrieveDataFromPreferencesPushNotification(0);
		boolean second_started_fighting_with_a_favorite_evil = Common.retrieveDataFromPreferencesPushNotification(1);
		boolean third_beendetmit_fight_Favorite_evil_including_result = Common.retrieveDataFromPreferencesPushNotification(2);
		
		// Forces the three local flags on for this post and persists them too.
		if (enableAllAbosForFirstParticipant)
		{
			first_live_division_for_a_favorite_evil = true;
			second_started_fighting_with_a_favorite_evil = true;
			third_beendetmit_fight_Favorite_evil_including_result = true;
			
			setAllPushAbosForFirstParticipantSelection();
		}
		// The IDs sent come from the database, not from selectedParticipant.
		favPar=mDatabaseHandler.getAllFavParticipant();			
		JSONObject _jsonObjectPost = Common.getPushServiceObjectForFavParticipant(favPar, Common.language, first_live_division_for_a_favorite_evil, second_started_fighting_with_a_favorite_evil, third_beendetmit_fight_Favorite_evil_including_result,true);
		Common.SendHttpPost(Common.WebserviceUrl_Register,_jsonObjectPost);
	}
	
	/**
	 * Sends only the removed participant's ID, together with the three stored preference values.
	 */
	private void callApiToUnRegister(String delParticipant) throws JSONException
	{
		boolean first_live_division_for_a_favorite_evil = Common.retrieveDataFromPreferencesPushNotification(0);
		boolean second_started_fighting_with_a_favorite_evil = Common.retrieveDataFromPreferencesPushNotification(1);
		boolean third_beendetmit_fight_Favorite_evil_including_result = Common.retrieveDataFromPreferencesPushNotification(2);
		
		JSONObject _jsonObjectPost = Common.getPushServiceUnregisterObjectForFavParticipant(delParticipant, Common.language, first_live_division_for_a_favorite_evil, second_started_fighting_with_a_favorite_evil, third_beendetmit_fight_Favorite_evil_including_result);
		Common.SendHttpPost(Common.WebserviceUrl_UnRegister,_jsonObjectPost);
	}
	private void unregisterForPushNotifications(String delParticipant)
	{
	        	try 
	        	{
					callApiToUnRegister(delParticipant);
				}
	        	catch (JSONException e) 
	        	{
					e.printStackTrace();
				}
	}
	/**
	 * A JSONException is printed and swallowed, so no registration is sent and the screen carries
	 * on as normal.
	 */
	private void registerForPushNotifications(final boolean enableAllAbosForFirstParticipant)
	{
	        	try 
	        	{
	        		callApiToRegister(enableAllAbosForFirstParticipant);	        		
				} 
	        	catch (JSONException e) 
	        	{				
					e.printStackTrace();
				}
	}
}
