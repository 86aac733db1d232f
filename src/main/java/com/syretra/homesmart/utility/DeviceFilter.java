/*
 * Guava predicate that accepts a provision Device only when its identifier appears in the list
 * given to the constructor.
 */
package com.syretra.homesmart.utility;

import com.google.common.base.Predicate;
import com.syretra.homesmart.model.provision.Device;

import java.util.List;

public class DeviceFilter implements Predicate<Device> {

    List<Integer> deviceIdentifiers = null;

    public DeviceFilter(List<Integer> deviceIdentifiers) {
        this.deviceIdentifiers = deviceIdentifiers;
    }

    @Override
    public boolean apply(Device input) {
        return deviceIdentifiers.contains(input.getDeviceIdentifier());
    }
}
