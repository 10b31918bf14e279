/*
 * Supplies list rows for CommentInfo replies: avatar, nickname, a relative creation time, the
 * text, and up to three picture thumbnails. Tapping a thumbnail opens PictureSelector's external
 * preview over every picture in that reply, starting at the tapped one. The constructor keeps the
 * caller's list, and a null list becomes an empty one. The adapter's context is also used to start
 * the preview, so it must be an Activity.
 */
package com.calnenor.match.adapter;

import android.app.Activity;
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
import com.calnenor.match.mode.CommentInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private Context context;
    private List<CommentInfo> replies;
    private LayoutInflater inflater;


    public ReplyAdapter(Context context, List<CommentInfo> replies) {
        this.replies = replies != null ? replies : new ArrayList<CommentInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CommentInfo getReply(int position) {
        return replies.get(position);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the click listeners created below capture it and read the reply
     * when tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_reply_item, null);
            viewHolder = new ViewHolder();

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
            viewHolder.name = (TextView)  convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView)  convertView.findViewById(R.id.tv_time);
            viewHolder.content = (TextView)  convertView.findViewById(R.id.tv_content);
            viewHolder.firstThumb = (ImageView) convertView.findViewById(R.id.img_thumb1);
            viewHolder.secondThumb = (ImageView) convertView.findViewById(R.id.img_thumb2);
            viewHolder.thirdThumb = (ImageView) convertView.findViewById(R.id.img_thumb3);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Setting the tag on both paths keeps the holder attached to the row, so that a later
        // getTag on reuse does not return null.
        convertView.setTag(viewHolder);

        ImageLoader.loadAvatar(context, getReply(position).getAvatar(), viewHolder.avatar);
        viewHolder.name.setText(getReply(position).getNickname());
        viewHolder.time.setText(DateUtils.formatRelativeTime(getReply(position).getCreatedAt()));
        viewHolder.content.setText(getReply(position).getContent());

        // All three thumbnails are hidden first to reset a recycled row, and the checks below
        // reveal one per picture. A reply with 2 pictures shows the first two and leaves the third
        // GONE. With 5 pictures, three are shown and the rest can only be reached through the
        // preview. A hidden thumbnail may keep an old listener, but a GONE view takes no taps.
        viewHolder.firstThumb.setVisibility(View.GONE);
        viewHolder.secondThumb.setVisibility(View.GONE);
        viewHolder.thirdThumb.setVisibility(View.GONE);
        if (getReply(position).getAlbums().size() > 0) {
            viewHolder.firstThumb.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, getReply(position).getAlbums().get(0), viewHolder.firstThumb);
            // The listener looks the reply up again by position at tap time, so it uses whatever
            // item is at that position then. Every album URL is wrapped as a LocalMedia path, so
            // the preview can page through the whole album.
            viewHolder.firstThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String url : getReply(position).getAlbums()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        selectList.add(localMedia);
                    }
                    // The cast throws ClassCastException on tap if the context is not an Activity;
                    // index 0 opens the preview on the first picture.
                    PictureSelector.create((Activity) context)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, selectList);
                }
            });
        }
        if (getReply(position).getAlbums().size() > 1) {
            viewHolder.secondThumb.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, getReply(position).getAlbums().get(1), viewHolder.secondThumb);
            viewHolder.secondThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String url : getReply(position).getAlbums()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        selectList.add(localMedia);
                    }
                    // The preview starts at index 1, so tapping the second thumbnail of a
                    // two-picture reply opens on that picture, with the first one a swipe back.
                    PictureSelector.create((Activity) context)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(1, selectList);
                }
            });
        }
        if (getReply(position).getAlbums().size() > 2) {
            viewHolder.thirdThumb.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, getReply(position).getAlbums().get(2), viewHolder.thirdThumb);
            viewHolder.thirdThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String url : getReply(position).getAlbums()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        selectList.add(localMedia);
                    }
                    // The preview starts at index 2, the picture shown in the third thumbnail.
                    PictureSelector.create((Activity) context)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(2, selectList);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {

        public ImageView avatar;
        public TextView  name;
        public TextView  time;
        public TextView  content;
        public ImageView firstThumb;
        public ImageView secondThumb;
        public ImageView thirdThumb;
    }

}
