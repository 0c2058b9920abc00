/*
 * Keeps one shared GameManager that stores the player ID, name, round limit and difficulty, and
 * passes each game call on to the current GameMaker. startRemoteGame or startLocalGame creates a
 * new RemoteGameMaker or LocalGameMaker, records the id of the current game card set, and hands
 * the stored settings to its startGame. The setters must therefore run before a start method for
 * their values to reach the game. Until a start method has run, every forwarding method does
 * nothing and returns null, false or an empty string.
 */
package com.dorvovex.supertrumpf.service.game;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

/**
 * This class holds a reference to the current gameMaker object. It uses that object for all incoming calls i.e. it doesn't interpret the calls.
 * This allows to easily switch between local and remote games.
 * 
 */
public class GameManager {

	private static final String TAG = "supertrumpf." + GameManager.class.getSimpleName();
	
	private static GameManager _instance = null;
	private GameMaker gameMaker;
	private Integer cardSetId;
	private String localPlayerID;
	private String localPlayerName;
	private Integer maxRounds;
	private Integer difficulty;
	/**
	 * Set only by the start methods, so it reads false before any game has been started.
	 */
	private boolean isRemoteGame;
	
	private GameManager() {
		//private empty constructor because singleton
	}
	
	public static GameManager getInstance() {
		// The instance is created on the first call, and every later call returns the same object.
		// Player settings set through it therefore carry over from one game to the next.
		if (_instance == null) {
			_instance = new GameManager();
		}
		return _instance;
	}

	public void startRemoteGame(String gamePattern, GameMaker.GameStartListener listener) {
		Log.d(TAG, "Starting Remote Game with Pattern: " + gamePattern);
		gameMaker = new RemoteGameMaker();
		cardSetId = GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getId();
		isRemoteGame = true;
		// maxRounds and difficulty may still be null here if their setters were never called;
		// GameMaker treats null as the system setting and easy.
		gameMaker.startGame(localPlayerID, localPlayerName, gamePattern, cardSetId, maxRounds, difficulty, listener);
	}

	public void startLocalGame(GameMaker.GameStartListener listener) {
		Log.d(TAG, "Starting Local Game");
		gameMaker = new LocalGameMaker();
		cardSetId = GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getId();
		isRemoteGame = false;
		// The local game gets a null pattern and a null card set id, even though cardSetId has
		// just been recorded.
		gameMaker.startGame(localPlayerID, localPlayerName, null, null, maxRounds, difficulty, listener);
	}
	
	public void stopGame() {
		if (isGameOngoing()) {
			gameMaker.stopGame();
		}
	}
	
	public void isRoundOver(GameMaker.RoundOverListener listener) {
		if (isGameOngoing()) {
			gameMaker.isRoundOver(listener);
		}
	}
	
	public RoundResult getRoundResult() {
		RoundResult result = null;
		if (isGameOngoing()) {
			result = gameMaker.getRoundResult();
		}
		return result;
	}
	
	public GameStatus getCurrentStatus() {
		GameStatus result = null;
		if (isGameOngoing()) {
			result = gameMaker.getCurrentStatus();
		}
		return result;
	}
	
	public Integer beginNextRound() {
		Integer result = null;
		if (isGameOngoing()) {
			result = gameMaker.beginNextRound();
		}
		return result;
	}
	
	public void havePlayersJoined(GameMaker.PlayersJoinedListener listener) {
		if (isGameOngoing()) {
			gameMaker.havePlayersJoined(listener);
		}
	}

	public void updateStatus(GameMaker.GameStatusListener listener) {
		if (isGameOngoing()) {
			gameMaker.updateStatus(listener);
		}
	}
	
	public void selectAttribute(Integer attributeId, GameMaker.AttributeSelectListener listener) {
		if (isGameOngoing()) {
			gameMaker.selectAttribute(attributeId, listener);
		}
	}
	
	public Card getLocalPlayerCard() {
		Card result = null;
		if (isGameOngoing()) {
			result = gameMaker.getLocalPlayerCard();
		}
		return result;
	}
	
	public boolean isLocalPlayersTurn() {
		boolean result = false;
		if (isGameOngoing()) {
			result = gameMaker.isLocalPlayersTurn();
		}
		return result;
	}
	
	public String getOpponentPlayerName() {
		// An empty string, rather than null, is returned when no game is running or the maker has
		// no opponent name.
		String result = "";
		if (isGameOngoing()) {
			result = gameMaker.getOpponentPlayerName() != null ? gameMaker.getOpponentPlayerName() : "";
		}
		return result;
	}

	public String getLocalPlayerName() {
		return localPlayerName != null ? localPlayerName : "";
	}

	public void setMaxRounds(Integer maxRounds) {
		this.maxRounds = maxRounds;
	}
	
	public void setDifficulty(Integer difficulty) {
		this.difficulty = difficulty;
	}
	
	public void setLocalPlayerID(String localPlayerID) {
		this.localPlayerID = localPlayerID;
	}
	
	public void setLocalPlayerName(String localPlayerName) {
		this.localPlayerName = localPlayerName;
	}
	
	/**
	 * This becomes true once either start method has assigned a GameMaker, and every forwarding
	 * method checks it first.
	 */
	public boolean isGameOngoing() {
		return gameMaker != null;
	}

	public boolean isRemoteGame() {
		return isRemoteGame;
	}
}
