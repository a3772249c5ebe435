/*
 * Turns the item insertions and removals reported through ListUpdateCallback into adapter
 * notifications for a list in which each section key takes one row ahead of its items. onInserted
 * and onRemoved compare the affected run against the old and new section maps. They turn each
 * resulting Group into a range insert or remove, plus an optional single-row change. These
 * notifications are only queued, and nothing reaches the adapter until applyChanges posts the
 * queue to the RecyclerView. Positions are found by equality in a flattened key-then-items list,
 * so duplicate items resolve to their first occurrence.
 */
package com.syraren.healbegobe.ui.common.components.sectionsrecycler

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * The item lists are the flat lists whose positions the callbacks receive, with no section rows.
 * The section maps group the same items by key, and their iteration order is the order the
 * sections take on screen.
 */
class SectionsAdapterListUpdateCallback<KEY, ITEM>(
    private val recyclerView: RecyclerView,
    private val adapter: SectionsRecyclerAdapter<KEY, ITEM>,
    private val newItems: List<ITEM>,
    private val oldItems: List<ITEM>,
    private val newSections: Map<KEY, List<ITEM>>,
    private val oldSections: Map<KEY, List<ITEM>>
) : ListUpdateCallback {

    /**
     * Holds the notifications that wait for applyChanges, in the order the callbacks produced
     * them: for each group a range insert or remove, then its change when one is needed.
     */
    private val afterUpdate = mutableListOf<() -> Unit>()

    override fun onChanged(position: Int, count: Int, payload: Any?) {
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onInserted(position: Int, count: Int) {
        // Positions refer to newItems, so the inserted run is newItems from position up to
        // position + count. Each returned group's indexes already count the section header rows.
        insertionGroups(newItems.subList(position, position + count), position).forEach { group ->
            afterUpdate.add { adapter.notifyItemRangeInserted(group.startIndex, group.size()) }
            if (group.isNeedChange()) {
                afterUpdate.add { adapter.notifyItemChanged(group.updateIndex) }
            }
        }
    }

    override fun onRemoved(position: Int, count: Int) {
        // Removed items are read from oldItems and located in the old sections, since they no
        // longer exist in the new ones.
        removalGroups(oldItems.subList(position, position + count)).forEach { group ->
            afterUpdate.add { adapter.notifyItemRangeRemoved(group.startIndex, group.size()) }
            if (group.isNeedChange()) {
                afterUpdate.add { adapter.notifyItemChanged(group.updateIndex) }
            }

        }
    }

    /**
     * Each queued notification is posted on its own, so they run later through the RecyclerView in
     * queue order. Clearing afterwards means a second call with no new callbacks posts nothing.
     */
    fun applyChanges() {
        if (afterUpdate.isNotEmpty()) {
            afterUpdate.forEach {
                recyclerView.post(it)
            }

            afterUpdate.clear()
        }
    }

    /**
     * Needs a non-empty run, since last is read by index. The inserted items are spliced into
     * oldItems at index and sectioned again by the adapter, and the keys around the run in that
     * list decide which Insertion case applies.
     */
    private fun insertionGroups(insertedItems: List<ITEM>, index: Int): List<Group> {
        val old = oldSections
        val new = newSections
        val first = insertedItems.firstOrNull()
        val last = insertedItems[insertedItems.size - 1]
        val firstKey = new.sectionKey(first)
        val lastKey = new.sectionKey(last)
        val inOldFirst = old.containsKey(firstKey)
        val inOldLast = old.containsKey(lastKey)
        val newListWithInsert = oldItems.toMutableList()
            .apply { addAll(index, insertedItems) }

        val newSectionsWithInsert = adapter.initSections(newListWithInsert)
        // prevIndex is the flat position just before the run. At index 0 it is -1 and is never
        // read, because oldPrevKey is null there.
        val prevIndex = newListWithInsert.indexOf(insertedItems.firstOrNull()) - 1
        val oldPrevKey = if (index == 0) null else newSectionsWithInsert.sectionKey(newListWithInsert[prevIndex])
        val nextIndex = newListWithInsert.indexOf(last) + 1
        // nextIndex equals the list size when the run comes last, and oldNextKey is then null.
        val oldNextKey = if (nextIndex != newListWithInsert.size) newSectionsWithInsert.sectionKey(newListWithInsert[nextIndex]) else null
        val firstKeyId = newSectionsWithInsert.keyIndex(firstKey)
        val lastKeyId = newSectionsWithInsert.keyIndex(lastKey)
        // keyIndex gives a section's position in map order, so a difference of 1 means the first
        // and last keys are neighbouring sections. A null or missing key gives -1.
        val isSeparated = abs(firstKeyId - lastKeyId) == 1
        val prevKeyId = newSectionsWithInsert.keyIndex(oldPrevKey)
        val nextKeyId = newSectionsWithInsert.keyIndex(oldNextKey)
        // With no previous key the run starts the list, which has no empty section above it, so it
        // does not count as separated.
        val isSeparatedToPrev = oldPrevKey != null && abs(firstKeyId - prevKeyId) == 1
        val isSeparatedToNext = abs(lastKeyId - nextKeyId) == 1
        // A key counts as filled only when the old map had it with at least one item. A key that
        // is present but empty is in the old map yet not filled.
        val isFilledFirstKey = inOldFirst && old[firstKey]?.isNotEmpty() == true
        val isFilledLastKey = inOldLast && old[lastKey]?.isNotEmpty() == true
        val sameToFullList = isFilledFirstKey && isFilledLastKey && firstKey == lastKey

        // Indexes into this list are adapter positions with header rows counted. Example: after
        // inserting x, sections A:[a1] and B:[b1, x] give [A, a1, B, b1, x], so firstIndex and
        // lastIndex are both 4.
        val newListIndexed = newSectionsWithInsert.flatten()
        val firstIndex = newListIndexed.indexOf(insertedItems.firstOrNull())
        val lastIndex = newListIndexed.indexOf(insertedItems.lastOrNull())

        val case = Insertion.define(
            sameToFullList,
            inOldFirst,
            inOldLast,
            isFilledFirstKey,
            isFilledLastKey,
            isSeparated,
            isSeparatedToPrev,
            isSeparatedToNext
        )

        // This is the adapter position of the header row of the last inserted item's section.
        val nextKeyNewId = newListIndexed.indexOf(lastKey)

        return when (case) {
            Insertion.SAME_ROW -> Insertion.sameSection(firstIndex, lastIndex)
            Insertion.NOT_FROM_START_NOT_TO_END -> Insertion.notFromStartNotToEnd(
                firstIndex,
                lastIndex,
                nextKeyNewId
            )
            Insertion.NOT_FROM_START_STEAL_PART_OF_NEXT_EMPTY -> Insertion.notFromStartStealPartOfNextEmpty(firstIndex, lastIndex)
            Insertion.NOT_FROM_START_REPLACE_NEXT_EMPTY -> Insertion.notFromStartReplaceNextEmpty(firstIndex, lastIndex)
            Insertion.NOT_TO_END_STEAL_PART_OF_PREV_EMPTY -> Insertion.notToEndStealPartOfPrevEmpty(
                firstIndex,
                lastIndex,
                nextKeyNewId
            )
            Insertion.NOT_TO_END_REPLACE_PREV_EMPTY -> Insertion.notToEndReplacePrevEmpty(
                firstIndex,
                lastIndex,
                nextKeyNewId
            )
            Insertion.REPLACE_EMPTY_COMPLETELY -> Insertion.replaceEmptyCompletely(firstIndex, lastIndex)
            Insertion.BREAK_EMPTY -> Insertion.breakEmpty(firstIndex, lastIndex)
            Insertion.WHOLE_SECTIONS_AT_END_OF_EMPTY -> Insertion.wholeSectionsAtEndOfEmpty(firstIndex, lastIndex)
            Insertion.WHOLE_SECTIONS_AT_START_OF_EMPTY -> Insertion.wholeSectionsAtStartOfEmpty(firstIndex, lastIndex)
            else -> Insertion.fullList(newSectionsWithInsert.flatten().filterNotNull())
        }
    }


    // Each section key followed by its items, in map order.
    private fun <K, V> Map<K, List<V?>>.flatten(): List<Any?> {
        // Example: A:[a1] and B:[b1, b2] flatten to [A, a1, B, b1, b2], so b1 sits at adapter
        // position 3.
        return entries.fold(mutableListOf()) { acc, (key, el) ->
            acc.addAll(listOf(key).plus(el))
            acc
        }
    }


    /**
     * Works on the old sections only. Example: with old A:[a1, a2] and B:[b1], removing a2 and b1
     * gives firstIndex 2 and lastIndex 4 in [A, a1, a2, B, b1]. The first key is A, which has no
     * previous section; the last key is B, which has no next section; and the run ends at B's last
     * item.
     */
    private fun removalGroups(removedElements: List<ITEM>): List<Group> {
        val es = oldSections
        val olli = oldSections.entries.fold(mutableListOf<Any?>()) { acc, (key, elements) ->
            acc.addAll(listOf(key).plus(elements))
            acc
        }
        val first = removedElements.firstOrNull()
        val firstIndex = if (first != null) olli.indexOf(first) else -1

        val last = removedElements.lastOrNull()
        val lastIndex = if (last != null) olli.indexOf(last) else -1

        // An empty run, or an item not found in the old sections, yields no groups and so no
        // notifications.
        if ((firstIndex == -1 || lastIndex == -1)) {
            return emptyList()
        }


        val firstIndexInSection = es.indexInSection(first)
        val firstKey = es.sectionKey(first)
        // This is the section just before the first item's section, or null when that section
        // comes first. nextKey below does the same for the section after the last one.
        val prevKey = es.keyAtIndex(es.keyIndex(firstKey) - 1)


        val lastIndexInSection = es.indexInSection(last)
        val lastKey = es.sectionKey(last)
        val nextKey = es.keyAtIndex(es.keyIndex(lastKey) + 1)

        // True when the run starts at the first item of its section. The next flag is true when
        // the run ends at its section's last item, and it compares against 0 when the key has no
        // list.
        val isDeletedAllFirstSection = firstIndexInSection == 0
        val isDeletedAllLastSection = lastIndexInSection == (es[lastKey]?.size?.minus(1) ?: 0)
        // The Empty flags mean there is no neighbouring section at all. The EmptyLocal flags mean
        // a neighbouring section exists but has no items. Elvis binds tighter than &&, so a
        // missing list counts as empty only when the neighbour key exists.
        val isPrevKeyEmpty = prevKey == null
        val isNextKeyEmpty = nextKey == null
        val isPrevKeyEmptyLocal = !isPrevKeyEmpty && es[prevKey]?.isEmpty() ?: true
        val isNextKeyEmptyLocal =
            !isNextKeyEmpty && es[nextKey]?.isEmpty() ?: true
        // Filled means the neighbouring section exists and holds at least one item.
        val isPrevKeyIsFilled = !isPrevKeyEmpty && es[prevKey]?.isNotEmpty() == true
        val isNextKeyIsFilled = !isNextKeyEmpty && es[nextKey]?.isNotEmpty() == true
        val sameSectionToDelete = firstKey == lastKey

        val case = Deletion.define(
            sameSectionToDelete,
            isDeletedAllFirstSection,
            isDeletedAllLastSection,
            isPrevKeyEmpty,
            isNextKeyEmpty,
            isPrevKeyEmptyLocal,
            isNextKeyEmptyLocal,
            isPrevKeyIsFilled,
            isNextKeyIsFilled
        )

        return when (case) {
            Deletion.SAME_ROW -> Deletion.sameRow(firstIndex, lastIndex)
            Deletion.NOT_FROM_START_NOT_TO_END -> Deletion.notFromStartNotToEnd(
                firstIndex,
                lastIndex,
                lastIndexInSection
            )

            Deletion.WHOLE_SECTIONS_BETWEEN_TWO_EMPTY -> Deletion.wholeSectionsBetweenTwoEmpty(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_BETWEEN_TWO_FULL -> Deletion.wholeSectionsBetweenTwoFull(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_THE_START_BEFORE_FULL -> Deletion.wholeSectionsAtTheStartBeforeFull(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_THE_START_BEFORE_EMPTY -> Deletion.wholeSectionsAtTheStartBeforeEmpty(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_THE_END_AFTER_FULL -> Deletion.wholeSectionsAtTheEndAfterFull(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_THE_END_AFTER_EMPTY -> Deletion.wholeSectionsAtTheEndAfterEmpty(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_NOT_IN_THE_END_AFTER_EMPTY -> Deletion.wholeSectionsNotAtTheEndAfterEmpty(
                firstIndex,
                lastIndex
            )

            Deletion.WHOLE_SECTIONS_AT_NOT_IN_THE_START_BEFORE_EMPTY -> Deletion.wholeSectionsNotAtTheStartBeforeEmpty(
                firstIndex,
                lastIndex
            )

            Deletion.FROM_START_NOT_TO_END_AFTER_EMPTY -> Deletion.fromStartNotToEndAfterEmpty(
                firstIndex,
                lastIndex,
                lastIndexInSection
            )

            Deletion.FROM_START_NOT_TO_END_AFTER_FULL -> Deletion.fromStartNotToEndAfterFull(
                firstIndex,
                lastIndex,
                lastIndexInSection
            )

            Deletion.NOT_FROM_START_TO_END_BEFORE_FULL -> Deletion.notFromStartToEndBeforeFull(
                firstIndex,
                lastIndex
            )

            Deletion.NOT_FROM_START_TO_END_BEFORE_EMPTY -> Deletion.notFromStartToEndBeforeEmpty(
                firstIndex,
                lastIndex
            )

            else -> Deletion.fullList(olli)
        }
    }

    /**
     * Returns the index within the first section whose list contains el, or -1 if no section does.
     */
    private fun <K, V> Map<K, List<V>>.indexInSection(el: V?): Int {
        this.forEach { (_, item) ->
            if (el in item) {
                return item.indexOf(el)
            }
        }
        return -1
    }

    /**
     * Scans the keys linearly in map order; a null or absent key gives -1.
     */
    private fun <K : Any?, V : Any?> Map<K, V>.keyIndex(key: K?): Int {
        if (key == null) {
            return -1
        }
        this.entries.forEachIndexed { index, it ->
            if (key == it.key) {
                return index
            }
        }

        return -1
    }

    /**
     * Returns the first section, in map order, whose list contains el, or null when none does.
     */
    private fun <K, V> Map<K, List<V>>.sectionKey(el: V?): K? {
        this.forEach { (key, item) ->
            if (el in item) {
                return key
            }
        }

        return null
    }

    /**
     * Returns null for a negative position or one past the last key; elementAt walks the key set
     * in iteration order.
     */
    private fun <K, V> Map<K, V>.keyAtIndex(position: Int): K? {
        if (position < 0) {
            return null
        }

        return if (keys.size - 1 >= position) {
            keys.elementAt(position)
        } else {
            null
        }
    }

}
