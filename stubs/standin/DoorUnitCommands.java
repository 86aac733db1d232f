// Part of the home-controller stand-in (a device): the commands of the door unit through the controller (jobs J27-J38).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the door unit through the controller (jobs J27-J38). */
class DoorUnitCommands implements Commands {

    private final HomeControllerStandIn hc;

    DoorUnitCommands(HomeControllerStandIn hc) {
        this.hc = hc;
    }

    @Override
    public Object reply(String cmd, JsonObject request) {
        switch (cmd) {
            default:
                return null;
        }
    }
}
