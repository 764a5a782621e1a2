/*
 * Binds search results: each Movie row in item_search_result shows its poster, with corners
 * rounded to a 20-pixel radius, and its name.
 */
package com.lorbemex.btdownload.ui.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbemex.btdownload.R;
import com.lorbemex.btmovieiter.Movie;

import java.util.List;

public class MovieAdapter extends BaseQuickAdapter<Movie, BaseViewHolder> {

    private Context context;

    public MovieAdapter(List<Movie> list, Context context) {
        super(R.layout.item_search_result, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Movie item) {
        // No error drawable is given here, unlike the other poster lists in these adapters.
        Glide.with(context).load(item.getImageUrl()).transform(new RoundedCorners(20)).into((ImageView) helper.getView(R.id.iv_movie_icon));
        helper.setText(R.id.tv_movie_name, item.getName());
    }


}
