/*
 * Shows a list of Option objects as voucher rows, each showing a price, with a redeem view whose
 * taps go to a listener set from outside. Each row's redeem view carries its position as an
 * Integer tag, so one shared listener can find the tapped Option with getItem.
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

public class VoucherAdapter extends ArrayAdapter<Option> implements Filterable {

	private View.OnClickListener redeemClickListener=null;
	private List<Option> itemsList;
	private Context mContext;

	public VoucherAdapter(Context context, List<Option> itemsList) { 
		super(context, R.layout.options_list_item, itemsList);
		this.itemsList = itemsList;
		this.mContext = context;
	}

	public int getCount() { 
		return itemsList.size();
	}

	public Option getItem(int position) {
		return itemsList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) { 
	
		View v = convertView;
		ItemHolder holder = new ItemHolder();
		// Only new rows are inflated and looked up; recycled rows take the holder stored in their
		// tag.
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.voucher_list_item, null);
			holder.redeem = v.findViewById(R.id.redeemView);
			holder.price = (TextView) v.findViewById(R.id.tvDiscount);
			holder.tvRedeeming = (TextView) v.findViewById(R.id.tvRedeeming);
			v.setTag(holder); 
		}else { 
			holder = (ItemHolder) v.getTag();
		}
		
		Option item = getItem(position);
		holder.price.setText(item.getPrice());
		
		// The row position is carried in the tag so the listener can tell which voucher was tapped
		holder.redeem.setTag(Integer.valueOf(position));
		// The listener is attached while a row is bound, so setRedeemClickListener should be
		// called before rows are drawn; rows bound while it is null get no listener until they are
		// bound again.
		if(redeemClickListener!=null){holder.redeem.setOnClickListener(redeemClickListener);}
		return v;
	}

	public void setRedeemClickListener(View.OnClickListener redeemClickListener) {
		this.redeemClickListener = redeemClickListener;
	}

	private static class ItemHolder {
		public View redeem;
		public TextView price, tvRedeeming;
	}
}
