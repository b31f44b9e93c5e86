package de.ixlenor.holztraining.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import de.ixlenor.holztraining.R;
import de.ixlenor.holztraining.enums.ENavigationIDs;
import de.ixlenor.holztraining.ui.interfaces.INavigationFragment;

/**
 * Navigation screen that shows a local HTML asset, by default the imprint page, in a WebView.
 * page() supplies the address, so a subclass can override it to show another asset in the same
 * layout while which() still reports Imprint unless also overridden.
 */
public class ImprintFragment extends Fragment implements INavigationFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier call is detached from the container before a fresh one is
        // inflated.
        if (view != null) { container.removeView(view); }
        view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    public void onStart() {

        // Loading in onStart rather than onCreateView reloads the page each time the fragment
        // becomes started again.
        WebView webview = view.findViewById(R.id.webview);
        webview.loadUrl(page());

        super.onStart();
    }

    protected String page() {
        return "file:///android_asset/imprint.html";
    }

    @Override
    public ENavigationIDs which() {
        return ENavigationIDs.Imprint;
    }
}
