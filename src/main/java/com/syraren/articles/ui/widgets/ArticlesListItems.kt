/*
 * Renders the rows of an article list in Jetpack Compose: a clickable fixed-height row with a
 * cropped thumbnail and up to two text blocks, and a header row showing a localized, capitalized
 * date. The thumbnail loads through Coil's AsyncImage. Its success and error callbacks write a
 * remembered flag that a LaunchedEffect watches, and when the caller allows reloading, the effect
 * bumps a counter that changes the request so the image is fetched again. The size constants tie
 * the thumbnail height to the row height.
 */
package com.syraren.articles.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.syraren.articles.R
import com.syraren.articles.models.ArticleHeaderModel
import com.syraren.articles.models.ArticleModel
import com.syraren.articles.ui.theme.LightBlack60
import com.syraren.articles.ui.theme.LightBlack87
import com.syraren.articles.utils.formatDateForArticle
import com.syraren.articles.utils.getCurrentLocale

import java.util.Locale

private val ArticleItemHeight = 88.dp
private val ArticleThumbnailVerticalPadding = 16.dp
private val ArticleThumbnailWidth = 100.dp
/**
 * The thumbnail fills the row minus its top and bottom padding, 88 - 2 * 16 = 56dp, so the padded
 * image fits the 88dp row exactly.
 */
private val ArticleThumbnailHeight = ArticleItemHeight - (ArticleThumbnailVerticalPadding * 2)

@Composable
fun ArticleItem(
    article: ArticleModel,
    modifier: Modifier = Modifier,
    reloadThumbnail: Boolean = false,
    onClick: (ArticleModel) -> Unit
) {
    // Both are remembered or read once per composition, so the same interaction source survives
    // recomposition and keeps the ripple state tied to this row.
    val interactionSource = remember { MutableInteractionSource() }
    val rippleEffect = ripple()

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.surface)
            .height(ArticleItemHeight)
            .clickable(
                interactionSource = interactionSource,
                indication = rippleEffect,
                onClick = { onClick(article) }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The thumbnail comes first, so the text column starts after its 100dp width; when the url
        // is null or a load has failed, nothing is drawn here and the text starts at the row's
        // left edge.
        ArticleThumbnail(url = article.thumb, reloadThumbnail = reloadThumbnail)

        Column(
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank title or anons is skipped rather than drawn as an empty Text, and each shown
            // block is cut to three lines with an ellipsis.
            if (article.title.isNotBlank()) {
                val title = article.title

                Text(
                    text = title,
                    color = LightBlack87,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.subtitle2
                )
            }

            if (article.anons.isNotBlank()) {
                val anons = article.anons

                Text(
                    text = anons,
                    color = LightBlack60,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

@Composable
private fun ArticleThumbnail(
    url: String?,
    reloadThumbnail: Boolean,
) {
    // Starts at 0 and only grows, by one for each failure handled while reloading is allowed; it
    // is the value sent as retry_hash.
    var requestHash by remember { mutableStateOf(0) }
    // Set true by onError; while it is true the AsyncImage is left out of composition, so a failed
    // thumbnail shows nothing, not even the placeholder.
    var forceReloadImage by remember { mutableStateOf(false) }

    // After a failed load, forceReloadImage is true. While reloadThumbnail is also set, the
    // failure bumps requestHash once, so the next request carries a different retry_hash.
    LaunchedEffect(reloadThumbnail, forceReloadImage) {
        // For example, a load fails, the flag turns true, requestHash goes from 0 to 1 and the
        // flag is cleared, so the image is composed again with retry_hash 1. With reloadThumbnail
        // false the flag stays true and the thumbnail stays hidden until reloadThumbnail turns
        // true and restarts the effect.
        if (reloadThumbnail && forceReloadImage) {
            requestHash++
            forceReloadImage = false
        }
    }
    if (url != null && !forceReloadImage) {
        val density = LocalDensity.current
        // At density 2.0 this gives 200 by 112 px, so Coil loads the image at the displayed pixel
        // size.
        val width = with(density) { ArticleThumbnailWidth.roundToPx() }
        val height = with(density) { ArticleThumbnailHeight.roundToPx() }
        val context = LocalContext.current
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(url)
                .size(width = width, height = height)
                .placeholder(R.drawable.article_placeholder)
                // a changed parameter makes the request differ, so the image is fetched again
                .setParameter("retry_hash", requestHash)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = ArticleThumbnailVerticalPadding)
                .size(width = ArticleThumbnailWidth, height = ArticleThumbnailHeight),
            onSuccess = {
                forceReloadImage = false
            },
            onError = {
                forceReloadImage = true
            },
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun ArticleHeaderItem(header: ArticleHeaderModel, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val locale = LocalConfiguration.current.getCurrentLocale()
        // The date is formatted for the locale of the current configuration, and its first letter
        // is then title-cased in that same locale.
        val dateText = formatDateForArticle(header.date, locale).capitalize(locale)
        Text(
            text = dateText,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Only a lowercase first character is changed, so "monday" becomes "Monday"; an empty string comes
 * back unchanged.
 */
private fun String.capitalize(locale: Locale) =
    this.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
