// Part of the home-controller stand-in (a device): the commands of the network and door-unit settings (jobs J63-J66).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the network and door-unit settings (jobs J63-J66). */
class NetworkCommands implements Commands {

    private final HomeControllerStandIn hc;

    NetworkCommands(HomeControllerStandIn hc) {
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
