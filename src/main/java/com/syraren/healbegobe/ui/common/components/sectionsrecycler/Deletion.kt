/*
 * Classifies a deletion from a sectioned list and turns its bounds into index ranges. define maps
 * boolean facts about the removed span and its neighbouring sections, empty or full row, to one
 * constant. The companion factories build Group lists from start and end indexes. They widen or
 * narrow the range by one on the sides that touch neighbours, and set updateIndex where a
 * neighbouring index also needs a change. No factory checks bounds, so indexes near zero can go
 * negative.
 */
package com.syraren.healbegobe.ui.common.components.sectionsrecycler

enum class Deletion {

    SAME_ROW,
    NOT_FROM_START_NOT_TO_END,
    WHOLE_SECTIONS_BETWEEN_TWO_EMPTY,
    WHOLE_SECTIONS_BETWEEN_TWO_FULL,
    FROM_START_NOT_TO_END_AFTER_EMPTY,
    FROM_START_NOT_TO_END_AFTER_FULL,
    NOT_FROM_START_TO_END_BEFORE_EMPTY,
    NOT_FROM_START_TO_END_BEFORE_FULL,
    WHOLE_SECTIONS_AT_THE_END_AFTER_EMPTY,
    WHOLE_SECTIONS_AT_THE_END_AFTER_FULL,
    WHOLE_SECTIONS_AT_NOT_IN_THE_END_AFTER_EMPTY,
    WHOLE_SECTIONS_AT_THE_START_BEFORE_EMPTY,
    WHOLE_SECTIONS_AT_THE_START_BEFORE_FULL,
    WHOLE_SECTIONS_AT_NOT_IN_THE_START_BEFORE_EMPTY,
    REMOVE_ALL;

    companion object {

        /**
         * Keeps start..end and marks start itself for update: (4, 9) gives Group(4, 9) with
         * updateIndex 4.
         */
        fun notFromStartToEndBeforeEmpty(start: Int, end: Int): List<Group> {
            return create(start, end)
                .apply { updateIndex = startIndex }
                .let(::listOf)
        }

        /**
         * Same as the empty case but drops the last index: (4, 9) gives Group(4, 8) with
         * updateIndex 4.
         */
        fun notFromStartToEndBeforeFull(start: Int, end: Int): List<Group> {
            return create(start, end - 1)
                .apply { updateIndex = startIndex }
                .let(::listOf)
        }

        /**
         * Builds two groups: the first ends count + 2 before end, and the second starts where the
         * first ends and spans count more, so they share that index. (5, 12, 3) gives Group(5, 7)
         * updating 4, then Group(7, 10).
         */
        fun fromStartNotToEndAfterFull(start: Int, end: Int, count: Int): List<Group> {
            return create(start, end)
                .apply {
                    updateIndex = startIndex - 1
                    endIndex = endIndex - count - 1
                    endIndex--
                }
                .let {
                    listOf(
                        it,
                        Group().apply {
                            startIndex = it.endIndex
                            endIndex = startIndex + count
                        }
                    )
                }
        }

        /**
         * Like fromStartNotToEndAfterFull, but the first group begins one earlier: (5, 12, 3)
         * gives Group(4, 7) updating 3, then Group(7, 10).
         */
        fun fromStartNotToEndAfterEmpty(start: Int, end: Int, count: Int): List<Group> {
            return create(start - 1, end)
                .apply {
                    updateIndex = startIndex - 1
                    endIndex = endIndex - count - 1
                    endIndex--
                }
                .let {
                    listOf(
                        it,
                        Group().apply {
                            startIndex = it.endIndex
                            endIndex = startIndex + count
                        }
                    )
                }
        }

        /**
         * Reuses wholeSectionsAtTheStartBeforeFull, so the range is start - 1..end, and updates
         * the index before it: (5, 9) gives Group(4, 9) with updateIndex 3.
         */
        fun wholeSectionsNotAtTheEndAfterEmpty(start: Int, end: Int): List<Group> {
            return wholeSectionsAtTheStartBeforeFull(start, end)
                .first()
                .apply { updateIndex = startIndex - 1 }
                .let(::listOf)
        }

        /**
         * Extends one past end and updates the index before start: (5, 9) gives Group(5, 10) with
         * updateIndex 4.
         */
        fun wholeSectionsNotAtTheStartBeforeEmpty(start: Int, end: Int): List<Group> {
            return create(start, end)
                .apply {
                    incrementEnd()
                    updateIndex = startIndex - 1
                }
                .let(::listOf)
        }

        /**
         * Reaches two before start: (5, 9) gives Group(3, 9). updateIndex stays -1, so
         * isNeedChange is false.
         */
        fun wholeSectionsAtTheEndAfterEmpty(start: Int, end: Int): List<Group> {
            return wholeSectionsAtTheStartBeforeFull(start, end)
                .first()
                .apply { decrementStart() }
                .let(::listOf)
        }

        /**
         * Gives the same result as wholeSectionsAtTheStartBeforeFull: one group start - 1..end
         * with no update.
         */
        fun wholeSectionsAtTheEndAfterFull(start: Int, end: Int): List<Group> {
            return wholeSectionsAtTheStartBeforeFull(start, end)
        }

        /**
         * Covers start - 1..end + 1 with no update: (5, 9) gives Group(4, 10).
         */
        fun wholeSectionsAtTheStartBeforeEmpty(start: Int, end: Int): List<Group> {
            return wholeSectionsAtTheStartBeforeFull(start, end)
                .first()
                .apply { incrementEnd() }
                .let(::listOf)
        }

        fun wholeSectionsAtTheStartBeforeFull(start: Int, end: Int): List<Group> {
            return create(start - 1, end)
                .let(::listOf)
        }

        /**
         * Keeps start..end and updates the index just before it.
         */
        fun wholeSectionsBetweenTwoFull(start: Int, end: Int): List<Group> {
            return create(start, end)
                .apply {
                    updateIndex = startIndex - 1
                }
                .let(::listOf)
        }

        /**
         * Widens by one on both sides, then updates the index before the widened start: (5, 9)
         * gives Group(4, 10) with updateIndex 3.
         */
        fun wholeSectionsBetweenTwoEmpty(start: Int, end: Int): List<Group> {
            return create(start, end)
                .apply {
                    startIndex -= 1
                    endIndex += 1
                    updateIndex = startIndex - 1
                }
                .let(::listOf)
        }

        /**
         * Splits like fromStartNotToEndAfterFull but sets no update index: (5, 12, 3) gives
         * Group(5, 7) and Group(7, 10).
         */
        fun notFromStartNotToEnd(start: Int, end: Int, count: Int): List<Group> {
            return create(start, end)
                .apply {
                    endIndex = endIndex - count - 1
                    endIndex -= 1
                }
                .let {
                    listOf<Group>(
                        it,
                        Group().apply {
                            startIndex = it.endIndex
                            endIndex = startIndex + count
                        }
                    )
                }
        }

        fun sameRow(start: Int, end: Int): List<Group> {
            return create(start, end)
                .let(::listOf)
        }

        fun create(start: Int, end: Int): Group {
            return Group(start, end)
        }

        /**
         * Covers every index of the list. An empty list yields Group(0, -1), whose size is 0.
         */
        fun fullList(flattenMap: List<*>): List<Group> {
            return Group(0, flattenMap.size - 1)
                .let(::listOf)
        }

        fun define(isSameRowDelete: Boolean,
                   isDeletingFirst: Boolean,
                   isDeletingLast: Boolean,
                   atSectionStart: Boolean,
                   atSectionEnd: Boolean,
                   isPrevSectionEmpty: Boolean,
                   isNextSectionEmpty: Boolean,
                   isPrevSectionIsFullRow: Boolean,
                   isNextSectionIsFullRow: Boolean): Deletion {
            // The first matching branch wins, so order settles overlaps. A same-row delete that
            // removes both first and last skips SAME_ROW and goes on to the whole-section checks.
            // REMOVE_ALL is reached only when first and last are both deleted, neither
            // neighbouring section is empty, and no full-row branch matches.
            return when {
                isSameRowDelete && (!isDeletingFirst || !isDeletingLast) -> SAME_ROW
                !isSameRowDelete && !isDeletingFirst && !isDeletingLast -> NOT_FROM_START_NOT_TO_END
                isDeletingFirst && isDeletingLast && isNextSectionEmpty && isPrevSectionEmpty -> WHOLE_SECTIONS_BETWEEN_TWO_EMPTY
                isDeletingFirst && isDeletingLast && isNextSectionIsFullRow && isPrevSectionIsFullRow -> WHOLE_SECTIONS_BETWEEN_TWO_FULL
                isDeletingFirst && isDeletingLast && atSectionEnd && isPrevSectionEmpty -> WHOLE_SECTIONS_AT_THE_END_AFTER_EMPTY
                isDeletingFirst && isDeletingLast && atSectionEnd && isPrevSectionIsFullRow -> WHOLE_SECTIONS_AT_THE_END_AFTER_FULL
                isDeletingFirst && isDeletingLast && !atSectionEnd && isPrevSectionEmpty -> WHOLE_SECTIONS_AT_NOT_IN_THE_END_AFTER_EMPTY
                isDeletingFirst && isDeletingLast && atSectionStart && isNextSectionEmpty -> WHOLE_SECTIONS_AT_THE_START_BEFORE_EMPTY
                isDeletingFirst && isDeletingLast && atSectionStart && isNextSectionIsFullRow -> WHOLE_SECTIONS_AT_THE_START_BEFORE_FULL
                isDeletingFirst && isDeletingLast && !atSectionStart && isNextSectionEmpty -> WHOLE_SECTIONS_AT_NOT_IN_THE_START_BEFORE_EMPTY
                isDeletingFirst && !isDeletingLast && isPrevSectionEmpty -> FROM_START_NOT_TO_END_AFTER_EMPTY
                isDeletingFirst && !isDeletingLast -> FROM_START_NOT_TO_END_AFTER_FULL
                !isDeletingFirst && isDeletingLast && isNextSectionEmpty -> NOT_FROM_START_TO_END_BEFORE_EMPTY
                !isDeletingFirst && isDeletingLast -> NOT_FROM_START_TO_END_BEFORE_FULL
                else -> REMOVE_ALL
            }
        }
    }
}
