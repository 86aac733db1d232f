/*
 * Holds one device row's values as public strings for EntryAdapter to format, and reports itself
 * as a row that is not a section.
 */
package com.syretra.homesmart.test;

public class EntryItem implements Item {
	public String bus, hwver, fwver, sad, serial, state, health, test1,
			test2, test3;

	/**
	 * id is stored as bus, deviceState as state.
	 */
	public EntryItem(String id, String hw, String fw, String sad,
			String serial, String deviceState, String systemHealth, String t1,
			String t2, String t3) {
		this.bus = id;
		this.hwver = hw;
		this.fwver = fw;
		this.sad = sad;
		this.serial = serial;
		this.state = deviceState;
		this.health = systemHealth;
		this.test1 = t1;
		this.test2 = t2;
		this.test3 = t3;

	}

	@Override
	public boolean isSection() {
		return false;
	}

}
