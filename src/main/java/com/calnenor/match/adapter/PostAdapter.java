/*
 * Supplies list rows for PostInfo items: the author's avatar and nickname, a relative time from
 * the post's last update, the title, an optional first album picture, and the like, reply and
 * collection counts. The constructor keeps the caller's list rather than a copy, and a null list
 * becomes an empty one. Row views are inflated once and then reused through a ViewHolder stored in
 * the view's tag. Each bind rewrites every field, because a recycled row still shows the values of
 * the post it held before.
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
import com.calnenor.match.common.DateUtils;
import com.calnenor.match.common.ImageLoader;
import com.calnenor.match.mode.PostInfo;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter {

    private Context context;
    private List<PostInfo> posts;
    private LayoutInflater inflater;


    public PostAdapter(Context context, List<PostInfo> posts) {
        this.posts = posts != null ? posts : new ArrayList<PostInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PostInfo getPost(int position) {
        return posts.get(position);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // All eight views are found only when a new row is inflated; on reuse they come from the
        // cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_post_item, null);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.name = (TextView)  convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView)  convertView.findViewById(R.id.tv_time);
            viewHolder.title = (TextView)  convertView.findViewById(R.id.tv_title);
            viewHolder.album = (ImageView) convertView.findViewById(R.id.img_album);
            viewHolder.likeCount = (TextView)  convertView.findViewById(R.id.tv_like);
            viewHolder.commentCount = (TextView)  convertView.findViewById(R.id.tv_comment);
            viewHolder.collectionCount = (TextView)  convertView.findViewById(R.id.tv_collection);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getPost(position).getAvatar(), viewHolder.avatar);
        viewHolder.name.setText(getPost(position).getNickname());
        // The time is taken from getUpdatedAt, not a creation time, so an edited post shows its
        // latest change.
        viewHolder.time.setText(DateUtils.formatRelativeTime(getPost(position).getUpdatedAt()));
        viewHolder.title.setText(getPost(position).getTitle());
        // Visibility is set on both branches because rows are recycled. A row reused for a post
        // without pictures must be hidden with GONE, which also drops its space from the layout.
        // The next post that has a picture must make the view VISIBLE again.
        if (getPost(position).getAlbums().size() > 0) {
            viewHolder.album.setVisibility(View.VISIBLE);
            // Only the first album entry is loaded, with icon_placeholder passed as the
            // placeholder resource.
            ImageLoader.loadImageWithPlaceholder(context, getPost(position).getAlbums().get(0), viewHolder.album, R.mipmap.icon_placeholder);
        } else {
            viewHolder.album.setVisibility(View.GONE);
        }
        viewHolder.likeCount.setText(getPost(position).getLikes());
        viewHolder.commentCount.setText(getPost(position).getReplies());
        viewHolder.collectionCount.setText(getPost(position).getCollections());

        return convertView;
    }

    private class ViewHolder {

        public ImageView avatar;
        public TextView  name;
        public TextView  time;
        public TextView  title;
        public ImageView album;
        public TextView  likeCount;
        public TextView  commentCount;
        public TextView  collectionCount;

    }

}
