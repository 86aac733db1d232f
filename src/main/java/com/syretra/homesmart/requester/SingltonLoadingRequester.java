/*
 * Loads saved devices and profiles from the local database into the in-memory models, then reports
 * the result to UI listeners. run calls loadingModelFromDatabase, which clears DataController,
 * puts the device list into Singleton, then restores or creates the user profile through
 * createUserDefaultProfile. Both profile paths fill the maps behind setLutronMap and setLghvacMap
 * through setThirdPartyData. They also queue slave status requests, which are sent only while
 * BackgroundService reports a socket connection. The device list must reach Singleton before the
 * profile step, because the empty response map and the third-party defaults are built from it.
 */
package com.syretra.homesmart.requester;

import android.content.Context;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.SingltonLoadingListener;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.ProfileResponseModel;
import com.syretra.homesmart.model.ResponseModel;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.ErrorDocumentationUtils;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*****************************************************************************************************
 * Description :
 *      Singlton Loading and create Local Responce bean
 *      Singlton loading from database and hit status request
 *      and create Local Bean for Responce.
 *****************************************************************************************************/


public class SingltonLoadingRequester implements Runnable {

    /********** Variable Declaration
     * **********/
    Context context;

    /**
     * Result passed to listeners. createUserDefaultProfile also sets it false when it catches an
     * exception, but run then overwrites it with the returned value.
     */
    private boolean isSuccess;

    private boolean isRequest;

    private static final String TAG = "SingltonLoadingRequester";

    public SingltonLoadingRequester(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        isSuccess = true;

        // Any Exception escaping the load counts as failure, so the listener loop below still
        // runs.
        try {
            isSuccess = loadingModelFromDatabase();

        } catch (Exception e) {
            isSuccess = false;
            Logger.e(TAG, e.toString());
        }

        // Each registered SingltonLoadingListener gets one callback: success, or the shared
        // loadingSingltonErrorCode. Callbacks run on whichever thread executes this Runnable.
        ArrayList<SingltonLoadingListener> listeners = HomeSmartApplication.getInstance().getUIListeners(SingltonLoadingListener.class);
        for (SingltonLoadingListener listener : listeners) {
            if (isSuccess) {
                listener.onSuccessLoading();

            } else {
                listener.onFailedLoading(ErrorDocumentationUtils.loadingSingltonErrorCode);
            }
        }

    }

    /**
     * -----------------------------------------------------------------------------------------------
     * Method Name : loadingModelFromDatabase
     * Purpose : Loading Json data which is Saved in Db and Initi Models
     * -----------------------------------------------------------------------------------------------
     */
    private boolean loadingModelFromDatabase() {
        Logger.d(TAG, "loadingModelFromDatabase");
        boolean isDataLoaded;
        // Earlier in-memory data is dropped first, so profiles and maps from a previous load
        // cannot mix with the database contents.
        DataController.clear();


       ArrayList<Device> list= MyHomeSmartDao.getInstance().getList();
        // An empty device table leaves nothing to build. The load is reported as failed, and no
        // profile, third-party or status work happens.
        if (list.size() == 0) {
            isDataLoaded = false;
        } else {
            Logger.d("","DB Check data size : "+list.size());
            if(list.size()>0){

                // Must come before createUserDefaultProfile, which reads this list back through
                // Singleton for the empty response map and the third-party defaults.
                Singleton.getInstance().setDeviceList(list);
                Logger.d(TAG,"Singleton.getInstance().setRoomList(list) : "+list.toString());

            }
            // A failed profile setup reports the load as failed.
            isDataLoaded = createUserDefaultProfile();
        }


        return isDataLoaded;
    }


    private void setGuestModel(){

    }



    /**
     * Returns true once either profile path finishes without an exception; an exception is logged
     * and yields false. If profiles are stored, they are restored. If none are, a profile named
     * "Maid" is built for the active profile code with one zeroed ResponseModel per device and
     * registered with DataController. A status request is then queued for each key of Singleton's
     * slave list, and finally the third-party maps are set.
     */
    private  synchronized boolean createUserDefaultProfile() {
        boolean isDefaultProfile = false;
        try {
            Logger.d(TAG, "createUserDefaultProfile");
            ProfileResponseModel profileResponseModel = new ProfileResponseModel();
            profileResponseModel.setProfileCode(DataController.getInstance().getActiveprofile());
            Logger.d(TAG, "createUserDefaultProfile" + profileResponseModel.toString());


            ArrayList<ProfileResponseModel> responseModels = MyHomeSmartDao.getInstance().getUserProfileById(null);
            Logger.d(TAG, "createUserDefaultProfile" + responseModels.toString());
            if (responseModels.size() > 0) {
                setDataModelIfAlreadyDatabaseExist(responseModels);


            } else {
                profileResponseModel.setMapModels(getEmptyResponseModel());
                profileResponseModel.setProfileName("Maid");
                Logger.d(TAG, "createUserDefaultProfile onClear DB");
                DataController.getInstance().addUserProfile(profileResponseModel);

                // getSlaveList rebuilds itself when its cache is empty, so an empty result here
                // means no slaves are known and no status request is sent.
                HashMap<String, String> slaveID = Singleton.getInstance().getSlaveList();
                Logger.d(TAG, "createUserDefaultProfile" + slaveID.toString());

                if (slaveID.size() > 0) {

                    for (Map.Entry<String, String> entry : slaveID.entrySet()) {
                        String slaveID1 = entry.getKey();
                        setSlaveResponse(slaveID1);
                        Logger.d(TAG, "createUserDefaultProfile clear DB" + slaveID1);

                    }


                }
                setThirdPartyData();
            }


            isDefaultProfile = true;

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            isSuccess = false;
        }
        return isDefaultProfile;
    }

    /*
    Hit Status request for given slaveId.
    */
    private void setSlaveResponse(String slaveID) {

        // Without a socket connection nothing is queued, and the slave gets no status request from
        // this load.
        if (BackgroundService.isSocketConnected) {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSlaveStatusRequest(slaveID)));

        }

    }

    /*
    Init empty responce for all device
    */
    private HashMap<String, ResponseModel> getEmptyResponseModel() {

        // Keys have the form "profileCode:bus:slave". With active profile 1, busId "BUS-0003" and
        // slaveId "SL-07", substring(4) gives "0003" and substring(3) gives "07", so the key is
        // "1:0003:07". The same parts fill the ResponseModel next to fixed zero-filled strings.
        HashMap<String, ResponseModel> responseMap = new HashMap<>();

        HashMap<String, ArrayList<Device>> listHashMap = new HashMap<>();
        HashMap<String, String> setSlaveId = new HashMap<>();
        int profileCode;
        ArrayList<Device> list = Singleton.getInstance().getDeviceList();
        profileCode = DataController.getInstance().getActiveprofile();
        // An id shorter than its cut offset throws inside the loop, and the catch ends the loop.
        // Devices after it get no entry, and the partial map is returned.
        try {
            if (list != null && list.size() > 0) {
                for (Device d : list) {
                    responseMap.put(profileCode + ":" + d.getBusId().substring(4) + ":" + d.getSlaveId().substring(3), new ResponseModel("" + profileCode, d.getBusId().substring(4), d.getSlaveId().substring(3), "00000000000000000000000000000000", "0000000000000000", "000000000000", "000000"));


                }
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString());

        }


        return responseMap;
    }

    /*
    Set maplist in daya model if data is available in db.
    */
    private void setDataModelIfAlreadyDatabaseExist(ArrayList<ProfileResponseModel> responseModels) {

        // Non Empty Response Model Set.
        DataController.getInstance().setResponseModels(responseModels);

        // The third-party maps are in DataController before any status request below is queued.
        setThirdPartyData();

        // Active profile already has mapped ports.
        if (DataController.getInstance().getResponseModels().get(DataController.getInstance().getActiveprofile()).getMapModels().size() > 0) {

            Logger.d(TAG, "createUserDefaultProfileDataController.getInstance().getResponseModels().get(DataController.getInstance().getActiveprofile()).getMapModels();");

            // Each key of the active profile's map is sent unchanged as the slave id, so keys
            // built by getEmptyResponseModel go out in "profile:bus:slave" form.
            HashMap<String, ResponseModel> slavePortMap = DataController.getInstance().getResponseModels().get(DataController.getInstance().getActiveprofile()).getMapModels();


            if (slavePortMap != null) {
                for (Map.Entry<String, ResponseModel> entry : slavePortMap.entrySet()) {
                    String slaveID = entry.getKey();

                    setSlaveResponse(slaveID);
                    Logger.d(TAG, "createUserDefaultProfile slaveID" + slaveID);

                }
            }


        }
        // No mapped ports yet: request status for every known slave.
        else {
            HashMap<String, String> slaveID = Singleton.getInstance().getSlaveList();
            if (slaveID != null) {

                for (Map.Entry<String, String> entry : slaveID.entrySet()) {
                    // Here the slave key is prefixed with the active profile and a dash: profile 2
                    // and key "05" give "2-05". The new-profile path in createUserDefaultProfile
                    // sends the bare key instead.
                    String slaveID1 = DataController.getInstance().getActiveprofile()+"-"+entry.getKey();
                    setSlaveResponse(slaveID1);
                    Logger.d(TAG, "createUserDefaultProfile slaveID" + slaveID1);
                }
            }

        }


    }

    /**
     * A database map is copied into DataController whenever it is non-empty. Otherwise a default
     * is built from Singleton's devices whose port1 method is softOutput. Device id 101 adds an
     * entry with status "0", and id 152 adds a MultiJsonModel carrying a fixed six-entry setting
     * map.
     */
    private void setThirdPartyData(){
        boolean isLutronAvailable = false;
        boolean isLghvaAvailable = false;

        if (MyHomeSmartDao.getInstance().getLutronMap().size() > 0) {
            DataController.getInstance().setLutronMap(MyHomeSmartDao.getInstance().getLutronMap());
            isLutronAvailable = true;
        }

        if (MyHomeSmartDao.getInstance().getLghvacMap().size() > 0) {
            DataController.getInstance().setLghvacMap(MyHomeSmartDao.getInstance().getLghvacMap());

            isLghvaAvailable = true;
        }


        ArrayList<Device> list =  Singleton.getInstance().getDeviceList();
        HashMap<String, LutronResponseModel> lutronResponseModel = new HashMap<>();
        HashMap<String, MultiJsonModel> jsonModel = new HashMap<>();

        String deviceId;
        try{
        if (list != null) {
            if (list.size() > 0) {
                for (Device d : list) {
                    // A device with a null port1 method or device id is treated as not matching.
                    if ("softOutput".equalsIgnoreCase(d.getPort1Method())) {

                        deviceId = d.getDeviceId();
                        if ("101".equalsIgnoreCase(deviceId)) {

                            // Key and model use the last four characters of busId, whatever its
                            // length: busId "BUS-0003" with port1 "2" gives the key "00032".
                            lutronResponseModel.put(d.getBusId().substring(d.getBusId().length() - 4) + d.getPort1(), new LutronResponseModel(d.getBusId().substring(d.getBusId().length() - 4), d.getPort1(), d.getPort1(), "0"));

                        } else if ("152".equalsIgnoreCase(d.getDeviceId())) {
                            HashMap<String, String> mapList = new HashMap<>();
                            mapList.put("01", "0");
                            mapList.put("02", "16");
                            mapList.put("03", "1");
                            mapList.put("04", "4");
                            mapList.put("05", "0");
                            mapList.put("06", "0");
                            jsonModel.put(ConstantUtil.makeKeyForLghvac(d), new MultiJsonModel("9000", d.getBusId().substring(d.getBusId().length() - 4), d.getPort1(), "", mapList));
                        }

                    }
                }
            }
        }
        // A default replaces only a map the database did not supply. An exception in the loop
        // skips both defaults, so any missing map is not set here.
        if(!isLghvaAvailable) {
            DataController.getInstance().setLghvacMap(jsonModel);
        }
        if(!isLutronAvailable) {
            DataController.getInstance().setLutronMap(lutronResponseModel);
        }

        }catch (Exception e){
            Logger.e("SingltonLoadingRequester",e.toString());
        }
    }

}
