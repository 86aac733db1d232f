// Part of the home-controller stand-in (a device): the commands of one area of the app.
package standin;

import com.google.gson.JsonObject;

/** A group of commands that the controller stand-in answers. */
interface Commands {

    /** The reply's data (a String or a Map "01".."nn") to the request, or null when this group does not answer it. */
    Object reply(String cmd, JsonObject request);
}
