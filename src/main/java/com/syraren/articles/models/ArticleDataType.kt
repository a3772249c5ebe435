/*
 * Sealed marker type grouping article data; ArticleModel implements it.
 */
package com.syraren.articles.models

sealed interface ArticleDataType
