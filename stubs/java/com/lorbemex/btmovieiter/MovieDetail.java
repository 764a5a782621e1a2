// Stand-in for the maker's movie-source interface (com.lorbemex.btmovieiter): a movie's info lines and download links.
package com.lorbemex.btmovieiter;

import java.util.ArrayList;
import java.util.List;

public class MovieDetail {

    private List<String> infos = new ArrayList<>();
    private List<MoviceDownload> downloads = new ArrayList<>();

    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }

    public List<MoviceDownload> getDownloads() {
        return downloads;
    }

    public void setDownloads(List<MoviceDownload> downloads) {
        this.downloads = downloads;
    }

    /** One download link (a magnet) and its shown name. */
    public static class MoviceDownload {

        private String name;
        private String downurl;

        public MoviceDownload() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDownurl() {
            return downurl;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }
    }
}
