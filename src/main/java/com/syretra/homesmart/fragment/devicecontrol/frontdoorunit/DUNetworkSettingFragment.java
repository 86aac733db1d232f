/*
 * Lets the user view and change the front door unit's network addressing: static or DHCP mode,
 * plus IP address, subnet mask, default gateway and DNS server. On creation it wires the radio
 * group and buttons, limits each address field to dotted-quad input, and queues a GET request on
 * the background executor. The reply comes back through onSocketSuccess, which fills the fields on
 * the UI thread. Save checks and zero-pads each address, then queues a SET request built from a
 * map keyed "01" to "05". The fragment is registered as a socket listener only between onResume
 * and onPause.
 */
package com.syretra.homesmart.fragment.devicecontrol.frontdoorunit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.JsonUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

public class DUNetworkSettingFragment extends Fragment implements View.OnClickListener, SocketConnectionListener {
    private static final String TAG = "DUNetworkSettingFragment";
    private View mRoot;
    private String currentIp;
    /**
     * Holds the last non-null GET reply passed to setResponseDataOnUI.
     */
    private MultiJsonModel ipModel;
    private RadioGroup radioGroup;
    /**
     * Is true only while the dynamic radio button is checked. It decides the "01" value and the
     * mode flag sent by setNetworkSettings.
     */
    private boolean isDhcpEnable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_network_setting, container, false);

        // initView runs before getNetworkSettings, so the radio listener is already attached when
        // the default static choice is checked.
        initView();
        setEditText();
        setHasOptionsMenu(true);
        getNetworkSettings();
        // Filters are attached after the first request is queued. The reply is applied later on
        // the UI thread, so server values pass through the same filters.
        setEditTextValidation();
        return mRoot;
    }

    private void initView() {
        this.radioGroup = (RadioGroup) mRoot.findViewById(R.id.radioGroup_network);
        Button clButton = (Button)mRoot.findViewById(R.id.btn_clear);
        clButton.setText("Clear");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any id other than the dynamic button counts as static, and so does the default
                // checked at the end of initView.
                isDhcpEnable = checkedId == R.id.radio_dynamic_ip;
                switch (checkedId) {
                    case R.id.radio_static_ip:
                        setEditTextEditable(true);
                        setEnableDisableView(isDhcpEnable);
                        break;
                    case R.id.radio_dynamic_ip:
                        setEditTextEditable(false);
                        setEnableDisableView(true);
                        // Switching to DHCP disables the fields and asks the device again, so the
                        // fields show what it currently reports.
                        getNetworkSettings();
                        break;
                }
            }
        });
        ((RadioButton) mRoot.findViewById(R.id.radio_static_ip)).setChecked(true);
        mRoot.findViewById(R.id.btn_save).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    private void setEnableDisableView(boolean dhcpEnable) {

    }


    private void setEditText() {
        mRoot.findViewById(R.id.et_ip_address).setEnabled(true);
        mRoot.findViewById(R.id.et_subnet_mask).setEnabled(true);
        mRoot.findViewById(R.id.et_default_gateway).setEnabled(true);
        mRoot.findViewById(R.id.et_dns_server).setEnabled(true);

    }

    /**
     * Only empties the four fields. The radio mode and ipModel stay as they are.
     */
    private void clearIpField() {
        ((EditText) mRoot.findViewById(R.id.et_ip_address)).setText("");
        ((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText("");
        ((EditText) mRoot.findViewById(R.id.et_default_gateway)).setText("");
        ((EditText) mRoot.findViewById(R.id.et_dns_server)).setText("");
    }

    private void setEditTextEditable(boolean checked) {
        if (checked) {
            mRoot.findViewById(R.id.et_ip_address).setEnabled(true);
            mRoot.findViewById(R.id.et_subnet_mask).setEnabled(true);
            mRoot.findViewById(R.id.et_default_gateway).setEnabled(true);
            mRoot.findViewById(R.id.et_dns_server).setEnabled(true);

        } else {
            mRoot.findViewById(R.id.et_ip_address).setEnabled(false);
            mRoot.findViewById(R.id.et_subnet_mask).setEnabled(false);
            mRoot.findViewById(R.id.et_default_gateway).setEnabled(false);
            mRoot.findViewById(R.id.et_dns_server).setEnabled(false);

        }
    }

    /**
     * The request runs on the background executor. Its reply arrives asynchronously through
     * onSocketSuccess, not as a return value.
     */
    public void getNetworkSettings() {
        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getPacketDuNetorkSettingGET()));
    }

    public String setIpInThreeDegits(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length == 4) {
            for (int i = 0; i < parts.length; ++i) {
                String ipSlot = "";
                for (int j = 0; j < 3 - parts[i].length(); ++j) {
                    ipSlot += "0";
                }
                parts[i] = ipSlot + parts[i];
            }

            ip = parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
        }
        return ip;
    }


    /**
     * Checks the four fields in order and stops at the first invalid one, setting an error on that
     * field only. The SET request is queued only when all four pass. The LinkedHashMap keeps keys
     * "01" to "05" in insertion order.
     */
    public void setNetworkSettings() {
        Map<String, String> dataMap = new LinkedHashMap<>();
        String dataVal = ((EditText) mRoot.findViewById(R.id.et_ip_address)).getText().toString().trim();
        // "01" is "1" for DHCP, "0" for a static address.
        dataMap.put("01", isDhcpEnable ? "1" : "0");
        String ip = setIpInThreeDegits(dataVal);
        if (!Util.isValidIP(ip)) {
            ((EditText) mRoot.findViewById(R.id.et_ip_address)).setError("Please enter valid ip");
        } else {
            // The keys "02" to "05" match the ones setResponseDataOnUI reads from the GET reply.
            dataMap.put("02", ip);
            dataVal = ((EditText) mRoot.findViewById(R.id.et_subnet_mask)).getText().toString().trim();
            ip = setIpInThreeDegits(dataVal);
            if (!Util.isValidIP(ip)) {
                ((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setError("Please enter valid sub mask");
            } else {
                dataMap.put("03", ip);
                dataVal = ((EditText) mRoot.findViewById(R.id.et_default_gateway)).getText().toString();
                ip = setIpInThreeDegits(dataVal);
                if (!Util.isValidIP(ip)) {
                    ((EditText) mRoot.findViewById(R.id.et_default_gateway)).setError("Please enter valid default gateway");
                } else {
                    dataMap.put("04", ip);
                    dataVal = ((EditText) mRoot.findViewById(R.id.et_dns_server)).getText().toString();
                    ip = setIpInThreeDegits(dataVal);
                    if (!Util.isValidIP(ip)) {
                        ((EditText) mRoot.findViewById(R.id.et_dns_server)).setError("Please enter valid dns server");
                    } else {
                        dataMap.put("05", ip);
                        // The mode is passed both as an argument and as entry "01" in the map.
                        BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.setPacketDuNetorkSettingSET(isDhcpEnable, dataMap)));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Registering before super.onResume means replies already get through while the title is
        // being set.
        HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
        super.onResume();
        ((SettingActivity) getActivity()).setCustomTitle(getString(R.string.du_network_setting));
    }

    @Override
    public void onPause() {
        // Unregistering here stops socket replies from reaching the fragment once it is no longer
        // in the foreground.
        HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // Reinstalls the same input filters on all four fields before the values are read
                // and sent.
                setEditTextValidation();
                setNetworkSettings();
                break;
            case R.id.btn_clear:
                clearIpField();
        }
    }

    private void setEditTextValidation() {
        ipValidator(((EditText) mRoot.findViewById(R.id.et_ip_address)));
        ipValidator(((EditText) mRoot.findViewById(R.id.et_subnet_mask)));
        ipValidator(((EditText) mRoot.findViewById(R.id.et_default_gateway)));
        ipValidator(((EditText) mRoot.findViewById(R.id.et_dns_server)));

    }

    /**
     * Installs a filter that rejects any edit leaving the text outside a partial dotted quad. The
     * text may hold up to four groups of one to three digits, and each group must be at most 255.
     * For example, typing "8" after "192.16" is kept. Typing "9" after "25" gives "259" and is
     * dropped. A null field is ignored.
     */
    public void ipValidator(final EditText ipAddress) {
        if (ipAddress != null)
            ipAddress.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // Deletions have an empty source range (end == start) and are always
                            // accepted, so the user can erase anything.
                            if (end > start) {

                                String destTxt = dest.toString();
                                // Builds the text as it would be after the edit by splicing the
                                // new characters into the replaced range of the old text.
                                String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                                // Allows a trailing dot, such as "192.", so a user can type an
                                // address one character at a time.
                                if (!resultingTxt.matches("^\\d{1,3}(\\." + "(\\d{1,3}(\\." + "(\\d{1,3}(\\." + "(\\d{1,3})?)?)?)?)?)?")) {
                                    return "";
                                } else {
                                    // The regex has already ensured that every part is one to
                                    // three digits, so Integer.valueOf sees only numbers. split
                                    // also drops a trailing empty part.
                                    String[] splits = resultingTxt.split("\\.");
                                    for (String split : splits) {
                                        if (Integer.valueOf(split) > 255) {
                                            return "";
                                        }
                                    }
                                }
                            }
                            // Returning null keeps the edit as typed. Returning "" above discards
                            // the inserted characters.
                            return null;
                        }
                    }
            });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A null model empties all four fields. Otherwise the model is kept in ipModel, and values
     * "02" to "05" fill the address fields. The mode value "01" is not read back into the radio
     * group.
     */
    private void setResponseDataOnUI(MultiJsonModel multiJsonModel) {

        if (multiJsonModel == null) {
            ((EditText) mRoot.findViewById(R.id.et_ip_address)).setText("");
            ((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText("");
            ((EditText) mRoot.findViewById(R.id.et_default_gateway)).setText("");
            ((EditText) mRoot.findViewById(R.id.et_dns_server)).setText("");
        } else {
            ipModel = multiJsonModel;
            Map<String, String> data = ipModel.getData();
            ((EditText) mRoot.findViewById(R.id.et_ip_address)).setText(data.get("02"));
            ((EditText) mRoot.findViewById(R.id.et_subnet_mask)).setText(data.get("03"));
            ((EditText) mRoot.findViewById(R.id.et_default_gateway)).setText(data.get("04"));
            ((EditText) mRoot.findViewById(R.id.et_dns_server)).setText(data.get("05"));
        }
    }


    @Override
    public void onSocketSuccess(final String data) {
        // The command is read on the calling thread. Toasts and the fields are updated on the UI
        // thread.
        final String cmd = Util.getJsonDataByField("cmd", data);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Replies with any other command are ignored. Any exception from parsing or
                // updating the view is logged and dropped, so a bad reply leaves the fields as
                // they were.
                try {
                    if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_set_du_network_setting))) {
                        CustomToast.showLongToast(getActivity(), "successfully saving");
                        Logger.d(TAG,"successfully saving");
                    } else if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_get_du_network_setting))) {
                        setResponseDataOnUI(JsonUtil.toModel(data, MultiJsonModel.class));
                        Logger.d(TAG,"Ip has get successfully");
                    }
                }catch (Exception e){
                    Logger.d(TAG,"onSocketSuccess"+e.toString());
                }
            }
        });
    }
}
