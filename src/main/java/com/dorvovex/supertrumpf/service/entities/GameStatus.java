package com.dorvovex.supertrumpf.service.entities;

import java.util.List;

/**
 * Entity class representing the current state of a game.
 */
public class GameStatus {

	/**
	 * Values for gameStatus. Compare them with equals, since they are boxed Integers.
	 */
	public static final Integer STATUS_WAITING_FOR_PLAYER = Integer.valueOf(0);
	public static final Integer STATUS_PLAY = Integer.valueOf(1);
	public static final Integer STATUS_GAME_OVER = Integer.valueOf(2);
	
	/**
	 * Difficulty values. No field of this class holds them.
	 */
	public static final Integer DIFFICULTY_EASY = 0;
	public static final Integer DIFFICULTY_HARD = 1;

	/**
	 * String to identify the local player.
	 */
	private String localPlayerID;

	/**
	 * String to identify the remote player.
	 */
	private String remotePlayerID;

	/**
	 * String to identify the current game session.
	 */
	private String gameSessionID;
	
	/**
	 * Integer to indicate the current round.
	 */
	private Integer currentRound;
	
	/**
	 * Integer to indicate current status of the game, 
	 * e.g. waiting for player, in play, game over.
	 */
	private Integer gameStatus;
	
	private Integer maxRounds;
	
	private List<PlayerState> playerStates;

	/**
	 * Returns the id of the local player
	 * @return the Id of the local player;
	 */
	public String getLocalPlayerID() {
		return localPlayerID;
	}
	
	public void setLocalPlayerID(String localPlayerID) {
		this.localPlayerID = localPlayerID;
	}

	/**
	 * Returns the id of the remote player
	 * @return the id of the remote player
	 */
	public String getRemotePlayerID() {
		return remotePlayerID;
	}
	
	public void setRemotePlayerID(String remotePlayerID) {
		this.remotePlayerID = remotePlayerID;
	}

	public Integer getCurrentRound() {
		return currentRound;
	}
	
	public void setCurrentRound(Integer currentRound) {
		this.currentRound = currentRound;
	}

	/**
	 * Returns the id of the current game session
	 * @return the id of the current game session
	 */
	public String getGameSessionID() {
		return gameSessionID;
	}

	public void setGameSessionID(String gameSessionID) {
		this.gameSessionID = gameSessionID;
	}

	public Integer getGameStatus() {
		return gameStatus;
	}
	
	public void setGameStatus(Integer gameStatus) {
		this.gameStatus = gameStatus;
	}

	public Integer getMaxRounds() {
		return maxRounds;
	}

	public void setMaxRounds(Integer maxRounds) {
		this.maxRounds = maxRounds;
	}

	public List<PlayerState> getPlayerStates() {
		return playerStates;
	}

	public void setPlayerStates(List<PlayerState> playerStates) {
		this.playerStates = playerStates;
	}
	
	public PlayerState getLocalPlayerState() {
		return getPlayerState(localPlayerID);
	}

	public PlayerState getRemotePlayerState() {
		return getPlayerState(remotePlayerID);
	}

	/**
	 * Each state must have a non-null player id. Returns null when playerStates is null or no
	 * state matches.
	 */
	private PlayerState getPlayerState(String playerID) {
		if(playerStates != null) {
			for (PlayerState playerState: playerStates) {
				if(playerState.getPlayerID().equals(playerID)) {
					return playerState;
				}
			}
		}
		return null;
	}

	/**
	 * The player with more cards wins. With equal cards the higher score wins, and equal cards and
	 * scores give RESULT_DRAW. For example, 12 against 12 cards with scores 30 against 25 gives
	 * RESULT_LOCAL_PLAYER_WINS. Both player states must be present with card counts and scores
	 * set, or unboxing throws NullPointerException.
	 */
	public Integer getGameResult() {
		Integer gameResult = null;
		if(getLocalPlayerState().getNumberOfCards() > getRemotePlayerState().getNumberOfCards()) {
			gameResult = RoundResult.RESULT_LOCAL_PLAYER_WINS;
		}
		else if(getLocalPlayerState().getNumberOfCards() < getRemotePlayerState().getNumberOfCards()) {
			gameResult = RoundResult.RESULT_REMOTE_PLAYER_WINS;
		}
		else {
			// both have same amount of cards
			if(getLocalPlayerState().getNumberOfCards().equals(getRemotePlayerState().getNumberOfCards())) {
				if(getLocalPlayerState().getScore() > getRemotePlayerState().getScore()) {
					return RoundResult.RESULT_LOCAL_PLAYER_WINS;
				}
				else if(getLocalPlayerState().getScore() < getRemotePlayerState().getScore()) {
					return RoundResult.RESULT_REMOTE_PLAYER_WINS;
				}
			}
			gameResult = RoundResult.RESULT_DRAW;
		}
		return gameResult;
	}

	/**
	 * Two statuses are equal when their session ids are equal, including both null. All other
	 * fields, such as round and player states, are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof GameStatus)) return false;

		GameStatus that = (GameStatus) o;

		if (gameSessionID != null ? !gameSessionID.equals(that.gameSessionID) : that.gameSessionID != null)
			return false;

		return true;
	}

	/**
	 * Uses only gameSessionID, so that equal statuses always share a hash code.
	 */
	@Override
	public int hashCode() {
		return gameSessionID != null ? gameSessionID.hashCode() : 0;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("GameStatus{");
		sb.append("currentRound=").append(currentRound);
		sb.append(", gameStatus=").append(gameStatus);
		sb.append(", gameSessionID='").append(gameSessionID).append('\'');
		sb.append(", maxRounds=").append(maxRounds);
		sb.append(", remotePlayerID='").append(remotePlayerID).append('\'');
		sb.append(", localPlayerID='").append(localPlayerID).append('\'');
		sb.append(", playerStates=").append(playerStates);
		sb.append('}');
		return sb.toString();
	}
}
