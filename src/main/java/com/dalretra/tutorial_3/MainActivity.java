/*
 * Runs a one-shot TCP listener and two one-second timers, and each of them hands control to
 * Tutorial3 with an integer "door_unit" extra: 9002 from AcceptQtRequest and Task, and 9001 from
 * Task_Open_Door_Preview. AcceptQtRequest binds port 5002 into a static field and accepts one
 * client on a background thread. Doing so creates the response buffer that both timer tasks later
 * clear, so the timers rely on a connection having been accepted first. The two timer tasks share
 * the count1 counter, and each one finishes this activity before starting Tutorial3.
 */
package com.dalretra.tutorial_3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Static, so the listening socket outlives this instance, and every call to AcceptQtRequest
     * binds port 5002 again into this one field.
     */
    public static ServerSocket serverSocket;
    public static Socket clientSocket;
    /**
     * Set in onCreate to the current instance, so code without a reference to the activity can
     * still reach it.
     */
    static MainActivity firstActivity;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    char buff[] = new char[27];
    /**
     * Created only when a client connects in AcceptQtRequest; both timer tasks clear it, so
     * running them before a connection makes response.delete throw a NullPointerException.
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
     * Tick counter shared by both timer tasks; it returns to 0 each time a task reaches its second
     * tick.
     */
    int count1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("server", " Main Activity started");
        firstActivity = MainActivity.this;
    }

    public void AcceptQtRequest() {
        try {
            /* Start listening to the port. */
            serverSocket = new ServerSocket(5002);
            // The three-second sleep runs on the caller's thread after the port is bound, so this
            // method returns no sooner than that; an interrupt is only printed and the method
            // carries on.
            try {
                /* Three seconds of delay. */
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } catch ( /* Issue in opening the port. */
                IOException ex) {
            System.out.println("Could not listen on port: 4444");
            // Binding throws an IOException when the port is already bound, for example by an
            // earlier call whose socket is still open; the method then returns only if the static
            // field holds no open socket, and otherwise goes on to accept on that earlier socket.
            if (serverSocket == null || serverSocket.isClosed()) {
                return;
            }
        }
        System.out.println("Server started. Listening to the port 4444");
        // accept() blocks, so it runs on its own thread; each call accepts exactly one client and
        // the thread then ends.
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

                    // A fresh empty buffer replaces any earlier one, so the log line below always
                    // shows an empty response.
                    response = new StringBuilder();
                    Log.d("inside", "response is: " + response);
                    final Intent Bell_Ringtone_intent = new Intent(MainActivity.this, Tutorial3.class);
                    Bell_Ringtone_intent.putExtra("door_unit", 9002);
                    // finish() only marks the activity to close, so it can still start Tutorial3
                    // on the next line.
                    MainActivity.this.finish();
                    MainActivity.this.startActivity(Bell_Ringtone_intent);

                } catch (IOException ex) {
                    System.out.println("Error in getting data from client" + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Schedules a task that runs now and then every 1000 ms and acts on its second run, about one
     * second after scheduling: with count1 at 0, the first run makes it 1 and the second makes it
     * 2, which cancels the timer and opens Tutorial3 with door_unit 9002.
     */
    public void Task() {
        final Timer timer = new Timer();

        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("server", " Value of count: " + count1);
                Log.d("server", " Status of flag: " + flag_Door_Unit_Preview_Show);
                // count1 is shared with Task_Open_Door_Preview, so two running timers advance the
                // same counter, and the first to see 2 resets it for the other.
                count1++;
                if (count1 == 2) {

                    // Cancelling inside run() lets this run finish but stops any further runs, so
                    // each call starts Tutorial3 at most once.
                    timer.cancel();
                    Log.d("server", " Value of count: " + count1);
                    Log.d("server", " Bell Ringtone packet received");
                    // Resetting to 0 makes a later call count its two ticks from the start again.
                    count1 = 0;
                    response.delete(0, response.length());
                    final Intent Bell_Ringtone_intent = new Intent(MainActivity.this, Tutorial3.class);
                    Bell_Ringtone_intent.putExtra("door_unit", 9002);
                    MainActivity.this.finish();
                    MainActivity.this.startActivity(Bell_Ringtone_intent);
                }
            }
        };
// schedule the task to run starting now and then every second...
        timer.schedule(hourlyTask, 0l, 1000);
    }

    /**
     * Same two-tick timing as Task, but the extra it sends is 9001 instead of 9002.
     */
    public void Task_Open_Door_Preview() {
        final Timer timer = new Timer();

        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("server", " Value of count: " + count1);
                Log.d("server", " Status of flag: " + flag_Door_Unit_Preview_Show);
                count1++;
                if (count1 == 2) {

                    timer.cancel();
                    Log.d("server", " Value of count: " + count1);
                    Log.d("server", " Bell Ringtone packet received");
                    // As in Task, the reset lets the next call wait two full ticks again.
                    count1 = 0;
                    response.delete(0, response.length());
                    final Intent door_unit_intent = new Intent(MainActivity.this, Tutorial3.class);
                    door_unit_intent.putExtra("door_unit", 9001);
                    MainActivity.this.finish();
                    MainActivity.this.startActivity(door_unit_intent);
                }
            }
        };
// schedule the task to run starting now and then every second...
        timer.schedule(hourlyTask, 0l, 1000);
    }


}
