/*
 * Shows a grid of title and ready pairs under a heading, both read from static fields of
 * InfoActivity, which must be filled before this screen opens.
 */
package com.valnorix.flydoumeishicaipu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadyActivity extends Activity {
	
	private List<HashMap<String, Object>> list_ready=null;
	private GridView gridview_activity_ready_content=null;
	private SimpleAdapter adapter;
			 
	private TextView textview_activity_ready_title=null;
	private String str_title="";			 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list_ready=new ArrayList<HashMap<String,Object>>();
		setContentView(R.layout.activity_ready);
				
		// Assigns the same list object InfoActivity holds, so the adapter reflects that list's
		// contents.
		list_ready=InfoActivity.list_ready;
		str_title=InfoActivity.str_title;
		
		// These lookups work only after setContentView has inflated the layout.
		gridview_activity_ready_content=(GridView) findViewById(R.id.gridview_activity_ready_content);
		textview_activity_ready_title=(TextView) findViewById(R.id.textview_activity_ready_title);
		// Keys and view ids pair by position: "title" fills the fill title text, and "ready" fills
		// the ready text.
		adapter=new SimpleAdapter(this, list_ready, R.layout.activity_ready_fill, new String[]{"title","ready"}, new int[]{R.id.textview_activity_ready_fill_title,R.id.textview_activity_ready_fill_ready});
		gridview_activity_ready_content.setAdapter(adapter);
		textview_activity_ready_title.setText(str_title);
	}
}
