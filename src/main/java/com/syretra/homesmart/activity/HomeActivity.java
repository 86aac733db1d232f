/*
 * Runs the app's main home screen. It shows a four-page tab pager, a bottom strip of rooms that
 * can swap the pager for a gadget fragment, a navigation drawer, and the DU video surface with the
 * answer, decline, mute and push-to-talk controls. Requests go out as HCSocketRequester tasks on
 * BackgroundExecutor. Replies come back through listener callbacks registered with
 * HomeSmartApplication, chiefly onSocketSuccess, which dispatches on the reply's cmd field.
 * Start-up sends a firmware version request that leads to an app upgrade prompt, a firmware upload
 * over FTP, or a provision version check. Call state lives in static flags here and in
 * HomeSecurityFragment, BackgroundService and SoundProfile, so the answer, drop, bell and reject
 * paths must update them together.
 */
package com.syretra.homesmart.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.GudgetLayoutAdapter;
import com.syretra.homesmart.adapter.RoomLayoutAdapter;
import com.syretra.homesmart.adapter.TabHostPagerAdapter;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.dao.ProvisionDao;
import com.syretra.homesmart.fragment.FragmentDrawerleft;
import com.syretra.homesmart.fragment.GudgetFragment;
import com.syretra.homesmart.fragment.HomeProfilesFragment;
import com.syretra.homesmart.fragment.HomeSecurityFragment;
import com.syretra.homesmart.fragment.NotificationsFragment;
import com.syretra.homesmart.fragment.UserProfileFragment;
import com.syretra.homesmart.listener.BellRingFromMediaPlayerListener;
import com.syretra.homesmart.listener.BellRingListener;
import com.syretra.homesmart.listener.CallTimerListener;
import com.syretra.homesmart.listener.ChangeTitleListener;
import com.syretra.homesmart.listener.CloudResponseErrorListner;
import com.syretra.homesmart.listener.DialogListener;
import com.syretra.homesmart.listener.DropCallTabSwitchListner;
import com.syretra.homesmart.listener.DuBusyInCallListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.HomeSmartDialogListener;
import com.syretra.homesmart.listener.ItemSelectedListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.listener.SocketConnectivityListener;
import com.syretra.homesmart.listener.TabHostPageAddListener;
import com.syretra.homesmart.listener.TokenCreateListener;
import com.syretra.homesmart.listener.UdpResponceListner;
import com.syretra.homesmart.model.ActionFeedbackModel;
import com.syretra.homesmart.model.LutronResponseModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.MyUtils;
import com.syretra.homesmart.model.NavDrawerItem;
import com.syretra.homesmart.model.SingleJsonModel;
import com.syretra.homesmart.model.ThreeItemModel;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.model.provision.Device;
import com.syretra.homesmart.model.provision.Gadgets;
import com.syretra.homesmart.notification.NotificationAlerts;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.requester.TokenRequester;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.socketconnection.UDPMessenger;
import com.syretra.homesmart.test.CustomViewPager;
import com.syretra.homesmart.utility.CheckInternetConnectivity;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomDialog;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.DuCallTimer;
import com.syretra.homesmart.utility.ExitFromApplication;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.SoundProfile;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.TypeFaceTextView;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.utils.StringUtil;
import com.syretra.homesmart.widgets.MySwitch;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so that HomeSmartApplication can deliver socket replies,
 * bell rings, call timer events, token results, UDP discovery, scroll hints, FTP upload results
 * and dialog button clicks straight to this activity. Registrations are spread over onCreate,
 * onResume, onPause, onStop and onDestroy, so which callbacks arrive depends on the lifecycle
 * state. Callbacks that may come from other threads post their view work through runOnUiThread.
 */
public class HomeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, SocketConnectionListener,
        ItemSelectedListener, FragmentDrawerleft.FragmentDrawerListener, TabHostPageAddListener,
        BellRingListener,SocketConnectivityListener,ChangeTitleListener,BellRingFromMediaPlayerListener,DropCallTabSwitchListner,
        HomeSmartDialogListener ,UdpResponceListner,HideShowScrollingListener,TokenCreateListener,CloudResponseErrorListner, DuBusyInCallListner,FtpFirmwareFileUploadListner,DialogListener
, CallTimerListener
{
    private static final String TAG ="HomeActivity";
    /**
     * Static so other classes can read it; set true in onDrawerOpen and false in onDrawerClose.
     */
    public static   boolean isDrawerOpen;
    /**
     * Set true when a call is answered and false on drop, reject, teardown before a new bell,
     * onCreate and onDestroy.
     */
    public static boolean isReceivingCall=false;
    /**
     * Reset to 0 whenever a tab is selected; showLayout and hideLayout read it to decide whether
     * the room and gadget strips slide.
     */
    public static int itemPosition = 0;
    private static final long GET_RESPONSE_TIME = 60000;
    private static final long GET_RESPONSE_TIME_DEBUG = 300000;
    /**
     * A value of -1 means no bell press is pending; answer, drop, reject and finish all put it
     * back to -1.
     */
    public static long bell_press_time = -1;
    /**
     * Index of the tab last selected (0 to 3). It is passed to GudgetFragment under
     * MESSAGE_PASSING and read by setTabNotificationIcon.
     */
    public static int tabPosition=0;
    /**
     * Caption of the answer button kept across recreation. initViewDecline writes it back into the
     * view, and pushToTalkFunctionalityEnable stores each toggled caption here.
     */
    public static String answerString = "";
    /**
     * Controls whether initViewDecline shows the answer/decline row; dropCall and a missed ring
     * clear it.
     */
    public static boolean BELL_INCOMING = false;
    /**
     * Set in onCreate and not cleared here, so getInstance returns the most recently created
     * activity, or null before any onCreate.
     */
    private static HomeActivity homeActivity;
    /**
     * Static adapter shared by the room strip, the item decoration width rule, the arrow scrolling
     * and the deselect calls in onDrawerClose and onTabPageChange.
     */
    private static RoomLayoutAdapter adapterRoom;
    HashMap<String, Gadgets> rooms = new HashMap<>();
    /**
     * DU entry picked in the replace dialog; onCreateDialogSingleChoice first sets it to the first
     * entry, so Replace works without a tap.
     */
    String selectedItem="";
    /**
     * Selected-state icon per gadget, in display order. getDataGudgets rewrites it on each call,
     * and initBottomGudgetLayout hands it to the gadget adapter.
     */
    private int[] imgIdsSelectedGudget;
    /**
     * Title saved when the drawer opens so onDrawerClose can put it back after the drawer replaces
     * it.
     */
    private String mTitle;
    /**
     * Fragment placed in frame_viewpager by the last room tap. Type 1 item clicks are forwarded to
     * it, so a room must have been opened before such a click arrives.
     */
    private GudgetFragment gudgetFragment;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Menu item that shows the local or cloud connection icon. It stays null until
     * onCreateOptionsMenu runs, which is why every icon update checks it first.
     */
    private MenuItem item;
    private Toolbar toolbar;
    TabHostPagerAdapter adapter;
    GestureDetector mGestureDetector;
    Bundle savedInstanceStateTemp;
    /**
     * True while the gadget frame replaces the pager; onTabPageChange resets it and getShownStatus
     * exposes it.
     */
    private boolean isGudgetShown=false;
    /**
     * Surface for the DU video. initVDPSurface registers this activity as its holder callback, and
     * onDestroy removes it.
     */
    private SurfaceView sv;
    SurfaceHolder sh;
    /**
     * Shared by the replace dialog and showDialogOk. DuCapacityFullDialog builds a new one only
     * when this one is absent or not showing.
     */
    private Dialog dialog;
    /**
     * Non-cancelable firmware upload dialog. It is dismissed on upload error or when the
     * firmware_update reply arrives.
     */
    private ProgressDialog progress;
    /**
     * Yes/No replace prompt; a prompt that is still showing is dismissed before a new one is
     * built.
     */
    private AlertDialog duDialog;
    /**
     * Set when Replace is confirmed. It routes the remove-DU reply to the re-registration step and
     * picks the replace wording for the verification result, which clears it.
     */
    private  boolean isFromReplace=false;
    private Handler handler = new Handler();
    /**
     * Lets fragments and helpers reach the live activity without holding a reference; callers must
     * allow for null before the first onCreate.
     */
    public static HomeActivity getInstance() {
        return homeActivity;
    }
    /**
     * Slave devices cached from the database. The first getStatusOfSlave call only fills it; later
     * calls send one status request per slave.
     */
    ArrayList<Device> deviceList;

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity flag, set true here and in onPause and false in onResume.
        isNeedChild=true;

        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ConstantUtil.getColor(this,R.color.black));
        }
        // Reset to the localized caption on each create so that a caption left by an earlier
        // instance does not carry over.
        answerString = getString(R.string.answer);

        // Each new activity starts in push-to-talk mode; pttToggle flips the preference
        // afterwards.
        HomeSmartPreference.getInstance().setIsPushToTalk(true);
        isReceivingCall = false;
        savedInstanceStateTemp = savedInstanceState;
        SoundProfile.getInstance(this);
        // The theme is applied before setContentView so the layout inflates with the chosen
        // theme's attributes.
        ThemesUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_home);
        // This listener is added here and removed only in onDestroy, so socket replies keep
        // reaching onSocketSuccess while the activity is paused or stopped.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        homeActivity = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A failure while loading rooms is only logged, so the toolbar, pager and tabs are still
        // set up.
        try {
            initBottomRoomLayout();
        }catch (Exception ex)
        {
            Logger.e("HomeActivity",""+ex.toString());
        }
        setupToolbar();
        // The surface is prepared now but its frame is hidden; setTabSelected shows it only on the
        // security page (index 2).
        initVDPSurface();
        findViewById(R.id.surface_frame).setVisibility(View.GONE);
        // Icons are set on the five tab ImageViews before setupTabIcons moves four of them into
        // the TabLayout.
        initTabIcon();

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(false);
        // The adapter must be on the pager before setupWithViewPager, which builds one tab per
        // page; setupTabIcons then relies on those four tabs.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Without auto-refresh: the tabs and their custom icon views stay when the adapter changes.
        tabLayout.setupWithViewPager(viewPager, false);
        setupTabIcons();
        // The drawer fragment comes from the layout. This activity becomes its listener, so item
        // taps and open/close events arrive at onDrawerItemSelected, onDrawerOpen and
        // onDrawerClose.
        FragmentDrawerleft drawerFragment = (FragmentDrawerleft)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        setTitle(getResources().getString(R.string.home_profile));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each page change writes panic status 0 to preferences and hides the soft
                // keyboard that a page may have left open.
                HomeSmartPreference.getInstance().setPanicStatus(0);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Order matters: setTabSelected first restores the pager if a gadget frame was
                // showing and updates the title and icon, then the pager moves, the position is
                // recorded and the room strip slides back.
                setTabSelected(tab);
                viewPager.setCurrentItem(tab.getPosition());
                tabPosition = tab.getPosition();
                itemPosition=0;
                showLayout();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Tab positions map to layout views tab1, tab2, tab3 and tab5 with icon codes 0,
                // 1, 2 and 4. The tab4 view (code 3) is never attached to a tab.
                if (tab.getPosition()==0){
                    ImageView matchImageView = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab1);
                    matchImageView.setImageResource(Util.getTabIconIdByCode(0,false,ThemesUtils.getAppliedTheme()));
                }
                else if (tab.getPosition()==1){
                    ImageView matchImageView = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab2);
                    matchImageView.setImageResource(Util.getTabIconIdByCode(1,false,ThemesUtils.getAppliedTheme()));

                }
                else if (tab.getPosition()==2){
                    ImageView matchImageView = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab3);
                    matchImageView.setImageResource(Util.getTabIconIdByCode(2,false,ThemesUtils.getAppliedTheme()));

                }else if (tab.getPosition()==3){
                    ImageView matchImageView = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab5);
                    matchImageView.setImageResource(Util.getTabIconIdByCode(4,false,ThemesUtils.getAppliedTheme()));

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting reruns the title, icon, preview and profile-list logic but leaves
                // tabPosition and itemPosition unchanged.
                Logger.d("HomeActivity", "onTabReselected pressed " );
                setTabSelected(tab);
                viewPager.setCurrentItem(tab.getPosition());
                showLayout();
            }
        });
        // Stores the bundled firmware version in its dotted form; checkFirmwareVersion compares
        // against the undotted resource instead.
        HomeSmartPreference.getInstance().setLatestFirmwareVersion(getResources().getString(R.string.latest_firmware_version_with_dot));
        // Starts the start-up chain. The reply reaches onSocketSuccess, which passes the version
        // to checkFirmwareVersion; that method then prompts, uploads firmware, or requests the
        // provision version.
        getHCFirmwareVersion();

         // Name, phone and serial are requested only when no user name is stored;
         // sameNamePhoneSerialNo saves the reply.
         if (HomeSmartPreference.getInstance().getUserName().isEmpty())
         {
             sendRequestForNamePhoneSerialNo();
         }
    }

    /**
     * Sends the name/phone/serial request on the background executor; the reply is matched by
     * cmd_get_name_phone_serialno in onSocketSuccess.
     */
    private void sendRequestForNamePhoneSerialNo() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrl_Name_Phome_SerialNo()));
    }

    /**
     * Compares the provision version reported by the HC with the one stored locally, as integers.
     * Only a strictly higher remote value shows the sync alert: remote "5" against local "4"
     * alerts, while 4 or lower does nothing. Either value being null skips the check. Non-numeric
     * text throws NumberFormatException out of this method.
     */
    private void checkProvisionVersion(String currentVersion) {
        String localProvisionVersion= HomeSmartPreference.getInstance().getProvisionVersion();
        if (currentVersion!=null && localProvisionVersion!=null){
            int  remoteProvisionVer = Integer.parseInt(currentVersion);
            int localProvisionVer = Integer.parseInt(localProvisionVersion);
            if(remoteProvisionVer>localProvisionVer){
                // Called from the onSocketSuccess runnable, which is already on the UI thread, so
                // runOnUiThread runs this at once; a failure to show the dialog is only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                       try {
                           showAlertDialogForProvisionChanged("Alert !","System configuration has been changed.\nplease sync with your HomeSmart Device.");
                       }catch (Exception ex){
                           Logger.e("HomeActivity",""+ex.toString());
                       }
                    }
                });
            }
        }
    }

    //Compares the HC firmware version with the bundled firmware version.
    private void checkFirmwareVersion(String firmwareVersion) {
        // Whitespace and dots are stripped so both versions parse as plain integers. Example: HC
        // "1.0.5" becomes 105; with bundled "106", 106 > 105 leads to a firmware upload. An HC
        // value above the bundled one asks the user to update the app. Equal values go on to the
        // provision version check.
        String currentFirmwareVersion=firmwareVersion.replaceAll("[\\s.]", "");
        String latestFirmwareVersion = getString(R.string.latest_firmware_version);
        if (currentFirmwareVersion != null && latestFirmwareVersion!=null)
        {
            int latestVer = Integer.parseInt(latestFirmwareVersion);
            int currentVer = Integer.parseInt(currentFirmwareVersion);
            // The HC runs newer firmware than this app bundles, so the app itself is offered for
            // upgrade instead of downgrading the HC.
            if(latestVer<currentVer){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showAlertDialog("Update App",
                                    "Please Update your Home Smart App");
                        }catch (Exception ex){
                            Logger.e("HomeActivity",""+ex.toString());
                        }

                    }
                });
            }else if(latestVer > currentVer)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadFirmWareFile();
                        }catch (Exception ex){
                            Logger.e("HomeActivity",""+ex.toString());
                        }
                    }
                });
            }else {//Compare Provision File
                // Versions match, so the chain moves on to the provision version, whose reply goes
                // to checkProvisionVersion.
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProvisionVersion()));
            }
        }else{
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProvisionVersion()));
        }
    }

    /**
     * Shows a non-cancelable progress dialog, copies the bundled firmware asset into the cache on
     * a worker thread, and uploads it to the box IP on FTP port 21. FTPFileUpload receives this
     * activity, which implements FtpFirmwareFileUploadListner; onSuccessUplodingFile and
     * onErrorUploadingFile continue from there.
     */
    private void uploadFirmWareFile(){
        progress = new ProgressDialog(HomeActivity.this);
        progress.setCancelable(false);
        progress.setMessage("Upload firmware file to HC");
        progress.show();
        // Reading the asset, writing the file and opening the FTP connection all block, and
        // Android rejects network calls on the main thread, so the work runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    AssetManager am = getAssets();
                    // The same resource string is used as the asset path and, in
                    // createFileFromInputStream, as the cache file name.
                    InputStream inputStream = am.open(getString(R.string.latest_firmware_assets_path));
                    File file = createFileFromInputStream(inputStream);
                    if (file.exists()) {
                        ArrayList<String> nArrayList = new ArrayList<>();
                        nArrayList.add(file.getAbsolutePath());
                        FTPFileUpload ftp = new FTPFileUpload(HomeActivity.this);
                        // The box IP comes from preferences with an empty default; the single-item
                        // list holds the cached file's absolute path.
                        ftp.uploadMultipleFileWithFtp4j(nArrayList,HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d("FirmwareUpgradeFragment",e.toString());
                }
            }
        }).start();
    }

    /**
     * Copies the stream into a cache file in 1 KB chunks and closes both streams after the loop.
     * The loop ends when read returns -1 at end of stream. Any IOException makes the method return
     * null.
     */
    private File createFileFromInputStream(InputStream inputStream) {
        File f = null;
        try {
            // Writes under getCacheDir, so the copy needs no storage permission and is overwritten
            // by the next upload.
            f = new File(getCacheDir(), getString(R.string.latest_firmware_assets_path));
            OutputStream outputStream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            f = null;
        }
        return f;
    }

    /**
     * Asks the HC for its firmware version; onSocketSuccess matches the reply by the
     * firmware_version command.
     */
    private void getHCFirmwareVersion(){
        Logger.d("Loading Activity","API");
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareVersionRequestData()));

    }
    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("", " onStart() in HomeActivity");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.d("", " onPostResume() in HomeActivity");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("", " onConfigurationChanged(newConfig) ");

        runOnUiThread(new Runnable() {
            public void run()
            {
            }
        });
    }


    /**
     * Press-and-hold handler for the PTT label: pressing relabels it and starts sending audio,
     * releasing starts receiving and relabels it back. Returning false leaves the touch
     * unconsumed, so the view's normal click handling, pttToggle, still runs.
     */
    private void onTouchListner() {
        findViewById(R.id.tv_ptt).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d("testtt","sound is sending ");
                        ((TextView)findViewById(R.id.tv_ptt)).setText("Release To Receive Audio");
                        sendAudioToDu();
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.d("testtt","sound is reciving");
                        receiveAudio();
                      ((TextView)findViewById(R.id.tv_ptt)).setText("Press To Send Audio");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void startTimerWithHandler() {
    }

    /**
     * Hands the surface to nativeSurfaceInit on each format or size change; surfaceDestroyed
     * releases it through nativeSurfaceFinalize.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.d("GStreamer", "Surface changed to format " + format + " width "
                + width + " height " + height);
        nativeSurfaceInit(holder.getSurface());

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("GStreamer", "Surface created: " + holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("GStreamer", "Surface destroyed");
        nativeSurfaceFinalize();
    }

    /**
     * Also called from onRestart, so the surface holder is looked up again and this activity
     * re-registers as its callback after the activity comes back from stopped.
     */
    private void initVDPSurface(){
        findViewById(R.id.tv_mute).setClickable(true);
        sv =(SurfaceView) findViewById(R.id.surface_security_activity1);
        sh = sv.getHolder();
        sh.addCallback(this);
    }
    /**
     * set tab toolbar on select and set title for respective tab
     *
     * @param tab tab
     */
    private void setTabSelected(TabLayout.Tab tab) {
        // Runs first so that a tab tap while a gadget frame is showing brings back the pager and
        // clears the room selection.
        onTabPageChange();
        ActionBar actionbarOb = getSupportActionBar();
        if (actionbarOb != null) {
            switch (tab.getPosition()) {
                case 0:
                    actionbarOb.setTitle(getResources().getString(R.string.home_profile));
                    // The tab icon views were moved into the TabLayout, so they are found from the
                    // window's root view rather than from the tab.
                    ImageView matchImageView = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab1);
                    matchImageView.setImageResource(Util.getTabIconIdByCode(0,true,ThemesUtils.getAppliedTheme()));
                    break;
                case 1:
                    actionbarOb.setTitle(getResources().getString(R.string.user_profile));
                    ImageView matchImageView1 = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab2);
                    matchImageView1.setImageResource(Util.getTabIconIdByCode(1,true,ThemesUtils.getAppliedTheme()));
                    break;
                case 2:
                    actionbarOb.setTitle(getResources().getString(R.string.home_security));

                    ImageView matchImageView2 = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab3);
                    matchImageView2.setImageResource(Util.getTabIconIdByCode(2,true,ThemesUtils.getAppliedTheme()));
                    break;
                case 3:
                    actionbarOb.setTitle(getResources().getString(R.string.notifications));
                    ImageView matchImageView4 = (ImageView)tabLayout.getChildAt(0).getRootView().findViewById(R.id.tab5);
                    matchImageView4.setImageResource(Util.getTabIconIdByCode(4,true,ThemesUtils.getAppliedTheme()));
                    break;
                default:
                    break;
            }
            // The Home tab refreshes the profile list; onSocketSuccess caches the reply in
            // preferences and cancels BaseActivity's countdown timer.
            if (tab.getPosition() == 0) {
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProfileList()));
            }
            // The video frame shows only on the security page. Preview start and stop commands go
            // out only while both audio check flags are true, the state duCallRejected and
            // stopAudioAndRemoveCallLayout leave. duCallAnswered clears both flags, so tab
            // switches during an answered full-duplex call send neither command.
            if (tab.getPosition() == 2)
            {
                findViewById(R.id.surface_frame).setVisibility(View.VISIBLE);
                if(sendaudiothrd_check && recvaudiothrd_check){
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.DuStartPreview()));
                }
            }
            else
                {
                findViewById(R.id.surface_frame).setVisibility(View.GONE);
                if(sendaudiothrd_check && recvaudiothrd_check){
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.DUStopPreview()));
                }
            }
        }
    }

    /**
     * The first call only loads the slave list from the database. Later calls send one status
     * request per cached slave, and an empty list sends nothing.
     */
    private void getStatusOfSlave() {
        if (deviceList ==null)
        {
            deviceList = MyHomeSmartDao.getInstance().getSlaveOnlyFromDb();
        }
        else if(!deviceList.isEmpty())
        {
            for (Device device:deviceList )
            {
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSlaveStatusRequestOnlySlaveId(device.getSlaveId())));
            }
        }
    }

    /**
     * Walks the Singleton device list. For devices whose port 1 method is "softOutput" it sends a
     * status request, with the request builder chosen by device id "101" or "152"; other devices
     * are skipped. It then asks for slave status. Any exception, for example a null list or a null
     * method, is logged and stops the loop.
     */
    private void getStatusOfThirdParty() {
        try {
            ArrayList<Device> deviceList= Singleton.getInstance().getDeviceList();
            for (Device device:deviceList) {
                if (device.getPort1Method().equalsIgnoreCase("softOutput")) {
                    if (device.getDeviceId().equalsIgnoreCase("101"))
                    {
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getStatusLutronLight(device)));
                    }
                    else if (device.getDeviceId().equalsIgnoreCase("152"))
                    {
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlLGVACReadStatus(device)));
                    }
                }
            }
            getStatusOfSlave();
        }catch (Exception e){
            Logger.e("HomeActivity",e.toString());
        }
    }

    /**
     * Starts with tab1 in its selected state and the others unselected, matching the pager's
     * initial page 0.
     */
    private void initTabIcon(){
        ImageView tab1 = (ImageView)findViewById(R.id.tab1);
        tab1.setImageResource(Util.getTabIconIdByCode(0,true,ThemesUtils.getAppliedTheme()));

        ImageView tab2 = (ImageView)findViewById(R.id.tab2);
        tab2.setImageResource(Util.getTabIconIdByCode(1,false,ThemesUtils.getAppliedTheme()));

        ImageView tab3 = (ImageView)findViewById(R.id.tab3);
        tab3.setImageResource(Util.getTabIconIdByCode(2,false,ThemesUtils.getAppliedTheme()));

        ImageView tab4 = (ImageView)findViewById(R.id.tab4);
        tab4.setImageResource(Util.getTabIconIdByCode(3,false,ThemesUtils.getAppliedTheme()));

        ImageView tab5 = (ImageView)findViewById(R.id.tab5);
        tab5.setImageResource(Util.getTabIconIdByCode(4,false,ThemesUtils.getAppliedTheme()));
    }
    /**
     * This method sorts rooms manually.
     *
     * @return The sorted list by room
     */
    private ArrayList<NavDrawerItem> sortRoomAccordingManualRequirement(ArrayList<NavDrawerItem> roomList) {
        // Builds the order by one pass per id, 01, 02, 07, 06, 03, 04, 05, then appends every
        // remaining item in its original order. Example: ids [05, 99, 01, 07] give [01, 07, 05,
        // 99]. Items sharing an id keep their relative order.
        ArrayList<NavDrawerItem> sortedRoomList = new ArrayList<>();
        //for id 01
        for (NavDrawerItem device : roomList) {
            if ("01".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }
        //for id 02
        for (NavDrawerItem device : roomList) {
            if ("02".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }

        //for id 07
        for (NavDrawerItem device : roomList) {
            if ("07".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }

        //for id 06
        for (NavDrawerItem device : roomList) {
            if ("06".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }

        //for id 03
        for (NavDrawerItem device : roomList) {
            if ("03".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }

        //for id 04
        for (NavDrawerItem device : roomList) {
            if ("04".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }

        //for id 05
        for (NavDrawerItem device : roomList) {
            if ("05".equalsIgnoreCase(device.getId())) {
                sortedRoomList.add(device);
            }
        }
        //for others ID
        roomList.removeAll(sortedRoomList);
        sortedRoomList.addAll(roomList);
        return sortedRoomList;
    }

    /**
     * Fills the horizontal room strip from the database and shows or hides the scroll arrows. This
     * activity is passed as the ItemSelectedListener, so room taps arrive at onItemClick with type
     * 0.
     */
    private void initBottomRoomLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_rooms);
        recyclerView.setHasFixedSize(true);
        List<NavDrawerItem> listData = getDataRoomsFromDb();
        // An empty first result triggers one more load, which goes through the provisioning
        // fallback in getDataRoomsFromDb again.
        if (listData.isEmpty())
        {
            listData = getDataRoomsFromDb();
        }
        adapterRoom = new RoomLayoutAdapter(HomeActivity.this, listData,this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(adapterRoom);
        recyclerView.setLayoutManager(layoutManager);
        // A horizontal LinearLayoutManager reports canScrollHorizontally as true whatever the item
        // count, so this branch shows both arrows.
        if (recyclerView.getLayoutManager().canScrollHorizontally())
        {
            findViewById(R.id.iv_arrow_back_room).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow_next_room).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.iv_arrow_back_room).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow_next_room).setVisibility(View.GONE);
        }
    }

    /**
     * Sizes each room item: a third of the strip width when there are more than three rooms,
     * otherwise an equal share. Example: a 900 px strip with 2 rooms gives 450 px each; with 5
     * rooms it gives 300 px each, so three fit and the rest scroll. Any exception while sizing is
     * logged and the item keeps its params.
     */
    private void addDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                try {
                    int roomCount = adapterRoom.getItemCount();
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

                    if (roomCount > 3) {
                        params.width = parent.getWidth() / 3;
                    } else {
                        params.width = parent.getWidth() / roomCount;
                    }
                    view.setLayoutParams(params);
                    super.getItemOffsets(outRect, view, parent, state);
                }catch (Exception ex)
                {
                    Logger.e("HomeActivity",""+ex.toString());
                }

            }

        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,
                                       PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);

    }

    private void initBottomGudgetLayout(NavDrawerItem item, String id) {
        RecyclerView recyclerViewGudget = (RecyclerView) findViewById(R.id.recycler_gudgets);
        // Java evaluates the arguments left to right, so getDataGudgets fills imgIdsSelectedGudget
        // before the array is read for the adapter.
        GudgetLayoutAdapter getAdapterGudget = new GudgetLayoutAdapter(HomeActivity.this, getDataGudgets(id), imgIdsSelectedGudget,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewGudget.setAdapter(getAdapterGudget);
        recyclerViewGudget.setLayoutManager(layoutManager);
        // Slides the gadget strip up once the adapter is in place; hideLayout slides it down
        // again.
        MyUtils.SlideUP(findViewById(R.id.ll_gudjet), this, 0, R.anim.slide_up_gudget);
    }

    /**
     * Synchronized on the activity so concurrent callers do not interleave the load and the
     * fallback insert. The cast requires the DAO to return an ArrayList; any other List type
     * throws ClassCastException.
     */
    public synchronized List<NavDrawerItem> getDataRoomsFromDb() {
        List<NavDrawerItem> list= MyHomeSmartDao.getInstance().getRoomListFromDBFromBlocking();
        List<NavDrawerItem> list1 = sortRoomAccordingManualRequirement((ArrayList<NavDrawerItem>) list);   //sort according to group rooms
        // When the room table is empty, provisioning data is inserted and its result is returned
        // instead, so a fresh install still shows rooms.
        if (list1.size()==0){
            list1 = ProvisionDao.getInstance().insertDevicesInRoomTable();
            Logger.d("HomeActivity","room list is loging again ");
        }
        return list1;
    }

    /**
     * Reloads rooms and pushes them into the existing adapter; onResume runs it on every return to
     * the activity so rooms edited elsewhere show up.
     */
    private void refreshRoom() {
        List<NavDrawerItem> list= getDataRoomsFromDb();
        Logger.d("HomeActivity","refreshRoom adapter data : "+list.toString());
        adapterRoom.refresh(list);
        adapterRoom.notifyDataSetChanged();
    }

    /**
     * Only the first map entry whose key equals id is used, and the loop breaks after it. With no
     * match the result is empty and imgIdsSelectedGudget keeps its previous contents.
     */
    public List<NavDrawerItem> getDataGudgets(String id) {
        // Items are keyed by device id, so a later device with the same id replaces the earlier
        // one. The returned list is sorted by title, as GudgetLayoutAdapter shows it, and the
        // selected icons follow that order.
        HashMap<String,NavDrawerItem> hmap= new HashMap<>();
        List<NavDrawerItem> data = new ArrayList<>();

        for (Map.Entry<String, ArrayList<Device>> map : Singleton.getInstance().getGudgetTypeList(id)) {
            if(map.getKey().equals(id)) {
                int i = 0;
                ArrayList<Device> gudgets = map.getValue();
                // Sorts the list held by Singleton in place, so other readers of that list also
                // see the sorted order.
                Collections.sort(gudgets, Device.deviceComparator);
                Logger.d("size","" + gudgets.size());
                int []imgId = new int[gudgets.size()];
                int []imgIdSelected = new int[gudgets.size()];
                for (Device device : gudgets) {
                    NavDrawerItem navItem = new NavDrawerItem();
                    // The title comes from Singleton's device name map by device id, not from the
                    // device's own name; a missing id gives a null title.
                    navItem.setTitle(Singleton.getInstance().getDeviceNameMap().get(device.getDeviceId()));
                    navItem.setImgId(Util.getIconIdByCode(device.getDeviceId(),false,ThemesUtils.getAppliedTheme()));
                    navItem.setId(device.getDeviceId());
                    hmap.put(device.getDeviceId(),navItem);
                    imgId[i] = Util.getIconIdByCode(device.getDeviceId(),false,ThemesUtils.getAppliedTheme());
                    imgIdSelected[i] = Util.getIconIdByCode(device.getDeviceId(),true,ThemesUtils.getAppliedTheme());
                    i= hmap.size();
                }
                // The clone is sized to every device, duplicates included. The loop below
                // overwrites its first data.size() slots in title order, keeping icon index and
                // list index aligned for the adapter.
                imgIdsSelectedGudget = imgIdSelected.clone();

                for (Map.Entry<String, NavDrawerItem> mapItem : hmap.entrySet()) {
                    data.add(mapItem.getValue());
                }
                Collections.sort(data, NavDrawerItem.navDrawerItemComparator);
                for (int k = 0; k < data.size(); k++) {
                    imgIdsSelectedGudget[k] = Util.getIconIdByCode(data.get(k).getId(), true, ThemesUtils.getAppliedTheme());
                }
                break;
            }
        }
        return data;
    }

    /**
     * Differs from getDataGudgets: it reads the room-wise device map, uses each device's own name,
     * keeps duplicates, sets no item id, and keeps icons in deviceComparator order. With no
     * matching key the list is empty and the icon array is unchanged.
     */
    public List<NavDrawerItem> getDataGudgetsAll(String id) {
        List<NavDrawerItem> data = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Device>> map : Singleton.getInstance().getDeviceRoomWise().entrySet()) {
            if(map.getKey().equals(id)) {
                int i = 0;
                ArrayList<Device> gudgets = map.getValue();
                Collections.sort(gudgets, Device.deviceComparator);


                int []imgId = new int[gudgets.size()];
                int []imgIdSelected = new int[gudgets.size()];
                for (Device device : gudgets) {
                    NavDrawerItem navItem = new NavDrawerItem();
                    navItem.setTitle(device.getDeviceName());
                    navItem.setImgId(Util.getIconIdByCode(device.getDeviceId(),false,ThemesUtils.getAppliedTheme()));
                    data.add(navItem);
                    imgId[i] = Util.getIconIdByCode(device.getDeviceId(),false,ThemesUtils.getAppliedTheme());
                    imgIdSelected[i] = Util.getIconIdByCode(device.getDeviceId(),true,ThemesUtils.getAppliedTheme());
                    i++;

                }
                imgIdsSelectedGudget = imgIdSelected.clone();
                break;
            }
        }
        return data;
    }

    /**
     * Saves port status and the third-party status maps before pausing and drops the listeners
     * that need the foreground. Socket, bell and call-timer listeners stay registered until onStop
     * or onDestroy.
     */
    @Override
    protected void onPause() {
        isNeedChild=true;
        // onSocketSuccess reads this flag; DU list and verification replies are ignored while it
        // is false.
        ConstantUtil.isHomeActivityAlive=false;
        DataController.getInstance().setPortStatusInDB();
        // Starts its own thread, so onPause does not wait for the database writes.
        saveThirdPartyStatus();

        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(CloudResponseErrorListner.class,this);
        HomeSmartApplication.getInstance().removeUIListener(TokenCreateListener.class,this);
        HomeSmartApplication.getInstance().removeUIListener(DropCallTabSwitchListner.class,this);
        HomeSmartApplication.getInstance().removeUIListener(UdpResponceListner.class, this);
        HomeSmartApplication.getInstance().removeUIListener(DialogListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(HideShowScrollingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
    }

    @Override
    protected void onStop() {
        // Bell and call-timer callbacks still arrive while the activity is paused but visible.
        // They stop once it is no longer visible and resume in onResume.
        HomeSmartApplication.getInstance().removeUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(CallTimerListener.class, this);
        super.onStop();
    }


    /**
     * Runs BaseActivity's onRestart only, skipping this class's onRestart and its surface setup.
     */
    public void callSuperOnCreate() {
        super.onRestart();
    }

    /**
     * After a stop the surface view is looked up again and the holder callback re-registered, so
     * the video can render when the security page shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("HomeActivity", "dsvcjdsvcjsdv");
        initVDPSurface();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Logger.d("", " onPostCreate() in HomeActivity");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onResume() {
        // Cleared before super.onResume, the reverse of the value set in onCreate and onPause.
        isNeedChild=false;
        ConstantUtil.isHomeActivityAlive=true;
        super.onResume();
        Logger.d("", " onResume of HomeActivity ");
        Util.hideKeyboard(this);
        setSocketConnectionIcon();
        BackgroundService.getInstance().recivePush();
        HomeSmartApplication.getInstance().addUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(DuBusyInCallListner.class, this);
        HomeSmartApplication.getInstance().addUIListener(DialogListener.class, this);
        HomeSmartApplication.getInstance().addUIListener(CallTimerListener.class, this);
        findViewById(R.id.iv_arrow_next_room).setOnClickListener(this);
        findViewById(R.id.iv_arrow_back_room).setOnClickListener(this);

        findViewById(R.id.ib_fullscreen).setOnClickListener(this);

        setTitle(getResources().getString(R.string.home_profile));
        findViewById(R.id.tv_ptt).setOnClickListener(this);
        findViewById(R.id.tv_mute).setOnClickListener(this);
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_decline).setOnClickListener(this);

        HomeSmartApplication.getInstance().addUIListener(TokenCreateListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(DropCallTabSwitchListner.class,this);
        HomeSmartApplication.getInstance().addUIListener(SocketConnectivityListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(ChangeTitleListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(UdpResponceListner.class,this);
        HomeSmartApplication.getInstance().addUIListener(BellRingFromMediaPlayerListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(HideShowScrollingListener.class,this);
        HomeSmartApplication.getInstance().addUIListener(CloudResponseErrorListner.class,this);
        HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class,this);
        HomeSmartPreference.getInstance().isLanguageChange();
        if (HomeSmartPreference.getInstance().isLanguageChange()){
            HomeSmartPreference.getInstance().setLanguageChange(false);

        }
        ((ToggleButton)findViewById(R.id.tv_mute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted: the flag in Tutorial3 is set true, and a toast confirms
                // each change.
                if (isChecked) {
                    Toast.makeText(HomeActivity.getInstance(),"mute ",Toast.LENGTH_LONG).show();
                    Tutorial3.microphone_status=true;
                } else {
                    Toast.makeText(HomeActivity.getInstance(),"unmute ",Toast.LENGTH_LONG).show();
                    Tutorial3.microphone_status=false;
                }
            }
        });

        ((MySwitch)findViewById(R.id.slidebuttonn)).setVisibility(View.GONE);
        // Down and up events are consumed, so the push-to-talk button does nothing on its own;
        // every other action returns false and passes through.
        findViewById(R.id.btn_push_to_talk).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // onResume already runs on the UI thread, so runOnUiThread executes the refresh at once; a
        // database or adapter error is logged rather than stopping onResume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshRoom();
                } catch (Exception e) {
                    Logger.e("HomeActivity", e.toString());
                }
            }
        });

        // Restores the call row and caption, which matters after recreation while a bell is
        // ringing.
        initViewDecline();
        // Each resume moves the pager to the page index stored in LoadingActivity, not the page
        // the user last viewed.
        slideTabToNotificationFragment(LoadingActivity.tab_page_id_to_be_open);


    }

    /**
     * slide viwpager to selected fragment
     * @param index
     */
    private void slideTabToNotificationFragment(int index) {
        // Wrapped so a pager failure during resume is only logged.
        try {
            viewPager.setCurrentItem(index);
        } catch (Exception ex) {
            Logger.e("HomeActivity",""+ex.toString());
        }
    }

    /**
     * Rebuilds the call controls from static state. The answer/decline row shows only while
     * BELL_INCOMING is set. The PTT label is blue with the blue icon in push-to-talk mode, and
     * white otherwise.
     */
    private void initViewDecline() {
        Logger.d("", " initViewDecline ");

        // When the stored caption has at most one character, the text currently in the view is
        // kept instead of being overwritten.
        if (answerString.length()<=1) {answerString=((TextView) findViewById(R.id.tv_answer)).getText().toString();}
        findViewById(R.id.ll_btn_decline_answer).setVisibility(BELL_INCOMING ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_answer)).setText(answerString);


        if (!HomeSmartPreference.getInstance().getIsPushToTalk()) {
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.white_ptt, 0, 0);
        } else {
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.BLUE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blue_ptt, 0, 0);
        }
    }

    private void removeCall()
    {

    }

    /**
     * set up tabs icons
     */
    private void setupTabIcons() {
        // Needs the four tabs that setupWithViewPager created from the adapter; getTabAt beyond
        // them returns null.
        int[] tabIcons = {
                R.drawable.ic_unselected_home,
                R.drawable.ic_unselected_profile,
                R.drawable.ic_unselected_privacy,
                R.drawable.ic_unselected_setting,
                R.drawable.ic_unselected_alert
        };
        // Tabs 0 to 3 receive the tab1, tab2, tab3 and tab5 views; the selection listeners later
        // find these views by the same ids.
        tabLayout.getTabAt(0).setCustomView(findViewById(R.id.tab1));
        tabLayout.getTabAt(1).setCustomView(findViewById(R.id.tab2));
        tabLayout.getTabAt(2).setCustomView(findViewById(R.id.tab3));
        tabLayout.getTabAt(3).setCustomView(findViewById(R.id.tab5));
    }

    /**
     * setup View Pager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Page order here (Home, User, Security, Notification) is what tab indices 0 to 3 refer to
        // throughout, including the jump to page 2 on a bell ring. The adapter is also published
        // through the static _instance field.
        adapter = new TabHostPagerAdapter(getSupportFragmentManager(), this);
        adapter.addFragment(new HomeProfilesFragment(), "Home");

        adapter.addFragment(new UserProfileFragment(), "User");
        adapter.addFragment(new HomeSecurityFragment(), "Security");

        adapter.addFragment(new NotificationsFragment(), "Notification");
        TabHostPagerAdapter._instance = adapter;
        viewPager.setAdapter(adapter);

    }

    /**
     * set up toolbar
     */
    private void setupToolbar() {
        // The action bar is set only when the toolbar is in the layout; other code calls
        // getSupportActionBar without a null check.
        toolbar = (Toolbar) findViewById(R.id.toolbar_homeactivity);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Returns the adapter position of the first room shown in full, or -1 when none is.
     */
    public int findFirstCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(0, layoutManager.getChildCount(), true, false);
        return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Scans from the last child backwards and returns the adapter position of the last room shown
     * in full, or -1.
     */
    public int findLastCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return child == null ? -1 : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Walks children from fromIndex toward toIndex (exclusive) in steps of +1 or -1. A child
     * overlaps the visible area when it starts before its end and ends after its start; it is
     * fully visible when both edges lie inside the padding bounds. Example: with a visible range
     * of 0 to 900, a child spanning 600 to 1000 overlaps but is not full. The first full child is
     * returned, otherwise the first partial one if accepted, otherwise null.
     */
    View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                             boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        // Padding is excluded, so an item partly under the strip's padding does not count as fully
        // visible.
        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = layoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }

    /**
     * Shared click handler for the room arrows, call buttons, fullscreen and PTT label. Each click
     * ends with initViewDecline, so the call row and PTT colours are redrawn after any action.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_arrow_next_room:
                int firstVisiblePosition = findLastCompletelyVisibleItemPosition();
                int lastVisiblePosition = findLastCompletelyVisibleItemPosition();
                // Scrolls one item past the last fully visible room when it is not already the
                // final item. Example: with 6 rooms and item 2 the last full one, it scrolls to
                // position 3.
                if (lastVisiblePosition < adapterRoom.getItemCount() - 1
                        && firstVisiblePosition != RecyclerView.NO_POSITION) {
                    recyclerView.scrollToPosition(lastVisiblePosition + 1);
                }
                break;
            case R.id.iv_arrow_back_room:
            case R.id.tab2:
            case R.id.tab3:
            case R.id.tab4:
            case R.id.tab5:
                // Scrolls to the item before the first fully visible room. Example: first full
                // item 3 scrolls to 2; nothing happens at 0 or when no item is fully visible.
                int firstVisiblePositionback = findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePositionback >= 1 && firstVisiblePositionback != RecyclerView.NO_POSITION) {
                    recyclerView.scrollToPosition(firstVisiblePositionback - 1);
                }
                break;

            case R.id.tab1:
                viewPager.getCurrentItem();
                break;
            case R.id.tv_decline:
                dropCall();
                break;
            // Answering marks a call in progress and clears any pending bell time.
            case R.id.tv_answer:
                isReceivingCall=true;
                bell_press_time=-1;
                // The answer packet and call timer start only on the first answer; later taps
                // during the same call, such as push-to-talk toggles, skip them because
                // isStayIncomming is now set.
                if (!HomeSecurityFragment.isStayIncomming) {
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("2"))); // answer call
                    DuCallTimer.getInstance().start();
                }
                // Both audio flags are reset to true before the mode handler clears the one for
                // the direction it starts, and the decline button switches to its drop-call
                // caption.
                HomeSecurityFragment.isStayIncomming = true;
                recvaudiothrd_check=true;sendaudiothrd_check=true;
                ((TextView) findViewById(R.id.tv_decline)).setText(R.string.dropcall);
                // Push-to-talk mode toggles half-duplex direction on each tap; otherwise
                // duCallAnswered starts full-duplex audio.
                if (HomeSmartPreference.getInstance().getIsPushToTalk()) {
                    pushToTalkFunctionalityEnable();
                } else {
                    duCallAnswered();
                }
                break;

            // Opens the video in VideoFullScreenActivity.
            case R.id.ib_fullscreen:
                Logger.d("", " case R.id.ib_fullscreen: ");
                startActivity(new Intent(HomeActivity.this,VideoFullScreenActivity.class));
                break;

            case R.id.tv_ptt:
                //push to talk functionality
                pttToggle();
                break;

            default:
                break;
        }
        initViewDecline();
    }

    /**
     * Flips the stored push-to-talk preference and recolours the label to match; initViewDecline
     * applies the same colours when the activity is rebuilt.
     */
    private void pttToggle() {
        if (HomeSmartPreference.getInstance().getIsPushToTalk()) {        // push to talk
            HomeSmartPreference.getInstance().setIsPushToTalk(false);
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.white_ptt, 0, 0);
        } else {
            HomeSmartPreference.getInstance().setIsPushToTalk(true);
            ((TextView) findViewById(R.id.tv_ptt)).setTextColor(Color.BLUE);
            ((TextView) findViewById(R.id.tv_ptt)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blue_ptt, 0, 0);
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        Logger.d("HomeActivity", "Position=" + position);
        drawerOnClick(position);
    }

    /**
     * The drawer replaces the title and hides the bottom strips; mTitle keeps the old title for
     * onDrawerClose.
     */
    @Override
    public void onDrawerOpen() {
        isDrawerOpen=true;
        mTitle = (String) getSupportActionBar().getTitle();
        getSupportActionBar().setTitle(getResources().getString(R.string.personalization));
        hideLayout();
    }

    /**
     * Restores the title, clears any room highlight in the strip, and slides the room strip back
     * up.
     */
    @Override
    public void onDrawerClose() {
        getSupportActionBar().setTitle(mTitle);

        isDrawerOpen=false;
        if (adapterRoom != null) {
            adapterRoom.getAllUnSelected();
            adapterRoom.notifyDataSetChanged();
        }
        showLayout();
    }

    /**
     * Drawer positions 0 to 3 open SettingActivity with the id extras 2, 4, 3 and 3; any other
     * position does nothing.
     */
    private void drawerOnClick(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                break;
            case 1:
                Intent configaration = new Intent(HomeActivity.this, SettingActivity.class);
                configaration.putExtra("id", 4);
                startActivity(configaration);
                break;
            case 2:
                Intent setting = new Intent(HomeActivity.this, SettingActivity.class);
                setting.putExtra("id", 3);
                startActivity(setting);
                break;
            case 3:
                Intent help = new Intent(HomeActivity.this, SettingActivity.class);
                help.putExtra("id", 3);
                startActivity(help);
                break;
            default:
                break;

        }
    }

    @Override
    public void onTabHostPageAddListener() {
    }

    /**
     * Undoes a room tap: when the pager is hidden it comes back, the gadget frame is hidden and
     * the room highlight cleared. When the pager is already visible nothing changes.
     */
    public void onTabPageChange() {
         if (findViewById(R.id.viewpager).getVisibility() == View.GONE) {
            findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
            findViewById(R.id.frame_viewpager).setVisibility(View.GONE);
            isGudgetShown = false;
            adapterRoom.getAllUnSelected();
            adapterRoom.notifyDataSetChanged();
        }
    }

    /**
     * Entry point for room strip and gadget strip taps. The soft-input mode is reset on the UI
     * thread in either case.
     */
    @Override
    public void onItemClick(NavDrawerItem item, int type, String id) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            }
        });
        switch (type) {
            // Type 0 is a room tap: it hides the video, closes the keyboard, hides the pager, and
            // shows a new GudgetFragment for the room. The fragment's arguments carry the room id,
            // the title and the current tab index.
            case 0:
                showHideVDP(false);     //hide vdp by default when selected room from list view
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                findViewById(R.id.viewpager).setVisibility(View.GONE);
                findViewById(R.id.frame_viewpager).setVisibility(View.VISIBLE);
                isGudgetShown = true;
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("Title", item.getTitle());
                bundle.putInt("MESSAGE_PASSING", tabPosition);
                gudgetFragment = new GudgetFragment();
                gudgetFragment.setArguments(bundle);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_viewpager, gudgetFragment)
                        .commit();
                break;
            // Type 1 is passed on to the fragment created by the last room tap.
            case 1:
               gudgetFragment.onGudgetItemClick(item,type,id);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(ThreeItemModel item, int type, String id) {

    }

    //show/hide video vdp in home activity
    public void showHideVDP(boolean isShow){
        // Changes visibility only when it differs from the request, so repeated calls have no
        // extra effect.
        if (isShow && findViewById(R.id.surface_frame).getVisibility()== View.GONE){
            findViewById(R.id.surface_frame).setVisibility(View.VISIBLE);
        }
        else if (!isShow && findViewById(R.id.surface_frame).getVisibility()== View.VISIBLE){
            findViewById(R.id.surface_frame).setVisibility(View.GONE);
        }
    }

    /**
     * Slides the room strip up whenever it is hidden.
     */
    public void showLayout() {
        if (findViewById(R.id.ll_room).getVisibility() == View.GONE && itemPosition==0) {
            MyUtils.SlideUP(findViewById(R.id.ll_room), this, 0, R.anim.slid_up);
        }
        if (findViewById(R.id.ll_room).getVisibility() == View.GONE) {
            MyUtils.SlideUP(findViewById(R.id.ll_room), this, 0, R.anim.slid_up);
        }
    }

    /**
     * The gadget strip slides down only when it is showing and itemPosition is not 0; the room
     * strip slides down whenever it is showing.
     */
    public void hideLayout() {
        if (findViewById(R.id.ll_gudjet).getVisibility() == View.VISIBLE && itemPosition!=0) {

            MyUtils.SlideDown(findViewById(R.id.ll_gudjet), this, 0, R.anim.slide_down_gudget);
        }
        if (findViewById(R.id.ll_room).getVisibility() == View.VISIBLE) {
            MyUtils.SlideDown(findViewById(R.id.ll_room), this, 0, R.anim.slid_down);
        }
    }

    /**
     * The base restore runs only with a non-null bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    private void restartActivity(){
        Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
        finish();
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDestroy() {
        // If a call was still held open, a drop packet goes to the HC before teardown; the flag is
        // then cleared either way.
        if ( HomeSecurityFragment.isStayIncomming)
        {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("4")));
        }
        HomeSecurityFragment.isStayIncomming = false;

        // The preview stop is sent on every destroy, whatever the audio flags.
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.DUStopPreview()));


        // Saves third-party and port status again, since onDestroy can follow without a further
        // pause.
        saveThirdPartyStatus();
        DataController.getInstance().setPortStatusInDB();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);

        HomeSmartApplication.getInstance().removeUIListener(SocketConnectivityListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(BellRingListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(BellRingFromMediaPlayerListener.class, this);
        HomeSmartApplication.getInstance().removeUIListener(CallTimerListener.class, this);
        // Removing the holder callback keeps surface events from reaching a destroyed activity.
        sh.removeCallback(this);
        isReceivingCall=false;
        SoundProfile.getInstance(getApplicationContext()).onDestroySoundProfile();
        Logger.d(TAG, "onDestroy() in HomeActivity");
        super.onDestroy();
        super.finish();
    }

    /**
     * Copies both third-party status maps from DataController into the database on a new thread.
     * Each entry is written on its own, so one failed write is logged and the rest continue.
     */
    private void saveThirdPartyStatus(){
        Logger.d(TAG,"saveThirdPartyStatus is running...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, LutronResponseModel> entry : DataController.getInstance().getLutronMap().entrySet())
                {
                    saveLUTRONResponse(entry.getValue());
                }

                for (Map.Entry<String, MultiJsonModel> entry : DataController.getInstance().getLghvacMap().entrySet())
                {
                    saveLGVACResponse(entry.getValue());
                }
            }
        }).start();
    }

    /**
     * Writes one entry of the first status map; a database error is logged and skipped.
     */
    private void saveLUTRONResponse(LutronResponseModel lutronResponseModel)
    {
        try {
            MyHomeSmartDao.getInstance().insertLutronStatusInDB(lutronResponseModel);
        }catch (Exception ex)
        {
            Logger.e(TAG,ex.toString());
        }
    }

    /**
     * Writes one entry of the second status map; a database error is logged and skipped.
     */
    private void saveLGVACResponse(MultiJsonModel responseMulti){
       try {
           MyHomeSmartDao.getInstance().insertLghvacStatusInDB(responseMulti);
       }catch (Exception ex){
           Logger.e(TAG, ex.toString());
       }
    }

    /**
     * A new bell ring may arrive off the UI thread. isAnswerRunning is set at once, so
     * onStopMediaPlayerListener leaves the call row visible.
     */
    @Override
    public void onBellRingListener(String receiveUdpPacket) {
        Logger.d("HomeActivity", "onBellRingListener");
        HomeSecurityFragment.isAnswerRunning = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tears down any previous call's audio and flags before ringing, so a new bell
                // never mixes with an open call.
                stopAudioAndRemoveCallLayout();
                // Jumps to the security page (index 2) and brings the pager back if a gadget frame
                // was covering it.
                viewPager.setCurrentItem(2);
                onTabPageChange();

                SoundProfile.getInstance(homeActivity).onStart();

                ((TextView) findViewById(R.id.tv_answer)).setText(R.string.answer);
                showViewIncomming();
            }
        });
    }

    @Override
    public void onPreviewStartedAckListener(String receiveUdpPacket) {
        Logger.d("HomeActivity", "onPreviewStartedAckListener " +receiveUdpPacket);
        final String ack = Util.getJsonDataByField("ack", receiveUdpPacket);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ack.equalsIgnoreCase("1")) {
                    //doorunit stream started
                }
            }
        });
    }

    @Override
    public void onPreviewStopAckListener(final String receiveUdpPacket) {
        Logger.d("HomeActivity", "onPreviewStopAckListener " +receiveUdpPacket);
        final String ack = Util.getJsonDataByField("ack", receiveUdpPacket);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ack.equalsIgnoreCase("1")) {
                    //stream stoped of doorunit
                }
            }
        });
    }

    /**
     * Stops the UDP message receiver and interrupts its thread before the default back handling
     * finishes the activity; any failure is only logged.
     */
    @Override
    public void onBackPressed() {
        try {
            new UDPMessenger().stopMessageReceiver();
            if (UDPMessenger.receiverThread != null) {
                UDPMessenger.receiverThread.interrupt();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

    }

    @Override
    public void onSocketSuccess(final String data) {
        Logger.d("HomeActivity", " onSocketSuccess of HomeActivity " +data);
        // BaseActivity handles the reply first, then this class dispatches on cmd.
        super.onSocketSuccess(data);
        // All dispatch runs on the UI thread, so the nested runOnUiThread calls below run at once.
        // cmd is compared with command strings from CommandCollectionUtil, and the first matching
        // branch in the else-if chain runs. The profile-list check at the end is a separate if, so
        // it is evaluated after any branch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data field is read once here and handed on as the serial for the DU dialog
                // branches.
                final String serialno = Util.getJsonDataByField("data", data);
                final String cmd = Util.getJsonDataByField("cmd", data);
                // A device-removal reply goes to manageDeviceRegistration, which may send a
                // pending registration packet.
                if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_device))) {
                    manageDeviceRegistration(data);
                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_device_authentication))) {
                    connectToResponsiveSocket(Util.getJsonDataByField("data", data));
                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_restore_factory))) {
                    final MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data, MultiJsonModel.class);
                    if ((Integer.parseInt(multiJsonModel.getData().get("03")) == 1) && !ConstantUtil.IS_ADMIN_RESET) {
                        afterResetProfileExitApplication(data);
                    }
                }else if(cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_slave_status))){
                    setNotificationRefreshing(data);
                } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_name_phone_serialno))){
                    // Stores the name, phone, serial and license reply in preferences.
                    sameNamePhoneSerialNo(data);
                } else if(CustomDialog.du_pkt!=null && cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_device))){
                    MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
                    DeviceCapacityFullDialog(setData(multiJsonModel.getData()));

                }
                else if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_View_registered_du_list)))
                {
                    // The DU list is ignored while the activity is paused. The replace dialog
                    // opens only when the reply holds more than one field, since setDuList drops
                    // one.
                    if(ConstantUtil.isHomeActivityAlive){
                        final MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (multiJsonModel.getData().size()>1){
                                    DuCapacityFullDialog(setDuList(multiJsonModel.getData()));
                                }
                            }
                        });
                    }
                }
                else if(cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_remove_registered_du)) && isFromReplace)
                {
                    SingleJsonModel multiJsonModel = (SingleJsonModel)JsonUtil.toModel(data,SingleJsonModel.class);
                    // A "0" from the removal means the old DU is gone, so the new DU is registered
                    // with its serial and the admin password left-justified in 12 characters.
                    // Example: a 3-character password gets 9 trailing spaces. Any other value ends
                    // the replace flow with a toast.
                    if(multiJsonModel.getData().equalsIgnoreCase("0"))
                    {
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getDuRegistrationWithoutLicenseData(StringUtil.duSerialNo, String.format("%-12s", StringUtil.adminPass))));
                    }
                    else
                    {
                        isFromReplace=false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("","Device is not Removed Successfully");
                                CustomToast.showShortToastPermanent(HomeActivity.getInstance(),"Door unit is not replace !");
                            }
                        });

                    }

                }
                else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_lutron_status)) ||
                        cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_read_lutron_status))) {

                    // Both status commands share one handler, which caches the reply in
                    // DataController.
                    saveLutronStatus(data);
                } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_with_license))) {
                    showDuDialog(serialno, cmd);
                }else if(cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_already_registered))){
                    MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                    assert multiJsonModel != null;
                    String[] ip= ConstantUtil.splitStringEvery(multiJsonModel.getData().get("01"),3);
                    if (ip.length == 4) {
                        Tutorial3.DU_IP = Integer.parseInt(ip[0]) + "." + Integer.parseInt(ip[1]) + "." + Integer.parseInt(ip[2]) + "." + Integer.parseInt(ip[3]);
                        HomeSmartPreference.getInstance().setDuIp(Tutorial3.DU_IP);
                        Logger.d("HomeActivity", "Ip Exchanged " + Tutorial3.DU_IP);
                    }
                } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_without_license))) {
                    showDuDialog(serialno, cmd);
                }else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_register_du_verification_result))){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if(ConstantUtil.isHomeActivityAlive){
                        if(isFromReplace){
                            isFromReplace=false;
                            MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                            if (multiJsonModel!=null && "0".equalsIgnoreCase(multiJsonModel.getData().get("02"))){
                                CustomToast.showLongToastPermanent(HomeActivity.getInstance(),"VDP is replace successfully");
                            }
                            else if(multiJsonModel!=null && "1".equalsIgnoreCase(multiJsonModel.getData().get("02"))){
                                CustomToast.showLongToastPermanent(HomeActivity.getInstance(),"VDP replace fail !");
                            }
                        }
                        else{
                            isFromReplace=false;
                            MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                            if (multiJsonModel!=null && "0".equalsIgnoreCase(multiJsonModel.getData().get("02"))){
                                CustomToast.showLongToastPermanent(HomeActivity.getInstance(),"VDP is successfully registered");
                            }
                            else if(multiJsonModel!=null && "1".equalsIgnoreCase(multiJsonModel.getData().get("02"))){
                                if ("2".equalsIgnoreCase(multiJsonModel.getData().get("03")))
                                    CustomToast.showLongToastPermanent(HomeActivity.getInstance(),"VDP Licence Invalid");
                                else if("3".equalsIgnoreCase(multiJsonModel.getData().get("03")))
                                    CustomToast.showLongToastPermanent(HomeActivity.getInstance(),"VDP both Invalid");
                                else if("4".equalsIgnoreCase(multiJsonModel.getData().get("03")))
                                    showYesNoDialog();
                            }
                        }
                    }
                        }
                    });
                } else if (Util.getJsonDataByField("cmd",data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_current_user))){
                    try{
                        // Builds the current user from fields 01 and 02 and the permissions
                        // derived for that user type. Device permissions come from key 1 and
                        // settings from key 2 of the split map. Any parse error is logged and the
                        // previous user stays.
                        MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                        ArrayList<String> deviceAndSettingCombo = Util.convertJsonToModel(getUserPermissionFormLocalDb(multiJsonModel));
                        HashMap<Integer,ArrayList<Integer>> deviceAndSettings = Util.getDeviceAndSettingSeperated(deviceAndSettingCombo);
                        User user = new User(multiJsonModel.getData().get("01"),multiJsonModel.getData().get("02"),deviceAndSettings.get(1),deviceAndSettings.get(2));
                        Singleton.getInstance().setCurrentUser(user);
                        HomeSmartPreference.getInstance().setCurrentUser(user.getUserId());
                        // Notifying the pager adapter lets the pages rebuild with the new user's
                        // permissions; the tabs stay.
                        viewPager.getAdapter().notifyDataSetChanged();
                    }catch (Exception ex){
                        Logger.e("HomeActivity",""+ex.toString());
                    }

                }
                else if (Util.getJsonDataByField("cmd",data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_version))) {
                    // The reply is already on the UI thread, so checkFirmwareVersion's dialog or
                    // upload starts at once.
                    String version = Util.getJsonDataByField("data",data);
                    checkFirmwareVersion(version);
                } else if (Util.getJsonDataByField("cmd",data).equals(CommandCollectionUtil.getCommandByName(R.string.firmware_update)))
                {
                    // The upload progress dialog ends here, when the HC answers the update
                    // request, not when the upload itself finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress!=null)
                            {
                                progress.dismiss();
                            }
                        }
                    });
                    MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
                    showResponceOnScreen(multiJsonModel);
                    Log.d("FileUploading","File Update");
                } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_dump_provisioning))){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                         new ExitFromApplication(HomeActivity.this).exit("Your system configuration has been changed successfully.");
                        }
                    });
                }  else if (Util.getJsonDataByField("cmd",data).equals(CommandCollectionUtil.getCommandByName(R.string.cmd_get_provision_version))){
                    // The provision version reply is compared with the locally stored one.
                    checkProvisionVersion(Util.getJsonDataByField("data",data));

                } else if (cmd.equals(CommandCollectionUtil.getCommandByName(R.string.cmd_set_provision_version))){
                    new ExitFromApplication(HomeActivity.this).exit("Your system configuration has been changed successfully.");
                }
                // Any profile-list reply stops BaseActivity's countdown timer and is cached raw in
                // preferences for the profile screens.
                if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_PROFILE_LIST))) {
                    if (BaseActivity.countDownTimer != null) {
                        BaseActivity.countDownTimer.cancel();
                    }
                    HomeSmartPreference.getInstance().setProfile_list_json(data);
                }
            }
        });
    }

    /**
     * Field 01 selects the two flags and the device list passed to Util.getdevicesId. "01" gives
     * ("1", "1") with the non-guest list, "02" gives ("1", "0") with the non-guest list, and "03"
     * gives ("0", "0") with the guest list. Any other value is treated like "01".
     */
    private String getUserPermissionFormLocalDb(MultiJsonModel multiJsonModel) {
        return  (multiJsonModel.getData().get("01").equalsIgnoreCase("01"))? Util.getdevicesId("1","1",MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)):
                (multiJsonModel.getData().get("01").equalsIgnoreCase("02"))?Util.getdevicesId("1","0",MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false)):
                        (multiJsonModel.getData().get("01").equalsIgnoreCase("03"))?Util.getdevicesId("0","0",MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true)):Util.getdevicesId("1","1",MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
    }

    /**
     * Pads field 01 to three characters with one leading zero only when it is not already three
     * long, so "12" becomes "012" while "1" becomes "01". The model is stored under getBad() plus
     * that padded value; for example bad "5" with "12" gives key "5012". A later reply for the
     * same key replaces the earlier one.
     */
    private void saveLutronStatus(String data) {
        try {
            MultiJsonModel responseMulti = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            LutronResponseModel model = new LutronResponseModel(responseMulti.getBad(), responseMulti.getSad(), responseMulti.getData().get("01").length()==3?responseMulti.getData().get("01"):"0"+responseMulti.getData().get("01"), responseMulti.getData().get("02"));
            DataController.getInstance().getLutronMap().put(responseMulti.getBad()+ (responseMulti.getData().get("01").length()==3?responseMulti.getData().get("01"):"0"+responseMulti.getData().get("01")),model);
        }catch (Exception ex){
            Logger.e("HomeActivity",""+ex.toString());
        }

    }

    /**
     * Copies field 05 to the serial, 03 trimmed to the name, 04 to the phone and 02 to the license
     * number. A missing field becomes the text "null", except that a missing 03 throws on trim
     * after the serial is saved; the error is logged and the other fields are skipped.
     */
    private void sameNamePhoneSerialNo(String data) {
        try {
            MultiJsonModel multiJsonModel = (MultiJsonModel) JsonUtil.toModel(data, MultiJsonModel.class);
            HomeSmartPreference.getInstance().setSerialNo("" + multiJsonModel.getData().get("05"));
            HomeSmartPreference.getInstance().setUserName("" + multiJsonModel.getData().get("03").trim());
            HomeSmartPreference.getInstance().setUserPhone("" + multiJsonModel.getData().get("04"));
            HomeSmartPreference.getInstance().setLicenseNo("" + multiJsonModel.getData().get("02"));
        }catch (Exception ex){
            Logger.e("HomeActivity",""+ex.toString());
        }
    }

    /**
     * On "0" a pending registration packet held by CustomDialog is sent once and then cleared, so
     * a later removal reply cannot send it again. Any other value only shows a failure toast.
     */
    private void manageDeviceRegistration(String data) {
        SingleJsonModel multiJsonModel = (SingleJsonModel)JsonUtil.toModel(data, SingleJsonModel.class);
        if (multiJsonModel.getData().equalsIgnoreCase("0")) {
            Logger.d("","Device is Removed Successfully");
            CustomToast.showLongToast(this,"Device is Removed Successfully");
            if (CustomDialog.du_pkt!=null && CustomDialog.du_pkt.length()>1) {
                Logger.d("","Device registering request sent");
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(CustomDialog.du_pkt));
                CustomDialog.du_pkt= null;

            }
        } else {
            Logger.d("","Device is not Removed Successfully");
            CustomToast.showLongToast(this,"Device is not Removed Successfully");
        }
    }


    private void getViewRegisteredDevice() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlViewRegisteredDevice()));
    }

    /**
     * Requests the registered DU list; the reply opens DuCapacityFullDialog through
     * onSocketSuccess.
     */
    private void getViewRegisteredDoorUnit()
    {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRegisteredDoorUnitList()));
    }

    /**
     * Reads every other key starting at "02", zero-padded below 10, for as long as i is below the
     * map size. Example: a map of size 5 gives i = 0, 2, 4 and keys 02, 04, 06. Missing keys
     * produce null titles.
     */
    private ArrayList<ActionFeedbackModel> setData(Map<String, String> data) {
        ArrayList<ActionFeedbackModel> list= new ArrayList<>();
        for (int i = 0; i < data.size(); i+=2) {
            String s = i+2 <10?"0"+(i+2):""+(i+2);
            list.add(new ActionFeedbackModel(data.get(s),"",false));
        }
        return list;
    }

    /**
     * Reads keys "02" up to the map size, skipping key 01. Example: a map of size 4 gives i = 0,
     * 1, 2 and keys 02, 03, 04.
     */
    private ArrayList<String> setDuList(Map<String, String> data) {
        ArrayList<String> duList= new ArrayList<>();
        for (int i=0; i< data.size()-1;i++)
        {
            duList.add(data.get(i+2< 10?"0"+(i+2):""+(i+2)));
        }
        return duList;
    }

    /**
     * Single-choice replace dialog over the given entries. The first entry is preselected and
     * stored through setSelectedValue before the dialog is created, so Replace without a tap
     * removes array[0]. An empty array throws at array[0].
     */
    public Dialog onCreateDialogSingleChoice(final String[] array)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme()));
        builder.setTitle("Select Du for Replace")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedValue(array[which]);
                    }
                })
                .setPositiveButton("Replace", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The item last tapped, or the preselected first entry, is sent as the
                        // door unit to remove. The removal reply continues in onSocketSuccess.
                        // isFromReplace marks that reply and the next verification result as this
                        // replacement's. The verification branch then picks the replace wording
                        // and clears the flag again.
                        isFromReplace=true;
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRemoveRegisteredDoorUnit(selectedItem)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        setSelectedValue(array[0]);
        return builder.create();
    }


    private void setSelectedValue(String item)
    {
        selectedItem = item;

    }



    /**
     * Dismisses a prompt that is still showing, then asks whether to replace; Yes requests the
     * registered DU list, which leads on to the replace dialog.
     */
    private void showYesNoDialog()
    {
        if(duDialog != null && duDialog.isShowing()){
            duDialog.dismiss();
        }

        duDialog = new AlertDialog.Builder(this, ThemesUtils.getThemeId(ThemesUtils.getAppliedTheme())).setTitle("DU Licence capacity is full")
                .setMessage("Do u really want to replace the client")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getViewRegisteredDoorUnit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * A status containing a 0 anywhere, such as "0" or "10", counts as authenticated. On the local
     * network this only refreshes the icon. Off it, with internet, a cloud token is requested, and
     * the result arrives at onSuccessTokenCreation or onErrorTokenCreation. With no internet
     * nothing happens. Any other status shows the two-button alert.
     */
    private void connectToResponsiveSocket(final String staus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (staus.contains("0")) {                                  // 0 for connected with local
                    if (ConstantUtil.isConnectedToLocalNetwork) {
                        if (item !=null)
                        {
                            item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
                        }
                    } else if (!ConstantUtil.isConnectedToLocalNetwork ) {
                        if (new CheckInternetConnectivity(HomeActivity.this).isInternetAvailablee())
                        {
                            Logger.d(TAG,"connectToResponsiveSocket :request for token ");
                            BackgroundExecutor.getInstance().execute(new TokenRequester(""));

                        }
                    }
                } else {
                    showAlertWithTwoButton("Unable To Authenticate", "Please SignUp Again");
                }
            }
        });
    }

    /**
     * Copies the titles into an array and shows the replace dialog, non-cancelable, replacing the
     * stored dialog reference whether or not one is showing.
     */
    private void DeviceCapacityFullDialog(ArrayList<ActionFeedbackModel> actionFeedbackModels) {
        String[] items=new String[actionFeedbackModels.size()];
        int k = 0;
        for (ActionFeedbackModel actionFeedbackModel : actionFeedbackModels) {
            items[k++] = actionFeedbackModel.getTitle();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog=  onCreateDialogSingleChoice(items);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    /**
     * Shows the replace dialog only when none is showing, so repeated list replies do not stack
     * dialogs.
     */
    private void DuCapacityFullDialog(ArrayList<String> duList)
    {
        String[] items=new String[duList.size()];
        int k=0;
        for (String duSerialNo : duList) {
            items[k++]=duSerialNo;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog==null || (dialog!=null && !dialog.isShowing()))
                {
                    dialog=  onCreateDialogSingleChoice(items);
                    dialog.setCancelable(false);
                    dialog.show();
                }


            }
        });

    }

    /**
     * CustomDialog shows the DU alert on the UI thread with the command and serial from the reply.
     */
    private void showDuDialog(final String serialno, final String cmd){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.getInstance().showDuAlert(HomeActivity.this,  R.layout.du_attached_alert_layout, cmd, serialno);
            }
        });
    }

    private void setAlarmAlertDataInDb(MultiJsonModel data) {

        MyHomeSmartDao.getInstance().updateDigitalInputStatusInDB(data.getBad(),data.getSad(),data.getData().get("03"));
    }

    /**
     * Keeps the connectivity item for icon updates and hides the save action. The icon is set here
     * as well, since setSocketConnectionIcon does nothing while item is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        item = menu.findItem(R.id.action_settings);
        MenuItem save = menu.findItem(R.id.save_settings);
        save.setVisible(false);
        setSocketConnectionIcon();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Settings and home are consumed without action; every other item goes to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Picks the local or cloud icon from ConstantUtil.isConnectedToLocalNetwork; does nothing
     * before the menu exists.
     */
    private void setSocketConnectionIcon() {
        if (this.item !=null)
        {
            this.item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
        }
    }


    /**
     * On the UI thread the tab5 view gets the notification-state icon when tabPosition is not 4,
     * and the selected notification icon when it is 4. The method returns true in every case.
     */
    public boolean setTabNotificationIcon()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (tabPosition!=4)
                {
                    ImageView TabImage = (ImageView) findViewById(R.id.tab5);
                    TabImage.setImageResource(Util.getNotificationTabIconIdByCode(ThemesUtils.getAppliedTheme()));
                }
                else if(tabPosition==4)
                {
                    ImageView TabImage1 = (ImageView)findViewById(R.id.tab5);
                    TabImage1.setImageResource(Util.getTabIconIdByCode(4,true,ThemesUtils.getAppliedTheme()));
                }
                else {
                    ImageView TabImage = (ImageView)findViewById(R.id.tab5);
                    TabImage.setImageResource(Util.getTabIconIdByCode(4,false,ThemesUtils.getAppliedTheme()));
                }
            }
        });
        return true;
    }

    /**
     * Updates the notification tab icon when any digital input has pending notifications.
     * @param json
     */
    private void setNotificationRefreshing(String json){
        // Lights the notification tab only when hasNotification finds a pending entry; otherwise
        // the icon is left as it is.
        if (hasNotification(json)) {
            HomeActivity.getInstance().setTabNotificationIcon();
        }
    }

    /**
     * Returns true at the first DI device whose entry in the unique DI map, keyed as device id
     * plus "_" plus device number, has a non-empty room name map. An empty device list returns
     * false.
     */
    private boolean hasNotification(String json)
    {
        ArrayList<Device> listDi= Singleton.getInstance().getDiDeviceList();
        // Any exception, such as a device missing from the unique DI map, ends the scan and counts
        // as no notification.
        try {
            for (Device device : listDi) {
                if (DataController.getInstance().getUniqueDiList().get(device.getDeviceId() + "_" + device.getDeviceNumber()).getRoomNameMap().size() > 0) {
                    return true;
                }
            }
        }catch (Exception e){
            Logger.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Back is consumed on key up and routed to onBackPressed; other keys use the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent objEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyUp(keyCode, objEvent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down also goes to onBackPressed. Other keys go to SoundProfile, whose return
        // value decides whether they are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else
            return SoundProfile.getInstance(this).onKeyDown(keyCode, event);
    }

    class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Title changes can come from other threads, so the action bar is updated on the UI thread.
     */
    @Override
    public void onChangeTitleListener(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().setTitle(title);
            }
        });
    }

    /**
     * dropCall notifies every registered DropCallTabSwitchListner, including this activity between
     * onResume and onPause, which returns the pager to the Home page.
     */
    @Override
    public void onDropCall() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onConnected() {
        super.onConnected();
    }

    @Override
    public void onDisConnected() {
        super.onDisConnected();
    }

    /**
     * Exit button of the authentication failure dialog: finishes the activity, which also sends
     * the drop and preview-stop commands from finish.
     */
    @Override
    public void onButtonOneClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.finish();
            }
        });
    }

    /**
     * Retry button of the same dialog: restarts BackgroundService's socket receiver.
     */
    @Override
    public void onButtonTwoClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                BackgroundService.getInstance().startSocketReciever();
            }
        });
    }

    @Override
    public void onButtonThreeClick(String password) {

    }


    /**
     * Exit and Retry map to onButtonOneClick and onButtonTwoClick on this activity.
     */
    private void showDialogueForAuthFailure(String title, String msg)
    {
        CustomDialog.showDialog(this,title,msg,"Exit","Retry",this);
    }

    /**
     * Builds the two-button upgrade dialog with this activity as DialogListener. Upgrade opens the
     * app store page; Remind me later requests the provision version so the start-up chain carries
     * on.
     */
    private void showAlertDialog(String title,String msg) {
        showDialogForApplicationUpgrade(this, title, msg, "Upgrade Application", "Remind me later", this);
    }



    /**
     * OK exits through ExitFromApplication with a sync message, and Exit finishes the activity.
     * The dialog is made non-cancelable after it is shown.
     */
    private void showAlertDialogForProvisionChanged(String title,String msg){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                new ExitFromApplication(HomeActivity.this).exit("Sync is in process...");
            }
        });

        alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HomeActivity.this.finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }



    /**
     * Posts showAlertDialog to the UI thread, so callers on any thread get the two-button
     * upgrade-style dialog with their title and message.
     */
    private void showAlertWithTwoButton(final String title, final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    showAlertDialog(title, msg);
                }
            });
        }catch (Exception e){
            Logger.e(TAG,"showAlertWithTwoButton "+e.toString());
        }
    }

    private void hideViews() {
        findViewById(R.id.ll_room).animate().translationY(recyclerView.getHeight()).setInterpolator(new DecelerateInterpolator(2));
    }

    private void showViews() {
        findViewById(R.id.ll_room).animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Scroll hints from the pages hide or show the bottom strips on the UI thread.
     */
    @Override
    public void onHideListener(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.hideLayout();
            }
        });
    }

    @Override
    public void onShowListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.showLayout();
            }
        });
    }

    /**
     * Any scroll shows the strips, whatever the direction in dx and dy.
     */
    @Override
    public void onScrollListenerXY(final int dx, final int dy) {
        Logger.d("" , " onScrollListenerXY  Dx " + (dx) + "Dy " + dy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.showLayout();
            }
        });
    }

    /**
     * Switches half-duplex to sending: the send flag is cleared and the receive flag set,
     * BackgroundService starts sending packets, then SendAudio runs. setTabSelected reads these
     * flags when deciding on preview commands.
     */
    private void sendAudioToDu ()
    {
        sendaudiothrd_check = false;
        recvaudiothrd_check = true;
        BackgroundService.sendAudio =true;
        BackgroundService.getInstance().sendAudioPacket();
        SendAudio();
    }

    /**
     * The mirror of sendAudioToDu: packet receiving starts first, then the flags flip and
     * RecvAudio runs.
     */
    private void receiveAudio ()
    {
        BackgroundService.recieveAudio=true;
        BackgroundService.getInstance().reciveAudioPacket();
        recvaudiothrd_check = false;
        sendaudiothrd_check = true;
        RecvAudio();
    }

    /**
     * A token means the app now talks through the cloud, so the local flag is cleared and the icon
     * updated.
     */
    @Override
    public void onSuccessTokenCreation(String json,final String  token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstantUtil.isConnectedToLocalNetwork =false;
                Logger.d(TAG,"token is created");
                HomeSmartPreference.getInstance().setDeviceToken(token);
                if (item !=null)
                {
                    item.setIcon(Util.getSocketConnectivityIcon(ConstantUtil.isConnectedToLocalNetwork, ThemesUtils.getAppliedTheme()));
                }
            }
        });
    }

    /**
     * Stores the fixed token text "DummyToken" and offers Exit or Retry.
     */
    @Override
    public void onErrorTokenCreation(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG,"Error token is not creating ");
                HomeSmartPreference.getInstance().setDeviceToken("DummyToken");
                showDialogueForAuthFailure("Error","Unable to authentication"+"Please try again");
            }
        });
    }

    @Override
    public void onErrorMassage(String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("CloudResponseErrorListner ","Error Found");
            }
        });
    }

    /**
     * UDP discovery succeeded; the socket receiver is started only when BackgroundService reports
     * no connection.
     */
    @Override
    public void onSuccessGetUdp(String ip) {

        Logger.d(TAG," onSuccessGetUdp");

        if (!BackgroundService.isSocketConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BackgroundService.getInstance().startSocketReciever();
                }
            });
        }
    }

    @Override
    public void onErrorGetUdp() {

    }

    /**
     * Replaces any dialog that is showing with a one-button dialog. Its button dismisses the
     * dialog and finishes the activity. An empty title hides the title view.
     */
    @Override
    public void showDialogOk(Context context, String title, String message, String btn1Text, final HomeSmartDialogListener listener)
    {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
         dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_ok_alert);

        TypeFaceTextView title_txt_view = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_title);
        title_txt_view.setText(title);
        TypeFaceTextView message_txt_view = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_msg);
        message_txt_view.setText(message);

        TypeFaceTextView btn1 = (TypeFaceTextView) dialog.findViewById(R.id.id_delete_txt_view);

        if (title.equals("")) {
            dialog.findViewById(R.id.id_dialog_title).setVisibility(View.GONE);
        }


        btn1.setText(btn1Text);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }


    /**
     * With internet the app switches to the cloud path and sends a device authentication request
     * with the stored UUID; the reply goes through connectToResponsiveSocket. Without internet the
     * exit dialog appears only while BackgroundService reports its socket connected.
     */
    private void requestToCloudIfLocalSocketDisconnected() {
        if (new CheckInternetConnectivity(HomeActivity.this).isInternetAvailablee()) {
            ConstantUtil.isConnectedToLocalNetwork = false;
            String Url = SocketUrl.getUrlForDeviceAuthentication(HomeSmartPreference.getInstance().getUUID());
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(Url));
        } else if (BackgroundService.isSocketConnected){
            showDialogOk(getApplicationContext(), "Unable To Connect", "Please Connect With Either Local Network Or Internet", "Exit", null);
        }
    }

    /**
     * Tells callers whether the gadget frame is covering the pager.
     */
    public boolean getShownStatus() {   //to temper the layout on gudget clicked
        return isGudgetShown;
    }

    /**
     * After the file reaches the HC, the update request is sent. The progress dialog stays up with
     * a new message until the firmware_update reply dismisses it.
     */
    @Override
    public void onSuccessUplodingFile(String uploadIdentification) {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getFirmwareUpdateRequestData()));
        Log.d("FileUploading","Success");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress!=null && progress.isShowing())
                {
                    progress.setMessage("Please wait...");
                }
            }
        });


    }

    /**
     * Closes the progress dialog and offers Exit or Retry for the upload.
     */
    @Override
    public void onErrorUploadingFile(String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                showErrorDialogForFileUploading();
            }
        });

    }

    /**
     * Every finish, including those triggered from dialogs, drops a held call, stops the preview
     * and clears the bell time before the base finish.
     */
    @Override
    public void finish() {
        if ( HomeSecurityFragment.isStayIncomming)
        {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("4")));
        }
        HomeSecurityFragment.isStayIncomming = false;
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.DUStopPreview()));
        bell_press_time = -1;
        super.finish();
    }

    /**
     * Retry calls uploadFirmWareFile again, which creates a fresh progress dialog; Exit finishes.
     * Failure to show the dialog is logged.
     */
    private void showErrorDialogForFileUploading(){
        try {
                CustomDialog.showDialog(this, "Unable To Connect", "Please Connect With Either Local Network Or Internet", "Exit", "Retry", new HomeSmartDialogListener() {
                    @Override
                    public void onButtonOneClick() {
                        HomeActivity.this.finish();
                    }

                    @Override
                    public void onButtonTwoClick()
                    {
                        uploadFirmWareFile();
                    }

                    @Override
                    public void onButtonThreeClick(String password) {

                    }
                });
        }catch (Exception ex){
            Logger.e("Base Activity",""+ex.toString());
        }
    }


    /**
     * Makes the answer/decline row and the answer button visible on the UI thread when a bell
     * rings.
     */
    public void showViewIncomming() {
        Logger.d("HomeActivity", "showViewIncomming");
        getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_answer).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The row stays visible only while a call is held open through isStayIncomming.
     */
    public void showViewLookup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!HomeSecurityFragment.isStayIncomming) {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Clears every shared call flag, stops playback and sets both audio flags to true, then sends
     * the drop or decline command. Local state is reset before the packet is sent, so the next
     * bell or tab switch starts from idle.
     */
    private void duCallRejected(boolean isDrop) {
        callRejectAudio();
        isReceivingCall = false;
        HomeSecurityFragment.isStayIncomming = false;
        bell_press_time = -1;
        SoundProfile.stopPlayer = true;
        recvaudiothrd_check = true;sendaudiothrd_check = true;
        BackgroundService.full_duplex_audio =false;
        SoundProfile.getInstance(this).onStop();
        if (isDrop)
        {
            BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("4"))); // drop call
        }
        else BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("6"))); // decline

        // The row hides, since isStayIncomming was cleared above.
        showViewLookup();

    }

    /**
     * Full-duplex answer: sends the answer command, starts full-duplex packets in
     * BackgroundService, clears both audio flags and starts receive and send together. The answer
     * button is hidden because no toggling is needed.
     */
    private void duCallAnswered()
    {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("2"))); // answer call

        callConnectAudio ();
        BackgroundService.full_duplex_audio =true;
        BackgroundService.getInstance().fullDuplexAudioPacket();
        findViewById(R.id.tv_mute).setClickable(true);
        SoundProfile.stopPlayer =true;
        // stopCount is a BaseActivity counter, set to -10 here.
        stopCount=-10;

        recvaudiothrd_check = false;RecvAudio();
        sendaudiothrd_check = false;SendAudio();
        findViewById(R.id.tv_answer).setVisibility(View.GONE);
    }

    /**
     * In push-to-talk mode the answer button's caption holds the direction. Answer or Speaking
     * switches to Listening and starts sending; Listening switches to Speaking and starts
     * receiving. The new caption is saved in answerString so initViewDecline can restore it.
     */
    private void pushToTalkFunctionalityEnable() {


        initDuDataOnCallAnswerAction();
        String answerText = ((TextView) findViewById(R.id.tv_answer)).getText().toString();
        if (answerText.equalsIgnoreCase(getString(R.string.answer)) || answerText.equalsIgnoreCase(getString(R.string.speaking))) {
            ((TextView) findViewById(R.id.tv_answer)).setText(R.string.listening);
            try {
                // Sleeps 200 ms on the UI thread before starting audio, which delays the UI for
                // that time on every toggle.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendaudiothrd_check = false;
            SendAudio();
        } else if (answerText.equalsIgnoreCase(getString(R.string.listening))) {
            ((TextView) findViewById(R.id.tv_answer)).setText(R.string.speaking);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recvaudiothrd_check = false;
            RecvAudio();
        }

        answerString = ((TextView) findViewById(R.id.tv_answer)).getText().toString();
    }

    /**
     * Shared setup for each push-to-talk tap: audio connect, mute enabled, ring playback stopped,
     * call marked as receiving.
     */
    private void initDuDataOnCallAnswerAction() {
        callConnectAudio();
        findViewById(R.id.tv_mute).setClickable(true);
        SoundProfile.stopPlayer = true;
        isReceivingCall = true;

    }

    /**
     * A ring that ends unanswered clears the held-call and bell flags, posts a notification, hides
     * the call row and reports the missed call to the HC.
     */
    @Override
    public void onMissedBellRingFromMediaPlayerListener() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HomeSecurityFragment.isStayIncomming = false;
                    BELL_INCOMING=false;
                    new NotificationAlerts().showNotification(HomeActivity.this);
                    findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.duCommunicationPkt("3"))); // Missed Call
                }
            });
        }catch (Exception ex){
            Logger.e("HomeActivity",""+ex.toString());
        }
    }

    /**
     * When ring playback stops, the call row hides unless an answer is in progress.
     */
    @Override
    public void onStopMediaPlayerListener() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!HomeSecurityFragment.isAnswerRunning) {
                        findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception stop){
            Logger.e("onStopMediaPlayerListener",stop.toString());
        }
    }

    /**
     * The DU is busy with another call; BaseActivity's callacceptedByAnotherHideLayout runs, then
     * the call row is updated from isStayIncomming.
     */
    @Override
    public void onBusyDu(String busyPacket) {
        Logger.d(TAG,"Du busy in another call so we are disconnecting your call");
        callacceptedByAnotherHideLayout();
        showViewLookup();
    }


    /**
     * Field 02 decides the outcome: 1 or 3 exits the app with a success message, and any other
     * number does nothing. Non-numeric text throws NumberFormatException from parseInt.
     */
    private void afterResetProfileExitApplication(String data)
    {
        final MultiJsonModel multiJsonModel = (MultiJsonModel)JsonUtil.toModel(data,MultiJsonModel.class);
        final int res = Integer.parseInt(multiJsonModel.getData().get("02"));
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                switch (res)
                {
                    case 1:
                    case 3:
                        try {
                            new ExitFromApplication(HomeActivity.this).exit("Reset Profile Done Successfully");
                        }catch (Exception ex)
                        {
                            Logger.e("Home Activity",""+ex.toString());
                        }
                        break;

                }
            }
        });
    }

    /**
     * Field 02 "0" means the HC accepted the firmware, so the app shows a toast and exits while
     * the HC upgrades; any other value shows the save-error toast.
     */
    private void showResponceOnScreen(MultiJsonModel multiJsonModel) {
        if (multiJsonModel.getData().get("02").equalsIgnoreCase("0"))
        {
            CustomToast.showLongToastPermanent(this,getString(R.string.firmware_upgradation_process));
            new ExitFromApplication(this).exit(getString(R.string.firmware_is_upgrading));
        }
        else
        {
            CustomToast.showLongToastPermanent(this,getString(R.string.error_to_saving_file));
        }
    }

    /**
     * Opens the store page for this package through a market URI; without an app that handles that
     * scheme, startActivity throws ActivityNotFoundException.
     */
    private void goToPlayStore(){
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }


    /**
     * Two-button dialog built on the delete_image_dialog layout. The first button calls the
     * listener's positive handler. The second also requests the provision version before the
     * negative handler, so dismissing an upgrade prompt still continues the start-up chain. An
     * empty title hides the title view.
     */
    private void showDialogForApplicationUpgrade(Context context, String title, String message, String btn1Text, String btn2Text, final DialogListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_image_dialog);

        TypeFaceTextView title_txt_view = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_title);
        title_txt_view.setText(title);
        TypeFaceTextView message_txt_view = (TypeFaceTextView) dialog.findViewById(R.id.id_dialog_msg);
        message_txt_view.setText(message);

        TypeFaceTextView btn1 = (TypeFaceTextView) dialog.findViewById(R.id.id_delete_txt_view);
        TypeFaceTextView btn2 = (TypeFaceTextView) dialog.findViewById(R.id.id_cancel_txt_view);

        if (title.equals("")) {
            dialog.findViewById(R.id.id_dialog_title).setVisibility(View.GONE);
        }
        btn1.setText(btn1Text);
        btn2.setText(btn2Text);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onButtonPositiveClick(dialog);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getProvisionVersion()));
                listener.onButtonNegativeClick(dialog);
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Upgrade chosen: dismisses the dialog and opens the store page.
     */
    @Override
    public void onButtonPositiveClick(Dialog dialog) {
        if (dialog!=null)
        {
            dialog.dismiss();
        }
        goToPlayStore();
    }

    @Override
    public void onButtonNegativeClick(Dialog dialog) {
        if (dialog!=null)
        {
            dialog.dismiss();
        }
    }

    /**
     * Starts the scanner with request code 1, which onActivityResult matches.
     */
    public void barcodeScannerCalling() {
        Intent intent = new Intent(this, BarcodeScannerActivity.class);
        startActivityForResult( intent,  1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with request code 1 is handled. The scanned text goes into
        // CustomDialog.license and a toast; the format extra is read but not used.
        if (requestCode == 1) {
            if (resultCode == 2) {
                String result = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");
                CustomDialog.license.setText(result);
                CustomToast.showShortToast(this, result);
            }
        }
    }


    /**
     * The call timer ran out; the call is dropped and the controls redrawn on the UI thread.
     */
    @Override
    public void onStopTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dropCall();
                initViewDecline();

            }
        });
    }

    /**
     * The decline button's caption picks the path. "Decline" switches it to the drop caption and
     * calls duCallRejected(true); the drop caption switches it back to "Decline" and calls
     * duCallRejected(false). Any other caption skips both. The bell, answer and caption state is
     * reset in all three cases, and drop listeners are then notified.
     */
    private void dropCall() {
        final String declineText = ((TextView) findViewById(R.id.tv_decline)).getText().toString();
        // The call timer is cancelled first so it cannot fire onStopTimer again during teardown.
        if (DuCallTimer.getInstance() != null) {
            DuCallTimer.getInstance().cancel();
        }
        if (declineText.equalsIgnoreCase(getString(R.string.decline))) {
            ((TextView) findViewById(R.id.tv_decline)).setText(R.string.dropcall);
            duCallRejected(true);
        } else if (declineText.equalsIgnoreCase(getString(R.string.dropcall))) {
            ((TextView) findViewById(R.id.tv_decline)).setText(R.string.decline);
            recvaudiothrd_check = true;sendaudiothrd_check = true;
            duCallRejected(false);
        }

        HomeSecurityFragment.isAnswerRunning = false;
        answerString = getString(R.string.answer);
        isReceivingCall = false;
        BELL_INCOMING=false;
        bell_press_time = -1;
        // Every registered drop listener is told, including this activity, which then returns the
        // pager to the Home page.
        for (DropCallTabSwitchListner listener : HomeSmartApplication.getInstance().getUIListeners(DropCallTabSwitchListner.class)) {
            listener.onDropCall();
        }
    }

    /**
     * Clears the state of any current call before a new ring: hides the row, stops call audio and
     * playback, and resets the shared flags. Unlike duCallRejected it sends no packet and leaves
     * bell_press_time as it is.
     */
    private void stopAudioAndRemoveCallLayout() {
        findViewById(R.id.ll_btn_decline_answer).setVisibility(View.GONE);
        callRejectAudio();
        isReceivingCall = false;
        HomeSecurityFragment.isStayIncomming = false;
        SoundProfile.stopPlayer =true;
        recvaudiothrd_check = true;sendaudiothrd_check = true;
        BackgroundService.full_duplex_audio =false;
        SoundProfile.getInstance(this).onStop();
    }
}
