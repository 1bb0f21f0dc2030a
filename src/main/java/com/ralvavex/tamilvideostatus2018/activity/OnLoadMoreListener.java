/*
 * Single-method callback; MainActivity implements it to fetch the next page.
 */
package com.ralvavex.tamilvideostatus2018.activity;

public interface OnLoadMoreListener {
    void onLoadMore();
}
