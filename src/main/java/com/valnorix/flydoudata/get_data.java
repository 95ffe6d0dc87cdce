/*
 * Builds fixed category menus. Each public getter hands a table of display-name and slug pairs to
 * get_list. get_list turns every pair into a map, adding the slug and a closing slash to the
 * category base URL. Each call builds a new list, so changing one result never affects another.
 */
package com.valnorix.flydoudata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//分类数据：每组的子分类，"title"为名称，"href"为该子分类在网站上的页面；
public class get_data {
	private static final String str_href = "http://www.haodou.com/recipe/category/";

	private List<Map<String, Object>> get_list(String[][] items) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Entries keep the table's order. Each inner array needs at least two elements, or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (String[] item : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", item[0]);
			// Example: { "川菜", "chuancai" } gives the base URL followed by "chuancai/".
			map.put("href", str_href + item[1] + "/");
			list.add(map);
		}
		return list;
	}

	// 热门分类
	public List<Map<String, Object>> get_rmfl() {
		return get_list(new String[][] { { "家常菜", "jiachangcai" }, { "下饭菜", "xiafancai" }, { "快手菜", "kuaishoucai" } });
	}

	// 菜式菜品
	public List<Map<String, Object>> get_cscp() {
		return get_list(new String[][] { { "热菜", "recai" }, { "凉菜", "liangcai" }, { "汤羹", "tanggeng" } });
	}

	// 菜系
	public List<Map<String, Object>> get_cx() {
		return get_list(new String[][] { { "川菜", "chuancai" }, { "粤菜", "yuecai" }, { "鲁菜", "lucai" } });
	}

	// 人群功效
	public List<Map<String, Object>> get_rqgx() {
		return get_list(new String[][] { { "减肥", "jianfei" }, { "儿童", "ertong" }, { "养胃", "yangwei" } });
	}

	// 食材
	public List<Map<String, Object>> get_sc() {
		return get_list(new String[][] { { "猪肉", "zhurou" }, { "鸡肉", "jirou" }, { "豆腐", "doufu" } });
	}

	// 场景
	public List<Map<String, Object>> get_cj() {
		return get_list(new String[][] { { "早餐", "zaocan" }, { "宴客", "yanke" }, { "便当", "biandang" } });
	}

	// 烹饪方法
	public List<Map<String, Object>> get_prff() {
		return get_list(new String[][] { { "炒", "chao" }, { "蒸", "zheng" }, { "炖", "dun" } });
	}

	// 口味
	public List<Map<String, Object>> get_kw() {
		return get_list(new String[][] { { "麻辣", "mala" }, { "酸甜", "suantian" }, { "咸鲜", "xianxian" } });
	}
}
