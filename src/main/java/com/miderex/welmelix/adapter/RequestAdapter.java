/*
 * Shows a list of Request objects, each row with a title, a subtitle and a cross image, and lets
 * the user delete rows. The adapter keeps the very list reference the caller passed in and reads
 * the count and items from it directly. Tapping a row's cross removes that entry from the same
 * list and redraws, so the caller's list reflects the deletion.
 */
package com.miderex.welmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.bean.Request;

import java.util.List;

public class RequestAdapter extends ArrayAdapter<Request> implements Filterable {
	
	private List<Request> mItemsList;
	private Context mContext;

	public RequestAdapter(Context context, List<Request> mItemsList) { 
		super(context, R.layout.options_list_item, mItemsList);
		this.mItemsList = mItemsList;
		this.mContext = context;
	}

	public int getCount() { 
		return mItemsList.size();
	}

	public Request getItem(int position) {
		return mItemsList.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) { 
	
		// Recycled rows arrive as convertView with their holder stored in the tag, so only new
		// rows are inflated and have their child views looked up.
		View v = convertView;
		ItemHolder holder = new ItemHolder();
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.request_list_item, null);
			holder.text1 = (TextView) v.findViewById(R.id.tvTitle); 
			holder.text2 = (TextView) v.findViewById(R.id.tvSubTitle);
			holder.image = (ImageView) v.findViewById(R.id.ivCross);
			v.setTag(holder); 
		}else { 
			holder = (ItemHolder) v.getTag();
		}
		
		Request item = getItem(position);
		holder.text1.setText(item.getSubCategory()); 
		holder.text2.setText(item.getOption()); 
		
		// Tapping the cross removes this row from the list
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This edits the list given to the constructor; notifyDataSetChanged then makes
				// the list view ask getCount and getView again.
				mItemsList.remove(position);
				notifyDataSetChanged();
			}
		});

		return v;
	}

	private static class ItemHolder {
		public TextView text1, text2;
		public ImageView image;
	}
}
