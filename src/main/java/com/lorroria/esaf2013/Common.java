/*
 * Static helpers shared across the app: they build the JSON bodies the app posts to its web
 * service (data updates, push subscriptions, betting-game users, bets and the king pick), post
 * them through JSONParser on the caller's thread or on a worker thread, read and write the
 * activity's SharedPreferences, and turn fight, quota and participant data into view state and
 * HTML fragments. Nearly every helper reads the static Main_Activity.mMainContext or
 * Main_Activity.mMainActivity, so those must be set before any call. Every request body carries
 * the device's ANDROID_ID as deviceID and clientVersion 2. The JSON stored under
 * kPreferencesKeyBettingGameEnteredGames is read by setQuotaLayout, which picks indicator images
 * through indicatorImageForFight.
 */
package com.lorroria.esaf2013;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroria.esaf2013.db_manager.tables.Fights;
import com.lorroria.esaf2013.db_manager.tables.LiveTickerFight;
import com.lorroria.esaf2013.db_manager.tables.Participant;
import com.lorroria.esaf2013.db_manager.tables.PlannedFight;
import com.lorroria.esaf2013.db_manager.tables.Quota;
import com.lorroria.esaf2013.db_manager.tables.RankingList;
import com.lorroria.esaf2013.objectclass.LiveTickerFightsWithParticipants;
import com.lorroria.esaf2013.objectclass.PlannedFightsWithParticipants;
import com.lorroria.esaf2013.pushnotification.CommonUtilities;
import com.lorroria.esaf2013.webservice_calls.JSONParser;
import com.lorroria.esaf2013.webservice_calls.MySSLSocketFactory;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The request URLs are concatenated from WebserverBaseUrl once, when the
 * class initializes, so assigning WebserverBaseUrl later leaves them pointing at the old base.
 * Public static fields such as language, registrationId, mHandler and mRunnable are shared
 * process-wide, and nothing here synchronizes access to them.
 */
public class Common {
		
	// the system property esaf.server.url points the app at another server, e.g. a local stand-in
	public static String WebserverBaseUrl = System.getProperty("esaf.server.url", "http://events.example/esaf2013/cockpit/api/");
	
	// Funktionalität für services Array
	private static String GetServices = "Update.cfc?method=getService";
	
	// Funktionalität für Push-Registrierung
	private static String PushRegister = "Push/Push.cfc?method=register";
	
	// Funktionalität für Push-Unregistrierung
	private static String PushUnRegister = "Push/Push.cfc?method=unregister";
	
	// Funktionalität für Tippspiel Usererzeugung
	private static String CreateUser = "tippspiel/user.cfc?method=createUser";
	
	// Funktionalität für Tippspiel Wetten setzen
	private static String SetBet = "tippspiel/Bet.cfc?method=setBet";
	
	// Funktionalität für Tippspiel König setzen
	private static String SetKing = "tippspiel/user.cfc?method=setKoenig";

	/*  Übergabe von Services drauflegen  */
	public static String WebserviceUrl_SentData = WebserverBaseUrl + GetServices;
	
	/*  Übergabe von Parametern für Push-Registrierung  */
	public static String WebserviceUrl_Register = WebserverBaseUrl + PushRegister;
	
	/*  Übergabe von Parametern für Push-Unregistrierung  */
	public static String WebserviceUrl_UnRegister = WebserverBaseUrl + PushUnRegister;
	
	/*  Übergabe von Parametern für Tippspiel Usererzeugung  */
	public static String WebserviceUrl_CreateUser = WebserverBaseUrl + CreateUser;
	
	/*  Übergabe von Parametern für Tippspiel Wetten setzen */
	public static String WebserviceUrl_Set_UserBet = WebserverBaseUrl + SetBet;
	
	/* Übergabe von Parametern für Tippspiel King setzen */
	public static String WebserviceUrl_Set_UserKing = WebserverBaseUrl + SetKing;
	
	// timestamp that forces a full reload of the data
	public static String ForcedUpdate = "1970-01-01T00:00:00"; 
	// for push
	public static String provider = "android";
	public static String registrationId = null;
	
	/* SharedPreferences */
	public static String kPreferencesKeyBettingGameUser = "bettinggameUser";
	public static String kPreferencesKeyFavoriteParticipants = "favoriteParticipants";
	public static String kPreferencesKeyDeviceId = "deviceId";
	public static String kPreferencesKeyPushNotificationDeviceToken = "pushNotificationDeviceToken";
	public static String kPreferencesKeyPushSubscribePlannedFights = "pushSubscribeFights";
	public static String kPreferencesKeyPushSubscribeFightStart = "pushSubscribeFightStart";
	public static String kPreferencesKeyPushSubscribeFightEnd = "pushSubscribeFightEnd";	
	/**
	 * Holds a JSON object that maps fight ids to the stored tip as an int; setQuotaLayout parses
	 * it on every call.
	 */
	public static String kPreferencesKeyBettingGameEnteredGames = "bettinggameEnteredGames";
	public static String kPreferencesIsFirstStart = "isFirstStart";
	public static String kPreferencesExecutedEmergencyTokens = "executedEmergencyTokens";
	public static String kPreferencesKeyFestivalOpen = "festivalIsOpen";
	public static String kPreferencesKeyKingsBetParticipantId = "kingsBetParticipantId";
	public static String kPreferencesKeyKingsBetClosed = "kingsBetClosed";
	
	//for Service
    public static Handler mHandler = null;
    /**
     * Paired with mHandler: stopHandler removes only this runnable's pending posts from mHandler,
     * so the two fields must hold the handler and runnable that were actually posted. Both are
     * reset to null afterwards.
     */
    public static Runnable mRunnable = null;
    
	// language used for the header image in html content
    public static String language = "de";

    
	/**
	 * Logs at debug level under the fixed tag Lorroria, so filtering logcat by that tag shows
	 * every message sent through here.
	 */
	public static void showLog(String content) {
		String tag = "Lorroria";
		Log.d(tag, content);
	}

	/**
	 * Maps the configured locale to one of the two language codes the app uses, taking the first
	 * two characters of Locale.toString. fr_CH gives fr, and any other language, such as it_CH,
	 * falls back to de.
	 */
	public static String getCurrentLocaleLanguage() {
		Locale l = Main_Activity.mMainContext.getResources().getConfiguration().locale;
		// This local variable shadows the static language field; the method does not update that
		// field, which appendHtmlString reads.
		String language = l.toString();
		// Assumes the locale string has at least two characters; subSequence throws
		// StringIndexOutOfBoundsException on a shorter one.
		language = (String) language.subSequence(0, 2);
		if(language.equals("fr")) {
			return "fr";
		}
		return "de";
		
	}
	/**
	 * Removes diacritics by decomposing to NFD, which splits a letter such as ü into u plus a
	 * combining mark, and then deleting every combining mark, so Zürich becomes Zurich. A null
	 * argument throws, because Normalizer.normalize rejects null.
	 */
	public static String stripAccents(String s) 
	{
	    s = Normalizer.normalize(s, Normalizer.Form.NFD);
	    s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	    return s;
	}
	
	/**
	 * Reads the same configuration locale as getCurrentLocaleLanguage but returns it whole, region
	 * included.
	 */
	public static Locale getCurrentLocale() {
		Locale l = Main_Activity.mMainContext.getResources().getConfiguration().locale;
		return l;
	}
    
       /**
        * Returns true only for the status gestartet, compared ignoring case. Empty, beendet,
        * abgebrochen and any other text give false, and a null status throws NullPointerException.
        */
       public static boolean isFightStarted(String status) {
       
       boolean res = false;
       if (status.equalsIgnoreCase("")) {
       }
       else if (status.equalsIgnoreCase("gestartet")) {
       res = true;
       }
       else if (status.equalsIgnoreCase("beendet")) {
       }
       else if (status.equalsIgnoreCase("abgebrochen")) {
       }
       return res;
       }
       
       /**
        * Returns the base name of a drawable resource, not an id: alert for a started fight and
        * flag for every other status. setStatusIcon turns the name into a resource id.
        */
       public static String statusIconForStatus(String _status) {
       
       String res = "flag";
       if (_status.equalsIgnoreCase("")) {
       }
       else if (_status.equalsIgnoreCase("gestartet")) {
    	   res = "alert"; 
       }
       else if (_status.equalsIgnoreCase("beendet")) {
       }
       else if (_status.equalsIgnoreCase("abgebrochen")) {
       }
       return res;
       }


       /**
        * Colours the quota background with the indicator for the user's stored tip on this fight,
        * if there is one, and fills the three percentage labels. The fight id is taken from
        * whichever of the four fight types the object is; any other type leaves the id empty. The
        * stored bets are parsed from preferences on every call.
        */
       public static void setQuotaLayout(Fights fight, RelativeLayout qBackground, Quota quota, TextView p1Quota, TextView tieQuota, TextView p2Quota ) {
   		
   		Resources res = Main_Activity.mMainContext.getResources();
           String fId = "";
           // This is null when nothing has been stored yet; the empty JSONObject created below is
           // then kept, so has() finds no tip.
           String alreadySetBets = Common.getStringValueFromPreferences(Common.kPreferencesKeyBettingGameEnteredGames);

           // pick the id of the fight depending on its type
   		if (fight instanceof LiveTickerFight) {
   			LiveTickerFight lf = (LiveTickerFight) fight;
   			fId = lf._id;
   		}
   		else if (fight instanceof PlannedFight) {
   			PlannedFight pf = (PlannedFight) fight;
   			fId = pf._id;
   		}
   		else if (fight instanceof PlannedFightsWithParticipants) {
   			PlannedFightsWithParticipants pfp = (PlannedFightsWithParticipants) fight;
   			fId = pfp._plannedFightsId;
   		}
   		else if (fight instanceof LiveTickerFightsWithParticipants) {
   			LiveTickerFightsWithParticipants lfp = (LiveTickerFightsWithParticipants) fight;
   			fId = lfp._liveTickerFightsId;
   		}
   		
           
           JSONObject alreadySetObject = new JSONObject();
           
           	if (alreadySetBets != null) {
				try {
					// A stored value that cannot be parsed is logged and treated like having no
					// stored bets, because the empty object stays in place.
					alreadySetObject = new JSONObject(alreadySetBets);
				} catch (JSONException e) {
					e.printStackTrace();
				}
           	}
                        
   			// Without a stored tip the background is not changed at all.
   			if (alreadySetObject.has(fId)) {
   				try {
					// A stored value that is not an int makes getInt throw JSONException, which is
					// logged and skips the image.
					int currentTip = alreadySetObject.getInt(fId);
		            
						// For example, a tip of 1 on a planned fight yields
						// quote_indicators_yellow_1, and the same tip on a finished live fight won
						// by participant 2 yields quote_indicators_red_2.
						String imageName = Common.indicatorImageForFight(currentTip, fight);
	               
			            // getIdentifier returns 0 when no drawable of that name exists, and
			            // getDrawable then throws Resources.NotFoundException. Every name that
			            // indicatorImageForFight can produce therefore needs a matching drawable.
			            int imageResource = res.getIdentifier(imageName, "drawable", Main_Activity.mMainContext.getPackageName());
			            Drawable image = res.getDrawable(imageResource);
			            qBackground.setBackgroundDrawable(image);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
   			}

   			// quotas rounded to whole percent, shown only if all three are set
   			int tiePercent = (int) (quota._tie + 0.5);
   			// Adding 0.5 before the int cast rounds half up for non-negative quotas: 33.5 becomes
   			// 34, 33.4 becomes 33, and anything below 0.5 becomes 0.
   			int p1Percent = (int) (quota._participant1 + 0.5);
   			int p2Percent = (int) (quota._participant2 + 0.5);
   			// If any of the three rounds to 0, all labels are cleared, so quotas of 60, 40 and 0.3
   			// show nothing rather than 60%, 40% and 0%.
   			if (p1Percent != 0 && tiePercent != 0 && p2Percent != 0) {
   				p1Quota.setText(String.valueOf(p1Percent) + "%");
   				tieQuota.setText(String.valueOf(tiePercent) + "%");
   				p2Quota.setText(String.valueOf(p2Percent) + "%");
   			} else {
   				p1Quota.setText("");
   				tieQuota.setText("");
   				p2Quota.setText("");
   			}
   		}
       
       /**
        * Shows the result string in ranking only for a finished live-ticker fight, and returns the
        * drawable resource id of the status icon. Other fight types keep the empty status, which
        * clears ranking and yields the flag icon. The returned id is 0 when no drawable of that
        * name exists.
        */
       public static int setStatusIcon(Fights f, TextView ranking) {
           
    	   String fightStatus = "";
    	   int winner = -1;
           if (f instanceof LiveTickerFight) {
    		LiveTickerFight lf = (LiveTickerFight) f;
    		fightStatus = lf._status;
    		winner = lf._winner;
    		}
    		else if (f instanceof LiveTickerFightsWithParticipants) {
    			LiveTickerFightsWithParticipants lfp = (LiveTickerFightsWithParticipants) f;
    			fightStatus = lfp._status;
    			winner = lfp._winner;
    		}
    	   
    	   if (fightStatus.equalsIgnoreCase("beendet")) {
	    	   ranking.setText(Common.buildUIFriendlyWinnerString(winner));
    	   } else {
    		   ranking.setText("");
    	   } 
    	   
    	   return Main_Activity.mMainContext.getResources().getIdentifier(Common.statusIconForStatus(fightStatus), "drawable", Main_Activity.mMainContext.getPackageName());
       }

       /**
        * Maps a status to a sort key, matched ignoring case: gestartet 1, empty 2, beendet and
        * abgebrochen both 3, pausiert 4. Any other text gets 0, so an unknown status sorts before
        * a started fight when keys are compared ascending.
        */
       public static int sortKeyForStatus(String status) {
       int res = 0;
       if (status.equalsIgnoreCase("gestartet")) {
       res = 1;
       }
       else if (status.equalsIgnoreCase("")) {
       res = 2;
       }
       else if (status.equalsIgnoreCase("beendet")) {
       res = 3;
       }
       else if (status.equalsIgnoreCase("abgebrochen")) {
       res = 3;
       }
       else if (status.equalsIgnoreCase("pausiert")) {
       res = 4;
       }
       return res;
       }
       /**
        * Returns the localized final ranking title when rList has the same id as
        * RankingList.finalRankingList(), compared ignoring case, and the intermediate ranking
        * title for every other list. A null rList._id throws.
        */
       public static String getRankingListTitle(RankingList rList)
       {
    	   String res = "";
    	   Resources resources = Main_Activity.mMainContext.getResources();
    	   
    	   if (rList._id.equalsIgnoreCase(RankingList.finalRankingList()._id)) {
    		   res = resources.getString(R.string.Schlussrangliste);
    	   }
    	   else{
    		   res =  resources.getString(R.string.Zwischenrangliste);
    	   }
    	   return res;
    	   
       }
       
       /**
        * Builds the drawable name quote_indicators_ plus a colour and a suffix for a tip. For
        * live-ticker fights the colour is none until the status is beendet; after that it is green
        * when the tip equals the fight's winner and red otherwise, with the real winner as suffix.
        * Every other fight type gets yellow, with the tip itself as suffix. Example: a tip of 1 on
        * a finished live fight won by 1 gives quote_indicators_green_1, and on an unfinished live
        * fight it gives quote_indicators_none.
        */
       public static String indicatorImageForFight(int winner, Fights f) {
       
       String imageName_color = "none";
       String imageName_winner = "";
       if (f instanceof LiveTickerFight) {
    	   LiveTickerFight fight = (LiveTickerFight) f;
       if (fight._status.equalsIgnoreCase("beendet")) {
       imageName_winner = "_" + fight._winner;
       if (winner == fight._winner) imageName_color = "green";
       else imageName_color = "red";
       }
       }
       else if (f instanceof LiveTickerFightsWithParticipants) {
    	   LiveTickerFightsWithParticipants fight = (LiveTickerFightsWithParticipants) f;
       if (fight._status.equalsIgnoreCase("beendet")) {
       imageName_winner = "_" + fight._winner;
       if (winner == fight._winner) imageName_color = "green";
       else imageName_color = "red";
       }
       }
       else {
       imageName_color = "yellow";
       imageName_winner = "_" + winner;
       }
       String imageName = "quote_indicators_" + imageName_color + imageName_winner;
       
       return imageName;
       }
       
     
       /**
        * Resets both shared fields to null without removing any posted callback. stopHandler calls
        * removeCallbacks first; calling this method alone leaves an already posted runnable
        * scheduled.
        */
       public static void initializeHandlerAndRunnable()
       {
    	   if(mHandler != null)
    	   {
    		   mHandler = null;
    	   }
    	   
    	   if(mRunnable != null)
    	   {
    		   mRunnable = null;
    	   }
       }
       
       /**
        * Cancels pending posts of mRunnable on mHandler and then drops both references. When
        * mHandler is null nothing happens, and mRunnable is not reset either.
        */
       public static void stopHandler()
       {
    	   String logTag = "Handler";
    	   Log.v(logTag, "stop handler " + mHandler);
    	   if(mHandler != null)
    	   {
    		   // This must run before the reset below; once the references are gone, the posted
    		   // runnable can no longer be removed through them.
    		   mHandler.removeCallbacks(mRunnable);
    		   initializeHandlerAndRunnable();
    	   }
       }
       
       
   	/**
   	 * Reads the content resolver of Main_Activity.mMainContext, so it fails if that context has
   	 * not been set yet. Every request builder in this class sends the result as deviceID.
   	 */
   	public static String getDeviceId(){
       
    	String deviceID = Settings.Secure.getString(Main_Activity.mMainContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    	return deviceID;
   	}
       
       /**
        * Builds the body for WebserviceUrl_Set_UserBet: deviceID, clientVersion 2 and a bets array
        * holding one object per bundle, with that bundle's bet and winner values. Two bundles give
        * a two-element array, and an empty list gives an empty array.
        */
       public static JSONObject setBet(ArrayList<Bundle> betsBundle) throws JSONException
       {       
       String deviceID = getDeviceId(); 
       JSONObject BundleJsonObject = new JSONObject();
       JSONArray betsArray = new JSONArray();
       
       for(int i=0; i<betsBundle.size(); i++)
       {
    	   JSONObject betsObject = new JSONObject();
    	   // Bundle.get returns Object, so the values go into the JSON with whatever type the
    	   // caller stored. A missing key yields null, and JSONObject.put with a null value
    	   // removes that key instead of writing it.
    	   betsObject.put("bet", betsBundle.get(i).get("bet"));
    	   betsObject.put("winner", betsBundle.get(i).get("winner"));
    	   betsArray.put(betsObject);
       }
           
       
       BundleJsonObject.put("deviceID", deviceID);
       BundleJsonObject.put("bets", betsArray);
       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject;
       }
       
       /**
        * Builds the body for WebserviceUrl_CreateUser from the device id and the given name and
        * city.
        */
       public static JSONObject createUser(String userName, String userCity) throws JSONException {
       
       	String deviceID = getDeviceId(); 

       JSONObject BundleJsonObject = new JSONObject();
       BundleJsonObject.put("deviceID", deviceID);
       BundleJsonObject.put("username", userName);
       BundleJsonObject.put("city", userCity);
       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject;
       }
       
       /**
        * Builds the body for WebserviceUrl_Set_UserKing. Unlike the other builders, it takes the
        * device id from the caller instead of reading ANDROID_ID.
        */
       public static JSONObject setKoenig(String deviceId, String schwingerId) throws JSONException
       {
       JSONObject BundleJsonObject = new JSONObject();
       BundleJsonObject.put("deviceID", deviceId);
       BundleJsonObject.put("schwingerId", schwingerId);
       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject;
       }
       
       /**
        * Builds a push registration body that subscribes to the single topic Tippspiel_ plus the
        * language, for example Tippspiel_fr.
        */
       public static JSONObject getPushServiceForTippspiel(String pushToken, String language) throws JSONException
       {
    	String deviceId = getDeviceId();
   
    	// A null token falls back to the registration id stored through CommonUtilities.
    	if(pushToken == null) {
    		pushToken = CommonUtilities.retrieveRegistrationIdFromPreferences(Main_Activity.mMainContext);
    	}
       	 
       JSONObject BundleJsonObject = new JSONObject();
       JSONArray jsArr = new JSONArray();
       
       BundleJsonObject.put("deviceID", deviceId);
       BundleJsonObject.put("token", pushToken);
       BundleJsonObject.put("provider", Common.provider);
       
       jsArr.put("Tippspiel" + "_" + language);
       
       BundleJsonObject.put("abos", jsArr);
       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject;
       }

       
      /*
       @param participantId Id of the favorite participant
       @param language 
       @param switch - first Row, second Row, third Row, are row selected or not
       
       */
         public static JSONObject getPushServiceUnregisterObjectForFavParticipant(String participantId,
       		String language,
       		boolean firstR,
       		boolean secR,
       		boolean thirdR) throws JSONException
       {
    	 
       	 // Lists all three topics of the one participant: böse_ plus the id, followed by
       	 // _einteilung_, _start_ or _result_ and the language.
       	 String deviceId = getDeviceId();
         String divisionPushAbo = "_einteilung_" + language;
     	 String startPushAbo = "_start_" + language;
     	 String endPushAbo = "_result_" + language;
     	 
     	 // The token always comes from the registration id stored through CommonUtilities; there
     	 // is no parameter to override it.
     	 String token = CommonUtilities.retrieveRegistrationIdFromPreferences(Main_Activity.mMainContext);
       	 
       JSONObject BundleJsonObject = new JSONObject();
       BundleJsonObject.put("deviceID", deviceId);
       BundleJsonObject.put("token", token);
       BundleJsonObject.put("provider", Common.provider);

       JSONArray jsArr = new JSONArray();
       jsArr.put("böse_" + participantId + divisionPushAbo);
       jsArr.put("böse_" + participantId + startPushAbo);
       jsArr.put("böse_" + participantId + endPushAbo);

       BundleJsonObject.put("abos", jsArr);
       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject;
       }
       
       
       /*
       @param favParticipants Id's for favorite participants
       @param language 
       @param switch - first Row, second Row, third Row, are row selected or not
       @param isOn - a row's subscriptions are added when its switch equals this value
       
       */
         public static JSONObject getPushServiceObjectForFavParticipant(ArrayList<String> favParticipants,
       		String language,
       		boolean firstR,
       		boolean secR,
       		boolean thirdR,
       		boolean isOn) throws JSONException
       {
    	 
       	 // The topics depend on isOn. With isOn true the body lists the rows that are switched on,
       	 // and with isOn false the rows that are switched off, so the same method builds both
       	 // subscribe and unsubscribe bodies.
       	 String deviceId = getDeviceId();
         String divisionPushAbo = "_einteilung_" + language;
     	 String startPushAbo = "_start_" + language;
     	 String endPushAbo = "_result_" + language;
     	 String tippspiel = "tippspiel" + "_" + language;
     	 
     	 String token = CommonUtilities.retrieveRegistrationIdFromPreferences(Main_Activity.mMainContext);
       	 
       JSONObject BundleJsonObject = new JSONObject();
       BundleJsonObject.put("deviceID", deviceId);
       BundleJsonObject.put("token", token);
       BundleJsonObject.put("provider", Common.provider);

       JSONArray jsArr = new JSONArray();
       
       // the betting game's subscription stays while any row is on
       if ((firstR || secR || thirdR) == isOn) {
    	   // Example: firstR true, secR false, thirdR true. With isOn true the betting topic is
    	   // added; with isOn false it is added only when all three rows are off.
    	   jsArr.put(tippspiel);
       	}
       	
	       for (int i = 0; i<favParticipants.size(); i++) {
	    	 
	    	   String participantId = favParticipants.get(i);
	           	// Each participant adds one topic per matching row. Continuing the example with
	           	// participant 7, language de and isOn true, the topics are böse_7_einteilung_de
	           	// and böse_7_result_de; with isOn false only böse_7_start_de is added.
	           	if (firstR == isOn)
	       	   {
	           		jsArr.put("böse_" + participantId + divisionPushAbo);
	      	   	}
	           	if (secR == isOn) {
	           		jsArr.put("böse_" + participantId + startPushAbo);
	       	   	}
	           	if (thirdR == isOn) {
	           		jsArr.put("böse_" + participantId + endPushAbo);
	       	   	}
	       }
	       BundleJsonObject.put("abos", jsArr);
	       BundleJsonObject.put("clientVersion", 2);
       return BundleJsonObject; 
       }
       
       /**
        * Stores one of three push switches, and rows 0, 1 and 2 each have their own key. Any other
        * row stores nothing, although commit still runs.
        */
       public static void saveDataInPreferencesPushNotification(int row, boolean t)
       {
    	   // getPreferences on the activity opens that activity's private preference file, so
    	   // these values are shared only with code that also goes through
    	   // Main_Activity.mMainActivity.
    	   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
    	   SharedPreferences.Editor editor = mSharedPreferences.edit();
    	   
    	   switch(row) {
    	   case 0:
    		   editor.putBoolean("Live_division_for_a_favorite_evil", t);
    		   break;
    	   case 1:
    		   editor.putBoolean("Started_fighting_with_a_favorite_evil", t);
    		   break;
    	   case 2:
    		   editor.putBoolean("Beendetmit_fight_Favorite_evil_including_result", t);
    		   break;
    	   }

    	   // commit writes synchronously on the calling thread, and its boolean result is ignored.
    	   editor.commit();
       }
       
       /**
        * Reads back the switch saved for row 0, 1 or 2; an unset key or any other row gives false.
        */
       public static boolean retrieveDataFromPreferencesPushNotification(int row)
       {
    	   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
    	   boolean pushNot = false;
    	   
    	   switch(row) {
    	   case 0:
    		   pushNot = mSharedPreferences.getBoolean("Live_division_for_a_favorite_evil", false);
    		   break;
    	   case 1:
    		   pushNot = mSharedPreferences.getBoolean("Started_fighting_with_a_favorite_evil", false);
    		   break;
    	   case 2:
    		   pushNot = mSharedPreferences.getBoolean("Beendetmit_fight_Favorite_evil_including_result", false);
    		   break;
    	   }
    	   
    	   return pushNot;
       }
       
   	/**
   	 * Stores a boolean for a given key in shared preferences
   	 * 
   	 * @param key
   	 * 			the identifier of the preference data
   	 * @param value
   	 * 			the boolean that should be stored
   	 */
   	public static void setBooleanValueFromPreferences(String key, boolean value) {

  	   // All preference helpers use the same activity-private file, so keys must stay distinct
  	   // across booleans and strings. Reading a key with the other type's getter throws
  	   // ClassCastException.
  	   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
  	   SharedPreferences.Editor editor = mSharedPreferences.edit();
  	   editor.putBoolean(key, value);
  	   editor.commit();
  	
     }
   
   	/**
 	 * Stores a String for a given key in shared preferences
 	 * 
 	 * @param key
 	 * 			the identifier of the preference data
 	 * @param value
 	 * 			the String that should be stored
 	 */
 	public static void setStringValueFromPreferences(String key, String value) {

	   // Storing a null value through putString removes the key, after which
	   // getStringValueFromPreferences returns null.
	   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
	   SharedPreferences.Editor editor = mSharedPreferences.edit();
	   editor.putString(key, value);
	   editor.commit();
	
 }
   
       public static boolean getBooleanValueFromPreferences(String key)
       {
    	   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
    	   // A missing key reads as false, so a flag that was never written behaves like one
    	   // explicitly set to false.
    	   boolean valueForKey = mSharedPreferences.getBoolean(key, false);
    	   
    	   return valueForKey;
       }

       
       	public static String getStringValueFromPreferences(String key)
	      {
		   SharedPreferences mSharedPreferences = Main_Activity.mMainActivity.getPreferences(Main_Activity.mMainContext.MODE_PRIVATE);
		   // A missing key reads as null, which setQuotaLayout checks before parsing.
		   String valueForKey = mSharedPreferences.getString(key, null);
		   
		   return valueForKey;
	      }

       /**
        * Builds an update request for one named service: a services array holding one entry with
        * name and timestamp, plus clientVersion 2 and deviceID. lastModified is sent unchanged as
        * the timestamp.
        */
       public static JSONObject getServiceArray(String service, String lastModified) throws JSONException
       {
       //ROHDATEN SENDEN
       JSONObject BundleJsonObject = new JSONObject();
       JSONObject ServiceJsonObject = new JSONObject();
       
       JSONArray jsArr = new JSONArray();
       
       BundleJsonObject.put("name", service);
       BundleJsonObject.put("timestamp", lastModified);
       
       // The services array always holds exactly one entry, although the request format takes a
       // list.
       jsArr.put(BundleJsonObject);
       ServiceJsonObject.put("services", jsArr);
       ServiceJsonObject.put("clientVersion", 2);
       ServiceJsonObject.put("deviceID", getDeviceId());
                         
       return ServiceJsonObject;
       }
       
       /**
        * Same layout as getServiceArray, with an added language field inside the service entry.
        */
       public static JSONObject getVisitorServiceArray(String service, String lastModified, String language) throws JSONException
       {
       //ROHDATEN SENDEN
       JSONObject BundleJsonObject = new JSONObject();
       JSONObject ServiceJsonObject = new JSONObject();
       
       JSONArray jsArr = new JSONArray();
       
       // toString() does nothing for a String, but it still throws on a null language.
       BundleJsonObject.put("language", language.toString());
       BundleJsonObject.put("name", service);
       BundleJsonObject.put("timestamp", lastModified);
  
       
       jsArr.put(BundleJsonObject);
       ServiceJsonObject.put("services", jsArr);
       ServiceJsonObject.put("clientVersion", 2);
       ServiceJsonObject.put("deviceID", getDeviceId());
                         
       return ServiceJsonObject;
       }
       
       
       /**
        * Same layout as getServiceArray, with the participant id sent as schwingerId inside the
        * service entry.
        */
       public static JSONObject getServiceArrayForId(String service, String lastModified, String participantId) throws JSONException
       {
       //ROHDATEN SENDEN
       JSONObject BundleJsonObject = new JSONObject();
       JSONObject ServiceJsonObject = new JSONObject();
       
       JSONArray jsArr = new JSONArray();
       
       BundleJsonObject.put("name", service);
       BundleJsonObject.put("timestamp", lastModified);
       BundleJsonObject.put("schwingerId", participantId);
       
       jsArr.put(BundleJsonObject);
       ServiceJsonObject.put("services", jsArr);
       ServiceJsonObject.put("clientVersion", 2);
       ServiceJsonObject.put("deviceID", getDeviceId());
       
                         
       return ServiceJsonObject;
       }
       
       /**
        * Lower-cases the whole string and then upper-cases only its first character, so BERN and
        * bErN both give Bern. Both case conversions use the default locale, and an empty string
        * throws StringIndexOutOfBoundsException at charAt(0).
        */
       public static String capitalizeFirstLetter(String original){
           String firstLetter = "";
           String lastPart = "";
           
           original = original.toLowerCase();
           
           firstLetter = Character.toString(original.charAt(0));
           firstLetter = firstLetter.toUpperCase();
           lastPart = original.substring(1);
           return firstLetter + lastPart;
       }

       
       /**
        * Returns a new DefaultHttpClient that shares the given client's connection manager and
        * parameters, after registering an https scheme on port 443 with that shared manager. The
        * passed client's scheme registry is therefore changed as well. Any failure returns null,
        * so callers must check the result.
        */
       public static HttpClient sslClient(HttpClient client) {
           try {
               // default trust managers and strict host name check
               SSLContext ctx = SSLContext.getInstance("TLS");
               // Null key managers, trust managers and random source make the context use the
               // platform defaults.
               ctx.init(null, null, null);
               MySSLSocketFactory ssf = new MySSLSocketFactory(ctx);
               // The strict verifier requires the certificate's host name to match the requested
               // host, and a wildcard matches only a single label.
               ssf.setHostnameVerifier(MySSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
               ClientConnectionManager ccm = client.getConnectionManager();
               SchemeRegistry sr = ccm.getSchemeRegistry();
               sr.register(new Scheme("https", ssf, 443));
               return new DefaultHttpClient(ccm, client.getParams());
           } catch (Exception ex) {
               return null;
           }
       }
       
   	/**
   	 * Decodes the file at pathName into a BitmapDrawable. BitmapFactory.decodeFile returns null
   	 * for a missing or undecodable file, and the drawable is then built around a null bitmap
   	 * instead of failing here.
   	 */
   	public static Drawable getDrawableFromPath(String pathName) {
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		return new BitmapDrawable(bitmap);
	}
	
   	/**
   	 * Extends the <code>htmlString</code> by a standard html envelope
   	 * 
   	 * @param headline
   	 * 			the headline that should be displayed bold or null if no headline should be shown
   	 * @param htmlString
   	 * 			the plain html string usually from the webservice
   	 * @param showBanner
   	 * 			an wheter the banner should be show or not
   	 * @return
   	 * 			an html string that can be shown in a WebView
   	 */
   	public static String appendHtmlString(String headline, String htmlString, boolean showBanner) {
   		// Both branches below share the same stylesheet and differ only in the h3 headline.
   		// headline and htmlString are inserted as they are, without escaping, so they must already
   		// be valid HTML.
   		String banner = "";
   		// set the banner from assets
   		if(showBanner)
   		{
   			// The banner file name comes from the static language field, header_de.png by default,
   			// so that field must name a language that has a matching asset.
   			banner = "<div class=\"head\" style=\"width:100%; margin-bottom:15px;\"><img src=\"file:///android_asset/header_" + language +  ".png\" style=\"width:100%;\" /></div>";
   		}
   		String customHtml = "";
   		
   		if(headline == null)
   		{
   			customHtml = "<html>"
   					+ "<head><style>body { position: relative; font-family: 'Helvetica Neue'; font-size: 14px; margin: 15px; background-color: transparent; } "
   					+ "a { color: #d06b00; } "
   					+ "img { width: 100% !important; } " 
   					+ "table { font-family: 'Helvetica Neue'; font-size: 14px; width: 100% !important; cell-spacing: 0 !important; border-collapse: collapse !important; } "
   					+ "td { vertical-align: top; } .box { padding: 15px; margin-bottom: 15px; background-color: rgba(255,255,255,0.8); border-radius: 8px; }"
   					+ "</style></head><body>" + banner  + htmlString + "</body></html>";
   		}
   		else
   		{
   			customHtml = "<html>"
   					+ "<head><style>body { position: relative; font-family: 'Helvetica Neue'; font-size: 14px; margin: 15px; background-color: transparent; } "
   					+ "a { color: #d06b00; } "
   					+ "img { width: 100% !important; } " 
   					+ "table { font-family: 'Helvetica Neue'; font-size: 14px; width: 100% !important; cell-spacing: 0 !important; border-collapse: collapse !important; } "
   					+ "td { vertical-align: top; } .box { padding: 15px; margin-bottom: 15px; background-color: rgba(255,255,255,0.8); border-radius: 8px; }"
   					+ "</style></head><body>" + banner + "<h3>" + headline + "</h3>" + htmlString + "</body></html>";
   		}
   		
   		return customHtml;
   	}


	/**
	 * Wraps the fragment in a div of class box, which the stylesheet from appendHtmlString draws
	 * as a rounded, translucent white panel. Outside that envelope the class has no style.
	 */
	public static String wrapContentInBox(String htmlString) {
		String tempString= "<div class=\"box\">" + htmlString + "</div>";
		
		return tempString;
		
	}
   
       /**
        * Reformats a yyyy-MM-ddTHH:mm:ss timestamp into dd.MM.yyyy, dropping the time. Null or
        * unparseable input returns the empty string, which buildHTMLDetail and
        * buildHTMLDetailTwoParticipants then skip.
        */
       public static String convertDate(String s) {
       // input format: yyyy-MM-ddTHH:mm:ss
       String date = "";
       // Both formats use the default time zone, so the day does not shift between parsing and
       // formatting. Parsing is lenient by default, so an out-of-range field such as month 13
       // rolls over instead of failing.
       SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
       Date dateObj = null;
       try {
       dateObj = s == null ? null : curFormater.parse(s);
       } catch (ParseException e) {
       e.printStackTrace();
       }
       if (dateObj != null) {
       SimpleDateFormat postFormater = new SimpleDateFormat("dd.MM.yyyy"); 
       date = postFormater.format(dateObj);
       }
       return date;
       }
       
       /**
        * Renders the winner as a left | right pair: 1 gives + | o, 2 gives o | +, and any other
        * value, such as 0 or the -1 that setStatusIcon starts with, gives - | -.
        */
       public static String buildUIFriendlyWinnerString(int winner) {
       
       String friendlyWinner = "- | -";
       switch (winner) {
       case 1:
       friendlyWinner = "+ | o";
       break;
       case 2:
       friendlyWinner = "o | +";
       break;
       default:
       break;
       }
       return friendlyWinner;
       }
       

       /**
        * Hides all ten trophy views first, then shows the first n for n from 1 to 10; for example,
        * 3 shows trophies 1 to 3. A count of 0, a negative count or one above 10 leaves all ten
        * hidden.
        */
       public static void setTrophy(int trophies, ImageView innerTrophy1, ImageView innerTrophy2, ImageView innerTrophy3, ImageView innerTrophy4, ImageView innerTrophy5, ImageView innerTrophy6, ImageView innerTrophy7, ImageView innerTrophy8, ImageView innerTrophy9, ImageView innerTrophy10) {
           
           // trophies
           
           innerTrophy1.setVisibility(View.INVISIBLE);
           innerTrophy2.setVisibility(View.INVISIBLE);
           innerTrophy3.setVisibility(View.INVISIBLE);
           innerTrophy4.setVisibility(View.INVISIBLE);
           innerTrophy5.setVisibility(View.INVISIBLE);
           innerTrophy6.setVisibility(View.INVISIBLE);
           innerTrophy7.setVisibility(View.INVISIBLE);
           innerTrophy8.setVisibility(View.INVISIBLE);
           innerTrophy9.setVisibility(View.INVISIBLE);
           innerTrophy10.setVisibility(View.INVISIBLE);
           
           switch (trophies) {
           case 0:
           break;
           case 1:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           
           break;
           case 2:
             
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
          
          
           break;
           case 3:
           
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           
          
           break;
           case 4:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           
         
           break;
           case 5:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           
        
           break;
           case 6:
           
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           innerTrophy6.setVisibility(View.VISIBLE);
           
         
           break;
           case 7:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           innerTrophy6.setVisibility(View.VISIBLE);
           innerTrophy7.setVisibility(View.VISIBLE);
         
           break;
           case 8:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           innerTrophy6.setVisibility(View.VISIBLE);
           innerTrophy7.setVisibility(View.VISIBLE);
           innerTrophy8.setVisibility(View.VISIBLE);      
           break;
           case 9:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           innerTrophy6.setVisibility(View.VISIBLE);
           innerTrophy7.setVisibility(View.VISIBLE);
           innerTrophy8.setVisibility(View.VISIBLE);     
           innerTrophy9.setVisibility(View.VISIBLE);    
           break;
           case 10:
          
           innerTrophy1.setVisibility(View.VISIBLE);
           innerTrophy2.setVisibility(View.VISIBLE);
           innerTrophy3.setVisibility(View.VISIBLE);
           innerTrophy4.setVisibility(View.VISIBLE);
           innerTrophy5.setVisibility(View.VISIBLE);
           innerTrophy6.setVisibility(View.VISIBLE);
           innerTrophy7.setVisibility(View.VISIBLE);
           innerTrophy8.setVisibility(View.VISIBLE);     
           innerTrophy9.setVisibility(View.VISIBLE);  
           innerTrophy10.setVisibility(View.VISIBLE);
           break;
           default:
       
           break;
           }
       }
	    
	    /**
	     * Shows the flag for the canton code found in the string and hides the view when no code
	     * is found. Codes are matched with contains and every check runs, so when the string holds
	     * several codes the last match in this list wins; for example, AG and ZH together show zh.
	     */
	    public static void setFlag(String canton, ImageView leftFlag) {
	    	
	    	// setting flag
	           
	           leftFlag.setVisibility(View.INVISIBLE);
	           
	           if (canton.contains("SG")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.sg);
	           }
	           
	           if (canton.contains("AG")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ag);
	           }
	           if (canton.contains("AP")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ap);
	           }
	           if (canton.contains("BE")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.be);
	           }
	           if (canton.contains("BS")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.bs);
	           }
	           if (canton.contains("BL")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.bl);
	           }
	           if (canton.contains("FR")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.fr);
	           }
	           if (canton.contains("GE")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ge);
	           }
	           if (canton.contains("GL")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.gl);
	           }
	           if (canton.contains("GR")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.gr);
	           }
	           if (canton.contains("JU")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ju);
	           }
	           if (canton.contains("LU")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.lu);
	           }
	           if (canton.contains("NE")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ne);
	           }
	           if (canton.contains("NW")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   // NW and OW share the same onw drawable.
	        	   leftFlag.setImageResource(R.drawable.onw);
	           }
	           if (canton.contains("OW")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.onw);
	           }
	           if (canton.contains("SH")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.sh);
	           }
	           if (canton.contains("SO")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.so);
	           }
	           if (canton.contains("SZ")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.sz);
	           }
	           if (canton.contains("TG")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.tg);
	           }
	           if (canton.contains("TI")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ti);
	           }
	           if (canton.contains("UR")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.ur);
	           }
	           if (canton.contains("VD")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.vd);
	           }
	           if (canton.contains("VS")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.vs);
	           }
	           if (canton.contains("ZG")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.zg);
	           }
	           if (canton.contains("ZH")) {
	        	   leftFlag.setVisibility(View.VISIBLE);
	        	   leftFlag.setImageResource(R.drawable.zh);
	           }
	    }
	    
       /**
        * Returns the flag drawable id using the same substring rules and order as setFlag, but
        * falls back to the sg flag when no code matches, so the caller always gets an image.
        */
       public static int flagDrawableForCanton(String canton) {
	    	
	           int returnValue = R.drawable.sg;
	           
	           if (canton.contains("SG")) {
	        	   returnValue = R.drawable.sg;
	           }
	           
	           if (canton.contains("AG")) {
	        	   returnValue = R.drawable.ag;
	           }
	           if (canton.contains("AP")) {
	        	   returnValue = R.drawable.ap;
	           }
	           if (canton.contains("BE")) {
	        	   returnValue = R.drawable.be;
	           }
	           if (canton.contains("BS")) {
	        	   returnValue = R.drawable.bs;
	           }
	           if (canton.contains("BL")) {
	        	   returnValue = R.drawable.bl;
	           }
	           if (canton.contains("FR")) {
	        	   returnValue = R.drawable.fr;
	           }
	           if (canton.contains("GE")) {
	        	   returnValue = R.drawable.ge;
	           }
	           if (canton.contains("GL")) {
	        	   returnValue = R.drawable.gl;
	           }
	           if (canton.contains("GR")) {
	        	   returnValue = R.drawable.gr;
	           }
	           if (canton.contains("JU")) {
	        	   returnValue = R.drawable.ju;
	           }
	           if (canton.contains("LU")) {
	        	   returnValue = R.drawable.lu;
	           }
	           if (canton.contains("NE")) {
	        	   returnValue = R.drawable.ne;
	           }
	           if (canton.contains("NW")) {
	        	   returnValue = R.drawable.onw;
	           }
	           if (canton.contains("OW")) {
	        	   returnValue = R.drawable.onw;
	           }
	           if (canton.contains("SH")) {
	        	   returnValue = R.drawable.sh;
	           }
	           if (canton.contains("SO")) {
	        	   returnValue = R.drawable.so;
	           }
	           if (canton.contains("SZ")) {
	        	   returnValue = R.drawable.sz;
	           }
	           if (canton.contains("TG")) {
	        	   returnValue = R.drawable.tg;
	           }
	           if (canton.contains("TI")) {
	        	   returnValue = R.drawable.ti;
	           }
	           if (canton.contains("UR")) {
	        	   returnValue = R.drawable.ur;
	           }
	           if (canton.contains("VD")) {
	        	   returnValue = R.drawable.vd;
	           }
	           if (canton.contains("VS")) {
	        	   returnValue = R.drawable.vs;
	           }
	           if (canton.contains("ZG")) {
	        	   returnValue = R.drawable.zg;
	           }
	           if (canton.contains("ZH")) {
	        	   returnValue = R.drawable.zh;
	           }
	           return returnValue;
	    }
       
       /**
        * Builds an anchor only for a non-empty url. The url is HTML-encoded through htmlText,
        * while linkText goes in as it is. A null or empty url returns the empty string, which
        * buildHTMLDetail then skips.
        */
       public static String convertLink(String url, String linkText) {
       String link = "";
       if (url != null && url.length() > 0) {
       link = "<a href=\"" + htmlText(url) + "\">" + linkText + "</a>";
       }
       return link;
       }
       
       /**
        * A weight of 0 or less returns the string 0 rather than 0 kg, and the detail builders
        * treat 0 as missing; 82 gives 82 kg.
        */
       public static String convertWeight(int weight) {
       String weightString = "0";
       if (weight > 0) {
       weightString = String.valueOf(weight) + " kg";
       }
       return weightString;
       }
       
       /**
        * Follows the same rule as convertWeight: 180 gives 180 cm, and 0 or less gives 0.
        */
       public static String convertHeight(int height) {
       String heightString = "0";
       if (height > 0) {
       heightString = String.valueOf(height) + " cm";
       }
       return heightString;
       }
       
       /**
        * Builds a two-column comparison table with fixed German labels; the overload that takes a
        * Context builds the same rows with localized labels.
        */
       public static String buildHTMLTwoParticipantsDetails(Participant participant1, Participant participant2) {
       String html = "";
       html = html + "<table>";
       html = html + buildHTMLDetailTwoParticipants(Common.convertDate(participant1._details_dayOfBirth), Common.convertDate(participant2._details_dayOfBirth), "Geburtstag: ");
       html = html + buildHTMLDetailTwoParticipants(Common.convertWeight(participant1._details_weight), Common.convertWeight(participant2._details_weight), "Gewicht: ");
       html = html + buildHTMLDetailTwoParticipants(Common.convertHeight(participant1._details_height), Common.convertHeight(participant2._details_height), "Grosse: ");
       // Trophy counts are ints turned into text, so a count of 0 becomes 0 and that participant's
       // cell stays empty.
       html = html + buildHTMLDetailTwoParticipants("" + participant1._details_eidgTrophies , "" + participant2._details_eidgTrophies, "Eidg. Kranze: ");
       html = html + buildHTMLDetailTwoParticipants("" + participant1._details_trophies, "" + participant2._details_trophies, "Kranze: ");
       html = html + buildHTMLDetailTwoParticipants(htmlText(participant1._details_type), htmlText(participant2._details_type), "Art: ");
       html = html + "</table>";
       return html;
       }
       
       /**
        * Builds the single-participant detail table, with one row and a localized label for each
        * field that is not empty.
        */
       public static String buildHTMLParticipantDetails(Participant participant, Context mContext) {
    		   
    		   Resources resources = mContext.getResources();
    		   
       String html = "";
       html = "<table>";
       html = html + buildHTMLDetail(htmlText(participant._city), resources.getString(R.string.Wohnort));
       html = html + buildHTMLDetail(Common.convertDate(participant._details_dayOfBirth), resources.getString(R.string.Geburtstag));
       html = html + buildHTMLDetail(htmlText(participant._details_occupation), resources.getString(R.string.Beruf));
       html = html + buildHTMLDetail(htmlText(participant._details_maritalStatus), resources.getString(R.string.Zivilstand));
       html = html + buildHTMLDetail(Common.convertWeight(participant._details_weight), resources.getString(R.string.Gewicht));
       html = html + buildHTMLDetail(Common.convertHeight(participant._details_height),resources.getString(R.string.Grosse));
       html = html + buildHTMLDetail(htmlText(participant._details_hobbies),resources.getString( R.string.Hobbies));
       html = html + buildHTMLDetail(Common.convertLink(participant._details_homepage,resources.getString(R.string.Mit_Safari_offnen)),resources.getString(R.string.Homepage));
       html = html + buildHTMLDetail("" + participant._details_eidgTrophies, resources.getString(R.string.Eidg_Kranze));
       html = html + buildHTMLDetail("" + participant._details_trophies, resources.getString(R.string.Kranze));
       // Concatenating with the empty string turns a null field into the text null, which
       // htmlEncode keeps and buildHTMLDetail then drops as missing.
       html = html + buildHTMLDetail(htmlText("" + participant._details_association), resources.getString(R.string.Teilverband));
       html = html + buildHTMLDetail(htmlText("" + participant._details_parentAssociation),resources.getString(R.string.Kt_Gauverb));
       html = html + buildHTMLDetail(htmlText("" + participant._details_club),resources.getString(R.string.Klub));
       html = html + buildHTMLDetail(htmlText("" + participant._details_status),resources.getString( R.string.Status));
       html = html + buildHTMLDetail(htmlText("" + participant._details_type),resources.getString( R.string.Art));
       html = html + buildHTMLDetail(htmlText("" + participant._details_favoriteMoves),resources.getString(R.string.Lieblingsschwunge));
       html = html + buildHTMLDetail(htmlText("" + participant._details_biggestSuccess),resources.getString( R.string.Grosste_Erfolge));
       html = html + "</table>";
       return html;
       }
       
       /**
        * Null becomes the empty string. Any other value has <, >, &, quotes and apostrophes
        * replaced by entities, so field text is shown as text and not parsed as markup.
        */
       private static String htmlText(String s) {
       return s == null ? "" : TextUtils.htmlEncode(s);
       }
       
       /**
        * Emits one label-and-value row unless the value is empty, 0 or the text null, compared
        * ignoring case. detail must not be null; every caller in this class passes the result of
        * htmlText or of a convert helper, and these never return null.
        */
       public static String buildHTMLDetail(String detail, String detailDescription) {
       String html = "";
       if (detail.length() > 0 && !detail.equalsIgnoreCase("0") && !detail.equalsIgnoreCase("null")) {
       html = "<tr><td style=\"white-space: nowrap; vertical-align: top;\"><strong>";
       html = html + detailDescription;
       html = html + "</strong></td><td>";
       html = html + detail;
       html = html + "</td><tr>";
       }
       return html;
       }
       
       /**
        * Builds the same rows as the German-label overload, with labels taken from resources.
        */
       public static String buildHTMLTwoParticipantsDetails(Participant participant1, Participant participant2, Context mContext) {
    		   Resources resources = mContext.getResources();
    		   
    		   
    		   String html = "";
    		   html = html + "<table>";
    		   html = html + buildHTMLDetailTwoParticipants(Common.convertDate(participant1._details_dayOfBirth), Common.convertDate(participant2._details_dayOfBirth), resources.getString(R.string.Geburtstag));
    		   html = html + buildHTMLDetailTwoParticipants(Common.convertWeight(participant1._details_weight), Common.convertWeight(participant2._details_weight), resources.getString(R.string.Gewicht));
    		   html = html + buildHTMLDetailTwoParticipants(Common.convertHeight(participant1._details_height), Common.convertHeight(participant2._details_height), resources.getString(R.string.Grosse));
    		   html = html + buildHTMLDetailTwoParticipants("" + participant1._details_eidgTrophies , "" + participant2._details_eidgTrophies, resources.getString(R.string.Eidg_Kranze));
    		   html = html + buildHTMLDetailTwoParticipants("" + participant1._details_trophies, "" + participant2._details_trophies, resources.getString(R.string.Kranze));
    		   html = html + buildHTMLDetailTwoParticipants(htmlText(participant1._details_type), htmlText(participant2._details_type), resources.getString(R.string.Art));
       html = html + "</table>";
       return html;
       }
       
       /**
        * Emits a row when either value is non-empty. Each cell gets its label and value only when
        * its own value is non-empty and not 0; otherwise the cell stays empty. Example: 82 kg
        * against 0 gives a row with the left cell filled and the right cell blank, and 0 against 0
        * still gives a row of two blank cells. Unlike buildHTMLDetail, this method does not filter
        * out the text null.
        */
       public static String buildHTMLDetailTwoParticipants(String detailParticipant1, String detailParticipant2, String detailDescription) {
       String html = "";
       if (detailParticipant1.length() > 0 || detailParticipant2.length() > 0) {
       html = html + "<tr>";
       html = html + "<td style=\"width: 124px; white-space: nowrap; vertical-align: top;\">";
       if (detailParticipant1.length() > 0 && !detailParticipant1.equalsIgnoreCase("0")) {
       html = html + "<strong>";
       html = html + detailDescription;
       html = html + "</strong><br/>";
       html = html + detailParticipant1;
       }
       html = html + "</td>";
       html = html + "<td style=\"width: 124px; padding-left: 30px; white-space: nowrap; vertical-align: top;\">";
       if (detailParticipant2.length() > 0 && !detailParticipant2.equalsIgnoreCase("0")) {
       html = html + "<strong>";
       html = html + detailDescription;
       html = html + "</strong><br/>";
       html = html + detailParticipant2;
       }
       html = html + "</td>";
       html = html + "</tr>";
       }
       return html;
       }
       
       /*
        * Posts the JSON object to the given url and returns the response
       */
       public static JSONObject SendHttpPost(String url, JSONObject servicesObj) throws JSONException
       {
               //Creating service handler class instance
               JSONParser jParser = new JSONParser();
        
               // Making a request to url and getting response
               JSONObject json = jParser.getJSONFromUrl(url, servicesObj);
        
               // The call blocks the calling thread until JSONParser returns the answer;
               // SendHttpPostInBackground wraps it to keep the wait off the UI thread.
               return json;
        
       }
       
       /** Gets the answer of SendHttpPostInBackground, null when none came. */
       public interface PostAnswerListener {
               /**
                * Runs on the UI thread. A JSONException thrown here is caught and printed by
                * SendHttpPostInBackground and does not propagate.
                */
               void onAnswer(JSONObject answer) throws JSONException;
       }
       
       /*
        * Posts the JSON object to the given url on a worker thread and hands the response to the
        * listener on the activity's UI thread
       */
       public static void SendHttpPostInBackground(final Activity activity, final String url, final JSONObject servicesObj, final PostAnswerListener listener)
       {
               // Starts a new thread on every call, with no pool and no way to cancel it.
               new Thread(new Runnable() {
                       public void run() {
                               try {
                                       // If SendHttpPost throws JSONException, the trace is
                                       // printed and the listener is not called at all.
                                       final JSONObject answer = SendHttpPost(url, servicesObj);
                                       // runOnUiThread runs the listener immediately when already
                                       // on the UI thread and posts it otherwise; here it is
                                       // always posted, because this code runs on the worker
                                       // thread.
                                       activity.runOnUiThread(new Runnable() {
                                               public void run() {
                                                       try {
                                                               listener.onAnswer(answer);
                                                       } catch (JSONException e) {
                                                               e.printStackTrace();
                                                       }
                                               }
                                       });
                               } catch (JSONException e) {
                                       e.printStackTrace();
                               }
                       }
               }).start();
       }
       
       
       
       /**
        * Asks the package manager for the package named below. NameNotFoundException means the
        * package is not installed; it is swallowed and the method returns false.
        */
       public static boolean isFacebookInstalled(Context context) {
               boolean packageFound = false;
  
               try {
                   PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
                   if (info != null) {
                       packageFound = true;
                   }
               }
               catch (PackageManager.NameNotFoundException e) {
               }
               return packageFound;
       }
       
       /**
        * Performs the same check as isFacebookInstalled for a different package name.
        */
       public static boolean isTwitterInstalled(Context context) {
               boolean packageFound = false;
  
               try {
                   PackageInfo info = context.getPackageManager().getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
                   if (info != null) {
                       packageFound = true;
                   }
               }
               catch (PackageManager.NameNotFoundException e) {
               }
               return packageFound;
       }
}
