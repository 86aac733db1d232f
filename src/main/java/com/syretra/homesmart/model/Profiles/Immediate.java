/*
 * Adds nothing to SubProfile and inherits its name and device list unchanged.
 */
package com.syretra.homesmart.model.Profiles;

public class Immediate extends SubProfile {
}
