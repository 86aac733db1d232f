/*
 * Marks a list row as either a section header or an entry for EntryAdapter.
 */
package com.syretra.homesmart.test;

public interface Item {
	public boolean isSection();
}
