/*
 * Serves articles to the paging library by position from an in-memory list. The initial load
 * copies the first requested items and reports the full list size. Later range loads copy the
 * requested window.
 */
package com.app.weavy.pagination;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.paging.PositionalDataSource;

import com.app.weavy.models.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticlesPositionalDataSource extends PositionalDataSource<Article> {
    private List<Article> articleList;
    public ArticlesPositionalDataSource(List<Article> list)
    {
        articleList=list;
        Log.d("PaginationDataSource","Constructor");
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Article> callback) {
        List<Article> items = new ArrayList<>();
        try {
            // If requestedLoadSize is larger than the list, get throws once the end is passed and
            // the catch keeps what was already copied; e.g. 20 requested from 12 articles delivers
            // 12.
            for(int i=0;i<params.requestedLoadSize;i++) {
                items.add(articleList.get(i));
            }
        }catch (Exception e)
        {e.printStackTrace();}

        // Start position 0 and the list size as the total count let the paging library work out
        // the positions for later loadRange calls.
        callback.onResult(items,
                0, articleList.size());
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Article> callback) {
        List<Article> articles = new ArrayList<>();
        try {
            // A window that runs past the end is cut short in the same way by the caught
            // exception, so a short or empty page is delivered.
            for (int i = params.startPosition; i < params.startPosition+params.loadSize; i++) {
                articles.add(articleList.get(i));
            }
        }catch (Exception e)
        {e.printStackTrace();}
        callback.onResult(articles);
    }
}
