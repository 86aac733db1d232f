/*
 * Shows the settings menu as an expandable list and opens the screen for a tapped entry. The
 * parent SettingDemoFragment supplies the root view, the list fields and
 * setExpandablePrepareListData, which fills listDataHeader and listDataChild; this class builds
 * the adapter over them. On a child click, getScreen compares the entry's text with string
 * resources to pick a new fragment, and a transaction swaps that fragment into content_frame. An
 * entry and its screen are linked only by equal text, so changing a string's text changes which
 * screen, if any, opens.
 */
package com.syretra.homesmart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syretra.homesmart.R;
import com.syretra.homesmart.adapter.ExpandableListAdapter;
import com.syretra.homesmart.fragment.devicecontrol.CurtainFragment;
import com.syretra.homesmart.fragment.devicecontrol.DoorUnit;
import com.syretra.homesmart.fragment.devicecontrol.LightDummyFragment;
import com.syretra.homesmart.fragment.devicecontrol.NetworkSettingFragment;
import com.syretra.homesmart.fragment.devicecontrol.PIRFragment;
import com.syretra.homesmart.fragment.devicecontrol.ProfilesFragment;
import com.syretra.homesmart.fragment.general.AboutFragment;
import com.syretra.homesmart.fragment.general.ApplicationFeedbackFragment;
import com.syretra.homesmart.fragment.general.CloudFragment;
import com.syretra.homesmart.fragment.general.ForgetPasswordFragment;
import com.syretra.homesmart.fragment.general.ManageGudgetFragment;
import com.syretra.homesmart.fragment.general.ManageRoomsFragment;
import com.syretra.homesmart.fragment.general.TechnicalSupportInformation;
import com.syretra.homesmart.fragment.general.ThemeFragment;
import com.syretra.homesmart.fragment.systemsetting.BackupRestoreFragment;
import com.syretra.homesmart.fragment.systemsetting.ChangeAdminPasswordFragment;
import com.syretra.homesmart.fragment.systemsetting.ConfigureEconomyModeFragment;
import com.syretra.homesmart.fragment.systemsetting.CurtainCalibrationFragment;
import com.syretra.homesmart.fragment.systemsetting.DateAndTimeFragment;
import com.syretra.homesmart.fragment.systemsetting.DeviceAccessControlFragment;
import com.syretra.homesmart.fragment.systemsetting.DiagnosisFragment;
import com.syretra.homesmart.fragment.systemsetting.FirmwareUpgradeFragment;
import com.syretra.homesmart.fragment.systemsetting.LicensingFragment;
import com.syretra.homesmart.fragment.systemsetting.LogoutTimeFragment;
import com.syretra.homesmart.fragment.systemsetting.NewProvisioningUploadingFragment;
import com.syretra.homesmart.fragment.systemsetting.QOSFragment;
import com.syretra.homesmart.fragment.systemsetting.RegisteredDeviceFragment;
import com.syretra.homesmart.fragment.systemsetting.RegisteredDoorUnitsFragment;
import com.syretra.homesmart.fragment.systemsetting.RenameRoomsGadgetsFragment;
import com.syretra.homesmart.fragment.systemsetting.RestoreFactoryFragment;
import com.syretra.homesmart.fragment.systemsetting.SystemHealthFragment;
import com.syretra.homesmart.fragment.systemsetting.SystemProfilesFragment;

import java.util.Arrays;

/**
 * The settings menu, the first screen of SettingActivity. Groups and entries come from the list
 * data SettingDemoFragment builds. Each entry is the title of the screen it opens, which replaces
 * this menu in the content frame and goes on the back stack, so Back returns here.
 */
public class SettingFragment extends SettingDemoFragment implements ExpandableListView.OnChildClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the root view; expListView and listAdapter are fields declared by
        // the parent.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // This must run before the adapter is built, since it fills the header and child data
        // passed to it.
        setExpandablePrepareListData();
        expListView = (ExpandableListView) root.findViewById(R.id.expandable_list);
        // The child lists are keyed by setting_child_list, so the adapter gets those keys in group
        // order.
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader,
                Arrays.asList(getResources().getStringArray(R.array.setting_child_list)), listDataChild);
        expListView.setAdapter(listAdapter);
        // Only child taps are handled here; group taps keep the list's default expand and
        // collapse.
        expListView.setOnChildClickListener(this);
        return root;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is cast to String, so the adapter must return each entry's title text as the
        // child object.
        Fragment screen = getScreen((String) listAdapter.getChild(groupPosition, childPosition));
        if (screen == null) {
            // Returning false leaves the click unhandled, so an entry without a screen does
            // nothing.
            return false;
        }
        // replace removes this menu's view from content_frame, and addToBackStack with no name
        // records the swap, so Back restores the menu. commit schedules the transaction rather
        // than running it at once.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).addToBackStack(null).commit();
        // Returning true tells the list that the click was consumed.
        return true;
    }

    /**
     * The screen whose title is the given entry, or null for an entry that names no screen.
     */
    private Fragment getScreen(String title) {
        // general
        if (title.equals(getString(R.string.theme))) return new ThemeFragment();
        if (title.equals(getString(R.string.manage_rooms))) return new ManageRoomsFragment();
        // Checks run in order with an exact, case-sensitive equals, and the first match returns,
        // so two resources with equal text would always open the earlier screen.
        if (title.equals(getString(R.string.manage_gudgets))) return new ManageGudgetFragment();
        // Each match builds a new fragment, so every tap opens a fresh screen without state from
        // an earlier visit.
        if (title.equals(getString(R.string.application_feedback))) return new ApplicationFeedbackFragment();
        if (title.equals(getString(R.string.cloud))) return new CloudFragment();
        if (title.equals(getString(R.string.technical_support_information))) return new TechnicalSupportInformation();
        if (title.equals(getString(R.string.forget_password))) return new ForgetPasswordFragment();
        if (title.equals(getString(R.string.about))) return new AboutFragment();
        // system
        if (title.equals(getString(R.string.change_admin_password))) return new ChangeAdminPasswordFragment();
        // The system group entries go through the same replace and back stack as the rest.
        if (title.equals(getString(R.string.date_and_time))) return new DateAndTimeFragment();
        if (title.equals(getString(R.string.logout_time_setting))) return new LogoutTimeFragment();
        if (title.equals(getString(R.string.msg_registered_device))) return new RegisteredDeviceFragment();
        if (title.equals(getString(R.string.msg_registered_door_units))) return new RegisteredDoorUnitsFragment();
        if (title.equals(getString(R.string.device_access_control_settings))) return new DeviceAccessControlFragment();
        if (title.equals(getString(R.string.add_modify_license))) return new LicensingFragment();
        if (title.equals(getString(R.string.firmware_upgrade))) return new FirmwareUpgradeFragment();
        if (title.equals(getString(R.string.upload_provision_file))) return new NewProvisioningUploadingFragment();
        if (title.equals(getString(R.string.rename_rooms_gadgets))) return new RenameRoomsGadgetsFragment();
        if (title.equals(getString(R.string.calibrate_curtains))) return new CurtainCalibrationFragment();
        if (title.equals(getString(R.string.configure_economy_mode))) return new ConfigureEconomyModeFragment();
        if (title.equals(getString(R.string.system_profile))) return new SystemProfilesFragment();
        if (title.equals(getString(R.string.system_health))) return new SystemHealthFragment();
        if (title.equals(getString(R.string.diagnosis))) return new DiagnosisFragment();
        if (title.equals(getString(R.string.qos))) return new QOSFragment();
        if (title.equals(getString(R.string.backup_restore))) return new BackupRestoreFragment();
        if (title.equals(getString(R.string.msg_restore_factory))) return new RestoreFactoryFragment();
        // device
        if (title.equals(getString(R.string.door_unit))) return new DoorUnit();
        // The device group follows the same pattern of one string resource per screen.
        if (title.equals(getString(R.string.network_setting))) return new NetworkSettingFragment();
        if (title.equals(getString(R.string.profile_setting))) return new ProfilesFragment();
        if (title.equals(getString(R.string.curtain))) return new CurtainFragment();
        if (title.equals(getString(R.string.light_dumming_setting))) return new LightDummyFragment();
        if (title.equals(getString(R.string.pir_setting))) return new PIRFragment();
        // An entry that matches none of the resources above ends here as null, and onChildClick
        // then leaves the click unhandled.
        return null;
    }
}
