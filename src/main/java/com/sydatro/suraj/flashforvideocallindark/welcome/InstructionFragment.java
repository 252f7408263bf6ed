package com.sydatro.suraj.flashforvideocallindark.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydatro.suraj.flashforvideocallindark.R;

public class InstructionFragment extends Fragment {

    /**
     * Takes no arguments. WelcomePagerAdapter creates a new instance for page 1 each time it asks
     * for that position.
     */
    public static InstructionFragment newInstance() {
        return new InstructionFragment();
    }

    private void setupViews(View rootView) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here as well would add it twice.
        return inflater.inflate(R.layout.instruction_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
