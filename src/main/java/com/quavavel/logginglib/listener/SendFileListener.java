/*
 * Callbacks for the outcome of sending a file, each receiving a DiagnosticResponse.
 */
package com.quavavel.logginglib.listener;

import com.quavavel.logginglib.model.DiagnosticResponse;

public interface SendFileListener {
    void onSendFileError(DiagnosticResponse response);

    void onSendFileSuccess(DiagnosticResponse response);
}
