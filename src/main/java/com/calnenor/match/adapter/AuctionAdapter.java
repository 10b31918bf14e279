/*
 * Feeds auction rows to a ListView-style widget by wrapping a list of AuctionInfo. For each
 * position it inflates or reuses a row and caches the row's child views in a holder kept as the
 * row's tag. It then fills in the seller, title, time left, first album image and a price.
 * getCount, getItem and getView all read the same items list, so the widget must be told whenever
 * that list changes. The price label and value switch on the item's stats field.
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
import com.calnenor.match.mode.AuctionInfo;
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuctionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so edits to the caller's list show up after a data-change
     * notification. A null list becomes an empty one, so getCount returns 0.
     */
    private List<AuctionInfo> items;

    public AuctionAdapter(Context context, List<AuctionInfo> items) {
        super();

        this.items = (items != null) ? items : new ArrayList<AuctionInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public AuctionInfo getAuctionInfo(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1; getItem and
        // getView both read items through here.
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAuctionInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuctionViewHolder viewHolder = null;
        View v = convertView;
        // Child views are looked up only when a new row is inflated. A recycled row brings its
        // holder back through its tag, and the setTag call below stores the holder in both cases.
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.fragment_auction_item, null);

            viewHolder = new AuctionViewHolder();
            viewHolder.avatar = ((ImageView) v.findViewById(R.id.img_avatar));
            viewHolder.name = ((TextView) v.findViewById(R.id.tv_name));
            viewHolder.title = ((TextView) v.findViewById(R.id.tv_title));
            viewHolder.price = ((TextView) v.findViewById(R.id.tv_price));
            viewHolder.priceType = ((TextView) v.findViewById(R.id.tv_price_type));
            viewHolder.deadline = ((TextView) v.findViewById(R.id.tv_deadline));
            viewHolder.album = ((ImageView) v.findViewById(R.id.img_album));
        } else {
            viewHolder = (AuctionViewHolder) convertView.getTag();
        }

        v.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getAuctionInfo(position).getSellerAvatar(), viewHolder.avatar);
        viewHolder.name.setText(getAuctionInfo(position).getSellerName());
        viewHolder.title.setText(getAuctionInfo(position).getTitle());
        // Time left is worked out from the item's deadline against the item's own current-time
        // value rather than the device clock. It is then formatted after the "time until auction
        // ends" label.
        viewHolder.deadline.setText("距离拍卖结束：" + DateUtils.formatDuration(DateUtils.secondsSince(getAuctionInfo(position).getDeadline(),
                getAuctionInfo(position).getCurrentTime())));

        // Only the first album image is shown; with an empty album the placeholder is shown.
        if (getAuctionInfo(position).getAlbumList().size() > 0) {
            ImageLoader.loadImageWithPlaceholder(context, getAuctionInfo(position).getAlbumList().get(0), viewHolder.album, R.mipmap.icon_placeholder);
        } else {
            ImageLoader.loadImageWithPlaceholder(context, null, viewHolder.album, R.mipmap.icon_placeholder);
        }

        // Stats 3 shows the deal price from getAmount under a "deal price" label; any other value
        // shows the starting price from getAuction. Both branches set both views, so a reused row
        // never keeps the other state's text.
        if (getAuctionInfo(position).getStats() == 3) {
            viewHolder.priceType.setText("成交价¥");
            viewHolder.price.setText(getAuctionInfo(position).getAmount());
        } else {
            viewHolder.priceType.setText("起拍价¥");
            viewHolder.price.setText(getAuctionInfo(position).getAuction());
        }

        return v;
    }

    /**
     * Caches a row's child views so each bind skips findViewById; one instance is made per
     * inflated row.
     */
    private class AuctionViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView title;
        public TextView price;
        public TextView priceType;
        public TextView deadline;
        public ImageView album;
    }
}
