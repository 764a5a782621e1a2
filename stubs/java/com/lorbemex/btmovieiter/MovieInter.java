// Stand-in for the maker's movie-source interface (com.lorbemex.btmovieiter): what a movie-source plug-in offers.
package com.lorbemex.btmovieiter;

import java.util.List;

public interface MovieInter {

    List<Movie> searchMovie(String key);

    MovieDetail getMovieDetails(String detailUrl);

    List<Movie> getFindList();
}
