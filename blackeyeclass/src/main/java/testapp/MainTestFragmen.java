/*
 * Shows a centred text view and inflates no layout.
 */
package testapp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Placeholder page of the tab test screen (ActiMain).
 */
public class MainTestFragmen extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        // getClass() returns the runtime class, so a subclass would show its own simple name.
        text.setText(getClass().getSimpleName());
        return text;
    }
}
