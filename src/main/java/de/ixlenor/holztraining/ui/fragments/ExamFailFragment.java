package de.ixlenor.holztraining.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import de.ixlenor.holztraining.R;

/**
 * Shows the exam-failed screen, whose retry button restarts the hosting activity with the same
 * intent it was started with.
 */
public class ExamFailFragment extends Fragment implements View.OnClickListener {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from the container before a new one is
        // inflated.
        if (view != null) { container.removeView(view); }
        view = inflater.inflate(R.layout.fragment_exam_fail, container, false);

        Button button = view.findViewById(R.id.btn_retry);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = getActivity().getIntent();
        // Finishing first and then starting the saved intent replaces the activity with a fresh
        // instance built from the same extras.
        getActivity().finish();
        startActivity(intent);
    }
}
