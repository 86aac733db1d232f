// Part of the home-controller stand-in (a device): the commands of the home screen: rooms, gadgets, profiles, users, notifications (jobs J16-J26).
package standin;

import com.google.gson.JsonObject;

/** The controller's answers to the commands of the home screen: rooms, gadgets, profiles, users, notifications (jobs J16-J26). */
class HomeCommands implements Commands {

    private final HomeControllerStandIn hc;

    HomeCommands(HomeControllerStandIn hc) {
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
