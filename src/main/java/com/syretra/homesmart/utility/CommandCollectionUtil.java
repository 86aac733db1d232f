/*
 * Maps a string resource id naming an operation to the command code string sent for it, through
 * one switch with no default, so any id not listed yields null. Codes are not unique: several ids
 * share one code, so a code cannot be mapped back to a single id.
 */
package com.syretra.homesmart.utility;

import com.syretra.homesmart.R;

public class CommandCollectionUtil {
	
	
	/**
	 * Every case assigns and breaks, so each matching id selects exactly one code; the case labels
	 * are resource id constants.
	 */
	public static String getCommandByName(int name) {
		String command=null;
		switch (name) {
		/* ******** Commands for registration of Indoor ********** */
		case R.string.cmd_device_registration:
			command = "8200";
			break;
		case R.string.cmd_create_user:
			command = "8202";
			break;
		case R.string.cmd_admin_authentication:
			command = "8203";
			break;
		case R.string.cmd_change_admin_password:
			command = "8204";
			break;
		case R.string.cmd_user_list:
			command = "8206";
			break;
		case R.string.cmd_device_authentication:
			command = "8208";
			break;
		case R.string.cmd_restore_factory:
			command = "8046";
			break;
		case R.string.cmd_system_health:
			command = "8016";
			break;
		case R.string.cmd_system_diagonosis:
			command = "8055";
			break;
		case R.string.cmd_set_license:
			command = "8051";
			break;
		case R.string.cmd_restore_backup:
			command = "8052";
			break;
		case R.string.cmd_View_registered_device:
			command = "8210";
			break;
		case R.string.cmd_remove_registered_device:
			command = "8211";
			break;
		case R.string.cmd_get_all_curtain_calibration_time:
			command = "8028";
			break;
		case R.string.cmd_set_curtain_calibration_time:
			command = "8027";
			break;
		/* ****** Commands relating to networking ********* */
		case R.string.cmd_get_network_setting:
			command = "8008";
			break;
		case R.string.cmd_set_network_setting:
			command = "8005";
			break;
		case R.string.cmd_set_provision_version:
			command = "8012";
			break;
		case R.string.cmd_get_provision_version:
			command = "8011";
			break;
		case R.string.cmd_get_dump_provisioning:
			command = "8014";
			break;
		/* ******* Command for profile ********** */
		case R.string.cmd_preset:
			command = "7000";
			break;
		case R.string.cmd_save_immidate_profile:
			command = "7003";
			break;
		case R.string.cmd_save_schedule_profile:
			command = "7004";
			break;
		case R.string.cmd_PROFILE_LIST:
			command = "7001";
			break;
		case R.string.cmd_get_economy_profile_temperature_value:
			command = "7016";
			break;
		case R.string.cmd_set_economy_profile_temperature_value:
			command = "7015";
			break;
		/* ******* Miscellaneous Commands ******** */
		case R.string.cmd_get_slave_status:
			command = "8004";
			break;
		case R.string.cmd_notification:
			command = "8302";
			break;
		
		case R.string.get_licences:
			command = "8058";
			break;
		/* ****************** COMMANDS Provisioning **************** */
		case R.string.rtc_set_date:
			command = "8100";
			break;
		case R.string.rtc_set_time:
			command = "8101";
			break;
		case R.string.rtc_set_time_date:
			command = "8102";
			break;
		case R.string.rtc_get_time_date:
			command = "8103";
			break;

		/* Digital Input for Provision. */
		case R.string.get:
			command = "1000";
			break;
		case R.string.di_input_on:
			command = "1000";
			break;
		case R.string.di_input_off:
			command = "1001";
			break;
		case R.string.di_batch_read:
			command = "1100";
			break;

		/* Digital output for Provision. */
		case R.string.do_off:
			command = "2001";
			break;
		case R.string.do_on:
			command = "2000";
			break;
		case R.string.do_off_batch:
			command = "2101";
			break;
		case R.string.do_on_batch:
			command = "2100";
			break;
		case R.string.do_batch_read:
			command = "2103";
			break;
		case R.string.do_batch_toggle:
			command = "2102";
			break;

		/* Analog Input Provision. */
		case R.string.ai_input:
			command = "3000";
			break;
		case R.string.ai_batch_read:
			command = "3100";
			break;

		/* Analog Output Provision. */
		case R.string.ao_inc:
			command = "4000";
			break;
		case R.string.ao_dec:
			command = "4001";
			break;
		case R.string.ao_fix:
			command = "4002";
			break;
		case R.string.ao_batch_inc:
			command = "4100";
			break;
		case R.string.ao_batch_dec:
			command = "4101";
			break;
		case R.string.ao_batch_fix:
			command = "4102";
			break;
		/* Digital Time Value Input Provision */
		case R.string.si_input_read:
			command = "5000";
			break;
		case R.string.si_input_batch_read:
			command = "5100";
			break;
		/* Digial Time Value Extension Provision */
		case R.string.so_output_read:
			command = "6000";
			break;
		case R.string.so_output_batch_read:
			command = "6100";
			break;
		case R.string.firmware_update:
			command = "8013";
			break;
		case R.string.firmware_version:
			command = "8015";
			break;

		/* Command for restricting Lutron Light */
		case R.string.cmd_lutron_light:
			command = "03";
			break;

		// NEO commands
		case R.string.cmd_switch_login_user:
			command = "8229";
			break;
		case R.string.cmd_switch_logout_user:
			command = "8230";
			break;
		case R.string.cmd_hc_verification_device:
			command = "8228";
			break;
		case R.string.cmd_current_user:
			command = "8231";
			break;
		case R.string.cmd_get_name_phone_serialno:
			command = "8240";
			break;
		case R.string.cmd_forget_password:
			command = "8213";
			break;
		case R.string.cmd_create_restart_passcode:
			command = "9215";
			break;
		case R.string.cmd_get_du_network_setting:
			command = "8227";
			break;
		case R.string.cmd_set_du_network_setting:
			command = "9216";
			break;
		case R.string.cmd_register_du_without_license:
			command = "8212";
			break;
		case R.string.cmd_register_du_verification_result:
			command = "8215";
			break;
		case R.string.cmd_register_du_already_registered:
			command = "8216";
			break;
		case R.string.cmd_register_du_with_license:
			command = "8217";
			break;
		case R.string.cmd_View_registered_du_list:
			command = "8241";
			break;
		case R.string.cmd_remove_registered_du:
			command = "8242";
			break;
		case R.string.cmd_get_admin_password_verification:
			command = "8234";
			break;
		
		/*****def. Comm. for VDP ******/
			
		case R.string.cmd_get_vdp_new_user_password:
			command="9209";
			break;
		case R.string.cmd_get_vdp_change_password_of_user:
			command="9210";
			break;
		case R.string.cmd_get_vdp_delete_user_list:
			command="9211";
			break;
		case R.string.cmd_get_vdp_user_list:
			command="9212";
			break;
		case R.string.get_keypad_user:
			command="9212";
			break;
		case R.string.cmd_vdp_request_of_user_list:
			command="9212";
			break;
		case R.string.cmd_vdp_response_of_user_list:
			command="9209";
			break;
		// The cmd_du_ codes "1000" to "1002" and cmd_di_batch's "1100" repeat digital-input codes,
		// so the string alone does not identify the operation.
		case R.string.cmd_du_bellring:
			command="1000";
			break;
		case R.string.cmd_du_start_preview:
			command="1001";
			break;
		case R.string.cmd_du_stop_preview:
			command="1002";
			break;
		case R.string.cmd_du_restart:
			command="9214";
			break;
		case R.string.cmd_di_batch:
			command="1100";
			break;
		case R.string.cmd_di_masked:
			command="1200";
			break;
		
		/************* ******* Commands Based on Device Class ******* ************/
		
		//LG VAC COMMANDS
		case R.string.cmd_on_lgvac:
			command="01";
			break;
		case R.string.cmd_off_lgvac:
			command="02";
			break;
		case R.string.cmd_set_temperature_lgvac:
			command="03";
			break;
		case R.string.cmd_set_fan_speed_lgvac:
			command="05";
			break;
		case R.string.cmd_mode_selection_lgvac:
			command="07";
			break;
		case R.string.cmd_set_vent:
			command="06";
			break;
		case R.string.cmd_set_swing_lgvac:
			command="08";
			break;
		case R.string.cmd_set_time_lgvac:
			command="09";
			break;
		case R.string.cmd_read_lgvac:
			command="04";
			break;
		case R.string.cmd_lgvac_response:
			command="12";
			break;
		//Lutron
		case R.string.cmd_get_lutron_status:
			command="03";
			break;
		case R.string.cmd_read_lutron_status:
			command="05";
			break;
			
		case R.string.ACTIVATE_PROFILE:
			command="7000";
			break;
			
			
		}
		// Null when no case matched, so a caller passing an unlisted id gets null rather than an
		// exception.
		return command;
	}
}
