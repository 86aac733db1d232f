package com.syretra.homesmart;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.syretra.homesmart.listners.BaseUIListener;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.ExitFromApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: a process-wide instance and the registry of UI listeners that the screens add
 * and remove, and that the requesters and the socket threads fire.
 */
public class HomeSmartApplication extends Application {

    private static HomeSmartApplication instance;

    private final Map<Class<?>, ArrayList<Object>> uiListeners = new HashMap<>();

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static HomeSmartApplication getInstance() {
        return instance;
    }

    public synchronized <T extends BaseUIListener> void addUIListener(Class<T> type, T listener) {
        ArrayList<Object> list = uiListeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            uiListeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized <T extends BaseUIListener> void removeUIListener(Class<T> type, T listener) {
        ArrayList<Object> list = uiListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * A copy of the listeners registered under the type, so that callers may iterate it on any
     * thread while listeners come and go.
     */
    public synchronized <T extends BaseUIListener> ArrayList<T> getUIListeners(Class<T> type) {
        ArrayList<T> copy = new ArrayList<>();
        ArrayList<Object> list = uiListeners.get(type);
        if (list != null) {
            for (Object listener : list) {
                copy.add(type.cast(listener));
            }
        }
        return copy;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Deletes the app's files on external storage, then clears its data.
     */
    public void clearApplicationData() {
        ExitFromApplication.deleteFile(new File(ConstantUtil.EXTERNAL_PATH));
        new ExitFromApplication(this).clearPreferences();
    }
}
