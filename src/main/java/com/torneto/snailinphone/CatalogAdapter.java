/*
 * Binds an array of CatalogItem to list rows, putting each item's icon, title and description into
 * views of the rowlay layout.
 */
package com.torneto.snailinphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torneto.snailinphone.catalog.CatalogItem;

public class CatalogAdapter extends ArrayAdapter<CatalogItem> {
		/**
		 * Kept alongside the copy handed to ArrayAdapter so getView can index it directly;
		 * position must lie within its bounds.
		 */
		private CatalogItem[] items;

		public CatalogAdapter(Context context, int viewResourceId, CatalogItem[] items) {
			super(context, viewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled view without a tag is treated like no view, and a fresh row is inflated
			// and tagged, so the holder read below is present.
			if (view == null || view.getTag() == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.rowlay, null);
				ViewHolder holder = new ViewHolder();
				holder.icon = view.findViewById(R.id.imageview_icon);
				holder.title = view.findViewById(R.id.textview_title);
				holder.description = view.findViewById(R.id.textview_description);
				view.setTag(holder);
			}
			CatalogItem item = items[position];
			// A null item leaves the row showing whatever a recycled view last held.
			if (item != null) {
				ViewHolder holder = (ViewHolder)view.getTag();
				holder.title.setText(item.title);
				holder.description.setText(item.description);
				holder.icon.setImageResource(item.iconResId);
			}
			return view;
		}

		/**
		 * Caches a row's three child views so rebinding a recycled row skips the findViewById
		 * lookups.
		 */
		static class ViewHolder {		    
			ImageView icon;
			TextView title;
			TextView description;
		}
		
	}
