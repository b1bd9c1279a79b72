/*
 * Fills a LinearLayout from two parallel string arrays, one row per title, and wires each row to
 * the dialer with its number.
 */
package de.melvafen.pollenflug.gui.emergency_calls_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.melvafen.pollenflug.R;

/**
 * Lists the emergency numbers; a tap opens the dialer with the number.
 */
public class EmergencyCallsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_calls, container, false);
        LinearLayout list = view.findViewById(R.id.emergencyCallList);

        String[] titles = getResources().getStringArray(R.array.emergency_call_titles);
        String[] numbers = getResources().getStringArray(R.array.emergency_call_numbers);
        // The loop runs over the titles; the numbers array must hold at least as many entries, or
        // numbers[i] throws.
        for (int i = 0; i < titles.length; i++) {
            // A local copy is needed because the lambda below can only capture an effectively
            // final variable, not the changing loop index.
            String number = numbers[i];
            View item = inflater.inflate(android.R.layout.simple_list_item_2, list, false);
            ((TextView) item.findViewById(android.R.id.text1)).setText(titles[i]);
            ((TextView) item.findViewById(android.R.id.text2)).setText(number);
            // ACTION_DIAL only fills in the dialer, e.g. with tel:112, and places no call, so no
            // call permission is needed.
            item.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))));
            list.addView(item);
        }
        return view;
    }
}
