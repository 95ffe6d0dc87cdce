/*
 * Reads the speech settings from the private preferences file "itcast" into a new map on each
 * call. A key that was never saved takes its fixed default, so the returned map always holds all
 * five keys as strings.
 */
package cn.itcast.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

//语音设置：语速ys、音调yd、音量yl、音频流type、发音人voice；未保存时取默认值；
public class PreferencesService {
	private Context context;

	public PreferencesService(Context context) {
		this.context = context;
	}

	public Map<String, String> getPreferences() {
		SharedPreferences preferences = context.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ys", preferences.getString("ys", "50"));
		params.put("yd", preferences.getString("yd", "50"));
		params.put("yl", preferences.getString("yl", "50"));
		params.put("type", preferences.getString("type", "3"));
		params.put("voice", preferences.getString("voice", "0"));
		return params;
	}
}
