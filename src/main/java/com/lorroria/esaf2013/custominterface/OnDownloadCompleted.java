package com.lorroria.esaf2013.custominterface;

/*! \cond ON_DOWNLOAD_COMPLETED */

/**
 * This class is used for updating UI on download notification.
 */
public interface OnDownloadCompleted {

    /**
     * Method invoked when download failed.
     *
     * @param index Index of the downloaded service
     */
    void onDownloadFailed(int index);

    /**
     * Method invoked when download completed.
     *
     * @param index          Index of the downloaded service
     * @param timeStamp      Last update timestamp
     * @param updateInterval Update interval in seconds
     */
    void onDownloadCompleted(int index, String timeStamp,
                             int updateInterval);
}

/*! \endcond */
