/*
 * Handles a choice from the dial-in dialog list that DialInDialogManager builds, where index 0 is
 * join audio and index 1 is show dial-in numbers. Joining audio runs a JoinAudioTask for the event
 * id on the io scheduler and delivers its output to a LoggingObserver on the main thread. Showing
 * numbers opens a second dialog with the dial-in numbers and the meeting pin. Its OK button
 * dismisses that dialog and asks the manager to show the options dialog again. A null event makes
 * both options do nothing.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.sonera.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import observers.LoggingObserver;
import sync.JoinAudioTask;
import sync.MeetingRepository;

/**
 * Handles the option picked from the list of the dial-in dialog.
 */
public final class DialInOptionsClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept so that the numbers dialog can reopen the options dialog through showDialInDialog.
     */
    public final DialInDialogManager manager;
    public final EventView event;
    public final Context context;

    public DialInOptionsClickListener(DialInDialogManager manager, EventView event, Context context) {
        this.manager = manager;
        this.event = event;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index into the items array set in DialInDialogManager; any other value
        // falls to default and does nothing.
        switch (which) {
            case 0:
                // Join audio
                if (event != null) {
                    String id = event.getEventId();
                    MeetingRepository meetingRepository = MeetingRepository.getInstance(
                            EvrizoApplication.getInstance());
                    // Runs the join-audio task for the event id with a logging observer. Nothing is
                    // returned to the dialog.
                    Observable.create(new JoinAudioTask(meetingRepository, id)).subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()).subscribe(new LoggingObserver());
                }
                break;
            case 1:
                // Show Dial-in numbers
                if (event != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.dial_in_numbers_title);
                    // Builds a bold line from the meeting_id_title string, a space, the pin code
                    // and a trailing "#". For example, pin 1234 gives "<b> title 1234# </b>".
                    String messageString = "<b> " + EvrizoApplication.getInstance().getString(
                            R.string.meeting_id_title) + " " + event.getPinCode() + "# </b>";
                    // A null or empty numbers string becomes "", and the message then starts with
                    // the two line breaks.
                    String numbers = TextUtils.isEmpty(event.getDialInNumbers()) ? "" : event.getDialInNumbers();
                    // The numbers text goes through the HTML parser together with the tags, so any
                    // markup it contains is rendered.
                    Spanned message = Html.fromHtml(numbers + "<br><br>" + messageString, Html.FROM_HTML_MODE_LEGACY);
                    builder.P.mMessage = message;
                    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface confirmDialog, int button) {
                            confirmDialog.dismiss();
                            // showDialInDialog builds a new dialog only when its stored dialog is
                            // null or not showing, so the preceding dismiss matters when the two
                            // are the same dialog.
                            manager.showDialInDialog(context, event);
                        }
                    });
                    AlertDialog numbersDialog = builder.create();
                    numbersDialog.show();
                    // The message view can be looked up only after show(). Making it selectable
                    // lets the user copy the numbers.
                    TextView textView = numbersDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setTextIsSelectable(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
