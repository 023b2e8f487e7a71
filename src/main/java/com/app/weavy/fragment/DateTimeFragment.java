/*
 * Date or date-and-time picker panel shown inside CreateEventActivity, which supplies
 * calendarType, the create_event button text and the text fields this writes back to. init seeds
 * mYear to mMinute from the current time when the button text contains "Create", otherwise by
 * parsing the existing "y/m/d" date or "y/m/d h:m" notify text. The pickers start from those
 * fields, and their listeners keep the fields and dateTime current. Done writes the fields back in
 * the same slash format and hides date_time_frame; in time mode it does so only when dateTime is
 * non-empty.
 */
package com.app.weavy.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.app.weavy.CreateEventActivity;
import com.app.weavy.R;

import java.util.Calendar;

public class DateTimeFragment extends Fragment {
    DatePicker picker;
    TimePicker timePicker;
    ImageView cross;
    Button done;
    /**
     * Empty until a picker changes, and set back to empty when a time fails the ten-minute check;
     * Done in time mode checks it.
     */
    public String dateTime="";
    /**
     * mMonth is zero-based as in Calendar, so one is added when it is shown and subtracted when
     * parsed.
     */
    public int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_time_layout, container, false);
        init(view);
        // In date mode only the date picker is visible.
        if(((CreateEventActivity)getActivity()).calendarType.equals("date")){
            timePicker.setVisibility(View.GONE);
        }else {
            timePicker.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void init(View view) {

        picker = view.findViewById(R.id.datePickerExample);
        timePicker = view.findViewById(R.id.timePickerExample);
        done = view.findViewById(R.id.done);


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CreateEventActivity)getActivity()).calendarType.equals("date")) {
                    ((CreateEventActivity)getActivity()).editText_date.setText(""+mYear+"/"+(mMonth+1)+"/"+mDay);
                    ((CreateEventActivity)getActivity()).date_time_frame.setVisibility(View.GONE);
                }
                // A time rejected by the ten-minute check (dateTime empty) is not written.
                else if (!dateTime.equals("")) {
                    ((CreateEventActivity)getActivity()).editText_notify.setText(""+mYear+"/"+(mMonth+1)+"/"+mDay+" "+mHour+":"+mMinute);
                    ((CreateEventActivity)getActivity()).date_time_frame.setVisibility(View.GONE);
                }
            }
        });

        final Calendar c = Calendar.getInstance();
        if (((CreateEventActivity)getActivity()).create_event.getText().toString().contains("Create")) {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);
        }
        else{
            // When editing, the date field is parsed in date mode; in time mode the notify field
            // is parsed if filled, else the current time is used.
            if (((CreateEventActivity)getActivity()).calendarType.equals("date")) {
                populateDateField();
            }
            else{
                if (!((CreateEventActivity)getActivity()).editText_notify.getText().toString().equals("")) {
                    populateAlarmFields();
                }
                else{
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    mHour = c.get(Calendar.HOUR_OF_DAY);
                    mMinute = c.get(Calendar.MINUTE);
                }
            }
        }

        // setHour and setMinute exist from API 23; older devices use the deprecated setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(mHour);
            timePicker.setMinute(mMinute);
        } else {
            timePicker.setCurrentHour(mHour);
            timePicker.setCurrentMinute(mMinute);
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                mHour = hour;
                mMinute = minute;
                // Minutes since midnight are compared. Example: at 14:55, choosing 15:05 gives
                // 905, not above 895 + 10, so dateTime is cleared; 15:06 is accepted. Times on
                // other days always pass.
                Calendar calendar = Calendar.getInstance();
                // today's times earlier than ten minutes from now are rejected
                if (mYear == calendar.get(Calendar.YEAR) && mMonth == calendar.get(Calendar.MONTH)
                        && mDay == calendar.get(Calendar.DAY_OF_MONTH)
                        && mHour * 60 + mMinute <= calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) + 10) {
                    dateTime = "";
                }
                else{
                    dateTime = mDay + " " + (mMonth + 1) + " " + mHour + ":" + mMinute+" "+mYear;
                }
            }
        });
        Calendar.getInstance().add(Calendar.YEAR, 0);

        // The picker opens on the seeded date; each date change rebuilds dateTime from the new
        // date and the current hour and minute.
        picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                dateTime = mDay + " " + (mMonth + 1) + " " + mHour + ":" + mMinute+" "+mYear;
            }
        });

        cross=view.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CreateEventActivity)getActivity()).date_time_frame.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Expects the "y/m/d" text Done writes; other text makes parseInt or the array index throw.
     */
    private void populateDateField(){
        String date[] = ((CreateEventActivity)getActivity()).editText_date.getText().toString().split("/");
        mYear=Integer.parseInt(date[0]);
        mMonth=Integer.parseInt(date[1])-1;
        mDay=Integer.parseInt(date[2]);
    }

    /**
     * Expects "y/m/d h:m" as Done writes it for the notify field.
     */
    private void populateAlarmFields(){
        String datetime[] = ((CreateEventActivity)getActivity()).editText_notify.getText().toString().split(" ");
        String date[] = datetime[0].split("/");
        mYear=Integer.parseInt(date[0]);
        mMonth=Integer.parseInt(date[1])-1;
        mDay=Integer.parseInt(date[2]);
        String time[] = datetime[1].split(":");
        mHour=Integer.parseInt(time[0]);
        mMinute=Integer.parseInt(time[1]);
    }

}
