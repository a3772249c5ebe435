/*
 * Builds per-day heart-rate chart drawings and a separate overlay of rate labels, all scaled
 * against a weekly maximum so every day shares one vertical range. createChart splits a day's
 * records into continuous runs and draws each run as a stroked line over a gradient-filled area.
 * It then lays striped sleep boxes with a moon icon over the day and adds level lines and the x
 * axis. While building a chart it stores the screen x of the day's last point in lastCoordsMap,
 * which getLastOffset reads; for days 0 to 6 that value is -1 until the day's chart has been
 * built.
 */
package com.syraren.healbegobe.ui.graph.pulse

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.graph.common.DrawingHolder
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.sleep.Sleep
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.drawing.Drawing
import com.syraren.drawing.common.dp
import com.syraren.drawing.common.renderDrawable
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart

class HeartDrawingHolder(context: Context) : DrawingHolder(context) {
	private val fillTopColor = ContextCompat.getColor(context, R.color.main_white_60)
	private val fillBottomColor = ContextCompat.getColor(context, R.color.main_white_15)
	private val sleepFill = context.renderDrawable(R.drawable.stripes)
	private val moon = context.renderDrawable(R.drawable.ic_midnight_white)

	private val moonHeight = 11.dp

	private val heartColor = ContextCompat.getColor(context, R.color.validation_or_heart_red)

	private val fillPaint = chartPaint()
	private val sleepPaint = chartPaint().apply {
		// Tiles the stripes bitmap in both directions; if the drawable could not be rendered, the
		// paint keeps no shader.
		if (sleepFill != null) shader =
			BitmapShader(sleepFill, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
	}
	private val levelHeartTextPaint =
		chartPaint().apply { color = heartColor }
	private val levelBubblePaint =
		chartPaint().apply { color = axisFontColor }

	/**
	 * Screen x of the last plotted point for each day, seeded to -1 for days 0 to 6; createChart
	 * overwrites the entry each time it builds that day.
	 */
	private val lastCoordsMap = (0..6).associateTo(mutableMapOf()) { it to -1 }

	override fun getLastOffset(day: Int): Int {
		return lastCoordsMap[day] ?: -1
	}

	fun getChart(day: Int, stressData: List<HeartData>, sleeps: List<Sleep>, weeklyMax: Int): Drawable =
		createChart(day, stressData, sleeps, weeklyMax.toFloat())

	fun createLevels(heartData: List<HeartData>, weeklyMax: Int): Drawing = Drawing().apply {
		width = ActivityWindowManager.screenWidth(context)
		height = graphHeight

		viewport {
			width = 1f
			// Rounds weeklyMax to the nearest 50 but never below it: 130 gives max(150, 130) =
			// 150, while 120 gives max(100, 120) = 120, so the highest value always fits.
			height = max(
				round(weeklyMax / 50f) * 50,
				weeklyMax.toFloat()
			)
			marginHorizontal = sideMargin
			marginTop = 16.dp + moonHeight
			marginBottom = defaultVerticalMargin
		}

		group {
			id = "levels"

			// With no records maxValue is 1, round(0.02) is 0 and the range 1..0 is empty, so no
			// labels are drawn; a maximum of 130 gives labels 50, 100 and 150.
			val maxValue = heartData.maxOfOrNull { it.heartRate } ?: 1

			this@apply.viewport {
				for (i in 1..round(maxValue / 50f).toInt()) {
					this@apply.heartLevelText(
						(i * 50).toString(),
						50f * i,
						height
					)
				}
			}
		}
	}

	private fun createChart(
		day: Int,
		stressData: List<HeartData>,
		sleeps: List<Sleep>,
		weeklyMax: Float
	): Drawing = Drawing().apply {
		width = graphWidth
		height = graphHeight

		viewport {
			// 86400 is the number of seconds in a day; the x values come from getGraphPoints and
			// getSleepBoxes as offsets from the day start.
			width = 86400f
			height = max(
				round(weeklyMax / 50f) * 50,
				weeklyMax
			)
			marginHorizontal = sideMargin
			marginTop = 16.dp + moonHeight
			marginBottom = fontSize * 2
		}

		// Vertical axes are drawn before the graph
		for (h in 0..24 step 2) {
			vAxis(this, h)
		}

		group {
			id = "graph"

			relative {
				// Moves the origin to the bottom of the viewport; together with each path's
				// scale(1, -1), this makes larger rates rise. The gradient runs from the bottom
				// colour at the baseline to the top colour at the weekly maximum.
				translate(0f, vpHeight)
				fillPaint.shader = LinearGradient(
					0f, 0f, 0f, getVpY(weeklyMax),
					fillBottomColor, fillTopColor, Shader.TileMode.REPEAT
				)
			}

			val graphPoints = getGraphPoints(day, stressData)
			// Relies on stressData having at least one record, since graphPoints then holds at
			// least one non-empty run.
			val lastPoints = graphPoints[graphPoints.lastIndex]
			val lastCoords = lastPoints[lastPoints.lastIndex]

			// Remembers the screen x of the last point of the day
			this@apply.viewport {
				// Converts viewport x to pixels: with graphWidth 1000, marginHorizontal 20 and x
				// 43200, the result is 20 + 960 × 43200 / 86400 = 500.
				lastCoordsMap[day] =
					(marginHorizontal + (graphWidth - marginHorizontal * 2) * lastCoords.x / width).toInt()
			}

			graphPoints.forEachIndexed { i, points ->
				path {
					id = "stroke_$i"
					scale(1f, -1f)
					commands {
						relative {
							moveTo(getVpX(points[0].x), getVpY(points[0].y))
							for (j in points.listIterator(1)) {
								lineTo(getVpX(j.x), getVpY(j.y))
							}
						}
					}
					paint = chartStrokePaint
				}

				path {
					id = "outFill_$i"
					scale(1f, -1f)
					commands {
						relative {
							// The fill drops to the baseline at both ends of the run and closes,
							// so the area under the line is filled.
							moveTo(getVpX(points[0].x), 0f)
							lineTo(getVpX(points[0].x), getVpY(points[0].y))
							for (j in points.listIterator(1)) {
								lineTo(getVpX(j.x), getVpY(j.y))
							}
							lineTo(getVpX(points.last().x), 0f)
							close()
						}
					}
					paint = fillPaint
				}
			}
		}

		getSleepBoxes(day, sleeps).forEachIndexed { i, episode ->
			group {
				id = "sleep_$i"
				bitmap {
					// Centres the moon icon over the middle of the episode, 8 dp below the top.
					relative { translate(getVpX(episode.middle.toFloat()) - moonHeight / 2, 8.dp) }
					bitmap = moon
				}
				rect {
					relative {
						translate(getVpX(episode.start.toFloat()), 0f)
						// The box spans the episode's length and the full viewport height.
						width = getVpX(episode.length.toFloat())
						height = getVpY(vpHeight)
					}
					paint = sleepPaint
				}
			}
		}

		val dayMax = stressData.maxOfOrNull { it.heartRate } ?: 1

		viewport {
			for (i in 1..round(dayMax / 50f).toInt()) {
				level(this@apply, 50f * i, height)
			}

			xAxis(this@apply, height)
		}
	}

	private fun getSleepBoxes(day: Int, sleeps: List<Sleep>): List<Episode> {
		val start = dayStart(day).timestamp
		val end = dayEnd(day).timestamp

		val intervals = LinkedList<Episode>()

		for (sleep in sleeps) {
			// Keeps sleeps that overlap the day; a sleep that only touches a day boundary is
			// skipped. Each kept sleep is clipped to the day and made relative to its start, so a
			// sleep from 3600 before the day start to 25200 after it becomes Episode(0, 25200).
			if (start < sleep.end && end > sleep.start) {
				intervals.add(
					Episode(
						max(sleep.start, start) - start,
						min(sleep.end, end) - start
					)
				)
			}
		}
		return intervals
	}

	private fun getGraphPoints(day: Int, stressData: List<HeartData>): List<List<ChartCoords>> {
		val dayStartTimestamp = dayStart(day).timestamp
		val dayEndTimestamp = dayEnd(day).timestamp

		// A new interval starts where the pause between records exceeds the gap
		val intervals = LinkedList<MutableList<HeartData>>()

		for (i in stressData.indices) {
			if (i == 0 || stressData[i].timestampStart - stressData[i - 1].timestampEnd > gap) {
				intervals.add(mutableListOf())
				intervals.last.add(stressData[i])
			} else {
				intervals.last.add(stressData[i])
			}
		}

		// Records that straddle a day boundary are clipped to it. The first record of a run
		// contributes its start, the last contributes its end and the others their midpoint, so a
		// middle record from 100 to 160 past the day start plots at x 130. A one-record run yields
		// only its start.
		return intervals.filter { it.isNotEmpty() }.map { interval ->
			interval.mapIndexed { i, it ->
				val start =
					if (it.timestampStart < dayStartTimestamp && it.timestampEnd > dayStartTimestamp) {
						dayStartTimestamp
					} else {
						it.timestampStart
					}

				val end =
					if (it.timestampEnd > dayEndTimestamp && it.timestampStart < dayEndTimestamp) {
						dayEndTimestamp
					} else {
						it.timestampEnd
					}

				val x = when {
					i == 0 -> start - dayStartTimestamp
					i == interval.lastIndex -> end - dayStartTimestamp
					else -> start - dayStartTimestamp + (end - start) / 2
				}

				val y = it.heartRate
				ChartCoords(x.toFloat(), y.toFloat())
			}
		}
	}

	private fun Drawing.heartLevelText(
		textValue: String,
		value: Float,
		max: Float
	) {
		group {
			id = "levelText_$textValue"
			val xPadding = 8.dp
			val yPadding = 4.dp
			rect {
				relative {
					val textBounds = android.graphics.Rect()
					levelHeartTextPaint.getTextBounds(
						textValue,
						0,
						textValue.length,
						textBounds
					)

					width = xPadding * 2 + textBounds.width().toFloat()
					height = yPadding * 2 + textBounds.height().toFloat()

					// Right-aligns the pill at the viewport edge and centres it vertically on the
					// level; using max - value places larger values higher, since y grows downward
					// from the top.
					translate(
						vpWidth.toFloat() - width,
						getVpY(max - value).toFloat() - height / 2
					)
					roundedCorners {
						all = true
						// Radii of half the height round the ends into a pill shape.
						rx = height / 2
						ry = height / 2
					}
				}
				paint = levelBubblePaint
			}

			text {
				text = textValue
				relative {
					translate(
						vpWidth - xPadding - size.width,
						getVpY(max - value).toFloat() - size.height / 2
					)
				}
				paint = levelHeartTextPaint
			}
		}
	}

	/**
	 * Equal when both coordinates compare equal; hashCode combines the same two fields, so equal
	 * coordinates hash alike.
	 */
	class ChartCoords(val x: Float, val y: Float) {
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is ChartCoords) return false

			if (x.compareTo(other.x) != 0) return false
			if (y.compareTo(other.y) != 0) return false

			return true
		}

		override fun hashCode(): Int {
			var result = x.hashCode()
			result = 31 * result + y.hashCode()
			return result
		}

		override fun toString(): String {
			return "ChartCoords(x=$x, y=$y)"
		}
	}

	/**
	 * Holds a sleep interval as offsets from the day start. middle uses integer division, so start
	 * 0 and end 25201 give length 25201 and middle 12600. Equality and hash use only start and
	 * end.
	 */
	class Episode(val start: Long, private val end: Long) {
		val length = end - start
		val middle = start + length / 2

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Episode) return false

			if (start != other.start) return false
			if (end != other.end) return false

			return true
		}

		override fun hashCode(): Int {
			var result = start.hashCode()
			result = 31 * result + end.hashCode()
			return result
		}

		override fun toString(): String {
			return "Episode(start=$start, end=$end)"
		}
	}
}
