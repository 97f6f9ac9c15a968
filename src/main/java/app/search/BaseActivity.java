/*
 * Keeps the index of the shown flipper page in currentPage. goBack lowers it by one, shows that
 * child and calls onPageChanged so the subclass can update.
 */
package app.search;

import android.app.Activity;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * An activity that shows one page of its flipper at a time; Back on a deeper page goes one page
 * back.
 */
public abstract class BaseActivity extends Activity {

    protected int currentPage = 0;
    protected ViewFlipper viewFlipper;

    protected abstract void onPageChanged();

    protected void setForwardAnimation() {
        viewFlipper.setInAnimation(this, android.R.anim.slide_in_left);
        viewFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
    }

    protected void goBack(boolean animate) {
        // Fade animations are set only for this step. With animate false, both animations are
        // cleared and the page switches at once.
        viewFlipper.setInAnimation(animate ? AnimationUtils.loadAnimation(this, android.R.anim.fade_in) : null);
        viewFlipper.setOutAnimation(animate ? AnimationUtils.loadAnimation(this, android.R.anim.fade_out) : null);
        // currentPage must be above 0 here. onBackPressed checks this, so Back on page 0 leaves
        // the activity instead.
        currentPage--;
        viewFlipper.setDisplayedChild(currentPage);
        onPageChanged();
    }

    @Override
    public void onBackPressed() {
        if (currentPage > 0) {
            goBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
