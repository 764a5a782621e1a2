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
import com.lorbemex.btdownload.customize.ViMatrixProgressBar;
import com.lorbemex.btdownload.db.entity.DownloadInfo;

import java.util.List;

/**
 * Active download row with ViMatrixProgressBar; a row with no reported size gets only a state
 * label and a status text.
 */
public class DownloadingAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {

    private Context context;
    public DownloadingAdapter(List<DownloadInfo> data, Context context) {
        super(R.layout.item_downloading, data);
        this.context = context;
    }

    private String[] types = {"已暂停","正在校验文件...","正在下载...","下载完成","正在暂停...","正在解析..."};
    @Override
    protected void convert(BaseViewHolder helper, DownloadInfo item) {
        float percentage = item.getPercentage();
        helper.addOnClickListener(R.id.tv_download_state).addOnClickListener(R.id.iv_dele_task);
        String name = item.getName();
        helper.setText(R.id.tv_name, name);
        // A recycled row starts blank, so nothing of the item bound before stays on it.
        helper.setText(R.id.tv_down_size, "").setText(R.id.tv_download_state, "").setText(R.id.tv_down_speed, "");
        ((ViMatrixProgressBar) helper.getView(R.id.pb_download)).setProgress(0);
        Glide.with(context).clear((ImageView) helper.getView(R.id.iv_movie_icon));
        int type = item.getType();
        // Before any bytes are reported, only types 2, -1 and 0 get labels; the early return leaves
        // the size, poster and progress views blank.
        if (TextUtils.isEmpty(item.getDownloadSize())) {
            if (type == 2) {
                // Speed is parsed without a fallback, so type 2 needs a numeric speed string even
                // while the download size is empty.
                String speed = String.format(context.getResources().getString(R.string.string_download_speed), FileUtils.getFileSize(Long.parseLong(item.getSpeed().trim()), true));
                helper.setText(R.id.tv_download_state, "0%");
                helper.setText(R.id.tv_down_speed, speed);
            } else if (type == -1) {
                helper.setText(R.id.tv_download_state, "重试");
                helper.setText(R.id.tv_down_speed, "解析资源失败");
            } else if (type == 0) {
                helper.setText(R.id.tv_download_state, "解析中");
                helper.setText(R.id.tv_down_speed, "正在解析");
            }
            return;
        }
        // total size is estimated from the downloaded bytes and the percentage; 0 while that is 0
        long size = percentage == 0 ? 0 : (long)(Long.parseLong(item.getDownloadSize().trim()) / percentage * 100);
        String preSize = String.format(context.getResources().getString(R.string.string_download_count), FileUtils.getFileSize(Long.parseLong(item.getDownloadSize().trim()), false), FileUtils.getFileSize(size, false));
        String speed = String.format(context.getResources().getString(R.string.string_download_speed), FileUtils.getFileSize(Long.parseLong(item.getSpeed().trim()), true));
        String preText = String.format(context.getResources().getString(R.string.string_download_percentage), String.format("%.0f", percentage).trim()) + "%";
        // Integer.parseInt succeeds only if string_download_percentage formats to bare digits;
        // otherwise the catch below leaves the bar at 0.
        String preNumText = String.format(context.getResources().getString(R.string.string_download_percentage), String.format("%.0f", percentage).trim());
        Glide.with(context).load(item.getImageUrl()).transform(new RoundedCorners(20)).error(R.drawable.ic_ui2_load_error_black).into((ImageView) helper.getView(R.id.iv_movie_icon));
        helper.setText(R.id.tv_name, name).setText(R.id.tv_down_size, preSize);
        try {
            ((ViMatrixProgressBar) helper.getView(R.id.pb_download)).setProgress(Integer.parseInt(preNumText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 shows the check percentage instead of download progress, 4 offers "继续", and 5
        // shows a waiting state; other codes leave the labels blank.
        if (type == 2) {
            helper.setText(R.id.tv_download_state, preText);
            helper.setText(R.id.tv_down_speed, speed);
        } else if (type == 1) {
            helper.setText(R.id.tv_download_state, item.getCheckPercentage() + "%");
            helper.setText(R.id.tv_down_speed, "正在校验文件完整性");
        } else if (type == 4) {
            helper.setText(R.id.tv_download_state, "继续");
            helper.setText(R.id.tv_down_speed, "暂停中");
        } else if (type == 5) {
            helper.setText(R.id.tv_download_state, "等待中");
            helper.setText(R.id.tv_down_speed, "正在链接资源");
        }
    }

}
