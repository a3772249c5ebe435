/*
 * Classifies a failed article download as either missing connectivity or anything else.
 */
package com.syraren.articles.data

enum class ArticlesDownloadingError {
    NO_INTERNET_CONNECTION,
    UNKNOWN
}
