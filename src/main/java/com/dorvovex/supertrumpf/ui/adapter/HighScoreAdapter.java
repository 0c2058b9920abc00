/*
 * Feeds a list view with high-score rows fetched from HighScoreLoader in requests of 200,
 * appending each delivered list on the UI thread and refreshing the list. The constructor sends
 * the first request, and getView sends the next one once a row within 50 of the requested end is
 * drawn. While drawing rows it spots the row whose trimmed player ID matches the stored user UUID,
 * highlights it and records that state and its 1-based rank, so both getters return null until
 * that row has been shown.
 */
package com.dorvovex.supertrumpf.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.network.HighScoreLoader;
import com.dorvovex.supertrumpf.service.persistence.UserPrefs;
import com.dorvovex.supertrumpf.ui.helper.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class HighScoreAdapter extends BaseAdapter implements HighScoreLoader.HighScoreListener {

	private static final int BATCH_SIZE = 200;
	private static final int PREFETCH_SENSITIVITY = 50;
	private List<PlayerState> highScores = new ArrayList<PlayerState>();
	/**
	 * End of the range requested so far, raised as soon as a request is sent rather than when rows
	 * arrive, so scrolling near the end sends one request per threshold.
	 */
	private int loadedUpTo;
	private Activity activity;
	private ProgressDialog loadingDialog;
	private String playerID;
	private PlayerState currentUserPlayerState;
	private Integer currentUserRank;

	public HighScoreAdapter(Activity activity, ProgressDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
		loadNextBatch();
		playerID = UserPrefs.getInstance(activity).getPlayerUUID();

	}

	@Override
	public int getCount() {
		return highScores.size();
	}

	@Override
	public Object getItem(int position) {
		return highScores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// prefetch the next batch when scrolling close to the end of the loaded entries
		if (position > loadedUpTo - PREFETCH_SENSITIVITY) {
			loadNextBatch();
		}
		Resources res = activity.getResources();
		View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.high_score_row,
				parent, false);
		PlayerState playerState = highScores.get(position);
		UIHelper.setText(view, R.id.rank_index, Integer.toString(position + 1));
		UIHelper.setText(view, R.id.player_name, playerState.getName());
		UIHelper.setText(view, R.id.player_score, Integer.toString(playerState.getOverallScore()));

		if (playerState.getPlayerID().trim().equals(playerID)) {
			currentUserPlayerState = playerState;
			currentUserRank = position + 1;
			view.setBackgroundResource(R.drawable.bg_blue);
		} else {
			// Recycled row views may still carry the blue highlight, so every other row resets its
			// background here.
			view.setBackgroundColor(res.getColor(R.color.actionbar_black));
		}
		UIHelper.disableView(view);
		return view;
	}

	@Override
	public void onHighScoresReceived(final List<PlayerState> highScores) {
		// The rows are appended on the UI thread, together with the change notification and the
		// dialog dismissal. A failed load delivers null and adds nothing.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (highScores != null) {
					HighScoreAdapter.this.highScores.addAll(highScores);
				}
				notifyDataSetChanged();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	private void loadNextBatch() {
		// Passes the range from loadedUpTo to loadedUpTo + 200; the first call asks for 0 to 200.
		HighScoreLoader.getHighScores(this, loadedUpTo, loadedUpTo + BATCH_SIZE);
		loadedUpTo += BATCH_SIZE;
	}

	public PlayerState getCurrentUserPlayerState() {
		return currentUserPlayerState;
	}

	public Integer getCurrentUserRank() {
		return currentUserRank;
	}

}
