/*
 * Holds the greeting name for a settings screen as observable state. The name is loaded from
 * GreetingsNameHandler during construction and replaced after each save.
 */
package de.melvafen.pollenflug.startpage.more.greetingsettings

import androidx.lifecycle.ViewModel
import de.melvafen.pollenflug.startpage.GreetingsNameHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GreetingsSettingsActivityViewModel: ViewModel() {

    private val greetingsNameHandler = GreetingsNameHandler()

    private val _greetingsNameState = MutableStateFlow("")
    val greetingsNameState: StateFlow<String> = _greetingsNameState.asStateFlow()


    init { loadGreetings() }
    private fun loadGreetings() {
        _greetingsNameState.value = greetingsNameHandler.loadGreetingName()
    }

    fun saveGreetings(name: String) {
        // The state takes what saveGreetingName returns rather than the name passed in, so
        // observers see the handler's result.
        _greetingsNameState.value = greetingsNameHandler.saveGreetingName(name)
    }
}
