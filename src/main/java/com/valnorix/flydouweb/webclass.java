/*
 * No-network screen with two buttons. One opens the system wireless settings, and both close this
 * screen, so coming back from settings lands on the screen beneath it.
 */
package com.valnorix.flydouweb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.valnorix.flydoumeishicaipu.R;

//网络不可用时的提示：设置网络或关闭；
public class webclass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdialog);

		Button button_dialog_set = (Button) findViewById(R.id.button_dialog_set);
		Button button_dialog_restart = (Button) findViewById(R.id.button_dialog_restart);
		button_dialog_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen is started before finish, so it still opens while this
				// activity closes.
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				finish();
			}
		});
		button_dialog_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
