/*
 * A Runnable whose run does nothing, so submitting it has no effect.
 */
package com.syretra.homesmart.requester;

public class Registration implements Runnable {

    @Override
    public void run() {
    }
}
