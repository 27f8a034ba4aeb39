/*
 * Called by GetDatesTask on the UI thread around a download.
 */
package com.ixsaro.ezan;

public interface GetDatesListener {
    void TaskStarted();

    void TaskEnd(boolean success);
}
