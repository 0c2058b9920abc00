/*
 * Lets the player pick three of nine pattern buttons and starts a remote game with that pattern.
 * The game start, the check whether players have joined and the status request form a chain. Each
 * callback either moves to the next request or repeats its own after the polling interval, and a
 * received status opens GamePlayActivity. The wait dialog doubles as a flag: once it is no longer
 * showing, every callback returns at once. A timeout covers only the wait for other players.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.game.GameMaker;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;

import java.util.ArrayList;
import java.util.List;

public class PatternInputActivity extends BaseActivity implements View.OnClickListener, GameMaker.GameStartListener, GameMaker.GameStatusListener, GameMaker.PlayersJoinedListener, BaseActivity.TimeOutListener {

    /**
     * Selected buttons in tap order. There are never more than three, because the click handler
     * adds only while fewer than three are selected.
     */
    private List<ImageButton> selectedPatternButtons;
    /**
     * Kept so that a failed start is retried with the same string.
     */
    private String submittedPatternString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_input);
        setActionBarTitle(R.string.actionbar_game_options);
        selectedPatternButtons = new ArrayList<ImageButton>();
        findViewById(R.id.startGameButton).setOnClickListener(this);

        findViewById(R.id.pattern_btn_1).setOnClickListener(this);
        findViewById(R.id.pattern_btn_2).setOnClickListener(this);
        findViewById(R.id.pattern_btn_3).setOnClickListener(this);

        findViewById(R.id.pattern_btn_4).setOnClickListener(this);
        findViewById(R.id.pattern_btn_5).setOnClickListener(this);
        findViewById(R.id.pattern_btn_6).setOnClickListener(this);

        findViewById(R.id.pattern_btn_7).setOnClickListener(this);
        findViewById(R.id.pattern_btn_8).setOnClickListener(this);
        findViewById(R.id.pattern_btn_9).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        StringBuilder patternString = new StringBuilder();

        if (v.getId() == R.id.startGameButton) {

            // The selection is capped at three, so this holds exactly when three buttons are
            // chosen.
            if (selectedPatternButtons.size() >= 3) {
                for (ImageButton btn : selectedPatternButtons) {
                    // Each tag is followed by a dash, in tap order. For example, tags 2, 5 and 7
                    // give 2-5-7-, trailing dash included.
                    patternString.append(btn.getTag());
                    patternString.append("-");
                }
                submittedPatternString = patternString.toString();
                // The final false makes the dialog non-cancelable, and the key listener handles
                // the back key instead.
                loadingDialog = ProgressDialog.show(this, null, getString(R.string.wait_for_players), true, false);
                loadingDialog.setOnKeyListener(new DoubleBackListener(R.string.press_exit_waiting));
                GameManager.getInstance().startRemoteGame(submittedPatternString, this);
                // The player wait timeout starts together with the request and is cleared once
                // players have joined.
                registerTimeoutListener(TrumpfProperties.getInstance().getWaitForOtherPlayersTimeout(), this);

            } else {
                showToast(R.string.choose_three_patterns);
            }

        } else if (selectedPatternButtons.size() < 3 || v.isSelected()) {
            if (v instanceof ImageButton) {
                ImageButton ib = (ImageButton) v;
                ib.setSelected(!ib.isSelected());
                if (ib.isSelected()) {
                    selectedPatternButtons.add(ib);
                } else {
                    selectedPatternButtons.remove(ib);
                }
            }
        }
    }

    @Override
    public void onGameStart(String gameSessionId, Integer errorCode) {
        // A null session id means the start failed. It is retried with the same pattern string.
        // Once the wait dialog is closed (timeout or back), answers are dropped and polling ends.
        if (!loadingDialog.isShowing()) {
            return;
        }
        // With a session id, the chain moves on to polling whether other players have joined.
        if (gameSessionId != null) {
            GameManager.getInstance().havePlayersJoined(this);
        } else {
            showErrorToast(errorCode);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().startRemoteGame(submittedPatternString, PatternInputActivity.this);
                }
            }, TrumpfProperties.getInstance().getDefaultPollingInterval());
        }
    }


    @Override
    public void onPlayersJoined(boolean playersHaveJoined, Integer errorCode) {
        if (!loadingDialog.isShowing()) {
            return;
        }
        showErrorToast(errorCode);
        if (playersHaveJoined) {
            // Joining ends the timeout, so the following wait for the game status has none.
            clearTimeoutListener();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.setMessage(getString(R.string.wait_for_game_start));
                }
            });
            GameManager.getInstance().updateStatus(this);

        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().havePlayersJoined(PatternInputActivity.this);
                }
            }, TrumpfProperties.getInstance().getDefaultPollingInterval());
        }
    }

    @Override
    public void onStatusReceived(final GameStatus gameStatus, Integer errorCode) {
        if (!loadingDialog.isShowing()) {
            return;
        }
        showErrorToast(errorCode);
        if (gameStatus == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().updateStatus(PatternInputActivity.this);
                }
            }, TrumpfProperties.getInstance().getDefaultPollingInterval());
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closing the dialog here also makes any later callback return at its first
                    // check.
                    loadingDialog.dismiss();
                    showToast(R.string.game_ready);
                    Intent intent = new Intent(PatternInputActivity.this, GamePlayActivity.class);
                    startActivity(intent);
                }
            });
            setActivityExitIsScheduled();
        }
    }

    @Override
    public void onTimedOut() {
        // Drops the polls already posted; answers still on their way are dropped by the checks
        // above.
        handler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        showToast(R.string.timeout_waiting_for_players);
    }
}
