package com.lorroria.esaf2013.adapter.listitem;

import android.graphics.drawable.Drawable;

/*! \cond RANKING_LIST_ITEM */

/**
 * This class represents a player entry in a ranking list.
 */
public class RankingListItem implements EntryListItem {

    /**
     * Drawable of the player's flag.
     */
    public  Drawable _playerFlag;

    /**
     * Player name.
     */
    public  String _playerTitle;
    /**
     * The rank is kept as text, so it is shown as given rather than computed.
     */
    public  String _playerRank;

    public boolean _playerRankImageHidden;
    public  String _playerRegion;
    public  int _playerNumber;
    public  String _trophies;
    public  String _extra;
    public int _roundSection;
    public int _indexPathRow;

    /**
     * The fields are public and not final, so callers may change them after construction.
     */
    public RankingListItem(String title, int number, String rank, boolean rankImageHidden, Drawable flag, String region, String trophies, String extra) {
        _playerTitle = title;
        _playerNumber = number;
        _playerRank = rank;
        _playerRankImageHidden = rankImageHidden;
        _playerFlag = flag;
        _playerRegion = region;
        _trophies = trophies;
        // Both positions always start at 0 until a caller assigns them.
        _roundSection = 0;
        _indexPathRow = 0;
        _extra = extra;
    }

    /**
     * Checks if item is section.
     *
     * @return True is item is section, otherwise false.
     */
    public boolean isSection() {
        return false;
    }
}

/*! \endcond */
