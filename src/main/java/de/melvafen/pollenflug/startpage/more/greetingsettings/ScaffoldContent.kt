/*
 * Composes the greeting settings screen as a column under the activity's top bar. The column holds
 * an outlined field with an editable copy of the stored name, and a button that saves the trimmed
 * text through the view model and closes the activity.
 */
package de.melvafen.pollenflug.startpage.more.greetingsettings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.melvafen.pollenflug.R

/**
 * Content of the greeting screen: the activity's top bar and a field for the name that the start
 * page greets with; saving an empty name brings back the greeting by time of day.
 */
@Composable
fun ScaffoldContent(activity: GreetingsSettingsActivity) {
    val viewModel = viewModel<GreetingsSettingsActivityViewModel>()
    // collectAsState without an initial value exists only for a StateFlow, so the field starts
    // from the flow's current value.
    val savedName by viewModel.greetingsNameState.collectAsState()
    // Keyed on savedName: when the stored value changes, the local draft is reset to it. Without
    // the key, a later emission would never reach the field.
    var name by remember(savedName) { mutableStateOf(savedName) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
    ) {
        activity.TopBar()
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text(stringResource(R.string.greetings_name_label)) },
            singleLine = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        )
        Button(
            onClick = {
                viewModel.saveGreetings(name.trim())
                activity.finish()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            Text(stringResource(R.string.greetings_name_save))
        }
    }
}
