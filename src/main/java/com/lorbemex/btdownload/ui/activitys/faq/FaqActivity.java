/*
 * Shows five fixed question-and-answer entries in a RecyclerView. They cover magnet links,
 * download speed and playing downloads on a computer. onCreate makes faqToolbar the action bar,
 * with an up arrow that acts as back. initView builds the Faq list, gives it to a FaqAdapter in a
 * vertical linear layout, and adds a decoration that spaces the cards.
 */
package com.lorbemex.btdownload.ui.activitys.faq;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityFaqBinding;
import com.lorbemex.btdownload.ui.adapters.FaqAdapter;
import com.lorbemex.btdownload.utils.Navigations;

import java.util.ArrayList;
import java.util.List;

@Route(path = Navigations.SEARCH_ACT_FAQ)
public class FaqActivity extends BaseActivity<ActivityFaqBinding, BaseViewModel> {

    /**
     * Created in initView and kept for the lifetime of the screen.
     */
    FaqAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the getSupportActionBar calls, so that they work on faqToolbar.
        setSupportActionBar(viewBinding.faqToolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置返回键可用
        // The up arrow runs the normal back handling, so the screen closes just as with the system
        // back key.
        viewBinding.faqToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle("FAQ帮助");
    }

    @Override
    protected void initView() {
        // Entries appear in the order they are added here.
        List<Faq> datas = new ArrayList<>();
        datas.add(new Faq("什么是磁力链接?", "磁力链接是一种特殊链接, 但是它与传统基于文件的位置或名称的普通链接（如http://xxx）不一样, 它只是通过不同文件内容的Hash结果生成一个纯文本的“数字指纹”, 并用它来识别文件."));
        datas.add(new Faq("磁力链接下载速度怎么样?", "磁力链接下载人数越多, 下载速度越快. 所以磁力链接下载速度是不定的. 热门磁力链我们测试速度在每秒8M~10M. (请您以实际为准)"));
        datas.add(new Faq("为什么刚下载速度上不去?", "由于磁力链下载人越多速度越快, 我们会不断搜索其他人上传的资源, 这是一个持续的搜索下载过程, 速度会在资源越多时越快的."));
        datas.add(new Faq("如何在电脑上播放视频?", "开启FTP功能后, 点击 下载目录 按钮, 系统复制电脑访问手机下载目录的地址, 在电脑浏览器输入这个地址, 找到需要播放的视频, 右键复制视频链接地址然后使用播放器(如:VLC播放器)播放."));
        datas.add(new Faq("在电脑上播放视频会消耗手机流量吗?", "在电脑上播放视频, 传输文件等, 使用的是同一个WiFi传输, 不会消耗手机流量."));
        adapter = new FaqAdapter(datas);
        viewBinding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerview.setAdapter(adapter);
        viewBinding.recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets x8 on the left and right. The first gets x8 above and x4 below,
                // the last x4 above and x8 below, and the rest x4 on both. Two neighbours are then
                // 2·x4 apart and the list edges keep x8. With five entries, position 4 takes the
                // last branch. A single entry matches position 0 only, so it gets x4 below. A view
                // with no adapter position (-1) falls to the middle case.
                int position = parent.getChildAdapterPosition(view);
                int x8 = getResources().getDimensionPixelOffset(R.dimen.x8);
                int x4 = getResources().getDimensionPixelOffset(R.dimen.x4);
                if (position == 0) {
                    outRect.set(x8, x8, x8, x4);
                } else if (position == datas.size() - 1) {
                    outRect.set(x8, x4, x8, x8);
                } else {
                    outRect.set(x8, x4, x8, x4);
                }
            }
        });
        // The list was already passed to the adapter, so this call only forces a full rebind.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void initObservers() {

    }
}
