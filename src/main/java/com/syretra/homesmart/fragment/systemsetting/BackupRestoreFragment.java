/*
 * Backs up the box's files to a local folder over FTP and restores them back to the box. Backup
 * clears the local backup folder, then downloads everything from the box's FTP root into it on a
 * new thread. Restore uploads every file in that folder on a new thread, and once the upload
 * reports success it sends a restore-settings socket request whose reply ends the process. A
 * ProgressDialog held in mDialog spans each operation and is closed by whichever callback finishes
 * it. The fragment receives FTP upload, download, socket and firmware-upload callbacks only
 * between onResume and onPause.
 */
package com.syretra.homesmart.fragment.systemsetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syretra.homesmart.HomeSmartApplication;
import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.SettingActivity;
import com.syretra.homesmart.listener.FTPDownloadListner;
import com.syretra.homesmart.listener.FTPUploadListner;
import com.syretra.homesmart.listener.FtpFirmwareFileUploadListner;
import com.syretra.homesmart.listener.SocketConnectionListener;
import com.syretra.homesmart.requester.HCSocketRequester;
import com.syretra.homesmart.utility.CommandCollectionUtil;
import com.syretra.homesmart.utility.ConstantUtil;
import com.syretra.homesmart.utility.CustomToast;
import com.syretra.homesmart.utility.FTPFileUpload;
import com.syretra.homesmart.utility.FileUtils;
import com.syretra.homesmart.utility.Logger;
import com.syretra.homesmart.utility.Util;
import com.syretra.homesmart.utils.HomeSmartPreference;
import com.syretra.homesmart.utils.SocketUrl;
import com.syretra.homesmart.ws.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;

public class BackupRestoreFragment extends Fragment implements View.OnClickListener, FTPUploadListner, FTPDownloadListner, SocketConnectionListener, FtpFirmwareFileUploadListner {

	View mRoot;
	private String TAG = "BackupRestoreFragment";
	/**
	 * Set only when a button is clicked, so it stays null until the first backup or restore.
	 * dismissProgress guards against that null, while the download callbacks dismiss the dialog
	 * directly.
	 */
	private ProgressDialog mDialog = null;

	public static BackupRestoreFragment newInstance(String param1, String param2) {
		BackupRestoreFragment fragment = new BackupRestoreFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.backup_restore_general_setting_item, container, false);
		return mRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		HomeSmartApplication.getInstance().addUIListener(FTPUploadListner.class, this);
		HomeSmartApplication.getInstance().addUIListener(FTPDownloadListner.class, this);
		((SettingActivity) getActivity()).setCustomTitle(getString(R.string.backup_restore));
		HomeSmartApplication.getInstance().addUIListener(SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().addUIListener(FtpFirmwareFileUploadListner.class, this);
		mRoot.findViewById(R.id.bt_backup).setOnClickListener(this);
		mRoot.findViewById(R.id.bt_restore).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		HomeSmartApplication.getInstance().removeUIListener(FTPUploadListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FTPDownloadListner.class, this);
		HomeSmartApplication.getInstance().removeUIListener(SocketConnectionListener.class, this);
		HomeSmartApplication.getInstance().removeUIListener(FtpFirmwareFileUploadListner.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_backup:
				// An indeterminate dialog is shown before the work starts, and each click stores a
				// new one in mDialog.
				mDialog = ProgressDialog.show(getActivity(), "Back up is Downloading..", "Please Wait", true);
				downloadAllBackupFiles();
				break;

			case R.id.bt_restore:
				mDialog = ProgressDialog.show(getActivity(), "Back up is Restoring..", "Please Wait", true);
				uploadAllBackupFiles();
				break;

			default:
				break;
		}
	}

	private void deleteAllPreviousFileFromBackupFolder() {
		String directory = ConstantUtil.EXTERNAL_PATH + getString(R.string.backupforhc_directory);
		FileUtils.clearDirectory(directory);
	}

	private void downloadAllBackupFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The old backup is cleared before the download starts, which is why the
					// download error message tells the user the previous backup is gone too.
					deleteAllPreviousFileFromBackupFolder();
					// Connects to the stored box IP on port 21 as anonymous with an empty
					// password, and copies the remote root into the local backup folder. Any
					// exception here is only logged.
					new FTPFileUpload(getActivity()).downloadAllFtpFilesFromFolder(HomeSmartPreference.getInstance().getBoxIp(""), 21, "anonymous", "",
							"/", ConstantUtil.EXTERNAL_PATH + getString(R.string.backupforhc_directory) + "/");
				} catch (Exception e) {
					Logger.e("FTPFileUpload run thread", e.toString());
				}

			}
		}).start();

	}

	private void uploadAllBackupFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(ConstantUtil.EXTERNAL_PATH + HomeSmartApplication.getInstance().getString(R.string.backupforhc_directory));
					ArrayList<String> list = new ArrayList<String>();
					// listFiles returns null when the folder is missing. The loop then throws, and
					// the catch reports an upload error instead.
					File[] filesName = file.listFiles();
					for (int i = 0; i < filesName.length; i++) {
						list.add(filesName[i].toString());
					}
					// The full paths of all files in the folder are uploaded in one call, with the
					// same anonymous login and port 21.
					new FTPFileUpload(getActivity()).uploadMultipleFileWithFtp4j(list, HomeSmartPreference.getInstance().getBoxIp(""), "anonymous", "", 21);

				} catch (Exception e) {
					Logger.e("FTPFileUpload run thread", e.toString());
					// Sending the exception to onErrorUploadingFile closes the progress dialog and
					// shows the failure toast on the UI thread.
					onErrorUploadingFile(e.toString());

				} catch (java.lang.VerifyError e) {
					// A VerifyError is only logged, and neither upload callback is called for it.
					Logger.e("FTPFileUpload run thread", e.toString());

				}
			}
		}).start();

	}

	private void dismissProgress(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onSuccessFTPUpload() {
	}

	@Override
	public void onErrorFTPUpload() {
	}

	@Override
	public void onSuccessFTPDownload() {
		// Posted to the UI thread because the dialog and the toast must be touched from the main
		// thread.
		HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				CustomToast.showLongToastPermanent(getActivity(), "Backup Downloaded.. ");
			}
		});

	}

	@Override
	public void onErrorFTPDownload() {
		HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				CustomToast.showLongToastPermanent(getActivity(), "Sorry not able to download backup ..\n Your previous backup has deleted also");
			}
		});
	}

	@Override
	public void onSuccessSFTPDownload() {
	}

	/**
	 * Called when the socket data successfully received.
	 *
	 * @param data
	 */
	@Override public void onSocketSuccess(final String data) {
		Logger.d(TAG, " onSocketSuccess of HomeActivity " + data);
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				String dataValue = Util.getJsonDataByField("data", data);
				String cmd = Util.getJsonDataByField("cmd", data);

				// Only a restore-backup reply whose data equals "0" ends the restore with the done
				// toast; any other reply changes nothing on screen.
				if (cmd.equalsIgnoreCase(CommandCollectionUtil.getCommandByName(R.string.cmd_restore_backup)) && dataValue.equalsIgnoreCase("0")) {
					CustomToast.showLongToastPermanent(getActivity(), "Restore Process Done ");
					dismissProgress(mDialog);
				}

			}
		});
	}

	@Override public void onSuccessUplodingFile(String uploadIdentification) {
		HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress(mDialog);
				CustomToast.showLongToastPermanent(getActivity(), "Backup is restoring ");
				// The upload only moves the files. The restore itself starts with this socket
				// request, and its reply is handled in onSocketSuccess.
				BackgroundExecutor.getInstance().execute(new HCSocketRequester(SocketUrl.getUrlRestoreSetting()));
			}
		});
	}

	@Override public void onErrorUploadingFile(String errorCode) {

		HomeSmartApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress(mDialog);
				CustomToast.showLongToastPermanent(getActivity(), "Sorry..Not able to restore.");
			}
		});


	}

}
