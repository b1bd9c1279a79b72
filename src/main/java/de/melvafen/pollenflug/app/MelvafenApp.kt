/*
 * Application class that starts the event engine and tracking when the process starts, and keeps
 * small counters in the preferences store. countAppLaunch keeps a launch count that restarts at 1
 * whenever the stored version value differs from the one in code. shouldShowFeedbackDialog
 * combines that count with a rolling list of up to three dialog timestamps to decide whether to
 * ask for feedback. Diary entries are stored one per day under keys built by DiaryEntry and read
 * back day by day into maps ordered by date.
 */
package de.melvafen.pollenflug.app

import com.google.common.reflect.TypeToken
import de.elvivio.app.ApplicationPreferencesStore
import de.elvivio.app.BaseApplication
import de.elvivio.events.EventEngine
import de.melvafen.pollenflug.classes.diary.DiaryEntry
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import java.util.ArrayList
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap

open class MelvafenApp : BaseApplication(PREFERENCES_KEY) {
    companion object {
        private const val PREFERENCES_KEY = "Melvafen_Pollenflug_1.1"
        /**
         * 365 days in milliseconds; the feedback limit counts showings within this span.
         */
        private const val YEAR_IN_MS = (1000L * 60 * 60 * 24 * 365)

        private const val CURRENT_VERSION_CODE = "int_version_code"
        private const val APP_LAUNCHES = "int_app_launches"
        private const val FEEDBACK_DIALOG_LIMIT_PER_YEAR = 3
        private const val FEEDBACK_DIALOG_LAUNCH_TIMESTAMPS =
            "long_array_feedback_dialog_launch_timestamps"
        /**
         * The dialog can appear only on exactly these launch counts since the last version change,
         * never on any other count.
         */
        private val FEEDBACK_DIALOG_TRIGGER_LAUNCHES = listOf(10, 30)

        @JvmStatic
        fun getInstance(): MelvafenApp {
            // Casts the base singleton, so this works only while this class or a subclass is the
            // running application.
            return BaseApplication.getInstance() as MelvafenApp
        }
    }

    override fun onCreate() {
        super.onCreate()
        EventEngine.init(this)
        FirebaseAppTracking().init()
    }

    fun countAppLaunch() {
        // Resets the app launch counter when the version code changes
        val versionCode = ApplicationPreferencesStore.getInstance().loadData(
            CURRENT_VERSION_CODE, Int::class.java,
        )
        val currentVersion = 2026033100
        // A missing stored version counts as a change, so the first launch after an install or
        // update stores 1.
        if (versionCode != null && versionCode == currentVersion) {
            val appLaunches = ApplicationPreferencesStore.getInstance().loadData(
                APP_LAUNCHES, Int::class.java,
            )
            ApplicationPreferencesStore.getInstance()
                .storeData(APP_LAUNCHES, appLaunches!! + 1)
        } else {
            ApplicationPreferencesStore.getInstance().storeData(APP_LAUNCHES, 1)
            ApplicationPreferencesStore.getInstance().storeData(CURRENT_VERSION_CODE, currentVersion)
        }
    }

    fun shouldShowFeedbackDialog(): Boolean {
        val previousLaunches =
            ApplicationPreferencesStore.getInstance().loadData(
                FEEDBACK_DIALOG_LAUNCH_TIMESTAMPS,
                object : TypeToken<LinkedList<Long>>() {}.type,
            ) as LinkedList<Long>?

        val showableAfterADefinedTime =
            if (previousLaunches == null || previousLaunches.size < FEEDBACK_DIALOG_LIMIT_PER_YEAR) {
                true
            } else {
                // The list is oldest first, so with three showings stored a fourth is allowed only
                // once the oldest is over 365 days old; a showing 400 days ago passes, one 300
                // days ago does not.
                val timeSinceOldestShowing = (System.currentTimeMillis() - previousLaunches.first)
                timeSinceOldestShowing > YEAR_IN_MS
            }
        val appLaunches =
            ApplicationPreferencesStore.getInstance().loadData(
                APP_LAUNCHES, Int::class.java,
            )
        val shouldShowFeedbackDialog =
            FEEDBACK_DIALOG_TRIGGER_LAUNCHES.contains(appLaunches) && showableAfterADefinedTime
        if (shouldShowFeedbackDialog) {
            // Recording here means each true result uses one of the three slots, even when the
            // method is called again on the same launch.
            storeFeedbackDialogLaunch()
        }
        return shouldShowFeedbackDialog
    }

    private fun storeFeedbackDialogLaunch() {
        val feedbackDialogLaunchTimestamps =
            ApplicationPreferencesStore.getInstance().loadData(
                FEEDBACK_DIALOG_LAUNCH_TIMESTAMPS,
                object : TypeToken<LinkedList<Long>>() {}.type,
            ) as LinkedList<Long>? ?: LinkedList()

        // Caps the list at three entries: with [t1, t2, t3] stored, t1 is dropped and the current
        // time is appended, giving [t2, t3, now].
        if (feedbackDialogLaunchTimestamps.size == FEEDBACK_DIALOG_LIMIT_PER_YEAR) {
            feedbackDialogLaunchTimestamps.removeFirst()
        }
        feedbackDialogLaunchTimestamps.add(System.currentTimeMillis())

        ApplicationPreferencesStore.getInstance()
            .storeData(
                FEEDBACK_DIALOG_LAUNCH_TIMESTAMPS,
                feedbackDialogLaunchTimestamps,
            )
    }

    fun getAllDiaryEntries(): List<DiaryEntry?> {
        val startDate = LocalDate.parse("2015-1-1")
        // Days without an entry are left out, and the values come in date order because the source
        // map is a TreeMap.
        return ArrayList(
            loadDiaryEntries(
                startDate,
                LocalDate.now(),
                false,
            ).values,
        )
    }

    fun storeDiaryEntry(entry: DiaryEntry) {
        ApplicationPreferencesStore.getInstance().storeData(entry.generatePreferencesKey(), entry)
    }

    @JvmOverloads
    fun loadDiaryEntries(
        start: LocalDate,
        end: LocalDate?,
        shouldWriteNulls: Boolean = true,
    ): SortedMap<LocalDate, DiaryEntry?> {
        val diaryEntries = TreeMap<LocalDate, DiaryEntry?>()
        var currentDate = start
        // Both ends are inclusive, and a start after the end returns an empty map.
        while (currentDate.isBefore(end) || currentDate.isEqual(end)) {
            val key = DiaryEntry.generatePreferencesKey(currentDate)
            val loadedDiaryEntry =
                ApplicationPreferencesStore.getInstance()
                    .loadData(
                        key,
                        DiaryEntry::class.java,
                    )
            // With shouldWriteNulls the map holds one key for every day of the range, with null
            // where nothing is stored.
            if (loadedDiaryEntry != null || shouldWriteNulls) {
                diaryEntries[currentDate] = loadedDiaryEntry
            }
            currentDate = currentDate.plusDays(1)
        }
        return diaryEntries
    }

    fun loadDiaryEntries(yearMonth: YearMonth): SortedMap<LocalDate, DiaryEntry?> {
        val fromDate =
            LocalDate.now().withYear(yearMonth.year).withMonthOfYear(yearMonth.monthOfYear)
                .withDayOfMonth(1)
        // Uses the last day of that month, e.g. 29 for February 2024 or 30 for April, so the
        // default null-writing call returns one key per day of the month.
        val untilDate = fromDate.withDayOfMonth(fromDate.dayOfMonth().maximumValue)
        return loadDiaryEntries(fromDate, untilDate)
    }
}
