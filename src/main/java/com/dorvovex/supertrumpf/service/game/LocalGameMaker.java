/*
 * Plays a card game against a computer opponent entirely on the device. It splits one card set
 * into two equal hands and tracks each side's current card as an index into its hand. startGame
 * deals the hands and reports the session, and callers then use beginNextRound, updateStatus,
 * selectAttribute and isRoundOver. endRound runs only on the background thread started by
 * isRoundOver. It compares the two current cards, moves the lost card to the front of the winner's
 * hand, updates score and turn, and ends the game at the round limit or when a hand runs out,
 * posting the score from another thread after a local win.
 */
package com.dorvovex.supertrumpf.service.game;

import android.util.Log;

import com.dorvovex.supertrumpf.service.entities.AttributeValue;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.entities.CardSet;
import com.dorvovex.supertrumpf.service.entities.GameStatus;
import com.dorvovex.supertrumpf.service.entities.PlayerState;
import com.dorvovex.supertrumpf.service.entities.RoundResult;
import com.dorvovex.supertrumpf.service.helper.TrumpfProperties;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LocalGameMaker extends GameMakerBase {

	private static final String COMPUTER_PLAYER_NAME = "COMPUTER";
	private static final String TAG = "supertrumpf." + LocalGameMaker.class.getSimpleName();
	private List<Card> computerCards;
	private List<Card> playerCards;
	/**
	 * Position of the local player's current card in playerCards; endRound resets it to 0 once it
	 * passes the end, so the hand is cycled through.
	 */
	private int playerCardIndex;
	private int computerCardIndex;
	/**
	 * Starts false, so the local player chooses first; endRound hands the turn to the winner of
	 * each round that is not a draw.
	 */
	private boolean isComputerTurn;

	private AttributePicker attributePicker = new AttributePicker();
	/**
	 * Kept only to pass unchanged to attributePicker when the computer chooses an attribute.
	 */
	private Integer difficulty;
	
	@Override
	public boolean isLocalPlayersTurn() {
		return !isComputerTurn;
	}

	@Override
	public void startGame(String localPlayerID, String localPlayerName, String pattern, Integer cardSetID, Integer maxRounds, Integer gameDifficulty , GameStartListener listener) {
		super.startGame(localPlayerID, localPlayerName, pattern, cardSetID, maxRounds,gameDifficulty,listener);
		difficulty = gameDifficulty;
		// Status fields are set and the hands dealt before the listener fires, so the caller gets
		// a game that is ready to play.
		gameStatus.setGameStatus(GameStatus.STATUS_PLAY);
		gameStatus.setGameSessionID("LOCAL-SESSION");
		gameStatus.setMaxRounds(maxRounds);
		gameStatus.setRemotePlayerID(COMPUTER_PLAYER_NAME);
		shuffleCards();
		listener.onGameStart(gameStatus.getGameSessionID(), null);
	}


	@Override
	public void havePlayersJoined(PlayersJoinedListener listener) {
		// There is no remote opponent to wait for, so joining is reported as done at once.
		listener.onPlayersJoined(true,null);
	}

	@Override
	public Integer beginNextRound() {
		// The counter goes up before the base class runs, and endRound compares it with maxRounds.
		// With maxRounds 10, the tenth call sets it to 10 and that round's endRound ends the game.
		gameStatus.setCurrentRound(gameStatus.getCurrentRound()+1);
		return super.beginNextRound();
	}
	
	@Override
	public void updateStatus(GameStatusListener listener) {
		// Reuses any state the status already holds, so fields not set here, such as the score,
		// are kept.
		PlayerState statePlayer = gameStatus.getLocalPlayerState() != null 
								? gameStatus.getLocalPlayerState() 
								: new PlayerState();
		statePlayer.setTurn(!isComputerTurn);
		statePlayer.setCurrentCardID(getLocalPlayerCard() != null 
				                     ? getLocalPlayerCard().getId() 
				                     : null);
		statePlayer.setPlayerID(gameStatus.getLocalPlayerID());
		statePlayer.setName(localPlayerName);
		statePlayer.setNumberOfCards(playerCards.size());
		
		PlayerState stateComputer = gameStatus.getRemotePlayerState() != null 
								? gameStatus.getRemotePlayerState() 
								: new PlayerState();
		stateComputer.setTurn(isComputerTurn);
		stateComputer.setCurrentCardID(getComputerPlayerCard() != null 
				                     ? getComputerPlayerCard().getId() 
				                     : null);
		stateComputer.setPlayerID(gameStatus.getRemotePlayerID());
		stateComputer.setName(gameStatus.getRemotePlayerID());
		stateComputer.setNumberOfCards(computerCards.size());
		
		List<PlayerState>playerStates = new ArrayList<PlayerState>();
		// The list holds the computer's state first and the local player's second.
		playerStates.add(stateComputer);
		playerStates.add(statePlayer);
		gameStatus.setPlayerStates(playerStates);
		
		listener.onStatusReceived(gameStatus,null);
	}

	@Override
	public void isRoundOver(final RoundOverListener listener) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					synchronized(this){
						// A timed pause before the round is checked; wait needs the monitor of the
						// object it is called on, here the Runnable itself.
						wait(TrumpfProperties.getInstance().getComputerTurnInterval());
						if(isComputerTurn){
							Card currentCard = getComputerPlayerCard();
							// The computer chooses from its own current card, and the choice is
							// stored as selectedAttributeId so that endRound compares on it.
							AttributeValue attributeValue = attributePicker.pickAttribute(currentCard, difficulty);
							selectedAttributeId = attributeValue.getAttribute().getId();
							endRound();
							listener.onRoundOver(true,attributeValue.getAttribute().getId(),null);
						} else {
							// On the local player's turn the round ends only once selectAttribute
							// has stored an id; until then it reports not over with a null id.
							boolean roundOver = selectedAttributeId != null;
							if(roundOver){
								endRound();
							}
							listener.onRoundOver(roundOver,selectedAttributeId,null);
						}
					}
				}catch(Exception ex) {
					// An exception is only logged, and the listener is then not called.
					Log.e(TAG,"Error while isRoundOver: "+ex.getMessage(),ex); 
				}
			}
		}).start(); 
	}

	@Override
	public void selectAttribute(Integer attributeID, AttributeSelectListener listener){
		// Only records the choice; the cards are compared on the next isRoundOver.
		selectedAttributeId = attributeID;
		listener.onAttributeSelected(true,null); 
	}
	
	@Override
	public Card getLocalPlayerCard() {
		// Returns null when the index is past the end, for example when the hand is empty.
		return playerCardIndex < playerCards.size() ? playerCards.get(playerCardIndex) : null;
	}
	
	/**
	 * Gives the computer's current card in the same way getLocalPlayerCard gives the local
	 * player's.
	 */
	public Card getComputerPlayerCard() {
		return computerCardIndex < computerCards.size() ? computerCards.get(computerCardIndex) : null;
	}

	@Override
	public String getOpponentPlayerName() {
		return COMPUTER_PLAYER_NAME;
	}
	
	private void endRound() {
		roundResult = new RoundResult();
		roundResult.setLocalPlayerCard(getLocalPlayerCard());
		roundResult.setRemotePlayerCard(getComputerPlayerCard());
		roundResult.setSelectedAttributeId(selectedAttributeId);
		// A result matching none of the three constants below leaves hands, indexes and turn
		// unchanged.
		roundResult.setResult(WinnerFinder.getRoundResult(getLocalPlayerCard(), getComputerPlayerCard(), selectedAttributeId, false));
		if(roundResult.getResult().equals(RoundResult.RESULT_DRAW)){
			// On a draw both players keep their cards and move on to their next one.
			playerCardIndex++;
			computerCardIndex++;
		} else if(roundResult.getResult().equals(RoundResult.RESULT_LOCAL_PLAYER_WINS)){
			computerCards.remove(roundResult.getRemotePlayerCard());
			playerCards.add(0,roundResult.getRemotePlayerCard());
			// Inserting at index 0 shifts the played card up by one, so adding 2 skips both. With
			// index 3, the played card moves to 4 and the index becomes 5, the next unplayed card.
			// The score grows by the weight of the card taken.
			playerCardIndex+= 2;
			gameStatus.getLocalPlayerState().setScore(gameStatus.getLocalPlayerState().getScore() + roundResult.getRemotePlayerCard().getWeight());
			isComputerTurn = false;
		} else if(roundResult.getResult().equals(RoundResult.RESULT_REMOTE_PLAYER_WINS)){
			playerCards.remove(roundResult.getLocalPlayerCard());
			computerCards.add(0,roundResult.getLocalPlayerCard());
			// Same as the local win with the roles swapped: the index moves past the inserted card
			// and the card just played.
			computerCardIndex+= 2;
			gameStatus.getRemotePlayerState().setScore(gameStatus.getRemotePlayerState().getScore() + roundResult.getLocalPlayerCard().getWeight());
			isComputerTurn = true;
		} 
		// The game ends at the round limit or when either hand is empty. A score is submitted only
		// when the overall result is a local win, decided on the card counts after this round.
		gameStatus.getLocalPlayerState().setNumberOfCards(playerCards.size());
		gameStatus.getRemotePlayerState().setNumberOfCards(computerCards.size());
		if(gameStatus.getCurrentRound() >= gameStatus.getMaxRounds() || playerCards.isEmpty() || computerCards.isEmpty()){
			gameStatus.setGameStatus(GameStatus.STATUS_GAME_OVER);
			if(gameStatus.getGameResult().equals(RoundResult.RESULT_LOCAL_PLAYER_WINS)) {
				submitUserScore();
			}
		}
		// Removing a card can leave an index at or past the end. With four cards left and index 4,
		// play wraps back to the first card.
		if(computerCardIndex >= computerCards.size()) {
			computerCardIndex = 0;
		}
		if(playerCardIndex >= playerCards.size()) {
			playerCardIndex = 0;
		}
	}
	
	private void shuffleCards() {
		CardSet cardSet = GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet();
		List<Card> allCards = new ArrayList<Card>(cardSet.getCards());
		computerCards = new ArrayList<Card>();
		playerCards = new ArrayList<Card>();
		Collections.shuffle(allCards);
		for(Card card : allCards){
			// Alternates cards by position in the shuffled list, with even positions going to the
			// computer.
			if(allCards.indexOf(card) % 2 == 0){
				computerCards.add(card);
			} else {
				playerCards.add(card);
			}
		}
		// Drops cards from the end of the larger hand until both hands are equal. With 31 cards
		// the computer gets 16 and the player 15, so one computer card is discarded.
		while(computerCards.size() != playerCards.size()){
			if(computerCards.size() > playerCards.size()){
				computerCards.remove(computerCards.size()-1);
			} else {
				playerCards.remove(playerCards.size()-1);
			}
		}
		Log.i(TAG, "Cards shuffled, Player: #"+playerCards.size()+", Computer #"+computerCards.size());
	}
	
	private void submitUserScore() {
		new Thread(new Runnable() { 
			
			@Override
			public void run() {
				try {
					String url = TrumpfProperties.getInstance().getModifyPlayerUrl();
					JSONObject jsonData = new JSONObject();
					jsonData.put("applicationKey", TrumpfProperties.getInstance().getApplicationKey());
					jsonData.put("applicationVersion", TrumpfProperties.getInstance().getApplicationVersion());
					jsonData.put("playerID", gameStatus.getLocalPlayerID());
					jsonData.put("additionalNumberOfGames", 1);
					// Sends the score built up over this game, counted as one more game played.
					jsonData.put("additionalScore", gameStatus.getLocalPlayerState().getScore());
					Log.d(TAG,"Local player won, submitting scores: "+gameStatus.getLocalPlayerState().getScore());
					StringEntity stringEntity = new StringEntity(jsonData.toString(),"UTF-8");
					stringEntity.setContentType("application/json");
					HttpResponse response = httpClient.executePostCall(url,stringEntity);
					// The body is read only for a 200 response with an entity; any other outcome
					// is logged and nothing is retried.
					if(response.getEntity() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						String responseString = httpClient.getResponseAsString(response);
						Log.d(TAG,"Got submitUserScore response: "+responseString);
					} else {
						Log.d(TAG,"No valid submitUserScore response received!");
					}
				}catch (Exception ex) {
					Log.e(TAG,"Error calling submitUserScore: "+ex.getMessage(),ex);
				}
			}
		}).start();
	}

	@Override
	public void stopGame() {
		//nothing to do local games just get gc'ed
		
	}
}
