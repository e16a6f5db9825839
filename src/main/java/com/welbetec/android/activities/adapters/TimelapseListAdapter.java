/*
 * Binds timelapse entries as rows with a week label and a preview image loaded at 200x200. A blank
 * preview URL empties the image instead.
 */
package com.welbetec.android.activities.adapters;

import android.widget.ImageView;

import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TimelapseListAdapter extends BaseQuickAdapter<TimelapseInfo, BaseViewHolder> {

    public TimelapseListAdapter() {
        super(R.layout.device_detail_include_new_timelapse_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimelapseInfo item) {
        helper.setText(R.id.detail_video_name, item.getVideoWeek());

        ImageView imageView = helper.getView(R.id.detail_video_preview);
        if (DateTimeUtils.isNotBlank(item.getPreviewUrl())) {
            loadPreview(imageView, item.getPreviewUrl());
        } else {
            // Clearing the Glide request before emptying the view keeps a load started for the
            // row's previous item from filling it later.
            Glide.with(mContext).clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Previews are cached on disk as source data. The placeholder shows while loading and on
     * error.
     */
    private void loadPreview(ImageView view, String url) {
        Glide.with(mContext)
                .load(url)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .placeholder(R.drawable.no_image_placeholder)
                .error(R.drawable.no_image_placeholder)
                .into(view);
    }
}
