/*
 * Lets the user pick an account from a spinner and switch to it with a password, or log the
 * current account out, by sending requests through BackgroundExecutor and handling the socket
 * replies in onSocketSuccess. The spinner is filled from a user-list JSON kept in
 * HomeSmartPreference, and onCreateView both reads the stored copy and asks for a fresh one, whose
 * reply is saved and the spinner rebuilt. A successful login triggers a current-user request, and
 * that reply builds a User with permissions from the local database, stores it in Singleton and
 * preferences, and updates the user type label. onCreateView must run before any other method
 * here, because they all reach views through mRoot, and replies arrive only between onResume and
 * onPause, while the fragment is registered as a SocketConnectionListener.
 */
package com.syretra.homesmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.adapter.UserExpandableListAdapter;
import com.syretra.homesmart.adapter.UserTypeAdapter;
import com.syretra.homesmart.dao.MyHomeSmartDao;
import com.syretra.homesmart.listener.HideShowScrollingListener;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.model.MyUtils;
import com.syretra.homesmart.model.TwoItemModel;
import com.syretra.homesmart.model.User;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.singleton.Singleton;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the login and logout buttons, as the scroll listener that hides
 * or shows the activity's bottom bars, and as the receiver of socket replies.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, HideShowScrollingListener,
        SocketConnectionListener {
    ExpandableListView expListView;
    UserExpandableListAdapter listAdapter;
    /**
     * Filled only by setExpandablePrepareListData, with the same captions as listDataHeader but
     * paired with the selected images.
     */
    List<TwoItemModel> listDataHeaderSelected;
    /**
     * Child rows keyed by each header's getIconValue, one list per header.
     */
    HashMap<String, List<String>> listDataChild;
    List<TwoItemModel> listDataHeader;
    UserTypeAdapter customSpinnerAdapter;
    View mRoot;
    Spinner spinner;
    /**
     * Spinner entries; setSpinner always puts the "Please Select" placeholder at index 0, which is
     * why the login check rejects position 0.
     */
    ArrayList<String> userLists;
    boolean isGuestActive;

    public UserProfileFragment() {
        userLists = new ArrayList<>();
        isGuestActive = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mRoot = inflater.inflate(R.layout.access_level_home_layout, container, false);
        spinner = (Spinner) mRoot.findViewById(R.id.spinner);
        mRoot.findViewById(R.id.btn_login_acess).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_logout_acess).setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing guest hides the password row, since guest login needs no password; any
                // other name shows it again.
                String selectedText = (String) parent.getSelectedItem();
                // Trimmed and case-insensitive, so "Guest " also counts as guest, matching the
                // check in onClick.
                if (selectedText.trim().equalsIgnoreCase("guest")) {
                    setViewVisiblity(View.GONE);
                    ScrollView mScrollView = (ScrollView) mRoot.findViewById(R.id.scrollview);
                    mScrollView.smoothScrollTo(0, mScrollView.getBottom());
                } else {
                    setViewVisiblity(View.VISIBLE);
                    ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setText("");
                    mRoot.clearFocus();
                    mRoot.invalidate();
                    mRoot.requestLayout();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the type of the user held in Singleton; with no current user the label keeps its
        // layout text.
        User usertype = Singleton.getInstance().getCurrentUser();
        if (usertype != null) {
            ((TextView) mRoot.findViewById(R.id.usertType))
                    .setText(usertype.getUserType());
        }
        userLists.clear();
        userLists.add("Please Select");
        // The cursor is hidden when a login is sent, so tapping the field makes it visible again.
        mRoot.findViewById(R.id.access_login_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setCursorVisible(true);
            }
        });
        // Fills the spinner from the stored list at once, so it has entries before the fresh list
        // arrives.
        setSpinner();
        // setSpinner above has already read the stored user list. The reply to this request is
        // saved to preferences and the spinner is rebuilt from it (see onSocketSuccess).
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUserList()));
        setShowHidePassword();
        isGuestActive = true;
        return mRoot;
    }

    private void setProfileCardAdapter() {
    }

    private void setShowHidePassword() {
        final EditText editText = (EditText) mRoot.findViewById(R.id.access_login_pwd);
        final TextView text = (TextView) mRoot.findViewById(R.id.iv_password_visible);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Password is shown only while the toggle is held down inside its bounds
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOutsideView = false;

                // Touch coordinates are relative to the view, so the finger is outside when it is
                // below 0 or past the width or height.
                if (event.getX() < 0 ||
                        event.getX() > v.getWidth() ||
                        event.getY() < 0 ||
                        event.getY() > v.getHeight()) {
                    isOutsideView = true;
                }
                // Changing the input type can move the caret, so its position is saved here and
                // restored after the change.
                int cursor = editText.getSelectionStart();
                // Lifting the finger or sliding it off the toggle hides the password again; any
                // other event while inside shows it.
                if (isOutsideView || MotionEvent.ACTION_UP == event.getAction())
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                else
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                editText.setSelection(cursor);


                // Consuming ACTION_DOWN is what makes the later MOVE and UP events of the same
                // gesture reach this listener.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before either button acts, using the focused view's window
        // token; if nothing has focus nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.btn_logout_acess:
                // A logout request is sent only when Singleton holds a user; its reply is handled
                // in the logout branch of onSocketSuccess.
                if (Singleton.getInstance().getCurrentUser() != null)
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSwitchUserLogoutData()));
                else {
                    CustomToast.showLongToastPermanent(getActivity(), "No User is Active");
                    return;
                }

                break;
            case R.id.btn_login_acess:
                // Position 0 is the placeholder and -1 means nothing is selected, so both are
                // rejected with a toast and no request.
                if (spinner.getSelectedItemPosition() <= 0) {
                    CustomToast.showLongToastPermanent(getActivity(), "Please Select User");
                    break;
                }
                String password = "";
                password = ((EditText) mRoot.findViewById(R.id.access_login_pwd)).getText().toString();
                // An empty password is accepted only for guest; otherwise the field shows an
                // inline error and no request is sent.
                if (password.equalsIgnoreCase("") && !spinner.getSelectedItem().toString().trim().equalsIgnoreCase("guest")) {
                    mRoot.findViewById(R.id.access_login_pwd).setFocusable(true);
                    ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setError("Please enter password");
                } else {
                    // Password is padded to a fixed width of 12 characters
                    password = String.format("%-12s", password);
                    ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setCursorVisible(false);
                    Logger.wrtOnFil("UserProfileFramgnet", "Click on Login Username" + spinner.getSelectedItem().toString());
                    // Sends the device UUID, the selected name and the padded password; for
                    // example "abc" goes out as "abc" plus nine spaces, and a password longer than
                    // 12 goes unchanged because the width is only a minimum. The reply is handled
                    // in the switch-login branch of onSocketSuccess.
                    BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getSwitchUserLoginData(
                            HomeSmartPreference.getInstance().getUUID(), spinner.getSelectedItem().toString(), password)));
                }


                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for socket replies only while resumed; onPause removes the registration, so
        // replies arriving while paused are not handled here.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setText("");
        // Refreshes the type label from Singleton on every resume.
        User usertype = Singleton.getInstance().getCurrentUser();
        if (usertype != null) {
            ((TextView) mRoot.findViewById(R.id.usertType))
                    .setText(usertype.getUserType());
        }
        getActivity().setTitle(getResources().getString(R.string.user_profile));
    }


    @Override
    public void onPause() {
        super.onPause();
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds header and child data for an expandable user list: three fixed image arrays paired
     * with captions from resources, and one fixed child string per header.
     */
    public void setExpandablePrepareListData() {
        listDataHeader = new ArrayList<TwoItemModel>();
        listDataHeaderSelected = new ArrayList<TwoItemModel>();
        listDataChild = new HashMap<String, List<String>>();
        int[] images_id = getResources().getIntArray(R.array.user_icon_list);
        Integer[] unSelectedImage = {R.drawable.blue_deactive_home, R.drawable.blue_deactive_home, R.drawable.blue_deactive_home};
        Integer[] selectedImage = {R.drawable.blue_deactive_home, R.drawable.blue_deactive_home, R.drawable.blue_deactive_home};
        String[] images_detail = getResources().getStringArray(R.array.user_detail_list);
        // Runs once per entry of user_icon_list, reading the same index from the image and caption
        // arrays.
        for (int i = 0; i < images_id.length; i++) {
            listDataHeader.add(new TwoItemModel(unSelectedImage[i], images_detail[i]));
        }

        for (int i = 0; i < images_id.length; i++) {
            listDataHeaderSelected.add(new TwoItemModel(selectedImage[i], images_detail[i]));
        }
        // Adding child data
        List<String> user_pwd = new ArrayList<String>();
        user_pwd.add("user");
        List<String> admin_pwd = new ArrayList<String>();
        admin_pwd.add("admin");


        List<String> service_pwd = new ArrayList<String>();
        service_pwd.add("maintenanceService");


        // Reads headers 0 to 2 directly, so at least three headers must have been built.
        listDataChild.put(listDataHeader.get(0).getIconValue(), user_pwd); // Header, Child data
        listDataChild.put(listDataHeader.get(1).getIconValue(), admin_pwd);
        listDataChild.put(listDataHeader.get(2).getIconValue(), service_pwd);


    }

    /**
     * Only when the navigation drawer is closed, slides the gadget bar and the room bar down if
     * they are showing.
     */
    @Override
    public void onHideListener() {
        if (!HomeActivity.isDrawerOpen) {

            if (getActivity().findViewById(R.id.ll_gudjet).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_gudjet), getActivity(), 0, R.anim.slide_down_gudget);
            }
            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.VISIBLE) {
                MyUtils.SlideDown(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_down);
            }
        }
    }

    /**
     * Only the room bar is slid back up; the gadget bar stays hidden after a hide.
     */
    @Override
    public void onShowListener() {
        if (!HomeActivity.isDrawerOpen) {
            if (getActivity().findViewById(R.id.ll_room).getVisibility() == View.GONE) {
                MyUtils.SlideUP(getActivity().findViewById(R.id.ll_room), getActivity(), 0, R.anim.slid_up);
            }
        }
    }

    @Override
    public void onScrollListenerXY(int x, int y) {

    }

    /**
     * Dispatches each reply on its "cmd" field, compared with the command string for each resource
     * name; a reply whose command matches no branch is only logged.
     */
    @Override
    public void onSocketSuccess(String data) {
        Logger.d("UserProfileFragment", "User List " + data);
        // Runs on the UI thread because every branch touches views or shows toasts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.getJsonDataByField("cmd", data);
                if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.
                        getCommandByName(R.string.cmd_user_list))) {
                    // Stores the raw reply so setSpinner, now and on later view creations, reads
                    // the newest list.
                    HomeSmartPreference.getInstance().setUserType(data);
                    setSpinner();
                } else if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.
                        getCommandByName(R.string.cmd_switch_login_user))) {

                    // The status in the "data" field is compared case-insensitively with the
                    // SwitchLoginStatus values; a status matching none of them shows nothing.
                    String status = Util.getJsonDataByField("data", data);
                    if (status.equalsIgnoreCase(ConstantUtil.SwitchLoginStatus.Admin.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), getString(R.string.admin_already_registered));
                    } else if (status.equalsIgnoreCase(ConstantUtil.SwitchLoginStatus.WrongPassword.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), getString(R.string.wrong_password));
                    } else if (status.equalsIgnoreCase(ConstantUtil.SwitchLoginStatus.UserNameMismatch.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), getString(R.string.username_mismatch));
                    } else if (status.equalsIgnoreCase(ConstantUtil.SwitchLoginStatus.Success.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), "Successfully Logged in");
                        // Setting position 0 fires onItemSelected with the placeholder, which
                        // shows the password row and clears the field.
                        spinner.setSelection(0);
                        // Asks for this device's current user; the reply is handled in the
                        // current-user branch below.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getCurrentUserInfo("0100", "000", HomeSmartPreference.getInstance().getUUID())));

                    }
                } else if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.
                        getCommandByName(R.string.cmd_switch_logout_user))) {
                    String status = Util.getJsonDataByField("data", data);
                    if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Success.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), getString(R.string.success_logout));

                    } else if (status.equalsIgnoreCase(ConstantUtil.LogoutStatus.Failure.getValue())) {
                        CustomToast.showLongToastPermanent(getContext(), getString(R.string.failed_logout));
                    }
                } else if (Util.getJsonDataByField("cmd", data).equals(CommandCollectionUtil.
                        getCommandByName(R.string.cmd_current_user))) {
                    MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
                    // If key "01" equals "01" the countdown timer is started through Util; any
                    // other value ends it.
                    if (multiJsonModel.getData().get("01").equalsIgnoreCase("01")) {
                        Util.countdownTimerOperation(getActivity());
                    } else {
                        Util.endTimer();
                    }

                    // Picks the device list by user type, converts it and splits it into a map
                    // whose keys 1 and 2 become the two lists given to User.
                    ArrayList<String> deviceAndSettingCombo = Util.convertJsonToModel(getUserPermissionFormLocalDb(multiJsonModel));
                    HashMap<Integer,ArrayList<Integer>> deviceAndSettings = Util.getDeviceAndSettingSeperated(deviceAndSettingCombo);
                    User user = new User(multiJsonModel.getData().get("01"), multiJsonModel.getData().get("02"), deviceAndSettings.get(1), deviceAndSettings.get(2));
                    ((TextView) mRoot.findViewById(R.id.usertType)).setText(user.getUserType());
                    // Singleton's copy is what onCreateView, onResume and the logout check read;
                    // only the user id goes to preferences.
                    Singleton.getInstance().setCurrentUser(user);
                    HomeSmartPreference.getInstance().setCurrentUser(user.getUserId());
                }
            }
        });
    }

    /**
     * Always starts a new list with the placeholder, then appends the names from the stored
     * user-list JSON.
     */
    private void setSpinner() {
        userLists = new ArrayList<>();
        ArrayList<String> temp = new ArrayList<String>();
        userLists.add("Please Select");
        String data = HomeSmartPreference.getInstance().getUserType();
        // With no stored list the spinner holds only the placeholder, so login stays blocked until
        // a list arrives.
        if (!data.equalsIgnoreCase("")) {
            MultiJsonModel multiJsonModel = JsonUtil.toModel(data, MultiJsonModel.class);
            // User names are stored under the even keys "02", "04", ...
            for (int i = 0; i < multiJsonModel.getData().size(); i = i + 2) {
                // Keys step by two and are zero-padded below 10; with 5 entries, i takes 0, 2 and
                // 4, giving keys "02", "04" and "06", and i = 8 gives "10".
                String userId = i + 2 < 10 ? "0" + (i + 2) : "" + (i + 2);
                userLists.add(multiJsonModel.getData().get(userId));
            }
        }
        // A new adapter is set on each call, so the rebuilt list replaces whatever the spinner
        // showed.
        customSpinnerAdapter = new UserTypeAdapter(getActivity(), userLists);
        spinner.setAdapter(customSpinnerAdapter);

    }



    /**
     * Hides the password row and switches the labels to the logged-in state, with the field
     * disabled and filled by changeText.
     */
    private void showLogoutView() {
        setViewVisiblity(View.GONE);
        changeText(getString(R.string.logged_in_as), getString(R.string.logout), false);
    }

    /**
     * Shows the password row and switches the labels back to the login state with an empty,
     * enabled field.
     */
    private void showLoginView() {
        setViewVisiblity(View.VISIBLE);
        changeText(getString(R.string.password), getString(R.string.login), true);
    }

    /**
     * The caption and the password row always change visibility together.
     */
    private void setViewVisiblity(int visiblity) {
        mRoot.findViewById(R.id.txt_pwd_access).setVisibility(visiblity);
        mRoot.findViewById(R.id.ll_new_current_password).setVisibility(visiblity);
    }

    /**
     * When disabled, the field shows the stored logged-in user, read through getLoggedinuser with
     * the guest type name padded to 12 characters, the same padding used for login passwords; when
     * enabled it is cleared.
     */
    private void changeText(String view1, String view2, boolean isEnable) {
        ((TextView) mRoot.findViewById(R.id.txt_pwd_access)).setText(view1);
        ((Button) mRoot.findViewById(R.id.btn_login_acess)).setText(view2);
        mRoot.findViewById(R.id.access_login_pwd).setEnabled(isEnable);
        if (!isEnable)
            ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setText(HomeSmartPreference.getInstance().getLoggedinuser(String.format("%-12s", ConstantUtil.DefaultUserType.guest.toString())));
        else
            ((EditText) mRoot.findViewById(R.id.access_login_pwd)).setText("");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Chooses the permission query from key "01": "01" uses flags "1","1" and the non-guest list,
     * "02" uses "1","0", "03" uses "0","0" with the guest list, and any other value is treated
     * like "01".
     */
    private String getUserPermissionFormLocalDb(MultiJsonModel multiJsonModel) {
        if (multiJsonModel.getData().get("01").equalsIgnoreCase("01")) {
            return Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
        } else if (multiJsonModel.getData().get("01").equalsIgnoreCase("02"))
            return Util.getdevicesId("1", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));
        else if (multiJsonModel.getData().get("01").equalsIgnoreCase("03"))
            return Util.getdevicesId("0", "0", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(true));

        else
            return Util.getdevicesId("1", "1", MyHomeSmartDao.getInstance().getDeviceIdetifierListForGuest(false));

    }
}
