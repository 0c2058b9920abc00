/*
 * Shows the current game's card set as a list. After the base setup it inflates the gallery layout
 * and binds a CardAdapter over the cards taken from the game data provider's current card set.
 */
package com.dorvovex.supertrumpf.ui.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.lorroria.esaf2013.R;
import com.dorvovex.supertrumpf.service.entities.Card;
import com.dorvovex.supertrumpf.service.provider.GameDataProvider;
import com.dorvovex.supertrumpf.ui.adapter.CardAdapter;

import java.util.List;

public class GalleryActivity extends BaseActivity
{
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.gallery);
      List<Card> cards = GameDataProvider.getInstance().getFullGameInfo().getCurrentGameCardSet().getCards();
      CardAdapter cardAdapter = new CardAdapter(this, cards);
      ListView listView = (ListView)findViewById(R.id.card_gallery);
      listView.setAdapter(cardAdapter);
   }
}
