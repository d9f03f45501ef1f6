/*
 * Builds plain views for a conference slot's list, choosing each row's kind from its position
 * alone. getItemViewType sorts positions into three types, and getView makes or reuses a
 * Chronometer, a TextView or an ImageView to match. The call drives the header's timer, the
 * selected flag colors the names, and the quality indicator, which is set after construction,
 * fills the footer.
 */
package af;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallParty;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.CallController.CallQualityIndicator;
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment;

import java.util.ArrayList;

/**
 * The rows of a conference slot: a header row with the conference's duration, a row per party and
 * a footer row with the call's quality. The first and last entries of participants stand for the
 * header and the footer.
 */
public class ParticipantAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy. getView never reads the CallParty at index 0
     * or at the last index.
     */
    public final ArrayList<CallParty> participants;
    private final boolean selected;
    private final Call call;
    /**
     * Null until it is set, and the footer then shows no image. A new value appears only once
     * getView runs for the footer again.
     */
    private CallQualityIndicator qualityIndicator;

    public ParticipantAdapter(Context context, ArrayList<CallParty> participants, boolean selected, Call call,
                              CallController callController, VoipDialogFragment fragment) {
        this.context = context;
        this.participants = participants;
        this.selected = selected;
        this.call = call;
    }

    public CallQualityIndicator getQualityIndicator() {
        return qualityIndicator;
    }

    public void setQualityIndicator(CallQualityIndicator qualityIndicator) {
        this.qualityIndicator = qualityIndicator;
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public CallParty getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the types 0 to 2 that getItemViewType returns, so the list recycles each row
        // only into a row of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Header first, footer last, parties in between. With four entries, 0 gives 0, 1 and 2
        // give 1, and 3 gives 2. With one entry, position 0 is the header and there is no footer
        // row.
        return position == 0 ? 0 : position == getCount() - 1 ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // The cast holds because convertView comes from a row of the same type. The timer
                // is started again on every bind, whether the view is recycled or new.
                Chronometer duration = convertView != null ? (Chronometer) convertView : new Chronometer(context);
                VoipDialogFragment.startCallTimer(call, duration);
                return duration;
            case 2:
                ImageView quality = convertView != null ? (ImageView) convertView : new ImageView(context);
                quality.setImageDrawable(qualityIndicator == null ? null : context.getDrawable(qualityIndicator.icon));
                return quality;
            default:
                TextView name = convertView != null ? (TextView) convertView : new TextView(context);
                CallParty party = getItem(position);
                name.setText(party.getDisplayName() != null ? party.getDisplayName() : party.getNumber());
                // Every party row takes the same color, chosen by whether the slot is selected.
                name.setTextColor(context.getColor(selected ? R.color.voip_multicall_active_text_color
                        : R.color.voip_multicall_inactive_text_color));
                return name;
        }
    }
}
