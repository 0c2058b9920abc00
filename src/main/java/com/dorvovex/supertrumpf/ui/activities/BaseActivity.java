/*
 * Shared base for the app's screens. On create it installs a custom action bar, whose back button
 * finishes the screen once onPostCreate runs, and it starts the background services on create and
 * resume and stops them on pause. It also offers helpers for toasts, error-code toasts, text and
 * image sharing, a double-press back exit and a polling timeout thread. The last back-press time,
 * the single timeout listener field and the exit-scheduled flag are shared between these helpers,
 * and finish clears the listener and sets the flag. Helpers look views up by id, so the subclass's
 * layout must contain those views before they are called.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.lorroria.esaf2013.ESAF_Activity;
import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.ui.helper.BitmapHelper;
import com.dorvovex.supertrumpf.ui.helper.FontHelper;

public class BaseActivity extends SherlockActivity
{
   private static final String TAG = "supertrumpf."
         + BaseActivity.class.getSimpleName();

   /**
    * A listener called on timeout.
    */
   protected interface TimeOutListener
   {
      void onTimedOut();
   }

   /**
    * Passed to showBackPopup and called only on the second back press inside the window, after
    * finish has already run.
    */
   protected interface OnBackExitListener
   {
      /**
       * expects the listener to get informed when the app really exits (e.g. after two press back
       * buttons if a popup is shown)
       */
      public void onBackExit();

   }

   /**
    * Holds at most one listener; each polling thread compares it by identity with its own listener
    * to decide whether to keep going.
    */
   private TimeOutListener timeOutListener;

   protected ProgressDialog loadingDialog;
   protected Handler handler;

   /**
    * Set by finish and never reset here, so once true it stays true for this instance.
    */
   private boolean activityExitIsScheduled;

   /**
    * Time in ms of the last back press that showed the hint toast. It starts at 0, so the first
    * press always shows the toast. Both showBackPopup and DoubleBackListener read and write it.
    */
   protected long mLastBackTime;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      createActionBar();
      TrumpfServices.getInstance().startServices(getApplicationContext());
      handler = new Handler();
   }

   private void createActionBar()
   {
      getSupportActionBar().setCustomView(R.layout.actionbar);
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      FontHelper.applyFonts(findViewById(R.id.actionbar));
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState)
   {
      super.onPostCreate(savedInstanceState);

      // Attached in onPostCreate, which the framework calls after onCreate finishes, so the action
      // bar view exists; GameActivity replaces this listener after calling super.
      findViewById(R.id.actionbarBackButton).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            finish();
         }
      });
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      TrumpfServices.getInstance().startServices(getApplicationContext());
      // Fonts are reapplied on each resume to the view with id root_layout, which the content view
      // must contain.
      FontHelper.applyFonts(findViewById(R.id.root_layout));
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      TrumpfServices.getInstance().stopServices(this);
   }

   @Override
   public void onLowMemory()
   {
      super.onLowMemory();
      BitmapHelper.clearRuntimeCache();
   }

   @Override
   public void finish()
   {
      super.finish();
      // Clearing the timeout listener means a pending timeout callback is not delivered after the
      // screen finishes; the exit flag is set last.
      ESAF_Activity.backPressed = true;
      clearTimeoutListener();
      setActivityExitIsScheduled();
   }

   protected void setActionBarTitle(int title)
   {
      ((TextView)findViewById(R.id.actionbar_title)).setText(title);
   }

   protected void setBackButtonLabel(int label)
   {
      ((TextView)findViewById(R.id.actionbarBackButtonLabel)).setText(label);
      ((TextView)findViewById(R.id.actionbarBackButtonLabelCopy)).setText(label);
   }

   protected void showActionBarShareButton(View.OnClickListener listener)
   {
      View shareButton = findViewById(R.id.shareButton);
      shareButton.setVisibility(View.VISIBLE);
      shareButton.setOnClickListener(listener);
   }

   protected void hideActionBarShareButton()
   {
      View shareButton = findViewById(R.id.shareButton);
      // INVISIBLE keeps the button's space in the bar, and the listener is dropped as well.
      shareButton.setVisibility(View.INVISIBLE);
      shareButton.setOnClickListener(null);
   }

   protected void setActivityExitIsScheduled()
   {
      this.activityExitIsScheduled = true;
   }

   protected boolean isActivityExitIsScheduled()
   {
      return this.activityExitIsScheduled;
   }

   /**
    * click twice the back button (within 2 seconds) to exit the app.
    * @param resId for a Toast that is displayed when back is pressed
    */
   protected void showBackPopup(int resId, OnBackExitListener exitListener)
   {
      long curTime = System.currentTimeMillis();
      // Example: presses at 10000 and 11500 ms exit. Presses at 10000 and 12500 ms only show the
      // toast again and move the window start to 12500.
      if (curTime - mLastBackTime <= 2000L)
      {
         finish();

         if (exitListener != null)
         {
            exitListener.onBackExit(); //exit app a soon as possible
         }
      }
      else
      {
         showToast(resId);

         mLastBackTime = curTime;
      }
   }

   protected void showToast(final int resId)
   {
      // Posted through runOnUiThread so it can be called from any thread, such as a network
      // callback.
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * A null code shows nothing. Codes 10 to 14 and 98 map to specific messages, and any other code
    * maps to the general error. Example: 12 shows the session-occupied text, 42 the general one.
    */
   protected void showErrorToast(Integer errorCode)
   {
      if (errorCode != null)
      {
         Integer resId;
         if (errorCode.equals(10))
         {
            resId = R.string.error_10_name_taken;
         }
         else if (errorCode.equals(11))
         {
            resId = R.string.error_11_name_forbidden;
         }
         else if (errorCode.equals(12))
         {
            resId = R.string.error_12_session_occupied;
         }
         else if (errorCode.equals(13))
         {
            resId = R.string.error_13_already_joined;
         }
         else if (errorCode.equals(14))
         {
            resId = R.string.error_14_suspicious_end_game;
         }
         else if (errorCode.equals(98))
         {
            resId = R.string.error_98_do_again;
         }
         else
         {
            resId = R.string.general_error;
         }
         showToast(resId);
      }
   }

   protected void shareMessage(String title, String message)
   {
      try
      {
         Intent sharingIntent = new Intent(Intent.ACTION_SEND);
         sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
         sharingIntent.setType("text/plain");
         sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
         startActivityForResult(Intent.createChooser(sharingIntent,
               getString(R.string.share_title)), 321);
      }
      catch (Exception e)
      {
         Log.e(TAG, "Error while sharing: " + e.getMessage(), e);
      }
   }

   protected void shareImage(String title, String message, String imagePath, String fileName,
         String imageName)
   {
      try
      {
         Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
         shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
         shareIntent.setType("text/plain");
         shareIntent.putExtra(Intent.EXTRA_TEXT, message);
         String shareImagePath = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath,
               fileName, imageName);
         shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         shareIntent.setType("image/*");
         shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareImagePath));
         startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_title)),
               421);
      }
      catch (Exception e)
      {
         Log.e(TAG, "Error while sharing: " + e.getMessage(), e);
         showToast(R.string.general_error);
      }
   }

   /**
    * Only one listener field exists, so a new registration replaces the listener of threads
    * already running. Each thread stops once the field no longer holds its own listener, and a
    * listener cleared or replaced before the posted call runs is not called. The deadline is only
    * checked once per polling interval, so the callback can fire up to one interval late. Example:
    * timeout 5000 ms with a 1000 ms interval fires between 5000 and about 6000 ms.
    */
   protected void registerTimeoutListener(final Integer timeoutMillis, final TimeOutListener listener)
   {
      timeOutListener = listener;
      Log.d(TAG, "Timeout listener added " + timeOutListener + " with delay " + timeoutMillis);

      new Thread(new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               long startTime = System.currentTimeMillis();
               // Identity check on the shared field: the loop ends as soon as clearTimeoutListener
               // or another registration changes it.
               while (timeOutListener == listener)
               {
                  if (System.currentTimeMillis() > startTime + timeoutMillis)
                  {
                     Log.d(TAG, "Timeout occurred, informing listener " + timeOutListener);
                     runOnUiThread(new Runnable()
                     {
                        @Override
                        public void run()
                        {
                           if (timeOutListener == listener)
                           {
                              listener.onTimedOut();
                           }
                        }
                     });
                     break;
                  }
                  synchronized (this)
                  {
                     // Waits on this Runnable, which nothing in this class notifies, so each pass
                     // sleeps the full polling interval before the deadline is checked again.
                     wait(TrumpfProperties.getInstance().getDefaultPollingInterval());
                  }
               }
            }
            catch (Exception e)
            {
               // An interrupted wait also ends up here and stops the thread without calling the
               // listener.
               Log.e(TAG, "Error while checking timeout: " + e.getMessage(), e);
            }
         }
      }).start();
   }

   protected void clearTimeoutListener()
   {
      timeOutListener = null;
   }

   /**
    * Key listener for the loading dialog. It works like showBackPopup but uses the interval from
    * TrumpfProperties and shares the same mLastBackTime. On the second press it dismisses
    * loadingDialog, so it relies on that field holding the dialog it is attached to.
    */
   protected class DoubleBackListener implements DialogInterface.OnKeyListener
   {
      private int resId;

      public DoubleBackListener(int resId)
      {
         this.resId = resId;
      }

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
      {
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
         {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastBackTime <= TrumpfProperties.getInstance().getBackExitInterval())
            {
               loadingDialog.dismiss();
               clearTimeoutListener();
               finish();
            }
            else
            {
               showToast(resId);

               mLastBackTime = curTime;
            }
            // Every back key-down is consumed so the dialog does not close on the first press;
            // key-up events and other keys pass through.
            return true;
         }
         return false;
      }
   }

}
