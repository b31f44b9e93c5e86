package de.ixlenor.holztraining.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.ixlenor.holztraining.R;

/**
 * Click handler that builds a share text from a result percentage and a share type, then starts an
 * ACTION_SEND intent with plain text. Until the setters are called, the type is OVERALL and the
 * percent is 100.
 */
public class OnShareListener implements View.OnClickListener {
    public enum ShareType {LAST, OVERALL, EXAM_SUCCESS, EXAM_FAIL}

    private final Context context;
    private ShareType type;
    int percent_correct = 100;

    public OnShareListener(Context context) {
        this.context = context;
        this.type = ShareType.OVERALL;
    }

    public void setPercent(int percent) {
        this.percent_correct = percent;
    }
    public void setType(ShareType type) {
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // A negative percent makes the click do nothing, so no intent is sent.
        if (percent_correct < 0) return;

        String string = "";
        switch (type) {
            // Each case picks its own string resource and passes the percent with a sign appended
            // as the single format argument; for example, 85 becomes "85%".
            case OVERALL: string = String.format(context.getResources().getString(R.string.txt_share_overall), percent_correct + "%"); break;
            case LAST: string = String.format(context.getResources().getString(R.string.txt_share_last), percent_correct + "%"); break;
            case EXAM_SUCCESS: string = String.format(context.getResources().getString(R.string.txt_share_exam_success), percent_correct + "%"); break;
            case EXAM_FAIL: string = String.format(context.getResources().getString(R.string.txt_share_exam_fail), percent_correct + "%"); break;
            default: string = ""; break;
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, string);
        share.setType("text/plain");
        context.startActivity(share);
    }
}
