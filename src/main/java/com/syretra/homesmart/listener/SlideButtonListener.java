/*
 * Two no-argument handlers, one for sliding up and one for sliding down.
 */
package com.syretra.homesmart.listener;

public interface SlideButtonListener {
	void handleSlideUp();
	void handleSlideDown();
}
