package com.syretra.homesmart.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.syretra.homesmart.utils.SocketUrl;

import org.junit.Test;

/**
 * The packet models must write the same compact JSON that SocketUrl writes by hand, and read the
 * home controller's replies back.
 */
public class PacketModelTest {

    @Test
    public void singleJsonModelMatchesHandWrittenPackets() {
        assertEquals(SocketUrl.getProfileList(), new SingleJsonModel("9000", "0100", "000", "7001").toString());
        assertEquals(SocketUrl.getUserList(), new SingleJsonModel("9000", "0100", "000", "8206", "0").toStringWithoutData());
        assertEquals(SocketUrl.bellRing, new SingleJsonModel("8001", "0100", "01", "0003", "0").toString());

        // The form getSwitchUserLogoutData builds, with a sample uuid in place of the stored one.
        String uuid = "a1b2c3d4-0000-4000-8000-00000000abcd";
        String logout = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\"," +
                "\"cmd\":\"8230\",\"data\":" + "\"" + uuid + "\"}";
        assertEquals(logout, new SingleJsonModel("9000", "0100", "000", "8230", uuid).toString());

        SingleJsonModel reply = new Gson().fromJson(SocketUrl.doorUnlock, SingleJsonModel.class);
        assertEquals("0007", reply.getCmd());
        assertEquals("0", reply.getData());
        assertEquals(SocketUrl.doorUnlock, reply.toString());
    }

    @Test
    public void multiJsonModelWritesDataAsOrderedObject() {
        // '=' and '<' must go out unescaped, as a hand-written packet would send them.
        assertEquals("{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8228\","
                        + "\"data\":{\"01\":\"1\",\"02\":\"SN=01\",\"03\":\"LIC<2>\"}}",
                SocketUrl.getUrlHcVerification("SN=01", "LIC<2>"));

        // The profile-list reply of NewSystemRegistrationFragment: read back, it keeps its key order.
        String json = "{\"sid\":\"9000\",\"bad\":\"0100\",\"sad\":\"000\",\"cmd\":\"8200\",\"data\":{\"01\":\"01\",\"02\":\"Reaching Home\",\"03\":\"02\",\"04\":\"Leaving Home\",\"05\":\"03\",\"06\":\"House Keeping\",\"07\":\"04\",\"08\":\"Night Time\"}}";
        MultiJsonModel reply = new Gson().fromJson(json, MultiJsonModel.class);
        assertEquals("8200", reply.getCmd());
        assertEquals("Reaching Home", reply.getData().get("02"));
        assertEquals(json, reply.toString());
    }
}
