package com.lorroria.esaf2013.custominterface;

/**
 * This interface is used for BettingGame signup dialog fragment
 */
public interface BettingGameSignup {

    /**
     * Method to indicate that signup dialog is finished with result.
     *
     * @param shouldRefresh Variable tells us if parent view should be refreshed
     */
    void bettingGameSignupAndDismissedWithResult(boolean shouldRefresh);
}
