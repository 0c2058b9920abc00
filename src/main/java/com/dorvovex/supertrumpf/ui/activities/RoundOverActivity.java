/*
 * Shows the result of the round just played: both players' cards with the chosen attribute id, and
 * a message for the outcome. Meanwhile it polls the game status until one arrives and then updates
 * the stats. After the round end interval it either shows the game over dialog or starts the next
 * round in GamePlayActivity. Once that step is scheduled, the exit flag is set and every further
 * status answer is ignored.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.game.GameMaker;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.ui.helper.UIHelper;

public class RoundOverActivity extends GameActivity implements GameMaker.GameStatusListener {

    /**
     * Read once in onCreate and used again by getGameOverMessage, where an aborted round decides
     * the game over text.
     */
    RoundResult roundResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.round_over);
        if (!GameManager.getInstance().isGameOngoing()) {
            showToast(R.string.game_expired);
            finish();
        } else {
            FrameLayout cardRight = (FrameLayout) findViewById(R.id.cardRight);
            FrameLayout cardLeft = (FrameLayout) findViewById(R.id.cardLeft);

            // The status request goes out before the cards are filled, and its answer is handled
            // in onStatusReceived.
            GameManager.getInstance().updateStatus(this);

            roundResult = GameManager.getInstance().getRoundResult();
            // Both cards get the selected attribute id and no click listener. The local card goes
            // on the right and the remote card on the left.
            UIHelper.populateCard(this, null, cardRight, roundResult.getLocalPlayerCard(), roundResult.getSelectedAttributeId(), true);
            UIHelper.populateCard(this, null, cardLeft, roundResult.getRemotePlayerCard(), roundResult.getSelectedAttributeId(), true);
            showRoundOverMessage(roundResult);
        }
    }

    @Override
    public void onStatusReceived(final GameStatus gameStatus, Integer errorCode) {
        if (!isActivityExitIsScheduled()) {

            showErrorToast(errorCode);
            if (gameStatus != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag passed to the stats is true only in a remote game whose status
                        // is still STATUS_PLAY.
                        UIHelper.populateStats(RoundOverActivity.this, gameStatus, GameManager.getInstance().isRemoteGame() && gameStatus.getGameStatus().equals(GameStatus.STATUS_PLAY));
                    }
                });
                // The result stays on screen for the round end interval before the next step runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Game over opens the final dialog. Any other status starts the next round
                        // without an animation. A screen the user has left does neither.
                        if (gameStatus.getGameStatus().equals(GameStatus.STATUS_GAME_OVER) && !isFinishing()) {
                            showGameOverDialog(gameStatus);
                            playSoundIfAppropriate(gameStatus);
                        } else if (!isFinishing()) {
                            Intent intent = new Intent(RoundOverActivity.this, GamePlayActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }
                }, TrumpfProperties.getInstance().getRoundEndInterval());
                // Set right after scheduling, so a later status answer cannot schedule a second
                // step.
                setActivityExitIsScheduled();

            } else {
                // No status yet, so the request is repeated after one polling interval.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().updateStatus(RoundOverActivity.this);
                    }
                }, TrumpfProperties.getInstance().getDefaultPollingInterval());
            }
        }
    }


    private void showRoundOverMessage(RoundResult roundResult) {
        // A result that matches none of these cases shows no message.
        if (roundResult.getResult().equals(RoundResult.RESULT_DRAW)) {
            showMessage(R.string.round_over_draw);
        } else if (roundResult.getResult().equals(RoundResult.RESULT_LOCAL_PLAYER_WINS)) {
            showMessage(R.string.round_over_you_win);
        } else if (roundResult.getResult().equals(RoundResult.RESULT_REMOTE_PLAYER_WINS)) {
            String text = getString(R.string.round_over_opponent_wins);
            text = text.replace("$OPPONENT_NAME$", GameManager.getInstance().getOpponentPlayerName());
            showMessage(text);
        } else if (roundResult.getResult().equals(RoundResult.RESULT_PENALTY)) {
            showMessage(R.string.round_over_penalty);
        } else if (roundResult.getResult().equals(RoundResult.RESULT_GAME_ABORTED)) {
            showMessage(R.string.round_over_game_aborted);
        }
    }

    private void showGameOverDialog(GameStatus gameStatus) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.game_over));
        // Neither the back key nor a touch outside closes the dialog. The confirm button is the
        // only way out, and it leads back to HomeActivity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String gameOverMsg = getGameOverMessage(gameStatus);
        dialog.setMessage(gameOverMsg);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm_game_end), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RoundOverActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing HomeActivity and finishes the
                // screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    private String getGameOverMessage(GameStatus gameStatus) {
        int msgResId = 0;
        // An aborted round takes precedence, so the abort text is shown whatever the game result
        // says.
        if (roundResult.getResult().equals(RoundResult.RESULT_GAME_ABORTED)) {
            msgResId = R.string.round_over_game_aborted;
        } else if (gameStatus.getGameResult().equals(RoundResult.RESULT_DRAW)) {
            msgResId = R.string.game_over_draw;
        } else if (gameStatus.getGameResult().equals(RoundResult.RESULT_LOCAL_PLAYER_WINS)) {
            msgResId = R.string.game_over_you_win;
        } else if (gameStatus.getGameResult().equals(RoundResult.RESULT_REMOTE_PLAYER_WINS)) {
            msgResId = R.string.game_over_you_loose;
        }
        return getString(msgResId);
    }

    private void playSoundIfAppropriate(GameStatus gameStatus) {
        // The sound plays when the local player wins or draws, but not on a loss.
        if (gameStatus.getGameResult().equals(RoundResult.RESULT_LOCAL_PLAYER_WINS) || gameStatus.getGameResult().equals(RoundResult.RESULT_DRAW)) {
            MediaPlayer.create(RoundOverActivity.this, R.raw.jodel).start();
        }
    }
}
