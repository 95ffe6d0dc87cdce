/*
 * Asks whether to install speech data. Only the positive button starts the system's
 * install-TTS-data screen; Cancel just closes the dialog.
 */
package com.valnorix.flydousetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

//未安装语音引擎时提示安装，确定后打开系统的安装页面；
public class ApkInstaller {
	/**
	 * The activity that both shows the dialog and starts the install screen.
	 */
	private Activity mActivity;

	public ApkInstaller(Activity activity) {
		mActivity = activity;
	}

	public void install() {
		new AlertDialog.Builder(mActivity).setTitle("安装语音引擎").setMessage("朗读需要语音引擎，是否现在安装？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
