package com.syretra.homesmart;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.HomeControllerStandIn;

/**
 * A job's test: the home-controller stand-in on loopback and the app started as Android would,
 * with the app's process-wide singletons fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected static final String CLOUD_HOST = "127.0.0.1:18080";

    /** The static fields of the app's classes with the values they started with. */
    private static Map<Field, Object> pristine;

    protected HomeControllerStandIn hc;
    protected AppHost host;

    @Before
    public void startController() throws Exception {
        freshProcess();
        // The app keeps the storage paths of the first test in the JVM: give every test that storage, empty.
        File storage = new File(ConstantUtil.EXTERNAL_PATH1);
        deleteTree(storage);
        storage.mkdirs();
        // the cloud is a setting: loopback, where only a test's cloud stand-in may listen
        HomeSmartPreference.getInstance().setCloudIpAndPort(CLOUD_HOST);
        hc = new HomeControllerStandIn(folder.newFolder("hc-ftp"));
        hc.setVerbose(Boolean.getBoolean("host.verbose"));
        configure(hc);
        hc.start();
    }

    /** Sets the controller up before it starts: this phone is registered on it, as after its registration (J13). */
    protected void configure(HomeControllerStandIn controller) {
        controller.registerPhone(AppHost.DEVICE_ID, "This phone");
    }

    @After
    public void stopAll() throws IOException {
        internet(false);
        BackgroundService.isBackgroundRunning = false;
        if (host != null) {
            host.shutDown();
        }
        hc.stop();
        // the app's link to the controller ends with the controller; its thread must be gone before the next test
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(BackgroundService.class.getName() + "$connectSocket")) {
                    try {
                        thread.getKey().join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }
            }
        }
    }

    /** Starts the app from its launcher screen and lets the splash media play to its end. */
    protected AppHost launch() {
        host = AppHost.launch();
        host.advance(AppHost.SPLASH_MEDIA_MILLIS);
        return host;
    }

    /** Starts the app and logs in against the controller, up to the home screen. */
    protected HomeActivity loginToHome() {
        launch();
        return host.waitForScreen(HomeActivity.class, 60000);
    }

    /** Logs in, makes the door unit ring and waits for the call bar of the home screen. */
    protected HomeActivity ringAtHome() {
        HomeActivity home = loginToHome();
        hc.doorUnit().ring();
        host.waitUntil("call bar", 5000,
                () -> home.findViewById(R.id.ll_btn_decline_answer).getVisibility() == View.VISIBLE);
        host.waitUntil("ringing acknowledged", 5000, () -> hcReceivedCall("1"));
        return home;
    }

    /** Whether a gadget's row shows the gadget on. */
    protected static boolean isOn(View row) {
        return ((CompoundButton) row.findViewById(R.id.tb_home_flag)).isChecked();
    }

    /** Taps the entry of the home screen's drawer at this position. */
    protected void tapDrawerItem(HomeActivity home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.drawerList);
        host.step();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.step();
    }

    /** The names in the home screen's bottom room bar, in order. */
    protected List<String> roomNames(HomeActivity home) {
        RecyclerView rooms = (RecyclerView) home.findViewById(R.id.recycler_rooms);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rooms.getAdapter().getItemCount(); i++) {
            names.add(((TextView) holder(rooms, i).itemView.findViewById(R.id.tv_room_title)).getText().toString());
        }
        return names;
    }

    /** Taps the room in the bottom room bar and returns its gadget list. */
    protected RecyclerView openRoom(HomeActivity home, String name) {
        RecyclerView rooms = (RecyclerView) home.findViewById(R.id.recycler_rooms);
        int position = roomNames(home).indexOf(name);
        holder(rooms, position).itemView.performClick();
        host.step();
        return openGadgets(home);
    }

    protected RecyclerView openGadgets(HomeActivity home) {
        host.step();
        return (RecyclerView) home.findViewById(R.id.frame_viewpager).findViewById(R.id.recycler);
    }

    /** Waits until the gadget list shows these names, in order. */
    protected void assertGadgets(RecyclerView gadgets, String... names) {
        List<String> expected = Arrays.asList(names);
        try {
            host.waitUntil("gadgets " + expected, 5000, () -> expected.equals(gadgetNames(gadgets)));
        } catch (AssertionError e) {
            assertEquals(expected, gadgetNames(gadgets));
        }
    }

    protected List<String> gadgetNames(RecyclerView gadgets) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gadgets.getAdapter().getItemCount(); i++) {
            names.add(((TextView) holder(gadgets, i).itemView.findViewById(R.id.tv_home)).getText().toString());
        }
        return names;
    }

    /** The laid-out holder of this position of a list. */
    protected RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.step();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The first text field in this view and its children, or null. */
    protected static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in, opens the settings menu from the drawer and taps the entry with this title; returns the screen shown. */
    protected Fragment openSetting(int titleRes) {
        tapDrawerItem(loginToHome(), 0);
        return tapMenuEntry(host.waitForScreen(SettingActivity.class, 5000), titleRes);
    }

    /** Taps the shown settings menu's entry with this title; returns the screen shown. */
    protected Fragment tapMenuEntry(SettingActivity settings, int titleRes) {
        String title = settings.getString(titleRes);
        ExpandableListView menu = (ExpandableListView) settings.findViewById(R.id.expandable_list);
        android.widget.ExpandableListAdapter entries = menu.getExpandableListAdapter();
        for (int group = 0; group < entries.getGroupCount(); group++) {
            for (int child = 0; child < entries.getChildrenCount(group); child++) {
                if (title.equals(entries.getChild(group, child))) {
                    menu.expandGroup(group);
                    host.step();
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    menu.performItemClick(null, flat, 0);
                    host.step();
                    return settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                }
            }
        }
        throw new AssertionError("no settings entry " + title);
    }

    /**
     * Makes the app's Internet check (it resolves www.google.com) succeed or fail: the test JVM resolves
     * names from the hosts file that -Djdk.net.hosts.file names (pom), uncached.
     */
    protected static void internet(boolean available) throws IOException {
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        if (available) {
            Files.write(hosts.toPath(), "127.0.0.1 www.google.com\n".getBytes(StandardCharsets.UTF_8));
        } else {
            Files.deleteIfExists(hosts.toPath());
        }
    }

    /** Whether the controller has received a packet with this command. */
    protected boolean hcReceived(String cmd) {
        for (String line : hc.getPacketLog()) {
            if (line.startsWith("HC <- ") && line.contains("\"cmd\":\"" + cmd + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the phone has sent the call status (cmd 1000, 01) to the door unit. */
    protected boolean hcReceivedCall(String status) {
        return countCalls(status) > 0;
    }

    /** How many times the phone has sent the call status (cmd 1000, 01) to the door unit. */
    protected int countCalls(String status) {
        int n = 0;
        for (String line : hc.getPacketLog()) {
            if (line.startsWith("HC <- ") && line.contains("\"cmd\":\"1000\"") && line.contains("\"01\":\"" + status + "\"")) {
                n++;
            }
        }
        return n;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Each test is a fresh start of the app's process: the static fields of the app's classes get back the
     * values that their classes started with (recorded before the first test's app code ran), so flags,
     * singletons and caches of an earlier test do not carry over.
     */
    private static void freshProcess() throws Exception {
        if (pristine == null) {
            pristine = new HashMap<>();
            // .../classes/com/syretra/homesmart/HomeSmartApplication.class
            File classes = new File(HomeSmartApplication.class.getResource("HomeSmartApplication.class").toURI())
                    .getParentFile().getParentFile().getParentFile().getParentFile();
            for (String name : classNames(classes, new File(classes, "com/syretra"), new ArrayList<String>())) {
                record(name);
            }
            for (String name : classNames(classes, new File(classes, "com/dalretra"), new ArrayList<String>())) {
                record(name);
            }
            return;
        }
        List<Field> instances = new ArrayList<>();
        for (Map.Entry<Field, Object> field : pristine.entrySet()) {
            boolean instance = field.getValue() != null && field.getKey().getType() == field.getKey().getDeclaringClass();
            field.getKey().set(null, instance ? null : field.getValue());
            if (instance) {
                instances.add(field.getKey());
            }
        }
        // an instance that a class made for itself as it started is made anew, when it can be
        for (Field field : instances) {
            try {
                Constructor<?> constructor = field.getType().getDeclaredConstructor();
                constructor.setAccessible(true);
                field.set(null, constructor.newInstance());
            } catch (NoSuchMethodException e) {
                field.set(null, pristine.get(field));
            }
        }
    }

    private static void record(String name) {
        try {
            Class<?> type = Class.forName(name, true, JobTestBase.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.isSynthetic() && type != HomeSmartApplication.class) {
                    field.setAccessible(true);
                    pristine.put(field, field.get(null));
                }
            }
        } catch (Throwable e) {
            // a class that cannot start outside its screen keeps its fields as they are
        }
    }

    private static List<String> classNames(File root, File dir, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String path = file.getPath();
                if (file.isDirectory()) {
                    classNames(root, file, names);
                } else if (path.endsWith(".class") && !file.getName().startsWith("R$") && !file.getName().equals("R.class")) {
                    names.add(path.substring(root.getPath().length() + 1, path.length() - 6).replace(File.separatorChar, '.'));
                }
            }
        }
        return names;
    }
}
