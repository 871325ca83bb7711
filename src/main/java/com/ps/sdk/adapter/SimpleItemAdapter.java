/*
 * Binds a list of PrivacyDialogItem to clickable checkbox rows and keeps a shared set of required
 * items the user has not accepted yet. At construction, requireds is filled with each required
 * item that does not start checked. Each row's ViewHolder picks a controller by isRequired, and
 * row clicks pass through that controller to the adapter's ItemCheckedListener. Clicking a
 * required row accepts it and removes it from the set. Until the set is empty, clicks on optional
 * rows are reported as unchecked. The listener field is read at click time, so it can be set after
 * rows are drawn.
 */
package com.ps.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.sdk.R;
import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.entity.PrivacyDialogItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<PrivacyDialogItem> items;
	/**
	 * Ids of required items not yet accepted. Clicks empty it, and its size decides whether
	 * optional rows may turn on.
	 */
	private Map<String,Boolean> requireds = new HashMap<>();
	public  interface ItemCheckedListener{
		void onChecked(int position,boolean isChecked);
	}
	private ItemCheckedListener itemCheckedListener;

	public SimpleItemAdapter(Context mContext, PrivacyDialogEntity entity) {
		// A null or empty item list is replaced by an empty list, so getCount and findRequireds
		// still work. The entity itself must not be null.
		if(entity.getItems()==null || entity.getItems().size()<=0){
			items = new ArrayList<>();
		}else{
			this.items = entity.getItems();
		}
		this.mContext = mContext;

		findRequireds();
		LogUtils.i("entity is " + entity.toString());
	}

	/**
	 * 找出必选项
	 * */
	private void findRequireds() {
		Iterator<PrivacyDialogItem> iterator = items.iterator();
		while (iterator.hasNext()){
			PrivacyDialogItem item = iterator.next();
			if(item.isRequired()){
				// A required item that starts checked counts as already accepted. For example, A
				// (required, default on), B (required, default off) and C (optional) give
				// requireds = {B}.
				if(!item.isDefaultType()){
					requireds.put(item.getId(),true);
				}
			}
		}
	}


	public void setItemCheckedListener(ItemCheckedListener itemCheckedListener) {
		this.itemCheckedListener = itemCheckedListener;
	}

	@Override
	public int getCount() {
		// This yields the same number as items.size().
		return items.size()> 0 ? items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is never reused and a fresh row is inflated on each call, so a holder's
		// isChecked lives only as long as that row view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.pssdk_item, null);
		holder = new ViewHolder(convertView, items.get(position));
		PrivacyDialogItem item = items.get(position);
		// A required row that starts checked is locked. Every other row takes clicks.
		if(item.isRequired() && item.isDefaultType()){
			holder.setItemRootClickable(false);
		}else{
			holder.setItemRootClickable(true);
		}
		// The checkbox always starts from isDefaultType, not from earlier clicks, so a redrawn row
		// shows its default again.
		holder.setItemChecked(items.get(position).isDefaultType());
		holder.textView.setText(items.get(position).getContent());
		holder.setOnCheckedChangeListener(position,itemCheckedListener);
		return convertView;
	}

	interface IController{
		void execListener(int position, boolean isChecked);
	}

	/**
	 * 自定义的ViewHolder
	 *
	 */
	class ViewHolder {
		private LinearLayout root;
		private CheckBox checkBox;
		private TextView textView;
		private boolean isChecked;
		private PrivacyDialogItem item;
		private IController controller;

		public ViewHolder(View rootView, PrivacyDialogItem item) {
			this.checkBox = rootView.findViewById(R.id.pssdk_item_ck);
			this.root = rootView.findViewById(R.id.css_item_root);
			this.textView = rootView.findViewById(R.id.pssdk_item_content);
			this.item = item;
			// The controller is chosen once per row from isRequired and decides what every click
			// on that row reports.
			controller = item.isRequired() ? new RequiredItemController() : new DefaultItemController();
		}

		public void setCheckBoxChecked(boolean cked){
			checkBox.setChecked(cked);
		}

		public void setTextStyle(boolean isBlack){
			if(isBlack){
				textView.setTextColor(mContext.getResources().getColor(R.color.pssdk_text_color_black));
			}else{
				textView.setTextColor(mContext.getResources().getColor(R.color.pssdk_text_color_gray));
			}
		}

		public void setItemChecked(boolean checked){
			setCheckBoxChecked(checked);
			isChecked = checked;
			// A required row turns gray once checked and stays black while unchecked. An optional
			// row stays black and is made clickable again.
			if(item.isRequired()){
				if(checked){
					setTextStyle(false);
				}else{
					setTextStyle(true);
				}
			}else{
				setItemRootClickable(true);
				setTextStyle(true);
			}
		}

		public void setOnCheckedChangeListener(final int position,ItemCheckedListener itemCheckedListener) {
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The local state is flipped first, then the controller decides what is
					// reported and may override it with setItemChecked.
					isChecked = !isChecked;
					controller.execListener(position,isChecked);
				}
			});
		}

		public void setItemRootClickable(boolean canClick){
			root.setClickable(canClick);
		}

		 class RequiredItemController implements IController{

			@Override
			public void execListener(int position,boolean isChecked) {
				// Accepting a required item locks its row, always reports true, and drops its id.
				// When the last id goes, optional rows can toggle freely.
				setItemRootClickable(false);
				if(itemCheckedListener != null){
					itemCheckedListener.onChecked(position,true);
				}
				if(requireds.containsKey(item.getId())){
					requireds.remove(item.getId());
				}
				setItemChecked(true);
			}
		}

		 class DefaultItemController implements IController{

			@Override
			public void execListener(int position,boolean isChecked) {
				// While any required id remains, each optional click reports false and unchecks
				// the row, whatever the toggle gave. With requireds = {B}, a click on C reports
				// false. After B is clicked, a click on C reports true. The checkbox is redrawn
				// only when a listener is set.
				if(requireds.size()!= 0){
					if(itemCheckedListener != null){
						itemCheckedListener.onChecked(position,false);
						setItemChecked(false);
					}
				}else{
					if(itemCheckedListener != null){
						itemCheckedListener.onChecked(position,isChecked);
						setItemChecked(isChecked);
					}
				}
			}
		}
	}
}
