/*
 * Abstract base for in-game screens. It sets the game title and a cancel back label, sends both
 * the action bar back button and the hardware back key through the double-press abort flow, and
 * fills in player names. On resume it finishes with a toast if the game is no longer ongoing;
 * otherwise it listens for connectivity until pause. Connectivity callbacks update or check a
 * shared timestamp, and the screen leaves once no connection has succeeded within the configured
 * timeout.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.game.GameManager;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.ui.helper.UIHelper;

public abstract class GameActivity extends BaseActivity implements HttpLoader.ConnectivityListener
{
   /**
    * Static, so the last successful connection time is shared by all game screens and kept between
    * them. It starts at class load and again with the first round of each game.
    */
   protected static Long lastConnectionOk = System.currentTimeMillis();

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setActionBarTitle(R.string.game);
      setBackButtonLabel(R.string.actionbar_cancel);
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState)
   {
      super.onPostCreate(savedInstanceState);
      // Replaces the base listener, which would just finish, so cancel goes through the
      // double-press abort instead.
      findViewById(R.id.actionbarBackButton).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            showAbortGameDialog();
         }
      });
      
      UIHelper.populatePlayerNames(this);
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      if (!GameManager.getInstance().isGameOngoing())
      {
         showToast(R.string.game_expired);
         finish();
      }
      else
      {
         HttpLoader.addConnectivityListener(this);
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      HttpLoader.removeConnectivityListener(this);
   }

   protected void showMessage(int message)
   {
      TextView msgBanner = (TextView)findViewById(R.id.game_msg_banner);
      msgBanner.setText(message);
      msgBanner.setVisibility(View.VISIBLE);
   }

   protected void showMessage(String message)
   {
      TextView msgBanner = (TextView)findViewById(R.id.game_msg_banner);
      msgBanner.setText(message);
      msgBanner.setVisibility(View.VISIBLE);
   }

   @Override
   public void onBackPressed()
   {
      showAbortGameDialog();
   }

   private void showAbortGameDialog()
   {
      showBackPopup(R.string.press_exit_game, new OnBackExitListener()
      {
         @Override
         public void onBackExit()
         {
            // Runs after showBackPopup has already finished the screen, then stops the game on the
            // manager.
            setActivityExitIsScheduled();

            GameManager.getInstance().stopGame();
         }
      });
   }

   @Override
   public void onConnectionAvailable()
   {
      lastConnectionOk = System.currentTimeMillis();
   }

   /**
    * Example: with a 30000 ms timeout and the last success at 100000 ms, a failure at 125000 ms is
    * ignored and one at 131000 ms leaves the game.
    */
   @Override
   public void onConnectionFailed()
   {
      //leave the game once no connection succeeded within the timeout
      if (lastConnectionOk < System.currentTimeMillis() - TrumpfProperties.getInstance().getNoConnectionGameTimeout())
      {
         showToast(R.string.timeout_network_game);
         finish();
      }
   }
}
