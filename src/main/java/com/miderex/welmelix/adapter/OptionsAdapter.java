/*
 * Shows a list of Option entries as rows with a name and a price. Each row layout is inflated once
 * and reused through an ItemHolder kept as the view tag. getCount and getItem read the same list
 * that was passed to the ArrayAdapter constructor.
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
import com.miderex.welmelix.bean.Option;

import java.util.List;

public class OptionsAdapter extends ArrayAdapter<Option> implements Filterable {
	private List<Option>		itemsList;
	private Context		mContext;
	
	public OptionsAdapter(Context context, List<Option> itemsList) {
		super(context, R.layout.options_list_item, itemsList);
		this.itemsList = itemsList;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return itemsList.size();
	}
	
	@Override
	public Option getItem(int position) {
		return itemsList.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A fresh holder is made on each call but kept only when a new row is inflated; recycled
		// rows swap it for the one stored in their tag.
		ItemHolder holder = new ItemHolder();
		
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			v = vi.inflate(R.layout.options_list_item, null);
			
			holder.text = (TextView) v.findViewById(R.id.textview);
			holder.price = (TextView) v.findViewById(R.id.tvPrice);
			v.setTag(holder);
		} else {
			// This adapter only ever tags a row with its ItemHolder, so this cast holds for every
			// recycled row.
			holder = (ItemHolder) v.getTag();
		}
		
		final Option item = getItem(position);
		
		holder.text.setText(item.getText());
		holder.price.setText(item.getPrice());
		return v;
	}
	
	private static class ItemHolder {
		public TextView	text,price;
	}
	
}
