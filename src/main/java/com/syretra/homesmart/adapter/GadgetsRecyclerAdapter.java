/*
 * Binds a list of gadget models to RecyclerView rows of four kinds, chosen by each model's type: 0
 * is an on/off row with a switch, 1 is a row with a percent label stepped by 25, 2 is a row with
 * open, hold and close buttons, and 3 is an AC row with sliders, temperature buttons and mode
 * buttons. getItemViewType hands the model type to onCreateViewHolder, which inflates the matching
 * layout and holder, and onBindViewHolder paints the row and attaches new listeners for that
 * model. Most user actions become calls to the owning fragment's setRequestOnClick, some on new
 * threads, while the AC mode buttons post socket requests to a shared background executor instead.
 * AC state is read from a map held by DataController, not from the list model. refresh swaps the
 * whole list and rebinds every row.
 */
package com.syretra.homesmart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appyvet.rangebar.RangeBar;
import com.appyvet.rangebar.RangeBar.OnRangeBarChangeListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.controller.DataController;
import com.syretra.homesmart.fragment.GudgetFragment;
import com.syretra.homesmart.model.GudgetsModel;
import com.syretra.homesmart.model.MultiJsonModel;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.ThemesUtils;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter to show list of gadget.
 */
public class GadgetsRecyclerAdapter extends RecyclerView.Adapter<GadgetsRecyclerAdapter.CustomViewHolder> {
    /**
     * Models in display order. Positions passed to listeners index this list as it was at bind
     * time. refresh replaces the reference, so a holder bound earlier still acts on the model it
     * captured.
     */
    private List<GudgetsModel> feedItemList;
    /**
     * Context taken from the application singleton rather than the fragment. Colors, drawables and
     * animations are all loaded through it.
     */
    private Context mContext;
    private String TAG = "GadgetsRecyclerAdapter";
    /**
     * Receives every device request raised from the rows, except the AC mode buttons. Its
     * setRequestOnClick takes the model, a port, an on flag, an int and a string value.
     */
    private GudgetFragment fragment;

    /**
     * Constructor to set list of gadget and context to this class.
     *
     * @param feedItemList list of gadgets.
     */
    public GadgetsRecyclerAdapter(ArrayList<GudgetsModel> feedItemList, GudgetFragment fragment) {
        this.feedItemList = feedItemList;
        // Resources are resolved through the application instance, so creating the adapter does
        // not need the fragment to be attached yet.
        mContext = HomeSmartApplication.getInstance();
        this.fragment = fragment;
    }

    /**
     * The model's own type is the view type. The switch in onCreateViewHolder and the one in
     * onBindViewHolder must therefore use the same numbering, 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        return feedItemList.get(position).getType();
    }

    /**
     * Types 0 to 3 each inflate their own layout into a matching holder subclass. Inflating with
     * the parent and attachToRoot false gives the row the list's layout params without adding it
     * to the list, which RecyclerView does itself.
     */
    @Override
    public GadgetsRecyclerAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewONE, viewTWO, viewTHREE, viewFOUR;
        CustomViewHolder customViewHolder = null;
        switch (i) {
            case 0:

                viewONE = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.gudget_profile_item, viewGroup, false);
                customViewHolder = new SimpleGudgetViewHolder(viewONE);
                break;
            case 1:

                viewTWO = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_third_party_gudget, viewGroup, false);
                customViewHolder = new ThirdPartyDeviceViewHolder(viewTWO);
                break;
            case 2:

                viewTHREE = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_curtain_gudget, viewGroup, false);
                customViewHolder = new CurtainGudgetViewHolder(viewTHREE);

                break;
            case 3:

                viewFOUR = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_ac, viewGroup, false);
                customViewHolder = new ACGudgetViewHolder(viewFOUR);

                break;
        }
        return customViewHolder;
    }

    /**
     * Each branch casts the holder to the subclass that onCreateViewHolder made for the same type.
     * It then paints the row from the model and replaces every listener. The try/catch blocks only
     * log, so a bad cast or unparsable data leaves the row partly painted instead of crashing the
     * list.
     */
    @Override
    public void onBindViewHolder(GadgetsRecyclerAdapter.CustomViewHolder customViewHolder, int pos) {
        // dc_list and position are captured as finals by the listeners below, so every click acts
        // on the model and index this holder was bound with. The next bind of a recycled holder
        // overwrites those listeners with new ones.
        final GudgetsModel dc_list = feedItemList.get(pos);
        final int position = pos;
        switch (dc_list.getType()) {
            case 0:
                try {
                    final SimpleGudgetViewHolder holder = (SimpleGudgetViewHolder) customViewHolder;
                    try {
                        // The listener is cleared before the pin is moved to the model's status,
                        // so this move raises no change event.
                        holder.slider.setOnRangeBarChangeListener(null);
                        holder.slider.setSeekPinByIndex(dc_list.getStatus());
                        // Any status of 1 or more paints the row on: white title, the active icon
                        // from Util.getIconIdByCode, and the toggle and switch checked. A status
                        // of 0 or below paints the off colors and icon.
                        if (dc_list.getStatus() >= 1) {
                            holder.title.setText(dc_list.getDeviceName());
                            holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    true, ThemesUtils.getAppliedTheme()), 0, 0);
                            holder.status.setChecked(true);
                            // This changes the switch without calling its change listener. A
                            // recycled holder still carries the listener from its last bind, and
                            // that listener would otherwise send a request for the older model.
                            holder.swtitch.setCheckedImmediatelyNoEvent(true);
                            holder.swtitch.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                        } else {
                            holder.title.setText(dc_list.getDeviceName());
                            holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.gadget_color));
                            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    false, ThemesUtils.getAppliedTheme()), 0, 0);
                            holder.status.setChecked(false);
                            holder.swtitch.setCheckedImmediatelyNoEvent(false);
                            holder.swtitch.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.black));
                        }
                        holder.title.setSelected(true);
                    } catch (Exception e) {
                        // Inner catches tag their log with the row type 0, 1 or 2. Every outer
                        // catch uses 3, so the number shows which level failed rather than which
                        // row type.
                        Logger.e(TAG, 0 + " " + e.toString());
                    }
                    holder.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the status: 1 becomes 0 and anything else, for example 0 or 2,
                            // becomes 1. The model is changed at once, but the row is not
                            // repainted here.
                            int status = dc_list.getStatus();
                            status = status == 1 ? 0 : 1;
                            dc_list.setStatus(status);
                            // The request runs on a new thread so the click handler returns at
                            // once. It reads the status written just above, so it sends true
                            // exactly when the new status is 1.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), (dc_list.getStatus() == 1), position, "");

                                }
                            }).start();

                        }
                    });
                    // Keeps the model in step with the switch: checked writes status 1 and
                    // unchecked writes 0, and the label color follows. The request then goes out
                    // on a new thread with the matching on flag.
                    holder.swtitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked)
                                holder.swtitch.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                            else
                                holder.swtitch.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.black));
                            dc_list.setStatus((isChecked) ? 1 : 0);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), (dc_list.getStatus() == 1), position, "");

                                }
                            }).start();

                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, 3 + " " + e.toString());
                }
                break;
            case 1:
                try {
                    final ThirdPartyDeviceViewHolder third_party_holder = (ThirdPartyDeviceViewHolder) customViewHolder;

                    try {
                        // The raw status is turned into a percentage by
                        // ConstantUtil.getIntensityFromCustomRange. The label is written as the
                        // number followed by "%", which is the exact form the plus and minus
                        // handlers parse back.
                        int statusVal = dc_list.getStatus();
                        int percentVal = ConstantUtil.getIntensityFromCustomRange(statusVal);
                        third_party_holder.txtvalue.setText(String.format("%d%%", percentVal));

                        // The container is selected for any nonzero percentage and cleared only at
                        // 0.
                        third_party_holder.frameLayoutContainer.setSelected(percentVal != 0);


                        // Status 6 and above paints the title and value in white with the active
                        // icon. Status 5 and below uses the off color and icon, whatever the
                        // percent label shows.
                        if (dc_list.getStatus() >= 6) {
                            third_party_holder.title.setText(dc_list.getDeviceName());
                            third_party_holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                            third_party_holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    true, ThemesUtils.getAppliedTheme()), 0, 0);
                            third_party_holder.txtvalue.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));

                        } else {
                            third_party_holder.title.setText(dc_list.getDeviceName());
                            third_party_holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.gadget_color));
                            third_party_holder.txtvalue.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.gadget_color));
                            third_party_holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    false, ThemesUtils.getAppliedTheme()), 0, 0);

                        }
                        third_party_holder.title.setSelected(true);

                    } catch (Exception e) {
                        Logger.e(TAG, 1 + " " + e.toString());
                    }

                    third_party_holder.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title click always passes true and picks its value from the
                            // current status: above 4 sends "2", 1 to 4 sends "100", and 0 or
                            // below sends "1". The model and label are not changed here.
                            if (dc_list.getStatus() > 0) {
                                if (dc_list.getStatus() > 4) {
                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, position, "2");
                                } else {
                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, position, "100");
                                }
                            } else
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, position, "1");
                        }
                    });
                    third_party_holder.btn_dec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the shown percentage back from the label by dropping its last
                            // character, the percent sign, so "50%" gives 50. The label must
                            // therefore hold an integer followed by exactly one character.
                            int percentage = Integer.parseInt("" + third_party_holder.txtvalue.getText().subSequence(0, third_party_holder.txtvalue.length() - 1));

                            // Steps down by 25. From 50 the label shows 25% and "25" is sent. From
                            // 25 it shows 0%, clears the container and sends "0". From 0 the
                            // result is -25, so the label stays at 0% and nothing is sent. A start
                            // of 10 also lands below zero and shows 0% without a request.
                            percentage -= 25;
                            if (percentage == 0) {
                                third_party_holder.txtvalue.setText(percentage + "%");
                                third_party_holder.frameLayoutContainer.setSelected(false);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, position, percentage + "");
                            } else if (percentage < 0) {
                                third_party_holder.txtvalue.setText("0%");
                                third_party_holder.frameLayoutContainer.setSelected(false);
                            } else {
                                third_party_holder.txtvalue.setText(percentage + "%");
                                third_party_holder.frameLayoutContainer.setSelected(true);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, position, percentage + "");
                            }
                        }
                    });

                    third_party_holder.btn_inc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int percentage = Integer.parseInt("" + third_party_holder.txtvalue.getText().subSequence(0, third_party_holder.txtvalue.length() - 1));

                            // Steps up by 25 with a ceiling of 100. From 75 it shows 100% and
                            // sends "100". From 100 the result is 125, which is shown as 100% with
                            // no request. From 90 the result is 115, which is also shown as 100%
                            // without sending anything.
                            percentage = percentage + 25;
                            if (percentage == 100) {
                                third_party_holder.txtvalue.setText(String.format("%d%%", percentage));
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, position, percentage + "");
                                third_party_holder.frameLayoutContainer.setSelected(true);
                            } else if (percentage > 100) {
                                third_party_holder.frameLayoutContainer.setSelected(true);
                                third_party_holder.txtvalue.setText("100%");
                            } else {
                                third_party_holder.txtvalue.setText(percentage + "%");
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, position, percentage + "");
                                third_party_holder.frameLayoutContainer.setSelected(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.e(TAG, 3 + " " + e.toString());
                }

                break;
            case 2:
                try {
                    final CurtainGudgetViewHolder curtain_holder = (CurtainGudgetViewHolder) customViewHolder;
                    curtain_holder.title.setSelected(true);

                    try {
                        // Folds the two status fields into one of three highlighted states. Status
                        // 1 gives 0 (open); status 0 with status1 0 gives 1 (hold); status1 1
                        // gives 2 (close); anything else gives 1. status is tested first, so
                        // status 1 with status1 1 shows open, and status 2 with status1 0 shows
                        // hold.
                        int curtain_current_status;
                        if (dc_list.getStatus() == 1) {
                            curtain_current_status = 0;
                        } else if ((dc_list.getStatus() == 0) && (dc_list.getStatus1() == 0)) {
                            curtain_current_status = 1;

                        } else if (dc_list.getStatus1() == 1) {
                            curtain_current_status = 2;
                        } else {
                            curtain_current_status = 1;
                        }
                        // Each state bolds one of the on, hold and off labels and colors it white,
                        // dims the other two, and selects the matching button. The result is that
                        // just one of open, hold and close appears active.
                        switch (curtain_current_status) {
                            case 0:
                                curtain_holder.on.setTypeface(null, Typeface.BOLD);
                                curtain_holder.hold.setTypeface(null, Typeface.NORMAL);
                                curtain_holder.off.setTypeface(null, Typeface.NORMAL);

                                curtain_holder.btnClose.setSelected(false);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(true);

                                curtain_holder.hold.setTextColor(mContext.getResources().getColor(R.color.gadget_color));
                                curtain_holder.on.setTextColor(mContext.getResources().getColor(R.color.white));
                                curtain_holder.off.setTextColor(mContext.getResources().getColor(R.color.gadget_color));

                                break;
                            case 1:
                                curtain_holder.hold.setTypeface(null, Typeface.BOLD);
                                curtain_holder.hold.setTextColor(mContext.getResources().getColor(R.color.white));
                                curtain_holder.on.setTypeface(null, Typeface.NORMAL);
                                curtain_holder.on.setTextColor(mContext.getResources().getColor(R.color.gadget_color));
                                curtain_holder.off.setTypeface(null, Typeface.NORMAL);
                                curtain_holder.off.setTextColor(mContext.getResources().getColor(R.color.gadget_color));

                                curtain_holder.btnClose.setSelected(false);
                                curtain_holder.btnHold.setSelected(true);
                                curtain_holder.btnOpen.setSelected(false);

                                break;
                            case 2:
                                curtain_holder.off.setTypeface(null, Typeface.BOLD);
                                curtain_holder.on.setTypeface(null, Typeface.NORMAL);
                                curtain_holder.hold.setTypeface(null, Typeface.NORMAL);

                                curtain_holder.hold.setTextColor(mContext.getResources().getColor(R.color.gadget_color));
                                curtain_holder.on.setTextColor(mContext.getResources().getColor(R.color.gadget_color));
                                curtain_holder.off.setTextColor(mContext.getResources().getColor(R.color.white));

                                curtain_holder.btnClose.setSelected(true);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(false);
                                break;
                        }

                        // The title style depends only on status. A close state (status 0 with
                        // status1 1) therefore draws the off icon and color.
                        if (dc_list.getStatus() >= 1) {
                            curtain_holder.title.setText(dc_list.getDeviceName());
                            curtain_holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.white));
                            curtain_holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    true, ThemesUtils.getAppliedTheme()), 0, 0);
                        } else {
                            curtain_holder.title.setText(dc_list.getDeviceName());
                            curtain_holder.title.setTextColor(ConstantUtil.getColor(HomeSmartApplication.getInstance(), R.color.gadget_color));
                            curtain_holder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(dc_list.getDeviceId(),
                                    false, ThemesUtils.getAppliedTheme()), 0, 0);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, 2 + " " + e.toString());
                    }


                    // Selects only the open button, skipping the change if it is already selected,
                    // and sends port1 with true. The model is not updated, so the next bind
                    // repaints from whatever status the model holds by then.
                    curtain_holder.btnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!curtain_holder.btnOpen.isSelected()) {
                                curtain_holder.btnClose.setSelected(false);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(true);
                            }

                            fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, position, "");
                        }
                    });

                    // Hold also uses port1 but sends false. The close button below is the only one
                    // of the three that sends on port2.
                    curtain_holder.btnHold.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!curtain_holder.btnHold.isSelected()) {
                                curtain_holder.btnClose.setSelected(false);
                                curtain_holder.btnHold.setSelected(true);
                                curtain_holder.btnOpen.setSelected(false);
                            }

                            fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, position, "");
                        }
                    });

                    curtain_holder.btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!curtain_holder.btnClose.isSelected()) {
                                curtain_holder.btnClose.setSelected(true);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(false);
                            }
                            fragment.setRequestOnClick(dc_list, dc_list.getPort2(), true, position, "");
                        }
                    });

                    // The title toggles by status: status 1 highlights close and sends true on
                    // port2, and any other status highlights open and sends true on port1.
                    curtain_holder.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (dc_list.getStatus() == 1) {
                                curtain_holder.btnClose.setSelected(true);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(false);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort2(), true, position, "");
                            } else {
                                curtain_holder.btnClose.setSelected(false);
                                curtain_holder.btnHold.setSelected(false);
                                curtain_holder.btnOpen.setSelected(true);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, position, "");
                            }

                        }
                    });

                } catch (Exception e) {
                    Logger.e(TAG, 3 + " " + e.toString());
                }

                break;
            case 3:
                try {
                    final ACGudgetViewHolder acGudgetViewHolder = (ACGudgetViewHolder) customViewHolder;
                    final GudgetsModel device = dc_list;

                    // AC state comes from DataController's map, looked up with the key that
                    // ConstantUtil.makeKeyForLghvac builds from the device, not from the list
                    // model's status.
                    HashMap<String, MultiJsonModel> acDataMap = DataController.getInstance().getLghvacMap();

                    // All three slider listeners are cleared before setAcStatus moves their pins,
                    // and new listeners are attached afterwards. Painting the row from state
                    // therefore sends no requests.
                    acGudgetViewHolder.sliderTemperature.setOnRangeBarChangeListener(null);
                    acGudgetViewHolder.sliderFanSpeed.setOnRangeBarChangeListener(null);
                    acGudgetViewHolder.sliderDo.setOnRangeBarChangeListener(null);

                    final MultiJsonModel acModel = acDataMap.get(ConstantUtil.makeKeyForLghvac(device));
                    // When the map has no entry for this device, setAcStatus and the pin update
                    // are skipped and the listeners are attached without any state applied.
                    if (acModel != null) {
                        setAcStatus(acGudgetViewHolder, acModel, device);
                        // Places the on/off pin again from field "01", the same index that
                        // setAcStatus has just applied.
                        acGudgetViewHolder.sliderDo.setSeekPinByIndex(Integer.parseInt(acModel.getData().get("01")));
                    }


                    ((ACGudgetViewHolder) customViewHolder).itemView.findViewById(R.id.iv_cool_mode).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Each mode button builds its URL from the last 3 characters of port1,
                            // the last 4 of the bus id and a fixed code: 1 for the cool button, 2
                            // dry, 3 fan, 4 auto and 5 heat. The request runs on
                            // BackgroundExecutor and nothing in the row changes, so the mode icon
                            // only moves on a later bind.
                            HCSocketRequester socketRequester = new HCSocketRequester(SocketUrl.getUrlLGVACSetModeSelection(device.getPort1().substring(device.getPort1().length() - 3), device.getBusId().substring(device.getBusId().length() - 4), "1"));

                            BackgroundExecutor.getInstance().execute(socketRequester);
                        }
                    });
                    ((ACGudgetViewHolder) customViewHolder).itemView.findViewById(R.id.iv_mode_dry_mode).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HCSocketRequester socketRequester = new HCSocketRequester(SocketUrl.getUrlLGVACSetModeSelection(device.getPort1().substring(device.getPort1().length() - 3), device.getBusId().substring(device.getBusId().length() - 4), "2"));
                            BackgroundExecutor.getInstance().execute(socketRequester);

                        }
                    });
                    ((ACGudgetViewHolder) customViewHolder).itemView.findViewById(R.id.iv_fan_mode).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HCSocketRequester socketRequester = new HCSocketRequester(SocketUrl.getUrlLGVACSetModeSelection(device.getPort1().substring(device.getPort1().length() - 3), device.getBusId().substring(device.getBusId().length() - 4), "3"));
                            BackgroundExecutor.getInstance().execute(socketRequester);

                        }
                    });
                    ((ACGudgetViewHolder) customViewHolder).itemView.findViewById(R.id.iv_mode_auto).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HCSocketRequester socketRequester = new HCSocketRequester(SocketUrl.getUrlLGVACSetModeSelection(device.getPort1().substring(device.getPort1().length() - 3), device.getBusId().substring(device.getBusId().length() - 4), "4"));
                            BackgroundExecutor.getInstance().execute(socketRequester);
                        }
                    });
                    ((ACGudgetViewHolder) customViewHolder).itemView.findViewById(R.id.iv_heat_mode).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HCSocketRequester socketRequester = new HCSocketRequester(SocketUrl.getUrlLGVACSetModeSelection(device.getPort1().substring(device.getPort1().length() - 3), device.getBusId().substring(device.getBusId().length() - 4), "5"));
                            BackgroundExecutor.getInstance().execute(socketRequester);
                        }
                    });

                    // When the ll_user_item2 panel is GONE, the chevron turns up and the panel
                    // fades in. Otherwise the chevron turns down and the panel fades out. The
                    // views are looked up from the holder's itemView on every click.
                    acGudgetViewHolder.ib_navigation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View navigation_view = (((ACGudgetViewHolder) customViewHolder).itemView);
                            View modeMenuLayout = navigation_view.findViewById(R.id.ll_user_item2);
                            if (modeMenuLayout.getVisibility() == View.GONE) {
                                ((ImageButton) navigation_view.findViewById(R.id.iv_show_navigation)).setImageResource(R.drawable.chevron_up);
                                showView(((View) navigation_view.findViewById(R.id.ll_user_item2)), position, customViewHolder);
                            } else {
                                ((ImageButton) navigation_view.findViewById(R.id.iv_show_navigation)).setImageResource(R.drawable.chevron_down);
                                hideView(((View) navigation_view.findViewById(R.id.ll_user_item2)), position);
                            }
                        }
                    });

                    // Final aliases let the anonymous listeners use the holder and the state entry
                    // found at bind time. The title handler reads this entry, so it reflects state
                    // as of the last bind, not the latest map contents.
                    final ACGudgetViewHolder finalAcGudgetViewHolder = acGudgetViewHolder;
                    final MultiJsonModel finalAcModel = acModel;
                    // In the AC row the fourth argument to setRequestOnClick is a fixed value per
                    // control, not the list position used by the other rows: 0 for on/off, 1 for
                    // temperature, 2 for fan speed and 4 for swing.
                    acGudgetViewHolder.title.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // An acModel not found at bind time (no state reported yet) is read as
                            // off. Otherwise it holds "01" as an integer string. A value of 0 is read
                            // as off, so this sends the on request. Any other value sends the off
                            // request.
                            if (finalAcModel == null || Integer.parseInt(finalAcModel.getData().get("01")) == 0) {
                                finalAcGudgetViewHolder.fragmentContainer.setSelected(true);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), true, 0, "");
                            } else {
                                finalAcGudgetViewHolder.fragmentContainer.setSelected(false);
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 0, "");
                            }

                        }
                    });


                    acGudgetViewHolder.btn_dec.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Parses the label as the percent row does, dropping the trailing ℃,
                            // so "24℃" gives 24. It steps down by 1 and sends the new value while
                            // it is 18 or more. From 18 the result 17 leaves the label at 18℃ and
                            // sends nothing.
                            int temperature = Integer.parseInt("" + finalAcGudgetViewHolder.txtValue.getText().subSequence(0, finalAcGudgetViewHolder.txtValue.length() - 1));

                            temperature = temperature - 1;
                            if (temperature == 18) {
                                finalAcGudgetViewHolder.txtValue.setText(temperature + "℃");

                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 1, "" + temperature);
                            } else if (temperature < 18) {
                                finalAcGudgetViewHolder.txtValue.setText("18℃");
                            } else {
                                finalAcGudgetViewHolder.txtValue.setText(temperature + "℃");
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 1, "" + temperature);
                            }
                        }
                    });


                    acGudgetViewHolder.btn_inc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The upward counterpart, with a ceiling of 30: from 29 the label
                            // shows 30℃ and "30" is sent, and from 30 the label stays at 30℃ with
                            // no request. Each step is logged through Logger.d.
                            int temperature = Integer.parseInt("" + finalAcGudgetViewHolder.txtValue.getText().subSequence(0, finalAcGudgetViewHolder.txtValue.length() - 1));
                            temperature = temperature + 1;
                            Logger.d("ac temp", temperature + "");
                            if (temperature == 30) {
                                Logger.d("ac temp inside ==30", temperature + "");
                                finalAcGudgetViewHolder.txtValue.setText(temperature + "℃");
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 1, "" + temperature);

                            } else if (temperature > 30) {
                                Logger.d("ac temp inside >30", temperature + "");
                                finalAcGudgetViewHolder.txtValue.setText("30℃");
                            } else {
                                Logger.d("ac temp inside <30", temperature + "");
                                finalAcGudgetViewHolder.txtValue.setText(temperature + "℃");
                                fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 1, "" + temperature);
                            }

                        }
                    });


                    acGudgetViewHolder.sliderFanSpeed.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {
                        @Override
                        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                            String value = "";

                            // While the pin is dragged, only the label changes, using the mapping
                            // in setAcStatus: 2 Medium, 3 High, 4 Auto, and anything else, 1
                            // included, Low.
                            int mode = Integer.parseInt(rightPinValue);
                            if (mode == 4) {
                                value = "Auto";
                            } else if (mode == 2) {
                                value = "Medium";
                            } else if (mode == 3) {
                                value = "High";
                            } else {
                                value = "Low";
                            }
                            finalAcGudgetViewHolder.tv_acFanSped.setText("" + value);

                        }
                    });
                    // The fan speed is sent only when the pin is dropped, on a new thread, with
                    // the value prefixed by "0", so dropping at 3 sends "03". onDrop returns null.
                    acGudgetViewHolder.sliderFanSpeed.setOnDropListener(new RangeBar.RangebarDropListener() {
                        @Override
                        public String onDrop(int value) {
                            final String value1 = "" + value;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), false, 2, "0" + value1);

                                }
                            }).start();


                            Log.d("hellohii", "" + value);
                            return null;
                        }
                    });


                    final ACGudgetViewHolder finalAcGudgetViewHolder1 = acGudgetViewHolder;
                    // On a new thread, reads the swing toggle's checked state and sends it both as
                    // the on flag and as the value "1" or "0".
                    acGudgetViewHolder.swing.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    boolean value = finalAcGudgetViewHolder1.swing.isChecked();
                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), value, 4, value ? 1 + "" : 0 + "");

                                }
                            }).start();
                        }
                    });
                    acGudgetViewHolder.vent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // the vent state is only read, no request is sent for it
                                    finalAcGudgetViewHolder1.vent.isChecked();
                                    finalAcGudgetViewHolder1.vent.isChecked();
                                }
                            }).start();
                        }
                    });

                    final ACGudgetViewHolder finalAcGudgetViewHolder2 = acGudgetViewHolder;
                    // Index 0 shows the off text and sends false. Any other index shows on and
                    // sends true, with an empty value, on a new thread.
                    acGudgetViewHolder.sliderDo.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {
                        @Override
                        public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                            if (rightPinIndex == 0)
                                finalAcGudgetViewHolder2.tv_acOnOf.setText(R.string.off);
                            else
                                finalAcGudgetViewHolder2.tv_acOnOf.setText(R.string.on);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.setRequestOnClick(dc_list, dc_list.getPort1(), rightPinIndex != 0, 0, "");
                                }
                            }).start();

                        }
                    });

                } catch (Exception e) {
                    Logger.e(TAG, 3 + " " + e.toString());
                }

                break;
        }
    }

    /**
     * Loads the platform's slide_in_left animation through the application context and starts it
     * on the given view.
     */
    private void setAnimation(FrameLayout viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


    /**
     * Reads six integer fields, "01" to "06", from the state entry: on flag, temperature, fan
     * speed, mode, swing and vent. A missing or non-numeric field makes parseInt throw. Because
     * this runs before the listeners are attached, the caller's catch then logs it and the AC row
     * is left without its handlers.
     */
    private void setAcStatus(ACGudgetViewHolder acGudgetViewHolder, MultiJsonModel acModel, GudgetsModel device) {

        int acStatus = Integer.parseInt(acModel.getData().get("01"));
        int temp = Integer.parseInt(acModel.getData().get("02"));
        int fanSpeed = Integer.parseInt(acModel.getData().get("03"));

        int mode = Integer.parseInt(acModel.getData().get("04"));
        int swing = Integer.parseInt(acModel.getData().get("05"));
        int venton = Integer.parseInt(acModel.getData().get("06"));

        // Only 1 counts as on; 0 and every other value draw the off style and clear the
        // container's selected state.
        if (acStatus == 1) {
            acGudgetViewHolder.on.setTypeface(null, Typeface.BOLD);
            acGudgetViewHolder.off.setTypeface(null, Typeface.NORMAL);

            acGudgetViewHolder.title.setText(device.getDeviceName());
            acGudgetViewHolder.title.setTextColor(ConstantUtil.getColor(mContext, R.color.white));
            acGudgetViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(device.getDeviceId(), true, ThemesUtils.getAppliedTheme()), 0, 0);
            acGudgetViewHolder.txtValue.setTextColor(ConstantUtil.getColor(mContext, R.color.white));

            acGudgetViewHolder.fragmentContainer.setSelected(true);
        } else {
            acGudgetViewHolder.on.setTypeface(null, Typeface.NORMAL);
            acGudgetViewHolder.off.setTypeface(null, Typeface.BOLD);

            acGudgetViewHolder.title.setText(device.getDeviceName());
            acGudgetViewHolder.title.setTextColor(ConstantUtil.getColor(mContext, R.color.gadget_color));
            acGudgetViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, Util.getIconIdByCode(device.getDeviceId(), false, ThemesUtils.getAppliedTheme()), 0, 0);
            acGudgetViewHolder.txtValue.setTextColor(ConstantUtil.getColor(mContext, R.color.gadget_color));
            acGudgetViewHolder.fragmentContainer.setSelected(false);
        }
        String value = "";
        // The label is chosen before the zero adjustment below, so a fan speed of 0 is labelled
        // Low.
        if (fanSpeed == 4) {
            value = "Auto";
        } else if (fanSpeed == 2) {
            value = "Medium";
        } else if (fanSpeed == 3) {
            value = "High";
        } else {
            value = "Low";
        }


        acGudgetViewHolder.sliderDo.setSeekPinByIndex(acStatus);
        // Temperatures below 18 are shown and placed as 18, the same floor the minus button keeps.
        // There is no upper clamp here, so a reported 32 is shown as 32℃.
        if (temp < 18)
            temp = 18;
        Logger.d("ac temp received from response", "" + temp);
        acGudgetViewHolder.txtValue.setText(temp + "℃");
        acGudgetViewHolder.sliderTemperature.setSeekPinByValue(temp);
        acGudgetViewHolder.tv_acFanSped.setText("" + value);
        // Pin value 0 is raised to 1 before the fan slider is positioned; the label was already
        // set above.
        if (fanSpeed == 0) fanSpeed = 1;
        acGudgetViewHolder.sliderFanSpeed.setSeekPinByValue(fanSpeed);
        // The mode icon is chosen by Util.getAcModeIcon from the numeric mode field.
        acGudgetViewHolder.mode.setImageResource(Util.getAcModeIcon(mode));

        acGudgetViewHolder.swing.setChecked(swing == 1);

        // The swing icon is visible only when swing is 1. The vent field affects only its own
        // toggle.
        if (swing == 1) {
            acGudgetViewHolder.modeSwing.setVisibility(View.VISIBLE);
        } else {
            acGudgetViewHolder.modeSwing.setVisibility(View.GONE);
        }

        acGudgetViewHolder.vent.setChecked(venton == 1);
    }

    /**
     * Base holder for the fields several row types share. Each subclass fills title, and on, off
     * and slider where its layout has them. The type 1 holder sets only title, and only the type 0
     * holder sets slider.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView title, on, off;
        public RangeBar slider;

        public CustomViewHolder(View convertView) {
            super(convertView);

        }
    }

    /**
     * Type 0 holder: a title carrying the device icon, a checked toggle, a switch that the bind
     * paints and listens to, and a slider whose pin follows the status.
     */
    class SimpleGudgetViewHolder extends CustomViewHolder {
        public ToggleButton status;
        public SwitchButton swtitch;
        public TextView tv_do_on_off;

        public SimpleGudgetViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_home);
            on = (TextView) convertView.findViewById(R.id.tv_on);
            off = (TextView) convertView.findViewById(R.id.tv_off);
            tv_do_on_off = (TextView) convertView.findViewById(R.id.tv_do_on_off);
            slider = (RangeBar) convertView.findViewById(R.id.slider_do);
            status = (ToggleButton) convertView.findViewById(R.id.tb_home_flag);
            swtitch = (SwitchButton) convertView.findViewById(R.id.sb_text);

            if (ThemesUtils.getAppliedTheme() == 0) {
                swtitch.setBackDrawable(mContext.getResources().getDrawable(R.drawable.selector_track));
                swtitch.setThumbDrawable(mContext.getResources().getDrawable(R.drawable.customswitchselector));
            } else {
                swtitch.setBackDrawable(mContext.getResources().getDrawable(R.drawable.selector_track));
                swtitch.setThumbDrawable(mContext.getResources().getDrawable(R.drawable.customswitchselector));
            }


            // Passes the opposite of isRangeBar() to setRangeBarEnabled, which flips whatever
            // range mode the layout gave the bar.
            slider.setRangeBarEnabled(!slider.isRangeBar());
        }
    }

    /**
     * Type 1 holder: the plus and minus buttons, the percent label they parse and rewrite, and the
     * container whose selected state follows a nonzero percentage.
     */
    class ThirdPartyDeviceViewHolder extends CustomViewHolder {
        public ImageButton btn_inc, btn_dec;
        public TextView txtvalue, tv_third_part_intensity;

        public FrameLayout frameLayoutContainer;

        public ThirdPartyDeviceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_home);
            tv_third_part_intensity = (TextView) itemView.findViewById(R.id.tv_thirdparty_intensity);
            btn_inc = (ImageButton) itemView.findViewById(R.id.btn_plus);
            btn_dec = (ImageButton) itemView.findViewById(R.id.btn_minus);
            txtvalue = (TextView) itemView.findViewById(R.id.txt_percent);
            frameLayoutContainer = (FrameLayout) itemView.findViewById(R.id.light_container);
        }
    }

    /**
     * Type 2 holder. on and off point at the open and close labels, so the bind switch can style
     * them through the base fields alongside hold.
     */
    class CurtainGudgetViewHolder extends CustomViewHolder {
        public TextView tv_curtain_status;
        public TextView hold;
        public Button btnHold, btnOpen, btnClose;

        public CurtainGudgetViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_home);
            on = (TextView) convertView.findViewById(R.id.tv_open);
            off = (TextView) convertView.findViewById(R.id.tv_close);
            hold = (TextView) convertView.findViewById(R.id.tv_hold);
            btnOpen = (Button) convertView.findViewById(R.id.btn_open);
            btnClose = (Button) convertView.findViewById(R.id.btn_close);
            btnHold = (Button) convertView.findViewById(R.id.btn_hold);
            tv_curtain_status = (TextView) convertView.findViewById(R.id.tv_cuttain_status);
        }
    }

    /**
     * Type 3 holder: on/off, temperature and fan sliders, swing and vent toggles, plus and minus
     * buttons with a temperature label, and the navigation button for the mode panel.
     */
    class ACGudgetViewHolder extends CustomViewHolder {
        public TextView tv_acOnOf;
        public TextView tv_acFanSped;
        public TextView tv_acTemp;
        public ImageButton mode;
        public RangeBar sliderDo;
        public RangeBar sliderTemperature;
        public RangeBar sliderFanSpeed;
        public ToggleButton swing;
        public ToggleButton vent;
        public FrameLayout fragmentContainer;
        public ImageButton btn_inc, btn_dec, ib_navigation;
        public TextView txtValue;
        public ImageButton modeFanSpeed, modeSwing;


        public ACGudgetViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_home);
            ib_navigation = (ImageButton) convertView.findViewById(R.id.iv_show_navigation);
            sliderDo = (RangeBar) convertView.findViewById(R.id.slider_do);
            tv_acOnOf = (TextView) convertView.findViewById(R.id.tv_ac_on_off);
            on = (TextView) convertView.findViewById(R.id.tv_on);
            off = (TextView) convertView.findViewById(R.id.tv_off);
            tv_acFanSped = (TextView) convertView.findViewById(R.id.tv_fanspeed);
            tv_acTemp = (TextView) convertView.findViewById(R.id.tv_temp);
            mode = (ImageButton) convertView.findViewById(R.id.ib_mode_ac);
            modeSwing = (ImageButton) convertView.findViewById(R.id.ib_swing);
            modeFanSpeed = (ImageButton) convertView.findViewById(R.id.ib_fan);
            // Each of the three sliders has its range mode flipped at creation, as in the type 0
            // holder.
            sliderDo.setRangeBarEnabled(!sliderDo.isRangeBar());
            sliderTemperature = (RangeBar) convertView.findViewById(R.id.slider_ac_temperature);
            sliderTemperature.setRangeBarEnabled(!sliderTemperature.isRangeBar());


            sliderFanSpeed = (RangeBar) convertView.findViewById(R.id.slider_fan_speed);

            sliderFanSpeed.setRangeBarEnabled(!sliderFanSpeed.isRangeBar());
            swing = (ToggleButton) convertView.findViewById(R.id.btn_ac_swing);
            vent = (ToggleButton) convertView.findViewById(R.id.btn_btn_ac_vent);

            // This reuses the light_container and txt_percent ids of the type 1 row. Here the
            // container marks the on state, and the label holds a temperature ending in ℃.
            fragmentContainer = (FrameLayout) convertView.findViewById(R.id.light_container);
            btn_inc = (ImageButton) convertView.findViewById(R.id.btn_plus);
            btn_dec = (ImageButton) convertView.findViewById(R.id.btn_minus);
            txtValue = (TextView) convertView.findViewById(R.id.txt_percent);
        }
    }

    /**
     * this will refresh adapter when it is required.
     */
    public void refresh(ArrayList<GudgetsModel> filteredList) {
        // Replaces the list reference rather than copying its contents, so the caller's list
        // becomes the one this adapter reads. notifyDataSetChanged then rebinds every visible row.
        this.feedItemList = filteredList;
        notifyDataSetChanged();
    }


    //animation to hide view.
    private void hideView(final View v, int p) {
        // Fades the view out and sets it GONE only when the animation ends. Until then the
        // navigation click still sees the panel as visible.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade, the panel is hidden, its selected and focusable flags are
                // cleared, and it starts a 5-pixel upward translation.
                v.setVisibility(View.GONE);
                v.setSelected(false);
                v.setFocusable(false);
                v.animate().translationY(-5);
            }
        });
        v.startAnimation(a);
    }

    //animation to show view.
    private void showView(final View v, final int p, final CustomViewHolder h) {
        // Fades the view in, making it visible, selected and focusable at the start of the
        // animation so it is laid out while it fades.
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
                v.setSelected(true);
                v.setFocusable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        v.startAnimation(a);
    }
}
