/*
 * Supplies the home screen's state through three read-only StateFlows. loadData works on the IO
 * dispatcher: it loads the stored pollen data and ZIP, then schedules a LoadImpactTask for today's
 * date at that ZIP. The task's callback reduces each day's entries to one maximum value, and
 * loadData then publishes the stored city and a greeting. Weekday labels and the pollen filter
 * list are built on demand from the calendar and PollenValues.selectedPollen.
 */
package de.melvafen.pollenflug.startpage.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.melvafen.pollenflug.R
import de.melvafen.pollenflug.app.MelvafenApp
import de.melvafen.pollenflug.classes.Constants
import de.melvafen.pollenflug.classes.PollenValues
import de.melvafen.pollenflug.classes.util.PollenNameUtil
import de.melvafen.pollenflug.gui.list_activity.LoadImpactTask
import de.melvafen.pollenflug.startpage.GreetingsNameHandler
import de.melvafen.pollenflug.util.TaskObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class HomeFragmentViewModel : ViewModel() {
    private val context = MelvafenApp.getInstance()
    private val greetingsNameHandler = GreetingsNameHandler()
    private val taskObserver = TaskObserver()


    /**
     * Holds seven slots, one per day, where -1 means no value; they stay -1 until the callback
     * replaces the whole array.
     */
    private val _maxImpactPerDayArrayState = MutableStateFlow<IntArray>(IntArray(7) { -1 })
    val maxImpactPerDayArrayState = _maxImpactPerDayArrayState.asStateFlow()


    private val _cityState = MutableStateFlow("Berlin")
    val cityState = _cityState.asStateFlow()

    private val _greetingsState = MutableStateFlow("")
    val greetingsState = _greetingsState.asStateFlow()


    fun loadData(){
        viewModelScope.launch(Dispatchers.IO) {
            PollenValues.loadPollen(context)
            val zip = PollenValues.loadZIP(context)
            // The i-th list entry fills slot i with the highest belastung among the pollen
            // switched on in selectedPollen. For example, selected values 1 and 3 give 3, and a
            // day with no selected pollen stays -1, as do all seven slots when the list is null.
            getPollenImpact(zip) { impactList, _ ->
                val maxImpactsOfDate = IntArray(7) {-1}
                if (impactList != null) {
                    impactList.forEachIndexed { i, value ->
                        value.pollen.filter { PollenValues.selectedPollen[it.name] == true }.maxOfOrNull { it.belastung }?.let { maxImpactsOfDate[i] = it }
                    }
                }
                // this sets the entire array
                _maxImpactPerDayArrayState.value = maxImpactsOfDate
            }
            // City and greeting are set once getPollenImpact has scheduled the task and returned,
            // without waiting for the impact callback.
            _cityState.value = PollenValues.loadCity(context)
            _greetingsState.value = getGreeting()
        }
    }

    private fun getGreeting(): String {
        val name = greetingsNameHandler.loadGreetingName()
        // A stored non-blank name takes precedence and yields the hello string, a space and the
        // name; only a blank name falls back to the time of day.
        if(name.isBlank()) {
            val time = LocalTime.now()
            // Hours 5–10 give morning, 11–17 day and 18–23 evening; 0–4 falls to night, so 04:30
            // gives night.
            return when (time.hourOfDay) {
                in 5..10 -> context.getString(R.string.home_greeting_morning)
                in 11..17 -> context.getString(R.string.home_greeting_day)
                in 18..23 -> context.getString(R.string.home_greeting_evening)
                else -> context.getString(R.string.home_greeting_night)
            }
        }
        return context.getString(R.string.home_greeting_hello)+" "+name
    }

    /**
     * Entry i pairs the day of month with the short German weekday name for today plus i days.
     * Crossing a month end, for example from the 30th, restarts the day numbers at 1. The result
     * is null unless all seven names were found.
     */
    fun getWeekdays(): List<Pair<Int,String>>? {
        val list = arrayListOf<Pair<Int,String>>()

        for (i in 0 until 7) {
            // A fresh calendar on each pass makes each offset count from now rather than add up.
            val calendar = GregorianCalendar.getInstance().also { it.add(Calendar.DATE, i) }
            val date = calendar.get(Calendar.DATE)
            val weekDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.GERMAN)

            if(weekDay != null){
                list.add(i, Pair(date, weekDay))
            }
        }

        if(list.size == 7){
            return list
        }
        return null
    }


    private fun getPollenImpact(zip: String, callback: LoadImpactTask.LoadImpactCallback) {
        val task = LoadImpactTask(callback, Constants.MODE_NORMAL, LocalDate(), zip)

        // The observer receives the task before it is scheduled.
        taskObserver.observeTask(task)
        task.scheduleForExecution()
    }



    /**
     * Keeps only keys whose value is exactly true, so false or null entries are left out. Names
     * are converted to canonical form and sorted as strings; an empty map gives an empty list.
     */
    fun getPollenFilterOptions(): ArrayList<String> {
        val options = arrayListOf<String>()
        PollenValues.selectedPollen.keys.forEach {
            if(PollenValues.selectedPollen[it] == true){
                options.add(PollenNameUtil.toCanonicalName(it))
            }
        }
        options.sort()
        return options
    }

}
