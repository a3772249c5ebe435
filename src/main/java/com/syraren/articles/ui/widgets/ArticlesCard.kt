/*
 * Draws a Compose card that lists articles: an uppercase title, one row per article with a divider
 * under it, and a full-width footer button. ArticlesCard walks a mixed list of ArticleDataType,
 * hands each ArticleModel to ArticleItem and skips header entries. A tapped row passes its
 * ArticleModel to onArticleClick, and the footer calls onSeeAllClick. The private header and
 * footer helpers each uppercase a string resource at render time.
 */
package com.syraren.articles.ui.widgets

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syraren.articles.R
import com.syraren.articles.models.ArticleDataType
import com.syraren.articles.models.ArticleHeaderModel
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.theme.LightBlack30
import com.syraren.healbesdk.utils.dateutil.DateUtil

// Placeholder article data; every odd item has no value in the fifth field
val articlesFakeData = List(3) { index ->
    ArticleModel(
        "When your cells absorb energy from food, they release water. " +
                "GoBe3 can sense this fluid change with its bioimpedance sensor and the FLOW technology, " +
                "which calculates",
        DateUtil.getCurrentTimestamp(),
        index,
        "",
        if (index % 2 != 0) null else "",
        "Calorie intake in detail",
        ""
    )
}

@Composable
fun ArticlesCard(
    articles: List<ArticleDataType>,
    onArticleClick: (ArticleModel) -> Unit,
    onSeeAllClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CardHeader(R.string.new_for_you)
            // Rows keep list order. ArticleHeaderModel entries and any other subtype draw nothing,
            // so an empty list or one holding only headers still shows the title and footer.
            articles.forEach {
                when (it) {
                    is ArticleModel -> {
                        ArticleItem(it, onClick = onArticleClick)
                        // A divider follows every article, including the last, so one always sits
                        // right above the footer button.
                        Divider()
                    }
                    is ArticleHeaderModel -> {}
                }
            }
            CardFooterWithButton(R.string.see_all, onSeeAllClick)
        }
    }
}

@Composable
private fun CardHeader(@StringRes titleResId: Int, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first. Because defaultMinSize comes before padding, the
    // 44dp minimum includes the 16dp top and 12dp bottom padding, which leaves at least 16dp for
    // the text.
    Text(
        stringResource(titleResId).uppercase(),
        modifier.fillMaxWidth()
            .defaultMinSize(minHeight = 44.dp)
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp),
        color = LightBlack30,
        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.W500)
    )
}

@Composable
private fun CardFooterWithButton(@StringRes textResId: Int, onClick: () -> Unit) {
    // Height is fixed at 52dp whatever the label length, and the label is uppercased like the
    // header.
    TextButton(
        onClick,
        modifier = Modifier.fillMaxWidth().height(52.dp)
    ) {
        Text(stringResource(textResId).uppercase())
    }
}
