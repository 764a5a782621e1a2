/*
 * Binds in-progress downloads to item_downloading_2 rows, each with a poster, a name, downloaded
 * and total size, and a progress bar. The item's type code picks the label on the tv_down button
 * and the status text beside it. The delete icon and the ll_down area are registered as child
 * clicks for the host's listener.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dzh.xbqcore.utils.FileUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.db.entity.DownloadInfo;

import java.util.List;

public class Downloading2Adapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {

    private Context context;
    public Downloading2Adapter(List<DownloadInfo> data, Context context) {
        super(R.layout.item_downloading_2, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        float percentage = item.getPercentage();
        // The host tells these two targets apart by view id, and tv_down's label, set below,
        // reflects the type code at bind time.
        helper.addOnClickListener(R.id.iv_delete).addOnClickListener(R.id.ll_down);
        String name = item.getName();
        helper.setText(R.id.tv_name, name);
        int type = item.getType();

        // When no downloaded size is reported, download size, total size and speed are all written
        // back to the item object in the list as "0", so the parseLong calls below get numbers and
        // later binds see the same zeros.
        if (TextUtils.isEmpty(item.getDownloadSize())) {
            item.setDownloadSize("0");
            item.setTotalSize("0");
            item.setSpeed("0");
        }
        String preSize = String.format(context.getResources().getString(R.string.string_download_count), FileUtils.getFileSize(Long.parseLong(item.getDownloadSize().trim()), false), FileUtils.getFileSize(Long.parseLong(item.getTotalSize().trim()), false));
        String speed = String.format(context.getResources().getString(R.string.string_download_speed), FileUtils.getFileSize(Long.parseLong(item.getSpeed().trim()), true));
        // "%.0f" rounds the percentage to a whole number before it goes into the percentage
        // string, e.g. 42.6 gives "43".
        String preText = String.format(context.getResources().getString(R.string.string_download_percentage), String.format("%.0f", percentage).trim()) + "%";
        String preNumText = String.format(context.getResources().getString(R.string.string_download_percentage), String.format("%.0f", percentage).trim());
        Glide.with(context).load(item.getImageUrl()).transform(new RoundedCorners(20)).error(R.drawable.ic_ui2_load_error_black).into((ImageView) helper.getView(R.id.iv_movie_icon));
        helper.setText(R.id.tv_name, name).setText(R.id.tv_download_size, preSize);
        // parseInt needs the formatted percentage to be bare digits; otherwise the exception is
        // logged and the bar keeps the progress it already had.
        try {
            ((ProgressBar) helper.getView(R.id.progressBar)).setProgress(Integer.parseInt(preNumText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 2 shows the speed, 1 and 5 show a status text, and 4 offers "下载" to resume; any
        // other code shows the layout's own "暂停" and no status, whatever the row showed before.
        if (type == 2) {
            helper.setText(R.id.tv_down, "暂停");
            helper.setText(R.id.tv_down_speed, speed);
        } else if (type == 1) {
            helper.setText(R.id.tv_down, "暂停");
            helper.setText(R.id.tv_down_speed, "校验文件中");
        } else if (type == 4) {
            helper.setText(R.id.tv_down, "下载");
            helper.setText(R.id.tv_down_speed, "已暂停");
        } else if (type == 5) {
            helper.setText(R.id.tv_down, "暂停");
            helper.setText(R.id.tv_down_speed, "正在查找资源");
        } else {
            helper.setText(R.id.tv_down, "暂停");
            helper.setText(R.id.tv_down_speed, "");
        }
    }

}
