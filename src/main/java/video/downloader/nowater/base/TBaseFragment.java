/*
 * Base for the pages inside the main screen. onCreateView inflates the layout, binds views,
 * registers with EventSender and then calls initView; onDestroyView unregisters and unbinds in
 * reverse order, so onEvent only runs while the bound views exist. onBackPressed is the page's
 * answer to a back press and opens the exit screen unless overridden.
 */
package video.downloader.nowater.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import common.EventSender;

import model.BusEvent;

import video.downloader.nowater.act.TExitActivity;

/**
 * Base of the main screen's pages: inflates getLayoutId(), binds its X$$ViewBinder, then calls
 * initView. While its view exists it receives the events that EventSender posts.
 */
public abstract class TBaseFragment extends Fragment implements EventSender.Receiver {

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    /**
     * Ignores every event by default; pages override it for the codes they handle.
     */
    @Override
    public void onEvent(BusEvent event) {
    }

    /**
     * Back pressed on the main screen while this page is shown. By default it opens the exit
     * screen.
     */
    public void onBackPressed() {
        TExitActivity.start(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        // Registered after binding, so an event handled during or after initView finds its views
        // set.
        EventSender.register(this);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no event reaches onEvent once the views are unbound.
        EventSender.unregister(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
