/*
 * Models one sleep as an immutable, growing list of episodes. A Sleep starts from a single episode
 * through toSleep. Each later episode is appended with addSleepEpisode, which returns a new Sleep
 * with a moved end and an added episode duration, and counts any gap before the episode as an
 * awake. The getters treat stored durations as seconds. awakes rebuilds the gap ranges from the
 * episode list on demand.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

import com.syraren.healbesdk.utils.dateutil.toLogString
import java.util.concurrent.TimeUnit

class Sleep(
        val start: Long,
        val end: Long,
        val duration: Long,
        val episodes: List<SleepEpisode>,
        val awakesCount: Int,
        val awakesDuration: Long,
        val hasSleepEnded: Boolean
) {

    companion object {

        /**
         * 3600, one hour in seconds.
         */
        const val SLEEP_GAP = 60 * 60L

        /**
         * Seeds a Sleep with zero awakes; later episodes must go through addSleepEpisode.
         */
        internal fun SleepEpisode.toSleep(): Sleep {
            return Sleep(
                    start,
                    end,
                    getDuration(),
                    listOf(this),
                    0,
                    0,
                    hasEpisodeEnded
            )
        }
    }

    fun getDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(duration, TimeUnit.SECONDS)

    fun getAwakesDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(awakesDuration, TimeUnit.SECONDS)

    fun getTotalDuration(
            units: TimeUnit = TimeUnit.SECONDS
    ) = units.convert(duration + awakesDuration, TimeUnit.SECONDS)

    /**
     * Rebuilt on each read from consecutive episode pairs. For an end of 100 and a next start of
     * 160, the range is 101 until 160, that is 101..159. Touching or overlapping episodes add no
     * range. The scan is skipped entirely when awakesCount is 0.
     */
    val awakes: List<LongRange>
        get() = if (awakesCount == 0) {
            emptyList()
        } else {
            var before: SleepEpisode? = null
            mutableListOf<LongRange>().apply {
                episodes.forEach { next ->
                    before?.let {
                        val awakeRange = (it.end + 1) until next.start
                        if (!awakeRange.isEmpty()) {
                            add(awakeRange)
                        }
                    }
                    before = next
                }
            }
        }

    /**
     * The awake gap is measured from the current end: an end of 100 and a next start of 160 give
     * 160-1-101 = 58, and a positive gap counts one awake. duration sums only episode lengths, so
     * getTotalDuration adds the gaps back.
     */
    internal fun addSleepEpisode(nextSleepEpisode: SleepEpisode): Sleep {
        val awakeDuration = nextSleepEpisode.getAwakeDuration(end)
        return Sleep(
                start,
                nextSleepEpisode.end,
                duration + nextSleepEpisode.getDuration(),
                episodes + nextSleepEpisode,
                if (awakeDuration > 0) awakesCount + 1 else awakesCount,
                awakesDuration + awakeDuration,
                nextSleepEpisode.hasEpisodeEnded
        )
    }

    /**
     * Hash and equality rest on episodes alone, so Sleeps with equal episodes are equal whatever
     * their other fields hold.
     */
    override fun hashCode() = episodes.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Sleep) return false

        if (episodes != other.episodes) return false

        return true
    }

    override fun toString(): String {
        return "Sleep(" +
                "start=${start.toLogString()}, " +
                "end=${end.toLogString()}, " +
                "duration=$duration, " +
                "awakesCount=$awakesCount, " +
                "awakesDurationInMinutes=$awakesDuration, " +
                "episodes=$episodes, " +
                "hasSleepEnded=$hasSleepEnded)"
    }
}

/**
 * Negative spans clamp to 0; a start of 200 and an end of 150 give 0.
 */
internal fun SleepEpisode.getDuration(): Long = (end - start).coerceAtLeast(0)

/**
 * Drops one unit at each side of the gap, so gaps of two or less give 0.
 */
internal fun SleepEpisode.getAwakeDuration(prevEpisodeEndTimestamp: Long): Int =
    (start - 1 - (prevEpisodeEndTimestamp + 1)).toInt().coerceAtLeast(0)
