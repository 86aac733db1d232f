/*
 * Repeats MainActivity's listener and timer logic outside an activity, starting Tutorial3 through
 * the Context given at construction instead of from an activity it finishes. AcceptQtRequest binds
 * port 5002 and accepts one client on a background thread. That creates the response buffer which
 * Task and Task_Open_Door_Preview clear on their second one-second tick, so those need a
 * connection first. Its static sockets are separate fields from MainActivity's but bind the same
 * port, so only one of the two can hold it open at a time.
 */
package com.dalretra.tutorial_3;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class Utility {
    /**
     * Static, so every Utility instance shares one listening socket.
     */
    public static ServerSocket serverSocket;
    public static Socket clientSocket;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    char buff[] = new char[27];
    /**
     * Null until a client connects; each timer task deletes its contents, which fails while it is
     * null.
     */
    StringBuilder response;
    String str1;
    int cc;
    String str2 = "80010019001000000100009204B";
    String str3 = "80010019001000000100009205C";
    String strOpenDoorUnit = "800100190010000001000092021";
    String strBellRingTone = "80010019001000000100009204B";
    String strCloseDoorUnit = "800100190010000001000092022";
    String str4;
    String empid_compare = "100";
    int REQUEST_CODE = 100;
    Boolean flag_Door_Unit_Preview_Show = false;

    /**
     * Shared by both timer tasks of one instance; whichever task reaches 2 resets it to 0.
     */
    int count1 = 0;
    Context context;

    /**
     * The context launches Tutorial3 from the accept thread and from the timer threads, so it must
     * stay valid for as long as they may run.
     */
    public Utility(Context context) {
        this.context = context;
    }

    public void AcceptQtRequest() {
        try {
            /* Start listening to the port. */
            serverSocket = new ServerSocket(5002);
            // The sleep blocks the caller for three seconds after binding; an interrupt is printed
            // and ignored.
            try {
                /* Three seconds of delay. */
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } catch ( /* Issue in opening the port. */
                IOException ex) {
            System.out.println("Could not listen on port: 4444");
            // After a failed bind, the method continues only when an earlier call left an open
            // socket in the shared static field, and it then accepts on that one.
            if (serverSocket == null || serverSocket.isClosed()) {
                return;
            }
        }
        System.out.println("Server started. Listening to the port 4444");
        // One accept per call, on a new thread, since accept() blocks until a client connects.
        new Thread(new Runnable() {
            public void run() {
                try {
                    /* Accept the client connection. */
                    clientSocket = serverSocket.accept();
                    Log.d("server", " Client connected with server");
                    Log.d("server", "Waiting for data");
                    inputStreamReader = new InputStreamReader(clientSocket.getInputStream());
                    // Reader for the client message
                    bufferedReader = new BufferedReader(inputStreamReader);

                    // Replaced on each connection, discarding any earlier contents.
                    response = new StringBuilder();
                    Log.d("inside", "response is: " + response);
                    final Intent Bell_Ringtone_intent = new Intent(context, Tutorial3.class);
                    Bell_Ringtone_intent.putExtra("door_unit", 9002);
                    // Unlike MainActivity, nothing is finished here; only the new Tutorial3 screen
                    // is started, with door_unit 9002.
                    context.startActivity(Bell_Ringtone_intent);

                } catch (IOException ex) {
                    System.out.println("Error in getting data from client" + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Acts on the second run of a fixed 1000 ms schedule that starts now: count1 goes from 0 to 1
     * at once and from 1 to 2 a second later, which cancels the timer and opens Tutorial3 with
     * 9002.
     */
    public void Task() {
        final Timer timer = new Timer();

        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("server", " Value of count: " + count1);
                Log.d("server", " Status of flag: " + flag_Door_Unit_Preview_Show);
                count1++;
                if (count1 == 2) {

                    // Cancelling inside run() ends the schedule after this run, so one call opens
                    // Tutorial3 at most once.
                    timer.cancel();
                    Log.d("server", " Value of count: " + count1);
                    Log.d("server", " Bell Ringtone packet received");
                    // Back to 0, so the next call again waits two ticks.
                    count1 = 0;
                    response.delete(0, response.length());
                    final Intent Bell_Ringtone_intent = new Intent(context, Tutorial3.class);
                    Bell_Ringtone_intent.putExtra("door_unit", 9002);
                    context.startActivity(Bell_Ringtone_intent);
                }
            }
        };
// schedule the task to run starting now and then every second...
        timer.schedule(hourlyTask, 0l, 1000);
    }

    /**
     * Same timing as Task, but it sends door_unit 9001.
     */
    public void Task_Open_Door_Preview() {
        final Timer timer = new Timer();

        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("server", " Value of count: " + count1);
                Log.d("server", " Status of flag: " + flag_Door_Unit_Preview_Show);
                // Shares count1 with Task, so running both at once makes them advance one counter
                // between them.
                count1++;
                if (count1 == 2) {

                    timer.cancel();
                    Log.d("server", " Value of count: " + count1);
                    Log.d("server", " Bell Ringtone packet received");
                    count1 = 0;
                    response.delete(0, response.length());
                    final Intent door_unit_intent = new Intent(context, Tutorial3.class);
                    door_unit_intent.putExtra("door_unit", 9001);
                    context.startActivity(door_unit_intent);
                }
            }
        };
// schedule the task to run starting now and then every second...
        timer.schedule(hourlyTask, 0l, 1000);
    }


}
