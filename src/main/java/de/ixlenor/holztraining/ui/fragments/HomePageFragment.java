package de.ixlenor.holztraining.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.ixlenor.holztraining.R;

/**
 * Renders one page of the home screen. The page index comes from its arguments, and its views are
 * filled from the matching HomeFragment.Page held by the parent fragment. It has to be created
 * through getInstance so the index is set. It also has to be nested in a HomeFragment, because
 * onAttach stores that parent and onCreateView reads its page list. The inflated view and its
 * ViewHolder are kept across onCreateView calls, so later calls only rebind data.
 */
public class HomePageFragment extends Fragment {

    // **********************************************************
    // Helper
    // **********************************************************

    static class ViewHolder {
        /**
         * Child views are looked up once after inflation, and the holder is stored as the root
         * view's tag.
         */
        public TextView label;
        public ImageView icon;
        public ImageView background;
        public ImageView upgrade;
        public Button button;
        public View wrapper;
    } // ViewHolder

    // **********************************************************
    // Factory
    // **********************************************************

    private static final String ARG_PAGE = "page";
    private static final String TAG = "HomePageFragment";

    /**
     * The page index goes into the arguments bundle so it survives the system recreating the
     * fragment; onCreate reads it back, and without arguments page stays 0.
     */
    public static HomePageFragment getInstance(int page) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    // **********************************************************
    // Members
    // **********************************************************

    private View view;
    private HomeFragment home_fragment;
    private int page;

    // **********************************************************
    // Android
    // **********************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_PAGE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the parent is not a HomeFragment, and
        // home_fragment is null if there is no parent fragment.
        home_fragment = (HomeFragment)getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewHolder viewHolder;

        // Later calls return the same root view and reuse its tagged holder, skipping inflation
        // and the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_page, container, false);

            viewHolder = new ViewHolder();
            viewHolder.label = view.findViewById(R.id.txt_label);
            viewHolder.icon = view.findViewById(R.id.icon);
            viewHolder.background = view.findViewById(R.id.background);
            viewHolder.button = view.findViewById(R.id.button);
            viewHolder.wrapper = view.findViewById(R.id.page_wrapper);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // page indexes the parent's list directly, so it has to be below that list's size; for
        // example, page 2 binds the third Page.
        HomeFragment.Page data = home_fragment.getPages().get(page);
        // The whole page area and its button both trigger the same listener from the Page.
        viewHolder.wrapper.setOnClickListener(data.getListener());
        viewHolder.label.setText(data.getTitle());
        viewHolder.button.setText(data.getButton());
        viewHolder.button.setOnClickListener(data.getListener());
        viewHolder.icon.setImageResource(data.getIcon());
        viewHolder.background.setImageResource(data.getBackground());

        // For upgrade pages, the icon set just above is replaced by the shop upgrade illustration.
        if (data.getUpgrade()) {
            viewHolder.icon.setImageDrawable(getResources().getDrawable(R.mipmap.illu_shop_upgrade));
        }

        return view;
    }
}
