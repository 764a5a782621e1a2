/*
 * Shows a two-column grid of movies and a floating button that opens a search dialog. initView
 * fills allPopularList from three parallel string-array resources and then calls refreshPopular.
 * refreshPopular copies a random selection of that pool into movies for the adapter, or asks
 * MainViewModel for a list when the pool is empty. The observer on findMovielistLiveData replaces
 * the pool with the returned list, keeping eight random picks when it is longer, and calls
 * refreshPopular again. A search either opens the result screen directly or first passes a
 * free-trial check that can send the user to the pay screen instead.
 */
package com.lorbemex.btdownload.ui.fragmengs.search;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.constants.FeatureEnum;
import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.NavigationUtils;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentSearchBinding;
import com.lorbemex.btdownload.ui.adapters.MovieAdapter;
import com.lorbemex.btdownload.ui.viewmodel.MainViewModel;
import com.lorbemex.btdownload.utils.AppUtils;
import com.lorbemex.btdownload.utils.FreeTrialsUtils;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btdownload.utils.RandomListUtils;
import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment<FragmentSearchBinding, MainViewModel> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Pool that refreshPopular samples from; it is filled from resources in initView and replaced
     * by the observer on findMovielistLiveData.
     */
    private List<Movie> allPopularList = new ArrayList<>();
    /**
     * List handed to the adapter; refreshPopular clears and refills it in place, and item clicks
     * index into it by adapter position.
     */
    private List<Movie> movies = new ArrayList<>();
    private MovieAdapter adapter;

    public SearchFragment() {
    }

    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {

        if (getActivity() == null)
            return;

        adapter = new MovieAdapter(movies, getActivity());
        viewBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        viewBinding.recyclerView.setAdapter(adapter);
        // Spacing for the two-column grid: even positions are the left column and odd positions
        // the right, so outer edges get the x8 offset and inner edges get x4, and positions 0 and
        // 1 also get x8 on top. A view with no adapter position yields -1, which matches neither
        // case, so it keeps whatever offsets the superclass set.
        viewBinding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int padding = getResources().getDimensionPixelOffset(R.dimen.x8);
                int padding4 = getResources().getDimensionPixelOffset(R.dimen.x4);
                switch (position % 2) {
                    case 0:
                        if (position == 0) {
                            outRect.set(padding, padding, padding4, padding4);
                        } else {
                            outRect.set(padding, padding4, padding4, padding4);
                        }
                        break;
                    case 1:
                        if (position == 1) {
                            outRect.set(padding4, padding, padding, padding4);
                        } else {
                            outRect.set(padding4, padding4, padding, padding4);
                        }
                        break;
                }

            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Navigations.goActMovieDetails(movies.get(position));
        });
        viewBinding.fabSearch.setOnClickListener(v -> {
            showSearch();
        });

        // The three arrays are read by the same index, so movie_detailurl and movie_imageurl need
        // at least as many entries as movie_name or the loop throws.
        String[] nameArr = getResources().getStringArray(R.array.movie_name);
        String[] detailUrl = getResources().getStringArray(R.array.movie_detailurl);
        String[] imageUrl = getResources().getStringArray(R.array.movie_imageurl);
        for (int i = 0; i < nameArr.length; i++) {
            Movie movie = new Movie();
            movie.setName(nameArr[i]);
            movie.setDetailUrl(detailUrl[i]);
            movie.setImageUrl(imageUrl[i]);
            allPopularList.add(movie);
        }

        // If movie_name is empty the pool stays empty, and this call requests the list from the
        // view model instead.
        refreshPopular(null);
    }

    private void showSearch() {

        if (getActivity() == null) return;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null, false);
        EditText editText = view.findViewById(R.id.editText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // The text is read when the button is pressed, not when the dialog is built.
        builder.setPositiveButton("搜索", (DialogInterface dialog, int which) -> {

            String searchKey = editText.getText().toString();
            search(searchKey);

        });

        builder.create().show();
        AppUtils.showSoftInput(getActivity(), editText);

    }

    @Override
    protected void initObservers() {

        viewModel.progressDialogLiveData.observe(this, showProgressDialog -> {
            if (showProgressDialog) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        });

        // A null result leaves the pool empty, so the refreshPopular call below asks the view
        // model again.
        viewModel.findMovielistLiveData.observe(this, movies -> {
            allPopularList.clear();
            if (movies != null) {
                List<Movie> movieList = createRandoms(movies, 8);
                if (movieList == null) {
                    allPopularList.addAll(movies);
                } else {
                    allPopularList.addAll(movieList);
                }
            }
            refreshPopular(null);
        });

    }

    /**
     * Returns the input list itself when it has count items or fewer. Otherwise it draws random
     * indexes, uses the map's keys to reject repeats, and stops once count distinct items are
     * collected. For 20 movies and a count of 8, the result holds 8 different movies in the order
     * they were drawn.
     */
    private List<Movie> createRandoms(List<Movie> list, int count) {

        Map<Integer, String> nums = new HashMap<>();

        List<Movie> randoms = new ArrayList<>();

        if (list.size() <= count) {
            return list;
        }

        while (nums.size() < count) {
            int rand = (int) (Math.random() * (list.size()));
            if (!nums.containsKey(rand)) {
                nums.put(rand, "");
                randoms.add(list.get(rand));
            }
        }

        return randoms;

    }

    /**
     * Requests a list when the pool is empty. Otherwise it replaces the adapter's contents with
     * what RandomListUtils.getRandomList returns for a count of 50, then redraws the grid.
     */
    private void refreshPopular(View v) {
        if (allPopularList.size() == 0) {
            viewModel.getFindList();
        } else {
            movies.clear();
            movies.addAll(RandomListUtils.getRandomList(allPopularList, 50));
            adapter.notifyDataSetChanged();
        }
    }

    private void deleteHistory(View v) {
        viewModel.deleteAllSearchHistory();
    }

    /**
     * The result screen opens directly when AppConfig.isToll() is false or CacheUtils grants
     * BTSEARCH. Otherwise the free_trials limit is compared with the stored count for the "search"
     * feature. With a limit of 3 and a count of 2, the count becomes 3, the key is added to search
     * history and results open. The next search sees 3, which is not below 3, and opens the pay
     * screen, as does any limit of 0 or less. Only this trial branch records search history.
     */
    private void search(String searchKey) {

        boolean tolL = AppConfig.isToll();
        if (tolL) {

            boolean canUs = CacheUtils.canUse(FeatureEnum.BTSEARCH);
            if (!canUs) {
                int free = FreeTrialsUtils.getFreeTrials();
                int count = FreeTrialsUtils.getUserTrialCount("search");

                if (free > 0) {
                    if (count < free) {
                        FreeTrialsUtils.increaseUserTrialCount("search");
                        viewModel.addSearchHistory(searchKey);
                        Navigations.goActSearchResult(searchKey);
                    } else {
                        NavigationUtils.goActPay(getActivity());
                    }
                } else {
                    NavigationUtils.goActPay(getActivity());
                }

            } else {
                Navigations.goActSearchResult(searchKey);
            }

        } else {
            Navigations.goActSearchResult(searchKey);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
