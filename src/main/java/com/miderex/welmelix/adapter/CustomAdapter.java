/*
 * Builds the navigation drawer rows from a TabItem list and routes taps on them. Rows are inflated
 * once and reused through an ItemHolder stored as the view tag. The click listener checks which
 * activity hosts the adapter. From MainActivity it opens MenuActivity with the tapped position and
 * the whole list, and from MenuActivity it switches tabs in place.
 */
package com.miderex.welmelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelix.prodent.R;
import com.miderex.welmelix.MainActivity;
import com.miderex.welmelix.MenuActivity;
import com.miderex.welmelix.bean.TabItem;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<TabItem> implements Filterable {
	private ArrayList<TabItem>	mItemsList;
	private Context		mContext;
	
	public CustomAdapter(Context context, ArrayList<TabItem> itemsList) {
		super(context, R.layout.sliding_menu_item, itemsList);
		mItemsList = itemsList;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mItemsList.size();
	}
	
	@Override
	public TabItem getItem(int position) {
		return mItemsList.get(position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		ItemHolder holder = new ItemHolder();
		
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			v = vi.inflate(R.layout.sliding_menu_item, null);
			
			holder.text = (TextView) v.findViewById(R.id.textview);
			holder.image = (ImageView) v.findViewById(R.id.imageview);
			v.setTag(holder);
		} else {
			try {
				// A recycled row whose tag is not an ItemHolder is returned without being rebound.
				holder = (ItemHolder) v.getTag();
			} catch (Exception e) {
				e.printStackTrace();
				return v;
			}
		}
		
		final TabItem item = getItem(position);
		
		// Only an empty icon string sets the image, using the item's id as a drawable resource;
		// otherwise this call leaves the ImageView as it was.
		if (item.getIcon().isEmpty()) {
			holder.image.setImageResource(item.getId());
		}
		
		holder.text.setText(item.getText());
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The host is recognized by its toString text, which for an Activity contains its
				// class name. Any other context is cast to MenuActivity.
				if (mContext.toString().contains("MainActivity")) {
					MainActivity mainAct = (MainActivity) mContext;
					mainAct.hideDrawerMenu();

                    TabItem item = mItemsList.get(position);

                    // Tapping row 0 here only closes the drawer, while a tap on row 2 starts
                    // MenuActivity with position 2 and the full list.
                    if(position != MenuActivity.MENU_HOME)
                    {
                        Intent intent = new Intent(mContext,MenuActivity.class);
                        intent.putExtra("position", position);
                        if(position > MenuActivity.MENU_FACEBOOK)
                            intent.putExtra("url",item.getUrl());

                        intent.putExtra("list",mItemsList);

                        mContext.startActivity(intent);
                    }
				} else {
					MenuActivity menuAct = (MenuActivity) mContext;
					menuAct.hideDrawerMenu();
					// The URL is set only for MENU_FACEBOOK and later rows, and only after
					// selectTab has committed its transaction.
					menuAct.selectTab(position);
                    if(position >= MenuActivity.MENU_FACEBOOK)
					menuAct.setURL(item.getUrl());
				}
			}
		});
		return v;
	}
	
	private static class ItemHolder {
		public TextView			text;
		public ImageView				image;
	}
	
}
