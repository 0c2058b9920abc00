package com.lorroria.esaf2013.custominterface;

/*! \cond ON_DOWNLOAD_COMPLETED */

/**
 * This class is used for updating UI on download notification.
 */
public interface OnDownloadCompleted {

    /**
     * Method invoked when download failed.
     *
     * @param postedEventOnScreen ID of posted event on screen
     */
    void onDownloadFailed(int postedEventOnScreen);

    /**
     * Method invoked when download completed.
     *
     * @param progress            Download progress
     * @param lastUpdated         Last update timestamp
     * @param postedEventOnScreen ID of posted event on screen
     */
    void onDownloadCompleted(int progress, String lastUpdated,
                             int postedEventOnScreen);
}

/*! \endcond */
