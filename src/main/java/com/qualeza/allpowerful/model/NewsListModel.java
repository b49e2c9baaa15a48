/*
 * Payload of getNewsList: the page number and items, each holding an id, title, source and
 * thumbnail URLs.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class NewsListModel {
    public int pageNum;
    public List<NewsItem> list;

    public static class NewsItem {
        public String newsid;
        public String title;
        public String source;
        public List<String> thumbnails_qqnews;
    }
}
