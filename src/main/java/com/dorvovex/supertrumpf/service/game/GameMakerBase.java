package com.dorvovex.supertrumpf.service.game;

import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.network.HttpLoader;

/**
 * Base implementation of "game" management.
 */
public abstract class GameMakerBase implements GameMaker {

	/**
	 * The instance of a class deriving from this class does have a local player name.
	 */
	protected String localPlayerName;

	/**
	 * This is the current status of the game. All implementations
	 * must make sure that this value is updated in time.
	 */
	protected GameStatus gameStatus;

	/**
	 * The round result or null. Retrieved via selectAttribute() or updateStatus().
	 */
	protected RoundResult roundResult;

	/**
	 * The selected attribute. Retrieved via selectAttribute() and may be used
	 * to process a given round result.
	 */
	protected Integer selectedAttributeId;
	
	protected HttpLoader httpClient;

	public GameMakerBase() {
		super();
		this.httpClient = new HttpLoader();
	}

	@Override
	public void startGame(String localPlayer, String localPlayerName, String pattern, Integer cardSetId, Integer maxRounds, Integer difficulty, GameStartListener listener) {
		// This only resets local state to a new game in round 0 that is waiting for a player.
		// pattern, cardSetId, maxRounds, difficulty and listener are not used here.
		this.localPlayerName = localPlayerName;
		this.gameStatus = new GameStatus();
		this.gameStatus.setGameStatus(GameStatus.STATUS_WAITING_FOR_PLAYER);
		this.gameStatus.setLocalPlayerID(localPlayer);
		this.gameStatus.setCurrentRound(0);
	}

	@Override
	public RoundResult getRoundResult() {
		return roundResult;
	}

	@Override
	public GameStatus getCurrentStatus() {
		return gameStatus;
	}

	@Override
	public Integer beginNextRound() {
		// clear older cached values
		roundResult = null;
		selectedAttributeId = null;

		// This does not advance the round; it returns the current round as it is. In this class
		// gameStatus is set only in startGame(), so calling this earlier throws a
		// NullPointerException.
		return gameStatus.getCurrentRound();
	}

}
