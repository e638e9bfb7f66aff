package com.calletec.android;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {

    LayoutInflater mAppInflater;
    LinearLayout mHoursControLayout;

    // Fills the hours section of the profile screen with the opening-hours lines from an Imprint,
    // showing the container only when at least one hours entry was added.
    void addControlsInHourContainer(Imprint cImprint) {

        boolean showHourContainer = false;
        boolean isFirstHeading = true;
        // Views from an earlier call are cleared first so repeated calls do not stack duplicate
        // rows.
        mHoursControLayout.removeAllViews();
        ArrayList<String> profileList = cImprint.getProfileList();

        if (profileList != null && profileList.size() > 0) {

            for (int i = 0; i < profileList.size(); i++) {

                String txt = profileList.get(i);
                // Lines without a colon have no title/items split and are skipped entirely, not
                // shown as plain text.
                int index = txt.indexOf(":");
                if (index < 0) {
                    continue;
                }

                String title = txt.substring(0, index).trim();
                String items = txt.substring(index + 1).trim();
                if (items.endsWith(";")) {
                    items = items.substring(0, items.length() - 1).trim();
                }

                // Semicolons separate entries in the source text; a trailing one was stripped
                // first so the join does not end with a dangling " | ". For example "Mon: 9-5;
                // Tue: 9-5;" becomes "Mon: 9-5 | Tue: 9-5".
                items = items.replaceAll(";", " | ");
                if (items == null || items.length() <= 0) {
                    continue;
                }

                // Only entries whose title contains "hours", in any case, produce views; all other
                // profile entries are ignored.
                if (title.toLowerCase().contains("hours")) {

                    showHourContainer = true;
                    LayoutInflater inflater = mAppInflater;

                    View view = inflater.inflate(R.layout.hour_top_heading, null);
                    TextView titleTextView = view.findViewById(R.id.hourTitleTextView);
                    titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                    titleTextView.setText(title.toUpperCase());

                    // Only the first hours heading shows the open/closed badge
                    LinearLayout openNowLayout = view.findViewById(R.id.hour_openNow_layout);
                    if (isFirstHeading == true) {
                        openNowLayout.setVisibility(View.VISIBLE);
                        TextView openCloseTextView = view.findViewById(R.id.hour_penCloseButton);
                        openCloseTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        ViewGroup.LayoutParams layoutParams = openNowLayout.getLayoutParams();

                        int openNow = cImprint.getOpenNow();

                        if (openNow > 0) {
                            openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                            openCloseTextView.setText("OPEN NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        } else if (openNow == 0) {
                            openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                            openCloseTextView.setText("CLOSED NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        } else {
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                        }
                        openNowLayout.setLayoutParams(layoutParams);
                        isFirstHeading = false;
                    } else {
                        openNowLayout.setVisibility(View.GONE);
                    }
                    mHoursControLayout.addView(view);

                    // Items were joined with " | " above, so splitting on '|' or a newline yields
                    // one row per day or range; the spaces left around each piece are trimmed
                    // below.
                    String[] strArrays = items.split("[|\n]");
                    for (int j = 0; j < strArrays.length; j++) {

                        // HTML non-breaking space entities are turned into spaces before trimming,
                        // so a piece made only of them is skipped as empty.
                        String k = strArrays[j].replaceAll("&nbsp;", " ").trim();
                        if (k == null || k.length() <= 0) {
                            continue;
                        }

                        view = inflater.inflate(R.layout.hour_content_list_item, null);
                        TextView titleContentTextView = view.findViewById(R.id.hourContentTitleTextView);
                        TextView hourContentTextView = view.findViewById(R.id.hourContentTextView);

                        titleContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        hourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                        // Only the first colon splits label from time, so "Mon: 9:00-5:00" gives
                        // label "Mon" and time "9:00-5:00". A row with no colon shows its whole
                        // text as the label and clears the time.
                        index = k.indexOf(":");
                        if (index < 0) {
                            titleContentTextView.setText(k);
                            hourContentTextView.setText(null);
                        } else {
                            titleContentTextView.setText(k.substring(0, index).trim());
                            hourContentTextView.setText(k.substring(index + 1).trim());
                        }

                        mHoursControLayout.addView(view);
                    }
                }
            }
        }

        // The container stays hidden when the list is null, empty, or holds no hours entry with
        // non-empty items.
        if (showHourContainer == true) {
            mHoursControLayout.setVisibility(View.VISIBLE);
        } else {
            mHoursControLayout.setVisibility(View.GONE);
        }
    }
}
