/*
 * Lists the download entries of a MovieDetail, one row per MoviceDownload, and each row shows only
 * the entry's name as underlined text in item_download_url.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbemex.btdownload.R;
import com.lorbemex.btmovieiter.MovieDetail;

import java.util.List;

public class DownUrlsAdapter extends BaseQuickAdapter<MovieDetail.MoviceDownload, BaseViewHolder> {

    private Context context;
    public DownUrlsAdapter(List<MovieDetail.MoviceDownload> data, Context context) {
        super(R.layout.item_download_url, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieDetail.MoviceDownload item) {
        TextView textView = helper.getView(R.id.tv_name);
        // setFlags replaces the paint's whole flag set with the underline flag. It runs on every
        // bind, so a recycled row keeps the same look.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helper.setText(R.id.tv_name, item.getName());

    }

}
