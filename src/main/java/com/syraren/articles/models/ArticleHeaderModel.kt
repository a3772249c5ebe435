package com.syraren.articles.models

import java.util.Date

/**
 * The month header placed before the first article of each month in the list.
 */
data class ArticleHeaderModel(val date: Date) : ArticleDataType
