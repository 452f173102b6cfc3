/*
 * Enumerates the two article layout directions, HOR and VER.
 */
package ru.syneren.napint.common.article

enum class ArticleLayoutType {
    HOR, VER
}
