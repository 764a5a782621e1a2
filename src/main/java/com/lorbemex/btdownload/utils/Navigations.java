/*
 * Opens the app's screens through ARouter by route path. Each method builds a route, attaches any
 * extras, adds FLAG_ACTIVITY_SINGLE_TOP so an instance already on top of the task is reused
 * instead of stacked, and then navigates. The path constants must match the routes registered on
 * the target activities.
 */
package com.lorbemex.btdownload.utils;

import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorbemex.btmovieiter.Movie;

public class Navigations {

    public static final String SEARCH_ACT_MAIN = "/search/act/main";
    public static final String SEARCH_ACT_MOVIE_DETAILS = "/search/act/movie_details";
    public static final String SEARCH_ACT_SEARCH_RESULT = "/search/act/search_result";
    public static final String SEARCH_ACT_DOWNLOAD = "/search/act/download";
    public static final String SEARCH_ACT_DOWNLOAD_HISTORY = "/search/act/download_history";
    public static final String SEARCH_ACT_PROTOCOL = "/search/act/protocol";
    public static final String SEARCH_ACT_FAVORITE = "/search/act/favorite";
    public static final String SEARCH_ACT_FAQ = "/search/act/faq";

    /**
     * Uses the same route as goActProtocol but adds "title" and "url" string extras, so one screen
     * receives both values from the caller.
     */
    public static void goActWeb(String title, String url) {

        ARouter.getInstance().build(SEARCH_ACT_PROTOCOL)
                .withString("title", title)
                .withString("url", url)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();

    }

    public static void goActMain() {

        ARouter.getInstance().build(SEARCH_ACT_MAIN)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();

    }

    /**
     * Attaches the Movie under the "movie" key through withObject rather than as a string extra.
     */
    public static void goActMovieDetails(Movie movie) {
        ARouter.getInstance().build(SEARCH_ACT_MOVIE_DETAILS)
                .withObject("movie", movie)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    /**
     * SearchFragment passes the dialog text unchanged as the "key" extra, so it may be empty.
     */
    public static void goActSearchResult(String searchKey) {
        ARouter.getInstance().build(SEARCH_ACT_SEARCH_RESULT)
                .withString("key", searchKey)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    public static void goActDownload() {
        ARouter.getInstance().build(SEARCH_ACT_DOWNLOAD)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    public static void goActDownloadHistory() {
        ARouter.getInstance().build(SEARCH_ACT_DOWNLOAD_HISTORY)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    /**
     * Same route as goActWeb, without the title or url extras.
     */
    public static void goActProtocol() {
        ARouter.getInstance().build(SEARCH_ACT_PROTOCOL)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    public static void goActFavotite() {
        ARouter.getInstance().build(SEARCH_ACT_FAVORITE)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    public static void goActFaq() {
        ARouter.getInstance().build(SEARCH_ACT_FAQ)
                .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }
}
