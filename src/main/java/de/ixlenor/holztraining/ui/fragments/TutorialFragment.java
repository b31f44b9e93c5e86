package de.ixlenor.holztraining.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import de.ixlenor.holztraining.R;
import de.ixlenor.holztraining.enums.ENavigationIDs;
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment;

/**
 * Shows one tutorial image whose drawable resource ID comes from the arguments set by getInstance,
 * and closes the hosting activity when the image area is tapped. The root view is kept and reused
 * across onCreateView calls, while the image and listener are set again on each call.
 */
public class TutorialFragment extends Fragment implements INavigationFragment, View.OnClickListener {

    private View view;
    private int resource_id;

    public static TutorialFragment getInstance(int resource_id) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // The key "rid" has to match the one read in onCreate. Without arguments resource_id stays
        // 0, and getDrawable(0) throws Resources.NotFoundException.
        args.putInt("rid", resource_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resource_id = getArguments().getInt("rid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        }

        ImageView image = view.findViewById(R.id.tutorial_image);
        // Setting the image on every call keeps a reused root view showing this fragment's
        // drawable.
        image.setImageDrawable(getResources().getDrawable(resource_id));
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public ENavigationIDs which() {
        return ENavigationIDs.Tutorial;
    }

    // **********************************************************
    // Events
    // **********************************************************

    @Override
    public void onClick(View view) {
        // A tap on any tutorial page ends the hosting activity, not just this page.
        getActivity().finish();
    }
}
