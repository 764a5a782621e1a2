/*
 * Binds finished downloads to item_downloaded rows, each with a poster, a name and a total size.
 * The delete button and the card are both registered as child clicks, so the host's item-child
 * listener tells them apart by view id.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dzh.xbqcore.utils.FileUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.db.entity.DownloadInfo;

import java.util.List;

public class DownloadedAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {

    private Context context;
    public DownloadedAdapter(List<DownloadInfo> data, Context context) {
        super(R.layout.item_downloaded, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        // An empty total size is written back to the item as "0", so parseLong below gets a number
        // and the row shows a zero size.
        if (TextUtils.isEmpty(item.getTotalSize())) {
            item.setTotalSize("0");
        }
        long totalSize = Long.parseLong(item.getTotalSize());
        // Corners are rounded with a 20-pixel radius, and a failed load shows the error drawable
        // instead.
        Glide.with(context).load(item.getImageUrl()).transform(new RoundedCorners(20)).error(R.drawable.ic_ui2_load_error_black).into((ImageView) helper.getView(R.id.iv_movie_icon));
        helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_size, FileUtils.getFileSize(totalSize, true))
                .addOnClickListener(R.id.dele_task);
        helper.addOnClickListener(R.id.cardView);

    }

}
