/*
 * Backs a grid with the list's entries, capped at i_count, each a map whose "img", "title" and
 * "num" fill a cell. getView reuses cells through a ViewHolder kept in the view's tag and asks the
 * ImageLoader to fill the picture. setFlagBusy switches newly bound cells' text to a loading
 * message.
 */
package com.valnorix.flydoumeishicaipu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.flydoucache.ImageLoader;

import java.util.HashMap;
import java.util.List;

/** Grid cells of a category's recipes: picture, title and likes of the first i_count entries. */
public class LoaderAdapter extends BaseAdapter {
	private boolean mBusy = false;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;
	private List<HashMap<String, Object>> list;
	private int i_count;

	public LoaderAdapter(Context context, List<HashMap<String, Object>> list, int i_count) {
		this.mInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(context);
		this.list = list;
		this.i_count = i_count;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		// Example: with i_count 20 and 12 entries the grid shows 12; with 30 entries it shows 20.
		return Math.min(i_count, list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_main_fill, null);
			holder.imageview_activity_main_fill_img = (ImageView) convertView.findViewById(R.id.imageview_activity_main_fill_img);
			holder.textview_activity_main_fill_title = (TextView) convertView.findViewById(R.id.textview_activity_main_fill_title);
			holder.textview_activity_main_fill_love = (TextView) convertView.findViewById(R.id.textview_activity_main_fill_love);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = list.get(position);
		// The placeholder is set first, so a recycled cell does not keep showing its previous
		// picture while the new one loads.
		holder.imageview_activity_main_fill_img.setImageResource(R.drawable.image_activity_main_daiti);
		// The picture loads even while busy; only the text is held back. A missing "img", "title"
		// or "num" key makes toString throw a NullPointerException.
		mImageLoader.DisplayImage(map.get("img").toString(), holder.imageview_activity_main_fill_img, false);
		// The flag is read only when a cell is bound, so cells already on screen keep their text
		// until the grid rebinds them.
		if (!mBusy) {
			holder.textview_activity_main_fill_title.setText(map.get("title").toString());
			holder.textview_activity_main_fill_love.setText(map.get("num").toString());
		} else {
			holder.textview_activity_main_fill_title.setText("正在加载...");
			holder.textview_activity_main_fill_love.setText("正在加载...");
		}
		return convertView;
	}

	private final class ViewHolder {
		private ImageView imageview_activity_main_fill_img;
		private TextView textview_activity_main_fill_title;
		private TextView textview_activity_main_fill_love;
	}
}
