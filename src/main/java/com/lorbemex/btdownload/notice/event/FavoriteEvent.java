package com.lorbemex.btdownload.notice.event;

/**
 * 收藏有增删，收藏列表收到后刷新。
 */
public class FavoriteEvent {
}
