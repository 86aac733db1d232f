/*
 * Stand-in for the logging library's com.quavavel.logginglib.model.DiagnosticResponse: the answer to
 * sending a diagnostic file, passed to SendFileListener. Nothing in the app reads from it.
 */
package com.quavavel.logginglib.model;

public class DiagnosticResponse {
}
