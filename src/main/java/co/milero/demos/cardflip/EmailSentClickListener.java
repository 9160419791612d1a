package co.milero.demos.cardflip;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Starts an email whose subject is the slide on screen. */
public class EmailSentClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public EmailSentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FlipLayout layout = activity.flipLayout;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, layout.getSlidesHelper().getText(layout.getTopSlideIndex()));
        // A chooser says so where no mail app exists, where startActivity alone would throw.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.action_email)));
    }
}
