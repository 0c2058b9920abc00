/*
 * Options screen where the player picks opponent, round count and difficulty, then starts a game.
 * Pressing start registers the entered name with the backend under a loading dialog. On success it
 * either opens pattern input for a game against another player or starts a local game, then polls
 * game status until one arrives and opens the play screen. Each button group acts like a radio
 * group through its selected state, and the loading dialog field is shared by these callbacks.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.ServiceConstants;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.game.GameMaker;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.game.GameSettingsClient;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.persistence.UserPrefs;

public class GameOptionsActivity extends BaseActivity implements View.OnClickListener,
      GameSettingsClient.GameSettingsListener, GameMaker.GameStartListener, GameMaker.GameStatusListener
{
   private static final String TAG = "supertrumpf."
         + GameOptionsActivity.class.getSimpleName();

   private Button againstPlayer;
   private Button againstComputer;

   private Button rounds10;
   private Button rounds20;
   private Button roundsAll;

   private Button levelEasy;
   private Button levelHard;

   private EditText playerName;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.game_options);
      setActionBarTitle(R.string.actionbar_game_options);

      againstPlayer = (Button)findViewById(R.id.againstPlayer);
      againstComputer = (Button)findViewById(R.id.againstComputer);
      rounds10 = (Button)findViewById(R.id.rounds10);
      rounds20 = (Button)findViewById(R.id.rounds20);
      roundsAll = (Button)findViewById(R.id.roundsAll);
      levelEasy = (Button)findViewById(R.id.levelEasy);
      levelHard = (Button)findViewById(R.id.levelHard);
      playerName = (EditText)findViewById(R.id.playerName);

      againstPlayer.setOnClickListener(this);
      againstComputer.setOnClickListener(this);
      rounds10.setOnClickListener(this);
      rounds20.setOnClickListener(this);
      roundsAll.setOnClickListener(this);
      levelEasy.setOnClickListener(this);
      levelHard.setOnClickListener(this);
      playerName.setOnClickListener(this);
      findViewById(R.id.startGameButton).setOnClickListener(this);

      // preselects
      againstComputer.setSelected(true);
      // Defaults are a computer opponent, 10 rounds and the easy level.
      rounds10.setSelected(true);
      levelEasy.setSelected(true);
      // A name saved in UserPrefs prefills the field; with none, the field keeps its layout text.
      String registeredPlayerName = UserPrefs.getInstance(this).getPlayerName();
      if (registeredPlayerName != null)
      {
         playerName.setText(registeredPlayerName);
      }
   }

   @Override
   public void onClick(View v)
   {
      // Each group selects only the clicked button and clears its siblings. Picking an opponent
      // also enables the level buttons only when the computer is selected.
      if (v.getId() == R.id.againstPlayer || v.getId() == R.id.againstComputer)
      {
         againstPlayer.setSelected(v.getId() == R.id.againstPlayer);
         againstComputer.setSelected(v.getId() == R.id.againstComputer);

         levelEasy.setEnabled(againstComputer.isSelected());
         levelHard.setEnabled(againstComputer.isSelected());
      }

      if (v.getId() == R.id.rounds10 || v.getId() == R.id.rounds20 || v.getId() == R.id.roundsAll)
      {
         rounds10.setSelected(v.getId() == R.id.rounds10);
         rounds20.setSelected(v.getId() == R.id.rounds20);
         roundsAll.setSelected(v.getId() == R.id.roundsAll);
      }

      if (v.getId() == R.id.levelEasy || v.getId() == R.id.levelHard)
      {
         levelEasy.setSelected(v.getId() == R.id.levelEasy);
         levelHard.setSelected(v.getId() == R.id.levelHard);
      }

      if (v.getId() == R.id.startGameButton)
      {
         String playerNameString = playerName.getText().toString();
         // A name of only spaces counts as empty; the untrimmed text is what gets registered.
         if (playerNameString != null && !playerNameString.trim().isEmpty())
         {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.register_player),
                  true);
            // This activity is passed for both callback parameters.
            GameSettingsClient.getInstance().registerPlayerWithBackend(playerNameString, this, this);
         }
         else
         {
            showToast(R.string.enter_name);
         }
      }
   }

   @Override
   public void onSettingsDone(boolean resultOk, Integer errorCode)
   {
      if (resultOk)
      {
         startGame();
      }
      else
      {
         showErrorToast(errorCode);
      }
      // Dismissed in both branches, after startGame has already started the local game or opened
      // pattern input.
      loadingDialog.dismiss();
   }

   private void startGame()
   {
      // ID and name are read back from UserPrefs rather than from the text field.
      GameManager.getInstance().setLocalPlayerID(UserPrefs.getInstance(this).getPlayerUUID());
      GameManager.getInstance().setLocalPlayerName(UserPrefs.getInstance(this).getPlayerName());

      // Stays at MAX_ROUNDS_VALUE unless 10 or 20 is selected, which covers the all-rounds button.
      // Example: with rounds20 selected the value becomes 20.
      Integer maxRounds = ServiceConstants.MAX_ROUNDS_VALUE;
      if (rounds10.isSelected())
      {
         maxRounds = 10;
      }
      else if (rounds20.isSelected())
      {
         maxRounds = 20;
      }

      Boolean againstOtherPlayer = againstPlayer.isSelected();

      // Only used for a computer game; any state other than hard selected means easy.
      Integer difficulty;
      if (levelHard.isSelected())
      {
         difficulty = GameStatus.DIFFICULTY_HARD;
      }
      else
      {
         difficulty = GameStatus.DIFFICULTY_EASY;
      }

      // Against another player only the round count is stored and the pattern input screen takes
      // over; the zero transition shows it without animation.
      if (againstOtherPlayer)
      {
         GameManager.getInstance().setMaxRounds(maxRounds);

         Intent intent = new Intent(this, PatternInputActivity.class);
         startActivity(intent);
         overridePendingTransition(0, 0);
      }
      else
      {
         GameManager.getInstance().setMaxRounds(maxRounds);
         GameManager.getInstance().setDifficulty(difficulty);
         GameManager.getInstance().startLocalGame(this);
      }
   }

   @Override
   public void onGameStart(String gameSessionId, Integer errorCode)
   {
      // A session id means the game exists, so status polling starts. Without one, the error is
      // shown and the loading dialog dismissed.
      if (gameSessionId != null)
      {
         GameManager.getInstance().updateStatus(this);
      }
      else
      {
         showErrorToast(errorCode);
         loadingDialog.dismiss();
      }
   }

   @Override
   public void onStatusReceived(GameStatus gameStatus, Integer errorCode)
   {
      // Runs on every response; a null code shows nothing, so successful polls stay silent.
      showErrorToast(errorCode);
      if (gameStatus != null)
      {
         Log.d(TAG, "Starting game with Status: " + gameStatus);

         Intent intent = new Intent(this, GamePlayActivity.class);
         startActivity(intent);
      }
      else
      {
         // No status yet, so the activity's handler asks again after the default polling interval,
         // repeating until a status arrives.
         handler.postDelayed(new Runnable()
         {
            @Override
            public void run()
            {
               GameManager.getInstance().updateStatus(GameOptionsActivity.this);
            }
         }, TrumpfProperties.getInstance().getDefaultPollingInterval());
      }
   }
}
