/*
 * Checks that an ArrayList stored in a Bundle, directly or as a fragment argument, comes back when
 * read as List<String>.
 */
package de.elvivio.app

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Values stored with putValue and addFragmentArgument, read back through their interface type. */
@RunWith(RobolectricTestRunner::class)
class BundleValueTest {

    /**
     * Its names property is backed by FragmentArgument, so reading it goes to the fragment's
     * arguments.
     */
    class NamesFragment : Fragment() {
        val names: List<String> by FragmentArgument()
    }

    @Test
    fun aListIsReadBackThroughList() {
        val bundle = Bundle().putValue("names", arrayListOf("Birke", "Gräser"))

        assertEquals(listOf("Birke", "Gräser"), bundle.getValue<List<String>>("names"))
    }

    @Test
    fun aListArgumentIsReadBackThroughList() {
        val fragment = NamesFragment()
        // The property reference selects which argument is set.
        fragment.addFragmentArgument(NamesFragment::names, arrayListOf("Erle"))

        assertEquals(listOf("Erle"), fragment.names)
    }
}
