/*
 * Shows one stored card and offers two actions on it. onCreate looks the card up by the "CARD_ID"
 * extra and decodes its PNG into the preview. Send copies that PNG to the external cache dir and
 * offers it through a chooser. Remind runs a date picker and then a time picker before scheduling
 * an AlarmManager broadcast to AlarmManagerBroadcastReceiver. Each reminder's notification id is
 * also its PendingIntent request code and is stored in DBAdapter under the card id.
 */
package com.obnerix.seldatro;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ais.application.AdApplication;
import com.arthisoftlib.JalbeviaActivity;
import com.jalbevia.utils.CardData;
import com.jalbevia.utils.CardUtils;
import com.seldatro.adapter.DBAdapter;
import com.seldatro.utils.AlarmManagerBroadcastReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Shows a saved card ("CARD_ID"). Share sends its PNG; Remind sets an alarm that posts a
 * notification to send the card.
 */
public class ActivityShare extends JalbeviaActivity implements OnClickListener {

    /**
     * Set once in onCreate and read by both Send and Remind.
     */
    private CardData card;
    AdApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        ((TextView) findViewById(R.id.tvShareHead)).setTypeface(tf);
        findViewById(R.id.ll_share_back).setOnClickListener(this);
        findViewById(R.id.ll_share_send).setOnClickListener(this);
        findViewById(R.id.ll_share_remind).setOnClickListener(this);
        myApp = (AdApplication) getApplication();
        myApp.setAdToLayout((LinearLayout) findViewById(R.id.adLayout), this);

        // With no extra, the lookup uses id 0.
        card = CardUtils.getInstance(this).getCardById(getIntent().getIntExtra("CARD_ID", 0));
        ((ImageView) findViewById(R.id.iv_share_card)).setImageBitmap(
                BitmapFactory.decodeFile(card.getImageFile(this).getPath()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_back:
                finish();
                break;
            case R.id.ll_share_send:
                try {
                    ShareCard();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_share_remind:
                ChooseReminderTime();
                break;
            default:
                break;
        }
    }

    /**
     * Other apps can't read the files dir, so a copy in the external cache dir is sent.
     */
    private void ShareCard() throws IOException {
        // The copy has the same file name as the saved PNG, so sending the same card again
        // overwrites its earlier copy.
        File copy = new File(getExternalCacheDir(), card.getImageFile(this).getName());
        InputStream in = new FileInputStream(card.getImageFile(this));
        OutputStream out = new FileOutputStream(copy);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the file, which ends the loop; each chunk is written with
        // its own length n.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // A file Uri pointing at the cache copy, not at the private original.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copy));
        startActivity(Intent.createChooser(send, getString(R.string.share_card)));
    }

    private void ChooseReminderTime() {
        // Starts at the current moment, so both pickers open on today's date and the current time.
        final Calendar time = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // set(year, month, day) keeps the hour and minute from now until the time picker
                // replaces them; month is zero-based, as the date picker reports it.
                time.set(year, month, day);
                // The time picker opens only after a date is chosen; true selects the 24-hour
                // view.
                new TimePickerDialog(ActivityShare.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed so the alarm fires at the start of the chosen minute.
                        time.set(Calendar.SECOND, 0);
                        SetReminder(time.getTimeInMillis());
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH),
                time.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The notification id is the alarm's request code, recorded under the card id so that
     * ActivitySavedCards can cancel the alarm with the same receiver intent.
     */
    private void SetReminder(long triggerAtMillis) {
        // The current time cast to an int serves as the request code, so reminders set at
        // different moments get different codes and do not replace each other's PendingIntent.
        int notificationId = (int) Calendar.getInstance().getTimeInMillis();
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("CARD_ID", card.getCardId());
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // FLAG_UPDATE_CURRENT replaces only the extras of a live PendingIntent that has the same
        // request code and intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds and wakes the device; a time
        // that has already passed fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

        DBAdapter notifDatabase = new DBAdapter(this);
        notifDatabase.open();
        // The card id is stored as text because the card_id column is TEXT, so lookups must pass
        // the same string form.
        notifDatabase.insertRecord("" + card.getCardId(), notificationId);
        notifDatabase.close();
    }
}
