/*
 * An Item whose isSection always returns true, holding a title fixed at construction.
 */
package com.syretra.homesmart.test;

public class SectionItem implements Item {
	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

}
