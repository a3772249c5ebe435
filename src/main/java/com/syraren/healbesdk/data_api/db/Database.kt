/*
 * Room database that hands out one DAO per stored entity and picks the right DAO for generic
 * callers from an entity's class. getDao and getSyncedDao each hold their own class-to-DAO table.
 * getSummaryDao and getPeriodicDao go through getDao and then narrow the result with a runtime
 * type check. Every lookup throws IllegalArgumentException for a class it does not handle. The
 * companion delete closes a live instance before removing the database file.
 */
package com.syraren.healbesdk.data_api.db

import android.content.Context

import androidx.room.RoomDatabase

import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.data_api.db.dao.AlarmDao
import com.syraren.healbesdk.data_api.db.dao.AnxietyLevelDao
import com.syraren.healbesdk.data_api.db.dao.BatteryDao
import com.syraren.healbesdk.data_api.db.dao.EnergyDataDao
import com.syraren.healbesdk.data_api.db.dao.FullSummaryDao
import com.syraren.healbesdk.data_api.db.dao.HeartDataDao
import com.syraren.healbesdk.data_api.db.dao.HydrationDataDao
import com.syraren.healbesdk.data_api.db.dao.MinuteRecordsDao
import com.syraren.healbesdk.data_api.db.dao.PerMealDao
import com.syraren.healbesdk.data_api.db.dao.ResyncRangeDao
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao
import com.syraren.healbesdk.data_api.db.dao.SleepEventDao
import com.syraren.healbesdk.data_api.db.dao.SleepEventOldDao
import com.syraren.healbesdk.data_api.db.dao.SleepInfoDao
import com.syraren.healbesdk.data_api.db.dao.StressDataDao
import com.syraren.healbesdk.data_api.db.dao.UserPressureDao
import com.syraren.healbesdk.data_api.db.dao.base.BaseDao
import com.syraren.healbesdk.data_api.db.dao.base.PeriodicDao
import com.syraren.healbesdk.data_api.db.dao.base.SummaryDao
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.db.models.Alarm
import com.syraren.healbesdk.data_api.db.models.AnxietyLevel
import com.syraren.healbesdk.data_api.db.models.BatteryLevel
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.MinuteRecords
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.data_api.db.models.SleepEventRaw
import com.syraren.healbesdk.data_api.db.models.SleepEventRawOld
import com.syraren.healbesdk.data_api.db.models.SleepInfo
import com.syraren.healbesdk.data_api.db.models.UserPressure

import io.reactivex.Completable

import kotlin.reflect.KClass

import timber.log.Timber

/**
 * Abstract like every RoomDatabase subclass; Room's generated code supplies the DAO accessors
 * below.
 */
abstract class Database : RoomDatabase() {

    abstract fun heartDataDao(): HeartDataDao
    abstract fun energyDataDao(): EnergyDataDao
    abstract fun sleepInfoDao(): SleepInfoDao
    abstract fun alarmDao(): AlarmDao
    abstract fun fullSummaryDao(): FullSummaryDao
    abstract fun shortSummaryDao(): ShortSummaryDao
    abstract fun userPressureDao(): UserPressureDao
    abstract fun resyncRangeDao(): ResyncRangeDao
    abstract fun sleepEventDao(): SleepEventDao
    abstract fun sleepEventOldDao(): SleepEventOldDao
    abstract fun hydrationDataDao(): HydrationDataDao
    abstract fun anxietyDao(): AnxietyLevelDao
    abstract fun stressDataDao(): StressDataDao
    abstract fun perMealDao(): PerMealDao
    abstract fun minuteRecordsDao(): MinuteRecordsDao
    abstract fun batteryDao(): BatteryDao

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getDao(cls: KClass<T>): BaseDao<T> {
        return when (cls) {
            HeartData::class -> heartDataDao()
            EnergyData::class -> energyDataDao()
            SleepInfo::class -> sleepInfoDao()
            Alarm::class -> alarmDao()
            FullSummary::class -> fullSummaryDao()
            ShortSummary::class -> shortSummaryDao()
            // BloodPressure resolves to the same userPressureDao that getSyncedDao hands out for
            // UserPressure.
            BloodPressure::class -> userPressureDao()
            ResyncRange::class -> resyncRangeDao()
            SleepEventRaw::class -> sleepEventDao()
            SleepEventRawOld::class -> sleepEventOldDao()
            HydrationData::class -> hydrationDataDao()
            AnxietyLevel::class -> anxietyDao()
            StressData::class -> stressDataDao()
            PerMeal::class -> perMealDao()
            BatteryLevel::class -> batteryDao()
            else -> throw IllegalArgumentException("Not provided BaseDao for ${cls.simpleName ?: ""}")
        } as BaseDao<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getSyncedDao(cls: KClass<T>): SyncedDao<T> {
        return when (cls) {
            SleepInfo::class -> sleepInfoDao()
            FullSummary::class -> fullSummaryDao()
            ShortSummary::class -> shortSummaryDao()
            UserPressure::class -> userPressureDao()
            ResyncRange::class -> resyncRangeDao()
            SleepEventRaw::class -> sleepEventDao()
            SleepEventRawOld::class -> sleepEventOldDao()
            AnxietyLevel::class -> anxietyDao()
            PerMeal::class -> perMealDao()
            MinuteRecords::class -> minuteRecordsDao()
            else -> throw IllegalArgumentException("Not provided BaseDao for ${cls.simpleName ?: ""}")
        } as SyncedDao<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getSummaryDao(cls: KClass<T>): SummaryDao<T> = getDao(cls)
        .takeIf { it is SummaryDao<*> }
        ?.let {
            // This return exits getSummaryDao directly, so the elvis branch runs only when takeIf
            // yields null.
            return it as SummaryDao<T>
        }
        ?: throw IllegalArgumentException("BaseDao for ${cls.simpleName
            ?: ""} is not summary entity dao.")

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getPeriodicDao(cls: KClass<T>): PeriodicDao<T> = getDao(cls)
        .takeIf { it is PeriodicDao<*> }
        ?.let {
            return it as PeriodicDao<T>
        }
        ?: throw IllegalArgumentException("BaseDao for ${cls.simpleName
            ?: ""} is not periodic entity dao.")


    companion object {
        // Nothing runs until the Completable is subscribed. A null database skips the close.
        // Closing first releases the open instance before its file is removed. An exception thrown
        // inside the action reaches subscribers as onError.
        fun delete(context: Context, database: Database?): Completable =
            Completable.fromAction {
                database?.close()
                // deleteDatabase's Boolean result is only logged. A false result, such as when no
                // file exists, still lets the Completable complete normally.
                context.deleteDatabase("syraren_sdk.db")
                    .let { Timber.d("Database ${if (it) "deleted" else "not deleted"}") }
            }
    }
}
