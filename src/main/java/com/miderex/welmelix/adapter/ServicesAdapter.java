/*
 * Shows a list of Item objects as single-line text rows. Count and items are read straight from
 * the list given at construction, so changes to that list appear after notifyDataSetChanged.
 */
package com.miderex.welmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.bean.Item;

import java.util.List;

public class ServicesAdapter extends ArrayAdapter<Item> implements Filterable {
	
	private List<Item> itemsList;
	private Context mContext;

	public ServicesAdapter(Context context, List<Item> itemsList) { 
		super(context, R.layout.services_list_item, itemsList);
		this.itemsList = itemsList;
		this.mContext = context;
	}

	public int getCount() { 
		return itemsList.size();
	}

	public Item getItem(int position) {
		return itemsList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
	
		View v = convertView;
		ItemHolder holder = new ItemHolder();
		// New rows are inflated and their views found once, with the holder kept in the view's
		// tag; recycled rows reuse that holder, which relies on every convertView having been made
		// by this method.
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.services_list_item, null);
			holder.text = (TextView) v.findViewById(R.id.textview);
			holder.line = v.findViewById(R.id.line);
			v.setTag(holder); 
		}else { 
			holder = (ItemHolder) v.getTag();
		}
		
		Item item = getItem(position);
		holder.text.setText(item.getText());
		return v;
	}

	private static class ItemHolder {
		public TextView text;
		public View line;
	}
}
