/*
 * Adapts a list of AMap PoiItem search results to rows that show each place's title and address.
 * It holds the very list passed in rather than a copy. Rows reuse recycled views through a
 * ViewHolder stored as the view's tag.
 */
package com.jalvonor.smartclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jalvonor.smartclient.R;

import java.util.List;

/**
 * 地址搜索结果列表：地点名称和它的省市区街道。列表由调用者修改后再 notifyDataSetChanged。
 */
public class MapSearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<PoiItem> data;

    public MapSearchResultAdapter(Context context, List<PoiItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_map_search_result, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = data.get(position);
        holder.titleTv.setText(item.getTitle());
        // The four parts are joined with no separator; for example, province "P", city "C",
        // district "D" and snippet "S" give "PCDS".
        holder.addressTv.setText(item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet());
        return convertView;
    }

    public class ViewHolder {
        public TextView titleTv;
        public TextView addressTv;
    }
}
