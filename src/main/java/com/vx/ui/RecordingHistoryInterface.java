/*
 * Callback for removing one recording from the history by its id.
 */
package com.vx.ui;

public interface RecordingHistoryInterface
{
  void deleteSingleRecordHistory(String id);
}
