/*
 * Runs the game's server-side operations by posting JSON requests to a game server and reporting
 * each outcome to a listener callback. Each network operation starts its own thread, builds a
 * payload with the application key and version, and reads the reply's "Status" field: on "success"
 * it updates shared state (gameStatus, remotePlayerName, selectedAttributeId, roundResult),
 * otherwise it extracts an error code. startGame stores the session ID in gameStatus, and every
 * later request sends that ID, so startGame must succeed before the others are useful. Card
 * lookups match the card IDs in the player states against the current card set from
 * GameDataProvider, and finished rounds are scored by WinnerFinder.
 */
package com.dorvovex.supertrumpf.service.game;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.helper.GameJsonHelper;
import com.dorvovex.supertrumpf.service.helper.JsonHelper;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.network.HttpLoader;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * <i>Game Facade:
 * 
 * Network parts of the game maker, talking to the game server.</i>
 */
public class RemoteGameMaker extends GameMakerBase {

    /**
     * Log tag with the "supertrumpf." prefix, shared by every log line of this class.
     */
    private static final String TAG = "supertrumpf." + RemoteGameMaker.class.getSimpleName();

    /** remote player name provided by the server. */
    private String remotePlayerName;

    /** {@inheritDoc} */
    @Override
    public Card getLocalPlayerCard() {
        // Linear search of the current game's card set for the local player's current card ID;
        // returns null when the player state has no card ID or no card in the set matches it.
        if (gameStatus.getLocalPlayerState().getCurrentCardID() != null) {
            for (final Card card : GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards()) {
                if (card.getId().equals(gameStatus.getLocalPlayerState().getCurrentCardID())) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getLocalPlayerCard but for the remote player's card ID; used only to fill
     * RoundResult objects in isRoundOver and selectAttribute.
     */
    private Card getRemotePlayerCard() {
        if (gameStatus.getRemotePlayerState().getCurrentCardID() != null) {
            for (final Card card : GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards()) {
                if (card.getId().equals(gameStatus.getRemotePlayerState().getCurrentCardID())) {
                    return card;
                }
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLocalPlayersTurn() {
        // Answers from the last status parsed into gameStatus, so it is only as current as the
        // latest updateStatus call.
        return gameStatus.getLocalPlayerState().getTurn();
    }

    /** {@inheritDoc} */
    @Override
    public String getOpponentPlayerName() {
        // Stays null until a successful havePlayersJoined reply names a player other than the
        // local one.
        return remotePlayerName;
    }

    /** {@inheritDoc} */
    @Override
    public void startGame(final String localPlayerID, final String localPlayerName, final String pattern,
            final Integer cardSetID, final Integer maxRounds, final Integer difficulty,
            final GameMaker.GameStartListener listener) {

        // The base implementation runs first, on the caller's thread, before the request thread is
        // started.
        super.startGame(localPlayerID, localPlayerName, pattern, cardSetID, maxRounds, difficulty, listener);

        Log.d(TAG, "Starting remoteGame with localPlayerID " + localPlayerID + " pattern " + pattern
            + " cardSetID " + cardSetID);

        // The request runs on a new thread so the caller returns at once; the listener is
        // therefore called on that background thread, not on the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both stay null unless the server replies: a network failure, an invalid response
                // or an exception reaches the listener as (null, null).
                String gameSessionID = null;
                Integer errorCode = null;
                try {
                    final String url = TrumpfProperties.getInstance().getStartGameUrl();
                    final Integer minNumberOfPlayers = TrumpfProperties.getInstance().getMinPlayers();
                    final Integer maxNumberOfPlayers = TrumpfProperties.getInstance().getMaxPlayers();
                    // Converted by integer division; the unit name implies the property holds
                    // milliseconds, e.g. 30500 becomes 30 seconds and anything under 1000 becomes
                    // 0.
                    final Integer joinWaitTimeoutInSecs = TrumpfProperties.getInstance()
                            .getWaitForOtherPlayersTimeout().intValue() / 1000;
                    final Integer patternTypeId = TrumpfProperties.getInstance().getPatternTypeId();

                    // Top-level fields identify the application, player and card set; game options
                    // such as the round limit and player counts go into the nested "options"
                    // object.
                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey", TrumpfProperties.getInstance()
                            .getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("playerID", localPlayerID);
                    jsonData.put("pattern", pattern);
                    jsonData.put("patternType", patternTypeId);
                    jsonData.put("cardSetID", cardSetID);

                    final JSONObject jsonOptions = new JSONObject();
                    jsonOptions.put("maxRounds", maxRounds);
                    jsonOptions.put("minNumberOfPlayers", minNumberOfPlayers);
                    jsonOptions.put("maxNumberOfPlayers", maxNumberOfPlayers);
                    jsonOptions.put("joinWaitTimeout",
                            joinWaitTimeoutInSecs);
                    jsonData.put("options", jsonOptions);

                    // The JSON text is sent as a UTF-8 body marked as application/json; the other
                    // requests in this class do the same.
                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    // The body is read only when HttpLoader accepts the response; otherwise
                    // nothing is parsed and both result values stay null.
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got startGame response: " + responseString);
                        final JSONObject jsonObject = new JSONObject(responseString);
                        // A missing "Status" field does not match "success" (equalsIgnoreCase
                        // returns false for null), so it falls into the error-code branch.
                        final String status = JsonHelper.getSafeString(jsonObject, "Status");
                        if ("success".equalsIgnoreCase(status)) {
                            // Stored in gameStatus because every later request reads the session
                            // ID from there.
                            gameSessionID = JsonHelper.getSafeString(jsonObject, "gameSessionID");
                            // store the gameSessionID in gameStatus
                            gameStatus.setGameSessionID(gameSessionID);
                        } else {
                            // The error code is taken from the raw response text rather than from
                            // the parsed object.
                            errorCode = GameJsonHelper.checkForErrorCode(responseString);
                        }
                    } else {
                        Log.d(TAG, "No valid startGame response received!");
                    }

                } catch (Exception e) {
                    // Any exception, including a malformed JSON reply, is logged and swallowed,
                    // and the listener is still called below with whatever was gathered.
                    Log.e(TAG, "Error calling startGame: " + e.getMessage(), e);
                }

                // Only react to the response if the game is still ongoing
                if (GameManager.getInstance().isGameOngoing()) {
                    // If the game ended while the request was running, the result is dropped and
                    // the listener is never called, although gameStatus may already hold the new
                    // session ID.
                    listener.onGameStart(gameSessionID, errorCode);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    @Override
    public void havePlayersJoined(final GameMaker.PlayersJoinedListener listener) {
        // Asks the server whether the game session has its players; same thread, payload and
        // callback pattern as startGame, keyed by the stored session ID.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Set to true for any non-empty player list, whatever names it contains.
                boolean playersHaveJoined = false;
                Integer errorCode = null;
                try {
                    final String url = TrumpfProperties.getInstance().getHavePlayersJoinedUrl();

                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey", TrumpfProperties
                            .getInstance().getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("gameSessionID", gameStatus.getGameSessionID());

                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got havePlayersJoined response: " + responseString);
                        final JSONObject jsonObject = new JSONObject(responseString);
                        final String status = JsonHelper.getSafeString(jsonObject, "Status");
                        if ("success".equalsIgnoreCase(status)) {
                            final List<PlayerState> players = GameJsonHelper.parsePlayersJson(responseString);
                            if (players != null && !players.isEmpty()) {
                                playersHaveJoined = true;
                                for (PlayerState playerState : players) {
                                    // Only the remote player's name is kept: the last listed
                                    // player whose trimmed name differs from localPlayerName wins,
                                    // and if every name matches, remotePlayerName keeps its
                                    // previous value.
                                    if (!localPlayerName.equals(playerState.getName().trim())) {
                                        remotePlayerName = playerState.getName().trim();
                                    }
                                }
                            }
                        } else {
                            errorCode = GameJsonHelper.checkForErrorCode(responseString);
                        }
                    } else {
                        Log.d(TAG, "No valid havePlayersJoined response received!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error calling havePlayersJoined: " + e.getMessage(), e);
                }
                // Only react to the response if the game is still ongoing
                if (GameManager.getInstance().isGameOngoing()) {
                    listener.onPlayersJoined(playersHaveJoined, errorCode);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    @Override
    public void isRoundOver(final GameMaker.RoundOverListener listener) {
        // Polls the server for the end of the current round and, when it is over, scores the round
        // locally.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isRoundOver = false;
                Integer errorCode = null;
                try {
                    final String url = TrumpfProperties.getInstance().getIsRoundOverUrl();

                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey",
                            TrumpfProperties.getInstance().getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("gameSessionID", gameStatus.getGameSessionID());
                    // The round number comes from gameStatus, so it reflects the last updateStatus
                    // result.
                    jsonData.put("round", gameStatus.getCurrentRound());

                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got isRoundOver response: " + responseString);
                        final JSONObject jsonObject = new JSONObject(responseString);
                        final String status = JsonHelper.getSafeString(jsonObject, "Status");
                        if ("success".equalsIgnoreCase(status)) {
                            isRoundOver = JsonHelper.getSafeBoolean(jsonObject, "roundOver");
                            final Boolean penalty = JsonHelper.getSafeBoolean(jsonObject, "penalty");
                            // Stored even when the round is not over yet, so the listener also
                            // receives the attribute chosen so far, or null.
                            selectedAttributeId = JsonHelper.getSafeInteger(jsonObject, "attributeID");
                            if (isRoundOver) {

                                // A RoundResult is built only for a finished round; if
                                // WinnerFinder throws, the catch below logs it and the listener
                                // still gets isRoundOver true with a RoundResult whose result was
                                // never set.
                                roundResult = new RoundResult();
                                roundResult.setLocalPlayerCard(getLocalPlayerCard());
                                roundResult.setRemotePlayerCard(getRemotePlayerCard());
                                roundResult.setSelectedAttributeId(selectedAttributeId);
                                roundResult.setPenalty(penalty);
                                roundResult.setResult(WinnerFinder.getRoundResult(getLocalPlayerCard(), getRemotePlayerCard(),
                                        selectedAttributeId, penalty));
                            }
                        } else {
                            errorCode = GameJsonHelper.checkForErrorCode(responseString);
                        }
                    } else {
                        Log.d(TAG, "No valid isRoundOver response received!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error calling isRoundOver: " + e.getMessage(), e);
                }
                // Only react to the response if the game is still ongoing
                if (GameManager.getInstance().isGameOngoing()) {
                    listener.onRoundOver(isRoundOver, selectedAttributeId, errorCode);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    @Override
    public void selectAttribute(final Integer attributeID, final GameMaker.AttributeSelectListener listener) {
        // Sends the local player's chosen attribute for the current round to the server.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean attributeWasSelected = false;
                Integer errorCode = null;
                try {
                    final String url = TrumpfProperties.getInstance().getSelectValueUrl();

                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey",
                            TrumpfProperties.getInstance().getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("playerID", gameStatus.getLocalPlayerID());
                    jsonData.put("gameSessionID", gameStatus.getGameSessionID());
                    jsonData.put("attributeID", attributeID);

                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got selectAttribute response: " + responseString);
                        final JSONObject jsonObject = new JSONObject(responseString);
                        final String status = JsonHelper.getSafeString(jsonObject, "Status");
                        if ("success".equalsIgnoreCase(status)) {
                            // new RoundResult for the selected attribute
                            selectedAttributeId = attributeID;
                            roundResult = new RoundResult();
                            roundResult.setLocalPlayerCard(getLocalPlayerCard());
                            roundResult.setRemotePlayerCard(getRemotePlayerCard());
                            roundResult.setSelectedAttributeId(selectedAttributeId);
                            attributeWasSelected = true;
                        } else {
                            errorCode = GameJsonHelper.checkForErrorCode(responseString);
                        }
                    } else {
                        Log.d(TAG, "No valid selectAttribute response received!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error calling selectAttribute: " + e.getMessage(), e);
                }
                // Only react to the response if the game is still ongoing
                if (GameManager.getInstance().isGameOngoing()) {
                    listener.onAttributeSelected(attributeWasSelected, errorCode);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    @Override
    public void updateStatus(final GameMaker.GameStatusListener listener) {
        // Fetches the game state from the server and merges it into the shared gameStatus.
        new Thread(new Runnable() {

            @Override
            public void run() {
                GameStatus gameStatusResult = null;
                Integer errorCode = null;
                try {
                    final String url = TrumpfProperties.getInstance().getUpdateStatusUrl();

                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey", TrumpfProperties
                            .getInstance().getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("gameSessionID",
                            gameStatus.getGameSessionID());

                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got updateStatus response: " + responseString);
                        final JSONObject jsonObject = new JSONObject(responseString);
                        final String status = JsonHelper.getSafeString(jsonObject, "Status");
                        if ("success".equalsIgnoreCase(status)) {
                            // update existing GameStatus
                            GameJsonHelper.parseGameStatusJson(gameStatus, responseString);
                            gameStatusResult = gameStatus;
                        } else {
                            errorCode = GameJsonHelper.checkForErrorCode(responseString);
                        }
                    } else {
                        Log.d(TAG, "No valid updateStatus response received!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error calling updateStatus: " + e.getMessage(), e);
                }
                // Only react to the response, if the game is still ongoing
                if (GameManager.getInstance().isGameOngoing()) {
                    listener.onStatusReceived(gameStatusResult, errorCode);
                }
            }
        }).start();
    }

    /** {@inheritDoc} */
    @Override
    public void stopGame() {
        // Fire-and-forget: there is no listener, the reply is only logged, and unlike the other
        // calls nothing here checks whether the game is ongoing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = TrumpfProperties.getInstance().getStopGameUrl();

                    final JSONObject jsonData = new JSONObject();
                    jsonData.put("applicationKey",
                            TrumpfProperties.getInstance().getApplicationKey());
                    jsonData.put("applicationVersion",
                            TrumpfProperties.getInstance().getApplicationVersion());
                    jsonData.put("gameSessionID",
                            gameStatus.getGameSessionID());
                    // The player ID is sent with the session ID, as in selectAttribute, so the
                    // server can tell which player stops the game.
                    jsonData.put("playerID", gameStatus.getLocalPlayerID());

                    final StringEntity jsonEntity = new StringEntity(jsonData.toString(), "UTF-8");
                    jsonEntity.setContentType("application/json");

                    final HttpResponse response = httpClient.executePostCall(url, jsonEntity);
                    if (HttpLoader.isValidResponse(response)) {
                        final String responseString = httpClient.getResponseAsString(response);
                        Log.d(TAG, "Got stopGame response: " + responseString);
                    } else {
                        Log.d(TAG, "No valid stopGame response received!");
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Error calling stopGame: " + e.getMessage(), e);
                }
            }
        }).start();
    }
}
