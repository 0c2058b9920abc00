/*
 * Holds one list entry for the filter screen: a string, its short form and whether it is ticked.
 * The getters and setters wrap public fields that the activity also reads and writes directly.
 * Objects are Serializable.
 */
package com.lorroria.esaf2013.activity.participants;

import java.io.Serializable;

public class FilterCountryNames implements Serializable{

    private static final long serialVersionUID = 1L;
    public String _extra = "";
    public String _extraShort = "";
    /**
     * Defaults to true, so an entry built with the no-argument constructor counts as selected.
     */
    public boolean _ticked = true;

    public FilterCountryNames(String extra,String extraShort,boolean clicked){
        this._extra = extra;
        this._extraShort = extraShort;
        this._ticked = clicked;
    }

    public FilterCountryNames(){

    }


    public String getExtra()
    {
        return this._extra;
    }

    public String getExtraShort()
    {
        return this._extraShort;
    }

    public boolean getTicked()
    {
        return this._ticked;
    }

    public void setExtra(String extra)
    {
        this._extra = extra;
    }

    public void setExtraShort(String eShort)
    {
        this._extraShort = eShort;
    }

    public void setTicked(boolean ticked)
    {
        this._ticked = ticked;
    }
}
