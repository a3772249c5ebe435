/*
 * Base view holder for a week page, with seven graph cells and seven weekday labels looked up by
 * id in the item layout. setWeekSummaries stores the data and then runs a fixed sequence: the
 * subclass averages, the weekday label texts, then calculateDays followed by setupDayValue and a
 * wear mark for each cell. Subclasses supply those three hooks and the analyticsType label. They
 * can read weekSummaries but only this class sets it, and reading it before the first
 * setWeekSummaries call throws.
 */
package com.syraren.healbegobe.ui.mainscreen.week.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.formatDayOfWeek
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView
import com.syraren.healbesdk.utils.dateutil.currentCalendar
import java.util.Calendar

abstract class WeekPageViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    companion object

    protected lateinit var weekSummaries: List<T>
        private set
    private var weeksBack: Int = 0
    /**
     * Hours worn per day, indexed like the cells; a missing entry counts as 0, so that day is
     * marked.
     */
    private var wearingsHours: List<Byte> = emptyList()

    fun setWeekSummaries(
        weekSummaries: List<T>,
        weeksBack: Int,
        hoursOfWearing: List<Byte>
    ) {
        this.weekSummaries = weekSummaries
        this.weeksBack = weeksBack
        this.wearingsHours = hoursOfWearing
        setupAverageValues()
        setupWeeks()
        setupDays()

    }

    protected abstract fun calculateDays()

    private fun setupDays() {
        // Runs before any cell is filled so that a subclass can derive a scale from the whole
        // week, as the sleep page does with normK.
        calculateDays()
        weekGraphCellViews.forEachIndexed { i, view ->
            setupDayValue(view, i)
            // a day with less than 22 hours of wearing is marked
            setFewWear(i, (wearingsHours.getOrNull(i) ?: 0) < 22)
        }
    }

    protected abstract fun setupDayValue(weekGraphCellView: WeekGraphCellView, i: Int)

    /**
     * Built during construction from the item layout, and filterNotNull drops any id the layout
     * lacks. List position is the i passed to setupDayValue and used for summaries and wear hours.
     */
    private var weekGraphCellViews = listOf(
        itemView.findViewById<WeekGraphCellView>(R.id.gr1),
        itemView.findViewById<WeekGraphCellView>(R.id.gr2),
        itemView.findViewById<WeekGraphCellView>(R.id.gr3),
        itemView.findViewById<WeekGraphCellView>(R.id.gr4),
        itemView.findViewById<WeekGraphCellView>(R.id.gr5),
        itemView.findViewById<WeekGraphCellView>(R.id.gr6),
        itemView.findViewById<WeekGraphCellView>(R.id.gr7)
    ).filterNotNull()

    private fun setupWeeks() {
        val context = itemView.context
        val current = currentCalendar
        // Starts eight days back and steps forward one day before each label, so the labels run
        // from seven days ago to yesterday, oldest first.
        current.add(Calendar.DATE, -8)
        for (index in 0 until 7) {
            current.add(Calendar.DATE, 1)
            val tv = weekDays[index]
            tv.text = context.formatDayOfWeek(current.time)
        }
    }

    //setup average values
    protected abstract fun setupAverageValues()

    private var weekDays = listOf(
        itemView.findViewById<TextView>(R.id.wd1),
        itemView.findViewById<TextView>(R.id.wd2),
        itemView.findViewById<TextView>(R.id.wd3),
        itemView.findViewById<TextView>(R.id.wd4),
        itemView.findViewById<TextView>(R.id.wd5),
        itemView.findViewById<TextView>(R.id.wd6),
        itemView.findViewById<TextView>(R.id.wd7)
    ).filterNotNull()

    private fun getWeekDay(i: Int): TextView {
        return weekDays[i]
    }

    private fun setFewWear(
        i: Int,
        isFewWear: Boolean
    ) {
        val weekDay = getWeekDay(i)
        // A poorly worn day's label is disabled as well as given the mark background.
        weekDay.isEnabled = !isFewWear

        if (isFewWear) {
            weekDay.setFewWearBackground()
        } else {
            weekDay.setTransparentBackground()
        }
    }

    private fun View.setFewWearBackground() {
        setBackgroundResource(R.drawable.bckg_ic_day_graph_mark)
    }

    private fun View.setTransparentBackground() {
        // Resource id 0 removes the background entirely.
        setBackgroundResource(0)
    }


    //"stress" or "sleep"
    abstract val analyticsType: String


}
