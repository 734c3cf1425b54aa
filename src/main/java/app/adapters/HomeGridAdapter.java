/*
 * Supplies the cells of a menu grid. Each PriorityLevel becomes a cell whose text is its label and
 * whose icon is the drawable resource id returned by getLevel. Cells are recycled through a
 * ViewHolder stored in the view tag.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.pushmessage.model.PriorityLevel;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseAdapter {

	private ArrayList<PriorityLevel> items;
	private LayoutInflater inflater;

	public HomeGridAdapter(Context c, ArrayList<PriorityLevel> entries) {

		this.items = entries;

		inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);

	}





	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PriorityLevel item = items.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.home_grid_menu, null);
			holder.label = (TextView) convertView.findViewById(R.id.home_grid_text);
			// The text colour is read from AppSettings.fontColor only when a cell is first
			// inflated, so recycled cells keep the colour they got then. A null or empty value
			// leaves the layout's colour, and a string that Color.parseColor cannot read throws.
			String fontColor = AppSettings.fontColor;
			if(fontColor != null && !fontColor.equals("")){
				holder.label.setTextColor(Color.parseColor(AppSettings.fontColor));
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.home_grid_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(item.getLabel());

		
		// getLevel must return a drawable resource id, because it is passed straight to
		// setImageResource.
		holder.icon.setImageResource(item.getLevel());

		return convertView;
	}

	public class ViewHolder {
		TextView label;

		ImageView icon;

	}


}
