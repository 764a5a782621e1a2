// Stand-in for the maker's movie-source plug-in (a jar from the maker's server that reads a movie site): serves movie-catalogue.txt instead.
package com.lorbemex.btmovieiter.stub;

import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the class path resource movie-catalogue.txt (its format is described at its top).
 * Every call hands out new objects.
 */
public class CatalogueMovieInter implements MovieInter {

    public static final String CATALOGUE = "movie-catalogue.txt";
    public static final String DETAIL_URL_PREFIX = "catalogue://movie/";

    private static class Entry {
        String name;
        String detailUrl;
        List<String> infos = new ArrayList<>();
        List<String[]> downloads = new ArrayList<>();
    }

    private Map<String, Entry> entries;

    public CatalogueMovieInter() {
    }

    /** Movies whose name contains key. */
    @Override
    public List<Movie> searchMovie(String key) {
        List<Movie> result = new ArrayList<>();
        if (key == null) {
            return result;
        }
        for (Entry e : catalogue().values()) {
            if (e.name.contains(key)) {
                result.add(movie(e));
            }
        }
        return result;
    }

    /** The detail of the movie with that detail url, null when there is none. */
    @Override
    public MovieDetail getMovieDetails(String detailUrl) {
        Entry e = catalogue().get(detailUrl);
        if (e == null) {
            return null;
        }
        MovieDetail detail = new MovieDetail();
        detail.setInfos(new ArrayList<>(e.infos));
        List<MovieDetail.MoviceDownload> downloads = new ArrayList<>();
        for (String[] d : e.downloads) {
            MovieDetail.MoviceDownload download = new MovieDetail.MoviceDownload();
            download.setName(d[0]);
            download.setDownurl(d[1]);
            downloads.add(download);
        }
        detail.setDownloads(downloads);
        return detail;
    }

    /** Every movie of the catalogue. */
    @Override
    public List<Movie> getFindList() {
        List<Movie> result = new ArrayList<>();
        for (Entry e : catalogue().values()) {
            result.add(movie(e));
        }
        return result;
    }

    private static Movie movie(Entry e) {
        Movie movie = new Movie();
        movie.setName(e.name);
        movie.setDetailUrl(e.detailUrl);
        movie.setImageUrl("");
        return movie;
    }

    private synchronized Map<String, Entry> catalogue() {
        if (entries == null) {
            entries = read();
        }
        return entries;
    }

    private static Map<String, Entry> read() {
        Map<String, Entry> map = new LinkedHashMap<>();
        InputStream in = CatalogueMovieInter.class.getClassLoader().getResourceAsStream(CATALOGUE);
        if (in == null) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Entry current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", 3);
                if ("M".equals(f[0]) && f.length == 3) {
                    current = new Entry();
                    current.detailUrl = DETAIL_URL_PREFIX + f[1].trim();
                    current.name = f[2].trim();
                    map.put(current.detailUrl, current);
                } else if ("I".equals(f[0]) && current != null && f.length >= 2) {
                    current.infos.add(line.substring(2));
                } else if ("D".equals(f[0]) && current != null && f.length == 3) {
                    current.downloads.add(new String[]{f[1].trim(), f[2].trim()});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }
}
