/*
 * Single-method callback signalling that some piece of work has finished.
 */
package com.welbelix.fusionsdk.listener;

public interface CompletionListener {

	public void onCompleted();
}
