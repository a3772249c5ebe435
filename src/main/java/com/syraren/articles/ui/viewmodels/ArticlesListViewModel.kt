/*
 * Turns the manager's article flow into one list with month headers inserted, and exposes it as
 * LiveData. The downloading flag and error events are exposed the same way, all collected in the
 * ViewModel scope. refresh calls updateArticles with the locale last given to setLocale, or an
 * empty string if setLocale was never called.
 */
package com.syraren.articles.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.syraren.articles.data.ArticlesDownloadingError
import com.syraren.articles.data.ArticlesManager
import com.syraren.articles.models.ArticleDataType
import com.syraren.articles.models.ArticleHeaderModel
import com.syraren.articles.utils.Event
import com.syraren.healbesdk.utils.dateutil.month
import java.util.Calendar
import java.util.LinkedList
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class ArticlesListViewModel(
        private val articlesManager: ArticlesManager
) : ViewModel() {

    /**
     * Stays empty until setLocale runs, and refresh sends whatever value it holds at that moment.
     */
    private var locale: String = ""

    val articles: LiveData<List<ArticleDataType>> =
            articlesManager.articles
                    .map {
                        val result = LinkedList<ArticleDataType>()

                        // A month header goes before the first article and wherever the month changes
                        val prevCal = Calendar.getInstance()
                        // Both calendars start at the current time, so on the first article
                        // prevCal holds now rather than a real previous date.
                        val cal = Calendar.getInstance()
                        for (model in it) {
                            // Moves the previous article's date into prevCal before cal takes the
                            // current one.
                            prevCal.time = cal.time
                            cal.time = model.date
                            // The isEmpty check forces a header before the first article whatever
                            // prevCal holds. Only adjacent articles are compared, so dates 5 May,
                            // 2 May, 28 Apr give header, a, b, header, c.
                            if (prevCal.month != cal.month || result.isEmpty()) {
                                // The header takes the date of the first article in its month.
                                result.add(ArticleHeaderModel(model.date))
                            }
                            result.add(model)
                        }

                        result
                    }
                    .asLiveData(viewModelScope.coroutineContext)

    val isRefreshing: LiveData<Boolean> = articlesManager.isDownloading
            .asLiveData(viewModelScope.coroutineContext)

    val errors: LiveData<Event<ArticlesDownloadingError>> = articlesManager.errors
            .asLiveData(viewModelScope.coroutineContext)

    fun setLocale(locale: String) {
        this.locale = locale
    }

    fun refresh() {
        // The launch runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            articlesManager.updateArticles(locale, true)
        }
    }
}
