/*
 * Holds one profile action as strings: port, object type, type and an active flag, with either a
 * start/end state pair or a single state. A selection flag and a slave id are set after
 * construction. Which state fields get filled depends on the constructor used; any field a
 * constructor skips stays null, or false for the flag, until its setter runs.
 */
package com.syretra.homesmart.model.Profiles;

public class Action {

    String port;
    String objectType;
    String startState;
    String state;
    String type;
    String endState;
    String profile;
    String slaveId;
    boolean isSlected;
    String isActive;

    /**
     * Stores the start and end states exactly as given, so an empty string stays empty here,
     * unlike the result of setStartState and setEndState.
     */
    public Action(String port, String stateState, String endState, String type, String objectType,String isActive) {
        this.port = port;
        this.objectType = objectType;
        this.startState = stateState;
        this.endState = endState;
        this.type = type;
        this.isActive=isActive;
    }

    /**
     * Leaves startState and endState null.
     */
    public Action(String port, String state, String type, String objectType,String isActive) {
        this.port = port;
        this.objectType = objectType;
        this.state = state;
        this.type = type;
        this.isActive=isActive;
    }

    /**
     * Sets only the profile; every other field stays null or false.
     */
    public Action(String profile) {
        this.profile = profile;
    }
    public Action() {

    }

    public boolean isSlected() {
        return isSlected;
    }

    public void setSlected(boolean slected) {
        isSlected = slected;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getStartState() {
        return startState;
    }

    /**
     * Replaces an empty string with "0", so setStartState("") stores "0" and setStartState("1")
     * stores "1". A null argument throws NullPointerException because equalsIgnoreCase is called
     * on it.
     */
    public void setStartState(String startState) {
        this.startState = startState.equalsIgnoreCase("")?"0":startState;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getEndState() {
        return endState;
    }

    /**
     * Follows the same empty-to-"0" rule and null precondition as setStartState.
     */
    public void setEndState(String endState) {
        this.endState =endState.equalsIgnoreCase("")?"0":endState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public void setSlaveId(String slaveId) {
        this.slaveId = slaveId;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
    @Override
    public String toString() {
        // Leaves out profile, isSlected and isActive; a null field prints as the text null.
        return "Port " + port + " IbjectType " + objectType + " StartState " + startState + " EndState :" + endState + " State :" + state + " Type :" + type+" Slave "+slaveId;
    }

}
