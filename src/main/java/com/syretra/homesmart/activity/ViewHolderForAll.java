/*
 * Holds the child views of the home gadget cards so that a RecyclerView adapter can bind them
 * without repeated lookups. The outer class declares four views that most card types share. Each
 * nested subclass looks up its own layout's views in its constructor, fills whichever shared
 * fields that layout has, and adds its own fields. Every subclass also sets the range mode of its
 * sliders when it is created, so binding code only has to move them. Code that holds the base type
 * must know which subclass it has before it uses on, off or slider, because not every subclass
 * fills them.
 */
package com.syretra.homesmart.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.appyvet.rangebar.RangeBar;
import com.syretra.homesmart.R;

/*Base view holder shared by the home gadget cards*/

public class ViewHolderForAll extends RecyclerView.ViewHolder {
    /**
     * Only subclasses fill these. ThirdPartyDeviceViewHolder never assigns on or off, so they stay
     * null there.
     */
    public TextView title, on, off;
    /**
     * ACGudgetViewHolder keeps its three sliders in its own fields and never assigns this one, so
     * it stays null for AC cards.
     */
    public RangeBar slider;

    /**
     * Looks up no views, so every shared field starts null until a subclass constructor assigns
     * it.
     */
    public ViewHolderForAll(View itemView) {
        super(itemView);
    }

    public static class CurtainGudgetViewHolder extends ViewHolderForAll {
        public TextView hold;
        public TextView tv_curtain_status;

        public CurtainGudgetViewHolder(View convertView) {
            super(convertView);
            // Each of these ids must exist in the curtain layout. findViewById returns null for a
            // missing id, and the slider calls below would then throw.
            title = (TextView) convertView.findViewById(R.id.tv_home);
            on = (TextView) convertView.findViewById(R.id.tv_open);
            off = (TextView) convertView.findViewById(R.id.tv_close);
            hold = (TextView) convertView.findViewById(R.id.tv_hold);
            tv_curtain_status = (TextView) convertView.findViewById(R.id.tv_cuttain_status);
            slider = (RangeBar) convertView.findViewById(R.id.slider_do);
            // Moves the pin to the first tick as soon as the bar is created, before any bound
            // value is applied.
            slider.setSeekPinByIndex(0);
            // Passes the negation of the bar's current range mode. A bar inflated as a range bar
            // has that mode turned off, and the reverse.
            slider.setRangeBarEnabled(!slider.isRangeBar());
            // The line weight and both colours are set in code after inflation, so any values for
            // them in the layout XML are overridden for curtain cards.
            slider.setConnectingLineWeight(0);
            slider.setBarColor(Color.BLUE);
            slider.setConnectingLineColor(Color.BLUE);
        }
    }

    public static class SimpleGudgetViewHolder extends ViewHolderForAll {
        public ToggleButton status;
        public TextView tv_do_on_off;

        public SimpleGudgetViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_home);
            on = (TextView) convertView.findViewById(R.id.tv_on);
            off = (TextView) convertView.findViewById(R.id.tv_off);
            tv_do_on_off = (TextView) convertView.findViewById(R.id.tv_do_on_off);
            slider = (RangeBar) convertView.findViewById(R.id.slider_do);
            status = (ToggleButton) convertView.findViewById(R.id.tb_home_flag);
            // Unlike the curtain holder, no pin index, weight or colour is set here, so those come
            // from the layout.
            slider.setRangeBarEnabled(!slider.isRangeBar());
        }
    }

    public static class ThirdPartyDeviceViewHolder extends ViewHolderForAll {
        public TextView tv_third_part_intensity;

        public ThirdPartyDeviceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_home);
            tv_third_part_intensity = (TextView) itemView.findViewById(R.id.tv_thirdparty_intensity);
            // Third-party cards use their own slider id, so their layout needs slider_thirdParty
            // rather than slider_do.
            slider = (RangeBar) itemView.findViewById(R.id.slider_thirdParty);
            slider.setRangeBarEnabled(!slider.isRangeBar());
        }
    }

    public static class ACGudgetViewHolder extends ViewHolderForAll {
        public ImageButton ib_navigation;
        public RangeBar sliderDo, sliderTemperature, sliderFanSpeed;
        public TextView tv_acOnOf, tv_acFanSped, tv_acTemp;
        public ToggleButton swing, vent;
        public ImageButton mode, modeSwing, modeFanSpeed;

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
            // All three AC sliders get the same range-mode flip as the other holders. Each flip
            // needs its slider id to be present in the layout, or the call throws on null.
            sliderDo.setRangeBarEnabled(!sliderDo.isRangeBar());
            sliderTemperature = (RangeBar) convertView.findViewById(R.id.slider_ac_temperature);
            sliderTemperature.setRangeBarEnabled(!sliderTemperature.isRangeBar());
            sliderFanSpeed = (RangeBar) convertView.findViewById(R.id.slider_fan_speed);
            sliderFanSpeed.setRangeBarEnabled(!sliderFanSpeed.isRangeBar());
            swing = (ToggleButton) convertView.findViewById(R.id.btn_ac_swing);
            vent = (ToggleButton) convertView.findViewById(R.id.btn_btn_ac_vent);
        }
    }
}
