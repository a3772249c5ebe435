/*
 * Room entity for the weight_goal table that implements HDWeightGoal and HDSynced. toDBEntity and
 * the secondary constructor both build it from any HDWeightGoal, but only toDBEntity lets the
 * caller set synced. The companion holds the column names and a lazily built EMPTY placeholder.
 * toString formats the timestamps for logs.
 */
package com.syraren.healbesdk.data_api.db_hd.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDSynced
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.toLogString

/**
 * Arguments are positional, so their order must follow the primary constructor. synced is false
 * unless the caller passes true.
 */
internal fun HDWeightGoal.toDBEntity(synced: Boolean = false): DbWeightGoal = DbWeightGoal(
    id,
    lastUpdate,
    isDeleted,
    startDate,
    startWeight,
    goalDate,
    goalWeight,
    userComment,
    status,
    plan,
    addTime,
    changeStatusDate,
    synced
)

@Entity(tableName = DbWeightGoal.TABLE_NAME)
data class DbWeightGoal(
    @PrimaryKey
    @ColumnInfo(name = ID)
    override val id: Long? = null,

    @ColumnInfo(name = LAST_UPDATE)
    override val lastUpdate: Long? = null,

    @ColumnInfo(name = DELETED)
    override val isDeleted: Boolean = false,

    @ColumnInfo(name = START_TIMESTAMP)
    override val startDate: Long,

    @ColumnInfo(name = START_WEIGHT)
    override val startWeight: Double,

    @ColumnInfo(name = GOAL_TIMESTAMP)
    override val goalDate: Long,

    @ColumnInfo(name = GOAL_WEIGHT)
    override val goalWeight: Double,

    @ColumnInfo(name = USER_COMMENT)
    override val userComment: String? = null,

    @ColumnInfo(name = STATUS)
    override val status: GoalStatus,

    @ColumnInfo(name = PLAN)
    override val plan: GoalPlan,

    @ColumnInfo(name = ADD_TIME)
    override val addTime: Long? = Long.MIN_VALUE,

    @ColumnInfo(name = CHANGE_STATUS_TIMESTAMP)
    override val changeStatusDate: Long? = null,

    @ColumnInfo(name = SYNCED)
    override val synced: Boolean = false

) : HDWeightGoal, HDSynced {

    // synced is not passed here, so a goal built this way always has synced = false, whatever the
    // source object reports.
    constructor(wg: HDWeightGoal) : this(
        wg.id,
        wg.lastUpdate,
        wg.isDeleted,
        wg.startDate,
        wg.startWeight,
        wg.goalDate,
        wg.goalWeight,
        wg.userComment,
        wg.status,
        wg.plan,
        wg.addTime,
        wg.changeStatusDate
    )

    companion object {
        const val TABLE_NAME = "weight_goal"

        const val ID = "server_id"
        const val LAST_UPDATE = "last_update"
        const val DELETED = "deleted"
        const val START_TIMESTAMP = "start_timestamp"
        const val START_WEIGHT = "start_weight"
        const val GOAL_TIMESTAMP = "goal_timestamp"
        const val GOAL_WEIGHT = "goal_weight"
        const val USER_COMMENT = "user_comment"
        const val STATUS = "status"
        const val PLAN = "plan"
        const val ADD_TIME = "add_time"
        const val CHANGE_STATUS_TIMESTAMP = "change_status_timestamp"
        const val SYNCED = "synced"

        // Built once on first access. It leaves addTime out, so addTime takes the Long.MIN_VALUE
        // default, while the dates and weights are zero.
        internal val EMPTY: DbWeightGoal by lazy {
            DbWeightGoal(
                id = null,
                lastUpdate = null,
                isDeleted = false,
                startDate = 0L,
                startWeight = 0.0,
                goalDate = 0L,
                goalWeight = 0.0,
                userComment = null,
                status = GoalStatus.IN_PROGRESS,
                plan = GoalPlan.DEFAULT,
                synced = false
            )
        }
    }

    // lastUpdate and addTime are divided by 1000 before toLogString, while the other timestamps
    // are passed unchanged, so those two are treated as 1000 times finer units. For example, 5000
    // is formatted as 5.
    override fun toString(): String {
        return "DbWeightGoal(" +
                "id=$id, " +
                "lastUpdate=${lastUpdate?.let { (it / 1000).toLogString() }}, " +
                "isDeleted=$isDeleted, " +
                "startDate=${startDate.toLogString()}, " +
                "startWeight=$startWeight, " +
                "goalDate=${goalDate.toLogString()}, " +
                "goalWeight=$goalWeight, " +
                "userComment=$userComment, " +
                "status=$status, " +
                "plan=$plan, " +
                "addTime=${addTime?.let { (it / 1000).toLogString() }}, " +
                "changeStatusDate=${changeStatusDate?.toLogString()}, " +
                "synced=$synced" +
                ")"
    }
}
