/*
 * Returns a new list of the four voice choices, in order; each "href" is a language tag such as
 * "zh-CN".
 */
package com.valnorix.flydoudata;

import java.util.ArrayList;
import java.util.HashMap;

//发音人：名称"title"，语音合成所用的发音人"href"；
public class main_info {
	public ArrayList<HashMap<String, Object>> get_choose_voice() {
		String[][] voices = { { "普通话", "zh-CN" }, { "粤语", "zh-HK" }, { "台湾国语", "zh-TW" }, { "英语", "en-US" } };
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (String[] voice : voices) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", voice[0]);
			map.put("href", voice[1]);
			list.add(map);
		}
		return list;
	}
}
