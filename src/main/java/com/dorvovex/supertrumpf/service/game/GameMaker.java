package com.dorvovex.supertrumpf.service.game;

import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;

/**
 * This class handles the game logic.<br>
 * <br>
 * An implementation of this interface retrieves and manages data related to
 * the current game of the local player. The garbage collector should not be used
 * to release the resources of this object because there is no guaranty that
 * it will run before the JVM shuts down. As with any other resource, the stopGame
 * method of a game session should be invoked <b>before</b> the game ends/exits.
 */
public interface GameMaker {
	
	/**
	 * Interface definition for a callback to be invoked when the players have joined the game
	 */
	public interface PlayersJoinedListener {
		/**
		 * Called when the game status was retrieved. The game may not be started at this point.
		 * GameStartListener.onGameStart() should be invoked after startGame() to signal that the game is ready to start.
		 * @param gameStarted true: another player has joined; false: the other player has not joined yet.
		 */
		public void onPlayersJoined(boolean gameStarted, Integer errorCode);
	}
	
	/**
	 * Interface definition for a callback to be invoked when the game "lobby" has been entered.
	 */
	public interface GameStartListener {
		/**
		 * Called when the game status was retrieved. The game may not be started at this point.
		 * @param gameId the player's game id or null, if the player could not find a game.
		 */
		public void onGameStart(String gameId, Integer errorCode);
	}
	
	/**
	 * Interface definition for a callback to be invoked when a round has ended.
	 */
	public interface RoundOverListener {
		/**
		 * Called when the round status was retrieved
		 * @param roundOver
		 * true: round is over; the current status should be checked to continue the game.<br>
		 * false: the other player has not played on his turn yet.
		 * @param attributeId the attribute selected in this round, if known
		 * @param errorCode in case of an error
		 */
		public void onRoundOver(boolean roundOver, Integer attributeId, Integer errorCode);
	}
	
	/**
	 * Interface definition for a callback to be invoked when a the game status was received.
	 */
	public interface GameStatusListener {
		/**
		 * Called when the game status was retrieved
		 * @param result the game status
		 */
		public void onStatusReceived(GameStatus result, Integer errorCode);
	}
	
	/**
	 * Interface definition for a callback to be invoked when an attribute was selected.
	 */
	public interface AttributeSelectListener {
		/**
		 * Called when the selecting of an attribute has finished
		 * @param result true: the attribute has been selected successfully
		 */
		public void onAttributeSelected(boolean result, Integer errorCode);
	}
	
	/**
	 * Starts a game with the local player with a given pattern.
	 * Returns an ID (String) for the local player. This ID may not be null or empty.
	 * It will be used by the other player to find the game.
	 * The completion callback is triggered when the call is done. The result may be null, if the
	 * corresponding service call fails.
	 * 
	 * @param localPlayerID
	 * The ID of the local player. This value identifies the local player on the server and may not be null or empty.
	 * This value is usually sent by the device backend.
	 * @param localPlayerName
	 * The name of the local player as configured locally.
	 * @param pattern
	 * The game-pattern used to find another player.
	 * Only players with the same pattern will find each other.
	 * May be null or empty, in this case any other
	 * player that starts a game is a valid play partner.<br>
	 * Will be ignored for local games.
	 * @param cardSetId
	 * The card set to use for this game. This may be null, in this case the backend
	 * will choose a card set.<br>
	 * Will be ignored for remote games.
	 * @param maxRounds
	 * The maximum number of rounds. If null, the current system setting will be used.<br>
	 * Will be ignored for remote games.
	 * @param difficulty
	 * The difficulty. This may be null, in this case DIFFICULTY_EASY is assumed.<br>
	 * Will be ignored for remote games.
	 * @param listener the listener
	 */
	public void startGame(String localPlayerID, String localPlayerName, String pattern, Integer cardSetId, Integer maxRounds, Integer difficulty, GameStartListener listener);

	/**
	 * Checks whether another player has joined the game.
	 * @param listener the listener.
	 * To receive the status of the game use updateStatus().
	 */
	public void havePlayersJoined(PlayersJoinedListener listener);

	/**
	 * Stops/Removes a game
	 */
	public void stopGame();
	
	/**
	 * Checks whether the current round is over and which player has won. 
	 * The completion callback is triggered when the call is done. The result may be null, if the
	 * corresponding service call fails.
	 * @param listener the listener
	 */
	public void isRoundOver(RoundOverListener listener);
	
	/**
	 * Returns the current status of the game.<br>
	 * @return The game status as of the last invocation of another function. Returns null
	 * if stopGame() was invoked.
	 */
	public GameStatus getCurrentStatus();
	
	/**
	 * Updates the current status of the game.
	 * The completion callback is triggered when the call is done. The result may be null, if the
	 * corresponding service call fails.
	 * @param listener the listener
	 */
	public void updateStatus(GameStatusListener listener);

	/**
	 * Returns the round result of the previous round. If selectAttribute() or updateStatus()
	 * has been invoked then the most recent round result is returned. Otherwise an older result may be returned.
	 * @return The most recent round result or null.
	 */
	public RoundResult getRoundResult();
	
	/**
	 * Attempts to start the next round. 
	 * @return the id of the new round. A new round can only be started, if the status (see updateStatus())
	 * is STATUS_READYTOPLAY. This value may not be null or empty.
	 */
	public Integer beginNextRound();
	
	/**
	 * Selects an attribute of the local player to finish the current round.<br> 
	 * The completion callback is triggered when the call is done. The result may be null, if the
	 * corresponding service call fails.
	 * 
	 * @param attributeId
	 * The ID of the attribute to select. This may not be null or empty.
	 * @param listener the listener
	 */
	public void selectAttribute(Integer attributeId, AttributeSelectListener listener);

	/**
	 * Returns the card of the local player for the current round.
	 * Must be called after updateStatus() to get up to date data.
	 * @return the card
	 */
	public Card getLocalPlayerCard();

	/**
	 * Returns information of the opponent player like the name.
	 * @return The opponent player name or null, if the value is not available.
	 */
	public String getOpponentPlayerName();
	
	/**
	 * Indicates if it is the turn of the local player. I.e. it can be assumed that the opponent has not selected an
	 * attribute yet.
	 * @return true if it is the local player's turn
	 */
	public boolean isLocalPlayersTurn();
}
