/*
 * Decides which weight-tracking banners apply to a user: each enum constant pairs an isOccurs test
 * with a banner factory, and both receive the same weight goal, measurement list, height and
 * current weight. Shared helpers compute a BMI-based minimum weight and pick the readings from the
 * newest day and the oldest day within the last 30 days. Those readings become a weekly loss rate
 * that FAST_LOOSE and SLOW_LOOSE test and that the FastLooseBanner receives. Several checks read
 * last() as the newest entry, so the measurement list is expected in ascending time order.
 * Timestamps are in seconds: 86400 is a day, 604800 a week, 1209600 two weeks and 2592000 thirty
 * days.
 */
package com.syraren.healbegobe.ui.common.tools.weight

import com.syraren.healbegobe.ui.common.tools.weight.occurences.FastLooseBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.GoalDifficultBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.GoalHalfBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.GoalNotReachedBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.GoalReachedBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.SlowLooseBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.TimeToWeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.UnderweightBanner
import com.syraren.healbegobe.ui.common.tools.weight.occurences.WeekLeftBanner
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import com.syraren.healbesdk.utils.dateutil.to
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Constants hold no state, so each banner call recomputes from its arguments whatever its isOccurs
 * test derived.
 */
enum class WeightEventType: WeightEvent {
	/**
	 * Fires below the BMI 18.5 floor; a height of 170 gives 1.7 * 1.7 * 18.5 = 53.465, and the
	 * banner receives that floor.
	 */
	UNDERWEIGHT {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean = currentUserWeight < calculateMinWeight(userHeight)

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = UnderweightBanner(
				this,
				calculateMinWeight(userHeight)
			)
	},
	FAST_LOOSE {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			val moneAndMonthAgo = measurementsToOccurrence(weightInfoList)
			// weightLooseSpeed returns 0.5 when either day group is empty, which lies between the
			// 0.7 and 0.2 thresholds, so too little data triggers neither FAST_LOOSE nor
			// SLOW_LOOSE.
			return weightLooseSpeed(moneAndMonthAgo) > 0.7
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = FastLooseBanner(
				this,
				weightLooseSpeed(measurementsToOccurrence(weightInfoList))
			)
	},
	SLOW_LOOSE {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			// The goal must be active and started at least 14 days ago before a weekly loss under
			// 0.2 counts as slow.
			return !weightGoal.isEmpty()
					&& weightGoal.isActive
					&& currentTimestamp - weightGoal.startDate >= 1209600L
					&& weightLooseSpeed(measurementsToOccurrence(weightInfoList)) < 0.2
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = SlowLooseBanner(
				this
			)
	},
	TIME_TO_WEIGHT {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			val twoWeeks = currentTimestamp - 1209600L
			// last() is taken as the newest reading; the event fires when it is more than 14 days
			// old.
			return weightInfoList.isNotEmpty()
					&& weightInfoList.last().measurementTime < twoWeeks
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = TimeToWeightBanner(
				this,
				currentTimestamp - (weightInfoList.lastOrNull()?.measurementTime ?: 0L)
			)
	},
	ONE_WEEK_LEFT {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			if (weightGoal.isEmpty()) return false
			// Both bounds are strict, so exactly 7 or exactly 8 days left does not fire.
			val diff = weightGoal.goalDate - currentTimestamp
			return weightGoal.isActive
					&& diff < 691200L // between 7 and 8 days
					&& diff > 604800L
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = WeekLeftBanner(
				this
			)
	},
	GOAL_IS_DIFFICULT {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			if (weightGoal.isEmpty() || !weightGoal.isActive) return false
			if (weightInfoList.none { it.measurementTime in weightGoal.startDate..weightGoal.goalDate }) return false

			val goalDate = weightGoal.goalDate
			// The check above guarantees a reading at or before goalDate exists, so last { }
			// cannot throw here.
			val lastWeightBeforeGoalDate =
				weightInfoList.last { it.measurementTime <= weightGoal.goalDate }
			// Skips when the latest reading before the goal lies within the final week before
			// goalDate.
			if (goalDate - lastWeightBeforeGoalDate.measurementTime <= 604800L) return false

			val currentLooseWeight = currentUserWeight - weightGoal.goalWeight
			val currentGoalDatesDiff =
				(weightGoal.goalDate - currentTimestamp).toDouble() / 604800L

			// lpw is weight still to lose per remaining week: current 80, goal 74 and 28 days left
			// give 6 / 4 = 1.5, above 0.7, so the goal counts as difficult.
			val lpw = currentLooseWeight / currentGoalDatesDiff

			return lpw > 0.7
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = GoalDifficultBanner(
				this,
				weightGoal,
				canSetGoal(
					userHeight,
					currentUserWeight
				)
			)
	},
	GOAL_HALF_COMPLETION {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean {
			if (weightGoal.isEmpty() || weightInfoList.isEmpty()) return false
			val firstMeasurementAfterGoalStarted =
				weightInfoList.any { it.measurementTime > weightGoal.startDate }
			if (!firstMeasurementAfterGoalStarted) return false
			val mostFreshWeight = weightInfoList.maxByOrNull { it.measurementTime } ?: return false
			val weightDiff = weightGoal.startWeight - weightGoal.goalWeight
			// The share of the way covered is (startWeight - freshest) / (startWeight -
			// goalWeight), and the signs cancel for gain goals too: start 90, goal 80, freshest 85
			// gives 0.5, as does start 60, goal 70, freshest 65. The band runs from 0.5 inclusive
			// to 1 exclusive.
			val user50PercentOfWayComplete =
				0.5 <= (weightGoal.startWeight - mostFreshWeight.weight) / weightDiff && (weightGoal.startWeight - mostFreshWeight.weight) / weightDiff < 1

			if (weightInfoList.size == 1) return weightGoal.isActive && user50PercentOfWayComplete

			// dropLast removes the list's last element, taken as the freshest, so this is the
			// previous reading; the event fires only on the crossing, when the freshest is in the
			// band and the previous is not.
			val preLastWeight =
				weightInfoList.dropLast(1).maxByOrNull { it.measurementTime } ?: return false
			val user50PercentOfWayCompleatePre =
				0.5 <= (weightGoal.startWeight - preLastWeight.weight) / weightDiff && (weightGoal.startWeight - preLastWeight.weight) / weightDiff < 1

			return weightGoal.isActive && user50PercentOfWayComplete && !user50PercentOfWayCompleatePre
		}

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner {
			// weightLeft holds the distance already moved from startWeight; abs keeps it and
			// weightDiff positive for both loss and gain goals.
			val weightLeft = abs(currentUserWeight - weightGoal.startWeight)

			val weightDiff = abs(weightGoal.startWeight - weightGoal.goalWeight)
			return GoalHalfBanner(
				this,
				weightLeft,
				weightDiff
			)
		}
	},
	GOAL_NOT_REACHED {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean = !weightGoal.isEmpty() && weightGoal.status == GoalStatus.FAILED

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = GoalNotReachedBanner(
				this,
				canSetGoal(
					userHeight,
					currentUserWeight
				)
			)
	},
	GOAL_REACHED {
		override fun isOccurs(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): Boolean = !weightGoal.isEmpty() && weightGoal.status == GoalStatus.REACHED

		override fun banner(
			weightGoal: HDWeightGoal,
			weightInfoList: List<HDWeight>,
			userHeight: Float,
			currentUserWeight: Double
		): WeightBanner = GoalReachedBanner(
				this,
				weightGoal,
				canSetGoal(
					userHeight,
					currentUserWeight
				)
			)
	};

	/**
	 * A new goal is allowed only above 110% of the floor: at height 170 that is 53.465 * 1.1 =
	 * 58.8115.
	 */
	protected fun canSetGoal(userHeight: Float, currentUserWeight: Double): Boolean =
		calculateMinWeight(userHeight) * 1.1 < currentUserWeight

	protected fun measurementsToOccurrence(weightInfoList: List<HDWeight>): MeasurementsToOccurrenceResult {
		// No readings, or a newest reading over 30 days old, yields two empty lists, which
		// weightLooseSpeed maps to 0.5.
		if (weightInfoList.isEmpty()
			|| weightInfoList.last().measurementTime < currentTimestamp - 2592000L
		) return MeasurementsToOccurrenceResult(emptyList(), emptyList())

		// The newest reading passed the 30-day check above, so first() below always finds an
		// element.
		val theNewestTimestamp: Long = weightInfoList.last().measurementTime
		// earliest measurement within the last 30 days
		val theOldestTimestamp: Long =
			(currentTimestamp - 2592000L).let { lastMonthTimestamp ->
				weightInfoList
					.asSequence()
					.filter { it.measurementTime >= lastMonthTimestamp }
					.first()
					.measurementTime
			}

		// Less than a week between oldest and newest gives no rate.
		if (theNewestTimestamp - theOldestTimestamp < 604800L)
			return MeasurementsToOccurrenceResult(
				emptyList(),
				emptyList()
			)

		// Each group holds the readings in the 24-hour window ending at its timestamp.
		val theNewestWeights =
			getWeightsForDayPeriodFrom(
				theNewestTimestamp,
				weightInfoList
			)
		val theOldestWeights =
			getWeightsForDayPeriodFrom(
				theOldestTimestamp,
				weightInfoList
			)

		return MeasurementsToOccurrenceResult(
			theNewestWeights,
			theOldestWeights
		)
	}

	private fun getWeightsForDayPeriodFrom(start: Long, weightInfoList: List<HDWeight>) =
		weightInfoList.filter {
			// Both ends are inclusive, so a reading exactly 86400 seconds before start counts.
			it.measurementTime in (start - 86400L..start)
		}

	protected fun weightLooseSpeed(measurements: MeasurementsToOccurrenceResult): Double {
		// An empty group returns 0.5 from the whole function rather than just from the if
		// expression.
		val theNewestWeightAverage = if (measurements.theNewestWeights.isNotEmpty())
			measurements.theNewestWeights.asSequence().map { it.weight }.average()
		else
			return .5
		val theOldestWeightAverage = if (measurements.theOldestWeights.isNotEmpty())
			measurements.theOldestWeights.asSequence().map { it.weight }.average()
		else
			return .5

		// Days are counted inclusively: if to(TimeUnit.DAYS) gives 100 for the oldest and 114 for
		// the newest, the span is 15, so averages of 80 and 79 give (80 - 79) * 7 / 15 ≈ 0.467 per
		// week.
		val daysBetweenTimestamps =
			measurements.theNewestWeights.last().measurementTime.to(TimeUnit.DAYS) - measurements.theOldestWeights.first().measurementTime.to(
				TimeUnit.DAYS
			) + 1

		// weekly weight loss
		return ((theOldestWeightAverage - theNewestWeightAverage) * 7) / daysBetweenTimestamps
	}

	/**
	 * Height is taken in centimetres, hence the division by 100 before squaring.
	 */
	protected fun calculateMinWeight(height: Float): Double =
		(height / 100.0) * (height / 100.0) * 18.5

	/**
	 * Two empty lists signal too little data for a rate.
	 */
	data class MeasurementsToOccurrenceResult(
		val theNewestWeights: List<HDWeight>,
		val theOldestWeights: List<HDWeight>
	)
}
