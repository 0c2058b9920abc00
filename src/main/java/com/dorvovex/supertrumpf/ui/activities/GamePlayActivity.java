/*
 * Runs one round of the game from the local player's side. Each creation begins a round, shows the
 * player's card, and then either waits for an attribute tap or polls for the round end, depending
 * on whose turn it is. A tap sends the chosen attribute, resending it until accepted, and then
 * polls whether the round is over. The opponent's turn and the selection timeout go straight to
 * that polling. When the round is over, RoundOverActivity replaces this screen. The card and the
 * selected attribute id are shared by the tap handler, the retry and the share button.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.game.GameMaker;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.ui.helper.UIHelper;

public class GamePlayActivity extends GameActivity implements GameMaker.RoundOverListener, View.OnClickListener, GameMaker.AttributeSelectListener {

    private static final String TAG = "supertrumpf." + GamePlayActivity.class.getSimpleName();

    /**
     * The local player's card for this round. The share button, the stack tap and onClick all read
     * it.
     */
    private Card card;
    /**
     * The attribute's own id, not the id of the tapped view. It is kept so that a rejected
     * selection is resent unchanged.
     */
    private Integer selectedAttributeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_main);
        if (!GameManager.getInstance().isGameOngoing()) {
            showToast(R.string.game_expired);
            finish();
        } else {
            // Every creation of this screen begins a new round. A result of 1 marks the first
            // round, which gets the closed card stack and the bell sound, and from which a new
            // game counts its connection timeout.
            Boolean isFirstRound = GameManager.getInstance().beginNextRound().equals(1);
            showActionBarShareButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareText = getString(R.string.share_card);
                    shareText = shareText.replace("$APP_NAME$", getString(R.string.app_name));
                    shareText = shareText.replace("$STORELINK$", TrumpfProperties.getInstance().getStoreLink());

                    // This reads the card field, which is only assigned further down in onCreate.
                    // Clicks are dispatched after onCreate returns, so the card is set by then.
                    shareImage(getString(R.string.app_name), shareText, card.getImage().getCachePath(), card.getName(), null);
                }
            });

            GameStatus currentStatus = GameManager.getInstance().getCurrentStatus();
            UIHelper.populateStats(this, currentStatus, false);
            findViewById(R.id.root_layout).setKeepScreenOn(true);

            card = GameManager.getInstance().getLocalPlayerCard();
            final View cardContainer = findViewById(R.id.card_container);
            final ImageView cardStack = (ImageView) findViewById(R.id.card_stack_bg);
            showCard(isFirstRound, cardContainer, cardStack);
            showUserActionMessage(isFirstRound);
            // On the first round the timeout is registered while the stack is still closed, so the
            // selection time also runs before the stack is opened.
            setTimeout();

            if (isFirstRound) {
                lastConnectionOk = System.currentTimeMillis();
                // The player is released in its completion listener, so its resources are freed
                // once the sound ends.
                MediaPlayer bell = MediaPlayer.create(GamePlayActivity.this, R.raw.kuhglocken);
                bell.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                bell.start();
            }
        }
    }

    /**
     * Only on the local player's first turn is the card hidden behind a closed stack. The first
     * tap opens the stack and removes the tap handler so it runs once. It then fills the card and
     * shows the turn message. In every other case the card is filled at once.
     */
    private void showCard(Boolean firstRound, final View cardContainer, final ImageView cardStack) {
        if (firstRound && GameManager.getInstance().isLocalPlayersTurn()) {
            cardContainer.setVisibility(View.GONE);
            cardStack.setImageResource(R.drawable.cardstack_closed);
            cardStack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardStack.setImageResource(R.drawable.cardstack_open);
                    cardStack.setOnClickListener(null);
                    cardContainer.setVisibility(View.VISIBLE);
                    UIHelper.populateCard(GamePlayActivity.this, GamePlayActivity.this, cardContainer, card, null, false);
                    showMessage(R.string.your_turn);
                }
            });
        } else {
            // This activity is passed as the click listener only on the local player's turn. On
            // the opponent's turn null is passed instead.
            if (GameManager.getInstance().isLocalPlayersTurn()) {
                UIHelper.populateCard(this, this, cardContainer, card, null, false);
            } else {
                UIHelper.populateCard(this, null, cardContainer, card, null, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id is compared with each attribute value's id. Only a match stops the
        // timeout, marks the view, opens the wait dialog and sends the choice.
        for (AttributeValue attributeValue : card.getAttributeValues()) {
            if (v.getId() == attributeValue.getId()) {
                clearTimeoutListener();
                v.setSelected(true);
                selectedAttributeId = attributeValue.getAttribute().getId();
                loadingDialog = ProgressDialog.show(this, null, getString(R.string.wait_for_round_end), true);
                GameManager.getInstance().selectAttribute(selectedAttributeId, this);
            }
        }
    }

    @Override
    public void onAttributeSelected(boolean attributeWasSelected, Integer errorCode) {
        showErrorToast(errorCode);
        // A rejected selection is retried with the same attribute id after the polling interval,
        // with no limit on attempts while the screen is not being left.
        if (!attributeWasSelected) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A left screen would send its selection into the next game.
                    if (!isActivityExitIsScheduled()) {
                        GameManager.getInstance().selectAttribute(selectedAttributeId, GamePlayActivity.this);
                    }
                }
            }, TrumpfProperties.getInstance().getDefaultPollingInterval());

        } else {
            // Once the choice is accepted, polling for the round end begins. onRoundOver repeats
            // it until the round is over.
            GameManager.getInstance().isRoundOver(this);
        }
    }

    @Override
    public void onRoundOver(boolean roundIsOver, Integer selectedAttributeID, Integer errorCode) {
        // Answers that arrive after the screen is scheduled to leave are ignored.
        if (!isActivityExitIsScheduled()) {
            showErrorToast(errorCode);
            if (roundIsOver) {
                // In this class the dialog is opened only by a selection or by the timeout. On the
                // opponent's turn neither happens, hence the null check.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!isFinishing()) {
                    Intent intent = new Intent(this, RoundOverActivity.class);
                    startActivity(intent);
                    // Zero for both resources turns off the transition animation.
                    overridePendingTransition(0, 0);
                    finish();
                }

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().isRoundOver(GamePlayActivity.this);
                    }
                }, TrumpfProperties.getInstance().getDefaultPollingInterval());
            }
        }
    }

    /**
     * On the opponent's turn this shows who is choosing and the loading indicator, and starts
     * round-end polling after one interval. On the local player's later turns it shows the turn
     * message. On the first turn that message waits until the stack is opened.
     */
    private void showUserActionMessage(Boolean firstRound) {
        if (!GameManager.getInstance().isLocalPlayersTurn()) {
            String text = getString(R.string.opponent_turn);
            text = text.replace("$OPPONENT_NAME$", GameManager.getInstance().getOpponentPlayerName());
            showMessage(text);
            findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameManager.getInstance().isRoundOver(GamePlayActivity.this);
                }
            }, TrumpfProperties.getInstance().getDefaultPollingInterval());
        } else if (!firstRound && GameManager.getInstance().isLocalPlayersTurn()) {
            showMessage(R.string.your_turn);
        }
    }

    /**
     * A selection timeout is set only in a remote game and only on the local player's turn.
     * onClick clears it when an attribute is tapped.
     */
    private void setTimeout() {
        if (GameManager.getInstance().isRemoteGame() && GameManager.getInstance().isLocalPlayersTurn()) {
            registerTimeoutListener(TrumpfProperties.getInstance().getSelectAttributeTimeout(), new TimeOutListener() {
                @Override
                public void onTimedOut() {
                    // No attribute is sent. The wait dialog opens and round-end polling starts,
                    // just as after a selection.
                    Log.i(TAG, "Timeout: No attribute selected, going to next round..");
                    showToast(R.string.timeout_select_attribute);
                    loadingDialog = ProgressDialog.show(GamePlayActivity.this, null, getString(R.string.wait_for_round_end), true);
                    GameManager.getInstance().isRoundOver(GamePlayActivity.this);
                }
            });
        }
    }
}
