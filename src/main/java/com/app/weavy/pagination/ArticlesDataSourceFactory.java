/*
 * Supplies the paging library with one positional data source over a list of articles; a null or
 * empty list is replaced by a new empty list, so the source never holds null.
 */
package com.app.weavy.pagination;

import android.util.Log;

import androidx.paging.DataSource;

import com.app.weavy.models.Article;

import java.util.ArrayList;
import java.util.List;

public class ArticlesDataSourceFactory  extends DataSource.Factory{
    private static final String TAG= ArticlesDataSourceFactory.class.getSimpleName();
    private ArticlesPositionalDataSource articlesPositionalDataSource;
    public ArticlesDataSourceFactory(List<Article> list)
    {
        if(list!=null&&!list.isEmpty()) {
            Log.d("PaginationFactory", "NotNullLogs");
            articlesPositionalDataSource = new ArticlesPositionalDataSource(list);
        }
        else
            articlesPositionalDataSource = new ArticlesPositionalDataSource(new ArrayList<Article>());
    }
    @Override
    public DataSource create() {
        // Every call returns the single source built in the constructor, not a new one.
        return articlesPositionalDataSource;
    }
}
