/*
 * Feeds a Gallery with one full-size image per TextValue, and each item's value is handed to Glide
 * as the image source. Item views are reused through an ImageHolder kept in the view tag, so the
 * ImageView is looked up only when a view is first inflated.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.contact.HomeFragment;
import app.pushmessage.model.TextValue;

import com.bumptech.glide.Glide;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	HomeFragment host;
	private Context context;
	private ArrayList<TextValue> items;
	

	/**
	 * The context must be an Activity, because getView casts it to one to reach its layout
	 * inflater.
	 */
	public GalleryAdapter(Context c, ArrayList<TextValue> its) {
		this.context = c;
		this.items = its;
		this.host = host;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		TextValue item = items.get(position);

		ImageHolder holder;
	
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.slidingimages_layout, parent, false);

			holder = new ImageHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
	
		
		Glide.with(context).load(item.getValue())
				.into(holder.image);
					
		
		

		// Both dimensions fill the Gallery, so each image view is as large as the Gallery itself.
		// The params are set on every call, including for reused views.
		convertView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));

		return convertView;
	}
	


}
