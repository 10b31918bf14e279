/*
 * Renders the bid list. Each row shows the bidder's avatar, the bidder's name tagged as leading or
 * behind with how long ago the bid was made, and the bid price. Rows are recycled through a holder
 * stored as the view's tag. The name and price colours follow the bid's accepted flag.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.match.R;
import com.calnenor.match.mode.BidInfo;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 出价信息
 */

public class BidAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, held without copying; null becomes an empty list so no rows show.
     */
    private List<BidInfo> items;

    public BidAdapter(Context context, List<BidInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<BidInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BidInfo getBidInfo(int position) {
        // Throws for positions outside 0..getCount()-1; getItem and getView both go through it.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBidInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidViewHolder viewHolder = null;
        View v = convertView;
        // Only freshly inflated rows look up their child views; reused rows take their holder from
        // the tag.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.activity_bid_item, null);

            viewHolder = new BidViewHolder();
            viewHolder.avatar = ((ImageView) v.findViewById(R.id.img_avatar));
            viewHolder.name = ((TextView) v.findViewById(R.id.tv_name));
            viewHolder.price = ((TextView) v.findViewById(R.id.tv_price));
        } else {
            viewHolder = (BidViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getBidInfo(position).getSellerAvatar(), viewHolder.avatar);

        // Relative time since the bid was created; both branches below append it after the
        // bidder's name.
        String timeAgo = DateUtils.formatRelativeTime(getBidInfo(position).getCreatedAt());

        // Accepted bids read "leading" and are drawn in the main colour; others read "behind" in
        // medium gray. Both branches set both colours, so a reused row does not keep the previous
        // row's colour.
        if (getBidInfo(position).isAccepted()) {
            viewHolder.name.setText(getBidInfo(position).getBidMemberName() + "  领先  " + timeAgo);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorMain));
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            viewHolder.name.setText(getBidInfo(position).getBidMemberName() + "  落后  " + timeAgo);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.colorMediumGray));
            viewHolder.price.setTextColor(context.getResources().getColor(R.color.colorMediumGray));
        }



        // The price text is "¥" followed by the value; for example, a price of 120 shows as ¥120.
        viewHolder.price.setText("¥" + getBidInfo(position).getPrice());

        return v;
    }

    private class BidViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView price;
    }
}
