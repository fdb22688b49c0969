/*
 * Base for the app's dialog fragments. onAttach keeps the host context in mContext; onCreateView
 * inflates the subclass's layout into rootView, binds its views and only then calls initView, so
 * initView can use the bound fields; onDestroyView unbinds them again. Callers open a dialog
 * through showDialog, which skips the show when a fragment with that tag is already in the
 * manager.
 */
package video.downloader.nowater.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs: inflates getLayoutId() as rootView, binds its X$$ViewBinder, then
 * calls initView.
 */
public abstract class TBaseDialog extends DialogFragment {

    public Context mContext;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /**
     * Share of the screen behind the dialog that shows through; the dim is 1 minus this.
     */
    public float getBackgroundAlpha() {
        return 0.4f;
    }

    /**
     * Shows the dialog over the activity that context is, unless a dialog of that tag is there
     * already (a recreated screen gets its dialogs back); any other context shows nothing.
     */
    public void showDialog(Context context, String tag) {
        if (context instanceof FragmentActivity
                && ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag) == null) {
            show(((FragmentActivity) context).getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself; container may
        // be null for a dialog.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super.onDestroyView drops the bound view references; a later
        // onCreateView binds the new view again.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
