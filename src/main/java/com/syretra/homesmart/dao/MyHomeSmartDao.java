/*
 * Stores and reads the app's device, room, profile, status, schedule, alert and log data in a
 * local SQLite database through one shared instance. Callers take the instance from getInstance(),
 * and every method works on the shared database field, which open() and openDBIfClosed() fill from
 * the helper and close() shuts through the helper. Some methods open and close the database
 * themselves, some open it and leave it open, and others (the count, update and delete helpers)
 * use the field as it is, so they must run after a method that opened it. onCreate fixes the
 * column order of each table, and many positional INSERT statements and index-based cursor reads
 * depend on that order. Most writes follow one pattern: a count query decides between an UPDATE
 * and a positional INSERT run in its own transaction.
 */
package com.syretra.homesmart.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.enums.Tables;
import com.syretra.homesmart.listener.DiAlarmAlertListner;
import com.syretra.homesmart.model.ConfigureEconomyModeModel;
import com.syretra.homesmart.model.CounterClickModel;
import com.syretra.homesmart.model.CurtainCalibrationModel;
import com.syretra.homesmart.model.IReportLog;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.NotificationModel;
import com.syretra.homesmart.model.ProfileResponseModel;
import com.syretra.homesmart.model.Profiles.DemoDelay;
import com.syretra.homesmart.model.Profiles.DemoSchedule;
import com.syretra.homesmart.model.Profiles.Schedule;
import com.syretra.homesmart.model.ResponseModel;
import com.syretra.homesmart.model.gudget.ProfileModel;
import com.syretra.homesmart.model.provision.CheckRenameGadgetModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.model.provision.RenameGadgetModel;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHomeSmartDao {
	/**
	 * Shared handle used by every query; only open() assigns it, and isOpen() reads it to decide
	 * whether openDBIfClosed() must reopen.
	 */
	private SQLiteDatabase database;
	/**
	 * Helper that hands out the writable database and whose close() ends the connection; it is
	 * taken from SQLiteHelper.getInstance() in the constructor.
	 */
	private SQLiteHelper dbHelper = null;
	private static Context context;
	public static final String TYPE = "type";
	public static final String CATEGORY = "category";
	public static final String PNAME = "pname";
	public static final String PID = "pid";
	public static final String ROOM_NAME = "room_name";
	public static final String ROOM_ID = "room_id";
	public static final String DEVICE_NAME = "device_name";
	public static final String BUS_ID = "bus_id";
	public static final String DEVICE_STATUS = "device_status";
	/**
	 * Holds the same column name as SALAVE_ID; both constants refer to slave_id.
	 */
	public static final String SLAVEID = "slave_id";
	public static final String PORTID = "portid";
	public static final String PORT = "port";
	public static final String PORT1 = "port1";
	public static final String PORT1_MEHTOD = "port1_method";
	public static final String PORT2 = "port2";
	public static final String PORT2_MEHTOD = "port2_method";
	public static final String PORT3 = "port3";
	public static final String PORT3_MEHTOD = "port3_method";
	public static final String PORT4 = "port4";
	public static final String PORT4_MEHTOD = "port4_method";
	public static final String DEVICE_NO = "device_no";
	public static final String DEVICE_ID = "device_id";
	public static final String SALAVE_ID = "slave_id";
	/**
	 * In the provision table this column holds the show/hide value written by
	 * updateGadgetNameInDB, while the lutron table uses the same column name for the intensity.
	 */
	public static final String DEVICE_INTENSITY = "show_hide_status";
	public static final String TAG = MyHomeSmartDao.class.getName();
	private static final String _ID = "_id";
	public static final String PROVISION_TABLE_NAME = "provision_file";
	/**
	 * Column spelled device_identifer. It is the twentieth provision column (index 19), read as an
	 * int by the Device builders and as a string by getDeviceIdetifierListForGuest.
	 */
	private static final String DEVICE_IDENTIFIER = "device_identifer";

	public static final String TABLE_PROFILE = "profile";
	public static final String TABLE_SLAVE_PORT = "slaveports";
	private static final String TABLE_RESPONSE_MODEL = "response_status";
	private static final String TABLE_IREPORT_LOG = "ireport_log";

	private static final String TABLE_ALERT = "alert";
	private static final String TABLE_TIME_DELAY = "time_delay";
	private static final String TABLE_TIME = "time";
	private static final String TABLE_PROFILE_SETTING = "profilesetting";
	private static final String TABLE_TIME_PROFILE_DELAY = "profile_device_status_delay";
	private static final String TABLE_TIME_PROFILE_SCHEDULE = "profile_device_status_schedule";
	private static final String TABLE_TIME_PROFILE_IMMEDIATE = "profile_device_status_immediate";
	private static final String TABLE_LUTRON = "lutron";
	private static final String TABLE_LGHVAC = "lghvac";
	/**
	 * Starts with only the u_id column; addUserProfileInDB appends one counter column per profile.
	 */
	public static final String TABLE_USER_CLICK = "user_click_on_device_counter";
	/**
	 * Together with USER_ID_PRE_CONTER this forms the per-profile counter column "user" + profile
	 * code + "_" + "_click_counter", so profile 3 gives user3__click_counter, with a double
	 * underscore.
	 */
	private static final String USER_ID_POST_CONTER = "_click_counter";
	private static final String USER_ID_PRE_CONTER = "user";

	/**
	 * Keyed by room_id; is_block "1" marks a hidden room and "0" a shown one, as the room list
	 * queries below test.
	 */
	public static final String TABLE_TIME_ROOM_BLOCK_STATUS = "room_block_status";
	private static final String DEVICE_UNIQUE_ID = "u_id";

	private static final String G_ID = "g_id";
	private static final String G_NAME = "g_name";
	private static final String SENSING_TIME = "last_sensing_time";
	private static final String IS_ACTIVE = "is_active";
	private static final String ROOM_NAME_LIST = "room_names";

	private static final String PROFILE_WEEKDAYS = "profile_weekdays";
	private static final String PROFILE_SC = "profile_is_SC";
	private static final String PROFILE_START = "profile_start";
	private static final String PROFILE_STOP = "profile_stop";
	private static final String PROFILE_DAY = "profile_day";
	private static final String PROFILE_NAME = "profile_name";
	private static final String PROFILE_DELAY_SEC = "profile_delay_seconds";
	private static final String PROFILE_DELAY_MIN = "profile_delay_minutes";

	private static final String DI = "di";
	private static final String DO = "do";
	private static final String AO = "ao";
	private static final String AI = "ai";
	private static final String I_STATUS = "status";
	private static final String IS_BLOCK = "is_block";
	private static final String CMD = "cmd";

	private static final String AC_STATUS = "ac_status";
	private static final String AC_TEMPERATURE = "temperature";
	private static final String AC_FAN_SPPED = "fan_speed";
	private static final String AC_MODE = "mode";
	private static final String AC_SWING = "swing";
	private static final String AC_VENT = "vent";

	// ireport data
	private static final String REQUEST_TYPE = "request_type";
	private static final String REQUEST = "request";
	private static final String DATE = "date";
	private static final String STATUS = "device_Status";
	private static final String REASON = "reason";

	private static MyHomeSmartDao _instance = null;

	/**
	 * Returns the single shared instance and creates it on the first call; the constructor is
	 * private, so the database field below is shared by every caller.
	 */
	public static synchronized MyHomeSmartDao getInstance() {
		if (_instance == null) {
			synchronized (MyHomeSmartDao.class) {
				if (_instance == null) {
					_instance = new MyHomeSmartDao();
				}
			}
		}
		return _instance;
	}

	/**
	 * check database is open or not
	 * 
	 * @return true if open
	 */
	public boolean isOpen() {
		// Reports false while no database has been obtained yet, so the first openDBIfClosed()
		// always calls open().
		return database != null ? database.isOpen() : false;
	}

	/**
	 * Takes the helper up front so that a later open() goes straight to getWritableDatabase().
	 */
	private MyHomeSmartDao() {
		if (dbHelper == null)
			dbHelper = SQLiteHelper.getInstance();
	}

	/**
	 * open database
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// When the helper is missing, this call only fetches it and leaves database unchanged; the
		// database itself is obtained on the next open().
		if (dbHelper == null) {
			dbHelper = SQLiteHelper.getInstance();
		} else {
			database = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Close the database if it is open.
	 */
	public void close() {
		// Closes through the helper rather than the database field; later methods call
		// openDBIfClosed(), which reopens when isOpen() reports false.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * open database if it is closed
	 */
	public void openDBIfClosed() {
		// Entry guard used by most public methods; it does nothing while the current handle is
		// open.
		if (!isOpen()) {
			open();
		}
	}

	/**
	 * Opens, counts every row of the named table and closes again, so an empty table gives 0 and
	 * the connection is left closed. The name goes straight into the query, so pass one of the
	 * table constants.
	 */
	public long getTableRowCount(String TABLE_NAME) {
		long cnt = 0;
		openDBIfClosed();
		cnt = DatabaseUtils.queryNumEntries(database, TABLE_NAME);
		close();
		return cnt;
	}

	/**
	 * Builds a positional INSERT with sixteen placeholders for the provision table, bound by
	 * column order rather than by name.
	 */
	private String createAddDeviceQuery() {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append(PROVISION_TABLE_NAME).append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		return sb.toString();
	}

	/**
	 * Returns true as soon as the provision table yields one row, and false for an empty table, a
	 * null database or any query error. The cursor is closed here but the database stays open.
	 */
	public synchronized boolean isDbGadgetExist() {
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<Device> myDevice = new ArrayList<Device>();
		try {
			if (database == null) {
				return false;
			}
			String where = "";
			cursor = database.rawQuery("SELECT * FROM " + PROVISION_TABLE_NAME + where, null);
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.e(TAG, "error while getting list from DB" + e);
			return false;
		} finally {
			SQLiteHelper.close(cursor);
		}
	}

	/**
	 * Runs the same one-row check against room_block_status. getRoomListFromDB picks its source
	 * from a preference flag rather than from this method.
	 */
	public synchronized boolean isRoomExitStatusBlockingExist() {
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<Device> myDevice = new ArrayList<Device>();
		try {
			if (database == null) {
				return false;
			}
			String where = "";
			cursor = database.rawQuery("SELECT * FROM " + TABLE_TIME_ROOM_BLOCK_STATUS + where, null);
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.e(TAG, "error while getting list from DB" + e);
			return false;
		} finally {
			SQLiteHelper.close(cursor);
		}
	}

	/**
	 * Turns every provision row into a Device, passing columns 0 to 18 as strings and column 19
	 * (device_identifer) as an int, in the order fixed by onCreate. The result is an empty list
	 * when the database is null; after a failure it holds the rows read before it.
	 */
	public synchronized ArrayList<Device> getList() {
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<Device> myDevice = new ArrayList<Device>();
		try {
			if (database != null) {
				String where = "";
				cursor = database.rawQuery("SELECT * FROM " + PROVISION_TABLE_NAME + where, null);
				while (cursor.moveToNext()) {
					Device device = new Device(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
							cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15),
							cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getInt(19));
					myDevice.add(device);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "error while getting list from DB" + e);
			return myDevice;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return myDevice;
	}

	/**
	 * Inserts a row that sets only the given column in the profile table; the pid text goes to
	 * insert as its null-column-hack argument, not as a condition. Requires an open database and
	 * returns true unless insert throws.
	 */
	public boolean getCountRow(String pid, String key, String value) {
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put(key, value);
		try {
			database.insert(TABLE_PROFILE, PID + " = " + pid, values);
			flag = true;
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Walks arr in step with currentPort: 999999 ends the walk, 999 skips that index, and any
	 * other value is written by updateProfileByKey with the active profile as pid, currentPort[i]
	 * as the stored value and arr[i] as the port id. For arr {3, 999, 5, 999999, 7} and
	 * currentPort {1, 2, 4, 6, 8} it writes (1, port 3) and (4, port 5) and never reaches 7.
	 */
	public void writePortInDB(int[] arr, int[] currentPort) {
		openDBIfClosed();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == 999999) {
				break;
			} else if (arr[i] == 999) {

			} else {
				boolean status = MyHomeSmartDao.getInstance().updateProfileByKey("" + DataController.getInstance().getActiveprofile(),
						MyHomeSmartDao.PORT, "" + currentPort[i], "" + arr[i]);
				Log.d("inserted", status + " " + arr[i] + "=" + currentPort[i]);
			}
		}
	}

	/**
	 * Adds a TEXT column defaulting to 0. SQLite rejects a column name that already exists; that
	 * error is logged and reported as false instead of thrown. Needs an already open database.
	 */
	public boolean alterTable(String table, String col) {
		boolean flag = false;
		String sql = "ALTER TABLE " + table + " ADD COLUMN " + col + " TEXT DEFAULT 0";
		try {
			database.execSQL(sql);
			flag = true;
		} catch (Exception e) {
			Logger.d("", e.toString());
		}
		return flag;
	}

	/**
	 * Stores value as an integer, so a non-numeric value throws NumberFormatException to the
	 * caller. A null portId matches on pid alone; otherwise pid and portid must both match.
	 * Returns true when at least one row changed, and needs an open database.
	 */
	public boolean updateProfileByKey(String pid, String key, String value, String portId) {
		ContentValues values = new ContentValues();
		values.put(key, Integer.parseInt(value));
		String[] whereValue;
		String whereClause;
		String table;
		if (portId == null) {
			whereValue = new String[] { pid };
			whereClause = PID + " = ?";
			table = TABLE_PROFILE;
		} else {
			whereValue = new String[] { pid, portId };
			whereClause = PID + " = ? AND " + PORTID + " = ?";
			table = TABLE_PROFILE;
		}
		int status = database.update(table, values, whereClause, whereValue);
		return status > 0;
	}

	/**
	 * Rewrites pid and pname on the rows whose pid equals the model's code; pid is set to the
	 * value it already has, so only the name changes. Needs an open database.
	 */
	public boolean updateProfileByModel(ProfileModel model, String slaveId) {
		ContentValues values = new ContentValues();
		values.put(PID, model.getProfileCode());
		values.put(PNAME, model.getProfile());

		int status = database.update(TABLE_PROFILE, values, PID + " = ?",
				new String[] { String.valueOf(model.getProfileCode()) });
		return status > 0;
	}

	/**
	 * Counts the rows of any table with a pid column that match the argument. The cursor is closed
	 * here, but the database must already be open.
	 */
	public int getCountRowByPid(String table, String pid) {
		String countQuery = "SELECT  * FROM " + table + " WHERE " + PID + "=?";
		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(pid) });
		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	/**
	 * check profile id with slaveId
	 *
	 * @param table
	 *            tablename
	 * @param pid
	 *            profileId
	 * @param slaveId
	 *            slaveId
	 * @return number of matching rows
	 */
	public int getCountRowByPidPort(String table, String pid, String slaveId) {
		// Fetches the rows matching both pid and slave_id and returns their number; isUpdatePortDB
		// treats a non-zero result as a reason to update instead of insert.
		String countQuery = "SELECT  * FROM " + table + " WHERE " + PID + "=? AND " + SLAVEID + "=?";
		Cursor cursor = database.rawQuery(countQuery,
				new String[] { String.valueOf(pid), String.valueOf(slaveId) });
		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	/**
	 * Builds one CounterClickModel per click-counter row. Column 0 (u_id) names the device, and
	 * each later column, one per profile added by addUserProfileInDB, is appended in table order.
	 * A NULL value arrives as a null entry, and a failure returns the rows read so far.
	 */
	public ArrayList<CounterClickModel> getClickCounterList() {
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<CounterClickModel> myDevice = new ArrayList<CounterClickModel>();
		try {
			if (database != null) {

				cursor = database.rawQuery("SELECT * FROM " + TABLE_USER_CLICK, null);
				int column = cursor.getColumnCount();
				while (cursor.moveToNext()) {
					CounterClickModel model = new CounterClickModel(cursor.getString(0));
					for (int i = 1; i < column; i++) {
						model.getUserClickList().add(cursor.getString(i));
					}
					myDevice.add(model);
				}
			}
		} catch (Exception e) {
			return myDevice;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return myDevice;
	}

	/**
	 * True when the click table already holds a row for the device's unique id; needs an open
	 * database.
	 */
	public boolean isUpdateDeviceClickCounter(Device d) {
		String countQuery = "SELECT  * FROM " + TABLE_USER_CLICK + " WHERE "
				+ DEVICE_UNIQUE_ID + "=?";
		Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(d.getDeviceUniqueId()) });
		int size = cursor.getCount();
		cursor.close();
		return size > 0;
	}

	/**
	 * Returns the first provision row whose device_id is '052', or null when none matches or the
	 * query fails. The finally block closes both the cursor and the database, including after a
	 * successful return.
	 */
	public Device getDoorLatch() {
		openDBIfClosed();
		String countQuery = "SELECT  * FROM provision_file WHERE " + DEVICE_ID + "='052'";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(countQuery, null);
			if (cursor.moveToNext()) {
				Device device = new Device(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
						cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15),
						cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getInt(19));
				return device;
			}
		} catch (Exception e) {
			Logger.e("", "getDoorLatch : " + e.toString());
		} finally {
			if (cursor != null) {
				assert cursor != null;
				cursor.close();
			}
			close();
		}
		return null;
	}

	public boolean updateDeviceClickCounter(Device d) {
		boolean flag = false;
		try {

			// Names the active profile's counter column, e.g. profile 3 gives
			// "user3__click_counter", the same name addUserProfileInDB creates.
			String key = USER_ID_PRE_CONTER + DataController.getInstance().getActiveprofile() + "_" + USER_ID_POST_CONTER;
			// The value is read before the row check. When the device has no row yet this gives
			// "", and the count then starts from zero.
			String prev_val = getDeviceClickCounterValue(d, key);
			if (!isUpdateDeviceClickCounter(d)) {
				// insertClickCounter closes the database in its finally block, so the database
				// must be reopened before the update below.
				insertClickCounter(d);
				openDBIfClosed();
			}
			// An empty or NULL stored value counts as zero, so the first click stores "1". The
			// count is kept as text.
			if (prev_val == null || prev_val.equalsIgnoreCase("")) {
				prev_val = "0";
			}
			// Non-numeric stored text throws here and the method returns false; a stored "4" is
			// written back as "5".
			int current = Integer.parseInt(prev_val);
			current = current + 1;
			ContentValues values = new ContentValues();
			values.put(key, String.valueOf(current));
			String u_id = d.getDeviceUniqueId();
			String[] whereValue = { u_id };
			String whereClause = DEVICE_UNIQUE_ID + " = ?";
			String table = TABLE_USER_CLICK;
			int status = database.update(table, values, whereClause, whereValue);
			flag = status > 0;
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
			flag = false;
		}
		return flag;
	}

	/**
	 * Inserts a row holding only u_id, so each counter column takes its DEFAULT 0. Closes the
	 * database afterwards.
	 */
	private void insertClickCounter(Device d) {
		try {
			openDBIfClosed();
			ContentValues values = new ContentValues();
			values.put(DEVICE_UNIQUE_ID, d.getDeviceUniqueId());
			database.insert(TABLE_USER_CLICK, null, values);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		} finally {
			close();
		}
	}

	/**
	 * Returns the named column of the device's first matching row. The result is "" when the
	 * database is null, no row matches or the query fails, and null when the stored value is NULL.
	 * The column name is concatenated into the SQL, and the database stays open.
	 */
	public String getDeviceClickCounterValue(Device d, String col) {
		openDBIfClosed();
		String str = "";
		Cursor cursor = null;
		String where = "where " + DEVICE_UNIQUE_ID + " = ?";
		try {

			if (database == null) {
				return "";
			}
			cursor = database.rawQuery("SELECT " + col + " FROM " + TABLE_USER_CLICK + " " + where,
					new String[] { String.valueOf(d.getDeviceUniqueId()) });
			while (cursor.moveToNext()) {
				str = cursor.getString(0);
				return str;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());

		} finally {
			if (cursor != null) {
				cursor.close();
				SQLiteHelper.close(cursor);
			}
		}
		return "";
	}

	/**
	 * A null pid covers every distinct pid in response_status; otherwise only the given pid. Each
	 * id becomes one ProfileResponseModel whose map holds its bus/slave status rows. The database
	 * is left open.
	 */
	public ArrayList<ProfileResponseModel> getUserProfileById(String pid) {
		String split = ":";
		ArrayList<ProfileResponseModel> list = new ArrayList<ProfileResponseModel>();
		openDBIfClosed();
		Cursor cursor = null;
		// This runs even when pid is given, and it needs the database opened just above.
		String[] ids = getDistinctProfileId(TABLE_RESPONSE_MODEL, PID);
		if (pid != null) {
			ids = new String[] { pid };
		}
		for (String id : ids) {
			ProfileResponseModel mainModel = new ProfileResponseModel();
			// The id is parsed outside the try block, so a non-numeric pid throws to the caller.
			mainModel.setProfileCode(Integer.parseInt(id));
			String where = " where " + PID + " = ?";
			HashMap<String, ResponseModel> mapProfile = new HashMap<String, ResponseModel>();
			try {
				if (database != null) {
					cursor = database.rawQuery("SELECT * FROM " + TABLE_RESPONSE_MODEL + where,
							new String[] { String.valueOf(id) });
					while (cursor.moveToNext()) {
						ResponseModel profileModel = new ResponseModel();
						// Column indexes follow the response_status order: pid, bus_id, slave_id,
						// do, di, ao, ai.
						profileModel.setPid(cursor.getString(0));
						profileModel.setBad(cursor.getString(1));
						profileModel.setSad(cursor.getString(2));
						profileModel.setDostatus(cursor.getString(3));
						profileModel.setDiStatus(cursor.getString(4));
						profileModel.setAoStatus(cursor.getString(5));
						profileModel.setAiStatus(cursor.getString(6));
						// insertResponseModelInDB and updateResponseModelInDB use the same key
						// format: pid, bad and sad joined by ':', so pid "2", bad "1" and sad "5"
						// give "2:1:5".
						String key = id + split + profileModel.getBad() + split + profileModel.getSad();
						mapProfile.put(key, profileModel);
					}
				}
				mainModel.setMapModels(mapProfile);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
					SQLiteHelper.close(cursor);
				}
			}
			list.add(mainModel);
		}
		return list;
	}

	/**
	 * Sizes the array from the cursor count and fills it in row order, so an empty table gives a
	 * zero-length array. Needs an open database.
	 */
	public String[] getDistinctProfileId(String tableName, String colomn) {
		String selecet = "SELECT DISTINCT " + colomn + " from " + tableName;
		Cursor c = database.rawQuery(selecet + "", null);
		String list[] = new String[c.getCount()];
		int j = 0;
		while (c.moveToNext()) {
			list[j] = c.getString(0);
			j++;
		}
		c.close();
		return list;
	}

	/**
	 * where acts only as a switch and a prefix. Null selects every profile row, while any other
	 * value is placed before "where pid = ?", so it must end in whitespace for the SQL to read
	 * "FROM profile where pid = ?". Returns null rather than an empty list when nothing matched or
	 * the query failed.
	 */
	public ArrayList<ProfileModel> getProfileById(String pid, String where) {
		openDBIfClosed();
		Cursor cursor = null;

		String[] whereArgs = null;
		if (where == null)
			where = "";
		else {
			where = where + "where pid = ?";
			whereArgs = new String[] { String.valueOf(pid) };
		}
		ArrayList<ProfileModel> list = new ArrayList<ProfileModel>();
		try {
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + TABLE_PROFILE + where, whereArgs);
				while (cursor.moveToNext()) {
					ProfileModel profileModel = new ProfileModel();

					// Column 0 (pid) is stored as text; a non-numeric value throws, is logged, and
					// stops the scan.
					profileModel.setProfileCode(Integer.parseInt(cursor.getString(0)));
					profileModel.setProfile(cursor.getString(1));

					list.add(profileModel);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				SQLiteHelper.close(cursor);
			}
		}
		// Port maps are loaded after the profile cursor is closed, with one query per profile.
		for (ProfileModel model : list) {
			model.setSlavePortList(getPortListFromDBByPid(model.getProfileCode()));
		}

		if (list.size() <= 0)
			list = null;

		return list;
	}

	/**
	 * Maps each slave_id (column 1) to its port array, parsed by Util.toIntArray from the text
	 * that insertProfilePort wrote with Util.toStringArray. The pid is an int, so concatenating it
	 * into the SQL needs no quoting.
	 */
	private HashMap<String, int[]> getPortListFromDBByPid(int profileCode) {
		HashMap<String, int[]> portHashMap = new HashMap<String, int[]>();
		openDBIfClosed();
		Cursor cursor = null;
		try {
			String where = " where pid = " + profileCode;

			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + TABLE_SLAVE_PORT + where, null);
				while (cursor.moveToNext()) {
					portHashMap.put(cursor.getString(1), Util.toIntArray(cursor.getString(2)));
				}
			}
		} catch (Exception e) {
			Log.d("getPortListFromDBByPid", e.toString());
		} finally {
			SQLiteHelper.close(cursor);
		}
		return portHashMap;
	}

	/**
	 * Creates each table if missing. Every CREATE runs in its own try, so one failure does not
	 * stop the rest, and IF NOT EXISTS makes a repeated run harmless. Positional INSERT ... VALUES
	 * statements and index-based cursor reads elsewhere depend on the column order declared here.
	 */
	public static void onCreate(SQLiteDatabase db) {
		// Twenty columns, with u_id (index 18) as the primary key and device_identifer at index
		// 19.
		String sql = "CREATE TABLE IF NOT EXISTS " + PROVISION_TABLE_NAME + " ( " + DEVICE_NAME + " TEXT, " + DEVICE_ID + " TEXT, " + ROOM_NAME + " TEXT,"
				+ ROOM_ID + " TEXT," + BUS_ID + " TEXT," + SLAVEID + " TEXT," + DEVICE_NO + " TEXT," + CATEGORY + " TEXT," + PORT1 + " TEXT," + PORT2
				+ " TEXT," + PORT3 + " TEXT," + PORT4 + " TEXT," + PORT1_MEHTOD + " TEXT," + PORT2_MEHTOD + " TEXT,"
				+ PORT3_MEHTOD + " TEXT," + PORT4_MEHTOD + " TEXT," + DEVICE_STATUS + " TEXT,"
				+ DEVICE_INTENSITY + " TEXT," + DEVICE_UNIQUE_ID + " TEXT Primary key, " + DEVICE_IDENTIFIER + " TEXT)";
		try {
			Log.d(TAG, sql);
			db.execSQL(sql);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		String sqlProfile = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE + " ( " + PID + " TEXT , " + PNAME + " TEXT)";
		try {
			Log.d(TAG, sqlProfile);
			db.execSQL(sqlProfile);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		String sqlSlave = "CREATE TABLE IF NOT EXISTS " + TABLE_SLAVE_PORT + " ( " + PID + " TEXT, " + SLAVEID + " TEXT, " + PORT + " TEXT)";
		try {
			Log.d(TAG, sqlSlave);
			db.execSQL(sqlSlave);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		// Holds only u_id at creation; alterTable appends the per-profile counter columns later.
		String sqlCounter = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_CLICK + " ( " + DEVICE_UNIQUE_ID + " TEXT)";
		try {
			Log.d(TAG, sqlCounter);
			db.execSQL(sqlCounter);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
		// The order pid, bus_id, slave_id, do, di, ao, ai matches the seven positional bindings in
		// the response inserts.
		String sqlResponseStatus = "CREATE TABLE IF NOT EXISTS " + TABLE_RESPONSE_MODEL + " ( " + PID + " TEXT, " + BUS_ID + " TEXT, " + SLAVEID
				+ " TEXT, " + DO + " TEXT, " + DI + " TEXT, " + AO + " TEXT, " + AI + " TEXT)";
		try {
			Log.d(TAG, sqlResponseStatus);
			db.execSQL(sqlResponseStatus);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		String sqlLutronLight = "CREATE TABLE IF NOT EXISTS " + TABLE_LUTRON + " ( " + BUS_ID + " TEXT, " + SLAVEID + " TEXT, " + PORT + " TEXT, "
				+ DEVICE_INTENSITY + " TEXT)";
		try {
			Logger.d(TAG, sqlLutronLight);
			db.execSQL(sqlLutronLight);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		// The status column comes first, then five fields defaulting to 0; getLghvacMap reads all
		// six back under the keys "01" to "06".
		String sqlLghvac = "CREATE TABLE IF NOT EXISTS " + TABLE_LGHVAC + " ( " + BUS_ID + " TEXT, " + SLAVEID + " TEXT, " + AC_STATUS + " TEXT, "
				+ AC_TEMPERATURE + " TEXT DEFAULT 0, " + AC_FAN_SPPED + " TEXT DEFAULT 0, " + AC_MODE + " TEXT DEFAULT 0, " + AC_SWING
				+ " TEXT DEFAULT 0, " + AC_VENT + " TEXT DEFAULT 0)";
		try {
			Logger.d(TAG, sqlLghvac);
			db.execSQL(sqlLghvac);
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		// alert table
		String sqlAlert = "CREATE TABLE IF NOT EXISTS " + TABLE_ALERT + " ( " + G_ID + " TEXT, " + G_NAME + " TEXT, " + SENSING_TIME + " TEXT, "
				+ IS_ACTIVE + " TEXT, " + ROOM_NAME_LIST + " TEXT)";
		try {
			Logger.d(TAG, sqlAlert);
			db.execSQL(sqlAlert);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

		String profileTable = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE_SETTING + " ( " + PROFILE_NAME + " TEXT)";
		try {
			Logger.d(TAG, profileTable);
			db.execSQL(profileTable);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

		String timeTable = "CREATE TABLE IF NOT EXISTS " + TABLE_TIME + " ( " + PROFILE_NAME + " TEXT, " + PROFILE_START + " TEXT, " + PROFILE_STOP
				+ " TEXT, " + PROFILE_WEEKDAYS + " TEXT, " + PROFILE_DAY + " TEXT, " + PROFILE_SC + " TEXT)";
		try {
			Logger.d(TAG, timeTable);
			db.execSQL(timeTable);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		String timeDelayTable = "CREATE TABLE IF NOT EXISTS " + TABLE_TIME_DELAY + " ( " + PROFILE_NAME + " TEXT, " + PROFILE_DELAY_MIN + " TEXT, "
				+ PROFILE_DELAY_SEC + " TEXT)";
		try {
			Logger.d(TAG, timeDelayTable);
			db.execSQL(timeDelayTable);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		// Because room_id is the primary key, a second insert for the same room fails;
		// updateRoomBlockStatus therefore checks for the row first.
		String roomShowingTable = "CREATE TABLE IF NOT EXISTS " + TABLE_TIME_ROOM_BLOCK_STATUS + " ( " + ROOM_ID + " TEXT Primary key , " + ROOM_NAME
				+ " TEXT, " + IS_BLOCK + " TEXT DEFAULT 0 )";
		try {

			Logger.d(TAG, roomShowingTable);
			db.execSQL(roomShowingTable);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		// An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that leave _id out
		// receive the next id, which insertIReportLog returns.
		String iReportLogTable = "CREATE TABLE IF NOT EXISTS " + TABLE_IREPORT_LOG + " ( " + _ID + " INTEGER PRIMARY KEY, " + REQUEST_TYPE
				+ " TEXT, " + REQUEST + " TEXT, " + DATE + " TEXT, " + I_STATUS + " TEXT, " + REASON + " TEXT )";
		try {
			Logger.d(TAG, iReportLogTable);
			db.execSQL(iReportLogTable);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * True when the profile table already holds the model's code; needs an open database.
	 */
	public boolean isUpdateDB(ProfileModel profileModel) {
		int count = getInstance().getCountRowByPid(TABLE_PROFILE, String.valueOf(profileModel.getProfileCode()));
		boolean status = count > 0;
		return status;
	}

	/**
	 * check table for update of data
	 *
	 * @param profileModel
	 *            profiel model
	 * @return true if exist else false
	 */
	public boolean isUpdatePortDB(ProfileModel profileModel, String slaveId) {

		// Opens if needed so that the count query below has a database to run on.
		if (!isOpen()) {
			open();
		}
		int count = getInstance().getCountRowByPidPort(TABLE_SLAVE_PORT,
				String.valueOf(profileModel.getProfileCode()), slaveId);
		return count > 0;
	}

	/**
	 * Inserts (code, name) into profile inside a transaction, then adds that code's click-counter
	 * column. The name goes through "" +, so a null name is stored as the text "null". The
	 * database is closed at the end, whether or not the insert succeeded.
	 */
	public void addUserProfileInDB(ProfileResponseModel profileModel) {

		Logger.d(TAG, "addUserProfileInDB" + profileModel.toString());
		openDBIfClosed();
		try {
			String sql = "INSERT INTO " + TABLE_PROFILE + " VALUES (?,?);";
			SQLiteStatement st = database.compileStatement(sql);
			database.beginTransaction();
			st.clearBindings();
			st.bindString(1, String.valueOf(profileModel.getProfileCode()));
			st.bindString(2, "" + profileModel.getProfileName());
			st.execute();
			database.setTransactionSuccessful();
			database.endTransaction();
			try {
				// For code 3 the column is user3__click_counter; for a code seen before,
				// alterTable returns false and leaves the table unchanged.
				alterTable(TABLE_USER_CLICK, String.valueOf(USER_ID_PRE_CONTER + profileModel.getProfileCode() + "_" + USER_ID_POST_CONTER));
			} catch (Exception e) {
				Log.e(TAG, "Enable to Add Country :", e);
			}

		} catch (Exception e) {
			Log.e(TAG, " :", e);
		} finally {
			if (isOpen())
				close();
		}
	}

	public void addProfileInDB(ProfileModel profileModel) {
	}

	/**
	 * update port of profile
	 *
	 * @param pid
	 *            profileId
	 * @param key
	 *            column name
	 * @param value
	 *            value of port
	 * @return true if a row was updated
	 */
	public boolean updatePortByKey(String pid, String key, String value, String slaveId) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		String[] whereValue = { pid, slaveId };
		String whereClause = PID + " = ? AND " + SLAVEID + " = ?";
		String table = TABLE_SLAVE_PORT;
		int status = database.update(table, values, whereClause, whereValue);
		return status > 0;
	}

	/**
	 * For each slave in the model's port map, updates the existing slaveports row or inserts (pid,
	 * slave, ports) in its own transaction, with the ports serialized by Util.toStringArray. The
	 * database is left open; an exception stops the remaining slaves and is only logged.
	 */
	public void insertProfilePort(ProfileModel profileModel) {

		if (!isOpen()) {
			open();
		}
		try {
			if (database != null) {
				for (Map.Entry<String, int[]> entry : profileModel.getSlavePortList().entrySet()) {
					if (isUpdatePortDB(profileModel, "" + entry.getKey())) {
						// update data
						updatePortByKey("" + profileModel.getProfileCode(), PORT,
								Util.toStringArray(entry.getValue()), entry.getKey());
						continue;
					}
					String sql = "INSERT INTO " + TABLE_SLAVE_PORT + " VALUES (?,?,?);";
					SQLiteStatement st = database.compileStatement(sql);
					database.beginTransaction();
					st.clearBindings();
					st.bindString(1, String.valueOf(profileModel.getProfileCode()));
					st.bindString(2, "" + entry.getKey());
					st.bindString(3, "" + Util.toStringArray(entry.getValue()));

					st.execute();
					database.setTransactionSuccessful();
					database.endTransaction();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Enable to Add Country :", e);

		}
	}

	/**
	 * insert ireportLog log in table
	 *
	 * @param reportLog
	 *            ireport log reporty
	 * @return row id of inserted log
	 */
	public long insertIReportLog(IReportLog reportLog) {
		long insertId = 0;
		if (!isOpen()) {
			open();
		}
		if (database != null) {
			// Each model field maps to one column, and _id is left out so SQLite assigns it.
			ContentValues values = new ContentValues();
			values.put(REQUEST_TYPE, reportLog.getRequestType());
			values.put(REQUEST, reportLog.getRequest());
			values.put(DATE, reportLog.getDate());
			values.put(I_STATUS, reportLog.getStatus());
			values.put(REASON, reportLog.getReason());
			// insert returns -1 on failure, and 0 is returned when no connection was available.
			// The shared connection stays open: other threads are using it.
			insertId = database.insert(TABLE_IREPORT_LOG, null, values);
		}
		return insertId;

	}

	/**
	 * insert detail in i-report
	 *
	 * @param reportLog
	 *            data of i-report
	 * @return id of inserted row
	 */
	public long insertIReportLog(JSONObject reportLog) {
		long insertId = 0;
		if (!isOpen()) {
			open();
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			// Reads the keys type, request, date, status_result and reason, the same keys
			// getJsonArrayLog writes. optString yields "" for a missing key, so an absent field is
			// stored as empty text.
			values.put(REQUEST_TYPE, reportLog.optString(TYPE));
			values.put(REQUEST, reportLog.optString(REQUEST));
			values.put(DATE, reportLog.optString(DATE));
			values.put(I_STATUS, reportLog.optString("status_result"));
			values.put(REASON, reportLog.optString(REASON));
			insertId = database.insert(TABLE_IREPORT_LOG, null, values);
		}
		return insertId;

	}

	/**
	 * Copies only request type, request and date (columns 1 to 3); status and reason are left
	 * unset. An empty table gives an empty list, and the database stays open.
	 */
	public ArrayList<IReportLog> getAllIReportLog() {
		// get the all report log
		ArrayList<IReportLog> reportLogsList = new ArrayList<>();
		String reportLog = "SELECT * FROM " + TABLE_IREPORT_LOG;
		if (!isOpen()) {
			open();
		}
		if (database != null) {
			Cursor mCursor = database.rawQuery(reportLog, null);
			if (mCursor.moveToFirst()) {
				do {
					IReportLog iReportLog = new IReportLog();
					iReportLog.setRequestType(mCursor.getString(1));
					iReportLog.setRequest(mCursor.getString(2));
					iReportLog.setDate(mCursor.getString(3));
					reportLogsList.add(iReportLog);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return reportLogsList;
	}

	/**
	 * Turns every log row into a JSON object with the five keys that insertIReportLog(JSONObject)
	 * reads, so the output can be fed back in. An exception is printed and the objects built so
	 * far are returned; the database is closed at the end.
	 */
	public JSONArray getJsonArrayLog() {
		JSONArray jsonArray = new JSONArray();
		try {
			// get the all report log
			openDBIfClosed();
			String reportLog = "SELECT * FROM " + TABLE_IREPORT_LOG;
			if (database != null) {
				Cursor mCursor = database.rawQuery(reportLog, null);
				if (mCursor.moveToFirst()) {
					do {
						JSONObject object = new JSONObject();
						object.put(TYPE, mCursor.getString(1));
						object.put(REQUEST, mCursor.getString(2));
						object.put(DATE, mCursor.getString(3));
						object.put("status_result", mCursor.getString(4));
						object.put(REASON, mCursor.getString(5));
						jsonArray.put(object);
					} while (mCursor.moveToNext());
				}
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return jsonArray;
	}

	/**
	 * delete ireport log table
	 */
	public void deleteAllRowsFromIReportTable() {
		// Removes every log row, then closes the database object directly rather than through the
		// helper.
		if (!isOpen()) {
			open();
		}
		if (database != null) {
			database.delete(TABLE_IREPORT_LOG, null, null);
			database.close();
		}

	}

	/**
	 * Updates the row for this bad/sad pair under the model's profile code, or inserts one when it
	 * is missing. The database is closed afterwards, and any exception is only logged.
	 */
	public void insertStatusDoDIAoAIInDB(String bad, String sad,
			ProfileResponseModel profileResponseModel) {
		try {
			openDBIfClosed();
			if (isUpdateSlave(bad, sad, profileResponseModel)) {
				// update data
				updateResponseModelInDB(bad, sad, profileResponseModel);
			} else {
				// insert data
				insertResponseModelInDB(bad, sad, profileResponseModel);
			}
		} catch (Exception e) {
			Logger.d("", e.toString());
		} finally {
			if (isOpen()) {
				close();
			}
		}
	}

	private boolean insertResponseModelInDB(String bad, String sad,
			ProfileResponseModel profileResponseModel) {
		boolean status = true;
		if (!isOpen()) {
			open();
		}
		try {
			String splitKey = ":";
			// The key has the form "code:bad:sad", e.g. "2:1:5". If the map lacks it, entry is
			// null, the first bind throws, the transaction ends without success, and the method
			// returns false.
			ResponseModel entry = profileResponseModel.getMapModels().get(
					profileResponseModel.getProfileCode() + splitKey + bad + splitKey + sad);
			if (database != null) {
				String sql = "INSERT INTO " + TABLE_RESPONSE_MODEL + " VALUES (?,?,?,?,?,?,?);";
				SQLiteStatement st = database.compileStatement(sql);
				database.beginTransaction();
				try {
					st.clearBindings();
					ResponseModel data = entry;

					// bindString rejects null, so a null pid throws here; the other fields pass
					// through "" +, and a null among them becomes the text "null".
					st.bindString(1, data.getPid());
					st.bindString(2, "" + data.getBad());
					st.bindString(3, "" + data.getSad());
					st.bindString(4, "" + data.getDostatus());
					st.bindString(5, "" + data.getDiStatus());
					st.bindString(6, "" + data.getAoStatus());
					st.bindString(7, "" + data.getAiStatus());

					st.execute();
					database.setTransactionSuccessful();
				} finally {
					// endTransaction in finally rolls the insert back when
					// setTransactionSuccessful was not reached.
					database.endTransaction();
					st.close();
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, "add Response Model STatus : " + e.toString());
			status = false;
		}

		return status;

	}

	/**
	 * update the response of bus and slave
	 *
	 * @param bad
	 *            bus no
	 * @param sad
	 *            slave no
	 * @param profileResponseModel
	 *            slave and bus response model
	 * @return true if a row was updated
	 */
	private boolean updateResponseModelInDB(String bad, String sad,
			ProfileResponseModel profileResponseModel) {
		// Updates only the four status columns of the row that matches the code, bad and sad. A
		// missing map entry throws NullPointerException to the caller. Needs an open database.
		ContentValues values = new ContentValues();
		HashMap<String, ResponseModel> mapModel = profileResponseModel.getMapModels();
		ResponseModel responseModel = mapModel.get(profileResponseModel.getProfileCode() + ":"
				+ bad + ":" + sad);
		values.put(DO, responseModel.getDostatus());
		values.put(DI, responseModel.getDiStatus());
		values.put(AO, responseModel.getAoStatus());
		values.put(AI, responseModel.getAiStatus());
		int status = database.update(TABLE_RESPONSE_MODEL, values,
				PID + " = ? AND " + BUS_ID + " = ? AND " + SLAVEID + " = ?",
				new String[] { String.valueOf(profileResponseModel.getProfileCode()),
						bad, sad });
		return status > 0;
	}

	/**
	 * Finds the old row by profile name and the previous schedule, pairing demoSchedule.getStart()
	 * with profile_start, getEndDay() with profile_stop, getValue() with profile_day and getDay()
	 * with profile_weekdays. It then writes the new schedule with profile_is_SC set to "true".
	 * Returns the number of rows changed; needs an open database.
	 */
	public long updateScheduleInDB(DemoSchedule demoSchedule, Schedule schedule, String profileName) {
		ContentValues values = new ContentValues();
		values.put(PROFILE_NAME, profileName);
		values.put(PROFILE_START, schedule.getStart());
		values.put(PROFILE_STOP, schedule.getStop());
		values.put(PROFILE_WEEKDAYS, schedule.getDays());
		values.put(PROFILE_DAY, schedule.getDay());
		values.put(PROFILE_SC, "true");
		long status = database.update(TABLE_TIME, values,
				PROFILE_NAME + " = ? AND " + PROFILE_START + " = ? AND " + PROFILE_STOP
						+ " = ? AND " + PROFILE_DAY + " = ? AND " + PROFILE_WEEKDAYS + " = ?",
				new String[] { profileName, demoSchedule.getStart(), demoSchedule.getEndDay(),
						demoSchedule.getValue(), demoSchedule.getDay() });
		return status;
	}

	/**
	 * Returns the new row id, or -1 when insert fails or throws; needs an open database.
	 */
	public long insertValuesIntoTimeDelayProfileSetting(String profileName, String delayMin, String delaySec) {
		long status = -1;
		ContentValues values = new ContentValues();
		try {
			values.put(PROFILE_NAME, profileName);
			values.put(PROFILE_DELAY_MIN, delayMin);
			values.put(PROFILE_DELAY_SEC, delaySec);
			status = database.insert(TABLE_TIME_DELAY, null, values);
			Log.d(TAG + " delay status ", "" + status);
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return status;

	}

	/**
	 * A LIKE argument without wildcards works as an equality test that ignores ASCII case, while %
	 * or _ inside a profile name act as wildcards. Columns are looked up by name, so their order
	 * does not matter here, and the database stays open.
	 */
	public ArrayList<DemoDelay> getCreatedDelayList(String profileName) {
		openDBIfClosed();
		ArrayList<DemoDelay> schedules = new ArrayList<DemoDelay>();
		Cursor cursor = null;
		try {
			if (database != null) {
				cursor = database.rawQuery(
						"SELECT * FROM " + TABLE_TIME_DELAY + " where " + PROFILE_NAME + " like ? ",
						new String[] { String.valueOf(profileName) });
				while (cursor.moveToNext()) {
					schedules
							.add(new DemoDelay(cursor.getString(cursor
									.getColumnIndex(PROFILE_DELAY_MIN)), cursor.getString(cursor
									.getColumnIndex(PROFILE_DELAY_SEC))));
				}
			}

		} catch (Exception e) {
			Log.d(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				SQLiteHelper.close(cursor);
			}
		}
		return schedules;
	}

	/**
	 * Returns the new row id, or -1 when insert fails or throws; isSC is stored as given and later
	 * matched by getCreatedScheduledList. Needs an open database.
	 */
	public long insertValuesIntoTimeProfileSetting(String profileName, String startTime,
			String endTime, String week, String day, String isSC) {
		long status = -1;
		ContentValues values = new ContentValues();
		try {
			values.put(PROFILE_NAME, profileName);
			values.put(PROFILE_START, startTime);
			values.put(PROFILE_STOP, endTime);
			values.put(PROFILE_WEEKDAYS, week);
			values.put(PROFILE_DAY, day);
			values.put(PROFILE_SC, isSC);
			status = database.insert(TABLE_TIME, null, values);
			Log.d(TAG + " status ", "" + status);
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		return status;
	}

	/**
	 * Deletes the rows whose start, stop and profile name match by LIKE; the deleted count is only
	 * logged. Needs an open database.
	 */
	public void deleteTimeOfSchedule(String startTime, String endTime, String profileName) {

		int result = database.delete(TABLE_TIME, PROFILE_START + " like ? AND "
				+ PROFILE_STOP + " like ? AND " + PROFILE_NAME + " like ? ",
				new String[] { String.valueOf(startTime), String.valueOf(endTime), String.valueOf(profileName) });
		Log.d("resultofdelete", "" + result);

	}

	/**
	 * Filters on profile name and on the profile_is_SC text, both by LIKE, and builds each
	 * DemoSchedule from weekdays, start, stop and day. The database stays open.
	 */
	public ArrayList<DemoSchedule> getCreatedScheduledList(String profileName, String isSC) {
		openDBIfClosed();
		ArrayList<DemoSchedule> schedules = new ArrayList<DemoSchedule>();
		Cursor cursor = null;
		try {
			if (database != null) {
				cursor = database.rawQuery(
						"SELECT * FROM " + TABLE_TIME + " where " + PROFILE_NAME + " like ? and "
								+ PROFILE_SC + " like ? ",
						new String[] { String.valueOf(profileName), String.valueOf(isSC) });
				while (cursor.moveToNext()) {
					schedules.add(new DemoSchedule(cursor.getString(cursor
							.getColumnIndex(PROFILE_WEEKDAYS)), cursor.getString(cursor
							.getColumnIndex(PROFILE_START)), cursor.getString(cursor
							.getColumnIndex(PROFILE_STOP)), cursor.getString(cursor
							.getColumnIndex(PROFILE_DAY))));
				}
			}

		} catch (Exception e) {
			Log.d(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				SQLiteHelper.close(cursor);
			}
		}
		return schedules;
	}

	/**
	 * Updates or inserts every entry of the model's map, each insert in its own transaction. Any
	 * exception stops the loop and returns false; otherwise the result is true once every entry is
	 * handled. The database is closed at the end.
	 */
	public boolean insertProfileResponseModelInDB(ProfileResponseModel profileResponseModel) {

		Logger.d(TAG, "addUserProfileInDB" + profileResponseModel.toString());
		openDBIfClosed();
		try {
			for (Map.Entry<String, ResponseModel> entry : profileResponseModel.getMapModels()
					.entrySet()) {
				// Existence is checked with the entry's own bad and sad under the model's profile
				// code; the update then reads the entry again through the "code:bad:sad" key.
				if (isUpdateSlave(entry.getValue().getBad(), entry.getValue().getSad(),
						profileResponseModel)) {
					// update data
					updateResponseModelInDB(entry.getValue().getBad(), entry.getValue().getSad(),
							profileResponseModel);
					continue;
				} else {
					if (database != null) {
						String sql = "INSERT INTO " + TABLE_RESPONSE_MODEL
								+ " VALUES (?,?,?,?,?,?,?);";
						SQLiteStatement st = database.compileStatement(sql);
						database.beginTransaction();
						try {
							st.clearBindings();
							ResponseModel data = entry.getValue();

							st.bindString(1, data.getPid());
							st.bindString(2, "" + data.getBad());
							st.bindString(3, "" + data.getSad());
							st.bindString(4, "" + data.getDostatus());
							st.bindString(5, "" + data.getDiStatus());
							st.bindString(6, "" + data.getAoStatus());
							st.bindString(7, "" + data.getAiStatus());

							st.execute();
							database.setTransactionSuccessful();
						} finally {
							database.endTransaction();
							st.close();
						}
					}
				}
			}

		} catch (Exception e) {
			Logger.d(TAG, "add All Response Model STatus : " + e.toString());
			return false;
		} finally {
			if (isOpen())
				close();
		}
		return true;

	}

	/**
	 * check bus and slave id in profile model
	 *
	 * @param bad
	 *            bus no
	 * @param sad
	 *            slave no
	 * @param profileResponseModel
	 *            profile model
	 * @return true if exist,else false
	 */
	private boolean isUpdateSlave(String bad, String sad,
			ProfileResponseModel profileResponseModel) {
		// The profile code becomes the pid of the lookup, so the same bus and slave under another
		// profile counts as a separate row.
		return getInstance().isExistProfileBusSlave(TABLE_RESPONSE_MODEL,
				String.valueOf(profileResponseModel.getProfileCode()), bad, sad);

	}

	/**
	 * check bad and sad exist in db
	 *
	 * @param tableResponseModel
	 *            table name
	 * @param pid
	 *            profile id
	 * @param bad
	 *            bus no
	 * @param sad
	 *            slave no
	 * @return true if exist,else false
	 */
	private boolean isExistProfileBusSlave(String tableResponseModel, String pid, String bad,
			String sad) {
		boolean flag = false;
		if (!isOpen()) {
			open();
		}
		// Opens if needed, then counts the rows matching pid, bus and slave; a query error is
		// logged and reported as not existing.
		String countQuery = "SELECT  * FROM " + tableResponseModel + " WHERE " + PID
				+ "=? AND " + BUS_ID + "=? AND " + SLAVEID + "=?";
		try {
			Cursor cursor = database.rawQuery(countQuery,
					new String[] { String.valueOf(pid), String.valueOf(bad), String.valueOf(sad) });
			int size = cursor.getCount();
			cursor.close();
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Removes the profilesetting rows with this name; needs an open database.
	 */
	public boolean deleteProfile(String name) {
		return database.delete(TABLE_PROFILE_SETTING, PROFILE_NAME + "= ?", new String[] { String.valueOf(name) }) > 0;
	}

	/**
	 * Clears profilesetting and returns true when at least one row was removed; needs an open
	 * database.
	 */
	public boolean deleteAllDefaultProfile() {
		return database.delete(TABLE_PROFILE_SETTING, null, null) > 0;
	}

	/**
	 * Builds a map keyed by g_id, where is_active "1" becomes true and room_names is parsed back
	 * from the Map.toString() text stored by addAlertNotificationResponceInDB. A NULL is_active
	 * throws and ends the scan with the alerts read so far. Both the cursor and the database are
	 * closed.
	 */
	public HashMap<String, NotificationModel> getAlertNotificationList() {
		openDBIfClosed();
		HashMap<String, NotificationModel> diAlertStatus = new HashMap<>();
		Cursor cursor = null;
		try {
			String countQuery = "SELECT  * FROM " + TABLE_ALERT;
			cursor = database.rawQuery(countQuery, null);
			while (cursor.moveToNext()) {
				diAlertStatus.put(
						cursor.getString(0),
						new NotificationModel(cursor.getString(0), cursor.getString(1), cursor
								.getString(2), cursor.getString(3).equalsIgnoreCase("1"),
								changeStringIntoRoom(cursor.getString(4))));
			}
		} catch (Exception e) {
			Logger.e(TAG, "getAlertNotificationList() : " + e.toString());
		} finally {
			SQLiteHelper.close(cursor);
			if (isOpen())
				close();
		}
		return diAlertStatus;
	}

	/**
	 * Splits on runs of braces, '=', ',' and spaces, then pairs tokens starting at index 1,
	 * because the leading '{' leaves an empty first token. "{01=Hall, 02=Kitchen}" splits into "",
	 * "01", "Hall", "02", "Kitchen" and maps 01 to Hall and 02 to Kitchen. A value with a space is
	 * cut: "{01=Living Room}" yields only 01 to Living, and the i + 2 check drops the leftover
	 * token.
	 */
	protected static HashMap<String, String> convertToStringToHashMap(String text) {
		HashMap<String, String> data = new HashMap<>();
		Pattern p = Pattern.compile("[\\{\\}\\=\\, ]++");
		String[] split = p.split(text);
		for (int i = 1; i + 2 <= split.length; i += 2) {
			data.put(split[i], split[i + 1]);
		}
		System.out.println(data.toString());
		return data;
	}

	private HashMap<String, String> changeStringIntoRoom(String string) {
		HashMap<String, String> response = convertToStringToHashMap(string);

		return response;
	}

	/**
	 * Updates or inserts each alert by gadget id. A new alert stores active as "1" or "0" and the
	 * room map as its toString() text. Any exception returns false, and the database is closed at
	 * the end.
	 */
	public boolean addAlertNotificationResponceInDB(HashMap<String, NotificationModel> status) {
		openDBIfClosed();
		try {
			for (Map.Entry<String, NotificationModel> entry : status.entrySet()) {
				if (database != null) {
					if (isUpdateAlert(entry.getValue())) {
						// update data
						updateAlertInDb(entry.getValue());
						continue;
					} else {
						String sql = "INSERT INTO " + TABLE_ALERT + " VALUES (?,?,?,?,?);";
						SQLiteStatement st = database.compileStatement(sql);
						database.beginTransaction();
						st.clearBindings();
						NotificationModel data = entry.getValue();
						st.bindString(1, data.getGadgetId());
						st.bindString(2, "" + data.getGadgetName());
						st.bindString(3, "" + data.getSensorNotificationTime());
						st.bindString(4, "" + (data.isActive() ? 1 : 0));
						st.bindString(5, "" + data.getRoomNameMap().toString());
						st.execute();
						database.setTransactionSuccessful();
						database.endTransaction();
					}
				}

			}
		} catch (Exception e) {
			Logger.d(TAG, "add Response Model STatus : " + e.toString());
			return false;
		} finally {
			if (isOpen())
				close();
		}
		return true;
	}

	/**
	 * change status of gadget
	 *
	 * @param value
	 *            value of model
	 * @return true if a row was updated
	 */
	private boolean updateAlertInDb(NotificationModel value) {
		boolean flag;
		try {
			flag = true;

			ContentValues values = new ContentValues();
			// The sensing time is written only for an active alert, so deactivating an alert keeps
			// the last time recorded.
			if (value.isActive()) {
				values.put(SENSING_TIME, value.getSensorNotificationTime());
			}
			values.put(IS_ACTIVE, "" + (value.isActive() ? 1 : 0));
			String[] whereValue = new String[] { value.getGadgetId() };
			String whereClause = G_ID + " = ?";
			int status = database.update(TABLE_ALERT, values, whereClause, whereValue);
			flag = status > 0;
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
			flag = false;
		}
		return flag;
	}

	/**
	 * is Exist alert in table
	 *
	 * @param value
	 *            alert model
	 * @return true if exist,else false
	 */
	private boolean isUpdateAlert(NotificationModel value) {
		// Opens if needed and counts the alert rows with this gadget id; a query error is logged
		// and reported as not existing.
		boolean flag = false;
		if (!isOpen()) {
			open();
		}

		String countQuery = "SELECT  * FROM " + TABLE_ALERT + " WHERE " + G_ID + "=?";
		try {
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(value.getGadgetId()) });
			int size = cursor.getCount();
			cursor.close();
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Inserts a two-value row into the table named by Tables.NOTIFICATIONS, with a fixed first
	 * value and the response text second. The database is closed afterwards, and a failure is only
	 * logged.
	 */
	public void addNotificationResponceInDB(String responce) {
		Logger.d(TAG, responce);
		if (!isOpen()) {
			open();
		}
		try {

			String sql = "INSERT INTO " + Tables.NOTIFICATIONS.getLabel() + " VALUES (?,?);";
			SQLiteStatement st = database.compileStatement(sql);
			database.beginTransaction();
			st.clearBindings();
			st.bindString(1, "hello");
			st.bindString(2, "" + responce);
			st.execute();
			database.setTransactionSuccessful();
			database.endTransaction();
			Logger.e(TAG, " : data to insert in db");
		} catch (Exception e) {
			Logger.e(TAG, " : error to insert in db");
		} finally {
			if (isOpen()) {
				close();
			}
		}
	}

	/**
	 * Renames each device's room through updateRoomNameInDB, which closes and reopens the database
	 * for every device. Returns true unless one rename throws.
	 */
	public boolean updateRoomName(ArrayList<Device> data) {
		try {
			for (Device device : data) {
				updateRoomNameInDB(device.getRoomName(), device.getRoomId());
			}
			return true;
		} catch (Exception e) {
			Logger.e(TAG + " updateRoomName", "" + e.toString());
			return false;
		} finally {
			if (isOpen())
				close();
		}
	}

	/**
	 * Sets room_name on every provision row with this room id, leaves the database open, and
	 * returns true when any row changed.
	 */
	public boolean updateRoomNameInDBProvision(String roomName, String roomId) {
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(ROOM_NAME, roomName);
		int status = database.update(PROVISION_TABLE_NAME, values, ROOM_ID + " = ?", new String[] { roomId });
		Logger.d(TAG + " updateRoomName", roomName + "  status = " + status);
		return status > 0;
	}

	/**
	 * Writes the provision table, then room_block_status, closes, and then writes the provision
	 * table again through updateRoomNameInDBProvision, which leaves the database open. The result
	 * counts only room_block_status rows, so a room not yet in that table returns false even
	 * though its provision rows were renamed.
	 */
	public boolean updateRoomNameInDB(String roomName, String roomId) {
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(ROOM_NAME, roomName);
		database.update(PROVISION_TABLE_NAME, values, ROOM_ID + " = ?", new String[] { roomId });
		// set updated in setting
		int status = database.update(TABLE_TIME_ROOM_BLOCK_STATUS, values, ROOM_ID + " = ?", new String[] { roomId });
		Logger.d(TAG + " updateRoomName", roomName + "  status = " + status);
		close();
		updateRoomNameInDBProvision(roomName,roomId);
		return status > 0;
	}

	/**
	 * Returns true when at least one device row changed; an exception stops the loop and returns
	 * false.
	 */
	public boolean updateGadgetName(ArrayList<Device> data) {
		boolean flag = false;
		try {
			int count = 0;
			for (Device device : data) {
				// change data
				if (updateGadgetNameInDB(device.getDeviceName(), device.getDeviceUniqueId(),
						device.getdeviceIsBlock())) {
					count++;
					Logger.d(TAG + " updateGadgetName", "update row = " + count + " update successfully" + device);
					flag = true;
				}
			}

		} catch (Exception e) {
			flag = false;
			Logger.e(TAG + " updateGadgetName", "" + e.toString());
		}

		return flag;
	}

	/**
	 * update gadget name in db
	 *
	 * @param gadgetName
	 *            name to change
	 * @param deviceUniqueId
	 *            unique id
	 * @param blockingStatus
	 *            show/hide status
	 * @return true if updated,else false
	 */
	private boolean updateGadgetNameInDB(String gadgetName, String deviceUniqueId, String blockingStatus) {
		// Sets both the name and the show/hide value on the provision row with this u_id, and
		// returns true when it changed.
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(DEVICE_NAME, gadgetName);
		values.put(DEVICE_INTENSITY, blockingStatus);
		int status = database.update(PROVISION_TABLE_NAME, values, DEVICE_UNIQUE_ID + " = ?", new String[] { deviceUniqueId });
		return status > 0;
	}

	/**
	 * Rebuilds one MultiJsonModel per lghvac row, with columns 2 to 7 under the keys "01" to "06",
	 * the same keys updateLghvacStatus and insertLghvacStatus read. The map key is bus and slave
	 * concatenated, e.g. bus "1" and slave "12" give "112". The database stays open.
	 */
	public HashMap<String, MultiJsonModel> getLghvacMap() {
		openDBIfClosed();
		Cursor cursor = null;
		HashMap<String, MultiJsonModel> lghvacMap = new HashMap<>();
		try {
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + TABLE_LGHVAC, null);
				while (cursor.moveToNext()) {
					HashMap<String, String> dataMap = new HashMap<>();
					dataMap.put("01", cursor.getString(2));
					dataMap.put("02", cursor.getString(3));
					dataMap.put("03", cursor.getString(4));
					dataMap.put("04", cursor.getString(5));
					dataMap.put("05", cursor.getString(6));
					dataMap.put("06", cursor.getString(7));
					MultiJsonModel model = new MultiJsonModel("9000", cursor.getString(0),
							cursor.getString(1), "", dataMap);
					lghvacMap.put(model.getBad() + model.getSad(), model);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "error while getting LGHVAC list from DB  " + e.toString());
			return lghvacMap;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return lghvacMap;
	}

	/**
	 * Chooses update or insert by whether a row exists for this bus and slave, and returns false
	 * on both paths.
	 */
	public boolean insertLghvacStatusInDB(MultiJsonModel responseMulti) {
		openDBIfClosed();
		if (isUpdateLghvac(responseMulti)) {
			// update data
			updateLghvacStatus(responseMulti);
		} else {
			// insert data
			insertLghvacStatus(responseMulti);
		}
		return false;
	}

	/**
	 * Writes the six data values by bus and slave; a key missing from the data map puts null,
	 * which is stored as NULL.
	 */
	private boolean updateLghvacStatus(MultiJsonModel responseMulti) {
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(AC_STATUS, responseMulti.getData().get("01"));
		values.put(AC_TEMPERATURE, responseMulti.getData().get("02"));
		values.put(AC_FAN_SPPED, responseMulti.getData().get("03"));
		values.put(AC_MODE, responseMulti.getData().get("04"));
		values.put(AC_SWING, responseMulti.getData().get("05"));
		values.put(AC_VENT, responseMulti.getData().get("06"));
		int status = database.update(TABLE_LGHVAC, values, BUS_ID + " = ? AND " + SLAVEID + " = ?", new String[] {
				responseMulti.getBad(), responseMulti.getSad() });
		return status > 0;
	}

	/**
	 * Positional insert into the eight columns in onCreate order. Missing data keys become the
	 * text "null" through "" +, and a null bus id makes bindString throw, which is logged. Closes
	 * the database and returns false.
	 */
	private boolean insertLghvacStatus(MultiJsonModel responseMulti) {
		openDBIfClosed();
		try {
			if (database != null) {
				String sql = "INSERT INTO " + TABLE_LGHVAC + " VALUES (?,?,?,?,?,?,?,?);";
				SQLiteStatement st = database.compileStatement(sql);
				database.beginTransaction();
				st.clearBindings();

				st.bindString(1, responseMulti.getBad());
				st.bindString(2, "" + responseMulti.getSad());
				st.bindString(3, "" + responseMulti.getData().get("01"));
				st.bindString(4, "" + responseMulti.getData().get("02"));
				st.bindString(5, "" + responseMulti.getData().get("03"));
				st.bindString(6, "" + responseMulti.getData().get("04"));
				st.bindString(7, "" + responseMulti.getData().get("05"));
				st.bindString(8, "" + responseMulti.getData().get("06"));

				st.execute();
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return false;
	}

	/**
	 * Counts the rows for this bus and slave; it relies on insertLghvacStatusInDB having opened
	 * the database.
	 */
	private boolean isUpdateLghvac(MultiJsonModel responseMulti) {
		boolean flag = false;
		String countQuery = "SELECT  * FROM " + TABLE_LGHVAC + " WHERE " + BUS_ID + "=? AND " + SLAVEID + "=?";
		try {
			Cursor cursor = database.rawQuery(countQuery,
					new String[] { String.valueOf(responseMulti.getBad()), String.valueOf(responseMulti.getSad()) });
			int size = cursor.getCount();
			cursor.close();
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Same choice between update and insert as the lghvac path, keyed by bus, slave and zone
	 * number; returns false on both paths.
	 */
	public boolean insertLutronStatusInDB(LutronResponseModel lutronResponseModel) {
		openDBIfClosed();
		if (isUpdateLutron(lutronResponseModel)) {
			// update data
			updateLutronStatus(lutronResponseModel);
		} else {
			// insert data
			insertLutronStatus(lutronResponseModel);
		}
		return false;
	}

	/**
	 * The zone number is matched against the port column.
	 */
	private boolean isUpdateLutron(LutronResponseModel lutronResponseModel) {
		boolean flag = false;
		String countQuery = "SELECT  * FROM " + TABLE_LUTRON + " WHERE " + BUS_ID + "=? AND "
				+ SLAVEID + "=? AND " + PORT + "=?";
		try {
			Cursor cursor = database.rawQuery(countQuery,
					new String[] { String.valueOf(lutronResponseModel.getBad()),
							String.valueOf(lutronResponseModel.getSad()),
							String.valueOf(lutronResponseModel.getZoneNumber()) });
			int size = cursor.getCount();
			cursor.close();
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Writes only the intensity, into the show_hide_status column, for the matching bus, slave and
	 * zone; any error returns false.
	 */
	private boolean updateLutronStatus(LutronResponseModel lutronResponseModel) {
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(DEVICE_INTENSITY, lutronResponseModel.getIntensity());
		try {
			int status = database.update(TABLE_LUTRON, values, BUS_ID + " = ? AND " + SLAVEID
					+ " = ? AND " + PORT + " = ?", new String[] { lutronResponseModel.getBad(),
					lutronResponseModel.getSad(), lutronResponseModel.getZoneNumber() });
			return status > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The map key is bus plus zone number rather than slave, e.g. bus "2" and zone "7" give "27".
	 * Constructor arguments follow the table order: bus, slave, port, intensity.
	 */
	public HashMap<String, LutronResponseModel> getLutronMap() {
		openDBIfClosed();
		Cursor cursor = null;
		HashMap<String, LutronResponseModel> lutronMap = new HashMap<>();
		try {
			if (database != null) {
				cursor = database.rawQuery("SELECT * FROM " + TABLE_LUTRON, null);
				while (cursor.moveToNext()) {
					LutronResponseModel lutronResponseModel = new LutronResponseModel(
							cursor.getString(0), cursor.getString(1), cursor.getString(2),
							cursor.getString(3));
					lutronMap.put(lutronResponseModel.getBad() + lutronResponseModel.getZoneNumber(),
							lutronResponseModel);
				}
			}
		} catch (Exception e) {
			return lutronMap;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return lutronMap;
	}

	/**
	 * Positional insert of bus, slave, zone and intensity; the database is closed in finally and
	 * the result is false.
	 */
	private boolean insertLutronStatus(LutronResponseModel lutronResponseModel) {
		openDBIfClosed();

		try {
			if (database != null) {
				String sql = "INSERT INTO " + TABLE_LUTRON + " VALUES (?,?,?,?);";
				SQLiteStatement st = database.compileStatement(sql);
				database.beginTransaction();
				st.clearBindings();

				st.bindString(1, lutronResponseModel.getBad());
				st.bindString(2, "" + lutronResponseModel.getSad());
				st.bindString(3, "" + lutronResponseModel.getZoneNumber());
				st.bindString(4, "" + lutronResponseModel.getIntensity());

				st.execute();
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return false;
	}

	/**
	 * update digital input status in slave
	 *
	 * @param badAdd
	 *            bus no
	 * @param slaveAdd
	 *            slave no
	 * @param responceDiStatus
	 *            status
	 */
	public boolean updateDigitalInputStatusInDB(String badAdd, String slaveAdd, String responceDiStatus) {
		// Updates di on every response_status row for this bus and slave, across all profiles,
		// since pid is not in the filter. Listeners are told only when at least one row changed,
		// and the database stays open.
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(DI, responceDiStatus);// update the value
		int status = database.update(TABLE_RESPONSE_MODEL, values, BUS_ID + " = ? AND " + SLAVEID
				+ " = ?", new String[] { badAdd, slaveAdd });
		if (status > 0){
			// notify listeners that the alert was saved
			for (DiAlarmAlertListner diAlarmAlertListner : HomeSmartApplication
					.getInstance().getUIListeners(DiAlarmAlertListner.class)) {
				diAlarmAlertListner.onSuccessAlertSavedInDb();
			}
		}
		return status > 0;
	}

	/**
	 * get the symbol for the port method of a device by using slave no, device no and port number
	 *
	 * @param slaveId
	 *            slave no
	 * @param deviceId
	 *            device no
	 * @return symbol of the port method
	 */
	public String getDeviceSymbol(String slaveId, String deviceId, String port) {
		openDBIfClosed();
		String str = "";
		Cursor cursor = null;
		// An id containing "DA" or "DD" is replaced by a fixed form, e.g. DA-000. The leading % in
		// the LIKE argument then makes it match any slave_id ending in that text.
		if (slaveId.contains("DA")) {
			slaveId = "DA-000";
		} else if (slaveId.contains("DD")) {
			slaveId = "DD-000";
		}
		try {
			if (database == null) {
				return "]";
			}
			cursor = database
					.rawQuery("SELECT " + PORT1_MEHTOD + " FROM " + PROVISION_TABLE_NAME
							+ " where " + SLAVEID + " like ? and " + DEVICE_ID
							+ " like ? and " + PORT1 + " like ?",
							new String[] { "%" + slaveId, String.valueOf(deviceId), String.valueOf(port) });
			// When several rows match, the last row's port1_method is kept.
			while (cursor.moveToNext()) {
				str = cursor.getString(0);
			}
			// Maps the method text to a one-character symbol, ignoring case. No match, no row, and
			// a NULL method (which throws here and is caught) all end at "]".
			if (str.equalsIgnoreCase("digitalInput")) {
				return "[";
			} else if (str.equalsIgnoreCase("digitalOutput")) {
				return "]";
			} else if (str.equalsIgnoreCase("softOutput")) {
				return "\"";
			} else if (str.equalsIgnoreCase("analogeOutput")) {
				return "@";
			}
			return "]";
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				SQLiteHelper.close(cursor);
			}
		}

		return "]";
	}

	/**
	 * Uses the same slave replacement as getDeviceSymbol and returns port2 of the last row whose
	 * slave_id ends with the slave text, or "" when none matches.
	 */
	public String getSecondPort(String port, String slave) {
		openDBIfClosed();
		String port2 = "";

		if (slave.contains("DA")) {
			slave = "DA-000";
		} else if (slave.contains("DD")) {
			slave = "DD-000";
		}
		try {
			if (database != null) {
				Cursor cursor = database.rawQuery("SELECT " + PORT2 + " FROM " + PROVISION_TABLE_NAME
						+ " where " + SLAVEID + " like ?", new String[] { "%" + slave });
				while (cursor.moveToNext()) {
					port2 = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
		}
		return port2;
	}

	/**
	 * it will give the list of room which are showing to user
	 *
	 * @return UI Room List
	 */
	public synchronized List<NavDrawerItem> getRoomListFromDB() {
		String sql;

		// Until rooms are recorded (preference false), the list comes from distinct provision
		// rooms; after that it comes from room_block_status rows with is_block '0'. Both queries
		// put the id at column 0 and the name at column 1; only the second has column 2.
		boolean isAlreadyExist = HomeSmartPreference.getInstance().isRoomInDB();

		if (!isAlreadyExist) {
			sql = "select Distinct room_id,room_name from provision_file;";
		} else {
			sql = "select * from room_block_status where is_block ='0';";
		}

		openDBIfClosed();
		List<NavDrawerItem> list = new ArrayList<NavDrawerItem>();
		Cursor cursor = null;
		try {
			if (database != null) {
				cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					NavDrawerItem navItem = new NavDrawerItem();
					navItem.setTitle(cursor.getString(1));
					navItem.setId(cursor.getString(0));
					if (isAlreadyExist) {
						// Every row of the second query has is_block '0', so setBlocked receives
						// false here.
						navItem.setBlocked(!cursor.getString(2).equals("0"));
					}
					navItem.setImgIdUnSelected(Util.getIconIdByCode(navItem.getId(),
							false, ThemesUtils.getAppliedTheme()));
					navItem.setImgIdSelected(Util.getIconIdByCode(navItem.getId(), true,
							ThemesUtils.getAppliedTheme()));
					list.add(navItem);
				}
			}
		} catch (Exception e) {
			Logger.e("getRoomList ", e.toString());
		} finally {
			SQLiteHelper.close(cursor);
			// Closes the database even on success, so the next call reopens it.
			close();
		}
		return list;
	}

	/**
	 * this method will give room list without blocking status using different method in sql query
	 * 
	 * @return removing room when blocking for setting view
	 */
	public synchronized List<NavDrawerItem> getRoomListFromDBFromBlocking() {
		String sql;

		// Leaves out blocked rooms and also room id '06'.
		sql = "select * from room_block_status where is_block ='0' AND room_id !='06';";
		openDBIfClosed();
		List<NavDrawerItem> list = new ArrayList<NavDrawerItem>();
		try {
			if (database != null) {
				Cursor cursor = database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					NavDrawerItem navItem = new NavDrawerItem();
					navItem.setId(cursor.getString(0));
					navItem.setTitle(cursor.getString(1));
					// Every row passed the is_block = '0' filter, so this sets blocked to true for
					// each returned room.
					navItem.setBlocked(cursor.getString(2).contains("0"));
					navItem.setImgIdUnSelected(Util.getIconIdByCode(navItem.getId(),
							false, ThemesUtils.getAppliedTheme()));
					navItem.setImgIdSelected(Util.getIconIdByCode(navItem.getId(), true,
							ThemesUtils.getAppliedTheme()));
					list.add(navItem);
				}
			}
		} catch (Exception e) {
			Logger.e("getRoomList ", e.toString());
		} finally {
			close();
		}
		return list;
	}

	/**
	 * Returns one row per slave_id that starts with AB (LIKE ignores ASCII case); SQLite chooses
	 * which row of each group is returned. The database is closed afterwards.
	 */
	public ArrayList<Device> getSlaveOnlyFromDb() {
		openDBIfClosed();
		ArrayList<Device> list = new ArrayList<Device>();
		try {
			if (database != null) {
				Cursor cursor = database.rawQuery(
						"SELECT * from " + PROVISION_TABLE_NAME + " GROUP BY " + SLAVEID
								+ " having  " + SLAVEID + " LIKE \"AB%\"", null);
				while (cursor.moveToNext()) {
					Device device = new Device(cursor.getString(0), cursor.getString(1),
							cursor.getString(2), cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6), cursor.getString(7),
							cursor.getString(8), cursor.getString(9), cursor.getString(10),
							cursor.getString(11), cursor.getString(12), cursor.getString(13),
							cursor.getString(14), cursor.getString(15), cursor.getString(16),
							cursor.getString(17), cursor.getString(18), cursor.getInt(19));
					list.add(device);
				}
			}
		} catch (Exception e) {
			Logger.e("getRoomList ", e.toString());
		} finally {
			close();
		}
		return list;

	}

	/**
	 * update function to update blocking status of room
	 *
	 * @param blockStatus
	 * @param roomId
	 * @return true if updated
	 */
	public synchronized boolean updateRoomBlockStatus(String blockStatus, String roomId) {
		// Updates the room's is_block when the row exists, or inserts it otherwise. The update
		// path returns whether a row changed; the insert path returns false from
		// insertRoomInDBForBlocking. The database is closed at the end.
		try {
			openDBIfClosed();
			if (database != null) {
				if (isUpdateRoomBlocking(roomId)) {
					Logger.d("", "isUpdateRoomBlocking update Room For blocking");
					return updateRoomInDBForBlocking(blockStatus, roomId);
				} else {
					return insertRoomInDBForBlocking(blockStatus, roomId);
				}
			} else {
				Logger.d("", "DB is Null");
			}
		} catch (Exception e) {
			Logger.d("", e.toString());
			return false;
		} finally {
			if (isOpen())
				close();
		}
		return false;
	}

	/**
	 * Sets is_block for the room and returns true when a row changed; the database stays open.
	 */
	private boolean updateRoomInDBForBlocking(String blockStatus, String roomId) {
		openDBIfClosed();
		ContentValues values = new ContentValues();
		values.put(IS_BLOCK, blockStatus);
		int status = database.update(TABLE_TIME_ROOM_BLOCK_STATUS, values, ROOM_ID + " = ?",
				new String[] { roomId });
		Logger.d(TAG + " update updateRoomBlockStatus", roomId + "  status = " + status);
		return status > 0;
	}

	/**
	 * Counts the rows for this room id; it relies on the caller having opened the database.
	 */
	private boolean isUpdateRoomBlocking(String roomId) {
		boolean flag = false;
		String countQuery = "SELECT  * FROM " + TABLE_TIME_ROOM_BLOCK_STATUS + " WHERE " + ROOM_ID
				+ "=?";
		try {
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(roomId) });
			int size = cursor.getCount();
			cursor.close();
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Inserts only room_id and is_block, leaving room_name NULL until updateRoomNameInDB fills it.
	 * A duplicate room_id breaks the primary key and is logged. Always returns false.
	 */
	private boolean insertRoomInDBForBlocking(String blockStatus, String roomId) {
		openDBIfClosed();
		try {
			if (database != null) {
				String sql = "INSERT INTO " + TABLE_TIME_ROOM_BLOCK_STATUS + " (" + ROOM_ID + ", " + IS_BLOCK + ") VALUES (?,?);";
				SQLiteStatement st = database.compileStatement(sql);
				database.beginTransaction();
				st.clearBindings();
				st.bindString(1, roomId);
				st.bindString(2, blockStatus);
				st.execute();
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return false;
	}

	/**
	 * Collects the ids of rooms whose is_block equals "1". A NULL is_block throws, and the ids
	 * collected so far are returned.
	 */
	public ArrayList<String> getBlockedRoomListWithId() {
		openDBIfClosed();
		Cursor cursor = null;
		ArrayList<String> myDevice = new ArrayList<String>();
		try {
			if (database != null) { 
				cursor = database.rawQuery("SELECT * FROM " + TABLE_TIME_ROOM_BLOCK_STATUS, null);
				while (cursor.moveToNext()) {
					if (cursor.getString(2).equalsIgnoreCase("1"))
						myDevice.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			return myDevice;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return myDevice;
	}

	/**
	 * True only when the room's is_block is "0", i.e. shown; false when the room is missing, holds
	 * another value, or the query fails. The database stays open.
	 */
	public boolean getBlockedStatusRoomListById(String roomId) {
		openDBIfClosed();
		Cursor cursor = null;
		boolean status = false;
		try {
			if (database != null) {
				String where = " where " + ROOM_ID + "=?;";
				cursor = database.rawQuery("SELECT " + IS_BLOCK + " FROM "
						+ TABLE_TIME_ROOM_BLOCK_STATUS + where, new String[] { String.valueOf(roomId) });
				if (cursor.moveToNext()) {
					status = cursor.getString(0).equalsIgnoreCase("0");
					return status;
				}
			}
		} catch (Exception e) {
		} finally {
			SQLiteHelper.close(cursor);
		}
		return status;
	}

	// gadget service
	/**
	 * get list of devices with room wise
	 * 
	 * @return map of room id to its devices
	 */
	public HashMap<String, ArrayList<Device>> getDeviceRoomWiseFromDb() {
		// Builds the map only when the Singleton room list is empty; otherwise it returns an empty
		// map. Each room id maps to its provision rows, and getRoomListFromDB and
		// getDeviceByRoomId each close the database.
		HashMap<String, ArrayList<Device>> deviceRoomWise = new HashMap<>();
		if (Singleton.getInstance().getRoomList().size() == 0) {
			List<NavDrawerItem> roomList = getInstance().getRoomListFromDB();
			for (NavDrawerItem item : roomList) {
				ArrayList<Device> deviceList = getInstance().getDeviceByRoomId(item.getId());
				deviceRoomWise.put(item.getId(), deviceList);
			}
		}
		return deviceRoomWise;
	}

	/**
	 * get devices by room id
	 * 
	 * @param id
	 *            room id
	 * @return - list of devices.
	 */
	private ArrayList<Device> getDeviceByRoomId(String id) {
		// Reads the provision rows for one room id into Devices, using the same column layout as
		// getList, and closes the database afterwards.
		openDBIfClosed();
		ArrayList<Device> deviceList = new ArrayList<>();
		try {
			if (database != null) {
				String s = "SELECT * from " + PROVISION_TABLE_NAME + " where " + ROOM_ID + "=?;";
				Cursor cursor = database.rawQuery(s + "", new String[] { String.valueOf(id) });
				while (cursor.moveToNext()) {
					Device device = new Device(cursor.getString(0), cursor.getString(1),
							cursor.getString(2), cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6), cursor.getString(7),
							cursor.getString(8), cursor.getString(9), cursor.getString(10),
							cursor.getString(11), cursor.getString(12), cursor.getString(13),
							cursor.getString(14), cursor.getString(15), cursor.getString(16),
							cursor.getString(17), cursor.getString(18), cursor.getInt(19));
					deviceList.add(device);
				}
			}
		} catch (Exception e) {
			Logger.e("getRoomList ", e.toString());
		} finally {
			close();
		}
		return deviceList;
	}

	/**
	 * by device id return the list of identifier which are need for guest user in
	 * restriction
	 * 
	 * @return identifier list
	 */
	public ArrayList<String> getDeviceIdetifierListForGuest(boolean isGuest) {
		// For a guest, only rows whose device_id is 051 or 101 contribute; otherwise every row
		// does. Each contributes its column 19 (device_identifer) as a string.
		ArrayList<String> list = new ArrayList<>();
		openDBIfClosed();
		Cursor cursor = null;
		try {
			if (database != null) {
				String where = "";
				cursor = database.rawQuery("SELECT * FROM " + PROVISION_TABLE_NAME + where, null);
				while (cursor.moveToNext()) {
					String deviceId = cursor.getString(1);
					if (isGuest) {
						if (deviceId.equalsIgnoreCase("051")
								|| deviceId.equalsIgnoreCase("101")) {
							list.add(cursor.getString(19));
						}
					} else {
						list.add(cursor.getString(19));
					}
				}
				Logger.v(TAG, " all deviceIdentifier " + list);
			}
		} catch (Exception e) {
			Logger.e(TAG, "" + e.toString());
			return list;
		} finally {
			SQLiteHelper.close(cursor);
		}
		return list;
	}

	/**
	 * The literal "{}" is shorter than 10 characters, so the Gson branch always runs, and the
	 * result is the identifier list as a JSON array of strings.
	 */
	public String tmpJson(boolean isGuest) {
		Gson gson = new Gson();
		String json = "{}";  
		if (json.length() < 10) {
			json = gson.toJson(MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(
					isGuest));
		}
		return json; 
	}

	/**
	 * map of room id to room name from the provision file
	 * @return room id to room name model
	 */
	public HashMap<String, CheckRenameGadgetModel> getRoomNameIdMap() {
		// Reads every provision row; later rows with the same room id replace earlier ones, so
		// each id keeps one model that carries only the room name. The database is closed
		// afterwards.
		openDBIfClosed();
		HashMap<String, CheckRenameGadgetModel> roomNameIdMap = new HashMap<>();
		try {
			String countQuery = "SELECT  " + ROOM_ID + " , " + ROOM_NAME + " FROM " + PROVISION_TABLE_NAME;
			Cursor cursor = database.rawQuery(countQuery, null);
			while (cursor.moveToNext()) {
				CheckRenameGadgetModel model = new CheckRenameGadgetModel();
				model.setRoomName(cursor.getString(1));
				roomNameIdMap.put(cursor.getString(0), model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return roomNameIdMap;
	}
	
	/**
	 * Returns a list, not a map: one model per device in the room, with name, id and number. The
	 * database is closed afterwards.
	 */
	public ArrayList<RenameGadgetModel> getRoomGadgetsMap(String roomId) {
		openDBIfClosed();
		ArrayList<RenameGadgetModel> roomGadgetMap = new ArrayList<>();
		try {
			String countQuery = "SELECT  " + DEVICE_NAME + " , " + DEVICE_ID + " , " + DEVICE_NO + " FROM " + PROVISION_TABLE_NAME + " WHERE " + ROOM_ID + " = ?";
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(roomId) });
			while (cursor.moveToNext()) {
				RenameGadgetModel model = new RenameGadgetModel();
				model.setDeviceName(cursor.getString(0));
				model.setDeviceId(cursor.getString(1));
				model.setDeviceNumber(cursor.getString(2));
				roomGadgetMap.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return roomGadgetMap;
	}
	
	/**
	 * to get curtain name for calibration
	 * @param slaveID
	 * @param portOneNumber
	 * @return device name, or the error text on failure
	 */
	public String getDeviceNameForCurtainCalibration(String slaveID, String portOneNumber) {
		// Returns the name (column 0) of the last row matching the slave and port1, "" when none
		// matches, or the exception text when the query fails.
		openDBIfClosed();
		String deviceName = "";
		try {
			String countQuery = "SELECT * FROM " + PROVISION_TABLE_NAME + " WHERE " + SLAVEID + " = ? AND " + PORT1 + " = ?";
			Cursor cursor = database.rawQuery(countQuery, new String[] { String.valueOf(slaveID), String.valueOf(portOneNumber) });
			while (cursor.moveToNext()) {
				deviceName = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceName = e.toString();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return deviceName;
	}

	/**
	 * Reads the response as triples of two-digit keys: for i = 1, 4, 7, ..., "AB-" + value(i) is
	 * the slave id, value(i+1) is the port1 value, and value(i+2) goes into the model with the
	 * matched device name. With six entries it queries keys 01 to 03 and 04 to 06, then stops at i
	 * = 7.
	 */
	public ArrayList<CurtainCalibrationModel> getDeviceNameForCurtainCalibration(Map<String, String> reponse) {
		ArrayList<CurtainCalibrationModel> curtainList = new ArrayList<>();
		openDBIfClosed();
		try {
			for (int i = 1; i <= reponse.size(); i = i + 3) {
				String countQuery = "SELECT * FROM " + PROVISION_TABLE_NAME + " WHERE " + SLAVEID + " = ? AND " + PORT1 + " = ?";
				Cursor cursor = database.rawQuery(countQuery, new String[] {
						"AB-" + reponse.get(String.format(Locale.getDefault(), "%02d", i)),
						String.valueOf(reponse.get(String.format(Locale.getDefault(), "%02d", i+1))) });
				while (cursor.moveToNext()) {
					curtainList.add(new CurtainCalibrationModel(reponse.get(String.format(Locale.getDefault(), "%02d", i)), reponse.get(String.format(Locale.getDefault(), "%02d", i+1)), reponse.get(String.format(Locale.getDefault(), "%02d", i+2)), cursor.getString(0)));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return curtainList;
	}

	/**
	 * Reads the response in pairs: value(i) is a room id and value(i+1) is carried into the model
	 * with each distinct room name found. With four entries it uses 01/02 and 03/04; with an odd
	 * count the last pair's second value is null.
	 */
	public ArrayList<ConfigureEconomyModeModel> getRoomName(Map<String, String> reponse) {
		ArrayList<ConfigureEconomyModeModel> models = new ArrayList<>();
		openDBIfClosed();
		try {
			for (int i = 1; i <= reponse.size(); i = i + 2) {
				String countQuery = "SELECT  distinct " + ROOM_NAME + " FROM " + PROVISION_TABLE_NAME + " WHERE " + ROOM_ID + " = ?";
				Cursor cursor = database.rawQuery(countQuery, new String[] {
						String.valueOf(reponse.get(String.format(Locale.getDefault(), "%02d", i))) });
				while (cursor.moveToNext()) {
					models.add(new ConfigureEconomyModeModel(cursor.getString(0), reponse.get(String.format(Locale.getDefault(), "%02d", i)), reponse.get(String.format(Locale.getDefault(), "%02d", i + 1))));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isOpen()) {
				close();
			}
		}
		return models;
	}
}
