package app.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import analytics.Analytics;
import model.Screen;

/**
 * A screen of the main activity. A screen with a flipper shows one of its pages: mode 0 is the
 * first, and Back on a deeper page goes one page back.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected ViewFlipper flipper;
    protected int mode = 0;

    private final int layoutId;

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract Screen getScreen();

    protected abstract String getTitle();

    protected abstract ViewGroup marginViewGroup();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(getTitle());
        Analytics.getInstance().getTracker().logEvent("screen_open", "screen_name", getScreen().name());
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context requireContext() {
        return requireActivity();
    }

    public Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException(this + " is not attached to an activity");
        }
        return activity;
    }

    protected void refreshTitle() {
    }

    /**
     * Called as a deeper page is entered: sets the forward animation.
     */
    protected void onModeEntered() {
        flipper.setInAnimation(requireContext(), android.R.anim.slide_in_left);
        flipper.setOutAnimation(requireContext(), android.R.anim.slide_out_right);
    }

    /**
     * With forward false, goes one page back; then refreshes the title.
     */
    protected void onModeChanged(boolean forward) {
        if (!forward && mode > 0) {
            flipper.setInAnimation(requireContext(), android.R.anim.fade_in);
            flipper.setOutAnimation(requireContext(), android.R.anim.fade_out);
            mode--;
            flipper.setDisplayedChild(mode);
        }
        refreshTitle();
    }

    /**
     * The number of pages above the first.
     */
    protected int getDepth() {
        return mode;
    }

    /**
     * Returns true when the key was used: Back on a deeper page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getDepth() > 0) {
            onModeChanged(false);
            return true;
        }
        return false;
    }
}
