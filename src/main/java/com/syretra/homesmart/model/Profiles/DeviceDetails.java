/*
 * Groups three optional device parts, each set and read on its own; a part that was never set
 * reads back as null.
 */
package com.syretra.homesmart.model.Profiles;

public class DeviceDetails {
    private Lutron lutron;
    private AC ac;
    private UC uc;

    public Lutron getLutron() {
        return lutron;
    }

    public void setLutron(Lutron lutron) {
        this.lutron = lutron;
    }

    public AC getAc() {
        return ac;
    }

    public void setAc(AC ac) {
        this.ac = ac;
    }

    public UC getUc() {
        return uc;
    }

    public void setUc(UC uc) {
        this.uc = uc;
    }
}
