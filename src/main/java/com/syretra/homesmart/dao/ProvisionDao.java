/*
 * Reads device entries from a bundled XML resource and writes provision data into SQLite through
 * the shared SQLiteHelper. addProvisionFileInDB opens the database if needed and replaces the
 * provision_file rows. It then adds one counter row per device and one room_block_status row per
 * room read back through MyHomeSmartDao. Finally it closes the helper and tells each registered
 * ProvisionFileParsedAndSaveListener whether the save succeeded. insertDevicesInRoomTable repeats
 * the room-status step on the database as last opened. Preference flags record whether provision
 * data and rooms have been stored.
 */
package com.syretra.homesmart.dao;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.listener.ProvisionFileParsedAndSaveListener;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.HomeSmartPreference;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class ProvisionDao {

    private static ProvisionDao _instance = null;
    private SQLiteDatabase database;
    public static final String TAG = ProvisionDao.class.getName();
    public static final String PROVISION_TABLE_NAME = "provision_file";
    private SQLiteHelper dbHelper = null;
    private Context _context;
    /**
     * Outcome of the last addProvisionFileInDB run, used to pick the listener callback: true once
     * the counter inserts commit, false when the outer try fails.
     */
    private boolean onProvisionFileParsedAndSave;
    /**
     * Gains each room name accepted by getProvisionFileFromXML and is not cleared in this class,
     * so entries build up across calls.
     */
    private ArrayList<String> roomsName = new ArrayList<>();

    public ProvisionDao() {
        // The field always starts null, so this branch always runs and fetches the shared helper.
        if (dbHelper == null) {
            dbHelper = SQLiteHelper.getInstance();
        }
    }

    public static ProvisionDao getInstance() {
        if (_instance == null) {
            _instance = new ProvisionDao();
        }
        return _instance;
    }

    public boolean isOpen() {
        // Stays false until open() has assigned a database.
        return (database != null) ? database.isOpen() : false;
    }

    /**
     * The constructor already sets dbHelper, so the else branch is the one that normally runs and
     * assigns a writable database; the if branch only fetches the helper and leaves database
     * unchanged.
     */
    public void open() throws SQLException {
        if (dbHelper == null) {
            dbHelper = SQLiteHelper.getInstance();
        } else
            database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // SQLiteHelper.close lowers its connection count and closes the underlying database only
        // when the count reaches zero.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Walks the pull events of R.xml.provision_file and reads each device tag's attributes by
     * position, not by name. Index 2 is the room name, index 3 the room id and index 12 the
     * port-one method; the other values are read and dropped. Any exception stops the walk, and
     * the devices collected so far are still returned.
     */
    public ArrayList<Device> getProvisionFileFromXML() {
        ArrayList<Device> file = new ArrayList<>();
        try {
            Resources res = HomeSmartApplication.getInstance().getResources();
            XmlResourceParser parser = res.getXml(R.xml.provision_file);
            // Moves past the start-of-document event so the loop begins at the first real event.
            parser.next();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals("device")) {

                            parser.getAttributeValue(0);
                            parser.getAttributeValue(1);
                            String roomName = parser.getAttributeValue(2);
                            String roomId = parser.getAttributeValue(3);
                            parser.getAttributeValue(4);
                            parser.getAttributeValue(5);
                            parser.getAttributeValue(6);
                            parser.getAttributeValue(7);
                            parser.getAttributeValue(8);
                            parser.getAttributeValue(9);
                            parser.getAttributeValue(10);
                            parser.getAttributeValue(11);
                            String port1Method = parser.getAttributeValue(12);
                            parser.getAttributeValue(13);
                            parser.getAttributeValue(14);
                            parser.getAttributeValue(15);
                            parser.getAttributeValue(16);
                            parser.getAttributeValue(17);


                            // A Device is kept only when all three values are present, and it
                            // carries only those three fields.
                            if (roomName != null && port1Method != null && roomId != null) {
                                Device device = new Device();
                                device.setRoomName(roomName);
                                device.setRoomId(roomId);
                                device.setPort1Method(port1Method);
                                file.add(device);
                                roomsName.add(roomName);
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        break;
                    }
                }
                eventType = parser.next();
            }
            // Reached only when parsing ends without an exception.
            parser.close();

        } catch (Exception e) {
            Log.e(TAG, "Unable toread from  xml ", e);
        }
        return file;
    }

    /**
     * add provision file in provision table in database.
     */

    public void addProvisionFileInDB(ArrayList<Device> provisionFile) {

        // An already open database is reused; otherwise open() is tried, and if database is still
        // null the whole write section is skipped.
        if (!isOpen())
            open();
        try {
            if (database != null) {
                // Removes every earlier provision row so the table ends up holding only this list;
                // the delete runs outside the insert transaction.
                database.delete(PROVISION_TABLE_NAME, null, null);
                // An INSERT with no column list needs one value per table column, so the table
                // must have exactly twenty columns in the order bound below.
                final String sql = "INSERT INTO " + PROVISION_TABLE_NAME + " VALUES" +
                        " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                SQLiteStatement st = null;

                st = database.compileStatement(sql);
                database.beginTransaction();
                for (final Device csvFile : provisionFile) {
                    // Clears the previous device's values before binding this one.
                    st.clearBindings();
                    // A device whose bind or insert fails is logged and skipped while the loop
                    // goes on with the rest. One cause is a null field, which bindString rejects
                    // with IllegalArgumentException. The false flag set in the catch is replaced
                    // by the true set after the loop.
                    try {
                        st.bindString(1, csvFile.getDeviceName());
                        st.bindString(2, csvFile.getDeviceId());
                        st.bindString(3, csvFile.getRoomName());
                        st.bindString(4, csvFile.getRoomId());
                        st.bindString(5, csvFile.getBusId());
                        st.bindString(6, csvFile.getSlaveId());
                        st.bindString(7, csvFile.getDeviceNumber());
                        st.bindString(8, csvFile.getCategory());
                        st.bindString(9, csvFile.getPort1());
                        st.bindString(10, csvFile.getPort2());
                        st.bindString(11, csvFile.getPort3());
                        st.bindString(12, csvFile.getPort4());
                        st.bindString(13, csvFile.getPort1Method());
                        st.bindString(14, csvFile.getPort2Method());
                        st.bindString(15, csvFile.getPort3Method());
                        st.bindString(16, csvFile.getPort4Method());
                        st.bindString(17, csvFile.getDeviceStatus());


                        st.bindString(18, csvFile.getDeviceIsBlock());
                        st.bindString(19, csvFile.getDeviceUniqueId());
                        // The identifier is the only value bound as a number; the others are bound
                        // as text.
                        st.bindLong(20, csvFile.getDeviceIdentifier());

                        st.execute();
                        Logger.d(TAG, csvFile.getDeviceName() + csvFile.getDeviceNumber());
                    } catch (final Exception e) {
                        Logger.e(TAG, e.toString());
                        HomeSmartPreference.getInstance().setProvisionExist(false);
                    }
                }
                HomeSmartPreference.getInstance().setProvisionExist(true);
                // Marking the transaction successful before ending it commits every insert that
                // succeeded in the loop.
                database.setTransactionSuccessful();
                database.endTransaction();
                st.close();

                // Adds one counter row per device, keyed by its unique id. With no per-row catch
                // here, one failure jumps to the outer catch and rolls back every counter insert,
                // while the committed provision rows stay.
                String sql1 = "INSERT INTO user_click_on_device_counter VALUES (?);";
                SQLiteStatement st1 = null;
                st1 = database.compileStatement(sql1);
                database.beginTransaction();
                for (final Device csvFile : provisionFile) {
                    st1.clearBindings();
                    st1.bindString(1, csvFile.getDeviceUniqueId());
                    st1.execute();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                st1.close();
                // Set only after both the provision and counter transactions have committed.
                onProvisionFileParsedAndSave = true;

                List<NavDrawerItem> provision = new ArrayList<>();

                // The room list comes from the database through MyHomeSmartDao, not from
                // provisionFile.
                provision = MyHomeSmartDao.getInstance().getRoomListFromDB();
                Logger.d("", "MyHomeSmartDao.getInstance().getRoomListFromDB() : " + provision.size());
                String sqlroom;
                SQLiteStatement sqlroom1 = null;
                sqlroom = "INSERT INTO room_block_status VALUES (?,?,?);";
                sqlroom1 = database.compileStatement(sqlroom);
                database.beginTransaction();
                for (NavDrawerItem roomStatus : provision) {
                    // A failed room insert is logged and skipped, so the room-status transaction
                    // still commits the other rooms.
                    try {
                        sqlroom1.clearBindings();
                        sqlroom1.bindString(1, roomStatus.getId());
                        sqlroom1.bindString(2, roomStatus.getTitle());
                        sqlroom1.bindString(3, roomStatus.isBlocked() ? "1" : "0");
                        sqlroom1.execute();
                    } catch (Exception e) {
                        Logger.e("", "" + e.toString());
                    }
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                sqlroom1.close();
                HomeSmartPreference.getInstance().setRoomInDB(true);


            }
        } catch (Exception e) {
            Log.e(TAG, "Gadgets entry failed in DB Writing :", e);
            // Ending a transaction that was never marked successful rolls its inserts back;
            // transactions committed earlier in this method are kept.
            if (database != null && database.isOpen() && database.inTransaction()) {
                database.endTransaction();
            }
            onProvisionFileParsedAndSave = false;
        }
        // The close runs on both the success and the failure path, before any listener is told.
        close();
        for (ProvisionFileParsedAndSaveListener listener : HomeSmartApplication.getInstance()
                .getUIListeners(ProvisionFileParsedAndSaveListener.class)) {
            // Every registered listener gets the same outcome; on success the provision flag is
            // set again just before the callback.
            if (onProvisionFileParsedAndSave) {
                HomeSmartPreference.getInstance().setProvisionExist(true);
                listener.onProvisionFileParsedAndSaveListenerSuccess();
            } else {
                listener.onProvisionFileParsedAndSaveListenerError();
            }
        }

    }


    /**
     * Writes the current room list into room_block_status in one transaction, then returns the
     * rooms read back by getRoomListFromDBFromBlocking. This method neither opens nor closes the
     * database, so it relies on the database field as last opened. A null field throws inside the
     * try and leads to the catch. Unlike addProvisionFileInDB, one failed row aborts and rolls
     * back the whole batch.
     */
    public List<NavDrawerItem> insertDevicesInRoomTable() {
        List<NavDrawerItem> provision = new ArrayList<>();
        try {

            provision = MyHomeSmartDao.getInstance().getRoomListFromDB();

            String sqlroom;
            SQLiteStatement sqlroom1 = null;
            sqlroom = "INSERT INTO room_block_status VALUES (?,?,?);";
            sqlroom1 = database.compileStatement(sqlroom);
            database.beginTransaction();
            for (NavDrawerItem roomStatus : provision) {
                sqlroom1.clearBindings();
                sqlroom1.bindString(1, roomStatus.getId());
                sqlroom1.bindString(2, roomStatus.getTitle());
                sqlroom1.bindString(3, roomStatus.isBlocked() ? "1" : "0");
                sqlroom1.execute();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            sqlroom1.close();
            HomeSmartPreference.getInstance().setRoomInDB(true);

            provision = MyHomeSmartDao.getInstance().getRoomListFromDBFromBlocking();
        } catch (Exception e) {
            Logger.e(TAG, "" + e.toString());
            if (database != null && database.isOpen() && database.inTransaction()) {
                database.endTransaction();
            }
            // Callers get null, not an empty list, on any failure.
            provision = null;
        }


        return provision;
    }

}
