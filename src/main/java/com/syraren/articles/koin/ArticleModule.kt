/*
 * Koin wiring for articles: the store, service, network and manager are app-wide singletons, view
 * models are built per owner, and each get() is resolved by type.
 */
package com.syraren.articles.koin

import com.syraren.articles.data.ArticleLocalStore
import com.syraren.articles.data.ArticleNetwork
import com.syraren.articles.data.ArticleService
import com.syraren.articles.data.ArticlesManager
import com.syraren.articles.ui.viewmodels.ArticlesListViewModel
import com.syraren.articles.ui.viewmodels.DashboardArticlesViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val articleModule = module {
    // androidContext() only works if Koin was started with an Android context.
    single { ArticleLocalStore(androidContext()) }
    // The explicit type binds this instance to ArticleService, so later get() calls for that type
    // receive it.
    single<ArticleService> { ArticleNetwork.createArticlesService() }
    single { ArticleNetwork(get()) }
    single { ArticlesManager(get(), get()) }
    viewModel { DashboardArticlesViewModel(get()) }
    viewModel { ArticlesListViewModel(get()) }
}
