/*
 * Home screen with three buttons that share one listener. Each tap starts another screen on top of
 * this one, which stays below it in the back stack.
 */
package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

//主页：进入分类、搜索和我的收藏；
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// One listener instance serves all three buttons, and onClick tells them apart by view id.
		ButtonOnClickListener listener = new ButtonOnClickListener();
		((Button) findViewById(R.id.button_main_type)).setOnClickListener(listener);
		((Button) findViewById(R.id.button_main_search)).setOnClickListener(listener);
		((Button) findViewById(R.id.button_main_my)).setOnClickListener(listener);
	}

	private class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any other id falls through the switch and does nothing.
			switch (v.getId()) {
			case R.id.button_main_type:
				startActivity(new Intent(MainActivity.this, TypeActivity.class));
				break;
			case R.id.button_main_search:
				startActivity(new Intent(MainActivity.this, SearchActivity.class));
				break;
			case R.id.button_main_my:
				startActivity(new Intent(MainActivity.this, shoucanglook.class));
				break;
			}
		}
	}
}
