/*
 * Classifies an insertion into a sectioned list and turns its bounds into index ranges. define
 * picks one constant from whether the new span shares a row or section with its neighbours and
 * whether those neighbours are empty. The factories return Group lists from start, end and
 * sometimes a split index. They reach past the span into an adjacent empty and set updateIndex to
 * the neighbouring index that must change. Negative results from start - 2 leave isNeedChange
 * false.
 */
package com.syraren.healbegobe.ui.common.components.sectionsrecycler

enum class Insertion {

    SAME_ROW,
    NOT_FROM_START_NOT_TO_END,
    NOT_FROM_START_STEAL_PART_OF_NEXT_EMPTY,
    NOT_FROM_START_REPLACE_NEXT_EMPTY,
    NOT_TO_END_STEAL_PART_OF_PREV_EMPTY,
    NOT_TO_END_REPLACE_PREV_EMPTY,
    REPLACE_EMPTY_COMPLETELY,
    BREAK_EMPTY,
    WHOLE_SECTIONS_AT_START_OF_EMPTY,
    WHOLE_SECTIONS_AT_END_OF_EMPTY,
    INSERT_ALL;

    companion object {

        /**
         * Takes in the index before start and updates two before it: (5, 9) gives Group(4, 9) with
         * updateIndex 3.
         */
        fun wholeSectionsAtEndOfEmpty(start: Int, end: Int): List<Group> {
            return Group(start - 1, end)
                .apply { updateIndex = start - 2 }
                .let(::listOf)
        }

        /**
         * Same range as wholeSectionsAtEndOfEmpty, but the update falls just after end: (5, 9)
         * updates 10.
         */
        fun wholeSectionsAtStartOfEmpty(start: Int, end: Int): List<Group> {
            return Group(start - 1, end)
                .apply { updateIndex = end + 1 }
                .let(::listOf)
        }

        /**
         * Widens by one on each side and updates two before start: (5, 9) gives Group(4, 10) with
         * updateIndex 3.
         */
        fun breakEmpty(start: Int, end: Int): List<Group> {
            return Group(start - 1, end + 1)
                .apply { updateIndex = start - 2 }
                .let(::listOf)
        }

        fun replaceEmptyCompletely(start: Int, end: Int): List<Group> {
            return Group(start, end)
                .apply { updateIndex = start - 1 }
                .let(::listOf)
        }

        /**
         * Splits around index, which belongs to neither group, and only the first group carries an
         * update: (2, 9, 6) gives Group(2, 5) updating 1, and Group(7, 9).
         */
        fun notToEndReplacePrevEmpty(start: Int, end: Int, index: Int): List<Group> {
            val first = Group(start, index - 1)
                .apply { updateIndex = start - 1 }
            val second = Group(index + 1, end)
            return listOf(first, second)
        }

        /**
         * Like notToEndReplacePrevEmpty, but the first group starts one earlier: (2, 9, 6) gives
         * Group(1, 5) updating 0, and Group(7, 9).
         */
        fun notToEndStealPartOfPrevEmpty(start: Int, end: Int, index: Int): List<Group> {
            val first = Group(start - 1, index - 1)
                .apply { updateIndex = start - 2 }
            val second = Group(index + 1, end)
            return listOf(first, second)
        }

        /**
         * Drops end from the range and marks it for update instead.
         */
        fun notFromStartReplaceNextEmpty(start: Int, end: Int): List<Group> {
            return Group(start, end - 1)
                .apply { updateIndex = end }
                .let(::listOf)
        }

        /**
         * Keeps the whole span and updates the index just after it.
         */
        fun notFromStartStealPartOfNextEmpty(start: Int, end: Int): List<Group> {
            return Group(start, end)
                .apply { updateIndex = end + 1 }
                .let(::listOf)
        }

        fun notFromStartNotToEnd(start: Int, end: Int, index: Int): List<Group> {
            return listOf(
                Group(start, index - 1),
                Group(index + 1, end)
            )
        }

        fun sameSection(start: Int, end: Int): List<Group> {
            return Group(start, end)
                .let(::listOf)
        }

        /**
         * An empty list gives Group(0, -1), whose size is 0.
         */
        fun fullList(flattenMap: List<*>): List<Group> {
            return Group(0, flattenMap.size - 1)
                .let(::listOf)
        }

        fun define(isSameRowEvent: Boolean,
                   isAtTheStartOfSection: Boolean,
                   isAtTheEndOfSection: Boolean,
                   isSameNextSection: Boolean,
                   isSamePrevSection: Boolean,
                   isInsertInTheMiddleOfEmpty: Boolean,
                   isNextSectionIsEmpty: Boolean,
                   isPrevSectionIsEmpty: Boolean): Insertion {
            // The first match wins. SAME_ROW beats everything, and a start-of-section insert that
            // is not also at the end falls to NOT_FROM_START_STEAL_PART_OF_NEXT_EMPTY unless the
            // replace branch matched first. The last four branches cover every pairing of the two
            // empty flags, so INSERT_ALL needs isSameNextSection or isSamePrevSection true with no
            // earlier match.
            return when {
                isSameRowEvent -> SAME_ROW
                isSamePrevSection && isSameNextSection && isInsertInTheMiddleOfEmpty -> NOT_FROM_START_NOT_TO_END
                isAtTheStartOfSection && isSameNextSection && !isSamePrevSection && isPrevSectionIsEmpty -> NOT_FROM_START_REPLACE_NEXT_EMPTY
                isAtTheStartOfSection && !isAtTheEndOfSection -> NOT_FROM_START_STEAL_PART_OF_NEXT_EMPTY
                isAtTheEndOfSection && isSamePrevSection && !isSameNextSection  && isNextSectionIsEmpty -> NOT_TO_END_REPLACE_PREV_EMPTY
                isAtTheEndOfSection && !isAtTheStartOfSection -> NOT_TO_END_STEAL_PART_OF_PREV_EMPTY
                !isSameNextSection && !isSamePrevSection && isNextSectionIsEmpty && isPrevSectionIsEmpty -> REPLACE_EMPTY_COMPLETELY
                !isSameNextSection && !isSamePrevSection && !isNextSectionIsEmpty && !isPrevSectionIsEmpty -> BREAK_EMPTY
                !isSameNextSection && !isSamePrevSection && isNextSectionIsEmpty && !isPrevSectionIsEmpty -> WHOLE_SECTIONS_AT_START_OF_EMPTY
                !isSameNextSection && !isSamePrevSection && !isNextSectionIsEmpty && isPrevSectionIsEmpty -> WHOLE_SECTIONS_AT_END_OF_EMPTY
                else -> INSERT_ALL
            }
        }
    }
}
