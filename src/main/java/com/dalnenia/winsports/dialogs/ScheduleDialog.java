/*
 * A dialog that schedules or removes a one-shot alarm for a program. The constructor turns the hex
 * id into an int request code. onCreate calls verifyAlarm to see whether a matching broadcast
 * already exists and picks the delete text or the success text from that. A button press then
 * cancels or creates the alarm, but only when the program start is still in the future. All three
 * alarm methods rebuild the same NotificationSchedule intent with the same code, so they refer to
 * one broadcast.
 */
package com.dalnenia.winsports.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.services.NotificationSchedule;
import com.dalnenia.winsports.utils.DateUtils;

import java.math.BigInteger;
import java.util.Calendar;

public class ScheduleDialog extends Dialog implements View.OnClickListener {

    Context _context;
    int _id;
    String _name, _date;

    private AlarmManager alarmManager;
    private Intent myIntent;
    private PendingIntent pendingIntent;
    private boolean isAlreadySet;

    public ScheduleDialog(@NonNull Context context, String id, String name, String date) {
        super(context);
        _context = context;
        // intValue keeps only the low 32 bits, so "ff" gives 255 and "100000001" gives 1. Ids that
        // differ only above those bits share a code, and a non-hex id throws
        // NumberFormatException.
        _id = new BigInteger(id, 16).intValue();
        _name = name;
        _date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_white);

        TextView title = (TextView) findViewById(R.id.textView_message1);
        TextView descripcion = (TextView) findViewById(R.id.textView_message);
        Button button = (Button) findViewById(R.id.button_ok);
        ImageView imgClose = (ImageView) findViewById(R.id.imageClose);

        // This must run before the texts are chosen, and onClick reuses the isAlreadySet value
        // found here.
        verifyAlarm();

        if (isAlreadySet) {
            title.setText(_context.getResources().getString(R.string.schedule_program_delete));
            descripcion.setText(_context.getResources().getString(R.string.schedule_program_delete_description));
        } else {
            title.setText(_context.getResources().getString(R.string.schedule_program_success));
            descripcion.setText("Se ha agendado " + _name + ". " + _context.getResources().getString(R.string.schedule_program_success_description));
        }

        button.setOnClickListener(this);
        imgClose.setVisibility(View.VISIBLE);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // For example, a start at 10:00 checked at 09:00 gives a diff of 3,600,000 ms, so the
        // alarm is toggled. A zero or negative diff only shows the toast.
        long date = DateUtils.getTimeInMillis(_date, DateUtils.FORMAT_UTC_MILLIS);
        long today = Calendar.getInstance().getTimeInMillis();
        long diff = date - today;
        if (diff > 0) {
            if (isAlreadySet) {
                cancelAlarm();
            } else {
                createAlarm();
            }
        } else {
            Toast.makeText(_context, _context.getResources().getString(R.string.schedule_program_after) + " " + _name + " para ver.", Toast.LENGTH_SHORT).show();
        }
        // The dialog closes on every branch.
        ScheduleDialog.this.dismiss();
    }

    public void verifyAlarm(){
        myIntent = new Intent(FacebookSdk.getApplicationContext(), NotificationSchedule.class);
        // FLAG_NO_CREATE returns null instead of creating anything when no match exists. Matching
        // ignores extras, so this intent without "equipo" still finds the one made by createAlarm.
        isAlreadySet = (PendingIntent.getBroadcast(getContext(), _id, myIntent, PendingIntent.FLAG_NO_CREATE) != null);
    }

    public void createAlarm(){
        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        myIntent = new Intent(FacebookSdk.getApplicationContext(), NotificationSchedule.class);
        myIntent.putExtra("equipo",_name);
        pendingIntent = PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), _id, myIntent, 0);
        pendingIntent = PendingIntent.getBroadcast(getContext(), _id, myIntent, 0);
        alarmManager =  (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires once at the wall-clock time parsed from _date and wakes the device if
        // needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, DateUtils.getTimeInMillis(_date, DateUtils.FORMAT_UTC_MILLIS), pendingIntent);
    }

    public void cancelAlarm(){
        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        myIntent = new Intent(FacebookSdk.getApplicationContext(), NotificationSchedule.class);
        // FLAG_UPDATE_CURRENT returns the existing matching broadcast. Cancelling it as well as
        // the alarm makes a later verifyAlarm lookup return null.
        pendingIntent = PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), _id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
