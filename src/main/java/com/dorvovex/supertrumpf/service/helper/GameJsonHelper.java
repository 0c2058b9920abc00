package com.dorvovex.supertrumpf.service.helper;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.PlayerState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to parse JSON objects into entities to play
 * with. 
 *
 */
public class GameJsonHelper {

	private static final String TAG = TrumpfProperties.TAG_PREFIX + GameJsonHelper.class.getSimpleName();
	
	/**
	 * Check if the server has reported an error
	 * @param fullJson JSON fragment to check for error
	 * @return the error code, if there is an error otherwise null. 
	 */
	public static Integer checkForErrorCode(String fullJson) {

		// Null covers three cases: Status is not "error" (case is ignored), errorCode is absent,
		// or the input is not valid JSON, which is only logged. Callers cannot tell these apart.
		try {
			JSONObject jObject = new JSONObject(fullJson);
	
			String status = JsonHelper.getSafeString(jObject, "Status");
			if("error".equalsIgnoreCase(status)) {
				return JsonHelper.getSafeInteger(jObject, "errorCode");
			}
		} catch (JSONException e) {
			Log.e(TAG,"Error reading Error JSON: " + e.getMessage(), e);
		}

		return null;
	}
	
	/**
	 * Parse a JSON fragment into a list of players. 
	 * @param fullJson JSON fragment to parse
	 * @return list of players
	 */
	public static List<PlayerState> parsePlayersJson(String fullJson) {

		// An empty list is returned if Status is not "success", players is absent, or parsing
		// fails. A failure partway through the array keeps the players already added.
		List<PlayerState> playerStates = new ArrayList<PlayerState>();

		try {
			JSONObject jObject = new JSONObject(fullJson);

			String status = JsonHelper.getSafeString(jObject, "Status");
			if("success".equalsIgnoreCase(status)) {
				
				JSONArray players = JsonHelper.getSafeArray(jObject,"players");
				if(players != null) {
					for(int i = 0; i < players.length(); i++) {
						
						JSONObject jsonPlayer = players.getJSONObject(i);
						PlayerState player = new PlayerState();
						player.setPlayerID(JsonHelper.getSafeString(jsonPlayer, "playerID"));
						player.setName(JsonHelper.getSafeString(jsonPlayer,"name"));
						player.setOverallScore(JsonHelper.getSafeInteger(jsonPlayer,"overallScore"));
						playerStates.add(player);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG,"Error reading Players JSON: " + e.getMessage(), e);
		}

		return playerStates;
	}
	
	/**
	 * Parses a JSON fragment into a game status object. 
	 * @param gameStatus GameStatus object that should be populated with the status of the server 
	 * @param fullJson JSON fragment to parse
	 */
	public static void parseGameStatusJson(GameStatus gameStatus, String fullJson) {

		// gameStatus is changed in place and only on "success". If an exception occurs midway, the
		// scalar fields already set stay, but setPlayerStates is not reached, so the previous
		// player states remain.
		try {
			JSONObject jObject = new JSONObject(fullJson);

			String status = JsonHelper.getSafeString(jObject, "Status");
			if("success".equalsIgnoreCase(status)) {
				List<PlayerState> playerStates = new ArrayList<PlayerState>();
				
				gameStatus.setGameSessionID(JsonHelper.getSafeString(jObject, "gameSessionID"));
				gameStatus.setGameStatus(JsonHelper.getSafeInteger(jObject, "gameStatus"));
				gameStatus.setCurrentRound(JsonHelper.getSafeInteger(jObject, "roundCount"));
				gameStatus.setMaxRounds(JsonHelper.getSafeInteger(jObject, "maxRounds"));
				
				JSONArray jsonPlayerStates = JsonHelper.getSafeArray(jObject,"playerStates");
				if(jsonPlayerStates != null) {
					for(int i = 0; i < jsonPlayerStates.length(); i++) {
						JSONObject jsonPlayerState = jsonPlayerStates.getJSONObject(i);
						PlayerState playerstate = new PlayerState();
						playerstate.setCurrentCardID(JsonHelper.getSafeInteger(jsonPlayerState, "currentCardID"));
						playerstate.setNumberOfCards(JsonHelper.getSafeInteger(jsonPlayerState, "numberOfCards"));
						
						playerstate.setPlayerID(JsonHelper.getSafeString(jsonPlayerState, "playerID"));
						playerstate.setScore(JsonHelper.getSafeInteger(jsonPlayerState, "score"));
						playerstate.setTurn(JsonHelper.getSafeBoolean(jsonPlayerState, "turn"));
						playerStates.add(playerstate);
					}
				}
				
				// The second array is joined to playerStates by playerID. It supplies name and
				// overall score, which playerStates does not carry. A player with no matching
				// state entry is skipped.
				JSONArray players = JsonHelper.getSafeArray(jObject,"players");
				if(players != null) {
					for(int i = 0; i < players.length(); i++) {
						JSONObject jsonPlayer = players.getJSONObject(i);
					
						// set the remote PlayerID for any player other than the local one
						String playerWhoJoindID = JsonHelper.getSafeString(jsonPlayer, "playerID");
						// Every non-local player overwrites the remote id, so with several remote
						// players the last one in the array wins.
						if ( !playerWhoJoindID.equals(gameStatus.getLocalPlayerID()) ) {
							gameStatus.setRemotePlayerID(playerWhoJoindID);
						}
						
						for(PlayerState playerState : playerStates) {
							if(playerState.getPlayerID().equals(playerWhoJoindID)) {
								playerState.setName(JsonHelper.getSafeString(jsonPlayer, "name"));
								playerState.setOverallScore(JsonHelper.getSafeInteger(jsonPlayer,"overallScore"));
							}
						}
					}
				}
				gameStatus.setPlayerStates(playerStates);
			}
		} catch (JSONException e) {
			Log.e(TAG,"Error reading Status JSON: " + e.getMessage(), e);
		} 
	}
}
